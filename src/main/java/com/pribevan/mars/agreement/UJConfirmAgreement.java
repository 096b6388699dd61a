package com.pribevan.mars.agreement;

import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The terms and privacy agreement as the server last described it (update times in seconds and
 * page URLs), kept in the settings store so that the cached reply survives a restart, plus what
 * is to happen once the player has agreed: go on to the user center, or go on with the login
 * that asked.
 */
public class UJConfirmAgreement {
	public enum ActionConfirmAgreement {
		ACTION_AGREEMENT_NONE,
		ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL
	}

	private static final String KEY_USER_RULE_INFO = "Mars_UserRule_Info";

	private static UJConfirmAgreement instance = null;

	private ActionConfirmAgreement action = ActionConfirmAgreement.ACTION_AGREEMENT_NONE;

	private long termsUpdateTime = 0;
	private long privacyUpdateTime = 0;
	private String userRuleUrl = "";
	private String privacyUrl = "";

	private int pendingPlatform = 0;

	public static UJConfirmAgreement Instance() {
		if (instance == null)
			instance = new UJConfirmAgreement();
		return instance;
	}

	private UJConfirmAgreement() {
		String stored = MarsPrefs.Instance().getString(KEY_USER_RULE_INFO, "");
		if (stored.isEmpty())
			return;
		try {
			readInfo(new JSONObject(stored));
		} catch (JSONException e) {
			UjLog.LogErr(UJConfirmAgreement.class.getSimpleName(), e);
		}
	}

	private void readInfo(JSONObject info) {
		termsUpdateTime = info.optLong("time", 0);
		privacyUpdateTime = info.optLong("ptime", 0);
		userRuleUrl = info.optString("uURL", "");
		privacyUrl = info.optString("pURL", "");
	}

	/**
	 * Stores the reply of the agreement status request.
	 */
	public void setAgreementInfo(Long userRuleUpdateTime, Long privacyUpdateTime, String userRuleUrl, String privacyUrl) {
		this.termsUpdateTime = userRuleUpdateTime;
		this.privacyUpdateTime = privacyUpdateTime;
		this.userRuleUrl = userRuleUrl;
		this.privacyUrl = privacyUrl;
		MarsPrefs.Instance().setString(KEY_USER_RULE_INFO, getUserRuleInfo());
	}

	/**
	 * The stored agreement as JSON text with the server's keys: time, ptime, uURL, pURL.
	 */
	public String getUserRuleInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("time", termsUpdateTime);
			info.put("ptime", privacyUpdateTime);
			info.put("uURL", userRuleUrl);
			info.put("pURL", privacyUrl);
		} catch (JSONException e) {
			UjLog.LogErr(UJConfirmAgreement.class.getSimpleName(), e);
		}
		return info.toString();
	}

	public long getTermsUpdateTime() {
		return termsUpdateTime;
	}

	public long getPrivacyUpdateTime() {
		return privacyUpdateTime;
	}

	public String getUserRuleContent() {
		return userRuleUrl;
	}

	public String getPrivacyContent() {
		return privacyUrl;
	}

	public ActionConfirmAgreement getAction() {
		return action;
	}

	public void setAction(ActionConfirmAgreement action) {
		this.action = action;
	}

	/**
	 * Records the platform of the login that waits for the agreement check; the agreement then
	 * leads to the login (by hashed account id) instead of a panel.
	 */
	public void setPendingLogin(int platformId, Object[] data, boolean requestNick) {
		pendingPlatform = platformId;
		action = ActionConfirmAgreement.ACTION_AGREEMENT_NONE;
	}

	public int getPlatform() {
		return pendingPlatform;
	}

	/**
	 * The player declined: the waiting login and the pending action are dropped.
	 */
	public void onDeclined() {
		UjLog.LogInfo("UJConfirmAgreement : declined, platform " + pendingPlatform);
		pendingPlatform = 0;
		action = ActionConfirmAgreement.ACTION_AGREEMENT_NONE;
	}
}
