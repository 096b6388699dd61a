/*
 * When the singleton is built, each channel "1" message id is paired with a handler method name,
 * and incoming ids are then handed to MessageHandlers for dispatch on that singleton. Every
 * handler goes through hasCallback, so a missing Callback gives one log line per message instead
 * of an exception. The panel helpers either open an SDK frame through MarsViewManager with a
 * positional Object[] payload or, for fan pages, post to the activity's UI thread to show a native
 * list dialog.
 */
package com.pribevan.mars.platform;

import android.app.Activity;
import android.app.AlertDialog;

import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.fanpage.FanPage;
import com.pribevan.mars.core.fanpage.FanPageManager;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.view.MarsViewManager;

import java.util.List;

/**
 * The SDK's own events for the game (channel "1"): login and account results, agreements,
 * settings, uploads, voice and the closing of the SDK's screens. Each message id is routed by
 * reflection to its MsgProcess handler, which calls the game's Callback. The static Open*Panel
 * methods show the SDK's screens.
 */
public class MarsPlatform {
	/**
	 * Created by the first Instance() call, whose constructor fills the handler table once.
	 */
	private static MarsPlatform instance = null;

	/**
	 * Ties id strings to method names that resolve against this class, so each name must match a
	 * public MsgProcess method exactly.
	 */
	private final MessageHandlers messageHandlers = new MessageHandlers("MarsPlatform", getClass());

	/**
	 * These ids are public and not final, but the constructor copies their values into the table,
	 * so reassigning one after Instance() has run leaves routing on the old id.
	 */
	public static String MARS_PLATFORM_MSG_SUCCESS                     = "1";
	public static String MARS_PLATFORM_MSG_NEED_RELOGIN                = "2";
	public static String MARS_PLATFORM_MSG_CLEAR_USERINFO              = "3";
	public static String MARS_PLATFORM_MSG_BIND_SUCCESS                = "4";
	public static String MARS_PLATFORM_MSG_ACCOUNT_DELETED             = "5";
	public static String MARS_PLATFORM_MSG_PASSWORD_HAD_BEEN_MODIFIED  = "6";
	public static String MARS_PLATFORM_MSG_LOGIN_VIEW_CLOSE            = "7";
	public static String MARS_PLATFORM_MSG_GET_SETTINGS_COMPLETE       = "8";
	public static String MARS_PLATFORM_MSG_REPLY_USER_RULE_INFO        = "9";
	public static String MARS_PLATFORM_MSG_USER_RULE_NEED_UPDATE       = "10";
	public static String MARS_PLATFORM_MSG_GET_UJ_WEB_URL              = "11";
	public static String MARS_PLATFORM_MSG_ADD_PROTOCOL                = "12";
	public static String MARS_PLATFORM_MSG_SYNC_PGS_DATA_RESULT        = "13";
	public static String MARS_PLATFORM_MSG_VOICE_RECORD_COMPLETE       = "14";
	public static String MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE         = "15";
	public static String MARS_PLATFORM_MSG_VOICE_PLAY_ERROR            = "16";
	public static String MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT = "17";
	public static String MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT = "18";
	public static String MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT = "19";
	public static String MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT = "20";

	/**
	 * Implemented by the game; while null, messages are only logged.
	 */
	public static MessageProcess Callback;

	/**
	 * A game implementation has to supply all twenty methods, even those it ignores, because the
	 * interface has no default methods.
	 */
	public interface MessageProcess {
		void doEventLoginSuccess(String[] args);
		void doEventNeedRelogin(String[] args);
		void doEventClearUserInfo(String[] args);
		void doEventBindSuccess(String[] args);
		void doEventAccountDeleted(String[] args);
		void doEventPasswordHadBeenModified(String[] args);
		void doEventLoginViewClose(String[] args);
		void doEventGetSettingsComplete(String[] args);
		void doEventReplyUserRuleInfo(String[] args);
		void doEventUserRuleNeedUpdate(String[] args);
		void doEventGetUJWebURL(String[] args);
		void doEventAddProtocol(String[] args);
		void doEventSyncPgsDataResult(String[] args);
		void doEventVoiceRecordComplete(String[] args);
		void doEventVoicePlayComplete(String[] args);
		void doEventVoicePlayError(String[] args);
		void doEventVoiceMessageUploadResult(String[] args);
		void doEventVoicePersonalUploadResult(String[] args);
		void doEventImageMessageUploadResult(String[] args);
		void doEventImagePersonalUploadResult(String[] args);
	}

	public MarsPlatform() {
		// Each row is {message id, handler method name}. Adding an event takes a new id constant,
		// a row here, a public MsgProcess method and a matching MessageProcess method.
		String[][] handlers = {
			{ MARS_PLATFORM_MSG_SUCCESS, "MsgProcessLoginSuccess" },
			{ MARS_PLATFORM_MSG_NEED_RELOGIN, "MsgProcessNeedRelogin" },
			{ MARS_PLATFORM_MSG_CLEAR_USERINFO, "MsgProcessClearUserInfo" },
			{ MARS_PLATFORM_MSG_BIND_SUCCESS, "MsgProcessBindSuccess" },
			{ MARS_PLATFORM_MSG_ACCOUNT_DELETED, "MsgProcessAccountDeleted" },
			{ MARS_PLATFORM_MSG_PASSWORD_HAD_BEEN_MODIFIED, "MsgProcessPasswordHadBeenModified" },
			{ MARS_PLATFORM_MSG_LOGIN_VIEW_CLOSE, "MsgProcessLoginViewClose" },
			{ MARS_PLATFORM_MSG_GET_SETTINGS_COMPLETE, "MsgProcessGetSettingsComplete" },
			{ MARS_PLATFORM_MSG_REPLY_USER_RULE_INFO, "MsgProcessReplyUserRuleInfo" },
			{ MARS_PLATFORM_MSG_USER_RULE_NEED_UPDATE, "MsgProcessUserRuleNeedUpdate" },
			{ MARS_PLATFORM_MSG_GET_UJ_WEB_URL, "MsgProcessGetUJWebURL" },
			{ MARS_PLATFORM_MSG_ADD_PROTOCOL, "MsgProcessAddProtocol" },
			{ MARS_PLATFORM_MSG_SYNC_PGS_DATA_RESULT, "MsgProcessSyncPgsDataResult" },
			{ MARS_PLATFORM_MSG_VOICE_RECORD_COMPLETE, "MsgProcessVoiceRecordComplete" },
			{ MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE, "MsgProcessVoicePlayComplete" },
			{ MARS_PLATFORM_MSG_VOICE_PLAY_ERROR, "MsgProcessVoicePlayError" },
			{ MARS_PLATFORM_MSG_VOICE_MESSAGE_UPLOAD_RESULT, "MsgProcessVoiceMessageUploadResult" },
			{ MARS_PLATFORM_MSG_VOICE_PERSONAL_UPLOAD_RESULT, "MsgProcessVoicePersonalUploadResult" },
			{ MARS_PLATFORM_MSG_IMAGE_MESSAGE_UPLOAD_RESULT, "MsgProcessImageMessageUploadResult" },
			{ MARS_PLATFORM_MSG_IMAGE_PERSONAL_UPLOAD_RESULT, "MsgProcessImagePersonalUploadResult" },
		};
		// handler[0] is the id and handler[1] the method name; for example "6" maps to
		// MsgProcessPasswordHadBeenModified.
		for (String[] handler : handlers) {
			messageHandlers.put(handler[0], handler[1]);
		}
	}

	public static MarsPlatform Instance() {
		if (instance == null)
			instance = new MarsPlatform();
		return instance;
	}

	/**
	 * An unknown message id is logged and dropped; handler exceptions are caught and printed.
	 */
	public void DoMessageProcess(String messageID, String[] params) {
		// The handler runs on Instance() rather than this, so even a separately constructed
		// MarsPlatform routes into the singleton's methods.
		messageHandlers.dispatch(Instance(), messageID, params);
	}

	/**
	 * Logs the missing method name on every check, so a game without a Callback gets one error per
	 * message and the message goes nowhere else.
	 */
	private static boolean hasCallback(String eventName) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MarsPlatform.Callback " + eventName);
		return Callback != null;
	}

	//--------------------- [MessageHandler] -------------------------
	public void MsgProcessLoginSuccess(String[] args) {
		// Every handler below follows this pattern: check Callback, then pass args untouched to
		// the doEvent method of the same name.
		if (hasCallback("doEventLoginSuccess")) Callback.doEventLoginSuccess(args);
	}

	public void MsgProcessNeedRelogin(String[] args) {
		if (hasCallback("doEventNeedRelogin")) Callback.doEventNeedRelogin(args);
	}

	public void MsgProcessClearUserInfo(String[] args) {
		if (hasCallback("doEventClearUserInfo")) Callback.doEventClearUserInfo(args);
	}

	public void MsgProcessBindSuccess(String[] args) {
		if (hasCallback("doEventBindSuccess")) Callback.doEventBindSuccess(args);
	}

	public void MsgProcessAccountDeleted(String[] args) {
		if (hasCallback("doEventAccountDeleted")) Callback.doEventAccountDeleted(args);
	}

	public void MsgProcessPasswordHadBeenModified(String[] args) {
		if (hasCallback("doEventPasswordHadBeenModified")) Callback.doEventPasswordHadBeenModified(args);
	}

	public void MsgProcessLoginViewClose(String[] args) {
		if (hasCallback("doEventLoginViewClose")) Callback.doEventLoginViewClose(args);
	}

	public void MsgProcessGetSettingsComplete(String[] args) {
		if (hasCallback("doEventGetSettingsComplete")) Callback.doEventGetSettingsComplete(args);
	}

	public void MsgProcessReplyUserRuleInfo(String[] args) {
		if (hasCallback("doEventReplyUserRuleInfo")) Callback.doEventReplyUserRuleInfo(args);
	}

	public void MsgProcessUserRuleNeedUpdate(String[] args) {
		if (hasCallback("doEventUserRuleNeedUpdate")) Callback.doEventUserRuleNeedUpdate(args);
	}

	public void MsgProcessGetUJWebURL(String[] args) {
		if (hasCallback("doEventGetUJWebURL")) Callback.doEventGetUJWebURL(args);
	}

	public void MsgProcessAddProtocol(String[] args) {
		if (hasCallback("doEventAddProtocol")) Callback.doEventAddProtocol(args);
	}

	public void MsgProcessSyncPgsDataResult(String[] args) {
		if (hasCallback("doEventSyncPgsDataResult")) Callback.doEventSyncPgsDataResult(args);
	}

	public void MsgProcessVoiceRecordComplete(String[] args) {
		if (hasCallback("doEventVoiceRecordComplete")) Callback.doEventVoiceRecordComplete(args);
	}

	public void MsgProcessVoicePlayComplete(String[] args) {
		if (hasCallback("doEventVoicePlayComplete")) Callback.doEventVoicePlayComplete(args);
	}

	public void MsgProcessVoicePlayError(String[] args) {
		if (hasCallback("doEventVoicePlayError")) Callback.doEventVoicePlayError(args);
	}

	public void MsgProcessVoiceMessageUploadResult(String[] args) {
		if (hasCallback("doEventVoiceMessageUploadResult")) Callback.doEventVoiceMessageUploadResult(args);
	}

	public void MsgProcessVoicePersonalUploadResult(String[] args) {
		if (hasCallback("doEventVoicePersonalUploadResult")) Callback.doEventVoicePersonalUploadResult(args);
	}

	public void MsgProcessImageMessageUploadResult(String[] args) {
		if (hasCallback("doEventImageMessageUploadResult")) Callback.doEventImageMessageUploadResult(args);
	}

	public void MsgProcessImagePersonalUploadResult(String[] args) {
		if (hasCallback("doEventImagePersonalUploadResult")) Callback.doEventImagePersonalUploadResult(args);
	}

	//--------------------- [Panels] -------------------------
	/**
	 * Shows the agreement re-confirm screen: the terms page first when showRule is set, then the
	 * privacy page when showPrivacy is set. An empty URL uses the setting for the SDK language.
	 */
	public static void OpenReadmePanel(boolean showRule, boolean showPrivacy, String ruleUrl, String privacyUrl) {
		// The payload is positional, {showRule, showPrivacy, ruleUrl, privacyUrl}, with the flags
		// boxed as Booleans.
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_README,
				new Object[] { Boolean.valueOf(showRule), Boolean.valueOf(showPrivacy), ruleUrl, privacyUrl });
	}

	/**
	 * Shows the user center. With the terms check enabled the agreement status is asked first;
	 * the reply shows the re-confirm screen or goes on to the user center.
	 */
	public static void OpenUserCenterPanel() {
		// The action is recorded first so that the agreement reply, which arrives later, can tell
		// that it should continue to the user center.
		UJConfirmAgreement.Instance().setAction(UJConfirmAgreement.ActionConfirmAgreement.ACTION_AGREEMENT_OPEN_USER_CENTER_PANEL);
		if (UjTools.IsAskUserRuleEnabled()) {
			// MarsAgent request 40 carries no args; the user center is not opened here but only
			// once the reply has been handled.
			NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 40, null);
		} else {
			// Without the terms check, the frame opens at once with no payload.
			MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_USER_CENTER, null);
		}
	}

	/**
	 * Shows a web page in the SDK's web frame, full screen or embedded.
	 */
	public static void OpenURL(String url, boolean fullScreen, String title) {
		// fullScreen picks between two layout names; for example OpenNewsPanel passes true and
		// gets "view_webview_fullscreen".
		String layout = fullScreen ? "view_webview_fullscreen" : "view_webview_embedded";
		// The payload order is {url, title, layout}, which differs from OpenURL's own parameter
		// order.
		MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_WEB_VIEW, new Object[] { url, title, layout });
	}

	public static void OpenNewsPanel() {
		// The URL and the title both come from string resources, so each localized resource set
		// can point to its own page.
		OpenURL(UjTools.GetStringResource("NewsURL"), true, UjTools.GetStringResource("title_news"));
	}

	public static void OpenFaqPanel() {
		OpenURL(UjTools.GetStringResource("FaqURL"), true, UjTools.GetStringResource("title_question_and_answer"));
	}

	/**
	 * Lets the player pick one of the game's fan pages; the chosen page opens in the web frame.
	 */
	public static void OpenFanPagePanel() {
		// Only null counts as having no pages; an empty list goes on and shows a dialog with no
		// items.
		final List<FanPage> pages = FanPageManager.Instance().getFanPages();
		if (pages == null) {
			UjLog.LogWarn("[MarsPlatform] OpenFanPagePanel : no fan page");
			return;
		}
		final Activity activity = MarsMain.Instance().GetActivity();
		// An AlertDialog has to be built and shown on the UI thread, so the work is posted to the
		// activity instead of running on the caller's thread.
		activity.runOnUiThread(new FanPageChooser(activity, pages));
	}

	/**
	 * Builds and shows the fan page list dialog on the UI thread.
	 */
	static class FanPageChooser implements Runnable {
		/**
		 * Captured when OpenFanPagePanel runs; the dialog is built on this activity.
		 */
		final Activity activity;
		final List<FanPage> pages;

		FanPageChooser(Activity activity, List<FanPage> pages) {
			this.activity = activity;
			this.pages = pages;
		}

		@Override
		public void run() {
			// names[i] comes from pages.get(i), which keeps the dialog's row positions aligned
			// with the list that the click listener indexes.
			String[] names = new String[pages.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = pages.get(i).getName();
			// The same list goes to the listener, so a tap on the row at index 2 opens
			// pages.get(2).
			new AlertDialog.Builder(activity)
					.setTitle(UjTools.GetStringResource("title_fan_page"))
					.setItems(names, new FanPageClickListener(pages))
					.show();
		}
	}

	static class FanPageClickListener implements android.content.DialogInterface.OnClickListener {
		final List<FanPage> pages;

		FanPageClickListener(List<FanPage> pages) {
			this.pages = pages;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			// which is the index of the tapped row, e.g. 0 for the first name shown, and it picks
			// the page at that same position.
			FanPageManager.openFanPage(pages.get(which));
		}
	}
}
