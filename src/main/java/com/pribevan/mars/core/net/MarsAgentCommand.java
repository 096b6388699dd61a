package com.pribevan.mars.core.net;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.net.marsagent.AgentReplyHandler;

import org.json.JSONException;

/**
 * Base of the login and bind commands: NetRequest with what their replies share.
 */
public abstract class MarsAgentCommand extends NetRequest {
    public MarsAgentCommand(int key) {
        super(key);
    }

    /**
     * True when the reply's status is 0; any other status goes to
     * AgentReplyHandler.handleFailedReply.
     */
    protected boolean replySucceeded() throws JSONException {
        int status = Integer.parseInt(replyData.getString("status"));
        if (status != 0) {
            AgentReplyHandler.handleFailedReply(replyData);
            return false;
        }
        return true;
    }

    /** A passwordVersion the reply carries becomes the account's and the system's. */
    protected void storePasswordVersion(LoginMgr login) {
        String passwordVersion = replyData.optString("passwordVersion", "");
        if (!passwordVersion.isEmpty()) {
            login.SetPasswordVersion(passwordVersion);
            login.SetSysPasswordVersion(passwordVersion);
        }
    }
}
