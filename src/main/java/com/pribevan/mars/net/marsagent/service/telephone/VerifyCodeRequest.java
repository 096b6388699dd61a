/*
 * Asks the server on command 92 with action 1 to send a verification code, with only the session
 * and SDK language; PassVerifyRequest uses action 2 on the same command. The reply is handled as
 * in TelephoneBindRequest: the optional "platformCode" becomes the error, and on success the
 * expiry is stored and the status pushed. HandleVerifyCodeResult is called for every status.
 */
package com.pribevan.mars.net.marsagent.service.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeRequest extends NetRequest
{
	public VerifyCodeRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 92;
		replyCmd = 93;
	}

	@Override
	public String buildRequest()
	{
		JSONObject json = new JSONObject();
		try 
		{
			// No phone number is sent, unlike SendCodeRequest and TelephoneBindRequest.
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			json.put("action", 1);
			json.put("language_code", UjTools.GetSDKLanguage());
		}
		catch (JSONException e) {	UjLog.LogErr(VerifyCodeRequest.class.getSimpleName(),e);}
		return encodeRequest(json); 
	}

	@Override
	public void OnMessage(String msg) { }

	@Override
	public void HandleReply() 
	{
		try 
		{
			// A missing "status" throws JSONException and skips the result callback entirely.
			int status = Integer.parseInt(replyData.getString("status"));
			String error = "";
			if (replyData.has("platformCode"))
				error = replyData.getString("platformCode");
			if (status == 0)
			{
				int expiry = Integer.parseInt(replyData.getString("verifyCodeExpiryTime"));
				TelephoneVerify.Instance().SetVerifyCodeExpiryTime(expiry);
				TelephoneVerify.Instance().SendTelephoneVerifyStatus();
			}
			TelephoneVerify.Instance().HandleVerifyCodeResult(status,error);
		} 
		catch (JSONException e) { UjLog.LogErr(VerifyCodeRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
