/*
 * Checks the platform binding list in the user center, reading its rows straight from the
 * UJAccountBindingItemAdapter. A tap on an unlinked row binds that platform on the server, and a
 * second tap unbinds it. Each change is checked in three places: the adapter's linked flags, the
 * row's redrawn image and the server account's binds map. The second test starts from a session
 * that is not logged in. There the platform settings in MarsPrefs choose which rows appear, and a
 * tap logs in before it unbinds.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.server.MarsServerStandIn;
import com.pribevan.mars.view.rview.UJAccountBindingItemAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountBindingFrameTest {
    private final MarsTestGame game = new MarsTestGame();

    /**
     * The property is cleared so a value set by one test cannot reach the next.
     */
    @After
    public void stop() {
        game.stop();
        System.clearProperty("stub.facebook.account");
    }

    /**
     * Builds one string from each row's platform name, adding "+" when linked. For example, a
     * linked Facebook after an unlinked Google gives "Google Facebook+". The trailing space is
     * trimmed.
     */
    private String rows() {
        UJAccountBindingItemAdapter adapter = (UJAccountBindingItemAdapter) ((RecyclerView) game.view("list_menu")).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.append(adapter.getItem(i).getPlatformName()).append(adapter.getItem(i).isLinked() ? "+ " : " ");
        }
        return rows.toString().trim();
    }

    /**
     * Finds the row's imgItemLinked view by resource name and returns the entry name of the
     * drawable it was built from. The view holder exists only once the row is laid out, so callers
     * poll.
     */
    private String linkImage(int row) {
        RecyclerView list = game.view("list_menu");
        ImageView image = list.findViewHolderForAdapterPosition(row).itemView.findViewById(
                game.activity.getResources().getIdentifier("imgItemLinked", "id", game.activity.getPackageName()));
        return game.activity.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTapBindsThePlatformAndASecondTapUnbindsIt() {
        game.startServer();
        game.login();
        game.openUserCenter();
        // Row 0 of the user center opens the binding list.
        game.clickRow("list_menu", 0);
        assertEquals("Google Facebook Twitter Apple", rows());

        // Set just before the Facebook row is tapped; stop() clears it.
        System.setProperty("stub.facebook.account", "bob@example.com");
        game.clickRow("list_menu", 1);
        game.answer(game.activity);
        game.waitFor("the bind", () -> game.got("MarsPlatform.doEventBindSuccess"));
        assertEquals("Google Facebook+ Twitter Apple", rows());
        // The row redraws after the bind message, so its image is polled instead of read at once.
        game.waitFor("the redrawn row", () -> "butn_25_17".equals(linkImage(1)));
        MarsServerStandIn.Account account = game.server.account(LoginMgr.Instance().GetPlayerID());
        // The bind lands on the server under key 1, the same key the unbind below removes.
        assertTrue(account.binds.containsKey(1));

        game.clickRow("list_menu", 1);
        game.answer(game.activity);
        game.waitFor("the unbind", () -> !account.binds.containsKey(1));
        game.waitFor("the redrawn row", () -> "butn_25_19".equals(linkImage(1)));
        assertEquals("Google Facebook Twitter Apple", rows());
    }

    @Test
    public void beforeLoginATapOnTheListTheSettingsGiveLogsInThenUnbinds() throws Exception {
        game.startServer();
        game.login();
        MarsServerStandIn.Account account = game.server.account(LoginMgr.Instance().GetPlayerID());
        account.binds.put(1, "fb-bob");
        account.binds.put(22, "dmm-bob");
        // Logging in again pulls the bind list that now includes the binds put on the server
        // above.
        LoginMgr.Instance().LoginByHashAccountId();
        game.waitFor("the bind list", () -> LoginMgr.Instance().IsBindPlatform(22));
        // After the restart the session is no longer logged in, but LoginMgr still reports the
        // bind list.
        game.restart();
        // These platform settings decide which rows appear, giving the four rows asserted below.
        MarsPrefs.Instance().setPlatform(new JSONObject("{\"3\": 0, \"22\": 1}"));
        game.openUserCenter();
        game.clickRow("list_menu", 0);
        assertEquals("Facebook+ Twitter DMM+ Apple", rows());

        // Row 2 is the linked DMM row; tapping it first logs in, then unbinds key 22 and leaves
        // key 1.
        game.clickRow("list_menu", 2);
        game.waitFor("the login", () -> game.got("MarsPlatform.doEventLoginSuccess"));
        game.waitFor("the unbind after the login", () -> !account.binds.containsKey(22));
        assertTrue(account.binds.containsKey(1));
        game.waitFor("the new bind list", () -> !LoginMgr.Instance().IsBindPlatform(22));
        assertTrue(LoginMgr.Instance().IsBindPlatform(1));
    }
}
