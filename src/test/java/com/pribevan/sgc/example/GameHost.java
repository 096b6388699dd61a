package com.pribevan.sgc.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.pribevan.sgc.esgamebridge.Bridge;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vn.pelsabex.sdk.PelsaBexCallback;
import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.model.User;
import vn.pelsabex.sdk.login.ESMainActivity;
import vn.pelsabex.sdk.login.MainFragment;
import vn.pelsabex.sdk.rest.RestAPI;
import vn.pelsabex.sdk.util.SharePreferencesManager;
import vn.pelsabex.server.PelsaBexAccountServer;

/**
 * The game's side under Robolectric: its activity (Bridge.unityActivity), its PelsaBexEventCallback
 * (each call is printed and kept in received), the account server stand-in the SDK is pointed at,
 * and Android's part: pump() starts the activities that were asked for and hands results back.
 */
public class GameHost implements Bridge.PelsaBexEventCallback, PelsaBexCallback {
    public final List<String> received = new ArrayList<>();
    public final PelsaBexAccountServer server;
    public final GameActivity game;
    private final List<Running> running = new ArrayList<>();
    private int toastsSeen;
    private Throwable crash;

    private static class Running {
        ActivityController<? extends Activity> controller;
        Activity parent;
        Intent intent;
        int requestCode;
    }

    public GameHost() throws IOException {
        // a new run: no SDK, session or open screen left from an earlier one in this JVM
        clearStatic(PelsaBexSDK.class, "instance");
        clearStatic(SharePreferencesManager.class, "sInstance");
        clearStatic(ESMainActivity.class, "instance");
        // nor a bridge still waiting for a store or a support page that never answered
        ReflectionHelpers.setStaticField(Bridge.class, "_waitForCallback", false);
        server = PelsaBexAccountServer.start(0);
        RestAPI.setBaseUrl(server.url());
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the device's id, which "Play now" signs in with
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
        Bridge.unityActivity = game;
        // what the app leaves uncaught on the main thread (e.g. in an Rx callback) ends it, as on a device
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash = e);
    }

    public void close() {
        server.stop();
    }

    /** Runs the main thread and the started activities until the condition holds (at most 15 s). */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            pump();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One step of the main looper and of Android's activity handling. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        if (crash != null) throw new AssertionError("the app crashed", crash);
        if (toastsSeen < ShadowToast.shownToastCount()) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("SCREEN toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent started;
        while ((started = shadowOf(game).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(game).peekNextStartedActivityForResult();
            int requestCode = -1;
            if (forResult != null && forResult.intent == started) {
                requestCode = shadowOf(game).getNextStartedActivityForResult().requestCode;
            }
            if (started.getComponent() != null) launch(started, requestCode);
        }
        for (Running r : new ArrayList<>(running)) {
            if (r.controller.get().isFinishing()) {
                running.remove(r);
                Activity child = r.controller.get();
                r.controller.pause().stop().destroy();
                if (r.requestCode >= 0 && !r.parent.isDestroyed()) {
                    shadowOf(r.parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                }
            }
        }
    }

    private void launch(Intent intent, int requestCode) {
        Running r = new Running();
        // a Bridge is started by the game, the SDK's screens by the SDK's activity, anything else by the newest open screen
        if (intent.getComponent().getClassName().equals(Bridge.class.getName())) {
            r.parent = game;
        } else if (requestCode == PelsaBexSDK.PELSABEX_SDK_REQUEST_CODE || requestCode == PelsaBexSDK.PELSABEX_SDK_WEB_PAYMENT_REQUEST_CODE) {
            r.parent = (Activity) field(PelsaBexSDK.getInstance(), "activity");
        } else {
            r.parent = running.isEmpty() ? game : running.get(running.size() - 1).controller.get();
        }
        r.intent = intent;
        r.requestCode = requestCode;
        try {
            r.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        running.add(r);
        r.controller.setup();
    }

    /** The open activity of that type, newest first, or null. */
    public <T extends Activity> T open(Class<T> type) {
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity a = running.get(i).controller.get();
            if (type.isInstance(a) && !a.isFinishing()) return type.cast(a);
        }
        return null;
    }

    /** Calls the account server as another client would (form name/value pairs plus client id and secret). */
    public JsonObject call(String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder("client_id=" + PelsaBexAccountServer.CLIENT_ID + "&client_secret=" + PelsaBexAccountServer.CLIENT_SECRET);
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Makes an account on the server and leaves its session saved, as an earlier run of the game would. */
    public JsonObject savedSession(String path, String... form) throws IOException {
        JsonObject answer = call(path, form);
        JsonObject auth = answer.getAsJsonObject("data").getAsJsonObject("auth");
        game.getSharedPreferences("pelsabex_sdk", Activity.MODE_PRIVATE).edit()
                .putString("access_token", auth.get("access_token").getAsString())
                .putString("refresh_token", auth.get("refresh_token").getAsString()).commit();
        return answer;
    }

    /** The game starts the SDK with no saved session and waits for the sign-in screen. */
    public void initSignedOut() {
        Bridge.getInstance().InitPelsaBexSDK(this);
        waitFor("sign-in screen", () -> screen() instanceof MainFragment);
    }

    /** The game starts the SDK with a saved session and waits for onLoginSuccess. */
    public void initSignedIn() {
        Bridge.getInstance().InitPelsaBexSDK(this);
        waitFor("onLoginSuccess", () -> got("onLoginSuccess"));
    }

    /** From here on the game uses PelsaBexSDK as a Java host: its activity and callback, no bridge. */
    public void javaHost() {
        PelsaBexSDK.init(game, this);
    }

    /** The screen shown in the open ESMainActivity, or null. */
    public androidx.fragment.app.Fragment screen() {
        ESMainActivity main = open(ESMainActivity.class);
        return main == null ? null : main.getSupportFragmentManager().findFragmentById(vn.pelsabex.sdk.R.id.fragmentContainer);
    }

    /** A view of the open SDK screen. */
    public <V extends android.view.View> V view(int id) {
        return open(ESMainActivity.class).findViewById(id);
    }

    public void click(int id) {
        view(id).performClick();
        pump();
    }

    public void type(int id, String text) {
        ((android.widget.TextView) view(id)).setText(text);
    }

    /** Android handing a new intent (a deep link) to an open activity. */
    public void newIntent(Activity activity, Intent intent) {
        for (Running r : running) if (r.controller.get() == activity) r.controller.newIntent(intent);
    }

    public boolean got(String callback) {
        for (String line : received) if (line.startsWith(callback)) return true;
        return false;
    }

    private void receive(String line) {
        received.add(line);
        System.out.println("GAME <- " + line);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override public void onLoginSuccess(String token, int status, int userId) {
        receive("onLoginSuccess(" + token + ", " + status + ", " + userId + ")");
    }

    @Override public void onLoginSuccess(String accessToken, int status, User user) {
        receive("onLoginSuccess(" + accessToken + ", " + status + ", " + user.getId() + ")");
    }

    @Override public void onUserInfoChange(User user) {
        receive("onUserInfoChange(" + user.getName() + ")");
    }

    @Override public void onLoginFailure(String message, int code) {
        receive("onLoginFailure(" + message + ", " + code + ")");
    }

    @Override public void onLogout() {
        receive("onLogout()");
    }

    @Override public void onGGBillingResult(boolean isSuccess, String storeProductID) {
        receive("onGGBillingResult(" + isSuccess + ", " + storeProductID + ")");
    }

    @Override public void onWebBillingResult(String itemId, int price) {
        receive("onWebBillingResult(" + itemId + ", " + price + ")");
    }

    @Override public void onError(String msg) {
        receive("onError(" + msg + ")");
    }

    @Override public void onViewClose() {
        receive("onViewClose()");
    }
}
