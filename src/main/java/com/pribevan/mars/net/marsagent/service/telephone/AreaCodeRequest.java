/*
 * Fetches the area code list on command 123 for the SDK's current language and stores it in
 * TelephoneVerify. The reply gets no status check and must contain an "areaCodeList" object. Once
 * the list is stored, the language code is recorded and the optional listener is notified.
 */
package com.pribevan.mars.net.marsagent.service.telephone;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaCodeRequest extends NetRequest
{
	public AreaCodeRequest(int iReqID)
	{
		super(iReqID);
		requestCmd = 123;
		replyCmd = 1231;
	}

	@Override
	public String buildRequest()
	{
		JSONObject json = new JSONObject();
		try 
		{
			json.put("cmd", requestCmd);
			json.put("session", LoginMgr.Instance().GetLoginSession());
			// The same language lookup runs again in HandleReply, so the two values match only if
			// the language is unchanged in between.
			json.put("language_code", UjTools.GetSDKLanguage());
		}
		catch (JSONException e) {	UjLog.LogErr(AreaCodeRequest.class.getSimpleName(),e);}
		return encodeRequest(json); 
	}

	@Override
	public void OnMessage(String msg) { }

	@Override
	public void HandleReply() 
	{
		try 
		{
			// A missing or non-object "areaCodeList" throws JSONException, which skips the
			// language update and the callback.
			TelephoneVerify.Instance().SetServerAreaCodeList(replyData.getJSONObject("areaCodeList"));
			TelephoneVerify.Instance().SetLanguageCode(UjTools.GetSDKLanguage());
			// Callback is a static field and may be unset; the list is stored either way.
			if (TelephoneVerify.Callback != null)
				TelephoneVerify.Callback.OnAreaCodeListReady();
		} 
		catch (JSONException e) { UjLog.LogErr(AreaCodeRequest.class.getSimpleName(),e); }
	}

	@Override
	public void OnError(String errorMsg, int result) 
	{
		
	}
}
