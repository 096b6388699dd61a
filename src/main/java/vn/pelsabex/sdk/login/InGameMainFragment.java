/*
 * The fragment fills the signed-in user's name and id from the stored user and wires four buttons
 * to PelsaBexSDK calls. The upgrade button is shown only for device accounts. Logout also closes
 * the hosting activity.
 */
package vn.pelsabex.sdk.login;

import android.view.View;
import android.widget.TextView;

import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.base.BaseFragment;
import vn.pelsabex.sdk.model.User;
import vn.pelsabex.sdk.util.Utils;

/**
 * Start type 3, the floating button's target: the signed-in player's menu. Account info (type 2),
 * upgrade of a device account (type 1), the support page and logout.
 */
public class InGameMainFragment extends BaseFragment {

    @Override
    protected int getViewResource() {
        return R.layout.in_game_main_fragment;
    }

    @Override
    protected void onInitFragment(View view) {
        // The stored user is read without a null check, so this screen needs a signed-in user.
        User user = Utils.getUser();
        ((TextView) view.findViewById(R.id.usrName)).setText(user.getName());
        ((TextView) view.findViewById(R.id.uId)).setText("ID: " + user.getId());
        View upgrade = view.findViewById(R.id.btnUpgrade);
        // Only accounts whose provider is "app_device" can be upgraded, so the button is hidden
        // for every other provider.
        upgrade.setVisibility("app_device".equals(user.getProvider()) ? View.VISIBLE : View.GONE);
        upgrade.setOnClickListener(v -> PelsaBexSDK.getInstance().startUpgradeAccount());
        view.findViewById(R.id.btnAccountInfo).setOnClickListener(v -> PelsaBexSDK.getInstance().startUpdateAccount());
        view.findViewById(R.id.btnSupport).setOnClickListener(v -> PelsaBexSDK.getInstance().showWebSupportPage());
        view.findViewById(R.id.btnLogout).setOnClickListener(v -> {
            // The SDK is logged out first. Then finish runs on the host, which for this screen
            // sets no special result.
            PelsaBexSDK.getInstance().logout();
            getActivity().finish();
        });
    }
}
