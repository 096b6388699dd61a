/*
 * Abstract base that adds a menu adapter and two hooks, showAccountCenter and performLogin, to the
 * account info frame.
 */
package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.view.frame.cast.AccountInfoFrameView;
import com.pribevan.mars.view.rview.UJUserCenterItemAdapter;

/**
 * Account header with a menu below it, as AccountMenuClickListener sees its frame
 * (AccountManagementFrameView).
 */
abstract class AccountMenuFrameView extends AccountInfoFrameView
{
    /**
     * Starts null; nothing in this class sets it.
     */
    UJUserCenterItemAdapter adapter = null;

    AccountMenuFrameView(String view_name, Object[] args)
    {
        super(view_name, args);
    }

    abstract void showAccountCenter();

    abstract void performLogin(LoginMgr.ActionAfterLogin actionAfterLogin);

    /**
     * Static entry that calls the given frame's own performLogin, so the subclass decides what
     * login does with the after-login action.
     */
    static void performLogin(AccountMenuFrameView view, LoginMgr.ActionAfterLogin actionAfterLogin)
    {
        view.performLogin(actionAfterLogin);
    }
}
