package com.pribevan.mars.core.net;

/**
 * NetRequest under the name SendProtocolRequest uses; it adds nothing.
 */
public abstract class ProtocolRequest extends NetRequest {
    public ProtocolRequest(int key) {
        super(key);
    }
}
