package com.pribevan.mars.view;

/**
 * Name of the SDK frame manager (MarsViewManager) used by the sign-in platforms and mail verify.
 */
public final class ViewManager {
    private static final ViewManager instance = new ViewManager();

    private ViewManager() {
    }

    public static ViewManager Instance() {
        return instance;
    }

    public static ViewManager getInstance() {
        return instance;
    }

    /** Opens the frame of the command id with its args, e.g. 125 {url} for Apple sign-in. */
    public void sendCommand(int frameId, Object[] args) {
        MarsViewManager.Instance().openFrame(frameId, args);
    }

    public void ShowFrame(int frameId) {
        MarsViewManager.Instance().openFrame(frameId, null);
    }

    public boolean IsShowing() {
        return MarsViewManager.Instance().isShowing();
    }

    public int GetCurrentFrameId() {
        return MarsViewManager.Instance().getCurrentFrameId();
    }

    public void CloseFrame() {
        MarsViewManager.Instance().closeCurrentFrame();
    }
}
