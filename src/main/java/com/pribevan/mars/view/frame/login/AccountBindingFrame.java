/*
 * Lists the sign-in platforms an account can be bound to or unbound from, and turns a chosen
 * platform number into LoginMgr calls. The constructor finds the views, builds the list once
 * through initList and then calls onShow. Resume and refresh only redraw rows that already exist.
 * Rows are drawn through a BindingItemDelegate that holds this frame. bindPlatform and
 * unbindPlatform act at once when the login state is LOGIN_SUCCESS. Otherwise they record the
 * matching ActionAfterLogin value in LoginMgr and start LoginByHashAccountId.
 */
package com.pribevan.mars.view.frame.login;

import android.content.res.Configuration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.LoginMgr.ActionAfterLogin;
import com.pribevan.mars.core.LoginMgr.LoginState;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.view.frame.base.RefreshableFrame;
import com.pribevan.mars.view.rview.UJAccountBindingItemAdapter;
import com.pribevan.mars.view.rview.base.UJRViewItemDivider;
import com.pribevan.mars.view.rview.delegate.AccountBindingItemDelegate;
import com.pribevan.mars.view.rview.singledata.SinglePlatformItem;

import java.util.ArrayList;
import java.util.List;

public class AccountBindingFrame extends RefreshableFrame {

    /**
     * Package-visible, so classes in this package that hold this frame can reach the view.
     */
    final ImageView imageDown;

    private final RecyclerView menuList;

    private UJAccountBindingItemAdapter adapter;

    /**
     * Field initializers run after the super constructor returns and before the constructor body.
     * So the delegate already exists when initList registers it, but it receives a frame whose
     * final view fields are still unassigned.
     */
    private final AccountBindingItemDelegate delegate = new BindingItemDelegate(this);

    public AccountBindingFrame(Object[] args) {
        super("view_account_binding_v2", args);
        setTitle(UjTools.GetStringResource("title_bind_account"));
        imageDown = (ImageView) findView("imgDown");

        menuList = (RecyclerView) findView("list_menu");
        // Must follow the menuList assignment, because initList attaches the adapter, divider and
        // scroll listener to that view.
        initList();
        onShow();
    }

    @Override
    protected boolean shouldRefresh() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAdapter();
    }

    @Override
    protected void onRefresh(Object[] args) {
        super.onRefresh(args);
        refreshAdapter();
    }

    private void refreshAdapter() {
        // Skips the redraw when initList has not built the adapter yet, or when no platform passed
        // the support check, so an empty list is left alone.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initList() {
        List<SinglePlatformItem> dataList = new ArrayList<>();
        // Platform 3 is listed first; platform 9 is never listed
        if (MarsDefines.isPlatformSupported(3)) {
            dataList.add(new SinglePlatformItem(3));
        }
        // Only numbers 0 to 29 are probed. With platforms 1, 3 and 6 supported, the list is 3, 1,
        // 6: platform 3 was added before the loop and is skipped inside it, so it appears once.
        for (int i = 0; i < 30; ++i) {
            if (9 == i) {
                continue;
            }
            if (3 == i) {
                continue;
            }
            if (MarsDefines.isPlatformSupported(i)) {
                dataList.add(new SinglePlatformItem(i));
            }
        }

        adapter = new UJAccountBindingItemAdapter(MarsMain.Instance().GetContext(), dataList);
        adapter.addItemViewDelegate(delegate);
        adapter.setRecyclerView(menuList);

        // Orientation is read only here, and initList runs only from the constructor. Rotating the
        // device later does not change the row height unless a new frame is built.
        if (UjTools.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            adapter.setItemHeightPercent(0.32f);
        }
        else {
            adapter.setItemHeightPercent(0.16f);
        }
        // The divider and the scroll listener are added once per frame. Calling initList again
        // would stack a second divider and listener on the same RecyclerView.
        menuList.addItemDecoration(new UJRViewItemDivider(MarsMain.Instance().GetContext()));

        menuList.setAdapter(adapter);
        menuList.addOnScrollListener(new BindingScrollListener(this));
        // Turning off motion-event splitting keeps separate fingers from sending touches to two
        // rows at the same time.
        menuList.setMotionEventSplittingEnabled(false);
    }

    /**
     * Only 1, 3, 6, 22 and 23 have cases; any other number is logged and nothing else happens. In
     * every case SetIsUJLoginUI(true) is set first, in both branches, so the flag is in place
     * before the bind call or the login it triggers.
     */
    final void bindPlatform(int platformType) {
        UjLog.LogDebug("doBindPlatform : " + platformType);
        switch (platformType) {
            case 1:
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().BindByFacebook();
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_BINDFACEBOOK);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
            case 3:
                // Google sign-out runs before the login-state check, so it happens whether the
                // bind goes ahead at once or waits for a login.
                GooglePlatform.Instance().SignOut();
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().BindByGooglePlay();
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_BINDGOOGLE);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
            case 6:
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().BindByTwitter();
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_BINDTWITTER);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
            case 22:
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    // Passes an empty String array as the last argument, where unbinding the same
                    // platform passes null.
                    LoginMgr.Instance().BindBySNS(22, 0, new String[0]);
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_BINDDMM);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
            case 23:
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().BindByApple();
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_BINDAPPLE);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
        }
    }

    /**
     * Mirrors bindPlatform case by case, with the matching unbind call or ACTION_UNBIND value.
     * Unhandled numbers are only logged.
     */
    final void unbindPlatform(int platformType) {
        UjLog.LogDebug("doUnBindPlatform : " + platformType);
        switch (platformType) {
            case 1:
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindFacebook();
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_UNBINDFACEBOOK);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
            case 3:
                // As with binding, the Google session is signed out first, before either branch
                // runs.
                GooglePlatform.Instance().SignOut();
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindGooglePlay();
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_UNBINDGOOGLE);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
            case 6:
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindTwitter();
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_UNBINDTWITTER);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
            case 22:
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindSNS(22, null);
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_UNBINDDMM);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
            case 23:
                if (LoginMgr.Instance().GetLoginState().equals(LoginState.LOGIN_SUCCESS)) {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().UnBindApple();
                } else {
                    LoginMgr.Instance().SetIsUJLoginUI(true);
                    LoginMgr.Instance().SetActionAfterLogin(ActionAfterLogin.ACTION_UNBINDAPPLE);
                    LoginMgr.Instance().LoginByHashAccountId();
                }
                break;
        }
    }
}
