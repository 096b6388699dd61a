/*
 * Connects a host game to the SDK's account, payment and analytics services through one shared
 * instance. The host calls init with its activity and a callback, then uses the start methods,
 * which open ESMainActivity for a result. The host forwards onActivityResult here, where the
 * returned user JSON is parsed, tokens are saved and the callback is told the outcome; an account
 * action or Google purchase left waiting for a login is then resumed. The signed-in user
 * (registerObj), the pending-action flags and the server config are shared by all methods. REST
 * calls run on the RxJava io scheduler and deliver results on the main thread; an
 * INVALID_ACCESS_TOKEN reply triggers refreshToken and then repeats the same request.
 */
package vn.pelsabex.sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vn.pelsabex.sdk.customviews.FloatingView;
import vn.pelsabex.sdk.customviews.NSDialogLoading;
import vn.pelsabex.sdk.login.ESMainActivity;
import vn.pelsabex.sdk.login.ESWebActivity;
import vn.pelsabex.sdk.login.MessagePopUp;
import vn.pelsabex.sdk.model.ESConfig;
import vn.pelsabex.sdk.model.PurchaseResponse;
import vn.pelsabex.sdk.model.Register;
import vn.pelsabex.sdk.model.User;
import vn.pelsabex.sdk.rest.RestAPI;
import vn.pelsabex.sdk.util.DebugLog;
import vn.pelsabex.sdk.util.GoogleBilling;
import vn.pelsabex.sdk.util.NSFacebookLogin;
import vn.pelsabex.sdk.util.NSGoogleLogin;
import vn.pelsabex.sdk.util.RESTCode;
import vn.pelsabex.sdk.util.SharePreferencesManager;
import vn.pelsabex.sdk.util.Utils;

/**
 * Implements GoogleBilling.BillingListener so the billing helper reports each finished or failed
 * Play purchase back through onSuccess and onFail.
 */
public class PelsaBexSDK implements GoogleBilling.BillingListener {
    /**
     * Request code for every ESMainActivity launch; onActivityResult reads login data only when
     * this code arrives with result code 22 or 23.
     */
    public static final  int    PELSABEX_SDK_REQUEST_CODE          = 11;
    /**
     * Request code for the web payment screen; only result code 168 under it carries the ITEM_ID
     * and ITEM_PRICE extras.
     */
    public static final  int    PELSABEX_SDK_WEB_PAYMENT_REQUEST_CODE          = 68;
    public static final  int    PELSABEX_SDK_WEB_PAYMENT_RESULT_CODE          = 168;
    public static final  int    PELSABEX_SDK_RESULT_CODE           = 22;
    /**
     * Login result whose user data is accepted and reported, but whose tokens are not saved; only
     * result code 22 stores the access and refresh tokens.
     */
    public static final  int    PELSABEX_SDK_UPGRADE_CONTINUE_RESULT_CODE = 23;
    /**
     * Value sent as the Accept header on the user-info, purchase and web-purchase calls.
     */
    public static final String Accept                           = "application/json";
    /**
     * Created by the first init call only; later init calls rebind it to the new activity and
     * callback.
     */
    private static       PelsaBexSDK instance;
    /**
     * Static pool shared by all instances; each initApplication call replaces it with a new
     * five-thread pool.
     */
    private static ScheduledExecutorService scheduleTaskExecutor;
    /**
     * The activity from the most recent init call; all SDK activities are started from it, so its
     * onActivityResult must forward here.
     */
    private Activity            activity;
    /**
     * The activity given when the instance was constructed; the floating button is attached to its
     * content view, and it backs getCurrentFragmentManager when the current activity is finishing.
     */
    private Activity            hostActivity;
    private Context             context;
    private PelsaBexCallback      pelsaBexCallback;
    FloatingView   floatingView;
    /**
     * Purchase context saved by the inAppBilling methods; onSuccess sends these values to the
     * server, and a login result reuses them to relaunch a waiting purchase.
     */
    private String serverId = "1", extraData = "", player_id = "";
    private Register       registerObj;
    /**
     * Set by startUpdateAccount before its token check, so a login finishing afterwards reopens
     * the update screen; cleared once a token is found.
     */
    private boolean updateAccountWait;
    /**
     * Same pattern as updateAccountWait, for startUpgradeAccount.
     */
    private boolean upgradeAccountWait;
    String device_id;
    String device_name;
    String verions_os;
    String verions_name;
    /**
     * Server settings; stays null until checkSessionUser loads them, and getConfig substitutes
     * defaults while it is null.
     */
    private ESConfig config;

    /**
     * initContext runs first because the AppsFlyer start call below reads this.activity;
     * initApplication runs next so the executor, preferences and REST client exist before later
     * code uses them.
     */
    private PelsaBexSDK(Activity activity, PelsaBexCallback pelsaBexCallback) {
        initContext(activity, pelsaBexCallback);
        hostActivity = activity;
        initApplication(activity);
        GoogleBilling.getInstance().init(activity);
        // Called a second time here with the application context, after initApplication already
        // initialized preferences with the activity.
        SharePreferencesManager.initializeInstance(activity.getApplicationContext());
        device_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        device_name = Build.MODEL;
        // If the package lookup fails, both version strings fall back to empty.
        try {
            verions_name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            verions_os = String.valueOf(Build.VERSION.RELEASE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            verions_name = "";
            verions_os = "";
        }

        NSGoogleLogin.init(activity.getString(R.string.gg_client_id));
        AppsFlyerLib.getInstance().start(this.activity);
        Log.e("GetDeviceId", device_id + "/" + device_name + "/" + verions_name + "/" + verions_os);
        // The deferred app link result is only logged.
        AppLinkData.fetchDeferredAppLinkData(activity,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        Log.d("PelsaBexSDK", "onDeferredAppLinkDataFetched ");
                    }
                });

    }

    /**
     * Method to return single instance of this class
     */
    public static PelsaBexSDK init(Activity activity, PelsaBexCallback pelsaBexCallback) {
        if (instance == null) {
            instance = new PelsaBexSDK(activity, pelsaBexCallback);
        } else {
            instance.initContext(activity, pelsaBexCallback);
        }
        return instance;
    }

    /**
     * Builds the scheduler, preferences and REST client, and registers AppsFlyer with its
     * developer key. The conversion and attribution listener only logs what it receives, and
     * AppsFlyer debug logging is turned on.
     */
    public static void initApplication(Context context) {
        scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
        Log.e("CHECK0", "scheduleTaskExecutor " + scheduleTaskExecutor);
        SharePreferencesManager.initializeInstance(context);
        RestAPI.init(context);
        AppsFlyerLib.getInstance().init(context.getString(R.string.app_flyer_dev_key), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet())
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        }, context);
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppLinkData.fetchDeferredAppLinkData(context,
                appLinkData -> {
                });
    }

    /**
     * Replaced by a new dialog each time showLoading(true) runs.
     */
    NSDialogLoading dialogLoading = new NSDialogLoading();

    MessagePopUp messagePopUp = new MessagePopUp();

    /**
     * Dismisses any visible popup first, so at most one popup from this field is on screen; a new
     * popup is created for each message, and any error while showing it is printed and ignored.
     */
    public void showPopUp(boolean show, String message) {
        try {
            if (messagePopUp != null && messagePopUp.isVisible()) {
                messagePopUp.dismiss();
            }
            if (show) {
                messagePopUp = new MessagePopUp();
                messagePopUp.setMessageAndAction(message, null);
                messagePopUp.show(getCurrentFragmentManager(), messagePopUp.getTag());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the SDK's own activity while it is open and not finishing, so dialogs appear above it;
     * otherwise the current activity, or hostActivity when the current one is finishing.
     */
    private FragmentManager getCurrentFragmentManager() {
        if (ESMainActivity.getInstance() != null && !ESMainActivity.getInstance().isFinishing()) {
            return ESMainActivity.getInstance().getFragmentManager();
        }
        return (activity.isFinishing() ? hostActivity : activity).getFragmentManager();
    }

    /**
     * Hiding dismisses the current dialog even when it is not visible. Showing dismisses a visible
     * dialog and then creates a new one, so repeated show calls never leave two dialogs on screen.
     * Both use state-loss-tolerant calls, and any error is printed and ignored.
     */
    public void showLoading(boolean isShow) {
        try {
            if (!isShow) {
                DebugLog.d("goo hide " + isShow + " " + dialogLoading.isAdded() + " " + dialogLoading.isVisible() + " " + dialogLoading.isRemoving());
                if (dialogLoading != null) {
                    DebugLog.d("goo hide2 " + isShow);
                    dialogLoading.dismissAllowingStateLoss();
                }
            } else {
                DebugLog.d("goo show " + isShow);
                if (dialogLoading != null && dialogLoading.isVisible()) {
                    dialogLoading.dismissAllowingStateLoss();
                }
                dialogLoading = new NSDialogLoading();
                dialogLoading.showAlowStateLoss(getCurrentFragmentManager(), dialogLoading.getTag());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The delay and the period both equal the configured overtime minutes; with 60, the popup
     * appears at 60, 120 and 180 minutes and so on until cancelSchedule runs. The period is fixed
     * when the task is scheduled, while the message reads getConfig again at each run.
     */
    private void scheduleOverTime() {
        // One timer at a time: each sign-in result schedules it again.
        cancelSchedule();
        final ESConfig config = getConfig();
        furture = scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // The task runs on a pool thread, so the popup is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPopUp(true,context.getString(R.string.overtime_notify,getConfig().getOvertimeConditionMinutes()));
                    }
                });
            }
        }, config.getOvertimeConditionMinutes(), config.getOvertimeConditionMinutes(), TimeUnit.MINUTES);

    }

    /**
     * Handle of the repeating overtime task; null until scheduleOverTime first runs.
     */
    private ScheduledFuture<?> furture;

    /**
     * cancel(true) may interrupt a running task; the handle is kept, and cancelling an
     * already-cancelled task has no effect.
     */
    private void cancelSchedule() {
        if (furture != null) {
            furture.cancel(true);
        }
    }

    /**
     * Method to return single instance of this class
     */
    public static PelsaBexSDK getInstance() {
        return instance;
    }

    /**
     * Initialize context for communication
     */
    private void initContext(Activity activity, PelsaBexCallback pelsaBexCallback) {
        this.context = activity;
        this.activity = activity;
        this.pelsaBexCallback = pelsaBexCallback;
    }

    /**
     * Sets the Google Play product ids and their types.
     */
    public void setProductItems(String[] items, String[] itemTypes) {
        List<String> inapp = new ArrayList<>();
        List<String> subs = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (itemTypes != null && i < itemTypes.length && "subs".equals(itemTypes[i])) {
                subs.add(items[i]);
            } else {
                inapp.add(items[i]);
            }
        }
        GoogleBilling.getInstance().setSkus(inapp.toArray(new String[0]), subs.toArray(new String[0]));
    }

    /**
     * Converts the numeric server ID to a string and delegates to the string overload.
     */
    public void inAppBilling(String sku, int serverId, String roleId, String extraData) {
        inAppBilling(sku, serverId + "", roleId, extraData);
    }

    /**
     * Without a token this only opens sign-in and returns; the purchase is not stored. With a
     * token it saves the purchase context, marks a Google purchase as pending and clears both
     * account-wait flags. A later successful login result then relaunches the purchase through the
     * four-string overload instead of resuming account screens.
     */
    public void inAppBillingWithSkuType(String sku, String skuType, String serverId, String roleId, String extraData) {
        String token = checkToken();
        if (token == null) return;
        this.serverId = serverId;
        this.extraData = extraData;
        this.player_id = roleId;
        productId = sku;
        ggPurchasing = true;
        updateAccountWait = upgradeAccountWait = false;
        showLoading(true);
        GoogleBilling.getInstance().launchBillingFlowWithSkuType(sku, skuType, roleId, serverId, extraData, this);
    }

    /**
     * Same steps as inAppBillingWithSkuType, but launches the flow without a SKU type.
     */
    public void inAppBilling(String sku, String serverId, String roleId, String extraData) {
        String token = checkToken();
        if (token == null) return;
        this.serverId = serverId;
        this.extraData = extraData;
        this.player_id = roleId;
        productId = sku;
        ggPurchasing = true;
        updateAccountWait = upgradeAccountWait = false;
        showLoading(true);
        GoogleBilling.getInstance().launchBillingFlow(sku, roleId, serverId, extraData, this);
    }

    /**
     * Same as inAppBillingWithSkuType, with the type passed last.
     */
    public void inAppBilling(String sku, String serverId, String roleId, String extraData, String type) {
        String token = checkToken();
        if (token == null) return;
        this.serverId = serverId;
        this.extraData = extraData;
        this.player_id = roleId;
        productId = sku;
        ggPurchasing = true;
        updateAccountWait = upgradeAccountWait = false;
        showLoading(true);
        GoogleBilling.getInstance().launchBillingFlowWithSkuType(sku, type, roleId, serverId, extraData, this);
    }

    /**
     * True while a Google purchase started with a valid token is pending; startSignin,
     * startInGameMain, the account starters and logout reset it.
     */
    boolean ggPurchasing = false;

    /**
     * The floating button is shown only once registerObj holds a user.
     */
    private void showFloatingViewIfNeed() {
        if (registerObj != null && registerObj.getData() != null && registerObj.getData().getUser() != null) {
            showFloatingView();
        }
    }

    /**
     * Method for handling actions based on activity result
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", requestCode + "/" + resultCode + "/ d\u00e2t " + data);
        showLoading(false);
        if (data == null) {
            showFloatingViewIfNeed();
            return;
        }
        if (requestCode == PELSABEX_SDK_REQUEST_CODE && (resultCode == PELSABEX_SDK_UPGRADE_CONTINUE_RESULT_CODE || resultCode == PELSABEX_SDK_RESULT_CODE)) {
            String dataResult = data.getStringExtra("data_user");
            showLoading(false);
            if (dataResult == null) {
                if (pelsaBexCallback != null) {
                    pelsaBexCallback.onLoginFailure("", -1);
                }
                return;
            }
            Log.i("Data user result", "length " + dataResult.length());
            Register registerResult = Register.fromJson(dataResult);
            if (registerResult.getCode() != RESTCode.SUCCESS) {
                Toast.makeText(context, registerResult.getMessage(), Toast.LENGTH_SHORT).show();
                pelsaBexCallback.onLoginFailure(registerResult.getMessage(), registerResult.getCode());
            } else {
                registerObj = registerResult;
                // Only result code 22 saves the tokens and user; result code 23 keeps the
                // previously stored tokens.
                if (resultCode == PELSABEX_SDK_RESULT_CODE) {
                    Utils.setAccess_token(registerResult.getData().getAuth().getAccess_token());
                    Utils.setRefresh_token(registerResult.getData().getAuth().getRefresh_token());
                    Utils.setUser(registerResult);
                }
                showLoading(false);
                if (pelsaBexCallback != null) {
                    pelsaBexCallback.onLoginSuccess(Utils.getAccess_token(), registerResult.getCode(), registerResult.getData().getUser());
                    // The overtime timer starts only when the user's own rule says so for the
                    // current or default config.
                    if (registerResult.getData().getUser().needOverTimeNotify(getConfig())) {
                        scheduleOverTime();
                    }
                    // inAppBilling sets ggPurchasing to true again when a token exists, so
                    // clearing it after the call keeps the next login result from relaunching the
                    // same purchase.
                    if (ggPurchasing) {
                        inAppBilling(productId, serverId, player_id, extraData);
                        ggPurchasing = false;
                    }
                    // Each starter clears both wait flags once a token is found, so each waiting
                    // action runs once.
                    if (updateAccountWait) {
                        startUpdateAccount();
                    }
                    if (upgradeAccountWait) {
                        startUpgradeAccount();
                    }
                    showFloatingViewIfNeed();
                    trackLogin(registerResult.getData().getUser());
                } else {
                    Log.i("Null onLoginListener", "false");
                }
            }
        }
        // A web payment result is reported only when an item ID is present; a missing price
        // defaults to 0 and is tracked as the string "0".
        if (requestCode == PELSABEX_SDK_WEB_PAYMENT_REQUEST_CODE) {
            showLoading(false);
            if (resultCode == PELSABEX_SDK_WEB_PAYMENT_RESULT_CODE) {
                String itemId = data.getStringExtra("ITEM_ID");
                int price = data.getIntExtra("ITEM_PRICE", 0);
                Log.d("ES", "itemId " + itemId + " price " + price);
                if (itemId != null) {
                    if (pelsaBexCallback != null) {
                        pelsaBexCallback.onWebBillingResult(itemId, price);
                        trackPurchase(itemId, "" + price);
                    }
                }
            }
        }
        // Reached for any non-null intent, including request codes this method does not handle.
        showFloatingViewIfNeed();
    }

    /**
     * The first call inflates the button layout into hostActivity's content view, keeps the
     * FloatingView found in it and makes a click open the in-game main screen. Later calls only
     * re-add that saved view after hideFloatingView has detached it.
     */
    private void showFloatingView() {
        FrameLayout content = hostActivity.findViewById(android.R.id.content);
        if (floatingView == null) {
            View view = View.inflate(hostActivity, R.layout.floating_button, content);
            view.bringToFront();
            floatingView = view.findViewById(R.id.floatingView);
            floatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startInGameMain();
                }
            });
        } else {
            if (floatingView.getParent() == null) {
                content.addView(floatingView);
            }
        }
    }

    /**
     * Opens the support page in ESWebActivity with the current access token in the query and the
     * support string as title.
     */
    public void showWebSupportPage() {
        getInstance().startActivityWeb("https://help.gamesupport.example/?token=" + Utils.getAccess_token(), context.getString(R.string.support));
    }

    /**
     * Detaches the button but keeps the reference, so showFloatingView can attach the same view
     * again.
     */
    public void hideFloatingView() {

        if (floatingView != null && floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
    }

    /**
     * Sends one login event each to Firebase ("login"), AppsFlyer ("af_login") and the Facebook
     * logger ("Login", value 1.0), all keyed by user ID and provider. New users also get the
     * registration events. A null user sends nothing.
     */
    private void trackLogin(User user) {
        if (user != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content", user.getId() + "");
            bundle.putString("provider", user.getProvider());
            FirebaseAnalytics.getInstance(context).logEvent("login", bundle);

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_content", user.getId());
            eventValue.put("provider", user.getProvider());
            AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValue);

            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString("login", user.getId() + "");
            params.putString("provider", user.getProvider());
            logger.logEvent("Login", 1.0, params);
            if (user.isNew()) {
                trackRegister(user);
            }
        }
    }

    /**
     * Registration events for the same three services; the Facebook event also states VND as
     * currency.
     */
    public void trackRegister(User user) {
        Bundle bundle = new Bundle();
        bundle.putString("content", user.getId() + "");
        bundle.putString("provider", user.getProvider());
        FirebaseAnalytics.getInstance(context).logEvent("sign_up", bundle);

        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content", user.getId());
        eventValue.put("provider", user.getProvider());
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle params = new Bundle();
        params.putString("fb_content_id", user.getId() + "");
        params.putString("fb_currency", "VND");
        params.putString("provider", user.getProvider());
        logger.logEvent("fb_mobile_complete_registration", 1.0, params);
    }

    /**
     * Only stops the overtime timer; the floating button and dialogs are left as they are.
     */
    public void onDestroy() {
        cancelSchedule();
    }

    /**
     * Returns true and opens sign-in (start type 0) only when no user is signed in. If
     * ESMainActivity is already open, it switches that activity's fragment instead of starting a
     * new one. When a user exists, nothing happens and false is returned.
     */
    public boolean startSignin() {
        if (getRegisterObj() == null) {
            ggPurchasing = false;
            if (ESMainActivity.isOpenned()) {
                ESMainActivity.getInstance().switchFragment(0);
            } else {
                activity.startActivityForResult(new Intent(context, ESMainActivity.class).putExtra("ES_START_TYPE", 0), PELSABEX_SDK_REQUEST_CODE);
            }
            hideFloatingView();
            return true;
        }
        return false;
    }


    /**
     * Opens start type 3, the same screen the floating button opens, switching the fragment if
     * ESMainActivity is open.
     */
    public void startInGameMain() {
        ggPurchasing = false;
        if (ESMainActivity.isOpenned()) {
            ESMainActivity.getInstance().switchFragment(3);
        } else {
            activity.startActivityForResult(new Intent(context, ESMainActivity.class).putExtra("ES_START_TYPE", 3), PELSABEX_SDK_REQUEST_CODE);
        }
    }

    /**
     * The wait flag is set before the token check, so when checkToken sends the user to sign-in,
     * onActivityResult calls this again after login. With a token, both flags are cleared and
     * start type 1 is opened or switched to.
     */
    public void startUpgradeAccount() {
        ggPurchasing = false;
        updateAccountWait = false;
        upgradeAccountWait = true;
        String token = checkToken();
        if (token == null) return;
        updateAccountWait = upgradeAccountWait = false;
        Log.d("PELSABEX ", "startUpgradeAccount " + ESMainActivity.isOpenned());
        if (ESMainActivity.isOpenned()) {
            ESMainActivity.getInstance().switchFragment(1);
        } else {
            activity.startActivityForResult(new Intent(context, ESMainActivity.class).putExtra("ES_START_TYPE", 1), PELSABEX_SDK_REQUEST_CODE);
        }
        hideFloatingView();
    }

    /**
     * Mirror of startUpgradeAccount for start type 2, using updateAccountWait.
     */
    public void startUpdateAccount() {
        ggPurchasing = false;
        updateAccountWait = true;
        upgradeAccountWait = false;
        String token = checkToken();
        if (token == null) return;
        updateAccountWait = upgradeAccountWait = false;
        if (ESMainActivity.isOpenned()) {
            ESMainActivity.getInstance().switchFragment(2);
        } else {
            activity.startActivityForResult(new Intent(context, ESMainActivity.class).putExtra("ES_START_TYPE", 2), PELSABEX_SDK_REQUEST_CODE);
        }
        hideFloatingView();
    }

    /**
     * Clears registerObj so startSignin will open sign-in again. It also sets the access token to
     * empty, clears stored user info, and signs out of Google and Facebook. Finally it stops the
     * overtime timer, hides the button and notifies the callback.
     */
    public void logout() {
        ggPurchasing = false;
        registerObj = null;
        Utils.setAccess_token("");
        Utils.clearUserInfo();
        NSGoogleLogin.getInstance().logoutGoogle(context);
        NSFacebookLogin.getInstance().logoutFb();
        cancelSchedule();
        hideFloatingView();
        if (pelsaBexCallback != null) {
            pelsaBexCallback.onLogout();
        }
    }

    /**
     * Static, so it only stores the token through Utils and does not touch the instance.
     */
    public static void saveFirebaseToken(String token) {
        Utils.setTokenFireBase(token);
    }

    /**
     * Fetches settings only while config is null. A non-success code, null data or a network error
     * all fall back to ESConfig.initDefault(), and every path then calls getUserInfo, so the
     * session check always follows. Once config is set, later calls go straight to getUserInfo.
     */
    public void checkSessionUser() {
        String accessToken = Utils.getAccess_token();
        if (config == null) {
            RestAPI.getRestAPI()
                    .settings(context.getResources().getInteger(R.integer.es_client_id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(settingResponse -> {
                        if (settingResponse.getCode() == RESTCode.SUCCESS) {
                            config = settingResponse.getData();
                            Log.e("PELSABEX", "config " + config);
                            if (config == null) {
                                config = ESConfig.initDefault();
                            }
                            getUserInfo();
                        } else {
                            config = ESConfig.initDefault();
                            getUserInfo();
                        }
                    }, throwable -> {
                        config = ESConfig.initDefault();
                        getUserInfo();
                    });
        } else {
            getUserInfo();
        }
    }

    /**
     * Returns null and opens sign-in when no access token is stored; callers must stop on null.
     * Only whether a token is present is logged, not its value.
     */
    private String checkToken() {
        String token = Utils.getAccess_token();
        Log.e("PELSABEX", "token " + (TextUtils.isEmpty(token) ? "empty" : "present"));
        if (token == null || token.isEmpty()) {
            startSignin();
            return null;
        }
        return token;
    }

    /**
     * On success, replaces registerObj and caches the user as JSON under "user_info". It then
     * reports login with the token it sent and shows the floating button. An expired token
     * triggers refreshToken, whose callback calls this again and reads the new token through
     * checkToken. Any other code or a network error shows a toast and opens sign-in.
     */
    private void getUserInfo() {

        String token = checkToken();
        if (token == null) return;
        showLoading(true);
        RestAPI.getRestAPI().getUserInfo(Accept, "Bearer " + token, Locale.getDefault().getLanguage(), context.getResources().getInteger(R.integer.es_client_id)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(register -> {
            if (register.getCode() == RESTCode.SUCCESS) {
                registerObj = register;
                SharePreferencesManager.getInstance().setValue("user_info", new Gson().toJson(register.getData().getUser()));
                Log.e("fdsfd", "d\u00e2t " + register.getData() + " " + register.getData().getAuth());
                if (pelsaBexCallback != null) {
                    pelsaBexCallback.onLoginSuccess(token, register.getCode(), register.getData().getUser());
                }
                showFloatingView();
                showLoading(false);
            } else if (register.getCode() == RESTCode.INVALID_ACCESS_TOKEN) {
                refreshToken(registerResult -> getUserInfo());
            } else {
                Toast.makeText(context, register.getMessage(), Toast.LENGTH_SHORT).show();
                startSignin();
            }
        }, throwable -> {
            Toast.makeText(context, "Kh\u00f4ng l\u1ea5y \u0111\u01b0\u1ee3c d\u1eef li\u1ec7u. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.", Toast.LENGTH_SHORT).show();
            startSignin();
            Log.e("Error getUserInfo", String.valueOf(throwable.getMessage()));
            throwable.printStackTrace();
        });
    }

    /**
     * A missing refresh token opens sign-in straight away. On success both new tokens are saved
     * before the callback runs, so a retried request reads the new access token. On a failed reply
     * or network error both tokens are cleared, so the next checkToken sends the user to sign-in.
     */
    public void refreshToken(PelsaBexRefreshTokenCallback callback) {
        String refresh_token = Utils.getRefresh_token();
        showLoading(true);
        if (refresh_token == null || refresh_token.isEmpty()) {
            startSignin();
            return;
        }
        RestAPI.getRestAPI().refreshTokenUser(refresh_token, Locale.getDefault().getLanguage(), context.getResources().getInteger(R.integer.es_client_id), context.getString(R.string.es_client_secret)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(register -> {
            if (register.getCode() == RESTCode.SUCCESS) {
                Utils.setAccess_token(register.getData().getAuth().getAccess_token());
                Utils.setRefresh_token(register.getData().getAuth().getRefresh_token());
                if (callback != null) callback.onRefreshToken(register);
                showLoading(false);
            } else {
                showLoading(false);
                Utils.setAccess_token("");
                Utils.setRefresh_token("");
                Toast.makeText(context, "Kh\u00f4ng kh\u1edfi t\u1ea1o \u0111\u01b0\u1ee3c phi\u00ean l\u00e0m vi\u1ec7c. Vui  l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.", Toast.LENGTH_SHORT).show();
                startSignin();
            }
        }, throwable -> {
            Utils.setAccess_token("");
            Utils.setRefresh_token("");
            showLoading(false);
            Toast.makeText(context, "Kh\u00f4ng kh\u1edfi t\u1ea1o \u0111\u01b0\u1ee3c d\u1eef li\u1ec7u. Vui l\u00f2ng \u0111\u0103ng nh\u1eadp l\u1ea1i.", Toast.LENGTH_SHORT).show();
            startSignin();
            Log.e("Error refreshToken", String.valueOf(throwable.getMessage()));
            throwable.printStackTrace();
        });
    }

    /**
     * Sends the Play order ID and order data, with the saved server, player and extra data, to the
     * server for verification. The server's message is always shown as a toast. Success reports
     * true to the callback and tracks the purchase. An expired token refreshes and repeats the
     * same request. Other codes report false. A network error only shows a toast and reports
     * nothing.
     */
    private void processRequest(Activity act, String productId, String productType, String orderId, String orderData, String serverId, String purchaseToken, String playerId, String extraData) {
        String token = Utils.getAccess_token();
        if (token == null || token.equals("")) {
            startSignin();
            return;
        }
        RestAPI.getRestAPI().payItemIAP(Accept, "Bearer "
                + token, orderId, orderData, Locale.getDefault().getLanguage(), context.getResources().getInteger(R.integer.es_client_id), serverId, playerId, extraData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(purchaseResponse -> {
            Toast.makeText(act, purchaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            if (pelsaBexCallback != null) {
                showLoading(false);
            }
            if (purchaseResponse.getCode() == RESTCode.SUCCESS) {
                pelsaBexCallback.onGGBillingResult(true, productId);
                trackPurchase(purchaseResponse);
            } else if (purchaseResponse.getCode() == RESTCode.INVALID_ACCESS_TOKEN) {
                refreshToken(registerResult -> processRequest(act, productId, productType, orderId, orderData, serverId, purchaseToken, playerId, extraData));
            } else {
                pelsaBexCallback.onGGBillingResult(false, productId);
            }
        }, throwable -> {
            Log.e("Error processRequest", String.valueOf(throwable.getMessage()));
            showLoading(false);
            Toast.makeText(act, context.getText(R.string.gg_billing_error_toast), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Tracks only when the response carries data; the server's item ID and price are used.
     */
    private void trackPurchase(PurchaseResponse purchaseResponse) {
        if (purchaseResponse != null && purchaseResponse.getData() != null) {
            trackPurchase(purchaseResponse.getData().getItemId(), purchaseResponse.getData().getItemPrice());
        }
    }

    /**
     * The price string is parsed for AppsFlyer revenue. For example, "20000" gives 20000L, while a
     * non-numeric price leaves af_revenue out and still sends the event. The same string is turned
     * into the Facebook purchase amount and is sent unchanged to Firebase. Every service gets VND
     * as the currency.
     */
    private void trackPurchase(String itemId, String price) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        try {
            eventValue.put("af_revenue", Long.parseLong(price));
        } catch (Exception e) {
            e.printStackTrace();
        }
        eventValue.put("af_content_type", "payment");
        eventValue.put("af_content_id", itemId);
        eventValue.put("af_currency", "VND");
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
        Bundle params = new Bundle();
        params.putString("fb_content_type", "product");
        params.putString("itemId", itemId);
        params.putString("fb_currency", "VND");

        AppEventsLogger.newLogger(context).logPurchase(new BigDecimal(price), Currency.getInstance("VND"), params);

        Bundle bundle = new Bundle();
        bundle.putString("content", itemId);
        bundle.putString("price", price);
        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);
    }

    /**
     * Stores the given user, and for a user whose provider is "app_device" starts the upgrade
     * flow.
     */
    public void checkUserSignInDevice(Register registerResult) {
        registerObj = registerResult;
        if (registerResult.getData().getUser().getProvider().equals("app_device")) {
            startUpgradeAccount();
        }
    }

    /**
     * While config is null this returns ESConfig.initDefault() without storing it, so
     * checkSessionUser still fetches the server settings.
     */
    public ESConfig getConfig() {
        if (config == null) {
            return ESConfig.initDefault();
        }
        return config;
    }

    public Register getRegisterObj() {
        return registerObj;
    }


    /**
     * Converts the numeric server ID and delegates to the string overload.
     */
    public void inAppBillingWeb(String pakageName, int serverId, String roleId, String extraData) {
        inAppBillingWeb(pakageName, serverId + "", roleId, extraData);
    }

    /**
     * Asks the server for a payment page URL and opens it in ESWebActivity for a result. A success
     * reply without a URL only hides the loading dialog. An expired token refreshes and repeats
     * the request with the same arguments. Other codes toast the server message.
     */
    public void inAppBillingWeb(final String pakageName, final String serverId, final String roleId, final String extraData) {
        String token = checkToken();
        if (token == null) return;
        showLoading(true);
        RestAPI.getRestAPI().webPurchase(Accept, "Bearer "
                + Utils.getAccess_token(), Locale.getDefault().getLanguage(), pakageName, context.getResources().getInteger(R.integer.es_client_id), serverId, roleId, extraData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(purchaseResponse -> {
            showLoading(false);
            if (purchaseResponse.getCode() == RESTCode.SUCCESS) {
                if (purchaseResponse.getData() != null && !TextUtils.isEmpty(purchaseResponse.getData().getUrl())) {
                    startActivityWebPurchase(purchaseResponse.getData().getUrl());
                }
            } else if (purchaseResponse.getCode() == RESTCode.INVALID_ACCESS_TOKEN) {
                refreshToken(registerResult -> inAppBillingWeb(pakageName, serverId, roleId, extraData));
            } else {
                Toast.makeText(activity, purchaseResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, throwable -> {
            Log.e("Error processRequest", String.valueOf(throwable.getMessage()));
            showLoading(false);
            Toast.makeText(activity, context.getText(R.string.gg_billing_error_toast), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Uses request code 68, so onActivityResult handles the web payment result; the floating
     * button is hidden while the page is open.
     */
    private void startActivityWebPurchase(String url) {
        Intent intent = new Intent(context, ESWebActivity.class);
        intent.putExtra("ES_SDK_WEB_URL_KEY", url);
        activity.startActivityForResult(intent, PELSABEX_SDK_WEB_PAYMENT_REQUEST_CODE);
        hideFloatingView();
    }

    /**
     * Started without a result, so nothing is reported back when this page closes.
     */
    public void startActivityWeb(String url, String title) {
        Intent intent = new Intent(context, ESWebActivity.class);
        intent.putExtra("ES_SDK_WEB_URL_KEY", url);
        intent.putExtra("WEB_TITLE", title);
        activity.startActivity(intent);
        hideFloatingView();
    }

    public void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) return;
        String text = android.net.Uri.decode(intent.getDataString());
        String returnUrl = intent.getData().getQueryParameter("return_url");
        Log.e("handleIntent", "intent data " + intent.getData());
        if (!TextUtils.isEmpty(returnUrl)) {
            String momoDataParam = text.substring(text.indexOf(returnUrl)).replace(returnUrl, "");
            if (momoDataParam.startsWith("&")) {
                momoDataParam = momoDataParam.substring(momoDataParam.indexOf("&") + 1);
            }
            Log.e("handleIntent", "momo data " + momoDataParam);
            startActivityWebPurchase(returnUrl + "?" + momoDataParam);
        }
    }

    /**
     * The Play purchase token and signature are not sent; the server, player and extra data saved
     * by the last inAppBilling call are used instead.
     */
    @Override
    public void onSuccess(String productId, String purchaseToken, String orderData, String orderId, String signature) {
        processRequest(activity, productId, null, orderId, orderData, serverId, purchaseToken, player_id, extraData);
    }

    /**
     * SKU saved by the last inAppBilling call; onActivityResult reuses it to relaunch a waiting
     * purchase.
     */
    private String productId;

    /**
     * Hides the loading dialog; the toast is shown only for a non-empty message.
     */
    @Override
    public void onFail(String errorMessage) {
        showLoading(false);
        if (!TextUtils.isEmpty(errorMessage)) {
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Forwards a user-info change to the host callback when one is set.
     */
    public void notifyUserInfoChange(User user) {
        if (pelsaBexCallback != null) {
            pelsaBexCallback.onUserInfoChange(user);
        }
    }
}
