/*
 * Asks the server, on command 128, to send a code to the phone number in params[0], tagged with
 * the SDK language. Reply handling is handed to SendCodeReplyTask, and HandleReply reads nothing
 * from replyData itself.
 */
package com.pribevan.mars.net.marsagent.service.telephone;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeRequest extends NetRequest
{
	public SendCodeRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 128;
		replyCmd = 1281;
	}

	@Override
	public String buildRequest()
	{
		String telephoneNumber = params[0];
		
		JSONObject json = new JSONObject();
		try 
		{
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			json.put("telephoneNumber", telephoneNumber);
			json.put("language_code", UjTools.GetSDKLanguage());
		}
		catch (JSONException e) {	UjLog.LogErr(SendCodeRequest.class.getSimpleName(),e);}
		return encodeRequest(json); 
	}

	@Override
	public void OnMessage(String msg) { }

	@Override
	public void HandleReply() 
	{
	    // The reply is handled on the UI thread
	    MarsMain.Instance().GetActivity().runOnUiThread(new SendCodeReplyTask( this) );
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
