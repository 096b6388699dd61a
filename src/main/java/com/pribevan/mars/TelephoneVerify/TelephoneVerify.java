package com.pribevan.mars.TelephoneVerify;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the telephone binding state of the logged-in account: binding a phone number
 * (requests 141 send code, 142 bind), re-verifying a bound number (143 send code, 144 pass), the
 * status (140), the area code list (145) and a resend to the cached number (146). Results go to
 * the code screen through Callback and to the game on channel "12". Times are kept as absolute
 * seconds, and the getters return the seconds remaining, never below 0.
 */
public class TelephoneVerify {
	public interface VerifyCallback {
		void onCodeResent();
		void onTimeout();
		void onLocked();
		void onStatusUpdated();
		void onVerifyFinished();
		void onVerifyCodeSending();
		void onNumberRepeated();
		void OnAreaCodeListReady();
	}

	/**
	 * The screen that listens now; may be null.
	 */
	public static VerifyCallback Callback = null;

	private static TelephoneVerify instance = null;

	public static TelephoneVerify Instance() {
		if (instance == null)
			instance = new TelephoneVerify();
		return instance;
	}

	public static String GetPhoneNumberCache() {
		return MarsPrefs.Instance().hasString("Verify_Telephone_Number") ? MarsPrefs.Instance().getString("Verify_Telephone_Number", "") : "";
	}

	public static void SetPhoneNumberCache(String phoneNumber) {
		MarsPrefs.Instance().setString("Verify_Telephone_Number", phoneNumber);
	}

	private boolean bound = false;
	private String bindPhoneNumber = "";
	private int bindFailCount = 0;
	private int bindFailHistory = 0;
	private long bindFailTime = 0;
	private long verifyCodeExpiryTime = 0;
	private long passTime = 0;
	private boolean waitingToVerify = false;
	private boolean dailyLockStatus = false;
	private boolean accountVerifyLocked = false;
	private JSONObject serverAreaCodeList = null;
	private int languageCode = -1;

	public boolean IsBind() {
		return bound;
	}

	public boolean GetLockStatus() {
		return dailyLockStatus || accountVerifyLocked;
	}

	public long GetBindFailTime() {
		long time = bindFailTime - UjTools.GetSystemSeconds();
		return time <= 0 ? 0 : time;
	}

	/**
	 * The first call after expiry while a code is pending counts one failure (only if not bound)
	 * and clears the pending flag, so later calls do not count again.
	 */
	public long GetVerifyCodeExpiryTime() {
		long time = verifyCodeExpiryTime - UjTools.GetSystemSeconds();
		if (time <= 0) {
			if (waitingToVerify) {
				if (!bound) {
					bindFailCount++;
					bindFailHistory++;
				}
				waitingToVerify = false;
			}
			return 0;
		}
		return time;
	}

	/**
	 * Seconds left of the last successful pass verification of the bound number.
	 */
	public long GetPassTime() {
		long time = passTime - UjTools.GetSystemSeconds();
		return time <= 0 ? 0 : time;
	}

	public JSONObject GetServerAreaCodeList() {
		return serverAreaCodeList;
	}

	public void SetServerAreaCodeList(JSONObject list) {
		serverAreaCodeList = list;
	}

	/**
	 * Clears the player's state (logout), as MailVerify.ResetStatus does; the area codes stay.
	 */
	public void ResetStatus() {
		SetBindStatus(false);
		bindPhoneNumber = "";
		bindFailCount = bindFailHistory = 0;
		bindFailTime = verifyCodeExpiryTime = passTime = 0;
		waitingToVerify = dailyLockStatus = accountVerifyLocked = false;
	}

	public void SetLanguageCode(int language) {
		languageCode = language;
	}

	public void SetBindStatus(boolean status) {
		// The persisted copy is what the menu shows before login.
		MarsPrefs.Instance().setBoolean("TelephoneVerifyStoreBindStatus", status);
		bound = status;
	}

	public void SetPassTime(int seconds) {
		passTime = UjTools.GetSystemSeconds() + seconds;
	}

	public void SetVerifyCodeExpiryTime(int expiryTime) {
		// Passing 0 marks the code as already expired.
		verifyCodeExpiryTime = UjTools.GetSystemSeconds() + expiryTime;
	}

	//--------------------- [Requests] -------------------------
	public void RequestTelephoneVerifyStatus() {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 140, new String[0]);
	}

	/**
	 * The list is fetched again only when the SDK language changed since it was stored.
	 */
	public void RequestAreaCodeList() {
		if (serverAreaCodeList != null && languageCode == UjTools.GetSDKLanguage()) {
			if (Callback != null)
				Callback.OnAreaCodeListReady();
			return;
		}
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 145, new String[0]);
	}

	/**
	 * Sends a binding code to the number, which is cached for the code screen.
	 */
	public int RequestSendVerifyCode(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.isEmpty()) {
			UjLog.LogErr("[TelephoneVerify] no telephone number");
			return 2;
		}
		SetPhoneNumberCache(phoneNumber);
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 141, new String[] { phoneNumber });
		return 0;
	}

	/**
	 * Sends a code to the bound number to confirm that the player still holds it.
	 */
	public void RequestPassVerifyCode() {
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 143, new String[0]);
	}

	/**
	 * A new code for the code screen: to the bound number when bound, else to the cached number.
	 */
	public void RequestResendVerifyCode() {
		if (bound)
			RequestPassVerifyCode();
		else
			NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 146, new String[] { GetPhoneNumberCache() });
	}

	/**
	 * Checks the code: a bound number is pass-verified, an unbound one is bound. Returns 3 without
	 * sending when the code has expired, 0 once the request is sent.
	 */
	public int RequestVerify(String verifyCode) {
		if (GetVerifyCodeExpiryTime() <= 0) {
			UjTools.SafeToast(UjTools.GetStringResource("phone_verify_code_time_expired"));
			if (Callback != null)
				Callback.onTimeout();
			return 3;
		}
		NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, bound ? 144 : 142, new String[] { verifyCode });
		return 0;
	}

	//--------------------- [Replies] -------------------------
	/**
	 * 0 sent, 2 the number is already used, 4 locked for the day, 7 locked for good, other codes a
	 * failed send (with the platform's code when there is one).
	 */
	public void HandleVerifyCodeResult(int status, String platformCode) {
		waitingToVerify = status == 0;
		switch (status) {
		case 0:
			if (Callback != null)
				Callback.onVerifyCodeSending();
			UjTools.SafeToast(UjTools.GetStringResource("verifyCode_is_sending"));
			break;
		case 2:
			if (Callback != null)
				Callback.onNumberRepeated();
			UjTools.SafeToast(UjTools.GetStringResource("phone_verify_number_repeat_prompt"));
			break;
		case 4:
		case 7:
			if (status == 4)
				dailyLockStatus = true;
			else
				accountVerifyLocked = true;
			if (Callback != null)
				Callback.onLocked();
			UjTools.SafeToast(UjTools.GetStringResource(status == 4 ? "phone_verify_day_locked" : "verifyCode_locked"));
			break;
		default:
			if (Callback != null)
				Callback.onLocked();
			UjTools.SafeToast(UjTools.GetStringResource("phone_verify_send_message_failed_prompt") + (platformCode.isEmpty() ? "" : "(" + platformCode + ")"));
			break;
		}
		sendPlatformMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[] { "" + status, platformCode });
	}

	/**
	 * Result of a resend (request 146): the code screen hears of the new code, then the result is
	 * handled as any code sending.
	 */
	public void HandleResendResult(int status, String platformCode) {
		if (status == 0 && Callback != null)
			Callback.onCodeResent();
		HandleVerifyCodeResult(status, platformCode);
	}

	public void SendBindResult(int status) {
		sendCodeCheckResult(status, TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG);
	}

	public void SendRequestPassResult(int status) {
		sendCodeCheckResult(status, TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_PASS_RESULT_MSG);
	}

	/**
	 * A checked code (bind or pass): 0 finishes the code screen; the game gets the status as msgId.
	 */
	private void sendCodeCheckResult(int status, String msgId) {
		if (status == 0) {
			if (Callback != null)
				Callback.onVerifyFinished();
			UjTools.SafeToast(UjTools.GetStringResource("phone_verify_success"));
		} else {
			UjTools.SafeToast(UjTools.GetStringResource("verifyCode_check_failed_prompt"));
		}
		sendPlatformMessage(msgId, new String[] { Integer.toString(status) });
	}

	/**
	 * Status to the game: bound, fail-time left, expiry left, fail count, fail history, daily
	 * lock, permanent lock, pass time left.
	 */
	public void SendTelephoneVerifyStatus() {
		// Read before GetVerifyCodeExpiryTime(), which may increment it.
		String bindFailHistoryText = bindFailHistory + "";
		String[] param = { bound ? "1" : "0",
				GetBindFailTime() + "",
				GetVerifyCodeExpiryTime() + "",
				bindFailCount + "",
				bindFailHistoryText,
				dailyLockStatus ? "1" : "0",
				accountVerifyLocked ? "1" : "0",
				GetPassTime() + "" };
		if (Callback != null)
			Callback.onStatusUpdated();
		sendPlatformMessage(TelephoneVerifyPlatform.TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG, param);
	}

	/**
	 * Reads the status reply (bind, bindFailCount, bindFailTime, bindFailHistory,
	 * verifyCodeExpiryTime, dailyLock, lockForever; telephoneNumber and passTime when present);
	 * all values are read before any is set, so a reply with a missing key changes nothing.
	 */
	public void UpdateStatusData(JSONObject data) {
		try {
			int bind = Integer.parseInt(data.getString("bind"));
			int failCount = Integer.parseInt(data.getString("bindFailCount"));
			int failTime = Integer.parseInt(data.getString("bindFailTime"));
			int failHistory = Integer.parseInt(data.getString("bindFailHistory"));
			int expiryTime = Integer.parseInt(data.getString("verifyCodeExpiryTime"));
			int dailyLock = Integer.parseInt(data.getString("dailyLock"));
			int lockForever = Integer.parseInt(data.getString("lockForever"));
			int pass = data.optInt("passTime", 0);

			SetBindStatus(bind == 1);
			bindPhoneNumber = bind == 1 ? data.optString("telephoneNumber", "") : "";
			bindFailCount = failCount;
			bindFailTime = UjTools.GetSystemSeconds() + failTime;
			bindFailHistory = failHistory;
			SetVerifyCodeExpiryTime(expiryTime);
			dailyLockStatus = dailyLock == 1;
			accountVerifyLocked = lockForever == 1;
			SetPassTime(pass);

			SendTelephoneVerifyStatus();
		} catch (JSONException e) {
			UjLog.LogErr(TelephoneVerify.class.getSimpleName(), e);
		}
	}

	/**
	 * Bound or locked shows a toast. A pending code opens the code screen (999) in phone mode,
	 * and otherwise the number entry screen opens.
	 */
	public void SwitchToView() {
		if (IsBind()) {
			UjTools.SafeToast(UjTools.GetStringResource("phone_account_is_bound") + bindPhoneNumber);
			return;
		}
		if (GetLockStatus()) {
			UjTools.SafeToast(UjTools.GetStringResource(accountVerifyLocked ? "verifyCode_locked" : "phone_verify_day_locked"));
			return;
		}
		if (GetVerifyCodeExpiryTime() > 0) {
			VerifyCodeFrameView.codeType = VerifyCodeFrameView.VerifyCodeType.Phone;
			MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_VERIFY_CODE, null);
		} else {
			MarsViewManager.Instance().openFrame(TelephoneVerifyPlatform.FRAME_TELEPHONE_ENTRY, null);
		}
	}

	protected void sendPlatformMessage(String msgId, String[] param) {
		MarsMain.Instance().SendMessage("12", msgId, param);
	}
}
