package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Login button of the account login frames: both fields are checked first; a bad field shows its
 * error and nothing is sent.
 */
class LoginClickListener implements View.OnClickListener
{
    final AccountLoginFrameView owner;

    LoginClickListener(AccountLoginFrameView frame)
    {
        owner = frame;
    }

    @Override
    public void onClick(View v)
    {
        String account = owner.accountInput.getText() == null ? "" : owner.accountInput.getText().toString().trim();
        String password = owner.passwordInput.getText() == null ? "" : owner.passwordInput.getText().toString();

        boolean valid = true;
        if (!owner.isAccountValid(account))
        {
            owner.accountLayout.setError(owner.getAccountError());
            valid = false;
        }
        if (!UjTools.CheckPasswordFormat(password))
        {
            owner.passwordLayout.setError(UjTools.GetStringResource("PasswordFormatError"));
            valid = false;
        }
        if (valid)
            owner.login(account, password);
    }
}
