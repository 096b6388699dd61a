package com.pribevan.mars.net.marsagent;

import org.json.JSONObject;

/**
 * The name the game web API and protocol requests use for the server message handler.
 */
public class MessageHandler {
    public static void handleMessage(JSONObject message) {
        AgentReplyHandler.handle(message);
    }
}
