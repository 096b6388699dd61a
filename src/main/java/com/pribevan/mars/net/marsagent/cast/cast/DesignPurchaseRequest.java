/*
 * Sends a design purchase on command 302 with action 1 and reports the outcome to PurchaseMgr.
 * buildRequest stores the design id in a field so HandleReply can pass it back with the result.
 * Unlike the other requests here, HandleReply calls PurchaseMgr on failure as well as on success.
 */
package com.pribevan.mars.net.marsagent.cast.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.purchase.PurchaseMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignPurchaseRequest extends NetRequest
{
	/**
	 * Holds "0" until buildRequest runs, and that is the id reported if a reply is handled first.
	 */
	private String designId = "0";

	public DesignPurchaseRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 302;
		replyCmd = 303;
	}

	@Override
	public String buildRequest()
	{
		// Six params in order: design id, token, server id, character id, character name, user id.
		designId = params[0];
		String token = params[1];
		String serverId = params[2];
		String characterId = params[3];
		String characterName = params[4];
		String userId = params[5];
			
		JSONObject json = new JSONObject();
		try 
		{
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			json.put("action", 1);
			json.put("designId", designId);
			json.put("token", token);
			json.put("serverId", serverId);
			json.put("characterId", characterId);
			json.put("characterName", characterName);
			json.put("userId", userId);
		}
		catch (JSONException e) {	UjLog.LogErr(DesignPurchaseRequest.class.getSimpleName(),e);}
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
			String erolabsCode = "";
			int count = 0;
			// The result code and count are read only when status is 0.
			if (status == 0)
			{
				erolabsCode = replyData.getString("erolabsResultCode");
				count = Integer.parseInt(replyData.getString("count"));
			}
			else
			{
				// There is no return here, so after the failure handler runs PurchaseMgr still
				// gets the status with an empty code and count 0. For example, status 5 yields
				// OnDesignPurchaseResult(5, "", designId, 0).
				AgentReplyHandler.handleFailedReply(replyData);
			}
			
			PurchaseMgr.Instance().OnDesignPurchaseResult(status, erolabsCode,designId,count);

		} 
		catch (JSONException e) { UjLog.LogErr(DesignPurchaseRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
