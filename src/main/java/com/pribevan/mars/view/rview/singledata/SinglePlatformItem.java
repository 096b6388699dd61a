/*
 * Wraps one platform ID and maps it to display data: a name and three image-resource names, each
 * chosen by a switch on the ID. The instance getters pass platformID to the static versions, so
 * callers that hold only an ID get the same mapping, and isLinked asks LoginMgr whether that ID is
 * bound. The IDs 1, 3, 6, 9, 18, 21, 22 and 23 each get a name, a large icon and a sign-in image.
 * Other IDs get empty strings from those lookups, and the small-icon lookup falls back to a
 * default.
 */
package com.pribevan.mars.view.rview.singledata;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;

public class SinglePlatformItem
{
	/**
	 * Public and not final, so each getter reads whatever value it holds at call time.
	 */
	public int platformID;
	public SinglePlatformItem(int platformID)
	{
		this.platformID = platformID;
	}
	
	public String getPlatformIconName()
	{
		return getPlatformIconName(this.platformID);
	}
	public String getPlatformName()
	{
        switch(this.platformID)
        {
        
        // ID 9 is the only one that returns a fixed literal rather than a string resource.
        case 9:
        	return "Guest";
        // Uses the same resource key as menu type 9's title in SingleUserCenterItem.
        case 18:
        	return UjTools.GetStringResource("title_phone_vertify");
        case 1:
        	return UjTools.GetStringResource("platform_text_fb");
        case 3:
        	return UjTools.GetStringResource("platform_text_google");
        case 6:
        	return UjTools.GetStringResource("platform_text_twitter");
        case 21:
        	return UjTools.GetStringResource("platform_text_gamecenter");
        case 22:
        	return UjTools.GetStringResource("platform_text_dmm");
        case 23:
        	return UjTools.GetStringResource("platform_text_apple");
        }
        // Any ID not listed gets an empty name.
        return "";
	}
	public String getPlatformSignInWithImgName()
	{
		return getPlatformSignInWithImgName(this.platformID);
	}
	public String getPlatformSmallIconName()
	{
		return getPlatformSmallIconName(this.platformID);
	}
	public boolean isLinked()
	{
		return LoginMgr.Instance().IsBindPlatform(this.platformID);
	}
	
	public static String getPlatformIconName(int platformID)
	{
		switch(platformID)
		{
		case 21:
			return "butn_08_02";
		case 1:
			return "butn_08_03";
		case 18:
			return "butn_08_05";
		case 6:
			return "butn_08_04";
		case 23:
			return "butn_08_07";
		case 9:
			return "butn_08_06";
		case 3:
			return "butn_08_01";
		case 22:
			return "butn_08_08";
		}
		return "";
	}
	
	public static String getPlatformSignInWithImgName(int platformID)
	{
		switch(platformID)
		{
		case 21:
			return "butn_26_05";
		case 1:
			return "butn_26_03";
		case 6:
			return "butn_26_04";
		case 23:
			return "butn_26_01";
		case 18:
			return "butn_26_07";
		case 9:
			return "butn_07_2_2_font";
		case 3:
			return "butn_26_02";
		case 22:
			return "butn_26_06";
		}
		return "";
	}
	
	/**
	 * ID 9 has no case here, so getPlatformSmallIconName(9) returns "butn_27_01", the same result
	 * as an unknown ID such as 99.
	 */
	public static String getPlatformSmallIconName(int platformID)
	{
		switch(platformID)
		{
		case 21:
			return "butn_27_03";
		case 1:
			return "butn_27_04";
		case 6:
			return "butn_27_05";
		case 18:
			return "butn_27_06";
		case 3:
			return "butn_27_02";
		case 22:
			return "butn_27_08";
		case 23:
			return "butn_27_07";
		}
		return "butn_27_01";
	}
	/**
	 * Returns the same constant whatever platformID is. The linked and not-linked pair matches the
	 * one in SingleUserCenterItem.
	 */
	public String getPlatformLinkedImage()
	{
		return "butn_25_17";
	}
	public String getPlatformNotLinkedImage()
	{
		return "butn_25_19";
	}
}
