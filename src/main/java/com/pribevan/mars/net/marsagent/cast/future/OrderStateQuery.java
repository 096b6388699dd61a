/*
 * Sends a list of orders (command 115, action 1) and turns the reply into two maps keyed by order:
 * one of states and one of design ids. Both maps go to OrderDispatcher.updateOrderStates in one
 * call. The whole order list travels as one string from params[0], placed unchanged under
 * orderInfoList. The three failure callbacks route their codes 41006 to 41008 into notifyFailure.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.billing.OrderDispatcher;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStateQuery extends NetRequest {

	public OrderStateQuery(int commandId) {
		super(commandId);

		requestCmd = 115;
		replyCmd = 116;
	}

	@Override
	public String buildRequest() {
		JSONObject root = new JSONObject();

		try {
			// Read inside the try, so an empty params array is caught and an object with no fields
			// is encoded.
			String orderList = params[0];

			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 1);
			root.put("orderInfoList", orderList);
		} catch (JSONException e) {
			UjLog.LogErr(OrderStateQuery.class.getSimpleName(), e);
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

			if(statusCode != 0) {
				return;
			}

			// Each key of orderStateList names an order, and its value is an object holding that
			// order's state and designId.
			JSONObject root = response.getJSONObject("orderStateList");
			Iterator<String> iterator = root.keys();

			Map<String,String> orderStateList = new HashMap<String,String>();
			Map<String,String> orderDesignIdList = new HashMap<String,String>();

			// Both maps receive the same keys; for example {"A":{"state":"1","designId":"5"}}
			// yields {A=1} and {A=5}.
			while(iterator.hasNext()){
				String order = iterator.next();
				JSONObject orderJSON = root.getJSONObject(order);
				// If any entry lacks state or designId, the JSONException leaves the loop and
				// updateOrderStates is never called, so the dispatcher gets no partial update.
				String state = orderJSON.getString("state");
				String designId = orderJSON.getString("designId");

				orderStateList.put(order,state);
				orderDesignIdList.put(order,designId);
			}

			OrderDispatcher.getInstance().updateOrderStates(orderStateList,orderDesignIdList);
		} catch(JSONException e){
			UjLog.LogErr(OrderStateQuery.class.getSimpleName(), e);
		}
	}
}
