package com.pribevan.mars.core.net;

/**
 * NetRequest under the name most Mars service commands use; it adds nothing.
 */
public abstract class AgentRequest extends NetRequest {
    public AgentRequest(int key) {
        super(key);
    }
}
