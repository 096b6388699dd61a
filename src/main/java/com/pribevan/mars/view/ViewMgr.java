package com.pribevan.mars.view;

/**
 * Name of the SDK frame manager (MarsViewManager) used by the Pribevan platform and the UJ web
 * request.
 */
public final class ViewMgr {
    private static final ViewMgr instance = new ViewMgr();

    private ViewMgr() {
    }

    public static ViewMgr Instance() {
        return instance;
    }

    public void showPanel(int frameId) {
        MarsViewManager.Instance().openFrame(frameId, null);
    }

    public void showView(int frameId, Object[] args) {
        MarsViewManager.Instance().openFrame(frameId, args);
    }

    /** Message 0 closes every panel. */
    public void sendMessage(int what, String[] params) {
        MarsViewManager.Instance().postMessage(what, params);
    }
}
