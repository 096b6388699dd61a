/*
 * Requests the product catalogue (command 57, action 23) for the app's package, a key string, a
 * country and a character, and passes the result to GooglePurchaseManager.onQueryResult. On status
 * 0 it gathers the values of list and s_list into two lists and copies the optional unc_list into
 * a map. Any other status still calls onQueryResult, with all three collections empty.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.billing.GooglePurchaseManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListQuery extends NetRequest {

	public ProductListQuery(int commandId) {
		super(commandId);

		requestCmd = 57;
		replyCmd = 58;
	}
	
	@Override
	public String buildRequest() {
		// Five params are read before the try, so fewer than five throws out of buildRequest.
		String googleRSAKey = params[0];
		String country = params[1];
		String serverId = params[2];
		String characterId = params[3];
		String characterName = params[4];

		JSONObject root = new JSONObject();

		try {
			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 23);
			root.put("packageName", MarsMain.Instance().GetContext().getPackageName());
			root.put("googleRSAKey", googleRSAKey);
			root.put("country", country);
			
			root.put("serverID", serverId);
			root.put("characterID", characterId);
			root.put("characterName", characterName);
		} catch (JSONException e) {
			UjLog.LogErr(ProductListQuery.class.getSimpleName(), e);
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
	
			ArrayList<String> allList = new ArrayList<String>();
			ArrayList<String> sList = new ArrayList<String>();
			HashMap<String,String> ujPlatformCodeList = new HashMap<String,String>();
			
			if(statusCode == 0){
				JSONObject allRoot = response.getJSONObject("list");
				JSONObject sRoot = response.getJSONObject("s_list");
				// optJSONObject returns null when unc_list is absent or is not an object, whereas
				// list and s_list are required and their absence throws.
				JSONObject ujPlatfromRoot = response.optJSONObject("unc_list");
	
				Iterator<String> allIterator = allRoot.keys();
				while(allIterator.hasNext()){
					// Only the values are kept, and the keys of list and s_list are dropped.
					allList.add(allRoot.getString(allIterator.next()));
				}
	
				Iterator<String> sIterator = sRoot.keys();
				while(sIterator.hasNext()){
					sList.add(sRoot.getString(sIterator.next()));
				}

				if(ujPlatfromRoot != null){
					Iterator<String> keyIterator = ujPlatfromRoot.keys();
					while(keyIterator.hasNext()){
						String key = keyIterator.next();
						// Here the keys are kept, so the map mirrors unc_list key for value.
						ujPlatformCodeList.put(key, ujPlatfromRoot.getString(key));
					}
				}
			}
	
				// Runs for every status, but a JSONException while parsing skips it and is only
				// logged.
				GooglePurchaseManager.getInstance().onQueryResult(statusCode, allList, sList,ujPlatformCodeList);
	
		}catch(JSONException e){
			UjLog.LogErr(ProductListQuery.class.getSimpleName(), e);
		}
	}
}
