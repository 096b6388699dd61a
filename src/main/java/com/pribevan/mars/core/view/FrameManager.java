/*
 * Keeps the app's frames, each registered under an integer id, and shows one at a time as the
 * content of a single lazily created full-screen dialog. currentFrameId marks the frame on screen
 * (0 for none) and frameStack holds the ids to return to. Every show request goes through
 * postShowFrame, which runs a FrameShowTask on the UI thread; its doShowFrame either reuses a
 * registered frame, or flags existing frames hidden or destroyed, sweeps them with
 * hideInvalidFrames then destroyMarkedFrames, and builds the target with the subclass's
 * createFrame and attachFrame. goBack, popUntil and resetToFrame are built on these posted shows.
 */
package com.pribevan.mars.core.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgressManager;
import com.pribevan.mars.platform.MarsPlatform;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class FrameManager {
    /**
     * Ids of earlier frames, most recent first, since push adds at the head and goBack reads the
     * head. This null initializer, like those of frameData and frameIds, runs before the
     * constructor body, which then assigns the real collections.
     */
    private Deque<Integer> frameStack = null;
    /**
     * 0 means no frame is on screen, which is why doShowFrame never pushes 0 and destroyAllFrames
     * resets to it.
     */
    private int currentFrameId;
    private Map<Integer, FrameBase> frameMap;

    private Dialog dialog;
    /**
     * Scratch list reused by destroyMarkedFrames and cleared before and after each sweep.
     */
    private List<Integer> destroyList;

    public interface MessageListener {
        void onMessage(FrameMessage data);
    } ;

    /**
     * Dispatches messages posted to getHandler() by msg.what, so codes must be 0..255; the weak
     * reference keeps pending messages from holding the manager alive, and they are dropped once
     * it is gone.
     */
    private static class ManagerHandler extends Handler {
        private final WeakReference<FrameManager> managerRef;
        public ManagerHandler(FrameManager manager) {
            // Messages are handled on the UI thread whichever thread creates the manager.
            super(android.os.Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            FrameManager manager = managerRef.get();
            if (manager != null) {
                FrameMessage uiFormData = (FrameMessage) msg.obj;
                manager.messageListeners[msg.what].onMessage(uiFormData);
            }
        }
    }

    private final ManagerHandler handler;

    protected MessageListener[] messageListeners;

    public FrameManager() {
        currentFrameId = 0;
        frameMap = new HashMap<Integer, FrameBase>();
        destroyList = new ArrayList<Integer>();
        frameData= new HashMap<>();
        frameIds = new HashMap<>();
        frameStack = new ArrayDeque<Integer>();
        handler = new ManagerHandler(this);
        messageListeners = new MessageListener[256];
        // messageListener is a field initializer, so it is already set here and fills every slot.
        for(int i = 0; i < messageListeners.length; ++i) {
            messageListeners[i] = messageListener;
        }
    }

    public abstract FrameBase createFrame(int nFrameId, Object[] pArgs);

    protected MessageListener messageListener = new DefaultMessageListener(this);

    public Dialog getDialog() {
        // Created once and reused for every frame; not cancelable, so the Back key does not
        // dismiss it.
        if (dialog == null) {
            dialog = new Dialog(MarsMain.Instance().GetContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                dialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            ColorDrawable drawable = new ColorDrawable(Color.BLACK);
            // Alpha 150 of 255 dims whatever lies behind the frames to about 59% black.
            drawable.setAlpha(150);
            dialog.getWindow().setBackgroundDrawable(drawable);


        }
        // Runs on every call, not only at creation: the dialog takes the activity's current system
        // UI visibility flags so the bars stay in the same state.
        View decorView = dialog.getWindow().getDecorView();
        int uiOption = MarsMain.Instance().GetActivity().getWindow().getDecorView().getSystemUiVisibility();
        decorView.setSystemUiVisibility(uiOption);
        return dialog;
    }

    private Map<Integer, Object> frameData = null;
    private Map<Integer, Integer> frameIds = null;

    public Handler getHandler() {
        return handler;
    }

    public FrameBase getCurrentFrame() {
        return frameMap.get(currentFrameId);
    }

    public void removeFrame(int nFrameId) {
        // Only drops the map entry; the frame is neither hidden nor destroyed and stays on the
        // stack if it was pushed.
        frameMap.remove(nFrameId);
    }

    public void printFrameStack() {
        UjLog.LogErr("!!!!! [PrintCurrentPreviousFrames]");
        UjLog.LogErr("!!!!! ===================");

        Object[] frameArray = frameStack.toArray();
        for (Object frame : frameArray) {
            UjLog.LogErr("!!!!! " + frame.toString());
        }

        UjLog.LogErr("!!!!! ===================");
    }

    public int getCurrentFrameId() {
        return currentFrameId;
    }

    public void destroyAllFrames() {
        // Persistent frames stay registered, yet currentFrameId still becomes 0 below.
        clearFrameStack();
        if (frameMap.size() > 0) {
            for (Map.Entry<Integer, FrameBase> entry : frameMap.entrySet()) {
                if (entry != null) {
                    FrameBase pFrame = entry.getValue();
                    if (pFrame != null) {
                        if (!pFrame.isPersistent()) {
                            pFrame.markDestroyed();
                        }
                    }
                } else {
                    System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                }
            }
            try {
                // Hiding first gives every frame about to be destroyed hide() and onHide before
                // destroy(); persistent frames flagged HIDE are hidden here too.
                hideInvalidFrames();
                destroyMarkedFrames();

                currentFrameId = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FrameCleanup cleanup = new FrameCleanup();
        cleanup.execute();
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_LOGIN_VIEW_CLOSE, new String[]{});
    }

    public void updateAllFrames() {
        if (frameMap.size() > 0) {
            for (Map.Entry<Integer, FrameBase> entry : frameMap.entrySet()) {
                if (entry != null) {
                    FrameBase pFrame = entry.getValue();
                    if (pFrame != null) {
                        // Hands each frame its own stored args again so onSetArgs runs once more,
                        // with null for a frame never given any.
                        pFrame.setArgs(pFrame.getArgs());
                    }
                } else {
                    System.out.println("!!!Update frame error, _registerFrame has null data.");
                }
            }
        }

         FrameCleanup cleanup = new FrameCleanup();
         cleanup.execute();
    }

    public void showFrame(int nFrameId) {
        postShowFrame(nFrameId, true, false, true, null);
    }



    private void destroyMarkedFrames() {
        Iterator<Map.Entry<Integer, FrameBase>> iterator = frameMap.entrySet().iterator();

        if (frameMap.size() <= 0) {
            return;
        }

        if (destroyList.size() > 0) {
            destroyList.clear();
        }

        // Ids are gathered first and removed in a second loop, since removing from frameMap while
        // iterating its entry set would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            Map.Entry<Integer, FrameBase> entry = iterator.next();
            if (entry != null) {
                FrameBase pFrame = entry.getValue();
                if (pFrame != null && pFrame.isDestroyed()) {
                    destroyList.add(entry.getKey());
                }
            } else {
                System.out.println("!!!Destroy frame error, _registerFrame has null data.");
            }
        }

        if (destroyList.size() <= 0) {
            return;
        }

        for (int i = 0; i < destroyList.size(); i++) {
            int nFrameId = destroyList.get(i);
            FrameBase pFrame = frameMap.get(nFrameId);
            if (pFrame != null) {
                pFrame.destroy();
            }
            removeFrame(nFrameId);
        }

        destroyList.clear();
        // Reached only when at least one frame was destroyed; getDialog recreates the dialog later
        // if needed.
        getDialog().dismiss();
    }

    private void hideInvalidFrames() {
        Iterator<Map.Entry<Integer, FrameBase>> iterator = frameMap.entrySet().iterator();
        if (frameMap.size() <= 0) {
            return;
        }

        while (iterator.hasNext()) {
            Map.Entry<Integer, FrameBase> entry = iterator.next();
            if (entry != null) {
                FrameBase pFrame = entry.getValue();
                if (pFrame != null && (pFrame.isHidden() || pFrame.isDestroyed())) {
                    pFrame.hide();
                }
            } else {
                System.out.println("!!!Destroy frame error, _registerFrame has null data.");
            }
        }
    }

    public void postShowFrame(int nFrameId, boolean hidePrevious, boolean destroyPrevious, boolean pushToStack, Object[] pArgs) {
        FrameShowTask task = new FrameShowTask(this, nFrameId, hidePrevious, destroyPrevious, pushToStack, pArgs);
        // On the UI thread the task runs before this returns; from another thread it is queued, so
        // the show may not have happened yet.
        MarsMain.Instance().GetActivity().runOnUiThread(task);
    }

    public boolean hasFrameInStack() {
        return frameStack.size() > 0;
    }

    public void showFrameWithArgs(int nFrameId, Object[] pArgs) {
        postShowFrame(nFrameId, true, false, true, pArgs);
    }

    final void doShowFrame(int nFrameId, boolean hidePrevious, boolean destroyPrevious, boolean pushToStack, Object[] pArgs) {
        int languageID = UjTools.GetSDKLanguage();
        UjTools.SetSDKLanguage(languageID, false);

        // Showing the frame already on screen takes the rebuild path below, as refreshCurrentFrame
        // does.
        boolean bIsCurrentFrame = nFrameId == currentFrameId;

        if (pushToStack) {
            if (currentFrameId != 0 && bIsCurrentFrame == false) {
                // The frame being left is remembered for goBack; re-showing the current frame, or
                // leaving no frame, pushes nothing.
                frameStack.push(currentFrameId);
            }
        }

        // An already registered frame is reused; otherwise a new one is created and attached
        if (containsFrame(nFrameId) && bIsCurrentFrame == false) {
            FrameBase pFrameCurrent = null;

            if (pushToStack == false) {
                // Drops the head without checking its id; from goBack that head is the target
                // being returned to. ArrayDeque throws if the stack is empty.
                frameStack.removeFirst();
            }

            FrameBase pFrame = frameMap.get(nFrameId);
            // A sweep may have dismissed the dialog, so it is shown again before its content is
            // swapped.
            if (getDialog().isShowing() == false) {
                getDialog().show();
                WaitProgressManager.Instance().CheckCurrentProgress();
            }

            // The target is shown, given its args (null when coming from goBack) and placed in the
            // dialog before the previous frame is dealt with.
            pFrame.show();
            pFrame.setArgs(pArgs);
            getDialog().setContentView(pFrame.getView());

            // Destroying takes precedence over hiding, and the destroyed frame leaves frameMap at
            // once rather than waiting for a sweep.
            if (destroyPrevious && frameMap.containsKey(currentFrameId)) {
                pFrameCurrent = frameMap.get(currentFrameId);
                if (pFrameCurrent != null) {
                    frameMap.remove(currentFrameId);
                    pFrameCurrent.destroy();
                }
            } else if (hidePrevious && frameMap.containsKey(currentFrameId)) {
                pFrameCurrent = frameMap.get(currentFrameId);
                if (pFrameCurrent != null) {
                    pFrameCurrent.hide();
                }
            }

            currentFrameId = nFrameId;
        } else {
            if (frameMap.size() > 0) {
                for (Map.Entry<Integer, FrameBase> entry : frameMap.entrySet()) {
                    if (entry != null) {
                        FrameBase pFrame = entry.getValue();
                        if (pFrame != null) {
                            // Persistent frames are never flagged for destruction here; with
                            // hidePrevious they are flagged hidden instead.
                            boolean bCanDestroy = !pFrame.isPersistent() & destroyPrevious;
                            if (bCanDestroy) {
                                pFrame.markDestroyed();
                            } else if (hidePrevious) {
                                pFrame.markHidden();
                            }
                        }
                    } else {
                        System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                    }
                }
            }

            try {
                // Re-showing the current frame rebuilds it. Example: with frame 4 on screen,
                // refreshCurrentFrame(args) flags 4 destroyed and drops the dialog; the sweep
                // destroys it, then createFrame(4, args) and attachFrame put a new frame 4 in a
                // new dialog, stack unchanged.
                if (bIsCurrentFrame && frameMap.containsKey(nFrameId)) {
                    if (frameMap.get(nFrameId) != null) {
                        frameMap.get(nFrameId).markDestroyed();
                        if(dialog != null) {
                            dialog.cancel();
                            dialog = null;
                        }
                    }
                }
                hideInvalidFrames();
                destroyMarkedFrames();

                FrameBase pFrameTarget = createFrame(nFrameId, pArgs);
                if (pFrameTarget != null) {
                    // These flags decide what a later sweep does to the new frame, e.g.
                    // destroyAllFrames hides but keeps a persistent frame flagged HIDE.
                    if (hidePrevious) {
                        pFrameTarget.markHidden();
                    }

                    if (destroyPrevious) {
                        pFrameTarget.markDestroyed();
                    }

                    attachFrame(nFrameId, pFrameTarget);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void attachFrame(int nFrameId, FrameBase pFrameTarget) {
        if (pFrameTarget != null) {
            getDialog().setContentView(pFrameTarget.getView());
            getDialog().setOnShowListener(new FrameShowListener(this, pFrameTarget));
            getDialog().setOnDismissListener(new FrameDismissListener(this, pFrameTarget));
            getDialog().show();
            WaitProgressManager.Instance().CheckCurrentProgress();


            // Registered only after the dialog is shown; a null frame changes nothing.
            currentFrameId = nFrameId;
            frameMap.put(nFrameId, pFrameTarget);
        }
    }

    public boolean containsFrame(int nFrameId) {
        return frameMap.containsKey(nFrameId);
    }

    public void goBack() {
        // The stack must not be empty, or getFirst throws. Example: showing 3, 5 and 7 in turn
        // leaves stack [5, 3] with 7 current; goBack shows 5, pops it, and removes and destroys 7.
        int nTargetFrameId = frameStack.getFirst();
        postShowFrame(nTargetFrameId, false, true, false, null);
    }


    public Boolean popUntil(Integer nFrameId) {
        if (hasFrameInStack() && containsFrame(nFrameId)) {
            // currentFrameId changes only when each posted show task runs, which happens inline
            // only on the UI thread, so from another thread the whole pop runs there.
            if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popUntil(nFrameId);
                    }
                });
                // true here means the pop was scheduled, not yet done.
                return true;
            }
            // Example: with stack [5, 3] and 7 current, popUntil(3) returns to 5, then to 3,
            // destroying 7 and 5 and emptying the stack.
            while (currentFrameId != nFrameId) {
                goBack();
            }
            return true;
        }
        // false when the stack is empty or nFrameId is not registered; nothing changes then.
        return false;
    }

    public void refreshCurrentFrame(Object[] args) {
        postShowFrame(getCurrentFrameId(), true, false, false, args);
        // Off the UI thread the rebuild may still be pending when recreate is called.
        UjMaterialAlertDialog.getInstance().recreate();
    }

    public void clearFrameStack() {
        frameStack.clear();
    }

    public void resetToFrame(Integer nFrameId) {
        // Both shows are posted and run in order: back to the previous frame, destroying the
        // current one, then nFrameId, which pushes that previous frame again; needs a non-empty
        // stack.
        goBack();
        showFrame(nFrameId);
    }
}
