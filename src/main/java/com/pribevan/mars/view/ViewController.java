package com.pribevan.mars.view;

/**
 * Name of the SDK frame manager (MarsViewManager) used by the Mars server replies.
 */
public final class ViewController {
    private static final ViewController instance = new ViewController();

    private ViewController() {
    }

    public static ViewController Instance() {
        return instance;
    }

    public static ViewController getInstance() {
        return instance;
    }

    public void openView(int frameId) {
        MarsViewManager.Instance().openFrame(frameId, null);
    }

    public void openPanel(int frameId) {
        MarsViewManager.Instance().openFrame(frameId, null);
    }

    public void openViewWithArgs(int frameId, Object[] args) {
        MarsViewManager.Instance().openFrame(frameId, args);
    }

    public void doAction(int frameId, Object[] args) {
        MarsViewManager.Instance().openFrame(frameId, args);
    }

    public void closeAll() {
        MarsViewManager.Instance().closeAllFrames();
    }

    public void closeAllViews() {
        MarsViewManager.Instance().closeAllFrames();
    }

    /** Code 0 finishes the SDK UI; code 1 redraws the frames after a bind. */
    public void finishView(int code, String[] data) {
        MarsViewManager.Instance().postMessage(code, data);
    }
}
