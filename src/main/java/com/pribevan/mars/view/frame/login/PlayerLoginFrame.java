package com.pribevan.mars.view.frame.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Login with a player id and its password (getting back a quick account, or logging in again after
 * its password changed). args[0], when given, is the player id.
 */
public class PlayerLoginFrame extends AccountLoginFrameView
{
    public PlayerLoginFrame(Object[] args)
    {
        super(args);
        setTitle(UjTools.GetStringResource("title_player_login"));
        accountLayout.setHint(UjTools.GetStringResource("text_player_id"));
    }

    @Override
    boolean isAccountValid(String account)
    {
        return UjTools.CheckPlayerIdFormat(account);
    }

    @Override
    void login(String account, String password)
    {
        LoginMgr.Instance().SetIsUJLoginUI(true);
        LoginMgr.Instance().LoginByPlayerIDWithPassword(account, password);
    }
}
