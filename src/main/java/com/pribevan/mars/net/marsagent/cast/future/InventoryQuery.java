/*
 * Sends command 67 with action 6, the login session, the app's package name and a key string from
 * params[0], expecting reply 68. On status 0 it gathers the values of the reply's list object and
 * logs an info line. Non-zero statuses, transport errors and request failures end the request
 * without any callback.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InventoryQuery extends NetRequest {

	public InventoryQuery(int commandId) {
		super(commandId);

		requestCmd = 67;
		replyCmd = 68;
	}

	@Override
	public String buildRequest() {
		// Read outside the try, so an empty params array throws ArrayIndexOutOfBoundsException out
		// of buildRequest instead of being caught.
		String googleRSAKey = params[0];
		
		JSONObject root = new JSONObject();

		try {
			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 6);
			// The package name comes from the Android context held by MarsMain at the time the
			// request is built.
			root.put("packageName", MarsMain.Instance().GetContext().getPackageName());
			root.put("googleRSAKey", googleRSAKey);
		} catch (JSONException e) {
			UjLog.LogErr(InventoryQuery.class.getSimpleName(), e);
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
			
			// A non-zero status returns without logging anything.
			if (statusCode != 0) {
				return;
			}
	
			JSONObject root = response.getJSONObject("list");
			Iterator<String> iterator = root.keys();
	
			ArrayList<String> list = new ArrayList<String>();
	
			// Values are taken in the order JSONObject's key iterator yields, which need not match
			// their order in the reply text.
			while(iterator.hasNext()){
				list.add(root.getString(iterator.next()));
			}
	
			UjLog.LogInfo("start query all inventory");
		}catch(JSONException e){
			UjLog.LogErr(InventoryQuery.class.getSimpleName(), e);
		}
	}
}
