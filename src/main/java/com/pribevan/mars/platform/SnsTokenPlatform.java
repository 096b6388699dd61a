package com.pribevan.mars.platform;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Platforms without a sign-in SDK of their own, whose sign-in data comes from the caller: 13
 * (player id and password, LoginMgr.LoginByPlayerIDWithPassword) and 22 (DMM, with the DMM login
 * info the game hands in). The data joined with "," is the token sent to the Mars server. An
 * unbind without data names the account bound under the platform's key in the bind list.
 */
public class SnsTokenPlatform extends BasePlatform {
	private static final Map<Integer, SnsTokenPlatform> instances = new HashMap<Integer, SnsTokenPlatform>();

	private final String bindListKey;

	SnsTokenPlatform(int platformId, String bindListKey) {
		super(platformId);
		this.bindListKey = bindListKey;
	}

	public static synchronized SnsTokenPlatform Instance(int platformId) {
		SnsTokenPlatform platform = instances.get(platformId);
		if (platform == null) {
			platform = new SnsTokenPlatform(platformId, platformId == 22 ? "_DMM_" : "");
			instances.put(platformId, platform);
		}
		return platform;
	}

	@Override
	protected boolean DoInitialize(Object[] args) {
		UjLog.LogInfo("SnsTokenPlatform " + platformId + " : do init");
		return true;
	}

	@Override
	protected boolean DoLogin(Object[] args) {
		UjLog.LogInfo("SnsTokenPlatform " + platformId + " : do login");
		String token = joinArgs(args);
		if (token.isEmpty() && LoginMgr.Instance().GetRequestMode() == 2 && !bindListKey.isEmpty()) {
			token = LoginMgr.Instance().GetBindPlatformList().optString(bindListKey, "");
		}
		if (token.isEmpty()) {
			UjLog.LogErr("[SnsTokenPlatform] platform " + platformId + " : no sign-in data");
			return false;
		}
		LoginMgr.Instance().RequestDispatcherSns(platformId, token);
		return true;
	}

	private static String joinArgs(Object[] args) {
		StringBuilder token = new StringBuilder();
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				if (i > 0)
					token.append(',');
				token.append(String.valueOf(args[i]));
			}
		}
		return token.toString();
	}
}
