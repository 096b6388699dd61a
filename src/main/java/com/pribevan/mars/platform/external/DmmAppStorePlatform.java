/*
 * Integrates a DMM app store as platform 26: the host first calls InitDmmGameStore and
 * InitDmmBilling to store app and billing settings, then logs in, creates orders or requests the
 * order list. Order creation checks that state, builds a JSON description of the item and hands it
 * to sendOrderRequest, and results are posted through MarsMain as create-order messages with
 * platform ID 26. dispatchMessage maps each message ID to a handler through a reflection map built
 * in the constructor, and the handlers forward mode and data to the static Callback, which must be
 * set or the event is only logged.
 */
package com.pribevan.mars.platform.external;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.platform.BasePlatform;
import com.pribevan.mars.platform.PlatformMgr;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DMM 套件
 *
 */
public class DmmAppStorePlatform extends BasePlatform {
	/**
	 * Receives every result as a mode code plus the raw string array from the message.
	 */
	public interface MessageProcess {
		void doEventInitResult(int mode, String[] jsonObj);

		void doEvenCreateOrder(int mode, String[] jsonObj);

		void doEventRequestGold(int mode, String[] jsonObj);

		void doEventHandleLostGold(int mode, String orderIds[]);
	}

	public static MessageProcess Callback;

	private static DmmAppStorePlatform instance;

	/**
	 * Starts empty and stays so until InitDmmGameStore succeeds; the billing fields stay null
	 * until InitDmmBilling.
	 */
	private String				dmmAppId	= "";
	private boolean				isAdult;
	private String				billingId;
	private String				billingToken;
	private String				billingSecret;

	public static String DMM_APP_STORE_PLATFORM_INIT_MSG = "1";
	public static String DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG = "2";
	public static String DMM_APP_STORE_PLATFORM_GET_UJ_ORDER_LIST = "3";

	/**
	 * Holds the item ID of the last CreateUJOrder call, the only value MsgProcessCreateOrder
	 * passes on when mode is 67041.
	 */
	private String pendingOrderId = "";

	private boolean				gameStoreInit	= false;
	private boolean				billingInited	= false;

	public DmmAppStorePlatform() {
		super(26);

		// Assigns the inherited messageMethods map before any handler is registered, so
		// dispatchMessage depends on this constructor having run.
		messageMethods = Collections.synchronizedMap(new HashMap<String, Method>());

		try {
			// Each handler must stay public and take exactly (int, String[]), or getMethod throws
			// and that message ID stays unmapped.
			messageMethods.put(DMM_APP_STORE_PLATFORM_INIT_MSG, getClass().getMethod("MsgProcessInitResult", new Class[] { Integer.TYPE, String[].class }));
			messageMethods.put(DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, getClass().getMethod("MsgProcessCreateOrder", new Class[] { Integer.TYPE, String[].class }));
			messageMethods.put(DMM_APP_STORE_PLATFORM_GET_UJ_ORDER_LIST, getClass().getMethod("MsgProcessUJOrderListCount", new Class[] { Integer.TYPE, String[].class }));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static DmmAppStorePlatform Instance() {
		if (instance == null) {
			instance = new DmmAppStorePlatform();
		}

		return instance;
	}
	
	/**
	 * 創建UJ訂單
	 * @param paymentId
	 * @param paymentItemId
	 * @param paymentItemQuantity 
	 * @param paymentItemUnitPrice
	 * @param serverInfo
	 * @return 0:呼叫成功，67001:尚未初始化，67026:計費參數有誤，67005:創建訂單失敗
	 */
	public int CreateUJOrder( String paymentId, String paymentItemId, int paymentItemQuantity, int paymentItemUnitPrice, String serverInfo )
	{
		//hold order id for handle lost gold event
		pendingOrderId = paymentItemId;
		int createUjOrderStatus = requestUjOrder(paymentId, paymentItemId, paymentItemQuantity, paymentItemUnitPrice, serverInfo );
		// A non-zero status is reported to listeners too; when sending fails, requestUjOrder has
		// already posted "1", so two create-order messages go out, "1" then "67005".
		if( createUjOrderStatus != 0 )
			MarsMain.Instance().SendMessageWithPlatformId(26, DmmAppStorePlatform.DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, new String[] { String.valueOf(createUjOrderStatus) });
		
		return createUjOrderStatus;
	}

	@Override
	protected boolean DoLogin(Object[] params) {
		if (!UjTools.CheckNetworkConnection())
			return false;
		// The first parameter is cast to String, so callers must pass the SNS info as a String.
		if (params.length < 1)
			return false;

		UjLog.LogInfo("DmmAppStorePlatform : do login");

		String snsInfo = (String) params[0];
		LoginMgr.Instance().RequestDispatcherSns(26, snsInfo);

		return true;
	}

	@Override
	protected boolean DoInitialize(Object[] params) {

		UjLog.LogInfo("DmmAppStorePlatform : do init");

		return true;
	}

	/**
	 * 初始化DMM遊戲商店SDK
	 * @param dmmAppId
	 * @param isAdult
	 * @return 0:初始化成功
	 */
	public int InitDmmGameStore(String dmmAppId, boolean isAdult) {
		// Only the first call stores the app ID and adult flag and posts the init message; later
		// calls change nothing yet still return 0.
		if (!gameStoreInit) {
			UjLog.LogDebug("Init DmmGameStore.");

			this.dmmAppId = dmmAppId;
			this.isAdult = isAdult;
			gameStoreInit = true;

			MarsMain.Instance().SendMessageWithPlatformId(26, DmmAppStorePlatform.DMM_APP_STORE_PLATFORM_INIT_MSG, new String[]{"0"});
		}

		return 0;
	}

	/**
	 * 初始化DMM計費系统參數
	 * 初始化DMM Billing System参数
	 * @param billingId
	 * @param billingToken
	 * @param billingSecret
	 * @return 0: 初始化成功
	 */
	public int InitDmmBilling(String billingId, String billingToken, String billingSecret) {
		// Unlike the game store init, this can be called again to replace the billing values.
		UjLog.LogDebug("Init DmmBilling.");

		this.billingId = billingId;
		this.billingToken = billingToken;
		this.billingSecret = billingSecret;
		billingInited = true;

		return 0;
	}

	/**
	 * 取得UJ訂單列表
	 * @return 67026:計費參數有誤，其餘為傳送結果
	 */
	public int RequestUJOrderList()
	{
		// Returns 67026 both before InitDmmBilling and when the values are only partly filled;
		// otherwise the caller gets sendRequest's result unchanged.
		if( !checkBillingInfo(billingId, billingToken, billingSecret) )
			return 67026;

		UjLog.LogDebug( "DmmAppStorePlatform-doRequestUJOrderList" );

		int result = NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, 12,
				new String[] { billingId, billingToken, billingSecret } );
		
		return result;
	}

	@Override
	protected void dispatchMessage(String messageID, int msgMode, String[] resultStrings) {
		try {
			Object[] methodParams = new Object[] { msgMode, resultStrings };
			// Handlers run on this instance; an unmapped messageID gives null and the exception is
			// caught and printed like any thrown by the handler.
			messageMethods.get(messageID).invoke(this, methodParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void MsgProcessInitResult(int mode, String[] jsonObj) {
		if (null == Callback)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for DmmAppStorePlatform.Callback doEventInitResult");
		else
			Callback.doEventInitResult(mode, jsonObj);
	}

	public void MsgProcessCreateOrder(int mode, String[] jsonObj) {
		if (null == Callback)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for DmmAppStorePlatform.Callback doEvenCreateOrder");
		else {
			// The pending item ID replaces the message data for this mode, so it reaches
			// doEventHandleLostGold rather than doEvenCreateOrder.
			if( mode == 67041 )
				Callback.doEventHandleLostGold(mode, new String[] { pendingOrderId });
			else
				Callback.doEvenCreateOrder(mode, jsonObj);
		}
	}
	
	public void MsgProcessUJOrderListCount(int mode, String[] jsonObj)
	{
		if( null == Callback )
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for DmmAppStorePlatform.Callback doEvenCreateOrder");
		else
			Callback.doEventRequestGold(mode, jsonObj);
	}

	public String get_dmmAppId() {
		return dmmAppId;
	}

	public boolean is_isInit() {
		// Warns on every call made before InitDmmGameStore, which also happens on each order or
		// login attempt that is refused.
		if (!gameStoreInit)
			UjLog.LogWarn("Lost dmm parameters, please set first. !!!");

		return gameStoreInit;
	}

	public boolean is_isInitBilling() {
		return billingInited;
	}

	private boolean checkBillingInfo(String billingAccountId, String billingToken, String billingSecret) {
		// Checking the flag first keeps the null fields from being dereferenced before
		// InitDmmBilling.
		if (!is_isInitBilling())
			return false;

		// Same all-empty or all-filled rule as the other platform, e.g. ("id", "", "") fails.
		if (billingAccountId.equals("") && billingToken.equals("") && billingSecret.equals(""))
			return true;
		else if (!billingAccountId.equals("") && !billingToken.equals("") && !billingSecret.equals(""))
			return true;
		else {
			UjLog.LogWarn("miss some character info");
			return false;
		}
	}
	
	/**
	 * 向UJ請求訂單
	 * @param paymentId
	 * @param paymentItemId
	 * @param paymentItemQuantity
	 * @param paymentItemUnitPrice
	 * @param serverInfomation
	 * @return 0:呼叫成功，67001:尚未初始化，67026:計費參數有誤，67005:創建訂單失敗
	 */
	private int requestUjOrder( String paymentId, String paymentItemId, int paymentItemQuantity, 
			int paymentItemUnitPrice , String serverInfomation) {

		// Checks run in order, so a missing game store init reports 67001 even when billing is
		// also incomplete.
		if (!is_isInit())
			return 67001;

		if (!checkBillingInfo(billingId, billingToken, billingSecret)) {
			return 67026;
		}

		UjLog.LogInfo("[DMM] request uj order id");

		try {
			JSONObject itemJson = new JSONObject();
			itemJson.put("id", paymentItemId);
			// Quantity and unit price are sent as strings, e.g. 2 and 120 become "2" and "120",
			// while isAdult stays a JSON boolean.
			itemJson.put("quantity", String.valueOf(paymentItemQuantity));
			itemJson.put("unit_price", String.valueOf(paymentItemUnitPrice));

			JSONObject ujOrderCreateInfoJson = new JSONObject();
			ujOrderCreateInfoJson.put("app_id", dmmAppId);
			ujOrderCreateInfoJson.put("paymentId", paymentId);
			ujOrderCreateInfoJson.put("isAdult", isAdult);
			ujOrderCreateInfoJson.put("item", itemJson);

			// The second argument is 13 for adult apps and 11 otherwise.
			int status = sendOrderRequest(paymentItemId, (isAdult ? 13 : 11),
																		billingId, billingToken, billingSecret,serverInfomation,ujOrderCreateInfoJson);
			if( status == -1 )
			{
				MarsMain.Instance().SendMessageWithPlatformId(26, DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, new String[] {"1"} );
				return 67005;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return 67005;
		} catch (RuntimeException excp) {
			excp.printStackTrace();
			return 67005;
		}
		
		return 0;
	}
	
	public int LoginByDmmAppStore(String appStoreInfo) {
		if( !is_isInit() ) return 67001;
		
		// Puts LoginMgr into non-UJ-UI mode 0 before the login is dispatched through PlatformMgr
		// for platform 26.
		LoginMgr.Instance().SetIsUJLoginUI(false);

		LoginMgr.Instance().SetRequestMode(0);

		PlatformMgr.Instance().Get(26).Login(new String[] { appStoreInfo });
		
		return 0;
	}

	@Override
	protected void onCreateOrderResult(int errorCodeValue, String orderId, String[] str) {
		UjLog.LogDebug("V_OnCreateUjOrder: " + errorCodeValue + ", " + orderId);
		
		if (errorCodeValue != 0) {
			// Code 67005 also logs an error, and every non-zero code except 67041 shows a toast
			// with the code appended.
			if (errorCodeValue == 67005) {
				UjLog.LogErr("STATUS_CREATE_UJ_ORDER_FAIL (code = " + errorCodeValue + ")");
			}

			if (errorCodeValue != 67041) {
				UjTools.SafeToast(UjTools.GetStringResource("CreateOrderFail") + errorCodeValue);
			}
			MarsMain.Instance().SendMessageWithPlatformId(26, DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, new String[] { String.valueOf(errorCodeValue) });
		}
		else
		{
			// Success posts two fields, "0" and the order ID, while failures post only the code.
			MarsMain.Instance().SendMessageWithPlatformId(26, DMM_APP_STORE_PLATFORM_CREATE_ORDER_MSG, new String[] { String.valueOf(errorCodeValue), orderId });
		}
	}
}
