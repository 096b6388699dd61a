package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Submit of the change-password form: the new password must be well formed and typed twice the
 * same; then it is sent.
 */
class SubmitClickListener implements View.OnClickListener {
    final ChangePasswordFrame frame;

    SubmitClickListener(ChangePasswordFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        String password = String.valueOf(frame.passwordInput.getText());
        String confirm = String.valueOf(frame.confirmPasswordInput.getText());
        if (!UjTools.CheckPasswordFormat(password)) {
            frame.passwordLayout.setError(UjTools.GetStringResource("PasswordFormatError"));
            return;
        }
        if (!confirm.equals(password)) {
            frame.confirmPasswordLayout.setError(UjTools.GetStringResource("text_password_not_match"));
            return;
        }
        frame.submitPassword(password);
    }
}
