/*
 * Submits a verification code on command 92 with action 2; VerifyCodeRequest uses the same command
 * with action 1. A zero status stores the reply's pass time, resets the code expiry to 0 and
 * pushes the verify status. SendRequestPassResult then reports the status whatever its value.
 * Unlike BindVerifyRequest, the bind flag is not touched.
 */
package com.pribevan.mars.net.marsagent.service.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PassVerifyRequest extends NetRequest
{
	public PassVerifyRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 92;
		replyCmd = 93;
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
		catch (JSONException e) {	UjLog.LogErr(PassVerifyRequest.class.getSimpleName(),e);}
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
				// "passTime" is read only on success and must be an integer string.
				int passTime = Integer.parseInt(replyData.getString("passTime"));
				TelephoneVerify.Instance().SetPassTime(passTime);
				TelephoneVerify.Instance().SetVerifyCodeExpiryTime(0);
				TelephoneVerify.Instance().SendTelephoneVerifyStatus();
			}
			TelephoneVerify.Instance().SendRequestPassResult(status);
		} 
		catch (JSONException e) { UjLog.LogErr(PassVerifyRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
