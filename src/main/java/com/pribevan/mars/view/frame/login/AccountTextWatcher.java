/*
 * Checks the trimmed account on each keystroke through the owning AccountLoginFrameView, which
 * supplies both the validity rule and the error text, so the watcher keeps no rules of its own.
 */
package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Account field: an empty or valid account clears the error, anything else shows it as typed.
 */
class AccountTextWatcher implements TextWatcher
{
    final AccountLoginFrameView frame;

    AccountTextWatcher(AccountLoginFrameView frame)
    {
        this.frame = frame;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Trimming means a field of only spaces counts as empty and clears the error.
        String account = s.toString().trim();
        if (account.isEmpty() || frame.isAccountValid(account))
            frame.accountLayout.setError(null);
        else
            frame.accountLayout.setError(frame.getAccountError());
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
