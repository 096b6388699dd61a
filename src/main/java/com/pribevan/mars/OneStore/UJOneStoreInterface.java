/*
 * Two halves share the singleton. The request methods send MarsAgent requests 60 to 63 through
 * NetAgent and return its send result at once, while the Pass...Result methods take a reply's
 * status and fields, post them to the main looper and hand them to Callback there. Callback is
 * read only when the posted runnable runs, so it may be set after a request but must be set before
 * the reply is delivered; when it is null at that point, the reply is logged and dropped.
 */
package com.pribevan.mars.OneStore;

import android.os.Handler;
import android.os.Looper;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;

/**
 * OneStore purchases through the Mars server: the game buys with the OneStore SDK; orders,
 * verification, order counts and product ids come from the server. Results reach the game
 * through Callback on the main thread.
 */
public class UJOneStoreInterface {
    public interface MessageProcess {
        void doEventCreateOrder(int status, String[] result);

        void doEventVerifyOrder(int status, String[] result);

        void doEventRequestUJOrderList(int status, String[] result);

        void doEventRequestAllProductID(int status, String[] result);
    }

    /**
     * Static and unsynchronized: the game writes it, and the main thread reads it each time a
     * reply is delivered.
     */
    public static MessageProcess Callback;

    // MarsAgent request ids of the OneStore requests (command 111).
    static final int REQUEST_CREATE_ORDER = 60;
    static final int REQUEST_VERIFY_ORDER = 61;
    static final int REQUEST_ORDER_LIST = 62;
    static final int REQUEST_PRODUCT_ID_LIST = 63;

    private static UJOneStoreInterface instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance and
     * one main-thread Handler.
     */
    public static synchronized UJOneStoreInterface Instance() {
        if (instance == null) {
            instance = new UJOneStoreInterface();
        }
        return instance;
    }

    /**
     * @param itemId the game's item id, a decimal number.
     * @return the send result, -1 when the request could not be sent.
     */
    public int CreateUJOrder(String itemId, String serverId, String characterId, String characterName, String extraInformation) {
        // The array order is the order the request sends; nothing is checked or converted here, so
        // itemId stays a string.
        return send(REQUEST_CREATE_ORDER, new String[] { itemId, serverId, characterId, characterName, extraInformation });
    }

    /**
     * Has the server verify a OneStore purchase: its signature and its original JSON.
     */
    public int VerifyOrder(String signature, String originalJson) {
        return send(REQUEST_VERIFY_ORDER, new String[] { signature, originalJson });
    }

    public int RequestUJOrderList(String serverId, String characterId, String characterName) {
        return send(REQUEST_ORDER_LIST, new String[] { serverId, characterId, characterName });
    }

    public int RequestAllProductID() {
        // Sends an empty array rather than null, because the request takes no arguments.
        return send(REQUEST_PRODUCT_ID_LIST, new String[0]);
    }

    /**
     * status and result are captured as given; the array is not copied, so changes made to it
     * before the main thread runs are seen by the callback.
     */
    public void PassCreateOrderResult(final int status, final String[] result) {
        post("doEventCreateOrder", new Runnable() {
            @Override
            public void run() {
                Callback.doEventCreateOrder(status, result);
            }
        });
    }

    public void PassVerifyOrderResult(final int status, final String[] result) {
        post("doEventVerifyOrder", new Runnable() {
            @Override
            public void run() {
                Callback.doEventVerifyOrder(status, result);
            }
        });
    }

    public void PassRequestUJOrderListResult(final int status, final String[] result) {
        post("doEventRequestUJOrderList", new Runnable() {
            @Override
            public void run() {
                Callback.doEventRequestUJOrderList(status, result);
            }
        });
    }

    public void PassRequestAllProductIDResult(final int status, final String[] result) {
        post("doEventRequestAllProductID", new Runnable() {
            @Override
            public void run() {
                Callback.doEventRequestAllProductID(status, result);
            }
        });
    }

    /**
     * Returns NetAgent's result unchanged; -1 means the request was not sent.
     */
    private int send(int requestId, String[] args) {
        return NetAgent.getInstance().sendRequest(NetworkDefine.AgentID.MarsAgent, requestId, args);
    }

    /**
     * callbackName is used only in the error log, so the log shows which reply was lost.
     */
    private void post(final String callbackName, final Runnable delivery) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs at delivery on the main thread, not when the reply is
                // posted.
                if (Callback == null) {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for UJOneStoreInterface.Callback " + callbackName);
                } else {
                    delivery.run();
                }
            }
        });
    }
}
