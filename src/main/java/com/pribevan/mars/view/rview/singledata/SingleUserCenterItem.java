/*
 * Describes one user-center menu row by its integer menuType and maps that type to an icon name, a
 * title from string resources and, for some types, a link status. Types 0 through 13 each have an
 * icon and a title, and any other value gives empty strings and false. Link status is read from
 * global singletons. Type 0 asks LoginMgr about any bound platform, and types 9, 10 and 11 pick
 * their source by login state. No method here reads sRightMsg or enableLinkedStatus; callers read
 * them directly.
 */
package com.pribevan.mars.view.rview.singledata;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

public class SingleUserCenterItem
{
	/**
	 * Valid values run 0 to 13. The three switches must stay in step when a type is added, or the
	 * row gets an empty icon or title.
	 */
	public int menuType;
	public String sRightMsg;
	/**
	 * No constructor sets this flag, so it stays false until a caller assigns it.
	 */
	public boolean enableLinkedStatus = false;
	public SingleUserCenterItem(int menuType, String sRightMsg)
	{
		this.menuType = menuType;
		this.sRightMsg = sRightMsg;
	}
	/**
	 * With this constructor sRightMsg stays null.
	 */
	public SingleUserCenterItem(int menuType)
	{
		this.menuType = menuType;
	}
	public String getIconName()
	{
    	switch(menuType)
    	{
    	case 0:
    		return "butn_25_01";
    	case 1:
    		return "butn_25_02";
    	case 2:
    		return "butn_25_04";
    	case 3:
    		return "butn_25_12";
    	case 4:
    		return "butn_25_05";
    	case 5:
    		return "butn_25_09";
    	case 6:
    		return "butn_25_21";
    	case 7:
    		return "butn_25_22";
    	case 8:
    		return "butn_25_06";
    	case 9:
    		return "butn_25_07";
    	case 10:
    		return "butn_25_20";
    	case 11:
    		return "butn_25_24";
    	case 12:
    		return "butn_25_03";
    	case 13:
    		return "butn_25_23";
    	}
    	return "";
	}
	
	/**
	 * Returns false for every type except 0, 9, 10 and 11. For example, type 1 falls through to
	 * the final return.
	 */
	public boolean getLinkStatus()
	{
		switch(menuType)
		{
		case 0:
			return LoginMgr.Instance().IsBindAnyPlatform();
		// Before login the value comes from the stored preference
		// "TelephoneVerifyStoreBindStatus", which reads as false when nothing has been saved.
		case 9:
			// 未登入時，從介面訊息判斷。登入後，從Platform物件訊息判斷。
			if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN))
				return MarsPrefs.Instance().getBoolean("TelephoneVerifyStoreBindStatus", false);
			return TelephoneVerifyPlatform.Instance().IsBind();
		// The login-state comparison calls equals on the returned state, so GetLoginState must not
		// return null here or in cases 9 and 11.
		case 10:
			// 未登入時，從介面訊息判斷。登入後，從Platform物件訊息判斷
			if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN))
				return MailVerify.Instance().GetBindStatus();
			return MailVerifyPlatform.Instance().IsBind();
		// Same split as type 10: MoJoyMailVerify is used before login and MoJoyPlatform after.
		case 11:
			// 未登入時，從介面訊息判斷。登入後，從Platform物件訊息判斷
			if(LoginMgr.Instance().GetLoginState().equals(LoginMgr.LoginState.NOT_LOGIN))
				return MoJoyMailVerify.Instance().GetBindStatus();
			return MoJoyPlatform.Instance().IsBind();
    	}
		return false;
	}
	public String getMenuTitle()
	{
        switch(menuType)
        {
        case 0:
        	return UjTools.GetStringResource("title_bind_account");
        
        case 1:
            return UjTools.GetStringResource("title_acc_profile");
        case 2:
            return UjTools.GetStringResource("title_news");
        case 3:
        	return UjTools.GetStringResource("title_fan_page");
        case 4:
            return UjTools.GetStringResource("title_custom_service");
        case 5:
            return UjTools.GetStringResource("title_question_and_answer");
        case 6:
        	return UjTools.GetStringResource("privacyPolicy");
        case 7:
        	return UjTools.GetStringResource("provisiontext");
        case 8:
        	return UjTools.GetStringResource("title_change_pwd");
        case 9:
        	return UjTools.GetStringResource("title_phone_vertify");
        case 10:
        	return UjTools.GetStringResource("title_email_verify");
        case 11:
        	return UjTools.GetStringResource("text_mojoyverify");
        case 12:
        	return UjTools.GetStringResource("main_changeaccount");
        case 13:
        	return UjTools.GetStringResource("title_delete_acc");
        }
        return "";
	}
	/**
	 * Same image names as SinglePlatformItem's linked and not-linked images.
	 */
	public String getUserCenterLinkedImage()
	{
		return "butn_25_17";
	}
	public String getUserCenterNotLinkedImage()
	{
		return "butn_25_19";
	}
}
