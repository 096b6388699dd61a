/*
 * Sends a purchase on command 302 with action 3, carrying only the token and session. The purchase
 * mode is kept in a field, along with the product id and amount in update-and-purchase mode.
 * HandleReply uses these fields to choose between PurchaseMgr.OnUpdateAndPurchaseResult and
 * OnPurchaseResult.
 */
package com.pribevan.mars.net.marsagent.cast.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;
import com.pribevan.mars.purchase.PurchaseMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRequest extends NetRequest
{
	private String purchaseMode = null;
	/**
	 * Outside update-and-purchase mode, productId stays null and amount stays 0, and neither is
	 * passed on.
	 */
	private String productId = null;
	private int amount = 0;
	
	public PurchaseRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 302;
		replyCmd = 303;
	}

	@Override
	public String buildRequest()
	{
		String token = params[0];
		// HandleReply reads purchaseMode again, so buildRequest must run first.
		purchaseMode = params[1];
		// In "Update_And_Purchase" mode the product id and amount follow
		if (purchaseMode.equals(PurchaseMgr.PURCHASE_MODE_UPDATE_AND_PURCHASE) == true)
		{
			productId = params[2];
			// params[3] must be an integer string.
			amount = Integer.parseInt(params[3]);
		}
			
		JSONObject json = new JSONObject();
		try 
		{
			// The product id and amount are not sent, so only the token identifies the purchase to
			// the server.
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			json.put("action", 3);
			json.put("token", token);
		}
		catch (JSONException e) {	UjLog.LogErr(PurchaseRequest.class.getSimpleName(),e);}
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
			int ecoin = 0;
			// Three statuses reach PurchaseMgr: 0 with the parsed "ecoin", 67045 with
			// "erolabsResultCode", and 67044 with an empty code and ecoin 0. Any other status goes
			// to the failure handler and returns without calling PurchaseMgr.
			if (status == 0)
			{
				ecoin = Integer.parseInt(replyData.getString("ecoin"));
			}
			else if (status == 67045)
				erolabsCode = replyData.getString("erolabsResultCode");
		    else if (status != 67044)
		    {
		    	AgentReplyHandler.handleFailedReply(replyData);
		    	return;
		    }
			
			// Compares against the mode saved in buildRequest, not against anything in the reply.
			if (purchaseMode.equals(PurchaseMgr.PURCHASE_MODE_UPDATE_AND_PURCHASE) == true)
				PurchaseMgr.Instance().OnUpdateAndPurchaseResult(status, erolabsCode,ecoin,productId,amount);
			else
				PurchaseMgr.Instance().OnPurchaseResult(status, erolabsCode, ecoin);

		} 
		catch (JSONException e) { UjLog.LogErr(PurchaseRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
