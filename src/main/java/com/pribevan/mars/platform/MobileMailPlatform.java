package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;

/**
 * The mobile mail account platform (id 19): the account and password are checked by the mobile
 * mail service (request 120, MailAccountLogin), whose reply hands the game account on to
 * LoginMgr.RequestDispatcherSns(19, ...) for login, bind or unbind.
 */
public class MobileMailPlatform extends BasePlatform {
	/** Kind of result MailAccountLogin reports to MobileMailResultNotifier. */
	public static final int LOGIN = 1;

	private static MobileMailPlatform instance = null;

	public MobileMailPlatform() {
		super(19);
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
}
