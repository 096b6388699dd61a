/*
 * Clears the confirm-password error on a PasswordInputFrame each time the watched text changes.
 */
package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

class ClearErrorWatcher implements TextWatcher {
    final PasswordInputFrame frame;

    ClearErrorWatcher(PasswordInputFrame frame) {
        this.frame = frame;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including deletions, so a shown mismatch error goes away at the
        // first keystroke.
        frame.confirmPasswordLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
