package com.pribevan.mars.core.net;

/**
 * Makes the request object for a request type of one agent (NetAgent keeps one factory per
 * agent). A factory answers null for a type it does not know. The factories name the two makers
 * in two ways each: createRequest(int) / newRequest(int) for a request type, and
 * createReplyRequest(int,int) / createRequest(int,int) for a (command, reply) pair; each form
 * falls back on the other.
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
        return newRequest(type);
    }

    public NetRequest newRequest(int type) {
        return null;
    }

    public NetRequest createReplyRequest(int cmd, int reply) {
        return createRequest(cmd, reply);
    }

    public NetRequest createRequest(int cmd, int reply) {
        return null;
    }
}
