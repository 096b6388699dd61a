/*
 * Starts phone binding on command 90 with action 1, sending the number and SDK language;
 * BindVerifyRequest later uses action 2 on the same command. The reply's status and optional
 * "platformCode" go to HandleVerifyCodeResult. On success the new code expiry is stored first.
 */
package com.pribevan.mars.net.marsagent.service.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneBindRequest extends NetRequest
{
	public TelephoneBindRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 90;
		replyCmd = 91;
	}

	@Override
	public String buildRequest()
	{
		String phone = params[0];
		
		JSONObject json = new JSONObject();
		try 
		{
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			json.put("action", 1);
			json.put("telephoneNumber", phone);
			json.put("language_code", UjTools.GetSDKLanguage());
		}
		catch (JSONException e) {	UjLog.LogErr(TelephoneBindRequest.class.getSimpleName(),e);}
		return encodeRequest(json); 
	}

	@Override
	public void OnMessage(String msg) { }

	@Override
	public void HandleReply() 
	{
		try 
		{
			UjLog.LogDebug("RequestStartTelephoneBind");

			int status = Integer.parseInt(replyData.getString("status"));
			String error = "";
			
			// "platformCode" is optional, and without it an empty string is passed as the error.
			if (replyData.has("platformCode"))
				error = replyData.getString("platformCode");
			if (status == 0)
			{
				//發送驗證碼成功時，更新驗證碼有效時間
				int expiry = Integer.parseInt(replyData.getString("verifyCodeExpiryTime"));
				// The expiry is stored and the status pushed before HandleVerifyCodeResult runs,
				// so the new expiry is already in place when that call happens.
				TelephoneVerify.Instance().SetVerifyCodeExpiryTime(expiry);
				TelephoneVerify.Instance().SendTelephoneVerifyStatus();
			}
			
			// This is called for every parsed status, including failures.
			TelephoneVerify.Instance().HandleVerifyCodeResult(status,error);
			
		} 
		catch (JSONException e) { UjLog.LogErr(TelephoneBindRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
