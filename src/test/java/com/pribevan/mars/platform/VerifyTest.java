/*
 * Runs the game's mail, MoJoy and telephone verification and its SMS login against a local Mars
 * server under Robolectric. Each test starts from a one-click login made in the setup, calls the
 * game-side request methods, and waits for the exact callback strings the game records.
 * Verification codes are read from the server's outbox by address or number rather than typed in.
 * Some tests override a request with server.on to give codes a one-second life, and nextSecond
 * then waits past it so the expiry branches run.
 */
package com.pribevan.mars.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pribevan.mars.MarsTestGame;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.mail.MailVerify;
import com.pribevan.mars.mail.MoJoyMailVerify;
import com.pribevan.mars.server.MarsServerStandIn;
import com.pribevan.mars.server.MarsServerStandIn.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Mail, MoJoy and telephone verification and telephone login as the game runs them: the
 * back-ends' requests → the Mars server stand-in (codes "sent" to its outbox) → the results on
 * channels 11, 12, 14 and 15 → the game's Callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    /**
     * International form; the same string keys the sends, the SMS login checks and the outbox
     * lookups, so they must all agree.
     */
    private static final String NUMBER = "+819012345678";
    private MarsTestGame game;
    private MarsServerStandIn server;
    private LoginMgr login;
    /**
     * Captured right after login, so telephoneBindPassBindQueriesThenPhoneLogin can prove that the
     * SMS login returns to this same player.
     */
    private Account account;

    @Before
    public void start() throws Exception {
        game = new MarsTestGame();
        server = game.startServer();
        login = LoginMgr.Instance();
        // Login must succeed before any verify request; the await blocks until the login success
        // callback is recorded.
        login.LoginByOneClick();
        game.await("MarsPlatform.doEventLoginSuccess");
        // Looked up by the id the login just produced, so this line has to come after the await.
        account = server.account(login.GetPlayerID());
    }

    @After
    public void stop() {
        // Runs after every test, failed or not, so each test gets its own game and server.
        game.stop();
    }

    private String toast() {
        // Idles first so that a toast posted by queued work is shown before it is read;
        // String.valueOf turns a missing toast into the text "null", which gives a readable
        // assertion failure.
        game.idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Lets the clock pass into the next second (a code given 1 second has expired then). */
    private static void nextSecond(long from) throws InterruptedException {
        while (UjTools.GetSystemSeconds() <= from) Thread.sleep(20);
    }

    @Test
    public void mailVerifyStatusCodeBindAndTestMailPage() {
        MailVerify mail = MailVerify.Instance();
        MailVerifyPlatform platform = MailVerifyPlatform.Instance();
        mail.RequestMailVerifyStatus();
        // Seven status fields, all zero for a fresh account; the later awaits match the same
        // seven-field form.
        game.await("MailVerifyPlatform.doEventMailVerifyStatus([0, 0, 0, 0, 0, 0, 0])");
        assertEquals(0, mail.RequestSendVerifyCode("amy@example.com"));
        game.await("MailVerifyPlatform.doEventMailSendVerifyCodeResult([0])");
        // The prefix comes from the send reply, so it can only be read once the send result has
        // arrived.
        assertEquals("UJ", MailVerify.GetPrefixCache());
        // A wrong code still returns 0 locally; the server's refusal shows up as bind result 6.
        assertEquals(0, platform.RequestVerify("000000"));
        game.await("MailVerifyPlatform.doEventMailBindResult([6])");
        // The real code is the one the server put in its outbox when it sent to this address.
        platform.RequestVerify(server.outbox.get("amy@example.com"));
        // A successful bind yields both an updated status, with its first field at 1, and bind
        // result 0.
        game.await("MailVerifyPlatform.doEventMailVerifyStatus([1, 0, 0, 0, 0, 0, 0])");
        game.await("MailVerifyPlatform.doEventMailBindResult([0])");
        assertTrue(platform.IsBind());

        mail.RequestMailVerifyStatus();
        game.await("MailVerifyPlatform.doEventMailVerifyStatus([1, 0, 0, 0, 1, 0, 0])");
        // Once an address is bound, SwitchToView shows it in a toast.
        mail.SwitchToView();
        assertEquals("Linked e-mail address: amy@example.com", toast());
        mail.TestServerMailContent();
        game.waitFor("the test mail page", () -> game.frameId() == 127);
    }

    @Test
    public void moJoyMailVerify() {
        MoJoyMailVerify mojoy = MoJoyMailVerify.Instance();
        mojoy.RequestSendVerifyCode("bo@example.com");
        game.await("MoJoyPlatform.doEventMoJoySendVerifyCodeResult([0])");
        // Only the start of the status is matched, so its later fields are not checked.
        game.await("MoJoyPlatform.doEventMoJoyVerifyStatus([0, 0, ");
        // MoJoy replies carry their own prefix, MJ, where mail replies carry UJ.
        assertEquals("MJ", MoJoyMailVerify.GetPrefixCache());
        MoJoyPlatform.Instance().RequestVerify(server.outbox.get("bo@example.com"));
        game.await("MoJoyPlatform.doEventMoJoyBindResult([0])");
        assertTrue(MoJoyPlatform.Instance().IsBind());
        mojoy.RequestMailVerifyStatus();
        // The bound address arrives with the status reply, so the test polls GetBindMail rather
        // than awaiting a callback.
        game.waitFor("the bound address", () -> "bo@example.com".equals(mojoy.GetBindMail()));
    }

    @Test
    public void telephoneBindPassBindQueriesThenPhoneLogin() {
        TelephoneVerify phone = TelephoneVerify.Instance();
        TelephoneVerifyPlatform platform = TelephoneVerifyPlatform.Instance();
        phone.RequestTelephoneVerifyStatus();
        // The telephone status has eight fields where mail has seven.
        game.await("TelephoneVerifyPlatform.doEventTelephoneVerifyStatus([0, 0, 0, 0, 0, 0, 0, 0])");
        phone.RequestAreaCodeList();
        // The list stays null until the reply is parsed, hence the poll.
        game.waitFor("area codes", () -> phone.GetServerAreaCodeList() != null);
        // The list is a JSON object from country name to dialling code, read with optString.
        assertEquals("81", phone.GetServerAreaCodeList().optString("Japan"));

        phone.RequestSendVerifyCode(NUMBER);
        // A successful send reports 0 with an empty second argument.
        game.await("TelephoneVerifyPlatform.doEventTelephoneSendVerifyCodeResult([0, ])");
        // A resend reports through the same send-result callback as a first send.
        phone.RequestResendVerifyCode();
        game.await("TelephoneVerifyPlatform.doEventTelephoneSendVerifyCodeResult([0, ])");
        platform.RequestVerify(server.outbox.get(NUMBER));
        game.await("TelephoneVerifyPlatform.doEventTelephoneBindResult([0])");
        // After the bind, the login manager reports platform 18 both as bound and as the last
        // login platform.
        assertTrue(login.IsBindPlatform(18));
        assertEquals(18, login.GetLastLoginPlatformType());

        // The pass flow sends a fresh code through the same send callback, and the same
        // RequestVerify then answers through the pass result instead of the bind result.
        phone.RequestPassVerifyCode();
        game.await("TelephoneVerifyPlatform.doEventTelephoneSendVerifyCodeResult([0, ])");
        platform.RequestVerify(server.outbox.get(NUMBER));
        game.await("TelephoneVerifyPlatform.doEventTelephonePassResult([0])");

        // Clearing the login info drops the platform 18 binding and sets the last login type to 9,
        // so the SMS login below starts logged out.
        login.ClearMarsInfoForLogin();
        assertFalse(login.IsBindPlatform(18));
        assertEquals(9, login.GetLastLoginPlatformType());
        TelephoneLoginPlatform sms = TelephoneLoginPlatform.Instance();
        sms.RequestSendVerifyMessage(NUMBER);
        game.await("TelephoneLoginPlatform.doEventSendMessageResult([0, ])");
        sms.RequestVerifyMessage(NUMBER, server.outbox.get(NUMBER));
        // In SMS login, result 1 marks success, where the verify flows use 0; a full login success
        // follows it.
        game.await("TelephoneLoginPlatform.doEventVerifyMessageResult([1])");
        game.await("MarsPlatform.doEventLoginSuccess");
        assertEquals(account.playerId, login.GetPlayerID());
    }

    @Test
    public void mailResendTimeDailyLockAndCodeExpiry() throws Exception {
        MailVerify mail = MailVerify.Instance();
        MailVerifyPlatform platform = MailVerifyPlatform.Instance();
        long sent = 0;
        // Five sends succeed; sent keeps the time taken just before the last one.
        for (int i = 0; i < 5; i++) {
            sent = UjTools.GetSystemSeconds();
            mail.RequestSendVerifyCode("amy@example.com");
            game.await("MailVerifyPlatform.doEventMailSendVerifyCodeResult([0])");
        }
        // 60 s from the last code, less the wall-clock seconds passed since it was asked for.
        assertTrue(platform.GetVerifyCodeResendTime() >= 60 - (UjTools.GetSystemSeconds() - sent));
        // A sixth send on the same day is refused with result 4 and sets the lock flag.
        mail.RequestSendVerifyCode("amy@example.com");
        game.await("MailVerifyPlatform.doEventMailSendVerifyCodeResult([4])");
        assertTrue(mail.GetLockStatus());
        mail.RequestMailVerifyStatus();
        // The lock shows in the sixth of the seven status fields.
        assertTrue(game.await("MailVerifyPlatform.doEventMailVerifyStatus([0, ").endsWith(", 1, 0])"));
        // While locked, SwitchToView only shows a toast; comparing frame ids before and after
        // proves that no page opened.
        int frame = game.frameId();
        mail.SwitchToView();
        assertEquals("Too many attempts today. Please try again tomorrow.", toast());
        assertEquals(frame, game.frameId());

        // A code given 1 second: once expired it is refused unsent, and counted as failed once.
        server.on(121, 1, call -> call.reply(1211, 0).put("verifyCodeExpiryTime", "1").put("prefix", "UJ"));
        mail.RequestSendVerifyCode("amy@example.com");
        game.await("MailVerifyPlatform.doEventMailSendVerifyCodeResult([0])");
        // Waits until the clock has moved past the current second, making the one-second code
        // count as expired.
        nextSecond(UjTools.GetSystemSeconds());
        // An expired code is refused locally with 3, before any request goes out.
        assertEquals(3, platform.RequestVerify("123456"));
        assertEquals("The verification code has expired.", toast());
        // A repeat of the expired code returns 3 again and leaves the failure count at 1.
        assertEquals(3, platform.RequestVerify("123456"));
        assertEquals(1, mail.GetBindFailCount());
        assertEquals(4, mail.GetBindCodeRemainingCount());
    }

    @Test
    public void phoneDailyLockCodeExpiryAndLoginMessageCounts() throws Exception {
        TelephoneVerify phone = TelephoneVerify.Instance();
        // As with mail, five sends pass and the sixth is refused with 4.
        for (int i = 0; i < 5; i++) {
            phone.RequestSendVerifyCode(NUMBER);
            game.await("TelephoneVerifyPlatform.doEventTelephoneSendVerifyCodeResult([0, ])");
        }
        phone.RequestSendVerifyCode(NUMBER);
        game.await("TelephoneVerifyPlatform.doEventTelephoneSendVerifyCodeResult([4, ])");
        phone.SwitchToView();
        assertEquals("Too many codes today; please try again tomorrow", toast());
        // Request 90 is now answered with reply 91 and a one-second expiry, so the next code
        // expires after nextSecond.
        server.on(90, 1, call -> call.reply(91, 0).put("verifyCodeExpiryTime", "1"));
        phone.RequestSendVerifyCode(NUMBER);
        game.await("TelephoneVerifyPlatform.doEventTelephoneSendVerifyCodeResult([0, ])");
        nextSecond(UjTools.GetSystemSeconds());
        assertEquals(3, TelephoneVerifyPlatform.Instance().RequestVerify("123456"));
        assertEquals("The verification code has expired; please ask for a new one", toast());

        // Telephone login: the day's messages, the failed checks since the last one, the expiry.
        login.ClearMarsInfoForLogin();
        TelephoneLoginPlatform sms = TelephoneLoginPlatform.Instance();
        // Before any login message has been sent, a check is refused locally with 3.
        assertEquals(3, sms.RequestVerifyMessage(NUMBER, "123456"));
        long sent = UjTools.GetSystemSeconds();
        sms.RequestSendVerifyMessage(NUMBER);
        game.await("TelephoneLoginPlatform.doEventSendMessageResult([0, ])");
        // Login codes last 600 seconds; taking the seconds elapsed since just before the send
        // keeps the bound true across a second boundary, e.g. sent 100 and now 101 requires at
        // least 599.
        assertTrue(sms.GetVerifyCodeExpiry() >= 600 - (UjTools.GetSystemSeconds() - sent));
        sms.RequestVerifyMessage(NUMBER, "000000");
        game.await("TelephoneLoginPlatform.doEventVerifyMessageResult([0])");
        // The wrong code counts one failed check.
        assertEquals(1, sms.GetVerifyMessageFailedCount());
        // The first send counted 1, so each further send raises the day's count from 2 up to 20.
        for (int count = 2; count <= 20; count++) {
            sms.RequestSendVerifyMessage(NUMBER);
            game.await("TelephoneLoginPlatform.doEventSendMessageResult([0, ])");
            assertEquals(count, sms.GetMessageCount());
        }
        // The failed checks count back at 0 after the later sends.
        assertEquals(0, sms.GetVerifyMessageFailedCount());
        sms.RequestSendVerifyMessage(NUMBER);
        // The 21st send is refused with 4, and the count stays at 20.
        game.await("TelephoneLoginPlatform.doEventSendMessageResult([4, ])");
        assertEquals(20, sms.GetMessageCount());
        // Request 109 is now answered with reply 110, a one-second expiry and message count 1, so
        // a send passes again despite the day's limit.
        server.on(109, 2, call -> call.reply(110, 0).put("expiry", "1").put("messageCount", "1"));
        sms.RequestSendVerifyMessage(NUMBER);
        game.await("TelephoneLoginPlatform.doEventSendMessageResult([0, ])");
        nextSecond(UjTools.GetSystemSeconds());
        // The expired login code is refused locally with 3.
        assertEquals(3, sms.RequestVerifyMessage(NUMBER, "123456"));
    }
}
