/*
 * Submits the verification code for phone binding on command 90 with action 2;
 * TelephoneBindRequest uses the same command with action 1. On a zero status, the reply's pass
 * time is stored, the phone is marked bound, the code expiry is reset to 0 and the status is
 * pushed. The bind result is then sent whatever the status.
 */
package com.pribevan.mars.net.marsagent.service.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BindVerifyRequest extends NetRequest
{
	public BindVerifyRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 90;
		replyCmd = 91;
	}

	@Override
	public String buildRequest()
	{
		String verifyCode = params[0];
		
		JSONObject json = new JSONObject();
		try
		{
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			json.put("action", 2);
			json.put("verifyCode", verifyCode);
		}
		catch (JSONException e) {	UjLog.LogErr(BindVerifyRequest.class.getSimpleName(),e);}
		return encodeRequest(json); 
	}

	@Override
	public void OnMessage(String msg) { }

	@Override
	public void HandleReply() 
	{
		try 
		{
			int status = Integer.parseInt(replyData.getString("status"));
			if (status == 0)
			{
				int passTime = Integer.parseInt(replyData.getString("passTime"));
				TelephoneVerify.Instance().SetPassTime(passTime);
				TelephoneVerify.Instance().SetBindStatus(true);
				// The expiry is reset to 0 once the code has been accepted.
				TelephoneVerify.Instance().SetVerifyCodeExpiryTime(0);
				TelephoneVerify.Instance().SendTelephoneVerifyStatus();
			}
			// This also runs on failure, so nonzero statuses reach SendBindResult too.
			TelephoneVerify.Instance().SendBindResult(status);
		} 
		catch (JSONException e) { UjLog.LogErr(BindVerifyRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
