package com.pribevan.mars.core.net;

/**
 * NetRequest under the name the game web API requests use; it adds nothing.
 */
public abstract class BaseRequest extends NetRequest {
    public BaseRequest(int key) {
        super(key);
    }
}
