/*
 * Exposes static entry points that open login and account panels through MarsViewManager and send
 * web, billing and purchase requests through NetAgent. Each request goes to MarsAgent as a
 * positional string array built from the caller's values plus a "BRAND_MODEL" device name. Results
 * come back through DoMessageProcess, which looks up a handler method by message ID in a
 * reflection map filled in the constructor and invokes it on the lazily created singleton. The
 * only registered handler checks an order count and forwards the data to the static Callback,
 * which the host app must set beforehand.
 */
package com.pribevan.mars.platform;

import android.os.Build;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.view.MarsViewManager;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PribevanPlatform extends BasePlatform
{
	public interface MessageProcess
	{
		void doUJEventRequestGold(String[] jsonObj);
	}

	/**
	 * Set by the host app; while it is null, a positive order count is only logged as an error and
	 * never delivered.
	 */
	public static MessageProcess Callback;

	private static PribevanPlatform instance; 
	
	/**
	 * Return codes of RequestUJOrderList, matching its documented 0/1/2 results.
	 */
	public static final int STATUS_PRIBEVAN_PLATFORM_SUCCESS = 0;
	public static final int STATUS_PRIBEVAN_PLATFORM_MISS_SOME_CHARACTER_DATA = 1;
	public static final int STATUS_PRIBEVAN_PLATFORM_SEND_REQUEST_ERROR = 2;
	
	public static final int OptionAutoOpenURL = 0;
	public static final int OptionPassURL = 1;

	public static String PRIBEVAN_PLATFORM_SEND_UJ_ORDER_LIST = "1";

	/**
	 * Maps a message ID to the public handler method invoked reflectively by DoMessageProcess; it
	 * is synchronized because it is read through the shared singleton.
	 */
	private Map<String, Method> messageHandlers = Collections.synchronizedMap(new HashMap<String, Method>());
	
	public PribevanPlatform() {
		super(10);
		
		try {
			// getMethod finds only a public method with exactly one String[] parameter, so
			// renaming or changing MsgProcessUJOrderListCount leaves this ID unregistered and only
			// prints the exception.
			messageHandlers.put(PRIBEVAN_PLATFORM_SEND_UJ_ORDER_LIST, getClass().getMethod("MsgProcessUJOrderListCount", new Class[] { String[].class }));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static void CloseAllPanell()
	{
		// Posts message 0 with no payload instead of opening a frame.
		MarsViewManager.Instance().postMessage(0, null);
	}
	
	///重新登入UJ登入介面
	public static void OpenFirstLoginPanel()
	{
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_OPTIONS, null);
	}
	
	public static void OpenLoginUJAccountPanel()
	{
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_UJ_ACCOUNT, null);
	}
	
	public static void OpenCreateUJAccountPanel()
	{
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_CREATE_UJ_ACCOUNT, null);
	}
	
	public static void OpenGetBackPanel()
	{
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_GET_BACK, null);
	}
	
	public static void OpenForgotWebview()
	{
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_FORGOT_PASSWORD_WEB, null);
	}
	
	public static void OpenDevLoginPanel()
	{
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_DEV_LOGIN, null);
	}
	
	public static void OpenModifyUJPasswordPanel()
	{
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_MODIFY_UJ_PASSWORD, null);
	}
	
	public static void StartUJWeb( String accountName, String accountId, String userToken, String extendParam )
	{
		// Passes empty url and item_id, so the language-code default below fills the url slot.
		StartUJWeb( accountName, accountId, userToken, "", "", extendParam );
	}
	
	public static void StartUJWeb( String accountName, String accountId, String userToken, String url, String item_id ) 
	{	
		StartUJWeb( accountName, accountId, userToken, url, item_id ,"" );
	}	
	
	public static void StartUJWeb( String accountName, String accountId, String userToken, String url, String item_id , String extendParam )
	{
		// For example, brand "Google" and model "Pixel" give "Google_Pixel".
		String deviceName = Build.BRAND + "_" + Build.MODEL;
		//default language = device language
		if( url == null || url.equals("") ) url = UjTools.LanguageCodeConverter( UjTools.GetSDKLanguage() );
		
		// The slot order is fixed by the receiver: name, device, account ID, url or language, item
		// ID, token, extend parameter, then a constant "0".
		NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 15, new String[] { accountName, deviceName, accountId, url, item_id, userToken, extendParam, "0" });
	}
	
	public static void StartWebBilling(String accountName, String billingToken, String billingSecret, String url)
	{
		String deviceName = Build.BRAND + "_" + Build.MODEL;
		// Reuses request 15 with the billing token and secret in the account and url slots, and a
		// constant "3" in place of the token.
		NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 15, new String[] { accountName, deviceName, billingToken, billingSecret, url, "3", "", "0" });
	}
	
	public static void DoPurchase( String billingToken, String itemName, String accountName, String itemPrice, String finalPriceType )
	{
		String deviceName = Build.BRAND + "_" + Build.MODEL;
		String languageCode = UjTools.LanguageCodeConverter( UjTools.GetSDKLanguage() );
		// Ten fields: the language code takes slot 4, slot 5 stays empty, and price and price type
		// are appended after the constant "0".
		NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 15, new String[] { accountName, deviceName, billingToken, languageCode, "", "3", itemName, "0", itemPrice, finalPriceType  });
	}
	
	public static void DoPurchaseWithCountryCode( String billingToken, String itemName, String accountName, String itemPrice, String finalPriceType, String gameId )
	{
		String deviceName = Build.BRAND + "_" + Build.MODEL;
		String languageCode = UjTools.LanguageCodeConverter( UjTools.GetSDKLanguage() );
		// Same layout as DoPurchase with gameId appended as an eleventh field.
		NetAgent.getInstance().sendRequest( NetworkDefine.AgentID.MarsAgent, 15, 
				new String[] { accountName, deviceName, billingToken, languageCode, "", "3", itemName, "0", itemPrice, finalPriceType, gameId  });
	}
	
	public static PribevanPlatform Instance()
	{
		// Created lazily on first call with no locking, so the first call should come from a
		// single thread.
		if( instance == null ) instance = new PribevanPlatform();
		
		return instance;
	}
	

	public static void StartUJWebExtend( String deviceId, String accountId, String userToken, String locale, String cs, String item_id, int url, String cs1)
	{
		String deviceName = Build.BRAND + "_" + Build.MODEL;
		//default language = device language
		if( locale == null || locale.equals("") ) locale = UjTools.LanguageCodeConverter( UjTools.GetSDKLanguage() );
		
		NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 15, 
				new String[] { deviceId, deviceName, accountId, locale, cs, userToken, item_id, url + "", "", "", cs1});
	}
	
	public static void StartUJWebWithCountryCode(String accountName, String accountId, String userToken, 
			String languageCode, String url, String itemId, String countryCode) {
		String deviceName = Build.BRAND + "_" + Build.MODEL;
		
		//default language = device language
		if( languageCode == null || languageCode.equals("") ) languageCode = UjTools.LanguageCodeConverter( UjTools.GetSDKLanguage() );
		
		// Eleven fields: slots 9 and 10 stay empty so that countryCode lands last.
		NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 15, 
				new String[] { accountName, deviceName, accountId, languageCode, url, userToken, itemId, "0", "", "", countryCode});
	}
	
	/**
	 * 取得UJ訂單列表
	 * @param UjAccountId
	 * @param billingToken
	 * @param billingSecret
	 * @return 0:呼叫成功，1:角色資料不完整，2:呼叫失敗
	 */
	public static int RequestUJOrderList( String UjAccountId, String billingToken, String billingSecret )
	{
		// Validation comes first, so an incomplete set returns 1 without sending anything.
		if( !checkRequiredInfo( UjAccountId, billingToken, billingSecret ) )
			return STATUS_PRIBEVAN_PLATFORM_MISS_SOME_CHARACTER_DATA;
		
		UjLog.LogDebug( "RequestUJOrderList" );

		// Only a -1 result counts as a send failure; any other value is reported as success.
		if( NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 12, 
				new String[] { UjAccountId, billingToken, billingSecret } ) == -1 )
			return STATUS_PRIBEVAN_PLATFORM_SEND_REQUEST_ERROR;
		
		return STATUS_PRIBEVAN_PLATFORM_SUCCESS;
	}
	
	/**
	 * Accepts either all three values empty or all three non-empty, e.g. ("id", "tok", "") is
	 * rejected; arguments must be non-null because equals is called on each.
	 */
	private static boolean checkRequiredInfo( String billingAccountId, String billingToken, String billingSecret )
	{
		if( billingAccountId.equals("") && billingToken.equals("") && billingSecret.equals("") ) return true;
		else if( !billingAccountId.equals("") && !billingToken.equals("") && !billingSecret.equals("") ) return true;
		else
		{
			UjLog.LogWarn( "miss some character info" );
			return false;
		}
	}

	@Override
	protected boolean DoLogin(Object[] params)
	{
		UjLog.LogInfo( "PribevanPlatform : do login" );
		
		return true;
	}

	@Override
	protected boolean DoInitialize(Object[] params)
	{
		UjLog.LogInfo( "PribevanPlatform : do init" );
		
		return true;
	}

	public void DoMessageProcess(String messageID, String[] resultJsonData)
	{
		try {
			Object[] methodParams = new Object[] { resultJsonData };
			// An unknown messageID yields null here and the resulting exception, like any thrown
			// by the handler, is caught and only printed.
			messageHandlers.get(messageID).invoke(Instance(), methodParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void MsgProcessUJOrderListCount(String[] jsonObj) {
		// The first element must be a numeric count, e.g. "3" triggers the callback while "0" does
		// nothing; a non-numeric value throws and is caught in DoMessageProcess.
		if (Integer.parseInt(jsonObj[0]) > 0) {
			if (Callback == null) {
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for PribevanPlatform.Callback doEventRequestGold");
			} else {
				Callback.doUJEventRequestGold(jsonObj);
			}
		}
	}	
}
