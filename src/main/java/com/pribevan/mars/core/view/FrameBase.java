/*
 * Base for a screen built from a layout resource named at construction: the constructor inflates
 * that layout, then init() wires the optional title-bar views (title, icon, close and back
 * buttons) found by resource name and fills a 256-slot listener table used to dispatch handler
 * messages by their what code. Subclasses supply onShow, onHide, onDestroy, onSetArgs and
 * isPersistent. FrameManager drives the lifecycle: it calls show, setArgs and hide, flags frames
 * with markHidden or markDestroyed, later hides or destroys the flagged ones, and places getView()
 * into its dialog.
 */
package com.pribevan.mars.core.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.emoji.EmojiTextBuilder;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.rview.base.UJRViewAdapterBase;

import java.lang.ref.WeakReference;

public abstract class FrameBase {
    public interface FrameListener {
        void onMessage(FrameMessage data);
    };

    /**
     * The inflated layout root; destroy() sets it to null, after which show and hide only log and
     * findView returns null.
     */
    protected View rootView = null;
    /**
     * Read by FrameManager's sweeps: it starts OPEN, and frames flagged HIDE or DESTROY are
     * hidden, then those flagged DESTROY are destroyed.
     */
    private ViewDefineBase.FRAME_FLAG frameFlag = ViewDefineBase.FRAME_FLAG.OPEN;

    /**
     * Holds the frame only weakly, so a queued message does not keep a dropped frame alive; such a
     * message is ignored. Built without a Looper, it uses the looper of the thread that creates
     * the frame.
     */
    private static class FrameHandler extends Handler {
        private final WeakReference<FrameBase> frameRef;
        public FrameHandler(FrameBase frame) {
            frameRef = new WeakReference<>(frame);
        }

        @Override
        public void handleMessage(Message msg) {
            FrameBase frame = frameRef.get();
            if (frame != null) {
                FrameMessage data = (FrameMessage) msg.obj;
                // msg.what indexes the 256-slot table filled in init(), so message codes must lie
                // in 0..255; codes no subclass has claimed go to defaultListener.
                frame.frameListeners[msg.what].onMessage(data);
            }
        }
    };

    protected final Object lock = new Object();
    private final FrameHandler handler = new FrameHandler(this);
    protected MaterialTextView titleView;
    protected long updateIntervalMs = 1000;
    protected FrameListener[] frameListeners;
    private ImageButton closeButton;
    private ImageButton backButton;

    protected long lastUpdateTime = 0;
    private ImageView iconView;

    public final int messageBase = 1996488704;

    private Object[] frameArgs = null;
    Rect frameBounds;

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls init() and copies it into every slot.
     */
    protected FrameListener defaultListener = new DefaultFrameListener(this);


    protected void setImageVisibility(int visibility) {
        if (iconView != null) {
            iconView.setVisibility(visibility);
        }
    }

    public FrameBase(String layoutID) {
        // Must come first: init() looks up every view inside rootView.
        inflateLayout(layoutID);
        init();
    }

    private void inflateLayout(String szLayout) {
        if(MarsMain.Instance().LayoutInflater() == null) {
            UjLog.LogErr("!!!!! LayoutInflater is null");
        }
        int id = MarsMain.Instance().GetContext().getResources().getIdentifier(szLayout, "layout", MarsMain.Instance().GetContext().getPackageName());
        // Inflated with no parent, so the view stays detached until FrameManager makes it the
        // dialog's content via getView().
        rootView = MarsMain.Instance().LayoutInflater().inflate(id, null);
    }

    protected abstract void onShow();
    protected abstract void onHide();
    protected abstract void onDestroy();
    public abstract boolean isPersistent();


    protected boolean isDestroyed() {
        return frameFlag == ViewDefineBase.FRAME_FLAG.DESTROY;
    }

    protected boolean isHidden() {
        return frameFlag == ViewDefineBase.FRAME_FLAG.HIDE;
    }
    protected void markDestroyed() {
        frameFlag = ViewDefineBase.FRAME_FLAG.DESTROY;
    }

    protected void markHidden() {
        frameFlag = ViewDefineBase.FRAME_FLAG.HIDE;
    }

    public void setArgs(Object[] args)
    {
        frameArgs = args;
        onSetArgs(args);
    }

    protected abstract void onSetArgs(Object[] args);

    public Object[] getArgs(){
        return frameArgs;
    }

    public void show() {
        if (rootView == null)
        {
            UjLog.LogErr("View visible fail - _view is null");
            return;
        }

        rootView.setVisibility(View.VISIBLE);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // Taking focus lets key events reach the OnKeyListener that init() put on the root view;
        // onShow runs only once the view is visible.
        rootView.requestFocus();
        onShow();
    }

    protected void setImageButtonOnClick(String szName, View.OnClickListener listener) {
        try {
            // When the name matches no view, findView returns null and setOnClickListener throws;
            // only that NullPointerException is caught and logged, so the listener is simply left
            // unset.
            ImageButton btn = (ImageButton) findView(szName);
            btn.setOnClickListener(listener);
        }
        catch (NullPointerException e) {
            UjLog.LogErr(e.getMessage());
        }
    }

    protected void setButtonOnClick(String szName, View.OnClickListener listener) {
        try {
            // Same handling as setImageButtonOnClick, for a plain Button.
            Button btn = (Button) findView(szName);
            btn.setOnClickListener(listener);
        }
        catch (NullPointerException e) {
            UjLog.LogErr(e.getMessage());
        }
    }

    protected void SetRootBtnBackOnClicklistener(View.OnClickListener listener)
    {
        if(backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    protected void SetRootBtnCloseOnClicklistener(View.OnClickListener listener){
        if(closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    public void hide() {
        if (rootView == null){
            UjLog.LogErr("View hide fail - _view is null");
            return;
        }

        // GONE also takes the view out of layout, unlike the INVISIBLE used for the back button.
        rootView.setVisibility(View.GONE);
        onHide();
    }

    public void destroy() {
        // onDestroy runs while rootView and the listener tables are still set; after the fields
        // are cleared the frame cannot be shown again.
        onDestroy();

        frameListeners = null;
        defaultListener = null;
        rootView = null;
    }

    public void init() {
        UjLog.LogDebug("FrameBase - Init");

        // One slot per message code; every slot starts as defaultListener and subclasses may
        // replace single entries.
        frameListeners = new FrameListener[256];
        for (int i=0; i < frameListeners.length; ++i) {
            frameListeners[i] = defaultListener;
        }

        rootView.setBackgroundColor(Color.TRANSPARENT);
        // Frames with a Back key of their own set their listener after this one.
        rootView.setOnKeyListener(new BackKeyListener(this));
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        titleView = (MaterialTextView) findView("textTitleBar");
        if(titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }

        iconView = (ImageView) findView("imgUJIcon");
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }

        closeButton = (ImageButton) findView("btnTitleBarClose");
        if (closeButton != null) {
            closeButton.setOnClickListener(closeClickListener);
            closeButton.setVisibility(View.VISIBLE);
        }

        backButton = (ImageButton) findView("btnTitleBarBack");
        if (backButton != null) {
            backButton.setOnClickListener(backClickListener);
            // The back button is only shown while there is a previous frame to return to
            backButton.setVisibility(MarsViewManager.Instance().hasFrameInStack() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Like defaultListener, both are set before the constructor body runs, so init() finds them;
     * only the back listener is passed through wrapClickListener.
     */
    private View.OnClickListener closeClickListener = new CloseClickListener(this);
    private View.OnClickListener backClickListener = wrapClickListener(new BackClickListener(this));

    /** What the title-bar back button does, also when the layout has none. */
    protected void pressBack() {
        // performClick returns false when the button has no click listener, for example after
        // SetRootBtnBackOnClicklistener(null), and then the default back listener runs directly
        // with rootView as its view.
        if (backButton == null || !backButton.performClick()) {
            backClickListener.onClick(rootView);
        }
    }

    protected void setTitle(String pTitle) {
        setTitleWithIcon(pTitle, false);
    }

    protected void setCloseVisibility(int visibility) {
        if (closeButton != null) {
            closeButton.setVisibility(visibility);
        }
    }

    public View findView(String szName)
    {
        return findView("id", szName);
    }

    public View findView(String szType, String szName) {
        if (rootView == null)
        {
            System.out.println("GetComponent [" + szName + "] is null.");
            return null;
        }
        // Resolves szName as a resource of type szType in the app package, e.g.
        // findView("btnTitleBarClose") looks up the id resource btnTitleBarClose, then searches
        // rootView's tree; null comes back when no view there matches.
        int id = MarsMain.Instance().GetContext().getResources().getIdentifier(szName, szType, MarsMain.Instance().GetContext().getPackageName());

        return rootView.findViewById(id);
    }

    protected void setTitleVisibility(int visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility);
        }

        if (iconView != null) {
            iconView.setVisibility(visibility);
        }
    }

    protected void setTitleWithIcon(String pTitle, boolean withIcon) {
        if (titleView == null) {
            return;
        }
        // The icon from UjTools.GetImageResource is placed before the title text through
        // EmojiTextBuilder; the plain branch replaces any icon shown earlier.
        if (withIcon) {
            Drawable myIcon = UjTools.GetImageResource("butn_03_24x24");
            EmojiTextBuilder builder = new EmojiTextBuilder();
            builder.append(myIcon).append(pTitle);
            titleView.setText(builder.getBuilder());
        } else {
            titleView.setText(pTitle);
        }
    }

    public void setBackVisibility(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    public View.OnClickListener wrapClickListener(View.OnClickListener listener) {
        return new ClickListenerWrapper(this, listener);
    }

    public UJRViewAdapterBase.OnItemClickListener wrapItemClickListener(UJRViewAdapterBase.OnItemClickListener listener) {
        return new ItemClickListenerWrapper(this, listener);
    }

    public View.OnTouchListener wrapTouchListener(Handler.Callback callback) {
        return new TouchListenerWrapper(this, callback);
    }

    public View getView() {
        return rootView;
    }

    public void setTint(Drawable drawableUp, int Color) {
        // SRC_ATOP paints the colour only over the drawable's non-transparent pixels, keeping its
        // shape; clearTint removes the filter again.
        drawableUp.setColorFilter(Color, PorterDuff.Mode.SRC_ATOP);
        drawableUp.invalidateSelf();
    }

    public void clearTint(Drawable drawableUp) {
        drawableUp.clearColorFilter();
        drawableUp.invalidateSelf();
    }
}
