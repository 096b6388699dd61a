package com.pribevan.mars.platform;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.SysSettings;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.facebook.FacebookManager;
import com.pribevan.mars.facebook.FacebookTokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook (platform id 1, and 16 when MarsDefine.USE_PRIBEVAN_FACEBOOK): login runs Facebook
 * Login with the asked read permissions; its access token is stored and goes to
 * LoginMgr.RequestDispatcherSns for login, bind or unbind. Both ids share one CallbackManager,
 * which gets the activity results through MarsMain; the result goes to the platform that asked.
 */
public class FacebookPlatform extends BasePlatform {
	private static final Map<Integer, FacebookPlatform> instances = new HashMap<Integer, FacebookPlatform>();

	private static CallbackManager callbackManager = null;

	/** The platform whose login is under way. */
	static FacebookPlatform signingIn = null;

	FacebookPlatform(int platformId) {
		super(platformId);
	}

	public static synchronized FacebookPlatform Instance(int platformId) {
		FacebookPlatform platform = instances.get(platformId);
		if (platform == null) {
			platform = new FacebookPlatform(platformId);
			instances.put(platformId, platform);
		}
		return platform;
	}

	@Override
	protected boolean DoInitialize(Object[] args) {
		UjLog.LogInfo("FacebookPlatform " + platformId + " : do init");
		synchronized (FacebookPlatform.class) {
			if (callbackManager == null) {
				callbackManager = CallbackManager.Factory.create();
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback());
				MarsMain.Instance().AddActivityResultListener(new FacebookResultListener(callbackManager));
			}
		}
		return true;
	}

	/**
	 * args: the read permissions to ask for; "public_profile" when none are given.
	 */
	@Override
	protected boolean DoLogin(Object[] args) {
		UjLog.LogInfo("FacebookPlatform " + platformId + " : do login");
		List<String> permissions = new ArrayList<String>();
		if (args != null) {
			for (Object permission : args)
				permissions.add(String.valueOf(permission));
		}
		if (permissions.isEmpty())
			permissions.add("public_profile");

		signingIn = this;
		LoginManager.getInstance().logInWithReadPermissions(MarsMain.Instance().GetActivity(), permissions);
		return true;
	}

	/**
	 * Keeps the token, the user id and the name (local and device-wide), then sends the token to
	 * the Mars server.
	 */
	final void onSignedIn(AccessToken token) {
		FacebookTokenStore.getInstance().saveToken("Facebook_AccessToken", token);
		MarsPrefs.Instance().setString("Facebook_UID", token.getUserId());
		SysSettings.Instance().setString("SYS_Facebook_UID", token.getUserId());
		Profile profile = Profile.getCurrentProfile();
		if (profile != null) {
			MarsPrefs.Instance().setString("Facebook_Display_Name", profile.getName());
			SysSettings.Instance().setString("SYS_Facebook_Display_Name", profile.getName());
		}
		LoginMgr.Instance().RequestDispatcherSns(platformId, token.getToken());
	}

	/**
	 * A cancelled or failed sign-in ends the login, bind or unbind that asked for it.
	 */
	final void onSignInEnded(String message) {
		UjLog.LogInfo("FacebookPlatform " + platformId + " : " + message);
		LoginMgr.Instance().SetRequestMode(-1);
		UjTools.SafeToast(message);
	}

	public static void LogOut() {
		FacebookManager.getInstance().logOut();
	}

	/**
	 * Bound means the bind platform list has a "_FB_" key.
	 */
	public static boolean IsBindFacebook() {
		return LoginMgr.Instance().GetBindPlatformList().has("_FB_");
	}

	/**
	 * With USE_SYSTEM_DATA set, a non-empty device-wide name wins over the local one.
	 */
	public static String GetFacebookDisplayName() {
		String name = MarsPrefs.Instance().getString("Facebook_Display_Name", "");
		if (MarsDefine.USE_SYSTEM_DATA && !SysSettings.Instance().getString("SYS_Facebook_Display_Name").equals("")) {
			name = SysSettings.Instance().getString("SYS_Facebook_Display_Name");
		}
		return name;
	}

	/**
	 * The platform that started the login; a login asked for elsewhere (FacebookManager's
	 * permission request) answers for the Facebook id that MarsDefine selects.
	 */
	static FacebookPlatform current() {
		return signingIn != null ? signingIn : Instance(MarsDefine.USE_PRIBEVAN_FACEBOOK ? 16 : 1);
	}

	/**
	 * Facebook Login's answer, handed to the platform that started the login.
	 */
	static class FacebookLoginCallback implements FacebookCallback<LoginResult> {
		@Override
		public void onSuccess(LoginResult result) {
			current().onSignedIn(result.getAccessToken());
		}

		@Override
		public void onCancel() {
			current().onSignInEnded(UjTools.GetStringResource("AuthCanceled"));
		}

		@Override
		public void onError(FacebookException error) {
			UjLog.LogErr("FacebookPlatform login error : " + error.getMessage());
			current().onSignInEnded(UjTools.GetStringResource("SNSTokenVerifyFailed1") + error.getMessage() + UjTools.GetStringResource("SNSTokenVerifyFailed2"));
		}
	}

	/**
	 * Passes the game's activity results on to Facebook's CallbackManager.
	 */
	static class FacebookResultListener implements MarsMain.ActivityResultListener {
		final CallbackManager manager;

		FacebookResultListener(CallbackManager manager) {
			this.manager = manager;
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			return manager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
