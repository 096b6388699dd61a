package com.pribevan.mars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.pribevan.mars.DMM.UJDMMInterface;
import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.PlayerPrefs;
import com.pribevan.mars.core.view.FrameBase;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.ApplePlatform;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.LocalNotificationPlatform;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.platform.MobileMailPlatform;
import com.pribevan.mars.platform.PribevanPlatform;
import com.pribevan.mars.platform.TelephoneLoginPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;
import com.pribevan.mars.platform.TwitterPlatform;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;
import com.pribevan.mars.purchase.PurchaseMgr;
import com.pribevan.mars.server.MarsServerStandIn;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.sgc.example.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The game's side in the mars tests and the example: its activity, MarsMain.Init with it, and the
 * game's Callback of every platform, each recording what the game receives as
 * "Platform.doEvent...(args)" (marked when it came off the main thread). A new one starts from
 * fresh SDK singletons (static state outlives a Robolectric test). The main looper runs only when
 * waited on; a click first lets a second pass, as a player's taps do (the frames drop taps closer
 * than that).
 */
public class MarsTestGame {
    static final Class<?>[] PLATFORMS = {MarsPlatform.class, GooglePlatform.class, PribevanPlatform.class,
            TwitterPlatform.class, ApplePlatform.class, TelephoneLoginPlatform.class, TelephoneVerifyPlatform.class,
            MailVerifyPlatform.class, MoJoyPlatform.class, MobileMailPlatform.class, LocalNotificationPlatform.class,
            DmmAppStorePlatform.class, UJOneStoreInterface.class, PurchaseMgr.class, UJDMMInterface.class};

    public final List<String> received = new CopyOnWriteArrayList<>();
    public final GameActivity activity;
    public MarsServerStandIn server;
    /** Print each received message (the example does). */
    public boolean print;

    public MarsTestGame() {
        settle();
        resetSingletons();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        MarsMain.Instance().Init(activity);
        setCallbacks();
    }

    /** The game sets each platform's Callback, recording what it receives. */
    private void setCallbacks() {
        for (Class<?> platform : PLATFORMS) {
            try {
                Field field = platform.getField("Callback");
                field.set(null, Proxy.newProxyInstance(platform.getClassLoader(), new Class<?>[]{field.getType()},
                        (proxy, method, args) -> {
                            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                            // The SDK hands every message to the game on the main thread.
                            String line = (Looper.myLooper() == Looper.getMainLooper() ? "" : "off the main thread: ")
                                    + platform.getSimpleName() + "." + method.getName()
                                    + (args == null ? "()" : Arrays.deepToString(args).replaceFirst("^\\[(.*)]$", "($1)"));
                            received.add(line);
                            if (print) System.out.println("GAME <- " + line);
                            return null;
                        }));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the Mars server stand-in and points the SDK at it (Mars service, web API, DSS), as the game's settings do. */
    public MarsServerStandIn startServer() {
        try {
            server = MarsServerStandIn.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        pointAtServer();
        return server;
    }

    private void pointAtServer() {
        LoginMgr.Instance().SetServiceURL(server.url() + "/mars");
        NetAgent.Instance().setAgentUrl(NetworkDefine.AgentID.GameAgent, server.url() + "/webapi");
        LoginMgr.Instance().SetDSSDownloadURL(server.url() + "/dss/");
        LoginMgr.Instance().SetDSSUploadURL(server.url() + "/dss/voice");
    }

    /** The game starts again: new SDK objects over the data stored so far, pointed at the same server. */
    public void restart() {
        settle();
        resetSingletons();
        MarsMain.Instance().Init(activity);
        setCallbacks();
        if (server != null) pointAtServer();
        received.clear();
    }

    /** Ends a test: lets the SDK finish what it started (see settle), then stops the server stand-in, if started. */
    public void stop() {
        try {
            settle();
        } finally {
            if (server != null) server.stop();
        }
    }

    /**
     * Runs the main looper until the SDK is quiet: NetAgent's workers have done all they were given,
     * no SDK code runs on another thread (sign-in tasks) and nothing due is posted, three looks in a
     * row, 15 s at most. A reply still on its way would otherwise reach the next test's SDK objects
     * (static state and threads outlive a test), or come after a check that nothing more happens.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 15000;
        Map<ExecutorService, Future<?>> marks = new HashMap<>();
        for (int quiet = 0; quiet < 3; ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the SDK's threads never settled; game got " + received);
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || sdkThreadBusy();
            // A worker is done with what it had when the mark put behind it at the last look has run.
            for (ExecutorService worker : netAgentWorkers()) {
                Future<?> mark = marks.get(worker);
                if (mark == null || !mark.isDone()) busy = true;
                if (mark == null || mark.isDone()) marks.put(worker, worker.submit(() -> { }));
            }
            quiet = busy ? 0 : quiet + 1;
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Collection<ExecutorService> netAgentWorkers() {
        NetAgent agent = ReflectionHelpers.getStaticField(NetAgent.class, "instance");
        if (agent == null) return Collections.emptyList();
        synchronized (agent) {
            return new ArrayList<>(ReflectionHelpers.<Map<?, ExecutorService>>getField(agent, "workers").values());
        }
    }

    private static boolean sdkThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.pribevan.mars.")) return true;
            }
        }
        return false;
    }

    /** A first start of the game: one-click login makes a new account; waits for the game's login message and the rest of the reply (the quick-account panel). */
    public void login() {
        LoginMgr.Instance().LoginByOneClick();
        waitFor("the login", () -> got("MarsPlatform.doEventLoginSuccess"));
        settle();
    }

    /** True when the game received a message starting with prefix, e.g. "MarsPlatform.doEventLoginViewClose". */
    public boolean got(String prefix) {
        for (String line : received) if (line.startsWith(prefix)) return true;
        return false;
    }

    /** Waits for a message starting with prefix and takes it off the list (a later one with the same start waits again). */
    public String await(String prefix) {
        waitFor(prefix, () -> got(prefix));
        for (String line : received) {
            if (line.startsWith(prefix)) {
                received.remove(line);
                return line;
            }
        }
        throw new AssertionError(prefix);
    }

    /** Runs what is due on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (countdowns, delayed tasks). */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the SDK's worker threads get real time, until the condition holds (15 s at most). */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; game got " + received);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The frame on screen, or null. */
    public FrameBase frame() {
        return MarsViewManager.Instance().getCurrentFrame();
    }

    public int frameId() {
        return MarsViewManager.Instance().getCurrentFrameId();
    }

    /** The view with that id name in the frame on screen. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(String idName) {
        View view = frame() == null ? null : frame().findView(idName);
        if (view == null) throw new AssertionError("no view " + idName + " in frame " + frameId());
        return (T) view;
    }

    /** The text of a text view, or of the input of a TextInputLayout. */
    public String text(String idName) {
        return textView(idName).getText().toString();
    }

    /** The error a TextInputLayout shows, or null. */
    public CharSequence error(String layoutIdName) {
        return ((TextInputLayout) view(layoutIdName)).getError();
    }

    public void type(String idName, String text) {
        textView(idName).setText(text);
        idle();
    }

    private TextView textView(String idName) {
        View view = view(idName);
        return view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : (TextView) view;
    }

    public void click(String idName) {
        tap(view(idName));
    }

    /** Robolectric's WebView loads nothing: this ends the load of its last page, as the browser engine would. */
    public void finishPage(String idName) {
        WebView web = view(idName);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
    }

    /**
     * Runs the screen that caller started for a result (a sign-in stand-in) and hands its result
     * back to caller, as Android does; the game's activity forwards it to MarsMain.
     */
    public void answer(Activity caller) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) throw new AssertionError("no screen was started");
        try {
            Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
            shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The dialog on top (the SDK's alerts), or null. */
    public AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Taps a button of the dialog on top, e.g. DialogInterface.BUTTON_POSITIVE. */
    public void clickDialog(int which) {
        if (dialog() == null) throw new AssertionError("no dialog on screen");
        tap(dialog().getButton(which));
    }

    /** The user center, opened as the game does, for a player who agreed to the rules before. */
    public void openUserCenter() {
        PlayerPrefs.forPlayer(LoginMgr.Instance().GetPlayerID()).setUserRuleUpdateTime(server.termsUpdateTime);
        PlayerPrefs.forPlayer(LoginMgr.Instance().GetPlayerID()).setPrivacyUpdateTime(server.privacyUpdateTime);
        MarsPlatform.OpenUserCenterPanel();
        waitFor("the user center", () -> frameId() == MarsViewManager.FRAME_USER_CENTER);
    }

    /** Taps the row at position of the list with that id name, scrolling it into view. */
    public void clickRow(String listId, int position) {
        RecyclerView list = view(listId);
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) throw new AssertionError("row " + position + " of " + listId + " not shown");
        tap(row.itemView);
    }

    /** The device's Back key, a second after the last tap, as the SDK's dialog hands it to the frame on screen. */
    public void pressBack() {
        advance(1001);
        View window = frame().getView().getRootView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    public void tap(View view) {
        advance(1001);
        if (!view.isEnabled()) throw new AssertionError("tapped a disabled view");
        view.performClick();
        idle();
    }

    /**
     * Nulls the static singleton field of every mars class, so the next call builds a new one, and
     * every static Callback (a screen's listener left by another test). Facebook's login callback
     * is registered once, with the MarsMain of the first Facebook login: its manager and platforms go too.
     */
    static void resetSingletons() {
        LoginMgr.ShowSuccessFrame = false;
        try {
            Field manager = FacebookPlatform.class.getDeclaredField("callbackManager");
            manager.setAccessible(true);
            manager.set(null, null);
            Field platforms = FacebookPlatform.class.getDeclaredField("instances");
            platforms.setAccessible(true);
            ((Map<?, ?>) platforms.get(null)).clear();
            Path mars = Paths.get(MarsMain.class.getResource("MarsMain.class").toURI()).getParent().getParent();
            Path root = mars.getParent().getParent().getParent();
            try (Stream<Path> files = Files.walk(mars)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString();
                    if (!name.endsWith(".class")) continue;
                    Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'),
                            false, MarsTestGame.class.getClassLoader());
                    for (Field field : type.getDeclaredFields()) {
                        int mod = field.getModifiers();
                        if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && (field.getType() == type || field.getName().equals("Callback"))) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
