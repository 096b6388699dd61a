/*
 * Screen where the user enters an email address for the MoJoy check. The send button runs
 * MoJoySendCodeClickListener, wrapped by the base frame, and MoJoyEmailFormatWatcher flags
 * malformed addresses. A MoJoyVerifyCallback for this frame goes into the static
 * MoJoyMailVerify.Callback. On success the frame sets the code type to MoJoy and opens the shared
 * verify-code frame.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.base.FormFrame;

public class MoJoyEmailVerifyFrame extends FormFrame {

    final TextInputEditText emailInput;

    final TextInputLayout emailInputLayout;

    private View.OnClickListener sendCodeClickListener = null;
    private final MaterialButton sendButton;

    private final MaterialTextView titleText;

    public MoJoyEmailVerifyFrame(Object[] args) {
        super("view_mojoy_email_verify", args);
        setTitle(UjTools.GetStringResource("text_mojoyverify"));

        sendCodeClickListener = wrapClickListener(new MoJoySendCodeClickListener(this));

        emailInputLayout = (TextInputLayout) findView("emailInputLayout");
        // Read from the layout's wrapped edit text rather than by id. A layout with no edit text
        // leaves this null, and the watcher registration below would throw.
        emailInput = (TextInputEditText) emailInputLayout.getEditText();
        sendButton = (MaterialButton) findView("btnSendVerify");
        titleText = (MaterialTextView) findView("textEmailVerfiyTitle");

        titleText.setText(UjTools.GetStringResource("text_mojoyhint"));
        sendButton.setOnClickListener(sendCodeClickListener);

        emailInput.addTextChangedListener(new MoJoyEmailFormatWatcher(this));
        registerCallback();

        onShow();
    }

    private void registerCallback() {
        // The callback slot is one static field, so results go to whichever frame assigned it
        // last. Re-assigning it on each resume hands it back to this frame.
        MoJoyMailVerify.Callback = new MoJoyVerifyCallback(this);
    }

    final void onVerifySuccess() {
        // Set before openFrame, so the shared verify-code frame already sees the MoJoy type when
        // it opens.
        VerifyCodeFrameView.codeType = VerifyCodeFrameView.VerifyCodeType.MoJoy;

        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_VERIFY_CODE, null);
    }

    @Override
    public void onResume() {
        // Fills the field from the cache, or empties it when the cache is "". A null cache result
        // would throw at equals.
        String address = MoJoyMailVerify.GetEmailAddressCache();
        if (!address.equals("")) {
            emailInput.setText(address);
        } else {
            emailInput.setText("");
        }

        long tmpTime = MoJoyPlatform._tmpTime;
        if(tmpTime!=0){
         long timeNow = System.currentTimeMillis() / 1000;
        }
        registerCallback();
    }
}
