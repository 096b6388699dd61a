/*
 * Asks the server (command 113, action 24) for a character's order list. On status 0 it forwards
 * the reply's orderListCount string to the game through MarsMain.SendMessage with
 * GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST. Transport errors and non-zero statuses produce no message at
 * all.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListRequest extends NetRequest {

	public OrderListRequest(int commandId) {
		super(commandId);
		
		requestCmd = 113;
		replyCmd = 1131;
	}
	
	@Override
	public String buildRequest() {
		// Read outside the try, so fewer than three params throws out of buildRequest.
		String serverId = params[0];
		String characterId = params[1];
		String characterName = params[2];
		
		JSONObject root = new JSONObject();

		try {
			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 24);
			root.put("serverID", serverId);
			root.put("characterID", characterId);
			root.put("characterName", characterName);

		} catch (JSONException e) {
			UjLog.LogErr(OrderListRequest.class.getSimpleName(), e);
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

			if (statusCode != 0) {
				return;
			}

			// The count is passed as the only array element, unchanged from the reply; a missing
			// key throws JSONException, which is logged and nothing is sent.
			MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, new String[]{response.getString("orderListCount")});
		}catch(JSONException e){
			UjLog.LogErr(OrderListRequest.class.getSimpleName(), e);
		}
	}
}
