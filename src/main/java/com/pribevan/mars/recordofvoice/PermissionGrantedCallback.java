package com.pribevan.mars.recordofvoice;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Answer to the recording permission request: granted starts the recording that was asked for;
 * refused cancels it, and refused for good opens the app's settings, the only place left to
 * allow the microphone.
 */
class PermissionGrantedCallback implements PermissionManager.PermissionRequestCallbacks {
    final VoiceRecorder recorder;

    PermissionGrantedCallback(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void OnConfirm(String[] permissions) {
        recorder.RecordStart_SyncLock(recorder.pendingRecordSeconds);
    }

    @Override
    public void OnCancel(String[] permissions) {
        UjTools.SafeToast(UjTools.GetStringResource("VoiceCancel"));
    }

    @Override
    public void OnDenied(String[] permissions) {
        UjTools.SafeToast(UjTools.GetStringResource("VoiceCancel"));
        PermissionManager.Instance().OpenPermissionSetting();
    }
}
