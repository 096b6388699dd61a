/*
 * Sends design-purchase requests to the Mars server through NetAgent and hands the server's
 * replies to the game. Each request method packs its arguments into a String array under one of
 * the request ids and returns NetAgent's send result. The On... methods are the receiving side:
 * each wraps its Callback call in a Runnable that post queues on the main looper. Callback is
 * shared static state that is read only when a queued task runs, not when the reply arrives.
 */
package com.pribevan.mars.purchase;

import android.os.Handler;
import android.os.Looper;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;

/**
 * Design purchases paid with the player's store coins (ecoin) through the Mars server, command
 * 302/303: buy a design, count, purchase (optionally updating a product first) and confirm. The
 * server decides every result; they reach the game through Callback on the main thread.
 */
public class PurchaseMgr {
    public interface MessageProcess {
        void doEventDesignPurchaseResult(int status, String resultCode, String designId, int count);

        void doEventPurchaseResult(int status, String resultCode, int ecoin);

        void doEventUpdateAndPurchaseResult(int status, String resultCode, int ecoin, String productId, int amount);

        void doEventCountResult(int count);

        void doEventConfirmSuccess();
    }

    /**
     * Static and unsynchronized; it is read on the main thread inside each posted task, so it only
     * has to be set before that task runs.
     */
    public static MessageProcess Callback;

    /** Purchase modes read by the purchase request. */
    public static final String PURCHASE_MODE_PURCHASE = "Purchase";
    public static final String PURCHASE_MODE_UPDATE_AND_PURCHASE = "Update_And_Purchase";

    // MarsAgent request ids of the command 302 requests (actions 1 to 4).
    static final int REQUEST_DESIGN_PURCHASE = 70;
    static final int REQUEST_COUNT = 71;
    static final int REQUEST_PURCHASE = 72;
    static final int REQUEST_CONFIRM = 73;

    private static PurchaseMgr instance;

    /**
     * Created with the main looper when the singleton is built, so replies handled on any thread
     * reach Callback on the main thread, in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that concurrent first calls still create only one instance, and with it only
     * one main-thread Handler.
     */
    public static synchronized PurchaseMgr Instance() {
        if (instance == null) {
            instance = new PurchaseMgr();
        }
        return instance;
    }

    /**
     * @return the send result, -1 when the request could not be sent.
     */
    public int DesignPurchase(String designId, String token, String serverId, String characterId, String characterName, String userId) {
        return send(REQUEST_DESIGN_PURCHASE, new String[] { designId, token, serverId, characterId, characterName, userId });
    }

    public int Count(String serverId, String characterId, String characterName) {
        return send(REQUEST_COUNT, new String[] { serverId, characterId, characterName });
    }

    public int Purchase(String token) {
        // This shares request 72 with UpdateAndPurchase, and the mode in the second slot tells
        // them apart: {token, "Purchase"} here versus, for example, {token, "Update_And_Purchase",
        // "p1", "5"}.
        return send(REQUEST_PURCHASE, new String[] { token, PURCHASE_MODE_PURCHASE });
    }

    public int UpdateAndPurchase(String token, String productId, int amount) {
        // The amount is sent as text, so 5 goes out as "5".
        return send(REQUEST_PURCHASE, new String[] { token, PURCHASE_MODE_UPDATE_AND_PURCHASE, productId, String.valueOf(amount) });
    }

    public int Confirm(String token, String serverId, String characterId, String characterName) {
        return send(REQUEST_CONFIRM, new String[] { token, serverId, characterId, characterName });
    }

    /**
     * The parameters are final because the anonymous Runnable captures them and runs later on the
     * main thread.
     */
    public void OnDesignPurchaseResult(final int status, final String resultCode, final String designId, final int count) {
        post("doEventDesignPurchaseResult", new Runnable() {
            @Override
            public void run() {
                Callback.doEventDesignPurchaseResult(status, resultCode, designId, count);
            }
        });
    }

    public void OnPurchaseResult(final int status, final String resultCode, final int ecoin) {
        post("doEventPurchaseResult", new Runnable() {
            @Override
            public void run() {
                Callback.doEventPurchaseResult(status, resultCode, ecoin);
            }
        });
    }

    public void OnUpdateAndPurchaseResult(final int status, final String resultCode, final int ecoin, final String productId, final int amount) {
        post("doEventUpdateAndPurchaseResult", new Runnable() {
            @Override
            public void run() {
                Callback.doEventUpdateAndPurchaseResult(status, resultCode, ecoin, productId, amount);
            }
        });
    }

    public void OnCountResult(final int count) {
        post("doEventCountResult", new Runnable() {
            @Override
            public void run() {
                Callback.doEventCountResult(count);
            }
        });
    }

    public void OnConfirmSuccess() {
        post("doEventConfirmSuccess", new Runnable() {
            @Override
            public void run() {
                Callback.doEventConfirmSuccess();
            }
        });
    }

    private int send(int requestId, String[] args) {
        return NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, requestId, args);
    }

    /**
     * The null check happens inside the posted task, so a Callback set after posting but before
     * the task runs still gets the result. If Callback is still null then, only the callback name
     * is logged and the result is dropped.
     */
    private void post(final String callbackName, final Runnable delivery) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Callback == null) {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for PurchaseMgr.Callback " + callbackName);
                } else {
                    delivery.run();
                }
            }
        });
    }
}
