/*
 * Dispatches taps in UserCenterFrameView's menu by the item's menuType: account binding and
 * management frames, news, fan pages, customer service, FAQ, privacy policy, user terms and login
 * choice. Most branches open one frame or panel. Fan pages choose among a fixed URL, a panel or a
 * single page from FanPageManager's list. Customer service first starts a login by hash account ID
 * when the state is NOT_LOGIN. Types with no case do nothing.
 */
package com.pribevan.mars.view.frame.login;

import android.view.View;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;
import com.pribevan.mars.view.rview.base.UJRViewHolder;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

    class MenuItemClickListener implements UJRViewAdapterBase.OnItemClickListener {

        final UserCenterFrameView owner;

        MenuItemClickListener(UserCenterFrameView owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(View view, UJRViewHolder holder, int position) {
            SingleUserCenterItem item = (SingleUserCenterItem) owner.adapter.getItem(position);
            switch (item.menuType) {
                case 0:
                    MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_ACCOUNT_BINDING, null);
                    break;
                case 1:
                    MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_ACCOUNT_MANAGEMENT, null);
                    break;
                case 2: //最新消息
                    MarsPlatform.OpenNewsPanel();
                    break;
                case 3: //粉专
                    // A null list falls back to MarsDefine.FAN_PAGE_URL, titled with the menu
                    // title of a new item of type 3.
                    if (com.pribevan.mars.core.fanpage.FanPageManager.Instance().getFanPages() == null) {
                        MarsPlatform.OpenURL(
                            MarsDefine.FAN_PAGE_URL, true,
                            new SingleUserCenterItem(3).getMenuTitle()
                        );
                    } else {
                        // More than one page opens the fan page panel; otherwise the first entry
                        // of the list is opened directly.
                        if (com.pribevan.mars.core.fanpage.FanPageManager
                            .Instance()
                            .getFanPages()
                            .size() > 1) {
                            MarsPlatform.OpenFanPagePanel();
                        } else {
                            com.pribevan.mars.core.fanpage.FanPageManager.openFanPage(
                                com.pribevan.mars.core.fanpage.FanPageManager
                                    .Instance()
                                    .getFanPages()
                                    .get(0)
                            );
                        }
                    }
                    break;
                case 4: //客服中心
                    // Only NOT_LOGIN starts a login here; the login UI flag and the custom-service
                    // follow-up action are set before LoginByHashAccountId is called. Every other
                    // state opens the web page directly.
                    if (
                        LoginMgr.Instance()
                            .GetLoginState()
                            .equals(LoginMgr.LoginState.NOT_LOGIN)
                    ) {
                        LoginMgr.Instance().SetIsUJLoginUI(true);
                        LoginMgr.Instance()
                            .SetActionAfterLogin(
                                LoginMgr.ActionAfterLogin.ACTION_OPEN_CUSTOM_SERVICE
                            );
                        LoginMgr.Instance().LoginByHashAccountId();
                    } else {
                        // The URL is read back from the frame's serviceLinkText label, so whatever
                        // that label shows is opened; the cast expects the label's text to be a
                        // String.
                        String enUrl = (String) owner.serviceLinkText.getText();
                        String customServiceId = "5";
                        PribevanPlatform.StartUJWeb(
                            enUrl,
                            "",
                            customServiceId,
                            ""
                        );
                    }
                    break;
                case 5: //FAQ
                    MarsPlatform.OpenFaqPanel();
                    break;
                case 6: //隱私權
                    // The policy URL is looked up in MarsPrefs for the current SDK language and
                    // logged before the page opens.
                    String url = MarsPrefs.Instance()
                        .getPrivacyPolicy(
                            UjTools.GetSDKLanguage()
                        );
                    UjLog.LogErr(url);
                    owner.openWebPage(
                        UjTools.GetStringResource("privacyPolicy"),
                        url
                    );
                    break;
                case 7: //用戶條款
                    String url2 = MarsPrefs.Instance()
                        .getUserRule(
                            UjTools.GetSDKLanguage()
                        );
                    owner.openWebPage(
                        UjTools.GetStringResource("provisiontext"),
                        url2
                    );
                    break;
                // CLIENT_UI_TYPE 1 opens the player login frame; every other value opens the login
                // options frame.
                case 12:
                    if (MarsDefine.CLIENT_UI_TYPE == 1) {
                        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_PLAYER_LOGIN, null);
                    } else {
                        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_OPTIONS, null);
                    }
                    break;
            }
        }
    }
