/*
 * Sends the mail type from params[0] with the SDK language code on command 131, then opens the
 * verification mail web view. onResponse does not look at the reply contents, so any reply,
 * whatever its status, leads to ShowVerifyMailWeb. Both failure callbacks do nothing, so the view
 * opens only when a reply arrives.
 */
package com.pribevan.mars.net.marsagent.cast.mail;

import android.app.Activity;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.mail.MailVerify;

import org.json.JSONException;
import org.json.JSONObject;

public class MailTypeRequest extends NetRequest
{
    public MailTypeRequest(int _cmd)
    {
        super(_cmd);
        
        cmdId = 131;
        replyCmd = 1311;
    }
    
    @Override
    public String buildRequest()
    {
    	String type = params[0];
        
        JSONObject json = new JSONObject();
        try
        {
            json.put("cmd", cmdId);
            json.put("session", LoginMgr.Instance().GetLoginSession());
            json.put("language_code", UjTools.GetSDKLanguage());
            json.put("type", type);
        }
        catch(JSONException e)
        {
            UjLog.LogErr(MailTypeRequest.class.getSimpleName(), e);
        }
        return encodeRequest(json);
    }
    
    @Override
    public void onResponse()
    {
    	// GetActivity must return a non-null activity here, or the next call throws a
    	// NullPointerException.
    	Activity activity = MarsMain.Instance().GetActivity();
    	// Android view work must run on the UI thread. runOnUiThread runs the task at once if it
    	// is already on that thread, and otherwise queues it.
    	activity.runOnUiThread(new Runnable() {
       
    							public void run(){
    					    		MailVerify.Instance().ShowVerifyMailWeb();

    							}
    						});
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
