package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.MarsMain;

/**
 * Hands the result code of a mobile mail account action to the mobile mail platform (id 19),
 * on the main thread as every message to the game (MarsMain), whose message processing tells the
 * game: the message id is the action, the first param the code.
 */
public class MobileMailResultNotifier {
    public static final int MOBILE_MAIL_PLATFORM_ID = 19;

    public static void notifyResult(int action, String code) {
        MarsMain.Instance().SendMessageWithPlatformId(MOBILE_MAIL_PLATFORM_ID, String.valueOf(action), new String[]{code});
    }
}
