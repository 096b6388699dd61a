package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Local notification results for the game (channel "17"), such as the answer to the
 * notification permission request.
 */
public class LocalNotificationPlatform {
	private static LocalNotificationPlatform instance = null;

	private Map<String, Method> messageHandlers = Collections.synchronizedMap(new HashMap<String, Method>());

	/** Permission answer: "1" granted, "2" cancelled, "3" denied, "4" dialog dismissed. */
	public static String LOCAL_NOTIFICATION_PLATFORM_PERMISSION_RESULT_MSG = "1";

	public static MessageProcess Callback;

	public interface MessageProcess {
		void doEventNotificationPermissionResult(String[] result);
	}

	public LocalNotificationPlatform() {
		try {
			messageHandlers.put(LOCAL_NOTIFICATION_PLATFORM_PERMISSION_RESULT_MSG, getClass().getMethod("MsgProcessPermissionResult", new Class[] { String[].class }));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static LocalNotificationPlatform Instance() {
		if (instance == null)
			instance = new LocalNotificationPlatform();
		return instance;
	}

	public void DoMessageProcess(String messageID, String[] params) {
		Method handler = messageHandlers.get(messageID);
		if (handler == null) {
			UjLog.LogErr("[LocalNotificationPlatform] no handler for message " + messageID);
			return;
		}
		try {
			handler.invoke(Instance(), new Object[] { params });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void MsgProcessPermissionResult(String[] result) {
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for LocalNotificationPlatform.Callback doEventNotificationPermissionResult");
		else
			Callback.doEventNotificationPermissionResult(result);
	}
}
