/*
 * Sends one purchase for server verification (command 115, action 2) and drives OrderDispatcher's
 * queue from the answer. On a non-zero status it dispatches the next queued order, if there is
 * one, and sends the game the failure code. On status 0 it finishes the current order, first
 * sending the game the order list count when the queue size is zero or less. Failure callbacks
 * reach notifyFailure with 41006 to 41008.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.billing.OrderDispatcher;
import com.pribevan.mars.platform.GooglePlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderVerify extends NetRequest {

	public OrderVerify(int commandId) {
		super(commandId);

		requestCmd = 115;
		replyCmd = 116;
	}

	@Override
	public String buildRequest() {
		JSONObject root = new JSONObject();

		try {
			// All five params are read before any put, so a short array is caught below and an
			// empty object is encoded.
			String serverId = params[0];
			String characterId = params[1];
			String characterName = params[2];
			String signature = params[3];
			String originalJson = params[4];

			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 2);
			root.put("serverID", serverId);
			root.put("characterID", characterId);
			root.put("characterName", characterName);
			root.put("signature", signature);
			root.put("originalJson", originalJson);

		} catch (JSONException e) {
			UjLog.LogErr(OrderVerify.class.getSimpleName(), e);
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
				// Guarded so dispatchNext is called only while the queue reports waiting orders;
				// the failure message below is sent either way.
				if(OrderDispatcher.getInstance().getQueueSize() > 0)
				{
					OrderDispatcher.getInstance().dispatchNext();
				}

				// 驗證失敗會主動放接下來的單子

				MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_VERIFY_FAIL_MSG, new String[] {statusCode + ""});
				return;
			}

			// The size is read before onOrderFinished runs, so the count message depends on the
			// queue as it stood before this order is finished.
			if(OrderDispatcher.getInstance().getQueueSize() <= 0)
			{
				MarsMain.Instance().SendMessage("2", GooglePlatform.GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST, new String[]{response.getString("orderListCount")});
			}

			// Reached only on status 0, and only after orderListCount was read when it was needed;
			// a missing count throws and skips this call.
			OrderDispatcher.getInstance().onOrderFinished();
		} catch(JSONException e){
			UjLog.LogErr(OrderVerify.class.getSimpleName(), e);
		}
	}
}
