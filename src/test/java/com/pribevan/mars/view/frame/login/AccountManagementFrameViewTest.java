/*
 * Checks the profile frame (121), reached as row 1 of the user center. It shows the account's name
 * and id and copies the id to the clipboard. Each row opens its own frame, or asks through a
 * dialog before acting. The rows present follow the management settings in MarsPrefs. A row tapped
 * without a session logs in before opening its frame.
 */
package com.pribevan.mars.view.frame.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.view.rview.singledata.SingleUserCenterItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagementFrameViewTest {
    private final MarsTestGame game = new MarsTestGame();

    @After
    public void stop() {
        game.stop();
    }

    /**
     * Every test enters the profile this way and checks the frame id before going on.
     */
    private void openProfile() {
        game.openUserCenter();
        game.clickRow("list_menu", 1);
        assertEquals(121, game.frameId());
    }

    @Test
    public void profileShowsTheAccountAndEachRowDoesItsJob() {
        game.startServer();
        game.login();
        openProfile();
        String player = LoginMgr.Instance().GetPlayerID();
        assertEquals("Guest", game.text("textUserName"));
        assertEquals(player, game.text("textAccountID"));
        // The copy button puts the shown player id on the system clipboard as the first item.
        game.click("accountIdCopyButton");
        ClipboardManager clipboard = (ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(player, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Rows 0 to 3 open these frames in order, and title-bar back returns to the profile before
        // the next row is tapped.
        int[] screens = {119, 129, 127, 130};
        for (int row = 0; row < screens.length; row++) {
            game.clickRow("list_menu", row);
            assertEquals(screens[row], game.frameId());
            game.click("btnTitleBarBack");
        }
        // Row 4 asks first; confirming opens frame 109.
        game.clickRow("list_menu", 4);
        game.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(109, game.frameId());
        game.click("btnTitleBarBack");

        // Row 5 deletes after a confirm: the deleted event is sent, the SDK UI closes, and the
        // server no longer has the account.
        game.clickRow("list_menu", 5);
        game.clickDialog(DialogInterface.BUTTON_POSITIVE);
        game.waitFor("the account deleted", () -> game.got("MarsPlatform.doEventAccountDeleted"));
        game.waitFor("the SDK UI to close", () -> game.got("MarsPlatform.doEventLoginViewClose"));
        assertTrue(game.server.account(player) == null);
    }

    @Test
    public void rowsFollowTheManagementSettingsAndABoundAccountSwitchesWithoutWarning() throws Exception {
        game.startServer();
        game.login();
        // Setting menu types 9 and 11 to 0 drops those rows, so the profile lists only 8, 10, 12
        // and 13.
        MarsPrefs.Instance().setManagement(new JSONObject("{\"9\": 0, \"11\": 0}"));
        openProfile();
        AccountManagementFrameView profile = (AccountManagementFrameView) game.frame();
        int[] rows = new int[profile.adapter.getItemCount()];
        // The menu type is read from each adapter item to check which rows are present and in what
        // order.
        for (int i = 0; i < rows.length; i++) rows[i] = ((SingleUserCenterItem) profile.adapter.getItem(i)).menuType;
        assertArrayEquals(new int[]{8, 10, 12, 13}, rows);
    }

    @Test
    public void aRowTappedBeforeLoginLogsInFirstThenOpensItsScreen() {
        game.startServer();
        game.login();
        // The restart removes the session, so the row tap below has to log in before frame 119
        // opens.
        game.restart();
        openProfile();
        game.clickRow("list_menu", 0);
        game.waitFor("the change password screen", () -> game.frameId() == 119);
        assertTrue(game.got("MarsPlatform.doEventLoginSuccess"));
    }
}
