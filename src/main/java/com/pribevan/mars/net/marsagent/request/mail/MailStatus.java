/*
 * Requests the current mail verification status using only the command id and the login session.
 * The whole reply object goes to MoJoyMailVerify.UpdateStatusData, and no field is read here.
 */
package com.pribevan.mars.net.marsagent.request.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.mail.MoJoyMailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailStatus extends NetRequest
{
	public MailStatus(int type)
	{
		super(type);
		this.cmdId = 130;
		this.replyCmd = 1301;
	}

	@Override
	public void onResponse()
	{
		// No status check happens here. The raw response goes to UpdateStatusData whether it
		// reports success or failure, so any status handling is left to the receiver.
		MoJoyMailVerify.Instance().UpdateStatusData(this.response);
	}

	@Override
	public String buildRequest()
	{
		JSONObject request = new JSONObject();
		try
		{
			request.put("cmd", this.cmdId);
			request.put("session", LoginMgr.Instance().GetLoginSession());
		}
		catch (JSONException e)
		{
			UjLog.LogErr(MailStatus.class.getSimpleName(), e);
		}

		return encodeRequest(request);
	}

	@Override
	public void onFailure(String errorMessage)
	{

	}

	@Override
	public void onError(String errorMessage, int errorCode)
	{

	}
}
