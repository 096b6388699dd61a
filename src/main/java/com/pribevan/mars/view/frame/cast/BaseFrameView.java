/*
 * Base for frames built from a named layout: it keeps the args and view name, hooks key, touch and
 * layout-change listeners onto the root view, and fills the version label when the layout has one.
 * The frame's FrameLayout sits in a static field that each construction overwrites, so onShow
 * themes the layout of the most recently built frame before calling the subclass's refresh.
 */
package com.pribevan.mars.view.frame.cast;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.view.FrameThemeManager;

public abstract class BaseFrameView extends FrameBase
{
    static FrameLayout frameLayout = null;

    protected static View.OnKeyListener backKeyListener = new BackKeyListener();

    Object[] args;
    String viewName;
    private String versionPrefix = "ver.";
    private MaterialTextView versionText;

    boolean initialized = true;

    private View.OnKeyListener keyListener = new OwnerKeyListener(this);
    View.OnTouchListener touchListener = new HideKeyboardTouchListener(this);
    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener(this);


    public BaseFrameView(String view_name, Object[] args)
    {
        super(view_name);

        this.args = args;
        // The frame layout is found under an id equal to the layout's view name.
        frameLayout = (FrameLayout) findView(view_name);
        viewName = view_name;

        SetOnKeyListener(keyListener);
        SetOnTouchListener(touchListener);
        SetOnOrientationChangeListener(layoutChangeListener);

        versionText = (MaterialTextView) findView("versionValue");

        // The text after the first dot gets the prefix: a version of 3.2.1 splits into 3 and 2.1
        // and shows ver.2.1, while a version with no dot leaves the label untouched.
        if (!MarsDefine.VERSION.isEmpty() && versionText != null)
        {
            String[] versionParts = MarsDefine.VERSION.split("\\.", 2);

            if (versionParts.length > 1)
                versionText.setText(String.format("%s%s", versionPrefix, versionParts[1]));
        }
    }


    private void SetOnOrientationChangeListener(View.OnLayoutChangeListener listener)
    {
        // Adds to any layout listeners already on the root, while the touch and key setters below
        // replace the single existing listener.
        if (listener != null)
            rootView.addOnLayoutChangeListener(listener);
    }

    private void SetOnTouchListener(View.OnTouchListener listener)
    {
        if (listener != null)
            rootView.setOnTouchListener(listener);
    }

    public void SetOnKeyListener(View.OnKeyListener listener)
    {
        if (listener != null)
            rootView.setOnKeyListener(listener);
    }

    @Override
    protected void onSetArgs(Object[] args)
    {
    }

    @Override
    protected void onShow()
    {
        // The theme is chosen from the SDK company and this frame's view name, and applied before
        // the subclass refresh fills its views.
        FrameThemeManager.Instance().applyTheme(frameLayout, UjTools.GetSDKCompany(), viewName);

        refresh();
    }

    @Override
    protected void onHide()
    {
    }

    protected abstract void refresh();

    @Override
    public boolean isPersistent()
    {
        return false;
    }

    @Override
    protected void onDestroy()
    {
    }

    void hideKeyboard(View frameView)
    {
        // Hides the soft keyboard for the touched view's window, then asks focus for that view so
        // an input field gives it up when the view is focusable.
        InputMethodManager imm = (InputMethodManager) MarsMain.Instance().GetActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(frameView.getWindowToken(), 0);
        frameView.requestFocus();
    }
}
