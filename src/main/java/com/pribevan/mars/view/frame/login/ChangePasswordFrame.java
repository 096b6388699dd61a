/*
 * Form for changing the password. Two watched fields, a submit button, and submitPassword, which
 * passes the old and new password to LoginMgr.ModifyMarsPassword. The old password is a token
 * taken from the open arguments if one is set, else the one-click password. onHide clears errors
 * and text, so a reopened form starts empty.
 */
package com.pribevan.mars.view.frame.login;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.base.FormFrame;

public class ChangePasswordFrame extends FormFrame {

    final TextInputLayout passwordLayout;
    final TextInputLayout confirmPasswordLayout;
    final TextInputEditText passwordInput;
    final TextInputEditText confirmPasswordInput;

    private final MaterialButton submitButton;

    /**
     * Static, so it is shared by every instance and outlives this frame. The constructor only
     * assigns it when args has at least one element, so an open without args keeps the previous
     * token.
     */
    private static String token;

    public ChangePasswordFrame(Object[] args) {
        super("view_change_pwd", args);
        setTitle(UjTools.GetStringResource("title_change_pwd"));
        // Calls toString on the first argument, so a null first element throws
        // NullPointerException here.
        if (args != null && args.length > 0) token = args[0].toString();
        passwordLayout = (TextInputLayout) findView("inputFieldLayoutPassword");
        confirmPasswordLayout = (TextInputLayout) findView("inputFieldLayoutConfirmPassword");
        passwordInput = (TextInputEditText) findView("inputFieldPassword");
        confirmPasswordInput = (TextInputEditText) findView("inputFieldConfirmPassword");
        submitButton = (MaterialButton) findView("sendButton");

        passwordInput.addTextChangedListener(new PasswordWatcher(this));
        confirmPasswordInput.addTextChangedListener(new ConfirmPasswordWatcher(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));

        onShow();
    }

    @Override
    protected void onRefresh(Object[] args) {

    }

    @Override
    protected void onResume() {
        // Uses the current measured height, which is 0 before the first layout pass. A measured
        // height of 100 px gives 80.
        int height = (int) (0.8 * passwordInput.getMeasuredHeight());
        passwordInput.setHeight(height);
    }

    /**
     * Sends the new password; the old one is the token the frame was opened with, else the quick
     * account's one-click password.
     */
    final void submitPassword(String newPassword) {
        // An empty token is treated like null, so "" falls back to the one-click password.
        String oldPassword = (token != null && !token.isEmpty())
                ? token : LoginMgr.Instance().GetOneClickPassword();
        LoginMgr.Instance().ModifyMarsPassword(oldPassword, newPassword);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void onHide() {
        passwordLayout.setError(null);
        confirmPasswordLayout.setError(null);
        passwordInput.setText("");
        confirmPasswordInput.setText("");
    }

    @Override
    public void onDestroy() {

    }

}
