/*
 * Sends a mail bind request carrying a verification code and passes the server's numeric status to
 * MoJoyMailVerify. buildRequest takes the code from args[0] and adds the login session. onResponse
 * parses the reply's status string.
 */
package com.pribevan.mars.net.marsagent.request.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.mail.MoJoyMailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailBind extends NetRequest
{
	public MailBind(int type)
	{
		super(type);
		// Command 129 with reply 1291 is also used by MailVerifyCode. The action field, 2 here and
		// 1 there, tells the two requests apart.
		this.cmdId = 129;
		this.replyCmd = 1291;
	}

	@Override
	public void onResponse()
	{
		try
		{
			int status = Integer.parseInt(this.response.getString("status"));

			MoJoyMailVerify.Instance().SendRequestBindResult(status);
		}
		catch (JSONException e)
		{
			// A missing status field ends here with only a log entry, so SendRequestBindResult is
			// not called.
			UjLog.LogErr(MailBind.class.getSimpleName(), e);
		}
	}

	@Override
	public String buildRequest()
	{
		String verifyCode = this.args[0];

		JSONObject request = new JSONObject();
		try
		{
			request.put("cmd", this.cmdId);
			request.put("session", LoginMgr.Instance().GetLoginSession());
			request.put("action", 2);
			request.put("verifyCode", verifyCode);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(MailBind.class.getSimpleName(), e);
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
