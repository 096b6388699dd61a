/*
 * Builds and handles a purchase confirmation on command 302, which the other purchase requests in
 * this package also use; the "action" value 4 sets this one apart. buildRequest reads four params
 * and adds the login session. HandleReply sends a nonzero status to AgentReplyHandler and a zero
 * status to PurchaseMgr.OnConfirmSuccess.
 */
package com.pribevan.mars.net.marsagent.cast.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.purchase.PurchaseMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmRequest extends NetRequest
{
	public ConfirmRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 302;
		replyCmd = 303;
	}

	@Override
	public String buildRequest()
	{
		// params must hold at least four entries in this order: token, server id, character id,
		// character name.
		String token = params[0];
		String serverId = params[1];
		String characterId = params[2];
		String characterName = params[3];
		
		JSONObject json = new JSONObject();
		try 
		{
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			json.put("action", 4);
			json.put("token", token);
			json.put("serverId", serverId);
			json.put("characterId", characterId);
			json.put("characterName", characterName);
		}
		catch (JSONException e) {	UjLog.LogErr(ConfirmRequest.class.getSimpleName(),e);}
		// If any put fails, the error is logged and the partly filled object is still encoded and
		// returned.
		return encodeRequest(json); 
	}

	@Override
	public void OnMessage(String msg) { }

	@Override
	public void HandleReply() 
	{
		try 
		{
			// The status arrives as a string, and a non-numeric value throws
			// NumberFormatException, which the JSONException catch does not cover.
			int status = Integer.parseInt(replyData.getString("status"));
			if (status != 0)
			{
				AgentReplyHandler.handleFailedReply(replyData);
				return;
			}
			
			PurchaseMgr.Instance().OnConfirmSuccess();

		} 
		catch (JSONException e) { UjLog.LogErr(ConfirmRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
