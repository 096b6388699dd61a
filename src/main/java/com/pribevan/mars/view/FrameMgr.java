package com.pribevan.mars.view;

/**
 * Name of the SDK frame manager (MarsViewManager) used by the verify frames.
 */
public final class FrameMgr {
    private static final FrameMgr instance = new FrameMgr();

    private FrameMgr() {
    }

    public static FrameMgr Instance() {
        return instance;
    }

    public void showFrame(int frameId) {
        MarsViewManager.Instance().openFrame(frameId, null);
    }
}
