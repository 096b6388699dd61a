/*
 * Sends a purchase signature and its original JSON for verification (command 67, action 2),
 * expecting reply 68. On status 0 it logs a checkout event through FacebookManager with the
 * product id from partyTrack. On any other status it shows a toast with the VerifyOrderFail string
 * followed by the code and sends GOOGLE_PLATFORM_VERIFY_FAIL_MSG to the game. Transport failures
 * have empty handlers, so nothing is reported for them.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import android.os.Bundle;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerify extends NetRequest {

	public PurchaseVerify(int commandId) {
		super(commandId);

		requestCmd = 67;
		replyCmd = 68;
	}

	@Override
	public String buildRequest() {
		// signature and originalJson are required, so fewer than two params throws out of
		// buildRequest.
		String signature = params[0];
		String originalJson = params[1];
		// order is optional: with only two params, an empty string is sent.
		String order = params.length > 2 ? params[2] : "";

		JSONObject root = new JSONObject();

		try {
			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 2);
			root.put("signature", signature);
			root.put("originalJson", originalJson);
			root.put("order", order);
		} catch (JSONException e) {
			UjLog.LogErr(PurchaseVerify.class.getSimpleName(), e);
		}

		return encodeRequest(root);
	}

	@Override
	public void onRequestError(String body) {
	}

	@Override
	public void onRequestFailure(String body, int requestCode) {
	}

	@Override
	public void onResponse(){
		try {
			int statusCode = Integer.parseInt(response.getString("status"));
			
			if (statusCode == 0) {
	            JSONObject partyTrack = response.getJSONObject("partyTrack");
	            String productId = partyTrack.getString("productId");
	            
	            Bundle facebookParams = new Bundle();
	            facebookParams.putString("fb_content_type", "product");
	            facebookParams.putString("fb_content_id", productId);
	            facebookParams.putInt("fb_num_items", 1);
	            facebookParams.putInt("fb_payment_info_available", 1);
	            facebookParams.putString("fb_currency", "TWD");
	            
	            FacebookManager.getInstance().logEvent("fb_mobile_initiated_checkout", facebookParams);
			}else{
				// 67013 only gets an extra log line, then takes the same toast and message path as
				// every other failure.
				if(statusCode == 67013){
					UjLog.LogErr("STATUS_UPDATE_UJ_ORDER_FAIL (code = " + statusCode + ")");
				}
				
				// The code is appended with no separator, so a resource text "X" and status 67013
				// show as "X67013".
				UjTools.SafeToast(UjTools.GetStringResource("VerifyOrderFail") + statusCode);
				
				MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_VERIFY_FAIL_MSG, new String[] {statusCode + ""});
			}
		}catch(JSONException e){
			UjLog.LogErr(PurchaseVerify.class.getSimpleName(), e);
		}
	}
}
