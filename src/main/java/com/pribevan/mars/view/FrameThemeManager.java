/*
 * Resolves view ids and colour resources by name at run time, in the app's own package through
 * MarsMain's context. A missing view or colour is skipped instead of failing.
 */
package com.pribevan.mars.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

/**
 * Skins a frame for the SDK's company: the frame's panel ("framePanel") and title bar
 * ("titleBar") take the colours mars_theme_panel_&lt;company&gt; and mars_theme_title_&lt;company&gt;,
 * falling back to mars_theme_panel / mars_theme_title when the company has none.
 */
public final class FrameThemeManager {
    /**
     * Eager singleton with no fields of its own.
     */
    private static final FrameThemeManager instance = new FrameThemeManager();

    private FrameThemeManager() {
    }

    public static FrameThemeManager Instance() {
        return instance;
    }

    /**
     * A null root only logs a warning naming layoutName, which has no other use here.
     */
    public void applyTheme(FrameLayout root, String company, String layoutName) {
        if (root == null) {
            UjLog.LogWarn("[FrameThemeManager] no root layout in " + layoutName);
            return;
        }
        tint(root.findViewById(id("framePanel")), "mars_theme_panel", company);
        tint(root.findViewById(id("titleBar")), "mars_theme_title", company);
    }

    private void tint(View view, String colorName, String company) {
        if (view == null) {
            return;
        }
        // Example: colorName mars_theme_panel with company "Abc" looks up mars_theme_panel_abc,
        // and a null company looks up mars_theme_panel_.
        int color = colorId(colorName + "_" + (company == null ? "" : company.toLowerCase()));
        // getIdentifier returns 0 when no resource has that name, so 0 means the company colour is
        // absent.
        if (color == 0) {
            color = colorId(colorName);
        }
        // When neither name exists, the view keeps its current background.
        if (color != 0) {
            // The null theme makes getColor resolve the plain colour value.
            view.setBackgroundColor(MarsMain.Instance().GetContext().getResources().getColor(color, null));
        }
    }

    private int id(String name) {
        Context context = MarsMain.Instance().GetContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Returns 0 when the app defines no colour of that name.
     */
    private int colorId(String name) {
        Context context = MarsMain.Instance().GetContext();
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
