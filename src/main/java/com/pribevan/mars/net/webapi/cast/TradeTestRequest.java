/*
 * Builds a signed SendTradeData test request for the current player and game, and only logs the
 * response. getRequestPath fills fixed item fields, a fresh transaction ID and IDs from LoginMgr,
 * then signs the UTF-8 JSON with signRequest and returns it as the signedRequest form field. Each
 * step is logged along the way.
 */
package com.pribevan.mars.net.webapi.cast;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<pre>
 * 說明 : TradeTest 的 Request ; 使用 SendTradeData API
 *<pre>
 */
public class TradeTestRequest extends NetRequest {

	/** 建構 TradeTestRequest*/
	public TradeTestRequest(int type) {
		super(type);
	}

	/**
	 * 將 request 送出前的加密字串處理
	 * @param payload	使用 getRequestPath 組合的訊息
	 * @param secretKey	Client Secret
	 * @return			簽章與編碼後資料，以 . 連接
	 */
	public static String signRequest(byte[] payload, String secretKey) {
		// Result is "signature.data". The data part is Urlsafe_Encode of the payload, and the
		// signature is Urlsafe_Encode of the HmacSHA256 string computed over that encoded data;
		// both parts are also logged.
		String encodeData, sig = null;
		encodeData = Base64Kit.Urlsafe_Encode(payload);

		UjLog.LogInfo("!!!!! EncodeData : " + encodeData);

		try {
			String HmacSHA256 = UjTools.Hash_Hmac("HmacSHA256", encodeData, secretKey);
			sig = Base64Kit.Urlsafe_Encode(HmacSHA256.getBytes("UTF-8"));
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		UjLog.LogInfo("!!!!! sig : " + sig);
		return (sig + '.' + encodeData);
	}

	/** 記錄 Response 資料*/
	@Override
	public void onComplete() {
		// Only logs the text held in urlPath; nothing in the reply is parsed or stored.
		UjLog.LogInfo("!!!!! WebBilling_Test_SendTradeData ResData : " + urlPath);
	}
	
	/** 組合並簽章 SendTradeData 的測試 Request 資料*/
	@Override
	public String getRequestPath() {
		JSONObject cmdObj = new JSONObject();
		try {
			cmdObj.put("class", "SharedWebApi\\WebBilling");
			cmdObj.put("method", "SendTradeData");
			cmdObj.put("operator", "MarsSDK");
			cmdObj.put("gid", LoginMgr.Instance().GetPlayerID());
			// tid is "testtid" followed by a random UUID such as
			// 123e4567-e89b-12d3-a456-426614174000, so each call gets a new ID.
			String strwid = "testtid";
			strwid += UUID.randomUUID();
			cmdObj.put("tid", strwid);
			cmdObj.put("itemID", "-1");
			cmdObj.put("itemNum", "100");
			cmdObj.put("gameid", LoginMgr.Instance().GetGameID());
			cmdObj.put("itemType", "1");
		} catch(JSONException e) {
			e.printStackTrace();
		}

		UjLog.LogInfo("!!!!! WebBilling_Test_SendTradeData ReqData : " + cmdObj.toString());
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
		
		String requestStirng = "";
		requestStirng += "signedRequest=";
		requestStirng += signedRequest;
		UjLog.LogInfo("!!!!! WebBilling_Test_SendTradeData : " + requestStirng);
		return requestStirng;
	}

	@Override
	public void onResponse(String strData) {
	}

	@Override
	public void onResponseError(String error, int code) {
	}

}
