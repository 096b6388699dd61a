package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Confirm field: shows text_password_not_match while it holds text that differs from the new
 * password.
 */
class ConfirmPasswordWatcher implements TextWatcher {
    final ChangePasswordFrame frame;

    ConfirmPasswordWatcher(ChangePasswordFrame frame) {
        this.frame = frame;
    }

    /** True when the confirm field is empty or matches the new password. */
    static boolean check(ChangePasswordFrame frame) {
        String password = String.valueOf(frame.passwordInput.getText());
        String confirm = String.valueOf(frame.confirmPasswordInput.getText());
        boolean matches = confirm.isEmpty() || confirm.equals(password);
        frame.confirmPasswordLayout.setError(matches ? null : UjTools.GetStringResource("text_password_not_match"));
        return matches;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        check(frame);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
