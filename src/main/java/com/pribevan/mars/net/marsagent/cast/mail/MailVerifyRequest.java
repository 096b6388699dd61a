/*
 * Sends a mail address with action 1 on command 121 to request a verification code, and records
 * the outcome in MailVerify. On status 0 it stores the code expiry time, the code prefix (on the
 * instance and in the static cache) and the resend time. On status 4 it stores the daily and
 * permanent lock flags. Every status that parses then sets the expiry time and is reported through
 * SendRequestVerifyCodeResult. MailBindRequest sends the code itself on the same command.
 */
package com.pribevan.mars.net.marsagent.cast.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.mail.MailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerifyRequest extends NetRequest
{
    public MailVerifyRequest(int _cmd)
    {
        super(_cmd);
        
        cmdId = 121;
        replyCmd = 1211;
    }
    
    @Override
    public String buildRequest()
    {
    	String mail = params[0];
        
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", cmdId);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("action", 1);
            
        	json.put("mail", mail);
            json.put("language_code", UjTools.GetSDKLanguage());
        }
        catch(JSONException e)
        {
            UjLog.LogErr(MailVerifyRequest.class.getSimpleName(), e);
        }
        return encodeRequest(json);
    }
    
    @Override
    public void onResponse()
    {    	    	
        try
        {
            int status = Integer.parseInt(response.getString("status"));
            // This stays 0 for every nonzero status, so on failure and lock replies the expiry set
            // below is reset to 0.
            int expiryTime = 0;
            if (status == 0)
            {
            	String verifyTime = response.getString("verifyCodeExpiryTime");
                // For example, a verifyCodeExpiryTime of "300" becomes 300 and is passed to
                // SetVerifyCodeExpiryTime below.
                expiryTime = Integer.parseInt(verifyTime);
                String prefix = response.getString("prefix");
                MailVerify.Instance().SetVerifyPrefix(prefix);
                MailVerify.SetPrefixCache(prefix);
                MailVerify.Instance().SetVerifyCodeResendTime();
            }
            else if (status == 4)
            {
            	// Both lock fields arrive as strings and are parsed before either is stored. If
            	// one is missing, control goes to the catch, and neither the expiry nor the result
            	// is reported.
            	int daily = Integer.parseInt(response.getString("dailyLock"));
            	int account = Integer.parseInt(response.getString("lockForever"));
            	MailVerify.Instance().SetDailyLockStatus(daily);
            	MailVerify.Instance().SetAccountVerifyLockStatus(account);
            }
			
			MailVerify.Instance().SetVerifyCodeExpiryTime(expiryTime);
			MailVerify.Instance().SendRequestVerifyCodeResult(status);
        }
        catch(JSONException e)
        {
            UjLog.LogErr(MailVerifyRequest.class.getSimpleName(), e);
        }
    }
    
    @Override
    public void onFailure(String error)
    {
    	
    }
    
    @Override
    public void onFailureWithCode(String error, int errorCode)
    {
    	
    }
}
