package com.pribevan.mars.DMM;

import android.os.Handler;
import android.os.Looper;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;

/**
 * The mars SDK's side of DMM. The DMM SDK itself lives in the game: when the SDK clears its login
 * it asks the game, through Callback, to log out of DMM as well.
 */
public class UJDMMInterface {
    public interface MessageProcess {
        void doEventDMMLogout(String[] args);
    }

    public static MessageProcess Callback;

    private static UJDMMInterface instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UJDMMInterface Instance() {
        if (instance == null) {
            instance = new UJDMMInterface();
        }
        return instance;
    }

    /**
     * @return true once the game has set up the DMM game store (DmmAppStorePlatform.InitDmmGameStore).
     */
    public boolean GetUseDMM() {
        String dmmAppId = DmmAppStorePlatform.Instance().get_dmmAppId();
        return dmmAppId != null && !dmmAppId.equals("");
    }

    public void DMMLogout(final String[] args) {
        UjLog.LogInfo("DMM logout");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Callback == null) {
                    UjLog.LogErr("[Interface not implement exception] Please implement an instance for UJDMMInterface.Callback doEventDMMLogout");
                } else {
                    Callback.doEventDMMLogout(args == null ? new String[0] : args);
                }
            }
        });
    }
}
