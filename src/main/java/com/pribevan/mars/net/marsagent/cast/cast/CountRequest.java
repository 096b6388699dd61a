/*
 * Asks the agent for a count on command 302 with action 2, using the same command pair as the
 * other purchase requests here. Only the server and character identity and the session are sent,
 * with no token. A zero status passes the parsed "count" to PurchaseMgr.OnCountResult, and any
 * other status goes to AgentReplyHandler.
 */
package com.pribevan.mars.net.marsagent.cast.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.purchase.PurchaseMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class CountRequest extends NetRequest
{
	public CountRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 302;
		replyCmd = 303;
	}

	@Override
	public String buildRequest()
	{
		// params holds three entries in order: server id, character id, character name. Fewer
		// throws ArrayIndexOutOfBoundsException.
		String serverId = params[0];
		String characterId = params[1];
		String characterName = params[2];
		
		JSONObject json = new JSONObject();
		try 
		{
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			json.put("action", 2);
			json.put("serverId", serverId);
			json.put("characterId", characterId);
			json.put("characterName", characterName);
		}
		catch (JSONException e) {	UjLog.LogErr(CountRequest.class.getSimpleName(),e);}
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
			// On failure the method returns early, so OnCountResult is never called without a
			// count.
			if (status != 0)
			{
				AgentReplyHandler.handleFailedReply(replyData);
				return;
			}
			
			// "count" is read only on success, as a string; for example "3" becomes 3.
			int count = Integer.parseInt(replyData.getString("count"));
			PurchaseMgr.Instance().OnCountResult(count);

		} 
		catch (JSONException e) { UjLog.LogErr(CountRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
