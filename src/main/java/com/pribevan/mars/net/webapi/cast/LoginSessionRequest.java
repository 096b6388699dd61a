/*
 * Logs in with a session token through the login method and checks the server's reply code.
 * getRequestPath signs a JSON command carrying params[0] as the session and writes a masked copy
 * to the log. onComplete passes the text in urlPath to handleResponse. That method routes reply 56
 * to AgentReplyHandler and stops on any reply other than 49. On reply 49 with code "0" it records
 * player ID, login time and os in this object's fields.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<pre>
 * 說明 : LoginSession 的 Request ; 使用 login API
 *<pre>
 */
public class LoginSessionRequest extends NetRequest {

	/** 處理資料用變數*/
	String reply = null;
	String code = null;
	String playerId = null;
	int os = 0;
	String spareText1 = null;
	String spareText2 = null;
	String loginTime = null;

	/** 建構 LoginSessionRequest*/
	public LoginSessionRequest(int type) {
		super(type);
	}

	/**
	 * 將 request 送出前的加密字串處理
	 * @param payload	使用 getRequestPath 組合的訊息
	 * @param secretKey	Client Secret
	 * @return			簽章與編碼後資料，以 . 連接
	 */
	public static String signRequest(byte[] payload, String secretKey) {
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

	/**
	 * 將 Response 內容中的 JSON 資料做處理
	 * @param response	Server 回傳的訊息
	 */
	public void handleResponse(String response) {
		try {
			JSONObject result = new JSONObject(response);
			JSONObject svrcbData = result.getJSONObject("SVRCB");
			JSONObject data = svrcbData.getJSONObject("0");
			reply = data.getString("reply");

			// reply is read as a string and parsed to an int, so "49" is compared numerically;
			// only 49 continues past this check to read code.
			if(Integer.parseInt(reply) == 56) {
				com.pribevan.mars.net.marsagent.AgentReplyHandler.handle(data);
				return;
			} else if(Integer.parseInt(reply) != 49) {
				UjLog.LogErr("Unexpected Cmd:" + Integer.toString(47));
				return;
			}

			code = data.getString("code");
			if(code.equals("0")) {
				// This response uses the lower-case key playerid, unlike the playerId key read by
				// the other requests in this package.
				playerId = data.getString("playerid");
				loginTime = data.getString("time");
				// os is read with getInt, so a non-numeric os value throws JSONException and the
				// success log is skipped.
				os = data.getInt("os");				
				UjLog.LogInfo(" Login by Session Success" + ", Player ID : " + playerId + ", os = " + os + ", login time : " + loginTime);
			} else {
				UjLog.LogInfo(" Login by Session Fail");
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 組合並簽章 login 的 Request 資料*/
	@Override
	public String getRequestPath() {
		String session = params[0];
		
		JSONObject cmdObj = new JSONObject();
		try {
			cmdObj.put("class", "SharedWebApi\\GameSession");
			cmdObj.put("method", "login");
			cmdObj.put("cmd", 48);
			cmdObj.put("session", session);
			cmdObj.put("operator", "MarsSDK");
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		String reqLog = cmdObj.toString();
		// 不將 session 內容寫入 log
		if(session != null && !session.isEmpty()) {
			// String.replace swaps every occurrence, so session "abc" is logged as
			// "session":"***". The unmasked JSON is still the text that gets signed below.
			reqLog = reqLog.replace(session, "***");
		}
		UjLog.LogInfo("ReqData : " + reqLog);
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
