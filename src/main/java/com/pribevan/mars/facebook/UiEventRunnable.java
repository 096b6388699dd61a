package com.pribevan.mars.facebook;

/**
 * Logs an app event from the main thread.
 */
class UiEventRunnable implements Runnable {
    final FacebookManager manager;
    final String eventName;

    UiEventRunnable(FacebookManager manager, String eventName) {
        this.manager = manager;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        manager.logEvent(eventName);
    }
}
