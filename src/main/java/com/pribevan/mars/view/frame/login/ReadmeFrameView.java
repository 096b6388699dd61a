/*
 * Shows the user terms and privacy policy pages in a WebView and records the player's answer.
 * Arguments set which pages to show and optional URLs, in the constructor and again in applyArgs.
 * Only one page is loaded at a time, terms first, and the agree button starts disabled on each
 * page; the scroll, countdown and web client helpers each receive this frame. Agreeing stores the
 * accepted update time, then either moves from terms to privacy or ends the flow according to
 * UJConfirmAgreement's action. Declining closes the frame, resets the stored time and calls
 * onDeclined.
 */
package com.pribevan.mars.view.frame.login;

import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.TextView;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.PlayerPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.UJWebViewBase;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.base.BackButtonFrameView;

public class ReadmeFrameView extends BackButtonFrameView {

    enum ReadmeType {
        None,
        Agreement,
        Privacy,
    }

    private final int maxRetry = 5;

    // 是否打開相應頁面
    private boolean showAgreement = false; // 用戶條款
    private boolean showPrivacy = false; // 隱私權條款

    private String agreementUrl = ""; // 用戶條款 URL
    private String privacyUrl = ""; // 隱私權條款 URL

    private UJWebViewBase webView = null;

    Button agreeButton = null;
    Button declineButton = null;

    TextView countdownText = null;

    /**
     * Page on screen, set by showReadme; saveAgreedVersion and the decline path act on it, so with
     * None nothing is saved or reset.
     */
    private ReadmeType currentType = ReadmeType.None;

    private View.OnClickListener backClickListener = wrapClickListener(new ReadmeBackClickListener(this));

    View.OnKeyListener keyListener = new ReadmeKeyListener(this);

    View.OnClickListener acceptClickListener = wrapClickListener(new AcceptClickListener(this));

    View.OnClickListener closeClickListener = new CloseClickListener(this);

    View.OnKeyListener backKeyListener = new BackKeyListener(this);

    UJWebViewBase.OnScrollBottomListener scrollCallback = new ReadmeScrollCallback(this);

    /**
     * Runs for MarsDefine.AGREEMENT_COUNTDOWN seconds and ticks each second; a value of 5 gives
     * 5000 ms in total.
     */
    CountDownTimer countdownTimer = new ReadmeCountDownTimer(
        this,
        MarsDefine.AGREEMENT_COUNTDOWN * 1000,
        1000L
    );

    public ReadmeFrameView(Object[] args) {
        super("view_reconfirm_agreement", args);
        ready = false;

        // Positional arguments: show terms and show privacy as Booleans, then the terms URL and
        // the privacy URL as Strings. Missing entries keep false and empty, and a value of another
        // type throws ClassCastException.
        if (args != null) {
            if (args.length > 0) {
                showAgreement = (Boolean) args[0];
            }
            if (args.length > 1) {
                showPrivacy = (Boolean) args[1];
            }
            if (args.length > 2) {
                agreementUrl = (String) args[2];
            }
            if (args.length > 3) {
                privacyUrl = (String) args[3];
            }
        }
        UjLog.LogInfo("ReadmeFrameView : , " + showAgreement + ", " + showPrivacy);

        webView = (UJWebViewBase) findViewByName("webview");
        if (webView == null) {
            UjLog.LogErr("!!!!! webView not found");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        agreeButton = (Button) findViewByName("readme_ask_agree");
        declineButton = (Button) findViewByName("readme_ask_decline");
        countdownText = (TextView) findViewByName("text_countdown");

        countdownText.setVisibility(View.VISIBLE);
        // Agree is disabled here and again by showReadme on every page change; this class never
        // enables it itself.
        agreeButton.setEnabled(false); // 預設不可以點

        setRootVisibility(View.INVISIBLE);
        setCloseVisibility(View.INVISIBLE);

        // The root back button always declines, even when neither page is requested.
        SetRootBtnBackOnClicklistener(closeClickListener);

        // The button listeners, key listener and scroll-to-bottom callback are attached only when
        // at least one page is requested; the 10 goes to setScrollBottomListener as given.
        if (showAgreement || showPrivacy) {
            agreeButton.setOnClickListener(acceptClickListener);
            declineButton.setOnClickListener(closeClickListener);

            declineButton.setText(UjTools.GetStringResource("readme_decline"));
            agreeButton.setEnabled(false);
            agreeButton.setText(UjTools.GetStringResource("readme_agree"));
            webView.setScrollBottomListener(scrollCallback, 10);
            webView.setOnKeyListener(backKeyListener);
            webView.setVerticalFadingEdgeEnabled(true);
            webView.setHorizontalFadingEdgeEnabled(true);
        }
        UjLog.LogDebug(
            "ReadmeFrameView: " + String.valueOf(showAgreement) + ", " + String.valueOf(showPrivacy)
        );

        // 顯示相應頁面 (先只顯示一個)
        if (showAgreement) {
            showReadme(ReadmeType.Agreement);
        } else if (showPrivacy) {
            showReadme(ReadmeType.Privacy);
        }

        show();
        markHidden();
        UjTools.SetSDKLanguage(UjTools.GetSDKLanguage(), false);
    }

    final void closeFrame() {
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_NONE, null);
    }

    static void handleConfirm(ReadmeFrameView view, boolean confirmed) {
        view.handleConfirm(confirmed);
    }

    /**
     * Takes new arguments for a reused frame. It does not reset the flags first, so an omitted
     * argument keeps its previous value; only onDestroy clears the two flags.
     */
    @Override
    protected void applyArgs(Object[] args) {
        if (args != null) {
            if (args.length > 0) {
                showAgreement = (Boolean) args[0];
            }
            if (args.length > 1) {
                showPrivacy = (Boolean) args[1];
            }
            if (args.length > 2) {
                agreementUrl = (String) args[2];
            }
            if (args.length > 3) {
                privacyUrl = (String) args[3];
            }
        }

        // 顯示相應頁面 (先只顯示一個)
        if (showAgreement) {
            showReadme(ReadmeType.Agreement);
        } else if (showPrivacy) {
            showReadme(ReadmeType.Privacy);
        }
    }

    private void showReadme(ReadmeType type) {
        UjLog.LogDebug("RequestShowPanel: " + type.toString());
        currentType = type;
        // Cancels any running countdown so a timer from the terms page does not go on into the
        // privacy page; showReadme does not start it again.
        countdownTimer.cancel();
        String url = "";
        agreeButton.setText(UjTools.GetStringResource("readme_agree"));
        declineButton.setText(UjTools.GetStringResource("readme_decline"));
        agreeButton.setEnabled(false); // disable
        countdownText.setVisibility(View.VISIBLE);

        if (type == ReadmeType.Agreement) { //用戶條款
            // Without a terms URL argument, the UserRule setting for the current SDK language is
            // loaded; privacy below falls back to PrivacyPolicy the same way.
            url = agreementUrl.equals("")
                ? UjTools.GetMarsSettingWithSDKLanguage("UserRule")
                : agreementUrl;
            webView.loadUrl(url);
            setTitle(UjTools.GetStringResource("readmetitle_agreement"));
        } else if (type == ReadmeType.Privacy) { //隱私權條款
            url = privacyUrl.equals("")
                ? UjTools.GetMarsSettingWithSDKLanguage("PrivacyPolicy")
                : privacyUrl;
            webView.loadUrl(url);
            setTitle(UjTools.GetStringResource("readmetitle_privacy"));
        }

        // New web and chrome clients are set on each page load and replace those of the previous
        // page.
        ReadmeWebViewClient webViewClient = new ReadmeWebViewClient(this);
        webView.setWebViewClient(webViewClient);

        WebChromeClient chromeClient = new com.pribevan.mars.view.frame.webview.client.UjWebChromeClient();
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Saves the update time from UJConfirmAgreement in the current player's prefs, only for the
     * page on screen.
     */
    private void saveAgreedVersion() {
        if (currentType == ReadmeType.Agreement) { //用戶條款
            PlayerPrefs
                .forPlayer(LoginMgr.Instance().GetPlayerID())
                .setUserRuleUpdateTime(UJConfirmAgreement.Instance().getTermsUpdateTime());
        } else if (currentType == ReadmeType.Privacy) { //隱私權條款
            PlayerPrefs
                .forPlayer(LoginMgr.Instance().GetPlayerID())
                .setPrivacyUpdateTime(UJConfirmAgreement.Instance().getPrivacyUpdateTime());
        }
    }

    private void clearLastUpdateTime(ReadmeType type) {
        // When LoginMgr has no login info, nothing is reset and only a warning is logged.
        if (!LoginMgr.Instance().HasInfoForLogin()) {
            UjLog.LogWarn("clear last update time failed!!!");
            return;
        }
        switch (type) {
            case Privacy: //隱私權條款
                PlayerPrefs
                    .forPlayer(LoginMgr.Instance().GetPlayerID())
                    .setPrivacyUpdateTime(0L);
                break;
            case Agreement: //用戶條款
                PlayerPrefs
                    .forPlayer(LoginMgr.Instance().GetPlayerID())
                    .setUserRuleUpdateTime(0L);
                break;
        }
    }

    private void handleConfirm(boolean confirmed) {
        if (confirmed) {
            saveAgreedVersion();
            // Agreeing to the terms while privacy is also requested moves to the privacy page and
            // returns early, which skips the action reset below so the pending action is still
            // there for the second answer.
            if (currentType == ReadmeType.Agreement && showPrivacy) {
                showReadme(ReadmeType.Privacy);
                return;
            }

            // The page on screen was stored above. ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL goes on
            // to the user center; every other action closes the frame and continues login by hash
            // account ID.
            switch (UJConfirmAgreement.Instance().getAction()) {
                case ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL:
                    MarsViewManager.Instance().postShowFrame(
                        MarsViewManager.FRAME_USER_CENTER,
                        false,
                        true,
                        false,
                        null
                    );
                    break;
                default:
                    closeFrame();
                    LoginMgr.Instance().LoginByHashAccountId( LoginMgr.Instance().IsNewAccount() );
                    break;
            }
        } else {
            // On decline the frame closes first, then the page's stored time is set to zero and
            // UJConfirmAgreement is told.
            closeFrame();
            clearLastUpdateTime(currentType);
            UJConfirmAgreement.Instance().onDeclined();
        }
        // Reached after the final answer either way; it clears the action so a later confirmation
        // starts from ACTION_AGREEMENT_NONE.
        UJConfirmAgreement.Instance().setAction(UJConfirmAgreement.ActionConfirmAgreement.ACTION_AGREEMENT_NONE);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and clears both page flags; the URLs and currentType are kept.
        countdownTimer.cancel();
        showPrivacy = false;
        showAgreement = false;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }
}
