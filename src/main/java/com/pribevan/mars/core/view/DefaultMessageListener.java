package com.pribevan.mars.core.view;

import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Listener every manager slot starts with. Message 0 finishes the SDK UI (all frames are closed and
 * the game is told); message 1 follows a change of the account, so every frame re-applies its args
 * and redraws.
 */
class DefaultMessageListener implements FrameManager.MessageListener {
    static final int MSG_FINISH = 0;
    static final int MSG_UPDATE = 1;

    final FrameManager manager;

    DefaultMessageListener(FrameManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMessage(FrameMessage data) {
        int what = data == null ? MSG_FINISH : data.what;
        switch (what) {
            case MSG_FINISH:
                manager.destroyAllFrames();
                break;
            case MSG_UPDATE:
                manager.updateAllFrames();
                break;
            default:
                UjLog.LogWarn("[FrameManager] no handler for message " + what);
                break;
        }
    }
}
