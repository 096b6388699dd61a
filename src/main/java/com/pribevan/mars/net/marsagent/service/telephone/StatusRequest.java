/*
 * Requests the phone verification status on command 88, sending only the session, and passes the
 * whole reply to TelephoneVerify.UpdateStatusData. No status check or field parsing happens here,
 * so whatever the reply holds is interpreted by UpdateStatusData.
 */
package com.pribevan.mars.net.marsagent.service.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusRequest extends NetRequest
{
	public StatusRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 88;
		replyCmd = 89;
	}

	@Override
	public String buildRequest()
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
		}
		catch (JSONException e) {	UjLog.LogErr(StatusRequest.class.getSimpleName(),e);}
		return encodeRequest(json); 
	}

	@Override
	public void OnMessage(String msg) { }

	@Override
	public void HandleReply() 
	{
		TelephoneVerify.Instance().UpdateStatusData(replyData);
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
