package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;

/**
 * The mobile mail account platform (id 19): the account and password are checked by the mobile
 * mail service (request 120, MailAccountLogin), whose reply hands the game account on to
 * LoginMgr.RequestDispatcherSns(19, ...) for login, bind or unbind. The API result code of each
 * mobile mail action comes back here (MobileMailResultNotifier: the action as message id, the
 * code first) and goes on to the game's Callback.
 */
public class MobileMailPlatform extends BasePlatform {
	/** Mobile mail actions whose results MobileMailResultNotifier reports. */
	public static final int LOGIN = 1;
	public static final int CREATE_ACCOUNT = 2;
	public static final int MODIFY_PASSWORD = 3;
	public static final int FORGOT_PASSWORD = 4;

	private static MobileMailPlatform instance = null;

	public static MessageProcess Callback;

	/** code: the mobile mail API's result code ("0" is success, MobileMailApi.Success). */
	public interface MessageProcess {
		void doEventMobileMailLoginResult(int code, String[] result);
		void doEventMobileMailCreateAccountResult(int code, String[] result);
		void doEventMobileMailModifyPasswordResult(int code, String[] result);
		void doEventMobileMailForgotPasswordResult(int code, String[] result);
	}

	public MobileMailPlatform() {
		super(19);
		messageMethods = Collections.synchronizedMap(new HashMap<String, Method>());
		try {
			messageMethods.put(String.valueOf(LOGIN), getClass().getMethod("MsgProcessLoginResult", new Class[] { Integer.TYPE, String[].class }));
			messageMethods.put(String.valueOf(CREATE_ACCOUNT), getClass().getMethod("MsgProcessCreateAccountResult", new Class[] { Integer.TYPE, String[].class }));
			messageMethods.put(String.valueOf(MODIFY_PASSWORD), getClass().getMethod("MsgProcessModifyPasswordResult", new Class[] { Integer.TYPE, String[].class }));
			messageMethods.put(String.valueOf(FORGOT_PASSWORD), getClass().getMethod("MsgProcessForgotPasswordResult", new Class[] { Integer.TYPE, String[].class }));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static MobileMailPlatform Instance() {
		if (instance == null)
			instance = new MobileMailPlatform();
		return instance;
	}

	/**
	 * True when the current account is a mobile mail account.
	 */
	public static boolean IsBindEmail() {
		return !LoginMgr.Instance().GetMobileMailAccount().isEmpty();
	}

	@Override
	protected boolean DoInitialize(Object[] args) {
		UjLog.LogInfo("MobileMailPlatform : do init");
		return true;
	}

	/**
	 * args: mail account, password.
	 */
	@Override
	protected boolean DoLogin(Object[] args) {
		if (args == null || args.length < 2) {
			UjLog.LogErr("[MobileMailPlatform] account and password are needed");
			return false;
		}
		UjLog.LogInfo("MobileMailPlatform : do login");
		return NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 120,
				new String[] { LoginMgr.Instance().GetLoginSession(), String.valueOf(args[0]), String.valueOf(args[1]) }) != -1;
	}

	@Override
	protected void dispatchMessage(String messageID, int code, String[] result) {
		Method handler = messageMethods.get(messageID);
		if (handler == null) {
			UjLog.LogErr("[MobileMailPlatform] no handler for message " + messageID);
			return;
		}
		try {
			handler.invoke(this, new Object[] { code, result });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void MsgProcessLoginResult(int code, String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MobileMailPlatform.Callback doEventMobileMailLoginResult");
		else
			Callback.doEventMobileMailLoginResult(code, result);
	}

	public void MsgProcessCreateAccountResult(int code, String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MobileMailPlatform.Callback doEventMobileMailCreateAccountResult");
		else
			Callback.doEventMobileMailCreateAccountResult(code, result);
	}

	public void MsgProcessModifyPasswordResult(int code, String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MobileMailPlatform.Callback doEventMobileMailModifyPasswordResult");
		else
			Callback.doEventMobileMailModifyPasswordResult(code, result);
	}

	public void MsgProcessForgotPasswordResult(int code, String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for MobileMailPlatform.Callback doEventMobileMailForgotPasswordResult");
		else
			Callback.doEventMobileMailForgotPasswordResult(code, result);
	}
}
