/*
 * Carries one show request from FrameManager.postShowFrame to the UI thread, where run() applies
 * it through doShowFrame.
 */
package com.pribevan.mars.core.view;

import com.pribevan.mars.core.plugin.PluginBase;

class FrameShowTask implements Runnable {

    final FrameManager manager;
    final int frameId;
    final boolean hidePrevious;
    final boolean destroyPrevious;
    final boolean pushToStack;
    final Object[] args;

    FrameShowTask(FrameManager manager, int frameId, boolean hidePrevious, boolean destroyPrevious, boolean pushToStack, Object[] args) {
        this.manager = manager;
        this.frameId = frameId;
        this.hidePrevious = hidePrevious;
        this.destroyPrevious = destroyPrevious;
        this.pushToStack = pushToStack;
        this.args = args;
    }

    @Override
    public void run() {
        // Holding the plugin lock keeps frame changes from interleaving with other code that
        // synchronizes on it.
        synchronized (PluginBase.Instance().GetSyncLock()) {
            manager.doShowFrame(frameId, hidePrevious, destroyPrevious, pushToStack, args);
        }
    }
}
