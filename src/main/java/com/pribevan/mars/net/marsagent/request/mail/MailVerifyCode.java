/*
 * Asks the server to send a verification code to a mail address and records the outcome in
 * MoJoyMailVerify. buildRequest sends the address from args[0] with action 1 and the SDK language.
 * onResponse branches on status: 0 stores the code prefix and resend time, and 4 stores the daily
 * and permanent lock flags. Each status that parses then has its expiry time stored and is passed
 * to SendRequestVerifyCodeResult.
 */
package com.pribevan.mars.net.marsagent.request.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.mail.MoJoyMailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerifyCode extends NetRequest
{
	public MailVerifyCode(int type)
	{
		super(type);
		this.cmdId = 129;
		this.replyCmd = 1291;
	}

	@Override
	public void onResponse()
	{
		try
		{
			int status = Integer.parseInt(this.response.getString("status"));
			// The expiry time is read only when status is 0. Any other status, for example 4,
			// therefore stores an expiry time of 0 below.
			int expiryTime = 0;
			if (status == 0)
			{
				expiryTime = Integer.parseInt(this.response.getString("verifyCodeExpiryTime"));
				String prefix = this.response.getString("prefix");
				MoJoyMailVerify.Instance().SetVerifyPrefix(prefix);
				MoJoyMailVerify.SetPrefixCache(prefix);
				MoJoyMailVerify.Instance().SetVerifyCodeResendTime();
			}
			else if (status == 4)
			{
				int dailyLock = Integer.parseInt(this.response.getString("dailyLock"));
				int foreverLock = Integer.parseInt(this.response.getString("lockForever"));
				MoJoyMailVerify.Instance().SetDailyLockStatus(dailyLock);
				MoJoyMailVerify.Instance().SetAccountVerifyLockStatus(foreverLock);
			}
			MoJoyMailVerify.Instance().SetVerifyCodeExpiryTime(expiryTime);
			MoJoyMailVerify.Instance().SendRequestVerifyCodeResult(status);
		}
		catch (JSONException e)
		{
			// No step after the failing read runs. Neither SetVerifyCodeExpiryTime nor
			// SendRequestVerifyCodeResult is called, and on status 0 or 4 no earlier setter has
			// run yet either.
			UjLog.LogErr(MailVerifyCode.class.getSimpleName(), e);
		}
	}

	@Override
	public String buildRequest()
	{
		String mail = this.args[0];

		JSONObject request = new JSONObject();
		try
		{
			request.put("cmd", this.cmdId);
			request.put("session", LoginMgr.Instance().GetLoginSession());
			request.put("action", 1);
			request.put("mail", mail);
			request.put("language_code", UjTools.GetSDKLanguage());
		}
		catch (JSONException e)
		{
			UjLog.LogErr(MailVerifyCode.class.getSimpleName(), e);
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
