/*
 * Sends a purchase confirmation (command 113, action 21) carrying a signature, the original JSON
 * and an order from params, plus server and character ids. The outcome goes to the five-argument
 * GooglePurchaseManager.onVerifyResult, which ends in an int platform code. Transport and service
 * failures pass 41006 to 41008, and a reply that cannot be parsed passes 41005 instead of only
 * being logged.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.billing.GooglePurchaseManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirm extends NetRequest {

	public OrderConfirm(int commandId) {
		super(commandId);
		
		requestCmd = 113;
		replyCmd = 1131;
	}
	
	@Override
	public String buildRequest() {
		// Read outside the try, so fewer than five params throws out of buildRequest.
		String signature = params[0];
		String originalJson = params[1];
		String order = params[2];
		String serverId = params[3];
		String characterId = params[4];
		
		JSONObject root = new JSONObject();

		try {
			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 21);
			root.put("signature", signature);
			root.put("originalJson", originalJson);
			root.put("order", order);
			// pay_source is fixed at 1 and uses an underscored key, unlike CreateOrder's
			// paySource.
			root.put("pay_source", 1);
			root.put("serverId", serverId);
			root.put("characterId", characterId);
		} catch (JSONException e) {
			UjLog.LogErr(OrderConfirm.class.getSimpleName(), e);
		} 
		
		return encodeRequest(root);
	}

	@Override
	public void onRequestError(String body) {
		notifyFailure(41006);
	}

	@Override
	public void onRequestFailure(String body, int requestCode) {
		notifyFailure(41007);
	}

	private void notifyFailure(int statusCode){
		// The platform code -1 matches the value onResponse uses when ujPlatformCode is absent.
		GooglePurchaseManager.getInstance().onVerifyResult(statusCode, "", "", "", -1);
	}

	@Override
	public void onServiceError() {
		UjLog.LogWarn("OnServiceError, cmd = " + cmd);
		notifyFailure(41008);
	}

	@Override
	public void onResponse(){
		try {
			int statusCode = Integer.parseInt(response.getString("status"));
			// The code arrives as a string and is parsed, so a missing key gives "-1" and then -1.
			int platformCode = Integer.parseInt(response.optString("ujPlatformCode", "-1"));

			String ujOrderId = "";
			String productId = "";
			String purchaseToken = "";
			

			if (statusCode == 0) {
				productId = response.getString("productId");
				ujOrderId = response.getString("ujOrderId");
				// purchaseToken is optional even on success, but productId and ujOrderId are
				// required, and a missing one lands in the catch, which reports 41005.
				purchaseToken = response.optString("purchaseToken", "");
			}
			
			GooglePurchaseManager.getInstance().onVerifyResult(statusCode, ujOrderId, productId, purchaseToken, platformCode);
		}catch(JSONException e){
			notifyFailure(41005);
			UjLog.LogErr(OrderConfirm.class.getSimpleName(), e);
		}
	}
}
