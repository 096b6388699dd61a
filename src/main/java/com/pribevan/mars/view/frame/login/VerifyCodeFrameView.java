/*
 * Six-digit verify-code screen for e-mail, MoJoy mail or phone verification, chosen by the static
 * codeType. codeType must be set before construction, because a switch on a null enum throws
 * NullPointerException. The constructor finds the input field and two rows of six digit boxes,
 * caps input at six characters, binds listeners, loads the resend time, starts the countdown and
 * installs the static result callbacks. It then picks the row, address and prefix for the type.
 * refreshCodeViews mirrors the hidden input into the active boxes, and submitVerifyCode sends a
 * full code to the platform for the type; the countdown restarts through resetResendTimer or, from
 * other threads, startCountdown.
 */
package com.pribevan.mars.view.frame.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.cast.BaseFrameView;
import com.pribevan.mars.view.frame.viewcomponent.VerifyCodeEditText;
import com.pribevan.mars.view.frame.viewcomponent.VerifyCodeTextView;

public class VerifyCodeFrameView extends BaseFrameView
{
    public enum VerifyCodeType
    {
        Email,
        Phone,
        MoJoy
    }

    /**
     * Static, so it stays the same for every method that switches on it until someone sets it
     * again.
     */
    public static VerifyCodeType codeType;

    private CountDownTimer resendTimer;

    final MaterialButton regetCodeButton;
    final MaterialButton reEnterEmailButton;
    private final MaterialTextView addressText;
    final VerifyCodeEditText codeInput;
    private final VerifyCodeTextView[] emailCodeViews;
    private final VerifyCodeTextView[] phoneCodeViews;
    /**
     * Points at the email row for Email and MoJoy and at the phone row for Phone.
     */
    final VerifyCodeTextView[] activeCodeViews;
    private final VerifyCodeTextView prefixText;
    private final ConstraintLayout emailLayout;
    private final ConstraintLayout phoneLayout;
    /**
     * When true, refreshCodeViews marks the box where the next digit goes.
     */
    boolean showFocus = false;

    public final String addressValue;
    private final String emailPrefix = "emailVerifyCodeTextView_";
    private final String phonePrefix = "phoneVerifyCodeTextView_";
    /**
     * Countdown length in seconds as loaded by loadResendTime, including its added second.
     */
    long resendSeconds = 0;
    boolean timerNotStarted = false;

    public VerifyCodeFrameView(Object[] args)
    {
        super("view_verify_code", args);
        setTitle(UjTools.GetStringResource("verifyCode_view_title"));

        resendTimer = null;

        addressText = (MaterialTextView) findView("addressInfoTextView");
        regetCodeButton = (MaterialButton) findView("buttonRegetCode");
        reEnterEmailButton = (MaterialButton) findView("buttonReEnterEmail");
        codeInput = (VerifyCodeEditText) findView("verify_code_input_filed");

        // Box ids are the prefix plus 0 to 5, for example emailVerifyCodeTextView_0 to
        // emailVerifyCodeTextView_5.
        emailCodeViews = new VerifyCodeTextView[6];
        phoneCodeViews = new VerifyCodeTextView[6];

        for (int i = 0; i < 6; i++)
        {
            String index = String.valueOf(i);
            String emailId = emailPrefix + index;
            String phoneId = phonePrefix + index;
            emailCodeViews[i] = (VerifyCodeTextView) findView(emailId);
            phoneCodeViews[i] = (VerifyCodeTextView) findView(phoneId);
        }

        prefixText = (VerifyCodeTextView) findView("emailVerifyCodePrefixTextView");
        emailLayout = (ConstraintLayout) findView("Email_VerifyCode_ConstraintLayout");
        phoneLayout = (ConstraintLayout) findView("Phone_VerifyCode_ConstraintLayout");

        // The typed code is shown through the digit boxes, so the field's own cursor is hidden.
        codeInput.setCursorVisible(false);
        // Six characters at most, matching the six boxes and the exact length submitVerifyCode
        // requires.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // These steps run before the switch below assigns activeCodeViews and addressValue.
        // loadResendTime must precede startResendTimer, which starts nothing unless resendSeconds
        // is above zero.
        bindListeners();
        loadResendTime();
        startResendTimer();
        bindCallbacks();

        // Email and MoJoy style the prefix box, hide the phone row and show their cached prefix;
        // Phone hides the email row and the re-enter e-mail button instead.
        switch (codeType)
        {
            case Email:
                prefixText.applyPrefixStyle();
                phoneLayout.setVisibility(View.INVISIBLE);
                activeCodeViews = emailCodeViews;
                addressValue = MailVerify.GetEmailAddressCache();
                showMailPrefix();
                break;
            case MoJoy:
                prefixText.applyPrefixStyle();
                phoneLayout.setVisibility(View.INVISIBLE);
                activeCodeViews = emailCodeViews;
                addressValue = MoJoyMailVerify.GetEmailAddressCache();
                showMoJoyPrefix();
                break;
            case Phone:
                emailLayout.setVisibility(View.INVISIBLE);
                reEnterEmailButton.setVisibility(View.INVISIBLE);
                activeCodeViews = phoneCodeViews;
                addressValue = TelephoneVerify.GetPhoneNumberCache();
                break;
            default:
                UjLog.LogErr("Error, The Verify Code Type value is not define !");
                activeCodeViews = null;
                addressValue = "";
                break;
        }

        // An empty cached address shows a fixed fallback message instead of a blank.
        addressText.setText(addressValue.equals("") ? "Load address cache failed." : addressValue);
    }

    private void bindListeners()
    {
        codeInput.addTextChangedListener(new CodeTextWatcher(this));
        codeInput.setOnFocusChangeListener(new CodeFocusListener(this));
        regetCodeButton.setOnClickListener(wrapClickListener(new RegetClickListener(this)));
        reEnterEmailButton.setOnClickListener(wrapClickListener(new EnterEmailClickListener(this)));
        setImageButtonOnClick("btnTitleBarBack", wrapClickListener(new TitleBackClickListener(this)));
    }

    private void bindCallbacks()
    {
        switch (codeType)
        {
            case Email:
                MailVerify.Callback = new MailVerifyResultCallback(this);
                break;
            case MoJoy:
                MoJoyMailVerify.Callback = new MoJoyMailVerifyResultCallback(this);
                break;
            case Phone:
                TelephoneVerify.Callback = new TelephoneVerifyResultCallback(this);
                // Only Phone installs inputCallback; for the other types it keeps whatever value
                // it already had.
                inputCallback = new PhoneCodeInputCallback(this);
                break;
        }
    }

    private void loadResendTime()
    {
        switch (codeType)
        {
            case Email:
                resendSeconds = MailVerifyPlatform.Instance().GetVerifyCodeResendTime();
                break;
            case MoJoy:
                resendSeconds = MoJoyPlatform.Instance().GetVerifyCodeResendTime();
                break;
            case Phone:
                // Phone counts down its code expiry time rather than a resend time.
                resendSeconds = TelephoneVerifyPlatform.Instance().GetVerifyCodeExpiryTime();
                break;
            default:
                UjLog.LogErr("[VerifyCodeView] - Resend time set error, because Verify Code Type value is not define !");
                break;
        }

        // A nonzero time gains one second, so a loaded 60 becomes 61; zero stays zero and no timer
        // is started.
        if (resendSeconds != 0)
            resendSeconds++;
    }

    private void startResendTimer()
    {
        // A timer already held is not replaced; resetResendTimer cancels and clears it before
        // calling here.
        if (resendTimer == null)
        {
            if (resendSeconds > 0)
            {
                UjLog.LogErr("[Verify Code View] - Timer create.");
                regetCodeButton.setEnabled(false);

                if (codeType == VerifyCodeType.Email || codeType == VerifyCodeType.MoJoy)
                    reEnterEmailButton.setVisibility(View.INVISIBLE);

                timerNotStarted = false;
                // The total adds one more second: with 61 seconds the timer is given (61 + 1) ×
                // 1000 = 62000 ms and a 1000 ms interval.
                resendTimer = new ResendCountDownTimer(this, (resendSeconds + 1) * 1000, 1000);
                resendTimer.start();
            }
            else
                UjLog.LogInfo("[VerifyCodeView] - Timer is not init, because resend time is zero.");

        }
        else
            UjLog.LogErr("[VerifyCodeView] - CountDownTimer init error maybe already have instance!");
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling stops further ticks from touching the views of a destroyed frame.
        super.onDestroy();

        if (resendTimer != null)
            resendTimer.cancel();
    }

    /**
     * Cancel, clear, reload, restart; if the reloaded time is zero, no new timer starts and the
     * reget button is left as it was.
     */
    final void resetResendTimer()
    {
        if (resendTimer != null)
        {
            resendTimer.cancel();
            resendTimer = null;
        }

        loadResendTime();
        startResendTimer();
    }


    /**
     * Back to the previous frame; false when there is none.
     */
    final boolean goBack()
    {
        if (!MarsViewManager.Instance().hasFrameInStack())
            return false;
        MarsViewManager.Instance().goBack();
        return true;
    }

    /**
     * Restarts the resend countdown from the current resend time, on the UI thread whichever
     * thread the verify result comes from.
     */
    final void startCountdown()
    {
        // The timer restart changes views, so it is posted to the UI thread.
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                resetResendTimer();
            }
        });
    }

    /**
     * Runs r on the UI thread: at once when called there, else queued. The verify results come
     * from the network thread.
     */
    static void runOnUi(Runnable r)
    {
        MarsMain.Instance().GetActivity().runOnUiThread(r);
    }

    final void showMailPrefix()
    {
        prefixText.setText(MailVerify.GetPrefixCache());
    }


    final void showMoJoyPrefix()
    {
        prefixText.setText(MoJoyMailVerify.GetPrefixCache());
    }

    /**
     * With input 123, boxes 0 to 2 show 1, 2 and 3 and boxes 3 to 5 are blank; with showFocus set,
     * box 3 is focused. With all six digits the focus index stays 999, so no box is focused.
     */
    final void refreshCodeViews()
    {
        String inputCodeText = codeInput.getText().toString();

        for (int i = 0; i < 6; i++)
        {
            if (showFocus)
            {
                int focusIndex = 999;

                if (inputCodeText.length() + 1 <= 6)
                    focusIndex = inputCodeText.length();

                activeCodeViews[i].setFocus((i == focusIndex));
            }

            if (i < inputCodeText.length())
                activeCodeViews[i].setText(String.valueOf(inputCodeText.charAt(i)));
            else
                activeCodeViews[i].setText("");
        }
    }

    final boolean isNumericKeyboardEnabled()
    {
        // True while the frame manager contains the account management frame.
        return MarsViewManager.Instance().containsFrame(MarsViewManager.FRAME_ACCOUNT_MANAGEMENT);
    }

    public interface InputCallback
    {
        void onCodeInput(String code);
    }

    /**
     * Static and shared; bindCallbacks sets it only for Phone.
     */
    public static InputCallback inputCallback;

    final void submitVerifyCode(String codeValue)
    {
        InputMethodManager inputManager = (InputMethodManager) MarsMain.Instance().GetActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // When an input method is active, the soft keyboard is toggled with HIDE_NOT_ALWAYS before
        // the request.
        if (inputManager.isActive())
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // Only an exact six-character code is sent; shorter input is only logged. Digits are not
        // checked here.
        if (codeValue.length() == 6)
        {
            switch (codeType)
            {
                case Email:
                    MailVerifyPlatform.Instance().RequestVerify(codeValue);
                    break;
                case MoJoy:
                    MoJoyPlatform.Instance().RequestVerify(codeValue);
                    break;
                case Phone:
                    TelephoneVerifyPlatform.Instance().RequestVerify(codeValue);
                    break;
                default:
                    UjLog.LogErr("[VerifyCodeView] - doVerify Verify Code Type value is not define !");
            }
        }
        else
            UjLog.LogErr("[VerifyCodeView] - doVerify code length is not 6");

    }

    final void setRegetText(String seconds)
    {
        String content = UjTools.GetStringResource("verifyCode_Reget");

        // A non-empty seconds string is appended to the reget label, for example the label
        // followed by 30; an empty one leaves the plain label.
        if (!seconds.equals(""))
            content += seconds;

        regetCodeButton.setText(content);
    }

    @Override
    protected void refresh()
    {
    }
}
