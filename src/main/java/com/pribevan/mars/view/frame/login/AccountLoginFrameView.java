package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.cast.BaseFrameView;

public class AccountLoginFrameView extends BaseFrameView
{
    final TextInputLayout accountLayout;
    final TextInputLayout passwordLayout;
    final TextInputEditText accountInput;
    final TextInputEditText passwordInput;
    /**
     * Built in a field initializer after the base constructor returns, so it exists when attached
     * below.
     */
    View.OnClickListener loginButtonListener = wrapClick(new LoginClickListener(this));
    private final MaterialButton loginButton;
    private final View.OnClickListener backClickListener =
            wrapClick(new LoginBackClickListener(this));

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

        // Each field has its own watcher.
        accountInput.addTextChangedListener(new AccountTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        loginButton.setOnClickListener(loginButtonListener);
        // Back is handled by the "_rootBtnBack" view.
        setViewOnClick("_rootBtnBack", backClickListener);
        // Applies the theme; refresh is empty here, so no content changes.
        onShow();
    }

    @Override
    protected void setArgs(Object[] args)
    {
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
