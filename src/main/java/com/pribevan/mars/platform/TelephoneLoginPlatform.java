package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;

/**
 * Login with a telephone number (channel "11"): a code is sent by SMS (request 121), and checking
 * it (request 122) logs the account in. The expiry time, the day's message count and the failed
 * checks since the last code are kept here.
 */
public class TelephoneLoginPlatform {
	private static TelephoneLoginPlatform instance = null;

	private final MessageHandlers messageHandlers = new MessageHandlers("TelephoneLoginPlatform", getClass());

	/** Result of sending the SMS: status, platform code. */
	public static String TELEPHONE_LOGIN_PLATFORM_SEND_MESSAGE_RESULT = "1";
	/** Result of checking the code: "1" logged in, "0" refused. */
	public static String TELEPHONE_LOGIN_PLATFORM_VERIFY_MESSAGE_RESULT = "2";

	private long verifyCodeExpiry = 0;
	private int messageCount = 0;
	private int verifyMessageFailedCount = 0;

	public static MessageProcess Callback;

	public interface MessageProcess {
		void doEventSendMessageResult(String[] result);
		void doEventVerifyMessageResult(String[] result);
	}

	public TelephoneLoginPlatform() {
		messageHandlers.put(TELEPHONE_LOGIN_PLATFORM_SEND_MESSAGE_RESULT, "MsgProcessSendMessageResult");
		messageHandlers.put(TELEPHONE_LOGIN_PLATFORM_VERIFY_MESSAGE_RESULT, "MsgProcessVerifyMessageResult");
	}

	public static TelephoneLoginPlatform Instance() {
		if (instance == null)
			instance = new TelephoneLoginPlatform();
		return instance;
	}

	/**
	 * Asks the server to send a login code by SMS to the number.
	 */
	public int RequestSendVerifyMessage(String telephoneNumber) {
		return NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 121,
				new String[] { LoginMgr.Instance().GetLoginSession(), "", telephoneNumber });
	}

	/**
	 * Checks the code received by SMS. Returns 3 without sending when the code has expired.
	 */
	public int RequestVerifyMessage(String telephoneNumber, String verifyCode) {
		if (GetVerifyCodeExpiry() <= 0) {
			UjTools.SafeToast(UjTools.GetStringResource("phone_verify_code_time_expired"));
			return 3;
		}
		return NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 122,
				new String[] { LoginMgr.Instance().GetLoginSession(), verifyCode, telephoneNumber });
	}

	/** Absolute time in seconds until which the last code is valid. */
	public void SetVerifyCodeExpiry(long expiry) {
		verifyCodeExpiry = expiry;
	}

	/** Seconds left of the last code, never below 0. */
	public long GetVerifyCodeExpiry() {
		long time = verifyCodeExpiry - UjTools.GetSystemSeconds();
		return time <= 0 ? 0 : time;
	}

	public void SetMessageCount(int count) {
		messageCount = count;
	}

	public int GetMessageCount() {
		return messageCount;
	}

	public void SetVerifyMessageFailedCount(int count) {
		verifyMessageFailedCount = count;
	}

	public int GetVerifyMessageFailedCount() {
		return verifyMessageFailedCount;
	}

	public void DoMessageProcess(String messageID, String[] params) {
		messageHandlers.dispatch(Instance(), messageID, params);
	}

	public void MsgProcessSendMessageResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneLoginPlatform.Callback doEventSendMessageResult");
		else
			Callback.doEventSendMessageResult(result);
	}

	/**
	 * A refused code counts one failed check.
	 */
	public void MsgProcessVerifyMessageResult(String[] result) {
		if (!result[0].equals("1"))
			verifyMessageFailedCount++;
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for TelephoneLoginPlatform.Callback doEventVerifyMessageResult");
		else
			Callback.doEventVerifyMessageResult(result);
	}
}
