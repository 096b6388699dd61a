package com.pribevan.mars.view;

/**
 * Name of the SDK frame manager (MarsViewManager) used by the login frames and their listeners.
 */
public final class FrameManager {
    private static final FrameManager instance = new FrameManager();

    private FrameManager() {
    }

    public static FrameManager instance() {
        return instance;
    }

    public void showFrame(int frameId) {
        MarsViewManager.Instance().openFrame(frameId, null);
    }

    /** Id 0 leaves the SDK UI. */
    public void switchFrame(int frameId, Object[] args) {
        MarsViewManager.Instance().openFrame(frameId, args);
    }

    public void showFrameWithOptions(int frameId, boolean hidePrevious, boolean destroyPrevious,
                                     boolean pushToStack, Object[] args) {
        MarsViewManager.Instance().postShowFrame(frameId, hidePrevious, destroyPrevious, pushToStack, args);
    }
}
