/*
 * Builds a create-order request from eight positional parameters and sends it as command 124,
 * expecting reply 1241. Every outcome is reported through PlatformMgr.OnCreateUjOrder.
 * buildRequest saves the parsed platform number in a field that the failure callbacks and
 * onResponse read back, so buildRequest must run first for the right platform to be reported.
 * Transport and service failures report the fixed codes 41006 to 41008 with an empty order id. A
 * reply reports the server's status and, only on status 0, the order id plus three more ids.
 */
package com.pribevan.mars.net.marsagent.cast.future;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.platform.PlatformMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends NetRequest {
	/**
	 * Assigned only at the end of buildRequest, so it stays at Java's default 0 if params is too
	 * short or the request was never built.
	 */
	private int platform;

	public CreateOrder(int commandId) {
		super(commandId);

		requestCmd = 124;
		replyCmd = 1241;
	}

	@Override
	public String buildRequest() {
		JSONObject root = new JSONObject();

		try {
			// All eight params are read before any put, so an array shorter than eight throws here
			// and is caught below, and an empty JSON object is encoded.
			String designId = params[0];
			String serverId = params[1];
			String characterId = params[2];
			String characterName = params[3];
			String extraInformation = params[4];
			String paySource = params[5];
			String platformStr = params[6];
			String customer = params[7];

			root.put("cmd", requestCmd);
			root.put("session", LoginMgr.Instance().GetLoginSession());
			root.put("action", 30);
			// designId goes out as a number, while every other id is sent as the string it arrived
			// as.
			root.put("designId", Integer.valueOf(designId));
			root.put("serverID", serverId);
			root.put("characterID", characterId);
			root.put("characterName", characterName);
			root.put("extraInformation", extraInformation);
			root.put("paySource", paySource);
			root.put("platform", platformStr);
			root.put("customObj", customer);

			// Parsed after all puts: if a put throws JSONException, this line is skipped and
			// platform keeps its earlier value.
			platform = Integer.valueOf(platformStr);
		} catch (JSONException e) {
			UjLog.LogErr(CreateOrder.class.getSimpleName(), e);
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

	private void notifyFailure(int statusCode) {
		// An empty order id and a zero-length array give failures the same call shape as a
		// successful reply.
		PlatformMgr.Instance().OnCreateUjOrder(platform, statusCode, "", new String[0]);
	}

	@Override
	public void onServiceError() {
		UjLog.LogWarn("OnServiceError, cmd = " + cmd);
		notifyFailure(41008);
	}

	@Override
	public void onResponse() {
		try {
			int statusCode = Integer.parseInt(response.getString("status"));
			String ujOrderId = "";
			String productId = "";
			String obfuscatedProfileId = "";
			String obfuscatedAccountId = "";

			// Only status 0 reads the four id fields; any other status is passed on with them
			// empty. On status 0, a missing key throws JSONException, which is logged and no
			// callback is made.
			if (statusCode == 0) {
				ujOrderId = response.getString("ujOrderId");
				productId = response.getString("productId");
				obfuscatedProfileId = response.getString("ObfuscatedProfileId");
				obfuscatedAccountId= response.getString("ObfuscatedAccountId");
			}

			PlatformMgr.Instance().OnCreateUjOrder(platform, statusCode, ujOrderId, new String[]{productId, obfuscatedProfileId, obfuscatedAccountId });
		} catch (JSONException e) {
			UjLog.LogErr(CreateOrder.class.getSimpleName(), e);
		}
	}
}
