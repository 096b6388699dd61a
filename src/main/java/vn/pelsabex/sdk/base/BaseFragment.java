/*
 * Abstract base for the SDK's screens: a subclass supplies a layout id and an init hook, and this
 * class handles the shared wiring first. onViewCreated fills an optional version label, hooks
 * optional back and close buttons, and then calls onInitFragment. Loading, popups and navigation
 * go to the host activity only when it implements SDKUI; otherwise they are silently dropped. The
 * requests subscription is cleared when the view is destroyed.
 */
package vn.pelsabex.sdk.base;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import rx.subscriptions.CompositeSubscription;

import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.SDKUI;

public abstract class BaseFragment extends Fragment {

    /** A screen's pending requests; their answers are dropped when its view goes. */
    protected final CompositeSubscription requests = new CompositeSubscription();

    /**
     * Layout inflated in onCreateView, with attachToRoot false because the fragment manager
     * attaches the view itself.
     */
    protected abstract int getViewResource();

    protected abstract void onInitFragment(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getViewResource(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String versionName ;

        // Reads the version of the app hosting the SDK, not a library version; "1.0.0" is used if
        // the package lookup fails.
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        // The label is optional; when present it shows the version string resource, a space and
        // the name.
        if (view.findViewById(R.id.version) != null && view.findViewById(R.id.version) instanceof TextView){
            ((TextView) view.findViewById(R.id.version)).setText(getString(R.string.version) + " " + versionName );
        }
        View btnBack = view.findViewById(R.id.btnBack);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back goes through the activity's SDKUI, so it is a no-op in a host that does
                    // not implement it.
                    popBackStackOrOpenDefault();
                }
            });
        }
        View btnClose = view.findViewById(R.id.btnClose);
        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }
        // Runs last, so a subclass can replace the back or close listeners set above.
        onInitFragment(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An answer still pending would reach a screen with no activity or context.
        requests.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing when the fragment is detached or the activity is not an SDKUI.
     */
    protected void showLoading(boolean isLoading) {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof SDKUI))
            return;
        ((SDKUI) activity).showLoading(isLoading);

    }

    protected void showPopUpMessage(boolean isSuccess, String message) {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof SDKUI))
            return;
        ((SDKUI) activity).showPopUp(isSuccess, message);
    }

    public void popBackStackOrOpenDefault() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof SDKUI))
            return;
        ((SDKUI) activity).popBackStackOrOpenDefault();
    }

    /**
     * The tag is the fragment's class name, so every instance of one class shares a tag.
     */
    protected void switchFragment(Fragment fragment, boolean isStack) {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof SDKUI))
            return;
        ((SDKUI) activity).switchFragment(fragment, fragment.getClass().getName(), isStack);
    }

}
