package com.pribevan.mars.core.view;

/**
 * Payload of a frame or manager message (Message.obj). what is also the index of the listener slot
 * that receives it, so it must be 0..255.
 */
public class FrameMessage {
    public final int what;
    public final String[] params;

    public FrameMessage(int what, String[] params) {
        this.what = what;
        this.params = params == null ? new String[0] : params;
    }
}
