/*
 * Sends an item order request (command 113, action 20) for a character and reports each result
 * through the six-argument GooglePurchaseManager.onVerifyResult. buildRequest stores params[0] in
 * itemId, and onResponse sends it back to the game when the server answers 67041. Failure
 * callbacks pass 41006 to 41008 with every string empty. A status 0 reply supplies the order,
 * design, product and two account-related ids.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.billing.GooglePurchaseManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemOrderQuery extends NetRequest {
	
	/**
	 * Starts as "0" so onResponse still has a value to send if buildRequest failed before
	 * assigning it.
	 */
	private String itemId;
	
	public ItemOrderQuery(int commandId) {
		super(commandId);
		
		itemId = "0";

		requestCmd = 113;
		replyCmd = 1131;
	}
	
	@Override
	public String buildRequest() {
		JSONObject root = new JSONObject();

		try {
			itemId = params[0];
			String serverId = params[1];
			String characterId = params[2];
			String characterName = params[3];
			String extraInformation = params[4];

			// Unlike the five fields above, country is fetched through paramAt with an
			// empty-string fallback instead of direct indexing.
			String country = paramAt(5, "");

			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 20);
			root.put("itemId", Integer.valueOf(itemId));
			root.put("serverID", serverId);
			root.put("characterID", characterId);
			root.put("characterName", characterName);
			root.put("extraInformation", extraInformation);
			root.put("country", country);
			// The platform is fixed at 1 here, whereas CreateOrder takes it from its params.
			root.put("platform", 1);
		} catch (JSONException e) {
			UjLog.LogErr(ItemOrderQuery.class.getSimpleName(), e);
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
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
		GooglePurchaseManager.getInstance().onVerifyResult(statusCode, "", "", "", "", "");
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
			String ujOrderId = "";
			String productId = "";
			String designId = "";
			String obfuscatedProfileId = "";
			String obfuscatedAccountId = "";

			if (statusCode == 0) {
				ujOrderId = response.getString("ujOrderId");
				productId = response.getString("productId");
				obfuscatedProfileId = response.getString("ObfuscatedProfileId");
                obfuscatedAccountId= response.getString("ObfuscatedAccountId");
				// designId is optional and defaults to "", while the four keys above are required,
				// and a missing one throws JSONException and skips the callback.
				designId= response.optString("designId", "");


			} else {
				// For status 67041 the game also receives the lost-gold event carrying itemId from
				// buildRequest, and onVerifyResult then still runs with empty ids.
				if(statusCode == 67041){
					MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT, new String[] {itemId});
				}
			}

			// The arguments go in this order: status, order id, design id, product id, then the
			// two account-related ids.
			GooglePurchaseManager.getInstance().onVerifyResult(statusCode, ujOrderId, designId, productId, obfuscatedProfileId, obfuscatedAccountId);
		}catch(JSONException e){
			UjLog.LogErr(ItemOrderQuery.class.getSimpleName(), e);
		}
	}
}
