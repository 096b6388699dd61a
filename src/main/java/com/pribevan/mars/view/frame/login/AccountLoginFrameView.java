/*
 * Login form for a mobile-mail account: account and password fields with text watchers, a login
 * button and a title back button. The constructor finds the views and attaches listeners. It then
 * calls onSetArgs and onShow itself, so a passed account is prefilled and the theme is applied as
 * soon as the frame exists. The account check, error text and login helpers are package-private,
 * within reach of the listener classes in this package.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.cast.BaseFrameView;

public class AccountLoginFrameView extends BaseFrameView
{
    final TextInputLayout accountLayout;
    final TextInputLayout passwordLayout;
    final TextInputEditText accountInput;
    final TextInputEditText passwordInput;
    View.OnClickListener loginButtonListener = wrapClickListener(new LoginClickListener(this));
    private final MaterialButton loginButton;
    private final View.OnClickListener backClickListener =
            wrapClickListener(new LoginBackClickListener(this));

    public AccountLoginFrameView(Object[] args)
    {
        super("view_account_login", args);

        UjLog.LogErr("!!!!! InputFrameView construct ");

        setTitle(UjTools.GetStringResource("title_acc_login"));
        accountLayout = (TextInputLayout) findView("inputFieldLayoutAccount");
        passwordLayout = (TextInputLayout) findView("inputFieldLayoutPassword");
        accountInput = (TextInputEditText) findView("inputFieldAccount");
        passwordInput = (TextInputEditText) findView("inputFieldPassword");
        loginButton = (MaterialButton) findView("loginButton");

        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        loginButton.setOnClickListener(loginButtonListener);
        setButtonOnClick("_rootBtnBack", backClickListener);
        // onShow themes the shared frame layout and calls refresh, which is empty here.
        onSetArgs(args);
        onShow();
    }

    @Override
    protected void onSetArgs(Object[] args)
    {
        // args[0], when given, is the account to log in with again.
        if (args != null && args.length > 0 && args[0] != null)
            accountInput.setText(args[0].toString());
    }

    /** A mobile-mail account is an e-mail address or a phone number. */
    boolean isAccountValid(String account)
    {
        // The account must be non-null for the pattern test. When it is not an e-mail address, the
        // whole string must be 6 to 15 digits with an optional leading plus: +1234567 passes,
        // while 12345 and 123-4567 fail.
        return UjTools.IsEmailAddress(account) || account.matches("\\+?[0-9]{6,15}");
    }

    String getAccountError()
    {
        return UjTools.GetStringResource("MailAPI_WrongAccountFormat");
    }

    void login(String account, String password)
    {
        // The SDK-UI flag is set before the login request is made.
        LoginMgr.Instance().SetIsUJLoginUI(true);
        LoginMgr.Instance().LoginByMobileMailAccount(account, password);
    }

    @Override
    public void onHide()
    {
    }

    @Override
    public boolean isPersistent()
    {
        return false;
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void refresh()
    {
    }
}
