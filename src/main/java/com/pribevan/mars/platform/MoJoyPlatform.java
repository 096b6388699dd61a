package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.mail.MoJoyMailVerify;

/**
 * The game's side of MoJoy e-mail verification (channel "15"): the state lives in MoJoyMailVerify,
 * whose results arrive here as messages and go on to the game's Callback.
 */
public class MoJoyPlatform {
	private static MoJoyPlatform instance = null;

	private final MessageHandlers messageHandlers = new MessageHandlers("MoJoyPlatform", getClass());

	/** Status: bound, fail-time left, expiry left, fail count, fail history, daily lock, permanent lock. */
	public static String MOJOY_PLATFORM_SEND_STATUS_MSG = "1";
	/** Result code of binding with a verification code (0 = bound). */
	public static String MOJOY_PLATFORM_BIND_RESULT_MSG = "2";
	/** Result code of sending a verification code (0 = sent). */
	public static String MOJOY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG = "3";

	/** Frame id of the MoJoy address screen (MoJoyEmailVerifyFrame). */
	public static final int FRAME_MOJOY_EMAIL_VERIFY = 130;

	/** A time in seconds that the MoJoy address frame compares with 0; 0 until a caller sets it. */
	public static long _tmpTime = 0;

	public static MessageProcess Callback;

	public interface MessageProcess {
		void doEventMoJoyVerifyStatus(String[] status);
		void doEventMoJoyBindResult(String[] result);
		void doEventMoJoySendVerifyCodeResult(String[] result);
	}

	public MoJoyPlatform() {
		messageHandlers.put(MOJOY_PLATFORM_SEND_STATUS_MSG, "MsgProcessStatus");
		messageHandlers.put(MOJOY_PLATFORM_BIND_RESULT_MSG, "MsgProcessBindResult");
		messageHandlers.put(MOJOY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, "MsgProcessSendVerifyCodeResult");
	}

	public static MoJoyPlatform Instance() {
		if (instance == null)
			instance = new MoJoyPlatform();
		return instance;
	}

	public void DoMessageProcess(String messageID, String[] params) {
		messageHandlers.dispatch(Instance(), messageID, params);
	}

	public void MsgProcessStatus(String[] status) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MoJoyPlatform.Callback doEventMoJoyVerifyStatus");
		else
			Callback.doEventMoJoyVerifyStatus(status);
	}

	public void MsgProcessBindResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MoJoyPlatform.Callback doEventMoJoyBindResult");
		else
			Callback.doEventMoJoyBindResult(result);
	}

	public void MsgProcessSendVerifyCodeResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MoJoyPlatform.Callback doEventMoJoySendVerifyCodeResult");
		else
			Callback.doEventMoJoySendVerifyCodeResult(result);
	}

	//--------------------- [MoJoyMailVerify] -------------------------
	public int RequestVerify(String verifyCode) {
		return MoJoyMailVerify.Instance().RequestVerify(verifyCode);
	}

	public int GetVerifyCodeResendTime() {
		return MoJoyMailVerify.Instance().GetVerifyCodeResendTime();
	}

	public boolean IsBind() {
		return MoJoyMailVerify.Instance().IsBind();
	}
}
