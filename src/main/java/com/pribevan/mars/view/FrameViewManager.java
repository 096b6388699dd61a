package com.pribevan.mars.view;

/**
 * Name of the SDK frame manager (MarsViewManager) used by the account and web frames.
 */
public final class FrameViewManager {
    private static final FrameViewManager instance = new FrameViewManager();

    private FrameViewManager() {
    }

    public static FrameViewManager Instance() {
        return instance;
    }

    public boolean hasActiveView() {
        return MarsViewManager.Instance().getCurrentFrame() != null;
    }

    public void openView(int frameId, Object[] args) {
        MarsViewManager.Instance().openFrame(frameId, args);
    }

    public void showView(int frameId) {
        MarsViewManager.Instance().openFrame(frameId, null);
    }

    public void refreshActiveView() {
        MarsViewManager.Instance().refreshActiveFrame();
    }

    public int getActiveViewId() {
        return MarsViewManager.Instance().getCurrentFrameId();
    }

    public void setActiveViewArgs(Object[] args) {
        MarsViewManager.Instance().setCurrentFrameArgs(args);
    }

    public boolean containsView(Integer frameId) {
        return MarsViewManager.Instance().containsFrame(frameId);
    }
}
