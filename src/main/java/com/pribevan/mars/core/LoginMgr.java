/*
 * Keeps the player's login identity (account ID, player ID, device ID, password, bound-platform
 * list) and starts the server requests that log in, bind and unbind platforms through NetAgent.
 * Persistent values live in MarsPrefs. When the system-data switch is on and storage is not
 * scoped, many getters fall back to copies in SysSettings through CheckUseSysAccount. Login, bind
 * and unbind calls set requestMode first, so that RequestDispatcherSns can later route a
 * platform's token to the matching request. Session state (loginSession, passKey, accessToken)
 * lives only in memory and decides GetLoginState.
 */
package com.pribevan.mars.core;

import android.os.Build;

import com.pribevan.mars.DMM.UJDMMInterface;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.SysSettings;
import com.pribevan.mars.core.common.cast.PlayerPrefs;
import com.pribevan.mars.core.common.utils.DeviceIdProvider;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.XxteaCipher;
import com.pribevan.mars.facebook.FacebookTokenStore;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.platform.ApplePlatform;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.PlatformMgr;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.platform.TwitterPlatform;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr {
	/**
	 * Only stored and returned through SetActionAfterLogin and GetActionAfterLogin here.
	 */
	public enum ActionAfterLogin {
		ACTION_NONE, ACTION_BINDFACEBOOK, ACTION_BINDGOOGLE, ACTION_UNBINDFACEBOOK, ACTION_UNBINDGOOGLE, ACTION_MODIFY_MOBILEMAIL_PASSWORD, ACTION_ASK_MODIFY_MOBILEMAIL_PASSWORD, ACTION_MODIFY_QUICKACCOUNT_PASSWORD, ACTION_OPEN_USER_CENTER_PANEL, ACTION_VERTIFY_MOBILE, ACTION_VERIFY_EMAIL, ACTION_MOJOY_VERIFY_EMAIL, ACTION_BINDDMM, ACTION_UNBINDDMM, ACTION_OPEN_CUSTOM_SERVICE, ACTION_OPEN_NEWS, ACTION_OPEN_FAQ, ACTION_BINDAPPLE, ACTION_UNBINDAPPLE,ACTION_BINDTWITTER,ACTION_UNBINDTWITTER,ACTION_RESETACCOUNT
	}
	
	/**
	 * GetLoginState reports NOT_LOGIN whenever the session or pass key is empty, whatever this
	 * field holds.
	 */
	public enum LoginState {
		NOT_LOGIN, LOGIN_SUCCESS, DUPLICATE, DIRTY
	}
	
	
	/**
	 * Static and shared by every instance; both clear methods reset it to empty.
	 */
	public static String Nickname = "";
	
	/**
	 * 0 means login, 1 bind and 2 unbind, as set by LoginBySNS, BindBySNS and UnBindSNS.
	 * RequestDispatcherSns reads it and then resets it to -1.
	 */
	private int requestMode = -1;
	/**
	 * Passed as the bind mode of the bind request. Only the values 0, 1 and 2 are ever written
	 * here.
	 */
	private int bindMode = -1;
	private String accountId = "";
	private String playerId = "";
	private String deviceId = "";
	private String onClickPassword = "";
	private String gameId = "";
	/**
	 * Null after ClearAccessToken or a clear call, but an empty string after
	 * SendSessionToGameServer has used it.
	 */
	private String accessToken = null;
	private String loginSession = "";
	private String passKey = "";
	private int requestResult = 0;
	private boolean forceNewDeviceId = false;
	/**
	 * Holds a password typed in LoginByPlayerIDWithPassword until SetOnClickPassword stores it and
	 * resets it to null.
	 */
	public String InputPassword = null;

	private ActionAfterLogin actionAfterLogin = ActionAfterLogin.ACTION_NONE;

	private boolean loginUi = false;
	// ----------------------- switch ------------------------------------------------------
	public static boolean ShowSuccessFrame = false;
	public static boolean DoScreenshot = false;
	// ----------------------- switch ------------------------------------------------------

	private static LoginMgr instance = null;
	/**
	 * Set to NOT_LOGIN by ClearMarsInfoForLogin but not by ClearInfoForLogin.
	 */
	public LoginState CurrentLoginState = LoginState.NOT_LOGIN;
	private String newAccountFlag = "0";
	public String GetIsBindResult = null;
	public String GetIsBindPlatform = null;

	/**
	 * Lazy singleton without synchronization. Most methods call Instance() rather than this, so
	 * they act on the singleton even when called on another object.
	 */
	public static LoginMgr Instance() {
		if (instance == null) {
			instance = new LoginMgr();
		}

		return instance;
	}

	/**
	 * Every construction writes "0" to the persisted new-account flag, so IsNewAccount is false
	 * until something sets "1".
	 */
	public LoginMgr() {
		gameId = UjTools.GetStringResource("gameid");
		SetIsNewAccount("0");
	}

	// ----------------------- setter and getter begins -------------------------------------------
	public String GetServiceURL() {
		return NetworkDefine.URL_MARS_SERVICE;
	}

	/**
	 * Besides changing the static URL, this rebinds MarsAgent and at once sends request 0 with the
	 * device ID. GetDeviceID may create and persist a device ID as a side effect.
	 */
	public void SetServiceURL(String url) {
		NetworkDefine.URL_MARS_SERVICE = url;
		NetAgent.Instance().setAgentUrl(NetworkDefine.AgentID.MarsAgent, NetworkDefine.URL_MARS_SERVICE);
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 0, new String[] { Instance().GetDeviceID() });
	}

	public String GetDSSDownloadURL() {
		return NetworkDefine.URL_DSS_DOWNLOAD;
	}

	public void SetDSSDownloadURL(String url) {
		NetworkDefine.URL_DSS_DOWNLOAD = url;
		NetAgent.Instance().setAgentUrl(NetworkDefine.AgentID.VoiceDownloadAgent, NetworkDefine.URL_DSS_DOWNLOAD);
	}
	/**
	 * This setter and the two image upload setters all overwrite the shared URL_DSS_UPLOAD, so
	 * whichever runs last decides the base URL.
	 */
	public void SetDSSUploadURL(String url) {
		NetworkDefine.URL_VOICE_UPLOAD_API = url;
		updateUploadBaseUrl(url);
		NetAgent.Instance().setAgentUrl(NetworkDefine.AgentID.VoiceUploadAgent, NetworkDefine.URL_VOICE_UPLOAD_API);
	}
	public void SetImageMessageUploadURL(String url) {
		NetworkDefine.URL_IMAGE_MESSAGE_UPLOAD_API = url;
		updateUploadBaseUrl(url);
		NetAgent.Instance().setAgentUrl(NetworkDefine.AgentID.ImageMessageUploadAgent, NetworkDefine.URL_IMAGE_MESSAGE_UPLOAD_API);
	}
	public void SetImagePersonalUploadURL (String url) {
		NetworkDefine.URL_IMAGE_PERSONAL_UPLOAD_API = url;
		updateUploadBaseUrl(url);
		NetAgent.Instance().setAgentUrl(NetworkDefine.AgentID.ImagePersonalUploadAgent, NetworkDefine.URL_IMAGE_PERSONAL_UPLOAD_API);
	}
	/**
	 * Keeps everything up to and including the last slash, so "a/b/up" gives "a/b/". A string with
	 * no slash is kept whole.
	 */
	private void updateUploadBaseUrl (String uploadURL) {
		int index = uploadURL.lastIndexOf('/');
		if(index == -1) {
			index = uploadURL.length();
		} else {
			index = index + 1;
		}
		NetworkDefine.URL_DSS_UPLOAD = uploadURL.substring(0, index);
	}
	public void SetLoginedMarsUrl(String loginedMarsUrl) {
		MarsPrefs.Instance().setString("Logined_Mars_Url", loginedMarsUrl);
	}

	/**
	 * True only on an exact match with the stored URL. When nothing is stored, the comparison is
	 * against "".
	 */
	public boolean CheckMatchLoginedMarsUrl(String marsUrl) {
		 if (marsUrl.equals(MarsPrefs.Instance().getString("Logined_Mars_Url", ""))) {
			 return true;
		 }
		 return false;
	}
	
	/**
	 * The default DebugConfig.SwitchController applies until SetSwitchFlags writes a value;
	 * ClearOldMarsInfo writes that same default back.
	 */
	public int GetSwitchFlags() {
		return MarsPrefs.Instance().getInt("Flags", DebugConfig.SwitchController);
	}


	public void SetSwitchFlags(int flags) {
		MarsPrefs.Instance().setInt("Flags", flags);
	}

	/**
	 * The session and pass key checks come before CurrentLoginState, so a stale LOGIN_SUCCESS
	 * cannot show once either value is emptied.
	 */
	public LoginState GetLoginState() {
      if(  Instance().GetLoginSession()==null || Instance().GetLoginSession().equals("") || Instance().GetPassKey()==null || Instance().GetPassKey().equals(""))
      {
    	  return LoginState.NOT_LOGIN;
      }
		return CurrentLoginState;
	}

	public void SetIsNewAccount(String flag) {
		MarsPrefs.Instance().setString("isNewAccount", flag);
	}

	/**
	 * Only the exact string "1" counts. A missing or empty value reads as false.
	 */
	public boolean IsNewAccount() {
		newAccountFlag = MarsPrefs.Instance().getString("isNewAccount", "");
		return newAccountFlag.equals("1");
	}
	
	public int GetRequestMode() {
		return requestMode;
	}

	public void SetRequestMode(int mode) {
		requestMode = mode;
	}
	
	public int GetBindMode() {
		return bindMode;
	}

	public void SetBindMode(int mode) {
		bindMode = mode;
	}
	
	public String GetGameID() {
		return gameId;
	}

	/**
	 * Falls back to the system copy only when the local value is "1", which includes the default.
	 * Example: no local value and a system value of "2" returns "2"; a local "3" is returned as it
	 * is.
	 */
	public String GetPasswordVersion()
	{
		String result = MarsPrefs.Instance().getString("Mars_Password_Version", "1");
		if (result.equals("1") && CheckUseSysAccount() && !GetSysPasswordVersion().equals(""))
		{
			result = GetSysPasswordVersion();
		}
		return result;
	}

	public void SetPasswordVersion(String passwordVersion)
	{
		MarsPrefs.Instance().setString("Mars_Password_Version", passwordVersion);
	}
	
	/**
	 * Reads the persisted ID and, if it is empty, the SysSettings copy when CheckUseSysAccount
	 * allows it. PlayerID() returns only the in-memory field.
	 */
	public String GetPlayerID() {
		String result = MarsPrefs.Instance().getString("Mars_PlayerId", "");
		if (result.equals("") && CheckUseSysAccount()) {
			result = GetSysPlayerID();
		}
		return result;
	}

	public void SetPlayerID(String id) {
		playerId = id;
		MarsPrefs.Instance().setString("Mars_PlayerId", playerId);
	}

	/**
	 * In-memory value written only by SetPlayerID, so it stays empty after a restart even when an
	 * ID is stored.
	 */
	public String PlayerID() {
		return playerId;
	}

	public String GetAccountID() {
		String result = MarsPrefs.Instance().getString("Mars_AccountId", "");
		if (result.equals("") && CheckUseSysAccount()) {
			result = GetSysAccount();
		}
		return result;
	}

	public void SetAccountID(String id) {
		accountId = id;
		MarsPrefs.Instance().setString("Mars_AccountId", accountId);
	}

	public String AccountID() {
		return accountId;
	}

	/**
	 * The stored password is XXTEA-encrypted with the current player ID as key, so a change of
	 * GetPlayerID after storing gives a different decryption. An empty stored value is returned
	 * without decrypting.
	 */
	public String GetOneClickPassword() {
		if (GetPlayerID() == null || GetPlayerID().equals("")) {
			return "";
		} else {
			return MarsPrefs.Instance().getString("Mars_Password", "").equals("") ? MarsPrefs.Instance().getString("Mars_Password", "") : XxteaCipher.decrypt(MarsPrefs.Instance().getString("Mars_Password", ""), GetPlayerID());
		}
	}

	/**
	 * Three cases. With no typed password and a blank argument, the stored password is cleared.
	 * With a typed password and a blank argument, the typed one is stored. Otherwise the argument
	 * is stored. Encryption uses GetPlayerID(), so the player ID must be set before this is
	 * called.
	 */
	public void SetOnClickPassword(String password) {
		if (InputPassword == null && (password == null || password.trim().length() == 0)) {
			onClickPassword = "";
			MarsPrefs.Instance().setString("Mars_Password", onClickPassword);
		} else if (InputPassword != null && (password == null || password.trim().length() == 0)) {
			onClickPassword = InputPassword;
			InputPassword = null;
			// InputPassword was already reset to null on the line above, so a typed password is
			// stored only once.
			MarsPrefs.Instance().setString("Mars_Password", XxteaCipher.encrypt(onClickPassword, GetPlayerID()));
		} else {
			onClickPassword = password;
			MarsPrefs.Instance().setString("Mars_Password", XxteaCipher.encrypt(onClickPassword, GetPlayerID()));
		}
	}

	public String GetMobileMailAccount() {
		String result = MarsPrefs.Instance().getString("MobileMail_Account", "");
		if (result.equals("") && CheckUseSysAccount()) {
			result = GetSysMobileMailAccount();
		}
		return result;
	}

	public void SetMobileMailAccount(String mobileMailAccount) {
		MarsPrefs.Instance().setString("MobileMail_Account", mobileMailAccount);
	}

	public String GetAccessToken() {
		return accessToken;
	}

	public void SetAccessToken(String token) {
		accessToken = token;
	}

	public void ClearAccessToken() {
		accessToken = null;
	}

	public String GetLoginSession() {
		return loginSession;
	}

	public void SetLoginSession(String session) {
		loginSession = session;
	}

	public String GetPassKey() {
		return passKey;
	}

	public JSONArray GetPassKey_JsonArray() {
		JSONArray ja = new JSONArray();
		ja.put(GetPassKey());
		return ja;
	}

	public void SetPassKey(String pass) {
		passKey = pass;
	}

	public boolean IsLoginUI() {
		return loginUi;
	}

	public void SetIsUJLoginUI(boolean is) {
		loginUi = is;
	}

	public void SetActionAfterLogin(ActionAfterLogin value) {
		actionAfterLogin = value;
	}

	public ActionAfterLogin GetActionAfterLogin() {
		return actionAfterLogin;
	}
	
	public String DeviceID() {
		return deviceId;
	}

	public void SetDeviceID(String id) {
		deviceId = id;
		MarsPrefs.Instance().setString("Mars_DeviceId", deviceId);
	}
	
	/**
	 * With a unique-ID provider, its ID wins and the stored copy is updated when it differs.
	 * Otherwise a random UUID is created once and reused from MarsPrefs.
	 */
	public String GetDeviceID() {
		if (MarsDefine.ENABLE_UNIQUE_DEVICEID && DeviceIdProvider.Instance().isAvailable()) {
			deviceId = DeviceIdProvider.Instance().getDeviceId();
			String deviceIdFromPref = MarsPrefs.Instance().getString("Mars_DeviceId", deviceId);
			if (!deviceIdFromPref.equals(deviceId)) {
				MarsPrefs.Instance().setString("Mars_DeviceId", deviceId);
			}
		} else {
			// A true forceNewDeviceId replaces the stored ID with a new UUID on every call.
			if (MarsPrefs.Instance().getString("Mars_DeviceId", "").equals("") || forceNewDeviceId) {
				UUID uuid = UUID.randomUUID();
				UjLog.LogInfo("Create DeviceID by uuid");
				MarsPrefs.Instance().setString("Mars_DeviceId", uuid.toString());
			}
			deviceId = MarsPrefs.Instance().getString("Mars_DeviceId", "");
			UjLog.LogInfo("DeviceID : " + deviceId);
		}

		return deviceId;
	}
	
	/**
	 * An empty or "{}" local list counts as no bindings and may be replaced by the SysSettings
	 * list. GetBindPlatformListString follows the same rule but returns JSON text.
	 */
	public JSONObject GetBindPlatformList() {
		JSONObject result = MarsPrefs.Instance().getJson("BindPlatformList", new JSONObject());
		if ((result.toString().equals("") || result.toString().equals(new JSONObject().toString())) && CheckUseSysAccount()) {
			result = GetSysBindPlatformList();
		}
		return result;
	}

	public String GetBindPlatformListString() {
		JSONObject result = MarsPrefs.Instance().getJson("BindPlatformList", new JSONObject());
		if ((result.toString().equals("") || result.toString().equals(new JSONObject().toString())) && CheckUseSysAccount()) {
			result = GetSysBindPlatformList();
		}
		return result.toString();
	}
	
	/**
	 * Malformed JSON in SysSettings is logged and yields an empty object, the same as when nothing
	 * is stored.
	 */
	public JSONObject GetSysBindPlatformList() {
		try {
			if (SysSettings.Instance().getString("SYS_BindPlatformList") != null) {
				return new JSONObject(SysSettings.Instance().getString("SYS_BindPlatformList"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}

	public void SetSysBindPlatformList(JSONObject list) {
		SysSettings.Instance().setString("SYS_BindPlatformList", list.toString());
	}

	public void SetBindPlatformList(JSONObject list) {
		MarsPrefs.Instance().setJson("BindPlatformList", list);
	}
	
	/**
	 * Only sends GameAgent request 5. The nickname is not returned by this method.
	 */
	public void GetNickname(String playerId) {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.GameAgent, 5, new String[] { playerId });
	}

	public void GetIsBind(String playerId) {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.GameAgent, 6, new String[] { playerId });
	}
	
	public void SetNickname(String playerId, String nickname) {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 16, new String[] { nickname });
	}

	// ----------------------- setter and getter ends ---------------------------------------------
	// ----------------------- interface begins ---------------------------------------------------
	public void CheckRequestSetNickname(String playerID, String nickname) {
		// Sends the nickname only while FLAG_SET_NICKNAME is clear in the switch flags;
		// RequestSetNickname(true) clears that bit.
		int flags = GetSwitchFlags();
		if ((flags & MarsDefine.FLAG_SET_NICKNAME) != MarsDefine.FLAG_SET_NICKNAME) {
			UjLog.LogInfo("Nickname Need To Send");
			SetNickname(playerID, nickname);
		}
	}

	/**
	 * request=true clears FLAG_SET_NICKNAME and request=false sets it. The flags are written only
	 * when the bit actually changes.
	 */
	public void RequestSetNickname(boolean request) {
		int flags = GetSwitchFlags();

		if (request) {
			if ((flags & MarsDefine.FLAG_SET_NICKNAME) == MarsDefine.FLAG_SET_NICKNAME) {
				// XOR is applied only after the bit is tested as set, so it clears that one bit
				// and leaves the other flags as they were.
				flags = flags ^ MarsDefine.FLAG_SET_NICKNAME;
				SetSwitchFlags(flags);
			}
		} else {
			if ((flags & MarsDefine.FLAG_SET_NICKNAME) != MarsDefine.FLAG_SET_NICKNAME) {
				flags = flags ^ MarsDefine.FLAG_SET_NICKNAME;
				SetSwitchFlags(flags);
			}
		}
	}

	public void RequestSetNickname() {
		RequestSetNickname(true);
	}

	/**
	 * True when both local IDs are stored, or when CheckUseSysAccount accepts the system copy.
	 * That check may post a permission request as a side effect.
	 */
	public boolean HasInfoForLogin() {
		if (!MarsPrefs.Instance().getString("Mars_AccountId", "").equals("") && !MarsPrefs.Instance().getString("Mars_PlayerId", "").equals("")) {
			return true;
		} else {
			if (CheckUseSysAccount()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Wipes all MarsPrefs and the Facebook token store, clears part of the SysSettings identity,
	 * and drops the in-memory session. CurrentLoginState is left as it is.
	 */
	public void ClearInfoForLogin() {
		// Must run before MarsPrefs is cleared, because GetPlayerID reads the stored ID that picks
		// which player's prefs to clear.
		PlayerPrefs.forPlayer(Instance().GetPlayerID()).clearAll();
		MarsPrefs.Instance().clearAll();
		FacebookPlatform.LogOut();
		FacebookTokenStore.getInstance().clearAllPreferences();
		Nickname = "";
		GetIsBindResult = null;
		GetIsBindPlatform = null;
		UjTools.SafeToast(UjTools.GetStringResource("ClearLoginInfo"));
		loginSession = "";
		passKey = "";
		accessToken = null;

		SysSettings.Instance().setString("SYS_ACC", "");
		SysSettings.Instance().setString("SYS_DID", "");
		SysSettings.Instance().setString("SYS_PID", "");
		SysSettings.Instance().setString("SYS_MailAcount", "");
	}

	/**
	 * Fuller logout than ClearInfoForLogin. It also signs out of Google and DMM, resets mail and
	 * phone verify state, removes cookies and clears every SYS_ key it knows. It ends with
	 * NOT_LOGIN and a clear-user-info message.
	 */
	public void ClearMarsInfoForLogin() {
		// Runs first, while GetPlayerID still returns the stored player; ClearOldMarsInfo below
		// blanks that ID.
		PlayerPrefs.forPlayer(Instance().GetPlayerID()).clearAllPrefs();
		ClearOldMarsInfo();

		MarsPrefs.Instance().clearMars();
		FacebookPlatform.LogOut();
		GooglePlatform.Instance().SignOut();
		FacebookTokenStore.getInstance().clear();
		Nickname = "";
		GetIsBindResult = null;
		GetIsBindPlatform = null;
		UjTools.SafeToast(UjTools.GetStringResource("ClearLoginInfo"));
		loginSession = "";
		passKey = "";
		accessToken = null;

		resetVerifyStatus();
		UjTools.RemoveAllCookie();

		if (UJDMMInterface.Instance().GetUseDMM()) {
			UJDMMInterface.Instance().DMMLogout(new String[0]);
		}

		// System copies are blanked last. Until this point, GetPlayerID and similar getters may
		// still fall back to them.
		SysSettings.Instance().setString("SYS_ACC", "");
		SysSettings.Instance().setString("SYS_DID", "");
		SysSettings.Instance().setString("SYS_PID", "");
		SysSettings.Instance().setString("SYS_MailAcount", "");
		SysSettings.Instance().setString("SYS_Mars_Password_Version", "");
		SysSettings.Instance().setString("SYS_BindPlatformList", "");
		SysSettings.Instance().setString("SYS_Facebook_Display_Name", "");
		SysSettings.Instance().setString("SYS_Facebook_Photo_Uri", "");
		SysSettings.Instance().setString("SYS_Facebook_UID", "");
		SysSettings.Instance().setString("SYS_Google_Display_Name", "");
		SysSettings.Instance().setString("SYS_Google_Photo_Uri", "");
		SysSettings.Instance().setString("SYS_Google_Email", "");
		SysSettings.Instance().setString("SYS_Google_Type", "");
		SysSettings.Instance().setString("SYS_Google_Uid", "");
		SysSettings.Instance().setString("SYS_Twitter_Uid", "");
		SysSettings.Instance().setString("SYS_Twitter_Display_Name", "");
		SysSettings.Instance().setString("SYS_Twitter_Photo_Url", "");
		SysSettings.Instance().setString("SYS_Twitter_Access_Token", "");
		SysSettings.Instance().setString("SYS_Twitter_Access_Token_Secret", "");
		// Set explicitly, since GetLoginState would otherwise only report NOT_LOGIN through the
		// emptied session and pass key.
		CurrentLoginState = LoginState.NOT_LOGIN;
		MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_CLEAR_USERINFO, null);
	}

	/**
	 * Blanks each known key one by one instead of clearing the whole store. Flags go back to the
	 * same default that GetSwitchFlags uses.
	 */
	public void ClearOldMarsInfo() {
		MarsPrefs.Instance().setString("Mars_AccountId", "");
		MarsPrefs.Instance().setString("Mars_PlayerId", "");
		MarsPrefs.Instance().setString("Mars_DeviceId", "");
		MarsPrefs.Instance().setString("MobileMail_Account", "");
		MarsPrefs.Instance().setString("Mars_Password", "");

		MarsPrefs.Instance().setString("isNewAccount", "");
		MarsPrefs.Instance().setInt("Flags", DebugConfig.SwitchController);
		MarsPrefs.Instance().setString("Logined_Mars_Url", "");
		MarsPrefs.Instance().setString("Facebook_UID", "");
		MarsPrefs.Instance().setString("LocalNotificationHistory", "");
		MarsPrefs.Instance().setBoolean("TelephoneVerifyStoreBindStatus", false);
	}

	// replaces legacy "-1" and "null" placeholder values with empty strings
	public void DefaultDataConverter() {
		if (MarsPrefs.Instance().getString("Mars_AccountId", "").equals("-1")) {
			MarsPrefs.Instance().setString("Mars_AccountId", "");
		}
		if (MarsPrefs.Instance().getString("Mars_DeviceId", "").equals("-1")) {
			MarsPrefs.Instance().setString("Mars_DeviceId", "");
		}
		if (MarsPrefs.Instance().getString("Mars_PlayerId", "").equals("-1")) {
			MarsPrefs.Instance().setString("Mars_PlayerId", "");
		}
		if (SysSettings.Instance().getString("SYS_ACC").equals("null")) {
			SysSettings.Instance().setString("SYS_ACC", "");
		}
		if (SysSettings.Instance().getString("SYS_DID").equals("null")) {
			SysSettings.Instance().setString("SYS_DID", "");
		}
		if (SysSettings.Instance().getString("SYS_PID").equals("null")) {
			SysSettings.Instance().setString("SYS_PID", "");
		}
	}

	/**
	 * True only when system data is enabled, storage is not scoped, the needed permissions are
	 * held (on Android M and later), SysSettings has both an account and a player ID, and the
	 * local player ID is empty or equal to the system one. A mismatch keeps another player's
	 * system data out.
	 */
	public boolean CheckUseSysAccount ()
	{
		if (MarsDefine.USE_SYSTEM_DATA && !UjTools.IsUseScopedStorage())
		{
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{
				SysAccountPermissionCallback callback = new SysAccountPermissionCallback(this);

				String[] permissions;
				if (MarsDefine.ENABLE_EXTERNAL_STORAGES)
				{
					permissions = new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
				}
				else
				{
					permissions = new String[0];
				}
				// With ENABLE_EXTERNAL_STORAGES off, an empty permission list is checked.
				if (PermissionManager.Instance().CheckPermissions(permissions))
				{
					if (HasSysSettingsLoginInfo())
					{
						DeviceIdProvider.Instance().refresh();
						// Refreshes the device ID provider before comparing player IDs, so the
						// system identity and device ID are read together.
						return MarsPrefs.Instance().getString("Mars_PlayerId", "").equals("") || MarsPrefs.Instance().getString("Mars_PlayerId", "").equals(GetSysPlayerID());
					}
					else
					{
						return false;
					}
				}
				else
				{
					// A permission request is posted on the UI thread only when no dialog is
					// already showing and the request status is not 2. In every case this call
					// returns false.
					if (!UjMaterialAlertDialog.getInstance().isShowing () && PermissionManager.PERMISSION_REQUEST_STATUS != 2)
					{
						MarsMain.Instance().GetActivity().runOnUiThread(new SysAccountPermissionRequest(this, permissions, callback));
					}
					return false;
				}
			}
			else
			{
				if (HasSysSettingsLoginInfo())
				{
					DeviceIdProvider.Instance().refresh();
					return MarsPrefs.Instance().getString("Mars_PlayerId", "").equals("") || MarsPrefs.Instance().getString("Mars_PlayerId", "").equals(GetSysPlayerID());
				}
				else
				{
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Under scoped storage this is false, so SysSettings login data is ignored there.
	 */
	public boolean HasSysSettingsLoginInfo()
	{
		if (UjTools.IsUseScopedStorage())
		{
			return false;
		}
		else
		{
			if (!GetSysAccount().equals("") && !GetSysPlayerID().equals(""))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	public String GetSysAccount() {
		return SysSettings.Instance().getString("SYS_ACC");
	}

	public void SetSysAccount(String account) {
		SysSettings.Instance().setString("SYS_ACC", account);
	}

	public String GetSySDeviceID() {
		return SysSettings.Instance().getString("SYS_DID");
	}

	public void SetSysDeviceID(String deviceId) {
		SysSettings.Instance().setString("SYS_DID", deviceId);
	}

	public String GetSysPlayerID() {
		return SysSettings.Instance().getString("SYS_PID");
	}

	public void SetSysPlayerID(String playerId) {
		SysSettings.Instance().setString("SYS_PID", playerId);
	}

	public String GetSysPasswordVersion() {
		return SysSettings.Instance().getString("SYS_Mars_Password_Version");
	}

	public void SetSysPasswordVersion(String version) {
		SysSettings.Instance().setString("SYS_Mars_Password_Version", version);
	}

	public String GetSysMobileMailAccount() {
		return SysSettings.Instance().getString("SYS_MailAcount");
	}

	public void SetSysMobileMailAccount(String mail) {
		SysSettings.Instance().setString("SYS_MailAcount", mail);
	}

	/**
	 * A local update time later than now means the cached agreement info is still valid and is
	 * replied at once. Otherwise, including equality, MarsAgent request 39 is sent.
	 */
	public void RequestUserRuleStatusOuter() {
		Long currentTimeSeconds = System.currentTimeMillis() / 1000;
		long localUpdateTime = MarsPrefs.Instance().getLong("Mars_UserRule_UpdateTime", Long.valueOf("0"));

		if (currentTimeSeconds < localUpdateTime) {
			MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_REPLY_USER_RULE_INFO,
					new String[] { UJConfirmAgreement.Instance().getUserRuleInfo() });
		} else {
			try {
				NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent,
						39, null);
			} catch (Exception e) {
				UjLog.LogErr(LoginMgr.class.getSimpleName(), e);
			}
		}
	}

	/**
	 * Saves the pending login first, then either asks the server for agreement status, opens the
	 * readme panel for reconfirmation, or continues the login itself. The result of sendRequest is
	 * returned only on the server path; every other path returns 0.
	 */
	public int RequestUserRuleStatusInner(int platformId, boolean requestNick, Object[] data) {
		try {
			// Must run before the request below, so the pending login is known when the reply
			// comes back.
			UJConfirmAgreement.Instance().setPendingLogin(platformId, data, requestNick);

			Long currentTimeSeconds = System.currentTimeMillis() / 1000;
			Long localUpdateTime = MarsPrefs.Instance().getLong("Mars_UserRule_UpdateTime", 0L);

			// Here equality skips the server request, unlike RequestUserRuleStatusOuter which
			// sends on equality.
			if (currentTimeSeconds > localUpdateTime) {
				UjLog.LogDebug("RequestUserRuleStatus - " + platformId);
				return NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent,
						40, null);
			}

			// Agreement times are read per player, keyed by the current GetPlayerID.
			long agreePrivacy = PlayerPrefs.forPlayer(Instance().GetPlayerID()).getPrivacyUpdateTime(0L);
			long agreeTermsOfService = PlayerPrefs.forPlayer(Instance().GetPlayerID()).getUserRuleUpdateTime(0L);

			boolean isReconfirmPrivacyPolicy = UjTools.IsAskPrivacyEnabled() && agreePrivacy < UJConfirmAgreement.Instance().getPrivacyUpdateTime();
			boolean isReconfirmUserRule = UjTools.IsAskUserRuleEnabled() && agreeTermsOfService < UJConfirmAgreement.Instance().getTermsUpdateTime();

			if (isReconfirmPrivacyPolicy || isReconfirmUserRule) {
				UjLog.LogDebug("_innerOpenUserCenterPanel, need reconfirm agreement.");
				// 上次登入時的條款與隱私權已更新
				// 要用戶重新看過新版才行
				MarsPlatform.OpenReadmePanel(isReconfirmUserRule, isReconfirmPrivacyPolicy, UJConfirmAgreement.Instance().getUserRuleContent(), UJConfirmAgreement.Instance().getPrivacyContent());
				return 0;
			}

			// With stored login info the platform is ignored and the hashed-ID login is used,
			// carrying the current new-account flag.
			if (HasInfoForLogin()) {
				Instance().LoginByHashAccountId(IsNewAccount());
			} else { // first login
				// Platform ID 9 is the one-click path; LoginByOneClickV2 passes it, and
				// GetLastLoginPlatformType returns it when nothing is bound.
				if (platformId == 9) {
					Instance().InnerLoginByOneClick();
				} else {
					Instance().InnerLoginBySNS(platformId, requestNick, data);
				}
			}
		} catch (Exception e) {
			UjLog.LogErr(LoginMgr.class.getSimpleName(), e);
		}

		return 0;
	}

	public void ModifyMobileMailAccountPassword(String playerId, String currentPassword, String newPassword) {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 103,
				new String[] { Instance().GetDeviceID(), playerId, currentPassword, newPassword });
	}

	public void CreateMobileMailAccount(String playerId, String password) {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 102,
				new String[] { Instance().GetDeviceID(), playerId, password });
	}

	public void ForgotMobileMailAccountPassword(String playerId) {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 104, new String[] { Instance().GetDeviceID(), playerId });
	}

	/**
	 * Uses the same empty session and pass-key test as GetLoginState but ignores
	 * CurrentLoginState.
	 */
	public void ModifyMarsPassword(String oldPassword, String newPassword) {

		if (GetLoginSession() == null || GetLoginSession().equals("") || GetPassKey() == null || GetPassKey().equals("")) {
			UjTools.SafeToast(UjTools.GetStringResource("PleaseLoginFirst"));
		} else {
			NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 14, new String[] { oldPassword, newPassword });
		}
	}


	// ----------------------- interface ends -----------------------------------------------------
	public void BindByTwitter() {
		Instance().BindBySNS(6, 0);
	}

	public void BindByFacebook() {
		Instance().BindByFacebook(false);
	}

	public void BindByPribevanFacebook() {
		Instance().BindByPribevanFacebook(false);
	}

	public void BindByGooglePlay() {
		Instance().BindBySNS(3, 0);
	}

	public void LoginByGooglePlay() {
		Instance().LoginBySNS(3, true);
	}

	public void UnBindGooglePlay() {
		Instance().UnBindSNS(3, null);
	}

	/**
	 * Returning users go through LoginByHashAccountId(), which resets the new-account flag to "0".
	 * First logins send MarsAgent request 2 with the device ID and "0".
	 */
	public void LoginByOneClick() {
		try {
			if (HasInfoForLogin()) {
				LoginByHashAccountId();
			} else // first login
			{
				UjLog.LogInfo("LoginByOnClick");
				requestResult = NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 2,
						new String[] { GetDeviceID(), "0" });
			}
		} catch (Exception e) {
			UjLog.LogErr(LoginMgr.class.getSimpleName(), e);
		}
	}

	public void LoginByOneClickV2() {
		LoginByOneClickV2(0);
	}

	/**
	 * Unlike LoginByOneClick, this keeps the new-account flag and sends request 3 for a first
	 * login.
	 */
	public void InnerLoginByOneClick() {
		try {
			if (HasInfoForLogin()) {
				Instance().LoginByHashAccountId(Instance().IsNewAccount());
			} else // first login
			{
				UjLog.LogInfo("InnerLoginByOneClick");
				requestResult = NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 3,
						new String[] { GetDeviceID(), "0" });
			}
		} catch (Exception e) {
			UjLog.LogErr(LoginMgr.class.getSimpleName(), e);
		}
	}

	/**
	 * When agreement prompts are off, this becomes InnerLoginByOneClick. Otherwise stored users go
	 * through the agreement check as platform 9, and first logins send request 3 directly.
	 */
	public void LoginByOneClickV2(int requestType) {
		try {
			if (!UjTools.IsAskUserRuleEnabled()) {
				InnerLoginByOneClick();
				return;
			}

			if (HasInfoForLogin()) {
				RequestUserRuleStatusInner(9, false, null);
			} else // first login
			{
				UjLog.LogInfo("InnerLoginByOneClick");
				requestResult = NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 3,
						new String[] { GetDeviceID(), "0" });
			}
		} catch (Exception e) {
			UjLog.LogErr(LoginMgr.class.getSimpleName(), e);
		}
	}

	/**
	 * The V2 request 8 is what RequestDispatcherSns uses for login; request 5 below is used by
	 * LoginByUsername.
	 */
	public void RequestHashedAccountIdBySnsV2(int requestType, String snsAccessToken) {
		UjLog.LogInfo("RequestHashedAccountIdBySnsV2");
		requestResult = NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 8,
				new String[] { GetDeviceID(), Integer.toString(requestType), snsAccessToken });
	}

	public void RequestHashedAccountIdBySns(int requestType, String snsAccessToken) {
		UjLog.LogInfo("RequestHashedAccountIdBySns");
		requestResult = NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 5,
				new String[] { GetDeviceID(), Integer.toString(requestType), snsAccessToken });
	}

	public void RequestHashedAccountIdByPlayerId(String playerId) {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 4, new String[] { playerId });
	}

	/**
	 * The bind mode is sent as text next to the platform type and token.
	 */
	public void RequestBindPlatform(int requestType, int requestMode, String snsAccessToken) {
		requestResult = NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 7, new String[] { GetDeviceID(),
				Integer.toString(requestType), Integer.toString(requestMode), snsAccessToken });
	}

	public void RequestUnBindPlatform(int requestType, String snsAccessToken) {
		requestResult = NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 18,
				new String[] { Integer.toString(requestType), snsAccessToken });
	}

	/**
	 * Routes a platform token by the pending requestMode. Any other mode, including -1, sends
	 * nothing.
	 */
	public void RequestDispatcherSns(int requestType, String snsAccessToken) {

		if (GetRequestMode() == 0) {
			UjLog.LogInfo("[Sns] Request Login");
			Instance().RequestHashedAccountIdBySnsV2(requestType, snsAccessToken);
		} else if (GetRequestMode() == 1) {
			UjLog.LogInfo("[Sns] Request Bind");
			Instance().RequestBindPlatform(requestType, GetBindMode(), snsAccessToken);
		} else if (GetRequestMode() == 2) {
			UjLog.LogInfo("[Sns] Request UnBind");
			Instance().RequestUnBindPlatform(requestType, snsAccessToken);
		}

		// Always reset, so a later token is not sent as a stale login, bind or unbind.
		requestMode = -1;
	}

	public void LoginByHashAccountId() {
		LoginByHashAccountId(false);
	}

	/**
	 * Does nothing without stored login info. isNewAccount=false resets the flag to "0"; true
	 * keeps whatever is stored.
	 */
	public void LoginByHashAccountId(boolean isNewAccount) {
		if (HasInfoForLogin()) {
			if (!isNewAccount) {
				Instance().SetIsNewAccount("0");
			}

			UjLog.LogInfo("LoginByHashAccountId");
			requestResult = NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 1,
					new String[] { GetDeviceID(), GetAccountID(), GetPlayerID(), GetPasswordVersion() });

			// After the request is sent, seeds SysSettings with the current identity if it holds
			// none yet, so later sessions can fall back to it.
			if (!UjTools.IsUseScopedStorage() && !HasSysSettingsLoginInfo()) {
				SetSysAccount(GetAccountID());
				SetSysPlayerID(GetPlayerID());
				SetSysPasswordVersion(GetPasswordVersion());
			}
		}
	}

	public void LoginByFacebook() {
		Instance().LoginByFacebook(false);
	}

	/**
	 * Facebook Platform
	 */

	public void BindByFacebook(boolean loginUI) {
		Instance().BindByFacebook(new String[] { "public_profile" }, loginUI);
	}

	public void BindByPribevanFacebook(boolean loginUI) {
		Instance().BindByPribevanFacebook(new String[] { "public_profile" }, loginUI);
	}

	public void UnBindFacebook() {
		Instance().UnBindFacebook(new String[] { "public_profile" });
	}

	public void LoginByPribevanFacebook() {
		Instance().LoginByPribevanFacebook(false);
	}

	public void LoginByFacebook(boolean loginUI) {
		Instance().LoginByFacebook(new String[] { "public_profile" }, loginUI);
	}

	public void LoginByPribevanFacebook(boolean loginUI) {
		Instance().LoginByPribevanFacebook(new String[] { "public_profile" }, loginUI);
	}

	public void LoginByMobileMailAccount(String playerId, String password) {
		LoginBySNS(19, true, new Object[] { playerId, password });
	}

	public void BindByMobileMailAccount(String playerId, String password) {
		BindBySNS(19, 0, new String[] { playerId, password });
	}

	public void LoginByUsername() {
		Instance().RequestHashedAccountIdBySns(0, GetPlayerID());
	}


	public void LoginByApple()
	{
		Instance().LoginBySNS(23, true);
	}

	/**
	 * Checks the ID and password format first and shows a toast on failure. The typed password is
	 * then kept so SetOnClickPassword can store it later.
	 */
	public void LoginByPlayerIDWithPassword(String playerId, String password) {

		if (!UjTools.CheckPlayerIdFormat(playerId)) {
			UjTools.SafeToast(UjTools.GetStringResource("MailAPI_WrongAccountFormat"));
			return;
		}
		if (!UjTools.CheckPasswordFormat(password)) {
			UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
			return;
		}
		InputPassword = password;
		Instance().LoginBySNS(13, true, new String[] { playerId, password });
	}

	public void UnBindMobileMailAccount(String atId, String atPassword) {
		UnBindSNS(19, new String[] { atId, atPassword });
	}

	public void BindByApple()
	{
		Instance().BindBySNS(23, 0);
	}

	public void UnBindApple()
	{
		Instance().UnBindSNS(23, null);
	}

	/**
	 * True when the list, local or system fallback, is anything other than empty or "{}".
	 */
	public boolean IsBindAnyPlatform() {
		return !(GetBindPlatformList().toString().equals(new JSONObject().toString())
				|| GetBindPlatformList().toString().equals(""));
	}

	/**
	 * Known platform IDs are 1 Facebook, 3 Google, 6 Twitter, 18 phone verify, 22 DMM (by the
	 * "_DMM_" key in the bind list) and 23 Apple; any other ID gives false.
	 */
	public boolean IsBindPlatform(int loginType) {
		switch (loginType) {
		case 1:
			return FacebookPlatform.IsBindFacebook();
		case 6:
			return TwitterPlatform.IsBindTwitter();
		case 3:
			return GooglePlatform.IsBindGoogle();
		case 22:
			return Instance().GetBindPlatformList().has("_DMM_");
		case 18:
			return TelephoneVerifyPlatform.Instance().IsBind();
		case 23:
			return ApplePlatform.IsBindApple();
		default:
			return false;
		}
	}

	/**
	 * Returns the lowest bound ID in the order 1, 3, 6, 18, 22, 23, not the most recent login.
	 * Example: Google and Apple bound returns 3; nothing bound returns 9.
	 */
	public int GetLastLoginPlatformType() {
		for (int loginType = 1; loginType < 30; loginType++) {
			if (Instance().IsBindPlatform(loginType)) {
				return loginType;
			}
		}
		return 9;
	}

	/**
	 * Platform 18 and unknown IDs get the guest text.
	 */
	public String getPlatformDisplayName(int loginType) {

		switch (loginType) {
			case 1:
				return FacebookPlatform.GetFacebookDisplayName();
			case 3:
				return GooglePlatform.GetGoogleAccountDisplayName();
			case 22:
				return UjTools.GetStringResource("text_dmm_user");
			case 6:
				return TwitterPlatform.GetTwitterAccountDisplayName();
			case 23:
				return ApplePlatform.GetAppleAccountDisplayName();
			default:
				return UjTools.GetStringResource("text_guest");
		}
	}

	public void UnBindFacebook(String[] permissions) {
		Instance().UnBindSNS(1, permissions);

	}

	public void BindByFacebook(String[] permissions, boolean loginUI) {
		Instance().BindBySNS(1, 0, permissions);
	}

	/**
	 * Uses type 16 when USE_PRIBEVAN_FACEBOOK is set, otherwise the regular Facebook type 1. The
	 * same rule applies in LoginByPribevanFacebook.
	 */
	public void BindByPribevanFacebook(String[] permissions, boolean loginUI) {
		if (MarsDefine.USE_PRIBEVAN_FACEBOOK)
			Instance().BindBySNS(16, 0, permissions);
		else
			Instance().BindBySNS(1, 0, permissions);
	}

	public void LoginByFacebook(String[] permissions) {
		Instance().LoginByFacebook(permissions, false);
	}

	public void LoginByPribevanFacebook(String[] permissions) {
		Instance().LoginByPribevanFacebook(permissions, false);
	}

	public void LoginByFacebook(String[] permissions, boolean loginUI) {
		Instance().LoginBySNS(1, loginUI, permissions);
	}

	public void LoginByPribevanFacebook(String[] permissions, boolean loginUI) {
		if (MarsDefine.USE_PRIBEVAN_FACEBOOK)
			Instance().LoginBySNS(16, loginUI, permissions);
		else
			Instance().LoginBySNS(1, loginUI, permissions);
	}

	/**
	 * Facebook Platform end
	 */

	public boolean BindBySNS(int loginType, int bindType) {
		// Sets requestMode and bindMode, then the three-argument overload sets them again. A
		// bindType outside 0 to 2 is only logged and leaves the earlier bindMode.
		UjLog.LogInfo("BindBySns " + loginType + " ," + bindType);
		this.requestMode = 1;
		switch (bindType) {
		case 0:
			this.bindMode = 0;
			break;
		case 1:
			this.bindMode = 1;
			break;
		case 2:
			this.bindMode = 2;
			break;
		default:
			UjLog.LogInfo("Bind Never be here!");
			break;
		}

		return BindBySNS(loginType, bindType, null);
	}

	/**
	 * requestMode=1 must be set before the platform login, so the token it produces is routed as a
	 * bind by RequestDispatcherSns.
	 */
	public boolean BindBySNS(int platformId, int bindMode, String[] data) {
		UjLog.LogInfo("BindBySns " + platformId + " ," + bindMode);
		this.requestMode = 1;

		switch (bindMode) {
		case 0:
			this.bindMode = 0;
			break;
		case 1:
			this.bindMode = 1;
			break;
		case 2:
			this.bindMode = 2;
			break;
		default:
			UjLog.LogInfo("Bind Never be here!");
			break;
		}

		// Bind and unbind both go through the platform's Login; only requestMode tells them apart.
		return PlatformMgr.Instance().Get(platformId).Login(data);
	}

	public boolean LoginBySNS(int platformId, boolean loginUI) {
		return Instance().LoginBySNS(platformId, loginUI, null);
	}

	/**
	 * Always returns true, whatever the platform call returns. With prompts on, a stored user
	 * without loginUI goes through the agreement check, and everyone else goes straight to the
	 * platform login.
	 */
	public boolean LoginBySNS(int platformId, boolean loginUI, Object[] data) {
		UjLog.LogInfo("LoginBySns " + platformId + " ," + loginUI);
		this.requestMode = 0;
		// 如果不需要同意條約，那就直接進
		if (!UjTools.IsAskUserRuleEnabled()) {
			InnerLoginBySNS(platformId, loginUI, data);
		} else {
			// loginUI=true forces a fresh platform login even when stored login info exists.
			if (HasInfoForLogin() && !loginUI) {
				RequestUserRuleStatusInner(platformId, false, data);
			} else // first login
			{
				PlatformMgr.Instance().Get(platformId).Login(data);
			}
		}
		return true;
	}

	/**
	 * requestMode=2 makes RequestDispatcherSns send the unbind request once the platform returns a
	 * token.
	 */
	public boolean UnBindSNS(int platformId, Object[] data) {
		this.requestMode = 2;
		return PlatformMgr.Instance().Get(platformId).Login(data);
	}

	/**
	 * With stored info and no loginUI the platform is skipped and the stored hashed ID is used;
	 * otherwise the platform login starts.
	 */
	public void InnerLoginBySNS(int platformId, boolean loginUI, Object[] data) {
		if (HasInfoForLogin() && !loginUI) {
			LoginByHashAccountId();
		} else // first login
		{
			PlatformMgr.Instance().Get(platformId).Login(data);
		}
	}

	public void LoginByTwitter()
	{
		Instance().LoginBySNS(6, true);
	}

	public void UnBindTwitter() {
		Instance().UnBindSNS(6, null);
	}

	/**
	 * The token is sent once and then replaced by an empty string.
	 */
	public static void SendSessionToGameServer() {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.GameAgent,// Send Session
				1, new String[] { Instance().GetAccessToken() });
		Instance().SetAccessToken("");
	}

	/**
	 * Shows a toast and returns false for NOT_LOGIN, DUPLICATE and DIRTY. The last two also ask
	 * the game to log in again, with codes 17 and 19.
	 */
	public boolean CheckLoginState() {
		switch (Instance().GetLoginState()) {
		case NOT_LOGIN:
			UjTools.SafeToast(UjTools.GetStringResource("PleaseLoginFirst"));
			return false;
		case DUPLICATE:
			UjTools.SafeToast(UjTools.GetStringResource("IllegalSession"));
			MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN,
					new String[] { Integer.toString(17) });
			return false;
		case DIRTY:
			MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_NEED_RELOGIN,
					new String[] { Integer.toString(19) });
			UjTools.SafeToast(UjTools.GetStringResource("IllegalPasskey"));
			return false;
		}
		return true;
	}

	/**
	 * Sends the persisted account and player IDs, with system fallback, as MarsAgent request 111.
	 */
	public void RequestResetAccount()
	{
		requestResult = NetAgent.Instance().sendRequest(
				NetworkDefine.AgentID.MarsAgent,
				111,
				new String []{GetAccountID(), GetPlayerID()});
	}

	/**
	 * Called from ClearMarsInfoForLogin so mail, MoJoy mail and phone verification start over for
	 * the next account.
	 */
	private void resetVerifyStatus()
	{
		MoJoyMailVerify.Instance().ResetStatus();
		MailVerify.Instance().ResetStatus();
		TelephoneVerify.Instance().ResetStatus();
	}
}
