/*
 * Revalidates the password on every change through UjTools.CheckPasswordFormat and sets or clears
 * the error on the owning AccountLoginFrameView's password layout.
 */
package com.pribevan.mars.view.frame.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Password field: an empty or well-formed password clears the error, anything else shows
 * PasswordFormatError as typed.
 */
class PasswordTextWatcher implements TextWatcher
{
    final AccountLoginFrameView frame;

    PasswordTextWatcher(AccountLoginFrameView frame)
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
        // The empty case is tested first, so an emptied field clears the error whatever
        // CheckPasswordFormat would return; unlike the account watcher, the text is not trimmed.
        if (s.length() == 0 || UjTools.CheckPasswordFormat(s.toString()))
            frame.passwordLayout.setError(null);
        else
            frame.passwordLayout.setError(UjTools.GetStringResource("PasswordFormatError"));
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }
}
