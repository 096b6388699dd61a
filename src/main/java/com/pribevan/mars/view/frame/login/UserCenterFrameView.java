package com.pribevan.mars.view.frame.login;

import android.content.res.Configuration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.MarsDefines;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.base.RefreshableFrame;
import com.pribevan.mars.view.rview.UJUserCenterItemAdapter;
import com.pribevan.mars.view.rview.base.UJRViewItemDivider;
import com.pribevan.mars.view.rview.delegate.UserCenterItemDelegate;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * User center (frame 111): the menu of account and service entries (bind accounts, profile, news,
 * fan page, customer service, FAQ, privacy, terms, switch account), each enabled by
 * MarsDefines.isMenuItemShown; MenuItemClickListener runs the tapped entry. The service line shows the account
 * the customer-service page is opened for.
 */
public class UserCenterFrameView extends RefreshableFrame {
    /** Menu entries this frame offers, in order. */
    private static final int[] MENU_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 12};

    final UJUserCenterItemAdapter adapter;
    final TextView serviceLinkText;

    public UserCenterFrameView(Object[] args) {
        super("view_user_center", args);
        setTitle(UjTools.GetStringResource("title_user_center"));

        List<SingleUserCenterItem> items = new ArrayList<>();
        for (int type : MENU_TYPES) {
            if (MarsDefines.isMenuItemShown(type)) {
                SingleUserCenterItem item = new SingleUserCenterItem(type);
                // The bind entry shows whether any platform is bound.
                item.enableLinkedStatus = type == 0;
                items.add(item);
            }
        }

        serviceLinkText = (TextView) findView("textServiceLink");
        RecyclerView menuList = (RecyclerView) findView("list_menu");

        adapter = new UJUserCenterItemAdapter(MarsMain.Instance().GetContext(), items);
        adapter.addItemViewDelegate(new UserCenterItemDelegate(serviceLinkText.getTextSize()));
        adapter.setOnItemClickListener(wrapItemClickListener(new MenuItemClickListener(this)));
        adapter.setRecyclerView(menuList);
        adapter.setItemHeightPercent(
                UjTools.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? 0.32f : 0.16f);
        menuList.addItemDecoration(new UJRViewItemDivider(MarsMain.Instance().GetContext()));
        menuList.setAdapter(adapter);
        menuList.setMotionEventSplittingEnabled(false);

        onShow();
    }

    @Override
    protected boolean shouldRefresh() {
        return true;
    }

    /** The account and the linked states may have changed while another frame was up. */
    @Override
    protected void onRefresh(Object[] args) {
        super.onRefresh(args);
        serviceLinkText.setText(LoginMgr.Instance().GetPlayerID());
        adapter.notifyDataSetChanged();
    }

    /** Opens a web page over the user center, with its title. */
    void openWebPage(String title, String url) {
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_WEB_VIEW,
                new Object[]{url, title, "view_webview_fullscreen"});
    }
}
