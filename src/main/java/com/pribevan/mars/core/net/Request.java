package com.pribevan.mars.core.net;

/**
 * NetRequest under the name the upload requests and their factories use; it adds nothing.
 */
public abstract class Request extends NetRequest {
    public Request(int key) {
        super(key);
    }
}
