/*
 * Checks the address typed into a MoJoyEmailVerifyFrame as the user edits, and shows or clears the
 * format error on that frame's input layout.
 */
package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribevan.mars.core.common.utils.UjTools;

class MoJoyEmailFormatWatcher implements TextWatcher {
    final MoJoyEmailVerifyFrame frame;

    MoJoyEmailFormatWatcher(MoJoyEmailVerifyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-evaluated on every edit. A blank field counts as valid, so clearing the text removes
        // any error instead of flagging it.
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
