/*
 * Bridges a host activity to PelsaBexSDK by launching this same activity class for each command
 * and forwarding SDK results to a registered callback. Each public command method builds an Intent
 * that carries a command type, plus purchase fields for the two billing commands, and starts
 * Bridge from unityActivity. onCreate reads that type and calls the matching SDK method. The SDK
 * callbacks forward to pelsaBexEventCallback and finish the activity, and onDestroy then reports
 * onViewClose. State lives in static fields shared by the getInstance object and each launched
 * activity. The caller must set unityActivity, and InitPelsaBexSDK must run before any other
 * command; otherwise onCreate reports an error and closes.
 */
package com.pribevan.sgc.esgamebridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import vn.pelsabex.sdk.PelsaBexCallback;
import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.model.User;
import vn.pelsabex.sdk.util.NSFacebookLogin;
import vn.pelsabex.sdk.util.NSGoogleLogin;

public class Bridge extends AppCompatActivity implements PelsaBexCallback {

    /*** Tag and constants ***/
    protected static final String LOG_TAG = "PelsaBexBridge";
    /**
     * Key for the int extra holding one of the CMD_TYPE values 0 to 5.
     */
    protected static final String CMD_TYPE = "CMD_TYPE";
    protected static final int CMD_TYPE_INIT = 0;
    protected static final int CMD_TYPE_LOGIN = 1;
    protected static final int CMD_TYPE_LOGOUT = 2;
    protected static final int CMD_TYPE_PURCHASE = 3;
    protected static final int CMD_TYPE_PURCHASE_WEB = 4;
    protected static final int CMD_TYPE_SHOW_WEB_SUPPORT_PAGE = 5;
    /**
     * These four keys are filled only by the purchase overload of ExecuteCommand.
     */
    protected static final String PRODUCT_ID = "PRODUCT_ID";
    protected static final String SERVER_ID = "SERVER_ID";
    protected static final String PLAYER_ID = "PLAYER_ID";
    protected static final String EXTRA_DATA = "EXTRA_DATA";

    /*** Interfaces ***/

    public interface PelsaBexEventCallback {
        /**
         * The host receives the user's integer ID, taken from User.getId() in the SDK callback,
         * rather than the User object.
         */
        public void onLoginSuccess(String token, int status, int userId);
        public void onLoginFailure(String message, int code);
        public void onLogout();
        public void onGGBillingResult(boolean isSuccess, String storeProductID);
        public void onWebBillingResult(String itemId, int price);
        /**
         * Raised by Bridge itself through NotifyUnityError, not by the SDK.
         */
        public void onError(String msg);
        /**
         * Raised from onDestroy each time a launched Bridge is destroyed, whether or not a result
         * was forwarded.
         */
        public void onViewClose();
    }

    /**
     * Returns an object made with new, separate from the activities Android creates for each
     * command. Callers invoke the public command methods on it.
     */
    public static Bridge getInstance()
    {
        return _instance;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onCreate");
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Dim amount 0 together with FLAG_DIM_BEHIND leaves the screen behind this activity
        // undimmed.
        window.setDimAmount(0.0f);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Calls init again, this time with the launched activity as both arguments;
        // InitPelsaBexSDK passed unityActivity and the bridge object instead.
        PelsaBexSDK.init(this,this);

        // sdkInstance is set only in InitPelsaBexSDK, so that method must run before any command.
        if(sdkInstance != null)
        {
            Intent intent = getIntent();
            // A missing extra reads as -1, which matches no case, so no SDK call is made.
            final int cmdType = intent.getIntExtra(CMD_TYPE, -1);

            switch(cmdType)
            {
                case CMD_TYPE_INIT:
                    sdkInstance.checkSessionUser();
                    sdkInstance.handleIntent(getIntent());
                    break;
                case CMD_TYPE_LOGIN:
                    sdkInstance.startSignin();
                    break;
                case CMD_TYPE_LOGOUT:
                    sdkInstance.logout();
                    break;
                case CMD_TYPE_PURCHASE:
                case CMD_TYPE_PURCHASE_WEB:
                    final String productID = intent.getStringExtra(PRODUCT_ID);
                    final String serverID = intent.getStringExtra(SERVER_ID);
                    final String playerID = intent.getStringExtra(PLAYER_ID);
                    final String extraData = intent.getStringExtra(EXTRA_DATA);

                    if (cmdType == CMD_TYPE_PURCHASE)
                    {
                        // The flag is set inside the delayed runnable, so the first onResume,
                        // which runs before it, does not start the close timer. The "inapp" SKU
                        // type goes with every call from this path.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _waitForCallback = true;
                                sdkInstance.inAppBillingWithSkuType(productID, "inapp", serverID, playerID, extraData);
                            }
                        }, 1000);
                    }
                    else if (cmdType == CMD_TYPE_PURCHASE_WEB)
                    {
                        // No wait flag is set here, so this activity stays open until
                        // onWebBillingResult or onActivityResult finishes it.
                        sdkInstance.inAppBillingWeb(productID, serverID, playerID, extraData);
                    }

                    break;
                case CMD_TYPE_SHOW_WEB_SUPPORT_PAGE:
                    // While this flag is set, onResume may close the activity if no result has
                    // arrived. It is set once this first resume has passed, so only the resume on
                    // the way back from the page does so.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            _waitForCallback = true;
                        }
                    });
                    sdkInstance.showWebSupportPage();
                    break;
            }
        } else {
            // If no callback is registered, the error is dropped and the activity simply closes.
            NotifyUnityError("PelsaBexSDK instance not found.");
            finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onActivityResult " + requestCode + ", " + resultCode + ", " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Both login helpers and the SDK receive every result. The activity then finishes whatever
        // the request code, so a command that returns here ends even if no SDK callback fires.
        NSFacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        NSGoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        PelsaBexSDK.getInstance().onActivityResult(requestCode, resultCode, data);

        finish();
    }

    @Override protected void onPause() {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onPause");
        super.onPause();
    }

    @Override protected void onResume() {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onResume");
        super.onResume();

        // Example: the billing page closes and onResume sees the flag set. If onGGBillingResult
        // has not cleared it within 1000 ms, the runnable clears it and finishes. The second check
        // is needed because a callback may have cleared the flag in the meantime.
        if (_waitForCallback) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (_waitForCallback) {
                        Log.d(LOG_TAG,"!!!!!!!!!!!! _waitForCallback set to false and finish!");
                        _waitForCallback = false;
                        finish();
                    }
                }
            }, 1000);
        }
    }

    @Override protected void onDestroy() {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onDestroy");
        if (pelsaBexEventCallback != null) {
            pelsaBexEventCallback.onViewClose();
        }
        super.onDestroy();
    }

    /*** Public methods ***/

    public void InitPelsaBexSDK(PelsaBexEventCallback callback)
    {
        Log.d(LOG_TAG,"!!!!!!!!!!!! InitPelsaBexSDK");

        // The callback is stored before the init command starts Bridge, so results from that first
        // launch are forwarded.
        PelsaBexSDK.initApplication(unityActivity);
        PelsaBexSDK.init(unityActivity,this);
        sdkInstance = PelsaBexSDK.getInstance();
        pelsaBexEventCallback = callback;
        // The init command makes onCreate call checkSessionUser and then handleIntent with its
        // launch intent.
        ExecuteCommand(CMD_TYPE_INIT);
    }

    public void Login()
    {
        Log.d(LOG_TAG,"!!!!!!!!!!!! Login");
        ExecuteCommand(CMD_TYPE_LOGIN);
    }

    public void Logout()
    {
        Log.d(LOG_TAG,"!!!!!!!!!!!! Logout");
        ExecuteCommand(CMD_TYPE_LOGOUT);
    }

    public void DoGGBillingPurchase(String productID, String serverID, String playerID, String extraData) {
        Log.d(LOG_TAG, "!!!!!!!!!!!! DoGGBillingPurchase");
        ExecuteCommand(CMD_TYPE_PURCHASE, productID, serverID, playerID, extraData);
    }

    public void DoWebBillingPurchase(String productID, String serverID, String playerID, String extraData) {
        Log.d(LOG_TAG, "!!!!!!!!!!!! DoWebBillingPurchase");
        ExecuteCommand(CMD_TYPE_PURCHASE_WEB, productID, serverID, playerID, extraData);
    }

    public void ShowWebSupportPage() {
        Log.d(LOG_TAG,"!!!!!!!!!!!! ShowWebSupportPage");
        ExecuteCommand(CMD_TYPE_SHOW_WEB_SUPPORT_PAGE);
    }

    /*** Interface callbacks ***/

    @Override public void onLoginSuccess(String accessToken, int status, User user) {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onLoginSuccess");
        if (pelsaBexEventCallback != null) {
            pelsaBexEventCallback.onLoginSuccess(accessToken, status, user.getId());
        }
        // Finishing after forwarding leads to onDestroy, which also sends onViewClose to the host.
        finish();
    }

    @Override public void onLoginFailure(String strMsg, int errorCode) {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onLoginFailure");
        if (pelsaBexEventCallback != null) {
            pelsaBexEventCallback.onLoginFailure(strMsg, errorCode);
        }
        finish();
    }

    @Override public void onLogout() {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onLogout");
        if (pelsaBexEventCallback != null) {
            pelsaBexEventCallback.onLogout();
        }
        finish();
    }

    @Override public void onGGBillingResult(boolean isSuccess, String storeProductID) {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onGGBillingResult");
        if (pelsaBexEventCallback != null) {
            pelsaBexEventCallback.onGGBillingResult(isSuccess, storeProductID);
        }

        // Clearing the flag keeps a pending onResume runnable from finishing the activity a second
        // time. The if only guards the log line.
        if (_waitForCallback)
        {
            Log.d(LOG_TAG,"!!!!!!!!!!!! _waitForCallback set to false!");
            _waitForCallback = false;
        }

        finish();
    }

    @Override public void onWebBillingResult(String itemId, int price) {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onWebBillingResult");
        // Shows the raw item ID and price on screen before forwarding them.
        Toast.makeText(this, "onWebBillingResult itemId " + itemId + " price " + price, Toast.LENGTH_SHORT).show();
        if (pelsaBexEventCallback != null) {
            pelsaBexEventCallback.onWebBillingResult(itemId, price);
        }
        finish();
    }

    /**
     * User changes are only logged, never forwarded to the host.
     */
    @Override public void onUserInfoChange(User user) {
        Log.d(LOG_TAG,"!!!!!!!!!!!! onUserInfoChange");
    }

    @Override
    protected void onNewIntent(Intent intent){
        Log.d(LOG_TAG,"!!!!!!!!!!!! onNewIntent");
        super.onNewIntent(intent);
        // Uses PelsaBexSDK.getInstance() directly, not the sdkInstance field.
        PelsaBexSDK.getInstance().handleIntent(intent);
    }

    /*** Internal methods ***/

    protected void ExecuteCommand(int cmdType)
    {
        Intent intent = new Intent(unityActivity, Bridge.class);
        intent.putExtra(CMD_TYPE, cmdType);
        // The result for request code 1 is delivered to unityActivity, not to this class.
        unityActivity.startActivityForResult(intent, 1);
    }

    /**
     * The string extras may be null. onCreate reads them back with getStringExtra, which returns
     * null for absent keys.
     */
    protected void ExecuteCommand(int cmdType, String productID, String serverID, String playerID, String extraData)
    {
        Intent intent = new Intent(unityActivity, Bridge.class);
        intent.putExtra(CMD_TYPE, cmdType);
        intent.putExtra(PRODUCT_ID, productID);
        intent.putExtra(SERVER_ID, serverID);
        intent.putExtra(PLAYER_ID, playerID);
        intent.putExtra(EXTRA_DATA, extraData);
        unityActivity.startActivityForResult(intent, 1);
    }

    protected void NotifyUnityError(String strMsg)
    {
        // Without a registered callback the message is silently dropped.
        if (pelsaBexEventCallback != null) {
            pelsaBexEventCallback.onError(strMsg);
        }
    }

    /*** Member variables ***/

    public static PelsaBexSDK sdkInstance;
    /**
     * Never assigned in this class. ExecuteCommand and InitPelsaBexSDK both need it set
     * beforehand.
     */
    public static Activity unityActivity;
    /**
     * Static, so results from any launched Bridge reach the callback registered through
     * InitPelsaBexSDK.
     */
    public static PelsaBexEventCallback pelsaBexEventCallback;
    private static final Bridge _instance = new Bridge();
    /**
     * Set by the purchase and support-page runnables in onCreate. Cleared only by
     * onGGBillingResult or the onResume timeout, so after the support page only the timeout clears
     * it.
     */
    private static boolean _waitForCallback = false;
}
