package com.pribevan.mars.core.net;

/**
 * NetRequest under the name CommandRequest uses; it adds nothing.
 */
public abstract class JsonRequest extends NetRequest {
    public JsonRequest(int key) {
        super(key);
    }
}
