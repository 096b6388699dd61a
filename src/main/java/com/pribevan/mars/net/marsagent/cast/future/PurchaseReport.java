/*
 * Reports a purchase's client-side status to the server (command 113, action 22) and passes the
 * result to the six-argument GooglePurchaseManager.onVerifyResult, which ends in an int count. On
 * status 0 it also logs a checkout event through FacebookManager, using the product id from the
 * reply's partyTrack object. Transport failures pass 41006 to 41008 and an unparsable reply passes
 * 41005, each with empty strings and a count of 0.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import android.os.Bundle;

import com.pribevan.mars.billing.GooglePurchaseManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.facebook.FacebookManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseReport extends NetRequest {

	public PurchaseReport(int commandId) {
		super(commandId);
		
		requestCmd = 113;
		replyCmd = 1131;
	}
	
	@Override
	public String buildRequest() {
		String purchaseToken = params[0];
		String orderId = params[1];
		String status = params[2];
		String serverId = params[3];
		String characterId = params[4];
		String signature = params[5];
		
		JSONObject root = new JSONObject();

		try {
			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 22);
			// params[0] is sent under the originalJson key, not under a token key.
			root.put("originalJson", purchaseToken);
			root.put("order", orderId);
			root.put("c_status", status);
			root.put("pay_source", 1);
			
			root.put("serverId", serverId);
			root.put("characterId", characterId);
			root.put("signature", signature);
		} catch (JSONException e) {
			UjLog.LogErr(PurchaseReport.class.getSimpleName(), e);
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
		GooglePurchaseManager.getInstance().onVerifyResult(statusCode, "", "", "", "", 0);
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
			// Both values are read optionally before the status check, so they reach the callback
			// on success and on failure.
			String purchaseToken = response.optString("purchaseToken", "");
			String payOrderId = response.optString("payOrderId", "");

			if (statusCode == 0) {
				// On status 0, partyTrack, its productId and orderListCount are all required; a
				// missing one throws before the event is logged, and the catch reports 41005.
				JSONObject partyTrack = response.getJSONObject("partyTrack");
				String productId = partyTrack.getString("productId");
				int count = response.getInt("orderListCount");
				// Inside partyTrack, ujOrderId is optional and defaults to "".
				String ujOrderId = partyTrack.optString("ujOrderId", "");

				Bundle facebookParams = new Bundle();
				facebookParams.putString("fb_content_type", "product");
				facebookParams.putString("fb_content_id", productId);
				facebookParams.putInt("fb_num_items", 1);
				facebookParams.putInt("fb_payment_info_available", 1);
				// Each event records one item with a fixed currency code.
				facebookParams.putString("fb_currency", "TWD");

				FacebookManager.getInstance().logEvent("fb_mobile_initiated_checkout", facebookParams);

				// The arguments go in this order: status, order id, product id, pay order id,
				// token, count.
				GooglePurchaseManager.getInstance().onVerifyResult(statusCode, ujOrderId, productId, payOrderId, purchaseToken, count);
			} else {
				// Non-zero statuses still pass the reply's payOrderId and purchaseToken, with
				// empty ids and a count of 0.
				GooglePurchaseManager.getInstance().onVerifyResult(statusCode, "", "", payOrderId, purchaseToken, 0);
			}
		}catch(JSONException e){
			notifyFailure(41005);
			UjLog.LogErr(PurchaseReport.class.getSimpleName(), e);
		}
	}
}
