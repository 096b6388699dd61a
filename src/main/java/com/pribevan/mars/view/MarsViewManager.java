package com.pribevan.mars.view;

import android.os.Looper;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.core.view.FrameManager;
import com.pribevan.mars.view.frame.login.AccountBindingFrame;
import com.pribevan.mars.view.frame.login.AccountInfoFrameView;
import com.pribevan.mars.view.frame.login.AccountLoginFrameView;
import com.pribevan.mars.view.frame.login.AccountManagementFrameView;
import com.pribevan.mars.view.frame.login.AppleSignInFrame;
import com.pribevan.mars.view.frame.login.ChangePasswordFrame;
import com.pribevan.mars.view.frame.login.EmailVerifyFrame;
import com.pribevan.mars.view.frame.login.LoginOptionsFrame;
import com.pribevan.mars.view.frame.login.MoJoyEmailVerifyFrame;
import com.pribevan.mars.view.frame.login.PasswordInputFrame;
import com.pribevan.mars.view.frame.login.PhoneVerifyFrame;
import com.pribevan.mars.view.frame.login.PlayerLoginFrame;
import com.pribevan.mars.view.frame.login.ReadmeFrameView;
import com.pribevan.mars.view.frame.login.TwitterSignInFrame;
import com.pribevan.mars.view.frame.login.UJWebFrame;
import com.pribevan.mars.view.frame.login.UserCenterFrameView;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;
import com.pribevan.mars.view.frame.login.WebViewFrame;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's one frame manager. Frame id 0 stands for "no frame": opening it closes the SDK UI.
 */
public class MarsViewManager extends FrameManager {
    public static final int FRAME_NONE = 0;
    /** Get back an account with its player id and password. */
    public static final int FRAME_GET_BACK = 1;
    /** UJ web page: {url, redirectNo, setId, characterId, nickname}. */
    public static final int FRAME_UJ_WEB = 4;
    public static final int FRAME_CREATE_UJ_ACCOUNT = 101;
    /** Mobile-mail (UJ) account login, optional {account}. */
    public static final int FRAME_LOGIN_UJ_ACCOUNT = 102;
    /** Quick (one-click) account info: account id and password. */
    public static final int FRAME_QUICK_ACCOUNT_INFO = 103;
    public static final int FRAME_FORGOT_PASSWORD_WEB = 104;
    public static final int FRAME_MODIFY_UJ_PASSWORD = 105;
    public static final int FRAME_DEV_LOGIN = 108;
    public static final int FRAME_LOGIN_OPTIONS = 109;
    /** Agreement re-confirm: {Boolean showRule, Boolean showPrivacy, String ruleUrl, String privacyUrl}. */
    public static final int FRAME_README = 110;
    public static final int FRAME_USER_CENTER = 111;
    /** Player id + password login, optional {playerId}. */
    public static final int FRAME_PLAYER_LOGIN = 114;
    public static final int FRAME_CHANGE_PASSWORD = 119;
    public static final int FRAME_ACCOUNT_MANAGEMENT = 121;
    public static final int FRAME_ACCOUNT_BINDING = 122;
    /** Sign in with Apple web page: {url}. */
    public static final int FRAME_APPLE_SIGN_IN = 125;
    /** Twitter authorisation web page: {url}. */
    public static final int FRAME_TWITTER_SIGN_IN = 126;
    public static final int FRAME_EMAIL_VERIFY = 127;
    /** Any web page: {url, title, layout name}. */
    public static final int FRAME_WEB_VIEW = 128;
    /** Phone number entry of the telephone verify. */
    public static final int FRAME_TELEPHONE_ENTRY = 129;
    public static final int FRAME_MOJOY_EMAIL_VERIFY = 130;
    /** Verify-code entry; VerifyCodeFrameView.codeType must be set first. */
    public static final int FRAME_VERIFY_CODE = 999;

    private static MarsViewManager instance = null;

    /** Args each frame was created with, so a rebuild (rotation) gets them again. */
    private final Map<Integer, Object[]> createdArgs = new HashMap<>();

    public static synchronized MarsViewManager Instance() {
        if (instance == null) {
            instance = new MarsViewManager();
        }
        return instance;
    }

    @Override
    public FrameBase createFrame(int nFrameId, Object[] pArgs) {
        FrameBase frame;
        switch (nFrameId) {
            case FRAME_GET_BACK:
            case FRAME_DEV_LOGIN:
            case FRAME_PLAYER_LOGIN:
                frame = new PlayerLoginFrame(pArgs);
                break;
            case FRAME_UJ_WEB:
                frame = new UJWebFrame(pArgs);
                break;
            case FRAME_WEB_VIEW:
            case FRAME_FORGOT_PASSWORD_WEB:
                frame = new WebViewFrame(nFrameId == FRAME_WEB_VIEW ? pArgs : forgotPasswordArgs());
                break;
            case FRAME_CREATE_UJ_ACCOUNT:
                frame = new PasswordInputFrame(false, pArgs);
                break;
            case FRAME_MODIFY_UJ_PASSWORD:
                frame = new PasswordInputFrame(true, pArgs);
                break;
            case FRAME_LOGIN_UJ_ACCOUNT:
                frame = new AccountLoginFrameView(pArgs);
                break;
            case FRAME_QUICK_ACCOUNT_INFO:
                frame = new AccountInfoFrameView(pArgs);
                break;
            case FRAME_LOGIN_OPTIONS:
                frame = new LoginOptionsFrame(pArgs);
                break;
            case FRAME_README:
                frame = new ReadmeFrameView(pArgs);
                break;
            case FRAME_USER_CENTER:
                frame = new UserCenterFrameView(pArgs);
                break;
            case FRAME_CHANGE_PASSWORD:
                frame = new ChangePasswordFrame(pArgs);
                break;
            case FRAME_ACCOUNT_MANAGEMENT:
                frame = new AccountManagementFrameView(pArgs);
                break;
            case FRAME_ACCOUNT_BINDING:
                frame = new AccountBindingFrame(pArgs);
                break;
            case FRAME_APPLE_SIGN_IN:
                frame = new AppleSignInFrame(pArgs);
                break;
            case FRAME_TWITTER_SIGN_IN:
                frame = new TwitterSignInFrame(pArgs);
                break;
            case FRAME_EMAIL_VERIFY:
                frame = new EmailVerifyFrame(pArgs);
                break;
            case FRAME_TELEPHONE_ENTRY:
                frame = new PhoneVerifyFrame(pArgs);
                break;
            case FRAME_MOJOY_EMAIL_VERIFY:
                frame = new MoJoyEmailVerifyFrame(pArgs);
                break;
            case FRAME_VERIFY_CODE:
                frame = new VerifyCodeFrameView(pArgs);
                break;
            default:
                UjLog.LogErr("[MarsViewManager] unknown frame id " + nFrameId);
                return null;
        }
        createdArgs.put(nFrameId, pArgs);
        return frame;
    }

    /** The forgot-password page: {url, title, layout} for WebViewFrame. */
    private static Object[] forgotPasswordArgs() {
        return new Object[]{UjTools.GetStringResource("ForgotPasswordURL"),
                UjTools.GetStringResource("title_forgot_password"), "view_webview_fullscreen"};
    }

    /**
     * Shows a frame, pushing the current one; id 0 closes the SDK UI instead.
     */
    public void openFrame(int frameId, Object[] args) {
        if (frameId == FRAME_NONE) {
            closeAllFrames();
        } else {
            showFrameWithArgs(frameId, args);
        }
    }

    /**
     * Closes every frame and tells the game. Runs at once on the UI thread and is queued in order
     * with the show requests from any other thread.
     */
    public void closeAllFrames() {
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyAllFrames();
            }
        });
    }

    /**
     * Leaves the current frame: back to the previous one, or out of the SDK UI when there is none.
     */
    public void closeCurrentFrame() {
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasFrameInStack()) {
                    goBack();
                } else {
                    destroyAllFrames();
                }
            }
        });
    }

    /**
     * Hands a message to the manager's listener slot what: 0 finishes the SDK UI, 1 redraws every
     * frame after an account change.
     */
    public void postMessage(int what, String[] params) {
        if (what < 0 || what >= messageListeners.length) {
            UjLog.LogErr("[MarsViewManager] message out of range: " + what);
            return;
        }
        android.os.Message msg = getHandler().obtainMessage(what,
                new com.pribevan.mars.core.view.FrameMessage(what, params));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getHandler().dispatchMessage(msg);
        } else {
            getHandler().sendMessage(msg);
        }
    }

    /** A frame is on screen; does not build the dialog, so any thread may ask. */
    public boolean isShowing() {
        return getCurrentFrameId() != FRAME_NONE;
    }

    /** Rebuilds the current frame with the args it was created with (after a rotation). */
    public void refreshActiveFrame() {
        FrameBase current = getCurrentFrame();
        Object[] args = current != null && current.getArgs() != null
                ? current.getArgs() : createdArgs.get(getCurrentFrameId());
        refreshCurrentFrame(args);
    }

    /** Applies new args to the current frame on the UI thread. */
    public void setCurrentFrameArgs(final Object[] args) {
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameBase current = getCurrentFrame();
                if (current != null) {
                    current.setArgs(args);
                }
            }
        });
    }
}
