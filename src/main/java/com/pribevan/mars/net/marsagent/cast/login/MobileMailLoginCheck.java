package com.pribevan.mars.net.marsagent.cast.login;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Creating a mobile mail account (type 102) or changing its password (103): once done, the
 * player logs in again with that account (ClearLoginListener clears the login and opens the
 * mobile mail login with it).
 */
public class MobileMailLoginCheck extends MobileMailAccountCommand {

    public MobileMailLoginCheck(int type) {
        super(type);
    }

    @Override
    protected void onSuccess() {
        LoginMgr.Instance().SetMobileMailAccount(mailAccount);
        UjMaterialAlertDialog.getInstance()
                .createOnlyConfirmDialog("", UjTools.GetStringResource("PleaseLoginFirst"), new ClearLoginListener(this))
                .show();
    }
}
