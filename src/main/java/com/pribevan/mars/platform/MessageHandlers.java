package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A channel receiver's message ids, each routed by reflection to its public MsgProcess method
 * taking String[] (the platforms' DoMessageProcess): an unknown id is logged and dropped, and a
 * handler's exception is caught and printed.
 */
final class MessageHandlers {
	private final Map<String, Method> handlers = Collections.synchronizedMap(new HashMap<String, Method>());
	private final String receiverName;
	private final Class<?> receiverType;

	MessageHandlers(String receiverName, Class<?> receiverType) {
		this.receiverName = receiverName;
		this.receiverType = receiverType;
	}

	void put(String messageID, String methodName) {
		try {
			handlers.put(messageID, receiverType.getMethod(methodName, new Class[] { String[].class }));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	void dispatch(Object receiver, String messageID, String[] params) {
		Method handler = handlers.get(messageID);
		if (handler == null) {
			UjLog.LogErr("[" + receiverName + "] no handler for message " + messageID);
			return;
		}
		try {
			handler.invoke(receiver, new Object[] { params });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
