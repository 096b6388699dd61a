/*
 * Drives the frame stack through MarsViewManager and the PribevanPlatform panel openers, and
 * checks which frame is on top via game.frameId(). Back can be pressed with the system key or with
 * the title-bar button. Leaving the last frame must send exactly one close message. popUntil works
 * from a non-UI thread, a close from any depth starts the next screen on a fresh stack, and a
 * rotated frame is rebuilt with its arguments.
 */
package com.pribevan.mars.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.view.View;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.platform.PribevanPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarsViewManagerTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own MarsTestGame.
     */
    private final MarsTestGame game = new MarsTestGame();

    /**
     * Counts the received messages that start with the close event's name, so the tests can tell
     * one close message from a repeated one.
     */
    private long closeMessages() {
        return game.received.stream().filter(m -> m.startsWith("MarsPlatform.doEventLoginViewClose")).count();
    }

    @Test
    public void backWalksTheStackThenLeavesWithOneCloseMessage() {
        PribevanPlatform.OpenFirstLoginPanel();
        game.idle();
        // On the first frame of a stack the back button is hidden, not gone.
        assertEquals(View.INVISIBLE, game.view("btnTitleBarBack").getVisibility());
        // The Object[] arguments travel with the frame; the account field later shows this value
        // after going back.
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_UJ_ACCOUNT, new Object[]{"carol@example.com"});
        PribevanPlatform.OpenGetBackPanel();
        game.idle();
        assertEquals(View.VISIBLE, game.view("btnTitleBarBack").getVisibility());

        // The system back key pops one frame, just as the title-bar button does on the next lines.
        game.pressBack();
        assertEquals(102, game.frameId());
        assertEquals("carol@example.com", game.text("inputFieldAccount"));
        game.click("btnTitleBarBack");
        assertEquals(109, game.frameId());
        game.click("btnTitleBarBack");
        // The close message arrives asynchronously, so the test polls for it before checking that
        // no frame is left.
        game.waitFor("the close message", () -> closeMessages() > 0);
        assertEquals(0, game.frameId());
        // Exactly one message: popping the last frame must not also send a second close.
        assertEquals(1, closeMessages());
    }

    @Test
    public void popUntilFromAnotherThreadGoesBackOnTheUiThread() throws InterruptedException {
        PribevanPlatform.OpenFirstLoginPanel();
        PribevanPlatform.OpenLoginUJAccountPanel();
        PribevanPlatform.OpenCreateUJAccountPanel();
        game.idle();
        // popUntil is called off the UI thread; the join bounds the wait at 5000 ms, and the next
        // assertion proves the call returned rather than blocking.
        Thread caller = new Thread(() -> MarsViewManager.Instance().popUntil(109));
        caller.start();
        caller.join(5000);
        assertFalse(caller.isAlive());
        // Runs the work that popUntil posted to the UI thread; only after this does frame 109
        // show.
        game.idle();
        assertEquals(109, game.frameId());
    }

    @Test
    public void closeLeavesFromAnyDepthAndTheNextScreenStartsANewStack() {
        PribevanPlatform.OpenFirstLoginPanel();
        PribevanPlatform.OpenLoginUJAccountPanel();
        PribevanPlatform.OpenCreateUJAccountPanel();
        game.idle();
        // Close is pressed three frames deep and still empties the whole stack.
        game.click("btnTitleBarClose");
        game.waitFor("the close message", () -> closeMessages() > 0);
        assertEquals(0, game.frameId());

        PribevanPlatform.OpenGetBackPanel();
        game.idle();
        // A hidden back button shows the new panel began a new stack, so its back click sends a
        // second close (a total of 2).
        assertEquals(View.INVISIBLE, game.view("btnTitleBarBack").getVisibility());
        game.click("btnTitleBarBack");
        game.waitFor("the second close message", () -> closeMessages() == 2);
    }

    @Test
    public void aRotatedFrameIsBuiltAgainWithItsArgsInItsPlace() {
        PribevanPlatform.OpenFirstLoginPanel();
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_LOGIN_UJ_ACCOUNT, new Object[]{"carol@example.com"});
        game.idle();
        FrameBase before = game.frame();
        View root = before.getView();
        // Switching to landscape and laying the root out with width and height swapped makes the
        // manager rebuild the top frame.
        RuntimeEnvironment.setQualifiers("+land");
        root.layout(0, 0, root.getHeight(), root.getWidth());
        game.idle();
        // A different FrameBase instance proves a rebuild, while the id, the account text and the
        // frame below are unchanged.
        assertNotSame(before, game.frame());
        assertEquals(102, game.frameId());
        assertEquals("carol@example.com", game.text("inputFieldAccount"));
        game.click("btnTitleBarBack");
        assertEquals(109, game.frameId());
    }
}
