package com.pribevan.mars.platform;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.SysSettings;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.null_.TwitterManager;

/**
 * Twitter (platform id 6, channel "6"): login runs TwitterManager's OAuth sign-in, whose access
 * token goes to LoginMgr.RequestDispatcherSns(6, "token,secret"); a failed verification comes
 * back here as a message for the game.
 */
public class TwitterPlatform extends BasePlatform {
	private static TwitterPlatform instance = null;

	private final MessageHandlers messageHandlers = new MessageHandlers("TwitterPlatform", getClass());

	/** The access token could not be obtained; the parameter is "RAT" and Twitter's error code. */
	public static String TWITTER_PLATFORM_LOGIN_VERIFY_FAILED = "1";
	/** A tagged post (TwitterManager.login / loginWithData) went out; the parameter is the tag. */
	public static String TWITTER_PLATFORM_SHARE_SUCCESS = "2";
	/** A tagged post failed; the parameters are the tag and "RAT" with Twitter's error code. */
	public static String TWITTER_PLATFORM_SHARE_FAILED = "3";

	public static MessageProcess Callback;

	public interface MessageProcess {
		void doEventTwitterLoginVerifyFailed(String[] args);
		void doEventTwitterShareSuccess(String[] args);
		void doEventTwitterShareFailed(String[] args);
	}

	public TwitterPlatform() {
		super(6);
		messageHandlers.put(TWITTER_PLATFORM_LOGIN_VERIFY_FAILED, "MsgProcessLoginVerifyFailed");
		messageHandlers.put(TWITTER_PLATFORM_SHARE_SUCCESS, "MsgProcessShareSuccess");
		messageHandlers.put(TWITTER_PLATFORM_SHARE_FAILED, "MsgProcessShareFailed");
	}

	public static TwitterPlatform Instance() {
		if (instance == null)
			instance = new TwitterPlatform();
		return instance;
	}

	@Override
	protected boolean DoInitialize(Object[] args) {
		UjLog.LogInfo("TwitterPlatform : do init");
		return true;
	}

	@Override
	protected boolean DoLogin(Object[] args) {
		UjLog.LogInfo("TwitterPlatform : do login");
		TwitterManager.getInstance().startLogin();
		return true;
	}

	public void DoMessageProcess(String messageID, String[] params) {
		messageHandlers.dispatch(Instance(), messageID, params);
	}

	public void MsgProcessLoginVerifyFailed(String[] args) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TwitterPlatform.Callback doEventTwitterLoginVerifyFailed");
		else
			Callback.doEventTwitterLoginVerifyFailed(args);
	}

	public void MsgProcessShareSuccess(String[] args) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TwitterPlatform.Callback doEventTwitterShareSuccess");
		else
			Callback.doEventTwitterShareSuccess(args);
	}

	public void MsgProcessShareFailed(String[] args) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TwitterPlatform.Callback doEventTwitterShareFailed");
		else
			Callback.doEventTwitterShareFailed(args);
	}

	/**
	 * Bound means the bind platform list has a "_TW_" key.
	 */
	public static boolean IsBindTwitter() {
		return LoginMgr.Instance().GetBindPlatformList().has("_TW_");
	}

	public static void SetTwitterAccountDisplayName(String name) {
		MarsPrefs.Instance().setString("Twitter_Display_Name", name);
		SysSettings.Instance().setString("SYS_Twitter_Display_Name", name);
	}

	/**
	 * With USE_SYSTEM_DATA set, a non-empty device-wide name wins over the local one.
	 */
	public static String GetTwitterAccountDisplayName() {
		String name = MarsPrefs.Instance().getString("Twitter_Display_Name", "");
		if (MarsDefine.USE_SYSTEM_DATA && !SysSettings.Instance().getString("SYS_Twitter_Display_Name").equals("")) {
			name = SysSettings.Instance().getString("SYS_Twitter_Display_Name");
		}
		return name;
	}
}
