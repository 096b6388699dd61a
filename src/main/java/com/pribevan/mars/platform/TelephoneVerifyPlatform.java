package com.pribevan.mars.platform;

import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * The telephone platform (id 18): binding it opens the telephone verification screens. It is
 * also the game's side of telephone verification (channel "12"): the state lives in
 * TelephoneVerify, whose results arrive here as messages and go on to the game's Callback.
 */
public class TelephoneVerifyPlatform extends BasePlatform {
	private static TelephoneVerifyPlatform instance = null;

	private final MessageHandlers messageHandlers = new MessageHandlers("TelephoneVerifyPlatform", getClass());

	/** Status: bound, fail-time left, expiry left, fail count, fail history, daily lock, permanent lock, pass time left. */
	public static String TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG = "1";
	/** Result of sending a code: status, platform code. */
	public static String TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG = "2";
	/** Result code of binding the number (0 = bound). */
	public static String TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG = "3";
	/** Result code of pass-verifying the bound number (0 = passed). */
	public static String TELEPHONE_VERIFY_PLATFORM_PASS_RESULT_MSG = "4";

	/** Frame id of the telephone number entry screen. */
	public static final int FRAME_TELEPHONE_ENTRY = 129;

	public static MessageProcess Callback;

	public interface MessageProcess {
		void doEventTelephoneVerifyStatus(String[] status);
		void doEventTelephoneSendVerifyCodeResult(String[] result);
		void doEventTelephoneBindResult(String[] result);
		void doEventTelephonePassResult(String[] result);
	}

	public TelephoneVerifyPlatform() {
		super(18);
		messageHandlers.put(TELEPHONE_VERIFY_PLATFORM_SEND_STATUS_MSG, "MsgProcessStatus");
		messageHandlers.put(TELEPHONE_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, "MsgProcessSendVerifyCodeResult");
		messageHandlers.put(TELEPHONE_VERIFY_PLATFORM_BIND_RESULT_MSG, "MsgProcessBindResult");
		messageHandlers.put(TELEPHONE_VERIFY_PLATFORM_PASS_RESULT_MSG, "MsgProcessPassResult");
	}

	public static TelephoneVerifyPlatform Instance() {
		if (instance == null)
			instance = new TelephoneVerifyPlatform();
		return instance;
	}

	@Override
	protected boolean DoInitialize(Object[] args) {
		UjLog.LogInfo("TelephoneVerifyPlatform : do init");
		return true;
	}

	@Override
	protected boolean DoLogin(Object[] args) {
		UjLog.LogInfo("TelephoneVerifyPlatform : do login");
		TelephoneVerify.Instance().SwitchToView();
		return true;
	}

	public void DoMessageProcess(String messageID, String[] params) {
		messageHandlers.dispatch(Instance(), messageID, params);
	}

	public void MsgProcessStatus(String[] status) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventTelephoneVerifyStatus");
		else
			Callback.doEventTelephoneVerifyStatus(status);
	}

	public void MsgProcessSendVerifyCodeResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventTelephoneSendVerifyCodeResult");
		else
			Callback.doEventTelephoneSendVerifyCodeResult(result);
	}

	public void MsgProcessBindResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventTelephoneBindResult");
		else
			Callback.doEventTelephoneBindResult(result);
	}

	public void MsgProcessPassResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneVerifyPlatform.Callback doEventTelephonePassResult");
		else
			Callback.doEventTelephonePassResult(result);
	}

	//--------------------- [TelephoneVerify] -------------------------
	public long GetVerifyCodeExpiryTime() {
		return TelephoneVerify.Instance().GetVerifyCodeExpiryTime();
	}

	public int RequestVerify(String verifyCode) {
		return TelephoneVerify.Instance().RequestVerify(verifyCode);
	}

	public boolean IsBind() {
		return TelephoneVerify.Instance().IsBind();
	}
}
