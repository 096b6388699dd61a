package com.pribevan.mars.core.net;

/**
 * Makes the request object for a request type of one agent (NetAgent keeps one factory per
 * agent): createRequest(int) for a request type, createReplyRequest(int,int) for a (command,
 * reply) pair. A factory answers null for a type it does not know.
 */
public abstract class RequestFactory {

    /** The agent name the factory was made for; used in logs. */
    protected final String key;

    public RequestFactory(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public NetRequest createRequest(int type) {
        return null;
    }

    public NetRequest createReplyRequest(int cmd, int reply) {
        return null;
    }
}
