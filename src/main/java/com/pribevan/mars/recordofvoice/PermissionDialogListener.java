/*
 * Button handler of the dialog that explains the recording permissions, holding the recorder and
 * the callback that answers the system request.
 */
package com.pribevan.mars.recordofvoice;

import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;

/**
 * Buttons of the dialog that explains the recording permissions: confirm asks for them, cancel
 * gives up the recording.
 */
class PermissionDialogListener implements UjMaterialAlertDialog.AlertDialogEvent {
    final VoiceRecorder recorder;
    final PermissionGrantedCallback callback;

    PermissionDialogListener(VoiceRecorder recorder, PermissionGrantedCallback callback) {
        this.recorder = recorder;
        this.callback = callback;
    }

    @Override
    public void onClickEvent(UjMaterialAlertDialog.ButtonType buttonType) {
        if (buttonType == UjMaterialAlertDialog.ButtonType.Positive) {
            // The result goes to callback, whose OnConfirm starts the recording with the
            // recorder's pendingRecordSeconds.
            PermissionManager.Instance().RequestPermissions(VoiceRecorder.requiredPermissions, callback);
        } else {
            // Every button other than Positive lands here, so the dialog only shows the toast and
            // never asks.
            UjTools.SafeToast(UjTools.GetStringResource("VoiceCancel"));
        }
    }
}
