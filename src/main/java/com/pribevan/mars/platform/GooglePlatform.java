/*
 * Bridges the game to Google Play billing and sign-in. Public calls forward to
 * GooglePurchaseManager, OrderDispatcher, LoginMgr or a proxy login activity, and results come
 * back later as string-coded messages. The constructor maps each message code to a handler method
 * by reflection. DoMessageProcess looks up the code and invokes that handler on the shared
 * instance, which passes the String[] payload to the static Callback or logs an error when none is
 * set. Account details live in MarsPrefs, and a non-empty SysSettings value overrides them when
 * MarsDefine.USE_SYSTEM_DATA is on.
 */
package com.pribevan.mars.platform;

import android.content.Intent;

import com.android.billingclient.api.ProductDetails;
import com.pribevan.mars.GooglePlay.GoogleLoginProxyActivity;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.billing.GooglePurchaseManager;
import com.pribevan.mars.billing.OrderDispatcher;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.SysSettings;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.util.Normalizer;
import com.pribevan.mars.googlebilling.data.UJBillingProduct;
import com.pribevan.mars.net.NetAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlatform extends BasePlatform
{
	/**
	 * Singleton returned by Instance(). DoMessageProcess always invokes handlers on this object,
	 * whichever instance receives the call.
	 */
	private static GooglePlatform   instance 							   = null;

	/**
	 * Becomes true when an init-finished payload parses to 1. It is reset to false on any other
	 * init result and on an RSA key mismatch message.
	 */
	private boolean                 initFinished                           = false;
	/**
	 * Maps each message code to its handler Method and is filled once in the constructor. The
	 * synchronized wrapper serializes individual get and put calls.
	 */
	private Map<String, Method> 	messageHandlers                  	   = Collections.synchronizedMap(new HashMap<String, Method>());

	/**
	 * Codes are matched as exact strings against the map keys, so "1" and "01" differ. These
	 * fields are not final, so a value changed after construction no longer matches the key the
	 * map was built with.
	 */
	public static String GOOGLE_PLATFORM_INIT_FINISHED_MSG                 = "1";
	public static String GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG             = "2";
	public static String GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG               = "3";
	public static String GOOGLE_PLATFORM_PURCHASE_FAIL_MSG                 = "4";
	public static String GOOGLE_PLATFORM_GOOGLE_PLAY_SERVICE_NOT_SUPPORTED_MSG = "5";
	public static String GOOGLE_PLATFORM_MISS_GOOGLE_ACCOUNT_MSG           = "6";
	public static String GOOGLE_PLATFORM_GOOGLE_RSA_KEY_NOT_MATCH          = "7";
	public static String GOOGLE_PLATFORM_VERIFY_FAIL_MSG                   = "9";
	public static String GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST                = "10";
	public static String GOOGLE_PLATFORM_GOOGLE_PLAY_API_INIT_RESULT_MSG   = "11";
	public static String GOOGLE_LOGIN_SUCCESS_MSG                          = "12";
	public static String GOOGLE_LOGIN_FAIL_MSG                             = "13";
	public static String GOOGLE_LOGIN_CANCEL_MSG                           = "14";
	public static String GOOGLE_REVOKE_ACCESS_MSG                          = "15";
	public static String GOOGLE_PLATFORM_QUERY_INVENTORY_MSG               = "16";
	public static String GOOGLE_PLATFORM_GPP_SEND_ORDER_INFO               = "17";
	public static String GOOGLE_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT     = "18";
	public static String GOOGLE_PLATFORM_PURCHASE_UPDATED_MSG              = "19";

	/**
	 Implement this instance to get message and do something.<br>
	 **/
	public static MessageProcess Callback;

	/**
	 * Receives every platform event. Assign an implementation to Callback before results arrive:
	 * each MsgProcess handler checks Callback for null and, when it is unset, only logs an error
	 * and drops the event. Most methods get the raw String[] payload unchanged.
	 */
	public interface MessageProcess
	{
		public void doEventInitSucceeded(String[] resultInfo);
		public void doEventInitFailed(String[] resultInfo);
		public void doEventPurchaseSucceeded(String[] resultInfo);
		public void doEventPurchaseFailed(String[] resultInfo);
		public void doEventPurchaseUpdated(String[] resultInfo);
		public void doEventUserCanceled(String[] resultInfo);
		public void doEventRequestGold(String[] resultInfo);
		public void doEventVerifyFail(String[] resultInfo);
		public void doEventRSAKeyNotMatch(String[] resultInfo);
		public void doEventDeviceNotSupportGooglePlayService(String[] resultInfo);
		public void doEventMissGoogleAccount(String[] resultInfo);
		public void doEventGooglePlayApiConnected(String[] resultInfo);
		public void doEventGooglePlayApiConnectionSuspended(String[] resultInfo);
		public void doEventGooglePlayLoginSuccess(String[] resultInfo);
		public void doEventGooglePlayLoginFail(String[] resultInfo);
		public void doEventGooglePlayLoginCancel(String[] resultInfo);
		public void doEventGooglePlayRevokeAccess(String[] resultInfo);
		/**
		 * The only method that gets parsed data: the first payload entry as status, and the second
		 * entry decoded from a JSON array into products.
		 */
		public void doEventQueryInventory(String status, UJBillingProduct[] skuDetailJsonList);
		public void doEventGotGPPOrderInfo(String[] obfuscatedOrderJsonList);
		public void doEventHandleLostGold(String[] obfuscatedJsonList);
	}

	/**
	 * [Android only]Enable or disable Google Billing debug output.
	 *
	 * @param enable Might contain sensitive data.
	 */
	@SuppressWarnings("javadoc")
	public static void EnableBillingDebug(boolean enable) {
		GooglePurchaseManager.instance().setDebugEnabled(enable);
	}

	/**
	 * [Android only]Check if current billing log is enabled.
	 *
	 * @return The current log status.
	 */
	@SuppressWarnings("javadoc")
	public static boolean IsBillingDebugEnabled() {
		return GooglePurchaseManager.instance().isDebugEnabled();
	}

	/**
	 * [Android only]Query the in-app inventory from Google Play Store.
	 *
	 * @notify GOOGLE_PLATFORM_QUERY_INVENTORY_MSG
	 */
	@SuppressWarnings("javadoc")
	public void queryInventoryInApp() {
		// When inventory is not ready, the caller is told twice: a toast with the manager's last
		// error code, and a QUERY_INVENTORY message with payload {"67039", ""}. That empty second
		// entry makes MsgProcessQueryInventory deliver an empty product array.
		if(!GooglePurchaseManager.instance().isInventoryReady())
		{
			// The %S conversion upper-cases both the resource text and the error code before the
			// toast shows them.
			UjTools.SafeToast( String.format("%S [%S]", UjTools.GetStringResource("InitializeIAPBlock2"), GooglePurchaseManager.instance().getLastErrorCode()) );
			MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_QUERY_INVENTORY_MSG, new String[] { String.valueOf(67039), "" });
			return;
		}
		GooglePurchaseManager.instance().queryInventory();
	}

	/**
	 * [Android only]Re-query purchases from Google Play Store. Normally you do not need to invoke this method.
	 *
	 * @see {@link GooglePlatform#queryInventoryInApp()}
	 */
	@SuppressWarnings("javadoc")
	public void queryPurchases() {
		// Unlike queryInventoryInApp, a refused query here only shows a toast. No message is sent,
		// so Callback hears nothing about it.
		if(!GooglePurchaseManager.instance().canQueryPurchases())
		{
			UjTools.SafeToast( String.format("%S [%S]", UjTools.GetStringResource("InitializeIAPBlock2"), GooglePurchaseManager.instance().getLastErrorCode()) );
			return;
		}
		GooglePurchaseManager.instance().queryPurchases();
	}

	/**
	 * [Android only]Does nothing.
	 *
	 * @deprecated Use {@link GooglePlatform#queryPurchases()} instead.
	 * @see {@link GooglePlatform#queryInventoryInApp()}
	 * @see {@link GooglePlatform#queryPurchases()}
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public void RecheckProductList() {
		UjLog.LogWarn("This method is deprecated.");
	}

	/**
	 * [Android only]Request the order list.
	 */
	@SuppressWarnings("javadoc")
	public int RequestUJOrderList()
	{
		// Returns the manager's result code unchanged; this method sends no message of its own.
		return GooglePurchaseManager.instance().requestOrderList();
	}

	/**
	 * [Android only]Does nothing.
	 *
	 * @deprecated Use {@link #RequestUJOrderList()} instead.
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public void RequestUJOrderList(String param1, String param2, String param3)
	{
		UjLog.LogWarn("This method is deprecated.");
	}

	public GooglePlatform()
	{
		super(3);
		// All lookups share one try block. If any method is not found, the entries after it stay
		// unregistered, and their codes later reach DoMessageProcess with no handler.
		try
		{
			// getMethod finds only public methods. The last three lookups use getDeclaredMethod,
			// which finds a method declared directly in the runtime class, whatever its access.
			messageHandlers.put(GOOGLE_PLATFORM_INIT_FINISHED_MSG               , this.getClass().getMethod("MsgProcessInitFinished"                    , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG           , this.getClass().getMethod("MsgProcessPurchaseFinished"                , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG             , this.getClass().getMethod("MsgProcessCancelPurchase"                  , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_PURCHASE_FAIL_MSG               , this.getClass().getMethod("MsgProcessPurchaseFail"                    , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_GOOGLE_PLAY_SERVICE_NOT_SUPPORTED_MSG,this.getClass().getMethod("MsgProcessDeviceNotSupportGooglePlayService"  , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_MISS_GOOGLE_ACCOUNT_MSG         , this.getClass().getMethod("MsgProcessMissGoogleAccount"               , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_GOOGLE_RSA_KEY_NOT_MATCH        , this.getClass().getMethod("MsgProcessRSAKeyNotMatch"                  , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_VERIFY_FAIL_MSG                 , this.getClass().getMethod("MsgProcessVerifyFail"                      , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_SEND_UJ_ORDER_LIST              , this.getClass().getMethod("MsgProcessUJOrderListCount"                , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_GOOGLE_PLAY_API_INIT_RESULT_MSG , this.getClass().getMethod("MsgProcessGooglePlayApiInitResult"         , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_LOGIN_SUCCESS_MSG                        , this.getClass().getMethod("MsgProcessLoginSuccess"                    , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_LOGIN_FAIL_MSG                           , this.getClass().getMethod("MsgProcessLoginFail"                       , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_LOGIN_CANCEL_MSG                         , this.getClass().getMethod("MsgProcessLoginCancel"                     , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_REVOKE_ACCESS_MSG                        , this.getClass().getMethod("MsgProcessRevokeAccess"                    , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_QUERY_INVENTORY_MSG             , this.getClass().getMethod("MsgProcessQueryInventory"                  , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_GPP_SEND_ORDER_INFO             , this.getClass().getDeclaredMethod("MsgProcessSendGPPOrderInfo"        , new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_CREATE_HANDLE_LOST_GOLD_EVENT   , this.getClass().getDeclaredMethod("MsgProcessCreateHandleLostGoldEvent", new Class[] {String[].class} ));
			messageHandlers.put(GOOGLE_PLATFORM_PURCHASE_UPDATED_MSG            , this.getClass().getDeclaredMethod("MsgProcessPurchaseUpdated"         , new Class[] {String[].class} ));
		}
		catch(NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}

	/**
	Get the instance of GooglePlatform;
	**/
	public static GooglePlatform Instance()
	{
		// Created on the first call without locking; every later call returns the same object.
		if(instance == null)
		{
			instance = new GooglePlatform();
		}
		return instance;
	}

	/**
	 * [Android only]Does nothing.
	 * @deprecated
	 * @param key RSA public key.
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public static void InitGoogleIAB(String key)
	{
		UjLog.LogWarn("This method is deprecated.");
	}

	/**
	 * [Android only]Initialize the in-app billing.
	 *
	 * @param key                       RSA public key.
	 * @param userId                    User ID.
	 * @param marketPlaceId             Market place id.
	 * @param appVersionCode            App version code.
	 * @param googleProductCountryCode  Target product country code.
	 * @return                          The result code of the initialization.
	 */
	@SuppressWarnings("javadoc")
	public int InitGoogleIABWithCountryCode(String key, String userId, String marketPlaceId, String appVersionCode, String googleProductCountryCode)
	{
		try {
			// The country code passes through Normalizer.normalize first, so the manager never
			// sees the raw value.
			int result = GooglePurchaseManager.instance().initialize(key, userId, marketPlaceId, appVersionCode, Normalizer.normalize(googleProductCountryCode));
			// 41009 is also accepted as a non-failure result
			if (result != 0 && result != 41009) {
				// Any other nonzero result shows a toast and sends an init-finished message with
				// payload "0", which MsgProcessInitFinished would treat as failure because it is
				// not 1. The result is still returned. For example, result 12 shows the
				// upper-cased resource text followed by " - [12]".
				UjTools.SafeToast(String.format("%S - [%S]",
						UjTools.GetStringResource("InitializeIAPFail"),
						String.valueOf(result)));
				MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
			}
			return result;
		} catch (Exception e) {
			// An exception from initialize or from Normalizer lands here. It shows a toast without
			// a code, sends the same "0" init-finished message, then falls through to the fixed
			// return below.
			UjTools.SafeToast(UjTools.GetStringResource("InitializeIAPFail"));
			UjLog.LogWarn(e.getMessage());
			MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
		}
		// Reached only after an exception, because the try returns on every normal path.
		return 67001;
	}

	/**
	 * [Android only]Initialize the in-app billing.
	 *
	 * @notify GOOGLE_PLATFORM_INIT_FINISHED_MSG
	 * @param key           RSA public key.
	 * @param userId        User ID.
	 * @param marketPlaceId Market place id.
	 * @param appVersionCode
	 *                      App version code.
	 * @param iabTypeOrApiDomain
	 *                      Passed on to the billing initialization.
	 * @return              The result code of the initialization.
	 */
	@SuppressWarnings("javadoc")
	public int InitGoogleIAB(String key, String userId, String marketPlaceId, String appVersionCode, int iabTypeOrApiDomain)
	{
		try {
			// Same flow as InitGoogleIABWithCountryCode, except the int goes straight to the
			// manager's int overload without normalizing.
			int result = GooglePurchaseManager.instance().initialize(key, userId, marketPlaceId, appVersionCode, iabTypeOrApiDomain);
			// 41009 is also accepted as a non-failure result
			if (result != 0 && result != 41009) {
				UjTools.SafeToast(String.format("%S - [%S]",
						UjTools.GetStringResource("InitializeIAPFail"),
						String.valueOf(result)));
				MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
			}
			return result;
		} catch (Exception e) {
			UjTools.SafeToast(UjTools.GetStringResource("InitializeIAPFail"));
			UjLog.LogWarn(e.getMessage());
			MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
		}
		return 67001;
	}

	/**
	 * [Android only]Initialize the in-app billing with 0 as the last argument.
	 *
	 * @see #InitGoogleIAB(String, String, String, String, int)
	 */
	@SuppressWarnings("javadoc")
	public int InitGoogleIAB(String key, String userId, String marketPlaceId, String appVersionCode)
	{
		// Uses 0 for iabTypeOrApiDomain, so failure toasts, messages and return codes are those of
		// the five-argument form.
		return InitGoogleIAB(key, userId, marketPlaceId, appVersionCode, 0);
	}

	/**
	 * [Android only]Does nothing.
	 *
	 * @deprecated
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public void DoPurchase(final String productID,
			final String itemName,
			final String goldNumber,
			final String price,
			final String externalGoldNumber)
	{
		UjLog.LogWarn("This method is deprecated.");
	}

	/**
	 * [Android only]Create an order and start the purchase.
	 *
	 * @param productID The product id.
	 * @param accountID The account id.
	 * @return          The result code; 0 on success.
	 */
	@SuppressWarnings("javadoc")
	public int DoPurchase(final String productID, String accountID)
	{
		UjLog.LogInfo("request uj order id");
		
		// A nonzero code from the manager means the purchase did not start. The caller gets the
		// code back, and a purchase-fail message carries the same code; for example, result 5
		// gives payload {"5"}.
		int result = GooglePurchaseManager.instance().purchase(productID, accountID);
		if (result != 0) {
			// "%S%S" joins the resource text and the code with no separator and upper-cases both.
			UjTools.SafeToast(String.format("%S%S",	UjTools.GetStringResource("PurchaseFail"), String.valueOf(result)));
	
			MarsMain.Instance().SendMessage("2", GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, new String[] { String.valueOf(result) });
		}
		return result;
	}

	/**
	 * [Android only]Do platform login.
	 *
	 * @return {@code false} if the network is not connected.
	 */
	@Override
	protected boolean DoLogin(Object[] args)
	{
		UjLog.LogInfo("GooglePlatform : do init");
		// When offline, returns false without opening the login activity.
		if (NetAgent.getInstance().isConnected() == false) {
			return false;
		}
		
		// Login runs in a separate activity, so true only means it was launched. The outcome comes
		// later through the login message handlers.
		LoginGooglePlay();
		
		return true;
	}
	
	@Override
	protected boolean DoInitialize(Object[] args)
	{
		UjLog.LogInfo("GooglePlatform : do init");
		
		// Always succeeds and sets nothing up; billing is started separately through
		// InitGoogleIAB.
		return true;
	}

	public void DoMessageProcess(String messageType, String[] messageInfo)
	{
		try
		{
			// An unknown code returns null here, so the invoke below throws NullPointerException,
			// which the catch prints. An exception thrown inside a handler arrives wrapped in
			// InvocationTargetException and is printed the same way.
			Method func = messageHandlers.get(messageType);

			// The array is built by hand so that the String[] is passed as the single argument.
			// Passed directly to the varargs invoke, it would be spread into separate arguments.
			Object[] o = new Object[1];
			o[0] = messageInfo;
			func.invoke(Instance(),o);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing.
	 */
	public static void IncrementAchievements(String achievementCode,int number)
	{
	}

	/**
	 * Does nothing.
	 */
	public static void ShowArchievemet()
	{
	}

	/**
	 * Does nothing.
	 */ 
	public static void UnlockAchievement(String achievementCode,boolean immediate)
	{
	}

	/**
	 * [Android only]Query the sku currency.
	 *
	 * @param productId A productId is a Google Play Store product id.
	 * @return the currency code, or "-1" if unavailable.
	 * @see {@link com.android.billingclient.api.ProductDetails#getOneTimePurchaseOfferDetails()}
	 * @see {@link com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails#getPriceCurrencyCode()}
	 */
	public static String GetSkuCurrency(String productId) {
		// A missing product, or a product with no one-time offer such as a subscription, gives
		// "-1".
		ProductDetails skuDetails = GooglePurchaseManager.instance().getProductDetails(productId);
		return skuDetails != null && skuDetails.getOneTimePurchaseOfferDetails() != null ? skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode() : "-1";
	}

	/**
	 * [Android only]Query the sku formatted price.
	 *
	 * @param productId A productId is a Google Play Store product id.
	 * @return The formatted price, or "-1" if unavailable.
	 * @see {@link com.android.billingclient.api.ProductDetails#getOneTimePurchaseOfferDetails()}
	 * @see {@link com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails#getFormattedPrice()}
	 */
	public static String GetSkuFormatPrice(String productId) {
		// Uses the same "-1" rule as GetSkuCurrency when details or the one-time offer are absent.
		ProductDetails skuDetails = GooglePurchaseManager.instance().getProductDetails(productId);
		return skuDetails != null && skuDetails.getOneTimePurchaseOfferDetails() != null ? skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() : "-1";
	}

	/**
	 * [Android only]Query the sku price in currency units.
	 *
	 * @param productId A productId is a Google Play Store product id.
	 * @return The price charged by Google Play Store, or "-1" if unavailable.
	 * @see {@link com.android.billingclient.api.ProductDetails#getOneTimePurchaseOfferDetails()}
	 * @see {@link com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails#getPriceAmountMicros()}
	 */
	public static String GetSkuPrice(String productId) {
		// The result is the String form of a double, so the "-1" sentinel is a string as well.
		ProductDetails skuDetails = GooglePurchaseManager.instance().getProductDetails(productId);
		// Micros are divided as a double. For example, 1990000 micros is returned as "1.99", and
		// 4500000000 micros as "4500.0".
		return skuDetails != null && skuDetails.getOneTimePurchaseOfferDetails() != null ? String.valueOf(skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1E6) : "-1";
	}

	/**
	 * [Android only]Query the sku price in micro-units.
	 *
	 * @param productId A productId is a Google Play Store product id.
	 * @return The price charged by Google Play Store, or -1 if unavailable.
	 * @see {@link com.android.billingclient.api.ProductDetails#getOneTimePurchaseOfferDetails()}
	 * @see {@link com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails#getPriceAmountMicros()}
	 */
	public static long GetSkuPriceAmountMicros(String productId) {
		ProductDetails skuDetails = GooglePurchaseManager.instance().getProductDetails(productId);
		// Returns the long -1 rather than a string, so a real price of 0 micros stays distinct
		// from unavailable.
		return skuDetails != null && skuDetails.getOneTimePurchaseOfferDetails() != null ? skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() : -1;
	}

	/**
	 * [Android only]Claim all orders.
	 */
	public static void GPPClaimAllOrder() {
		// Claiming is handled entirely by OrderDispatcher; no message is sent from here.
		OrderDispatcher.getInstance().claimAll();
	}

	/**
	 * [Android only]Claim the given order.
	 */
	public static void GPPClaimOrder(String[] params) {
		OrderDispatcher.getInstance().claimOrder(params);
	}

	/**
	 *
	 * @return bind google account uid
	 */
	public static String GetBindGoogleUID(){
		// Starts as "", which is also the result if the first getString throws because "_GO_" is
		// missing.
		String bindGoogleAccountUID = "";
		try {
			// getString throws JSONException for a missing key, which skips the system fallback
			// entirely.
			bindGoogleAccountUID = LoginMgr.Instance().GetBindPlatformList().getString("_GO_");
			// new JSONObject().toString() is "{}", so a stored empty object counts as unbound,
			// just like "". Only then, and only if CheckUseSysAccount is true, is the system bind
			// list read. If that read throws, the primary value "{}" or "" is returned.
			if(bindGoogleAccountUID.equals(new JSONObject().toString()) || bindGoogleAccountUID.equals(""))
			{
				if(LoginMgr.Instance().CheckUseSysAccount())
				{
					return LoginMgr.Instance().GetSysBindPlatformList().getString("_GO_");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bindGoogleAccountUID;
	}

	/**
	 *
	 * @return whether a google account is bound
	 */
	public static boolean IsBindGoogle(){
		// Checks only that the key exists, so a "_GO_" entry holding "" or "{}" counts as bound
		// here, while GetBindGoogleUID treats it as empty. The system bind list is not consulted.
		return LoginMgr.Instance().GetBindPlatformList().has("_GO_");
	}

	public static void SetGoogleAccountType(String key)
	{
		// Writes only the app preference; GetGoogleAccountType may still return the system value
		// in its place.
		MarsPrefs.Instance().setString("Google_Type", key);
	}
	
	public static String GetGoogleAccountType()
	{
		// The preference defaults to "". With USE_SYSTEM_DATA on, a non-empty system value wins:
		// preference "A" with system "B" returns "B", and system "" returns "A".
		String googleType = MarsPrefs.Instance().getString("Google_Type","");
		if (MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountType().equals("")) {
			googleType = GetSysGoogleAccountType();
		}
		return googleType;
	}

	public static void SetGoogleAccountUID(String key)
	{
		// Like the other setters here, writes MarsPrefs only; SysSettings is changed through the
		// SetSys methods.
		MarsPrefs.Instance().setString("Google_Uid", key);
	}

	public static String GetGoogleAccountUID()
	{
		// Same precedence as GetGoogleAccountType: a non-empty system UID overrides the preference
		// when USE_SYSTEM_DATA is on.
		String googleUid = MarsPrefs.Instance().getString("Google_Uid","");
		if (MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountUID().equals("")) {
			googleUid = GetSysGoogleAccountUID();
		}
		return googleUid;
	}

	public static void SetGoogleAccountEmail(String key)
	{
		MarsPrefs.Instance().setString("Google_Email", key);
	}

	public static String GetGoogleAccountEmail()
	{
		// Same precedence rule, applied to the email.
		String googleEmail = MarsPrefs.Instance().getString("Google_Email","");
		if (MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountEmail().equals("")) {
			googleEmail = GetSysGoogleAccountEmail();
		}
		return googleEmail;
	}

	public static void SetGoogleAccountDisplayName(String key)
	{
		MarsPrefs.Instance().setString("Google_Display_Name", key);
	}

	public static String GetGoogleAccountDisplayName()
	{
		// Same precedence rule, applied to the display name.
		String googleDisplayName = MarsPrefs.Instance().getString("Google_Display_Name","");
		if (MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountDisplayName().equals("")) {
			googleDisplayName = GetSysGoogleAccountDisplayName();
		}
		return googleDisplayName;
	}

	public static void SetGoogleAccountPhotoUri(String key)
	{
		MarsPrefs.Instance().setString("Google_Photo_Uri", key);
	}

	public static String GetGoogleAccountPhotoUri()
	{
		// Same precedence rule, applied to the photo URI.
		String googlePhotoUri = MarsPrefs.Instance().getString("Google_Photo_Uri","");
		if (MarsDefine.USE_SYSTEM_DATA && !GetSysGoogleAccountPhotoUri().equals("")) {
			googlePhotoUri = GetSysGoogleAccountPhotoUri();
		}
		return googlePhotoUri;
	}

	public static void SetSysGoogleAccountType(String key)
	{
		// System copies are stored in SysSettings under SYS_-prefixed keys, separate from the
		// MarsPrefs keys above.
		SysSettings.Instance().setString("SYS_Google_Type", key);
	}

	public static String GetSysGoogleAccountType()
	{
		return SysSettings.Instance().getString("SYS_Google_Type");
	}

	public static void SetSysGoogleAccountUID(String key)
	{
		SysSettings.Instance().setString("SYS_Google_Uid", key);
	}

	public static String GetSysGoogleAccountUID()
	{
		return SysSettings.Instance().getString("SYS_Google_Uid");
	}

	public static void SetSysGoogleAccountEmail(String key)
	{
		SysSettings.Instance().setString("SYS_Google_Email", key);
	}

	public static String GetSysGoogleAccountEmail()
	{
		return SysSettings.Instance().getString("SYS_Google_Email");
	}

	public static void SetSysGoogleAccountDisplayName(String key)
	{
		SysSettings.Instance().setString("SYS_Google_Display_Name", key);
	}

	public static String GetSysGoogleAccountDisplayName()
	{
		return SysSettings.Instance().getString("SYS_Google_Display_Name");
	}

	public static void SetSysGoogleAccountPhotoUri(String key)
	{
		SysSettings.Instance().setString("SYS_Google_Photo_Uri", key);
	}

	public static String GetSysGoogleAccountPhotoUri()
	{
		return SysSettings.Instance().getString("SYS_Google_Photo_Uri");
	}

	public static void InitGooglePlayApi()
	{
		
	}


	/**
	Log-in to google play api </br>
	**/
	public static void LoginGooglePlay()
	{
		// The three sign-in entry points differ only in the "action" extra given to
		// GoogleLoginProxyActivity: "Login", "RevokeAccess" or "Logout". The intent is built with
		// GetContext but started from GetActivity.
		Intent intent = new Intent(MarsMain.Instance().GetContext(),GoogleLoginProxyActivity.class);
		intent.putExtra("action","Login");
		MarsMain.Instance().GetActivity().startActivity(intent);
	}

	/**
	Access revocation of google play api </br>
	**/
	public static void RevokeAccess()
	{
		// Logged at error level even on a normal call.
		UjLog.LogErr("Googleplay RevokeAccess");
		Intent intent = new Intent(MarsMain.Instance().GetContext(),GoogleLoginProxyActivity.class);
		intent.putExtra("action","RevokeAccess");
		MarsMain.Instance().GetActivity().startActivity(intent);
	}

	/**
	Log-out to google play api </br>
	**/
	public static void SignOut()
	{
		UjLog.LogErr("Googleplay SignOut");
		Intent intent = new Intent(MarsMain.Instance().GetContext(),GoogleLoginProxyActivity.class);
		intent.putExtra("action","Logout");
		MarsMain.Instance().GetActivity().startActivity(intent);
	}

	public static void ConsumeAllForTest()
	{
	}

	//--------------------- [MessageHandler] -------------------------
	public void MsgProcessInitFinished(String[] initInfo)
	{
		// Entry 0 must parse as an integer; 1 means success and any other number means failure. A
		// non-numeric or missing entry throws before initFinished changes or any callback runs.
		if(Integer.parseInt(initInfo[0]) == 1)
		{
			initFinished = true;

			if(Callback == null)
			{
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventInitSucceeded");
			}
			else
			{
				Callback.doEventInitSucceeded(initInfo);
			}
		}
		else
		{
			initFinished = false;

			if(Callback == null)
			{
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventInitFailed");
			}
			else
			{
				Callback.doEventInitFailed(initInfo);
			}
		}
	}
	

	
	/**
	 * Forwards the payload unchanged.
	 */
	public void MsgProcessPurchaseFinished(String[] purchaseInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventPurchaseSucceeded");
		}
		else
		{
			Callback.doEventPurchaseSucceeded(purchaseInfo);
		}
	}

	/**
	 * Registered with getDeclaredMethod, and it forwards the payload unchanged.
	 */
	public void MsgProcessPurchaseUpdated(String[] purchaseInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventPurchaseUpdated");
		}
		else
		{
			Callback.doEventPurchaseUpdated(purchaseInfo);
		}
	}

	public void MsgProcessCancelPurchase(String[] purchaseInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventUserCanceled");
		}
		else
		{
			Callback.doEventUserCanceled(purchaseInfo);
		}
	}
	

	public void MsgProcessPurchaseFail(String[] purchaseInfo)
	{
		// A non-numeric or missing first entry throws here, before the callback is reached.
		Integer.parseInt(purchaseInfo[0]);

		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventPurchaseFailed");
		}
		else
		{
			Callback.doEventPurchaseFailed(purchaseInfo);
		}
		
	}

	public void MsgProcessDeviceNotSupportGooglePlayService(String[] purchaseInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventDeviceNotSupportGooglePlayService");
		}
		else
		{
			Callback.doEventDeviceNotSupportGooglePlayService(purchaseInfo);
		}
	}

	public void MsgProcessMissGoogleAccount(String[] purchaseInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventMissGoogleAccount");
		}
		else
		{
			Callback.doEventMissGoogleAccount(purchaseInfo);
		}
	}
	
	public void MsgProcessUJOrderListCount(String[] resultInfo)
	{
		// Entry 0 is the order count. The callback fires only for a count above zero, so "0" or a
		// negative count is dropped silently, and a non-numeric entry throws.
		int orderListCount = Integer.parseInt(resultInfo[0]);
		if(orderListCount > 0)
		{

			if(Callback == null)
			{
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventRequestGold");
			}
			else
			{
				Callback.doEventRequestGold(resultInfo);
			}
		}
	}

	public void MsgProcessVerifyFail(String[] purchaseVerifyInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventVerifyFail");
		}
		else
		{
			Callback.doEventVerifyFail(purchaseVerifyInfo);
		}
	}
	
	public void MsgProcessRSAKeyNotMatch(String[] initInfo)
	{
		// Clears initFinished before notifying, so a key mismatch leaves the platform in the same
		// state as a failed init.
		initFinished = false;
		
		UjLog.LogErr("Google RSA Key is not match between server and client.");

		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventRSAKeyNotMatch");
		}
		else
		{
			Callback.doEventRSAKeyNotMatch(initInfo);
		}
	}

	public void MsgProcessGooglePlayApiInitResult(String[] apiInitResult)
	{
		// Same parse rule as init: 1 maps to connected, and any other integer maps to connection
		// suspended.
		if(Integer.parseInt(apiInitResult[0]) == 1 )
		{

			if(Callback == null)
			{
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayApiConnected");
			}
			else
			{
				Callback.doEventGooglePlayApiConnected(apiInitResult);
			}
		}
		else
		{

			if(Callback == null)
			{
				UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayApiConnectionSuspended");
			}
			else
			{
				Callback.doEventGooglePlayApiConnectionSuspended(apiInitResult);
			}
		}
	}

	public void MsgProcessLoginSuccess(String[] loginInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayLoginSuccess");
		}
		else
		{
			Callback.doEventGooglePlayLoginSuccess(loginInfo);
		}
	}

	public void MsgProcessLoginFail(String[] loginInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayLoginFail");
		}
		else
		{
			Callback.doEventGooglePlayLoginFail(loginInfo);
		}
	}

	public void MsgProcessLoginCancel(String[] loginInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayLoginCancel");
		}
		else
		{
			Callback.doEventGooglePlayLoginCancel(loginInfo);
		}
	}

	/**
	 * Notify SDK user of the revoke access result.
	 */
	public void MsgProcessRevokeAccess(String[] loginInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGooglePlayRevokeAccess");
		}
		else
		{
			Callback.doEventGooglePlayRevokeAccess(loginInfo);
		}
	}

	/**
	 * Callback SDK user the result of the inventory query.
	 */
	public void MsgProcessQueryInventory(String[] queryInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback MsgProcessQueryInventory");
		}
		else
		{
			try {
				// The status entry is passed to the callback as the string received, without
				// parsing.
				final String status = queryInfo[0];
				List<UJBillingProduct> detailList = new ArrayList<UJBillingProduct>();
				// A missing or empty second entry gives an empty product array rather than null.
				// For example, {"67039", ""} from queryInventoryInApp yields status "67039" and
				// zero products.
				if (queryInfo.length > 1 && !queryInfo[1].isEmpty()) {
					JSONArray detailJsonArray = new JSONArray(queryInfo[1]);
					for(int i=0; i<detailJsonArray.length(); i++) {
						// optString gives each element's string form, and UJBillingProduct parses
						// it.
						detailList.add(new UJBillingProduct(detailJsonArray.optString(i)));
					}
				}
				Callback.doEventQueryInventory(status, detailList.toArray(new UJBillingProduct[0]));
			} catch (Exception e) {
				// Any failure while parsing the array or a product skips the callback entirely, so
				// a partial list is never delivered.
				e.printStackTrace();
			}
		}
	}


	/**
	 * Registered with getDeclaredMethod, and it forwards the payload unchanged.
	 */
	public void MsgProcessSendGPPOrderInfo(String[] orderInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventGotGPPOrderInfo");
		}
		else
		{
			Callback.doEventGotGPPOrderInfo(orderInfo);
		}
	}

	public void MsgProcessCreateHandleLostGoldEvent(String[] obfuscatedOrderInfo)
	{
		if(Callback == null)
		{
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for GooglePlatform.Callback doEventHandleLostGold");
			// Without a callback this event also shows a toast, the resource text followed
			// directly by "67041"; the other handlers here only log.
			UjTools.SafeToast(UjTools.GetStringResource("CreateOrderFail")+ "67041");
		}
		else
		{
			Callback.doEventHandleLostGold(obfuscatedOrderInfo);
		}
	}
}
