/*
 * Builds a vertical list of Material buttons from PLATFORMS once, at construction, in the array's
 * order. Each tap goes to login, which sets LoginMgr's UJ login UI flag and then calls the
 * LoginMgr method for that platform id. Unsupported ids are skipped, so the list may hold only the
 * quick-login button.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.base.RefreshableFrame;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

/**
 * Login options (frame 109): one "sign in with" button (platform name and image) per supported platform, and the quick
 * (guest) login. Quick login first asks through a dialog: start quick login, or log in with a
 * player id instead (LoginDialogListener).
 */
public class LoginOptionsFrame extends RefreshableFrame {
    /** Platforms offered, in order; 9 is the quick (guest) login, always offered. */
    static final int[] PLATFORMS = {3, 1, 6, 23, 22, 9};

    final LinearLayout optionList;

    public LoginOptionsFrame(Object[] args) {
        super("view_login_options", args);
        setTitle(UjTools.GetStringResource("title_login_options"));
        optionList = (LinearLayout) findView("list_login_options");

        for (final int platform : PLATFORMS) {
            // Platform 9 bypasses the support check, so the quick-login button is added even when
            // MarsDefines reports no other platform supported.
            if (platform != 9 && !MarsDefines.isPlatformSupported(platform)) {
                continue;
            }
            SinglePlatformItem item = new SinglePlatformItem(platform);
            // The list's context carries the frame's Material theme.
            MaterialButton button = new MaterialButton(optionList.getContext());
            button.setIcon(UjTools.GetImageResource(item.getPlatformSignInWithImgName()));
            button.setIconTint(null);
            // Platform 9 is labelled with the quick-login string instead of SinglePlatformItem's
            // platform name.
            button.setText(platform == 9
                    ? UjTools.GetStringResource("main_quick_login") : item.getPlatformName());
            button.setTag(platform);
            // Each listener captures its own loop value of platform (declared final), so every
            // button dispatches its own id.
            button.setOnClickListener(wrapClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(platform);
                }
            }));
            optionList.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // onShow runs only after every button has been added to the list.
        onShow();
    }

    final void login(int platform) {
        // The flag is set before every branch, including the quick-login dialog, which may end in
        // cancel without any login.
        LoginMgr.Instance().SetIsUJLoginUI(true);
        switch (platform) {
            case 9:
                // The choice is handled by LoginDialogListener; this method returns right after
                // show() without waiting for a button.
                UjMaterialAlertDialog.getInstance()
                        .createAlert(UjTools.GetStringResource("main_quick_login"),
                                UjTools.GetStringResource("text_quick_login_warning"),
                                new LoginDialogListener(this))
                        .setPositiveButton(UjTools.GetStringResource("main_quick_login"))
                        .setNeutralButton(UjTools.GetStringResource("title_player_login"))
                        .setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"))
                        .show();
                break;
            case 3:
                LoginMgr.Instance().LoginByGooglePlay();
                break;
            case 1:
                LoginMgr.Instance().LoginByFacebook();
                break;
            case 6:
                LoginMgr.Instance().LoginByTwitter();
                break;
            case 23:
                LoginMgr.Instance().LoginByApple();
                break;
            // Ids without a dedicated LoginMgr method (22 in PLATFORMS) go through LoginBySNS with
            // true as its second argument.
            default:
                LoginMgr.Instance().LoginBySNS(platform, true);
                break;
        }
    }
}
