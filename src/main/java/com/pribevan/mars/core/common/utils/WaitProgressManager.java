package com.pribevan.mars.core.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribevan.mars.core.MarsMain;

/**
 * The SDK's modal "please wait" box over the game's activity: a spinner with a message, or the
 * message alone. Callable from any thread; the box is handled on the main thread in call order.
 */
public class WaitProgressManager {
    private static WaitProgressManager instance = null;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissNow();
        }
    };

    private Dialog dialog = null;
    private ProgressBar spinner = null;
    private TextView messageView = null;
    private String progressMessage = "";

    public static synchronized WaitProgressManager Instance() {
        if (instance == null) {
            instance = new WaitProgressManager();
        }
        return instance;
    }

    /** Spinner with the message. */
    public void ShowProgressWithMessage(String message) {
        show(true, message);
    }

    /** The message alone, e.g. an error that Dismiss(3000) then takes away. */
    public void ShowMessage(String message) {
        show(false, message);
    }

    /** Message of the next ShowProgress. */
    public void SetProgressMessage(String message) {
        progressMessage = (message == null) ? "" : message;
    }

    public void ShowProgress() {
        show(true, progressMessage);
    }

    public void DismissProgress() {
        Dismiss(0);
    }

    /** Closes the box after delayMs milliseconds; a show requested meanwhile cancels it. */
    public void Dismiss(int delayMs) {
        handler.postDelayed(dismissTask, Math.max(delayMs, 0));
    }

    /**
     * Called on the main thread after another window (the frame dialog) was shown: a box that is
     * showing is raised above it again.
     */
    public void CheckCurrentProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog.show();
        }
    }

    private void show(final boolean withSpinner, final String message) {
        handler.removeCallbacks(dismissTask);
        handler.post(new Runnable() {
            @Override
            public void run() {
                showNow(withSpinner, message);
            }
        });
    }

    private void showNow(boolean withSpinner, String message) {
        Activity activity = MarsMain.Instance().GetActivity();
        if (activity == null || activity.isFinishing()) {
            UjLog.LogWarn("WaitProgress without an activity: " + message);
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = build(activity);
        }
        spinner.setVisibility(withSpinner ? View.VISIBLE : View.GONE);
        messageView.setText(message);
        messageView.setVisibility((message == null || message.equals("")) ? View.GONE : View.VISIBLE);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissNow() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Dialog build(Activity activity) {
        Dialog box = new Dialog(activity);
        box.setOwnerActivity(activity);
        box.requestWindowFeature(Window.FEATURE_NO_TITLE);
        box.setCancelable(false);

        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);

        spinner = new ProgressBar(activity);
        layout.addView(spinner);

        messageView = new TextView(activity);
        messageView.setTextColor(Color.BLACK);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);

        box.setContentView(layout);
        if (box.getWindow() != null) {
            box.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return box;
    }
}
