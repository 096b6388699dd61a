package com.pribevan.mars.core.plugin;

/**
 * Holds the lock that serialises the SDK's calls towards the game (MarsMain's message dispatch)
 * with the frames being shown (FrameShowTask).
 */
public class PluginBase {
    private static PluginBase instance = null;

    private final Object syncLock = new Object();

    public static synchronized PluginBase Instance() {
        if (instance == null) {
            instance = new PluginBase();
        }
        return instance;
    }

    public Object GetSyncLock() {
        return syncLock;
    }
}
