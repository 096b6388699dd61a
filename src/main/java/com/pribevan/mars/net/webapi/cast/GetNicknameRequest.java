/*
 * Fetches a player's nickname through the getNickname method, stores it in the static
 * LoginMgr.Nickname and shows a toast with the outcome. getRequestPath signs a JSON command built
 * from params[0]. onComplete passes the text in urlPath to handleResponse, which reads SVRCB entry
 * "0" and branches on its code.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<pre>
 * 說明 : GetNickname 的 Request ; 使用 getNickname API
 *<pre>
 */
public class GetNicknameRequest extends NetRequest {

	/** 處理資料用變數*/
	String reply = null;
	String code = null;
	String playerId = null;

	/** 建構 GetNicknameRequest*/
	public GetNicknameRequest(int type) {
		super(type);
	}

	/** 將 request 送出前的加密字串處理*/
	public static String signRequest(byte[] payload, String secretKey) {
		// Produces "signature.data": the payload goes through Urlsafe_Encode, HmacSHA256 is taken
		// over that encoded text with the secret key, and that result is UTF-8 encoded and passed
		// through Urlsafe_Encode again.
		String encodeData, sig = null;
		encodeData = Base64Kit.Urlsafe_Encode(payload);

		try {
			String HmacSHA256 = UjTools.Hash_Hmac("HmacSHA256",encodeData, secretKey);
			sig = Base64Kit.Urlsafe_Encode(HmacSHA256.getBytes("UTF-8"));
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return (sig + '.' + encodeData);
	}

	/** 記錄並處理 Response 資料*/
	@Override
	public void onComplete() {
		UjLog.LogInfo("ResData : " + urlPath);
		handleResponse(urlPath);
	}

	/** 將 Response 內容中的 JSON 資料做處理*/
	public void handleResponse(String response) {
		try {
			// Throws JSONException if SVRCB or entry "0" is absent; the exception is logged and no
			// toast is shown.
			JSONObject result = new JSONObject(response);
			JSONObject svrcbData = result.getJSONObject("SVRCB");
			JSONObject data = svrcbData.getJSONObject("0");
			reply = data.getString("reply");
			code = data.getString("code");

			// Only code "0" stores the nickname. Any other code leaves LoginMgr.Nickname as it was
			// and toasts the failure text with the code appended; for example, code "2" gives the
			// LoadingNicknameFail text followed by ":2".
			if(code.equals("0")) {
				playerId = data.getString("playerId");
				LoginMgr.Nickname = data.getString("nickname");

				UjLog.LogInfo(" Get Nickname Success" + ", Player ID : " + playerId + ", nickname : " + LoginMgr.Nickname);
				UjTools.SafeToast(UjTools.GetStringResource("LoadingNicknameFinish"));
			} else {
				UjLog.LogInfo(" Get Nickname Fail, code = " + code);
				UjTools.SafeToast(UjTools.GetStringResource("LoadingNicknameFail") + ":" + code);
			}

		} catch(JSONException e) {
			UjLog.LogErr(GetNicknameRequest.class.getSimpleName(), e);
		}
	}

	/** 組合並簽章 getNickname 的 Request 資料*/
	@Override
	public String getRequestPath() {
		// params must hold at least one element, the player ID, before any request text is built.
		String playerid = params[0];
		JSONObject cmdObj = new JSONObject();
		try {
			cmdObj.put("class", "SharedWebApi\\GameSession");
			cmdObj.put("method", "getNickname");
			cmdObj.put("playerId", playerid);
			cmdObj.put("operator", "MarsSDK");
		} catch(JSONException e) {
			e.printStackTrace();
		}

		UjLog.LogInfo("ReqData : " + cmdObj.toString());
		byte[] bSend = null;

		try {
			bSend = cmdObj.toString().getBytes("UTF-8");
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String signedRequest = "";

		try {
			signedRequest = signRequest(bSend, "YOUR_WEBAPI_SECRET");
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return "signedRequest=" + signedRequest;
	}

	@Override
	public void onResponse(String strData) {
	}

	@Override
	public void onResponseError(String error, int code) {
	}

}
