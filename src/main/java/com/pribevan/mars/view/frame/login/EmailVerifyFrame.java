/*
 * Screen where the user enters an email address to get a verification code. The send button runs
 * SendCodeClickListener, wrapped by the base frame, and EmailFormatWatcher flags malformed
 * addresses. An EmailVerifyCallback for this frame is stored in the static MailVerify.Callback. On
 * success the frame sets the code type to Email and opens the verify-code frame.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.base.FormFrame;

public class EmailVerifyFrame extends FormFrame {

    final TextInputEditText emailInput;

    final TextInputLayout emailInputLayout;

    private View.OnClickListener sendCodeClickListener = null;
    private final MaterialButton sendButton;

    private final MaterialTextView titleText;

    public EmailVerifyFrame(Object[] args) {
        super("view_email_verify", args);
        setTitle(UjTools.GetStringResource("title_email_verify"));

        sendCodeClickListener = wrapClickListener(new SendCodeClickListener(this));

        emailInputLayout = (TextInputLayout) findView("emailInputLayout");
        // The input is taken from the layout's own edit text. If the layout wraps none, this is
        // null and adding the watcher below throws.
        emailInput = (TextInputEditText) emailInputLayout.getEditText();
        sendButton = (MaterialButton) findView("btnSendVerify");
        titleText = (MaterialTextView) findView("textEmailVerfiyTitle");

        titleText.setText(UjTools.GetStringResource("verifyCode_title_msg_email"));
        sendButton.setOnClickListener(sendCodeClickListener);

        emailInput.addTextChangedListener(new EmailFormatWatcher(this));
        registerCallback();

        onShow();
    }

    private void registerCallback() {
        // A single static slot, so only the frame that assigned it last receives results. onResume
        // assigns it again to reclaim the slot.
        MailVerify.Callback = new EmailVerifyCallback(this);
    }

    final void onVerifySuccess() {
        // The code type is static and is set before openFrame, so it is already in place when the
        // verify-code frame opens.
        VerifyCodeFrameView.codeType = VerifyCodeFrameView.VerifyCodeType.Email;

        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_VERIFY_CODE, null);
    }

    @Override
    public void onResume() {
        // A non-empty cached address fills the field; an empty cache clears it. Calling equals on
        // the result throws if the cache returns null.
        String address = MailVerify.GetEmailAddressCache();
        if (!address.equals("")) {
            emailInput.setText(address);
        } else {
            emailInput.setText("");
        }

        long tmpTime = MailVerifyPlatform._tmpTime;
        if (tmpTime != 0) {
            long timeNow = System.currentTimeMillis() / 1000;
        }
        registerCallback();
    }
}
