/*
 * Sends a command number together with the login session and the joined parameters, then forwards
 * each entry of the decrypted reply as a protocol message. getRequestPath packs cmd, session and
 * data into JSON and hands it to encodeRequest. onComplete decrypts urlPath with Decrypt_Reply,
 * logs it and walks the entries in handleBatchReply.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<pre>
 * 說明 : 以 session 送出協定資料，並逐筆處理 Server 的回覆
 *<pre>
 */
public class SendProtocolRequest extends NetRequest {

	public SendProtocolRequest(int type, int cmd) {
		super(type);
		this.requestCmd = cmd;
	}

	/**
	 * 將 Response 內容逐筆解析並轉送
	 * @param response	使用 Decrypt_Reply 轉換後的字串
	 */
	public void handleBatchReply(String response) {
		JSONObject responseJson;
		try {
			responseJson = new JSONObject(response);
			JSONObject svrcbData = responseJson.getJSONObject("SVRCB");
			boolean isEnd = false;
			int id = 0;
			// Entries are read by consecutive keys "0", "1", and so on, and the loop stops at the
			// first absent key; with keys 0, 1 and 3, entry 3 is never read.
			while(!isEnd) {
				if(svrcbData.has(Integer.toString(id))) {
					JSONObject data = svrcbData.getJSONObject(Integer.toString(id));

					// reply 51 不轉送
					if(data.getInt("reply") != 51) {
						if(data.getInt("reply") == 56) {
							com.pribevan.mars.net.marsagent.AgentReplyHandler.handle(data);
							// This is a return, not a break: a reply 56 entry ends the whole
							// batch, so entries after it are not forwarded.
							return;
						}
						MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_ADD_PROTOCOL,
								new String[]{data.toString()});
					}

					++id;
				} else {
					isEnd = true;
				}
			}
		} catch(JSONException e) {
			UjLog.LogErr(SendProtocolRequest.class.getSimpleName(), e);
		}
	}

	/** 解密、記錄並處理 Response 資料*/
	@Override
	public void onComplete() {
		urlPath = NetworkDefine.Decrypt_Reply(urlPath);
		UjLog.LogInfo("ResData : " + urlPath);
		handleBatchReply(urlPath);
	}

	/** 將所需要的資料打包成 JSON*/
	@Override
	public String getRequestPath() {
		String data_str = "";
		// Every element gets a trailing comma, so params {"a","b"} give "a,b,".
		for(String data : params) {
			data_str += data;
			data_str += ",";
		}
		
		JSONObject cmdJsonObj = new JSONObject();
		try {
			cmdJsonObj.put("cmd", requestCmd);
			cmdJsonObj.put("session", LoginMgr.Instance().GetLoginSession());
			cmdJsonObj.put("data", data_str);
		} catch(JSONException e) {
			UjLog.LogErr(SendProtocolRequest.class.getSimpleName(), e);
		}
		
		return encodeRequest(cmdJsonObj);
	}

	@Override
	public void onResponse(String strData) {
	}

	@Override
	public void onResponseError(String error, int code) {
	}
}
