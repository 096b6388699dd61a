/*
 * Host-activity contract that SDK fragments call to navigate, show popups, toggle loading and swap
 * fragments.
 */
package vn.pelsabex.sdk;

import androidx.fragment.app.Fragment;

public interface SDKUI {
    void popBackStackOrOpenDefault();
    void showPopUp(boolean isSuccess, String message);

    void showLoading(boolean show);

    void switchFragment(Fragment fragment, String tag, boolean isStack);
}
