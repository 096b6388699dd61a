/*
 * Fetches the mail verification status on command 122, sending only the command and the login
 * session and reading no params. onResponse hands the whole reply object to
 * MailVerify.UpdateStatusData without checking the status, so reading and validating the fields is
 * left to MailVerify. Both failure callbacks do nothing.
 */
package com.pribevan.mars.net.marsagent.cast.mail;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.mail.MailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailStatusRequest extends NetRequest
{
    public MailStatusRequest(int _cmd)
    {
        super(_cmd);
        
        cmdId = 122;
        replyCmd = 1221;
    }
    
    @Override
    public String buildRequest()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", cmdId);
            json.put("session", LoginMgr.Instance().GetLoginSession());
        }
        catch(JSONException e)
        {
            UjLog.LogErr(MailStatusRequest.class.getSimpleName(), e);
        }
        return encodeRequest(json);
    }
    
    @Override
    public void onResponse()
    {    	
		// There is no try here, so any parsing of the response happens inside UpdateStatusData.
		MailVerify.Instance().UpdateStatusData(response);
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
