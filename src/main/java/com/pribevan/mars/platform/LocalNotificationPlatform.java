/*
 * Forwards the permission result that arrives as message "1" to the game's static Callback,
 * through the handler name registered in the constructor.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Local notification results for the game (channel "17"), such as the answer to the
 * notification permission request.
 */
public class LocalNotificationPlatform {
	private static LocalNotificationPlatform instance = null;

	/**
	 * Registered names must match this class's public method names exactly, so renaming
	 * MsgProcessPermissionResult also needs the constructor's string changed.
	 */
	private final MessageHandlers messageHandlers = new MessageHandlers("LocalNotificationPlatform", getClass());

	/** Permission answer: "1" granted, "2" cancelled, "3" denied, "4" dialog dismissed. */
	public static String LOCAL_NOTIFICATION_PLATFORM_PERMISSION_RESULT_MSG = "1";

	public static MessageProcess Callback;

	public interface MessageProcess {
		void doEventNotificationPermissionResult(String[] result);
	}

	public LocalNotificationPlatform() {
		messageHandlers.put(LOCAL_NOTIFICATION_PLATFORM_PERMISSION_RESULT_MSG, "MsgProcessPermissionResult");
	}

	public static LocalNotificationPlatform Instance() {
		if (instance == null)
			instance = new LocalNotificationPlatform();
		return instance;
	}

	public void DoMessageProcess(String messageID, String[] params) {
		// Dispatch targets Instance(), not this, so a separately built object still hands messages
		// to the singleton.
		messageHandlers.dispatch(Instance(), messageID, params);
	}

	public void MsgProcessPermissionResult(String[] result) {
		// With no Callback set, the result is only logged; it is not kept for a later Callback.
		if (Callback == null)
			UjLog.LogErr("[Interface not implement exception] Please implement an instance for LocalNotificationPlatform.Callback doEventNotificationPermissionResult");
		else
			Callback.doEventNotificationPermissionResult(result);
	}
}
