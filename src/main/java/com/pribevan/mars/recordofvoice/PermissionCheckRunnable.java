package com.pribevan.mars.recordofvoice;

/**
 * Checks the recording permissions on the main thread, where their dialog can be shown.
 */
class PermissionCheckRunnable implements Runnable {
    final VoiceRecorder recorder;

    PermissionCheckRunnable(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.GetRecordAudioPermission();
    }
}
