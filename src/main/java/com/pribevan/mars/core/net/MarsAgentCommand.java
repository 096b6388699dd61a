package com.pribevan.mars.core.net;

/**
 * NetRequest under the name the login and bind commands use; it adds nothing.
 */
public abstract class MarsAgentCommand extends NetRequest {
    public MarsAgentCommand(int key) {
        super(key);
    }
}
