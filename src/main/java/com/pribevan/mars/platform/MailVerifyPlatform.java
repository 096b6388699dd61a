package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.mail.MailVerify;

/**
 * The game's side of e-mail verification (channel "14"): the state lives in MailVerify, whose
 * results arrive here as messages and go on to the game's Callback.
 */
public class MailVerifyPlatform {
	private static MailVerifyPlatform instance = null;

	private final MessageHandlers messageHandlers = new MessageHandlers("MailVerifyPlatform", getClass());

	/** Status: bound, fail-time left, expiry left, fail count, fail history, daily lock, permanent lock. */
	public static String MAIL_VERIFY_PLATFORM_SEND_STATUS_MSG = "1";
	/** Result code of binding with a verification code (0 = bound). */
	public static String MAIL_VERIFY_PLATFORM_BIND_RESULT_MSG = "2";
	/** Result code of sending a verification code (0 = sent). */
	public static String MAIL_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG = "3";

	/** A time in seconds that the e-mail entry frame compares with 0; 0 until a caller sets it. */
	public static long _tmpTime = 0;

	public static MessageProcess Callback;

	public interface MessageProcess {
		void doEventMailVerifyStatus(String[] status);
		void doEventMailBindResult(String[] result);
		void doEventMailSendVerifyCodeResult(String[] result);
	}

	public MailVerifyPlatform() {
		messageHandlers.put(MAIL_VERIFY_PLATFORM_SEND_STATUS_MSG, "MsgProcessStatus");
		messageHandlers.put(MAIL_VERIFY_PLATFORM_BIND_RESULT_MSG, "MsgProcessBindResult");
		messageHandlers.put(MAIL_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, "MsgProcessSendVerifyCodeResult");
	}

	public static MailVerifyPlatform Instance() {
		if (instance == null)
			instance = new MailVerifyPlatform();
		return instance;
	}

	public void DoMessageProcess(String messageID, String[] params) {
		messageHandlers.dispatch(Instance(), messageID, params);
	}

	public void MsgProcessStatus(String[] status) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventMailVerifyStatus");
		else
			Callback.doEventMailVerifyStatus(status);
	}

	public void MsgProcessBindResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventMailBindResult");
		else
			Callback.doEventMailBindResult(result);
	}

	public void MsgProcessSendVerifyCodeResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MailVerifyPlatform.Callback doEventMailSendVerifyCodeResult");
		else
			Callback.doEventMailSendVerifyCodeResult(result);
	}

	//--------------------- [MailVerify] -------------------------
	public int RequestVerify(String verifyCode) {
		return MailVerify.Instance().RequestVerify(verifyCode);
	}

	public int GetVerifyCodeResendTime() {
		return MailVerify.Instance().GetVerifyCodeResendTime();
	}

	public boolean IsBind() {
		return MailVerify.Instance().IsBind();
	}

	public String GetBindMail() {
		return MailVerify.Instance().GetBindMail();
	}
}
