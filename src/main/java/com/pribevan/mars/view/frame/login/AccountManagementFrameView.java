/*
 * Account profile menu: a list of user-center items shown in a RecyclerView. The constructor picks
 * the items to show and builds the adapter, with a row delegate sized from the account ID text and
 * a row height chosen by orientation. It attaches the adapter with a divider and a scroll
 * listener, then calls onShow. refresh and onSetArgs rebind the rows; showAccountCenter opens a
 * login frame, and performLogin starts a hash-ID login only when the user is logged out.
 */
package com.pribevan.mars.view.frame.login;

import android.content.res.Configuration;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.cast.AccountInfoFrameView;
import com.pribevan.mars.view.rview.UJUserCenterItemAdapter;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewItemDivider;
import com.pribevan.mars.view.rview.delegate.UserCenterItemDelegate;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import java.util.ArrayList;
import java.util.List;

public class AccountManagementFrameView extends AccountMenuFrameView
{
    private UJRViewAdapterBase.OnItemClickListener itemClickListener =
            wrapItemClickListener(new AccountMenuClickListener(this));
    final ImageView arrowImage;

    public AccountManagementFrameView(Object[] args)
    {
        super("view_account_management", args);
        setTitle(UjTools.GetStringResource("title_acc_profile"));
        arrowImage = (ImageView) findView("imgDown");

        List<SingleUserCenterItem> list = new ArrayList<SingleUserCenterItem>();

        // Candidate items 0 to 13 are listed in order, keeping only those
        // MarsDefines.isManagementItemShown accepts.
        for (int n = 0; n < 14; n++)
        {
            if (MarsDefines.isManagementItemShown(n))
            {
                SingleUserCenterItem item = new SingleUserCenterItem(n);
                // Items 9, 10 and 11 get enableLinkedStatus set; every other item keeps the value
                // it was constructed with.
                if (n == 9 || n == 10 || n == 11)
                    item.enableLinkedStatus = true;
                list.add(item);
            }
        }

        RecyclerView accountListView = (RecyclerView) findView("list_menu");

        adapter = new UJUserCenterItemAdapter(MarsMain.Instance().GetContext(), list);
        // The delegate gets the account ID text size in pixels, as getTextSize reports it.
        adapter.addItemViewDelegate(new UserCenterItemDelegate(getAccountIdTextSize()));
        adapter.setOnItemClickListener(itemClickListener);

        // Landscape selects the landscape height (0.32); any other orientation selects the
        // portrait one (0.16).
        if (UjTools.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
            adapter.setItemHeightPercent(landscapeHeightPercent);
        else
            adapter.setItemHeightPercent(portraitHeightPercent);

        accountListView.addItemDecoration(
                new UJRViewItemDivider(MarsMain.Instance().GetContext()));
        accountListView.setAdapter(adapter);
        accountListView.addOnScrollListener(new AccountMenuScrollListener(this));
        // With splitting off, a touch stream is not divided among rows, so a second finger cannot
        // press another row at the same time.
        accountListView.setMotionEventSplittingEnabled(false);

        onShow();
    }

    private void refreshItems()
    {
        // A null adapter or an empty list skips the rebind.
        if (adapter != null && adapter.getItemCount() > 0)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh()
    {
        super.refresh();
        refreshItems();
    }

    @Override
    protected void onSetArgs(Object[] args)
    {
        // Does not call super.onSetArgs, so new args only rebind the rows.
        refreshItems();
    }

    final void showAccountCenter()
    {
        // CLIENT_UI_TYPE 1 opens the player login frame; any other value opens the login options.
        if (MarsDefine.CLIENT_UI_TYPE == 1)
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_PLAYER_LOGIN, null);
        else
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_OPTIONS, null);
    }

    void performLogin(LoginMgr.ActionAfterLogin actionAfterLogin)
    {
        // Only a logged-out state starts the login; otherwise the call does nothing and the
        // after-login action is not stored.
        if (LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN))
        {
            LoginMgr.Instance().SetIsUJLoginUI(true);
            LoginMgr.Instance().SetActionAfterLogin(actionAfterLogin);
            LoginMgr.Instance().LoginByHashAccountId();
        }
    }
}
