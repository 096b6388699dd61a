/*
 * Keeps one dialog description in fields guarded by the instance lock, and builds and shows a
 * MaterialAlertDialog from it on the main thread. Callers chain createAlert, which clears the
 * buttons, then the set*Button calls, then show(). show only posts showNow, so the dialog uses the
 * field values current when the post runs, not when show was called. show sets the showing flag at
 * once; the dismiss listener clears it, as does a missing activity, and recreate rebuilds an open
 * dialog from the same fields.
 */
package com.pribevan.mars.core.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pribevan.mars.core.MarsMain;

/**
 * The SDK's one alert dialog over the game's activity. A create* call describes the next dialog
 * (replacing the previous description), the set*Button calls add its buttons, show() shows it on
 * the main thread. Each button press reaches the AlertDialogEvent with its ButtonType.
 */
public class UjMaterialAlertDialog {
    public enum ButtonType {
        Positive, Negative, Neutral
    }

    public interface AlertDialogEvent {
        void onClickEvent(ButtonType buttonType);
    }

    /** Style of the dialogs that give no style name. */
    private static final String DEFAULT_STYLE = "MarsWidget.Light.Dialog";

    private static UjMaterialAlertDialog instance = null;

    /**
     * show and recreate post through this main-thread handler because the dialog must be built and
     * shown on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String title = "";
    private String message = "";
    private String styleName = DEFAULT_STYLE;
    private AlertDialogEvent event = null;
    /**
     * A null text means no button of that kind. createAlert resets all three, so buttons never
     * carry over to the next description.
     */
    private String positiveText = null;
    private String negativeText = null;
    private String neutralText = null;

    /**
     * Last dialog built by showNow, kept so a later showNow or recreate can dismiss it before
     * showing a new one.
     */
    private AlertDialog dialog = null;
    /** True from show() until the dialog is closed, so a dialog still being posted counts as showing. */
    private boolean showing = false;

    public static synchronized UjMaterialAlertDialog getInstance() {
        if (instance == null) {
            instance = new UjMaterialAlertDialog();
        }
        return instance;
    }

    /** A dialog with one confirm button. */
    public UjMaterialAlertDialog createOnlyConfirmDialog(String title, String message, AlertDialogEvent event) {
        // The confirm label is looked up by resource name, so it follows the SDK language; a
        // missing resource gives an empty label.
        return createAlert(title, message, event)
                .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"));
    }

    /** Explains a permission: confirm goes on to ask for it, cancel gives up. */
    public UjMaterialAlertDialog createPermissionDialog(String tips, AlertDialogEvent event) {
        return createAlert("", tips, event)
                .setPositiveButton(UjTools.GetStringResource("UjAlertDialogConfirm"))
                .setNegativeButton(UjTools.GetStringResource("UjAlertDialogCancel"));
    }

    public UjMaterialAlertDialog createAlert(String title, String message, AlertDialogEvent event) {
        return createAlert(title, message, DEFAULT_STYLE, event);
    }

    /** styleName names a style resource, e.g. "MarsWidget.Light.Dialog.Danger". */
    public synchronized UjMaterialAlertDialog createAlert(String title, String message, String styleName, AlertDialogEvent event) {
        this.title = (title == null) ? "" : title;
        this.message = (message == null) ? "" : message;
        this.styleName = (styleName == null) ? DEFAULT_STYLE : styleName;
        this.event = event;
        this.positiveText = null;
        this.negativeText = null;
        this.neutralText = null;
        return this;
    }

    public synchronized UjMaterialAlertDialog setPositiveButton(String text) {
        positiveText = text;
        return this;
    }

    public synchronized UjMaterialAlertDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public synchronized UjMaterialAlertDialog setNeutralButton(String text) {
        neutralText = text;
        return this;
    }

    public synchronized void show() {
        showing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showNow();
            }
        });
    }

    public synchronized boolean isShowing() {
        return showing;
    }

    /**
     * Shows the current dialog again on top, e.g. after the frame dialog was rebuilt above it.
     */
    public void recreate() {
        // Acts only if the dialog is still open when the post runs. Clearing the dismiss listener
        // first keeps showing true across the swap, and showNow then builds from the current
        // fields.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    showNow();
                }
            }
        });
    }

    private synchronized void showNow() {
        Activity activity = MarsMain.Instance().GetActivity();
        if (activity == null || activity.isFinishing()) {
            UjLog.LogWarn("UjMaterialAlertDialog without an activity: " + message);
            showing = false;
            return;
        }
        // Removing the listener before dismissing stops the old dialog's dismissal from clearing
        // showing, which show has already set for the new dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }

        // A style name with no resource gives 0, so the default style is tried; for example, an
        // unknown "X" falls back to MarsWidget.Light.Dialog.
        int themeId = UjTools.GetResourceId("style", styleName);
        if (themeId == 0) {
            themeId = UjTools.GetResourceId("style", DEFAULT_STYLE);
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, themeId);
        // An empty title means no title row; createAlert has already turned a null title into "".
        if (!title.equals("")) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // Back and outside taps cannot close the dialog, so it closes only through a button or
        // when a later showNow or recreate replaces it.
        builder.setCancelable(false);
        // Each ButtonListener captures the event now, so a later createAlert with another event
        // does not redirect this dialog's clicks.
        AlertDialogEvent listener = event;
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new ButtonListener(listener, ButtonType.Positive));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new ButtonListener(listener, ButtonType.Negative));
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, new ButtonListener(listener, ButtonType.Neutral));
        }

        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                synchronized (UjMaterialAlertDialog.this) {
                    showing = false;
                }
            }
        });
        dialog.show();
    }

    private static class ButtonListener implements DialogInterface.OnClickListener {
        final AlertDialogEvent event;
        final ButtonType type;

        ButtonListener(AlertDialogEvent event, ButtonType type) {
            this.event = event;
            this.type = type;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // A null event is allowed, and the press then only closes the dialog.
            if (event != null) {
                event.onClickEvent(type);
            }
        }
    }
}
