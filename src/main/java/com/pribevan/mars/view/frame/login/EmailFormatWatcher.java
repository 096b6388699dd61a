/*
 * Checks the address typed into an EmailVerifyFrame as the user edits, and sets or clears the
 * format error on its input layout.
 */
package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribevan.mars.core.common.utils.UjTools;

class EmailFormatWatcher implements TextWatcher {
    final EmailVerifyFrame frame;

    EmailFormatWatcher(EmailVerifyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole text is checked again on each change. Empty text counts as valid, so a cleared
        // field shows no error.
        if (UjTools.IsEmailAddress(s.toString()) || s.toString().equals("")) {
            frame.emailInputLayout.setError(null);
        } else {
            frame.emailInputLayout.setError(UjTools.GetStringResource("MailFormatError"));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
