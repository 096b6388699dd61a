/*
 * Drives the SDK's voice and image flows through the game's own calls, then checks which
 * MarsPlatform messages reach the game and which files end up on disk. Each test gets a fresh
 * MarsTestGame, a running local Mars server with the SDK's DSS paths pointed at it, and a
 * logged-in player. Stop settles the SDK's threads and shuts that server down. Main-looper time
 * moves only when a test runs or advances it, while worker threads do the network and file work in
 * real time. Some tests start their own HttpServer to hold back a reply or to send a chosen
 * header.
 */
package com.pribevan.mars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.recordofvoice.VoiceRecorder;
import com.pribevan.mars.server.MarsServerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Voice record, upload, download and play, and image uploads, as the game runs them against the DSS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DssTest {
    private MarsServerStandIn server;
    private MarsTestGame game;
    private Activity activity;
    /**
     * The local server's root URL; the DSS endpoints used below sit under /dss on it.
     */
    private String base;

    @Before
    public void start() throws Exception {
        game = new MarsTestGame();
        // Starting the server also points the SDK's Mars service, web API and DSS download and
        // upload URLs at it, so every request in these tests stays local.
        server = game.startServer();
        base = server.url();
        activity = game.activity;
        game.login(); // the DSS takes uploads only with the session key the login asks for
    }

    @After
    public void stop() {
        game.stop();
    }

    /** The game's message that starts with prefix, once it came (players' time passes meanwhile). */
    private String await(String prefix) {
        // Unlike MarsTestGame.await, each check here moves main-looper time on by 10 ms, so
        // delayed work such as a clip playing to its end can finish while waiting.
        game.waitFor(prefix, () -> {
            game.advance(10);
            return game.got("MarsPlatform." + prefix);
        });
        // Only the first matching line is taken off the list, so a later call for the same prefix
        // waits for a new message.
        for (String line : game.received) {
            if (line.startsWith("MarsPlatform." + prefix)) {
                game.received.remove(line);
                // Cuts the 13 characters of "MarsPlatform.", so
                // "MarsPlatform.doEventVoicePlayComplete([a.m4a])" is returned as
                // "doEventVoicePlayComplete([a.m4a])".
                return line.substring(13);
            }
        }
        throw new AssertionError(prefix);
    }

    @Test
    public void recordAsksPermissionThenUploadsToDss() throws Exception {
        VoiceRecorder recorder = VoiceRecorder.Instance();
        // RECORD_AUDIO is not granted yet, so a dialog shows first, and pressing its positive
        // button leads to the system permission request checked below.
        recorder.CheckPermissionAndRecordStart(5);
        game.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // After the grant is handed to MarsMain, currentVoicePath names the file being recorded.
        MarsMain.Instance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File recorded = new File(recorder.currentVoicePath);
        Files.write(recorded.toPath(), "voice".getBytes()); // the device's microphone
        // Auto upload is left as a fresh recorder has it, so stopping sends the file to the DSS
        // upload URL.
        recorder.RecordStop_SyncLock();

        String result = await("doEventVoiceMessageUploadResult");
        String key = DSSManager.Instance().currentDownloadKey;
        assertEquals("doEventVoiceMessageUploadResult([1, " + key + "])", result);
        // The key is built from the recording's name: a file named abc.m4a gives the key
        // voice/abc/abc.m4a.
        assertEquals("voice/" + recorded.getName().replace(".m4a", "/") + recorded.getName(), key);
        // After the upload the recording itself is deleted, while a copy under the same name holds
        // its bytes in the DSS folder of external files.
        assertFalse(recorded.exists());
        assertEquals("voice", new String(Files.readAllBytes(new File(activity.getExternalFilesDir("DSS"), recorded.getName()).toPath())));
    }

    /** A voice on the DSS, as another device of the player uploaded it. */
    private String postVoice(String name, byte[] data) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(base + "/dss/voice").openConnection();
        post.setDoOutput(true);
        // A hand-built multipart body with boundary B carries three parts: the logged-in session
        // key, a key field of other, and the file bytes under the given name.
        post.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("--B\r\nContent-Disposition: form-data; name=\"session\"\r\n\r\n" + DSSManager.Instance().GetSessionKey()
                    + "\r\n--B\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\nother\r\n--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + name + "\"\r\n\r\n").getBytes());
            out.write(data);
            out.write("\r\n--B--\r\n".getBytes());
        }
        // Any code other than 200 fails the test; the key returned joins the key field and the
        // name, so other_1.m4a gives voice/other/other_1.m4a.
        assertEquals(200, post.getResponseCode());
        return "voice/other/" + name;
    }

    @Test
    public void downloadsAVoiceByKeyAndPlaysIt() throws Exception {
        String key = postVoice("other_1.m4a", "hello".getBytes());
        File local = new File(activity.getExternalFilesDir("DSS"), "other_1.m4a");
        // Registered for the local path the download writes to, so the player has a clip for that
        // file: 200 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(200, 0));
        DSSManager.Instance().DownloadAndPlayFile(key);

        assertEquals("doEventVoicePlayComplete([other_1.m4a])", await("doEventVoicePlayComplete"));
        // The downloaded bytes are kept in the DSS folder under the last part of the key.
        assertEquals("hello", new String(Files.readAllBytes(local.toPath())));
    }

    /** A voice file already in the DSS folder, that the player takes ms to play (null: one it can't read). */
    private String knownVoice(String name, Integer ms) throws Exception {
        File file = new File(activity.getExternalFilesDir("DSS"), name);
        Files.write(file.toPath(), "voice".getBytes());
        // addException makes the player throw this IOException when that file is set as its
        // source.
        if (ms == null) ShadowMediaPlayer.addException(DataSource.toDataSource(file.getPath()), new IOException("unreadable"));
        else ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return "voice/k/" + name;
    }

    @Test
    public void aNewClipStopsTheOneStillPlayingAndPlaysToItsEnd() throws Exception {
        // The first clip lasts 200 ms and the second 1000 ms.
        DSSManager.Instance().DownloadAndPlayFile(knownVoice("first.m4a", 200));
        game.idle();
        DSSManager.Instance().DownloadAndPlayFile(knownVoice("second.m4a", 1000));
        game.advance(500);
        // By 500 ms the first clip would have ended on its own, so an empty list here shows it was
        // stopped without a completion while the second keeps playing.
        assertFalse(game.got("MarsPlatform.doEventVoicePlayComplete"));
        assertEquals("doEventVoicePlayComplete([second.m4a])", await("doEventVoicePlayComplete"));
    }

    @Test
    public void anUnreadableVoiceFileIsReportedAsAPlayError() throws Exception {
        DSSManager.Instance().DownloadAndPlayFile(knownVoice("broken.m4a", null));
        // A file the player cannot open is reported as an error with these what and extra values,
        // and a completion for the same name follows.
        assertEquals("doEventVoicePlayError([broken.m4a, what=1, extra=-1004])", await("doEventVoicePlayError"));
        assertEquals("doEventVoicePlayComplete([broken.m4a])", await("doEventVoicePlayComplete"));
    }

    @Test
    public void imageUploadsReportTheirKeys() throws Exception {
        // Image uploads use the URLs set here through LoginMgr, not the DSS voice upload URL.
        LoginMgr.Instance().SetImagePersonalUploadURL(base + "/dss/image");
        LoginMgr.Instance().SetImageMessageUploadURL(base + "/dss/imagemessage");
        File image = new File(activity.getCacheDir(), "face.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});

        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.ImagePersonalUploadAgent, 1, new String[]{"head", "g", "s", image.getPath()});
        // The personal key joins the first three arguments with the player id: for player 42 it is
        // head_42_g_s, and the reported key is image/head_42_g_s/face.png.
        String playerKey = "head_" + LoginMgr.Instance().GetPlayerID() + "_g_s";
        assertEquals("doEventImagePersonalUploadResult([1, image/" + playerKey + "/face.png])", await("doEventImagePersonalUploadResult"));

        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.ImageMessageUploadAgent, 1, new String[]{"chat", image.getPath()});
        // A message image yields two keys under its first argument: the file name prefixed with L
        // and with S.
        assertEquals("doEventImageMessageUploadResult([1, imagemessage/chat/Lface.png, imagemessage/chat/Sface.png])",
                await("doEventImageMessageUploadResult"));
        // Reading the L key back from the server returns the original three bytes.
        HttpURLConnection large = (HttpURLConnection) new URL(base + "/dss/imagemessage/chat/Lface.png").openConnection();
        assertArrayEquals(new byte[]{1, 2, 3}, large.getInputStream().readAllBytes());
    }

    private File startRecording(int seconds, byte[] sound) throws Exception {
        // Granting RECORD_AUDIO up front skips the dialog, so one idle pass starts the recording
        // and sets currentVoicePath.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceRecorder.Instance().CheckPermissionAndRecordStart(seconds);
        game.idle();
        File recorded = new File(VoiceRecorder.Instance().currentVoicePath);
        // The given bytes become the recording's content, in place of what the microphone would
        // write.
        Files.write(recorded.toPath(), sound);
        return recorded;
    }

    @Test
    public void recordStopsAtItsTimeLimitAndWaitsForTheGameWithoutAutoUpload() throws Exception {
        VoiceRecorder recorder = VoiceRecorder.Instance();
        // With auto upload off, a finished recording stays on disk until UploadTemporaryVoice
        // sends it.
        recorder.SetAutoUpload(false);
        File cancelled = startRecording(0, "oops".getBytes());
        // Cancelling deletes the recording without any upload.
        recorder.RecordCancel_SyncLock();
        assertFalse(cancelled.exists());

        long start = System.currentTimeMillis();
        File recorded = startRecording(1, "voice".getBytes());
        await("doEventVoiceRecordComplete");
        // The completion must not come before 2.5 s of real time have passed since the start.
        assertTrue(System.currentTimeMillis() - start >= 2500);
        assertTrue(recorded.exists());
        recorder.UploadTemporaryVoice();
        String result = await("doEventVoiceMessageUploadResult");
        assertEquals("doEventVoiceMessageUploadResult([1, " + DSSManager.Instance().currentDownloadKey + "])", result);
        assertFalse(recorded.exists());
    }

    @Test
    public void aRecordingStartedWhileTheLastOneUploadsIsKept() throws Exception {
        // The latch holds this server's reply until the second recording has started, so the first
        // upload is still in flight meanwhile.
        CountDownLatch reply = new CountDownLatch(1);
        HttpServer dss = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dss.createContext("/", exchange -> {
            try {
                reply.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The reply names the key voice/k/first.m4a, so the first recording's DSS copy is
            // expected under first.m4a.
            byte[] body = "{\"SVRCB\":{\"0\":{\"status\":\"0\",\"downloadKey\":\"voice/k/first.m4a\"}}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        dss.start();
        LoginMgr.Instance().SetDSSUploadURL("http://127.0.0.1:" + dss.getAddress().getPort() + "/");
        startRecording(0, "first".getBytes());
        VoiceRecorder.Instance().RecordStop_SyncLock();
        // Gives the upload's thread a moment to send its request before the second recording
        // starts.
        Thread.sleep(5);
        File second = startRecording(0, "second".getBytes());
        reply.countDown();
        await("doEventVoiceMessageUploadResult");
        dss.stop(0);
        // The DSS copy holds the first recording's bytes, and the second recording is still on
        // disk after the first upload finished.
        assertEquals("first", new String(Files.readAllBytes(new File(activity.getExternalFilesDir("DSS"), "first.m4a").toPath())));
        assertTrue(second.exists());
    }

    @Test
    public void uploadResultsCarryStatusTargetAndKeys() throws Exception {
        VoiceRecorder recorder = VoiceRecorder.Instance();
        recorder.SetRecordMode(VoiceRecorder.PERSONAL_VOICE_MODE);
        // Its last argument, 2, comes back as the second value of the personal result.
        recorder.SetPersonalVoiceInfo("7", "Mia", 2);
        File personal = startRecording(0, "hi".getBytes());
        recorder.RecordStop_SyncLock();
        assertEquals("doEventVoicePersonalUploadResult([1, 2, voice/" + personal.getName().replace(".m4a", "/") + personal.getName() + "])",
                await("doEventVoicePersonalUploadResult"));

        recorder.SetRecordMode(VoiceRecorder.MESSAGE_VOICE_MODE);
        File silent = startRecording(0, new byte[0]);
        recorder.RecordStop_SyncLock();
        // An empty recording is reported with 0 first and no key, and its file is deleted all the
        // same.
        assertEquals("doEventVoiceMessageUploadResult([0, 1])", await("doEventVoiceMessageUploadResult"));
        assertFalse(silent.exists());
    }

    @Test
    public void downloadNamesTheFileFromHeaderOrUrlAndKeepsItInDss() throws Exception {
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.start();
        files.createContext("/files", exchange -> {
            // Only for paths ending in evil does the server name the file through
            // Content-Disposition, with a parent-directory step in the name; other downloads are
            // named from the URL.
            if (exchange.getRequestURI().getPath().endsWith("evil")) {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"../evil.m4a\"");
            }
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("data".getBytes());
            exchange.close();
        });
        File dss = activity.getExternalFilesDir("DSS");
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(200, 0);
        // The plain clip, 200 ms long, reports an error 100 ms in, with what 1 and extra -1004.
        broken.scheduleErrorAtOffset(100, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dss, "plain.m4a").getPath()), broken);

        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/";
        // Both downloads start; only plain.m4a's error is awaited, and the checks below look at
        // where each file went.
        DSSManager.Instance().DownloadAndPlayFile(url + "evil");
        DSSManager.Instance().DownloadAndPlayFile(url + "plain.m4a");

        assertEquals("doEventVoicePlayError([plain.m4a, what=1, extra=-1004])", await("doEventVoicePlayError"));
        files.stop(0);
        assertTrue(new File(dss, "plain.m4a").exists());
        // The ../ in the header must not place a file in the folder above DSS, while the plain
        // download stays in DSS after its play error.
        assertFalse(new File(dss.getParentFile(), "evil.m4a").exists());
    }
}
