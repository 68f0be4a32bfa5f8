/*
 * Starts the game fresh for each test, in the order the code needs. It clears static SDK state
 * first. It writes the backend URL into the app metadata before the activity starts. It sets the
 * status listener before the bridge can raise its first event. Subclasses call bridge functions by
 * name through call and then wait in one of three ways: await for status events gathered in
 * events, awaitSent for requests the backend received, or click for dialog buttons. Each waiting
 * helper runs the main looper in 20 ms rounds until its deadline and fails the test when that
 * deadline passes.
 */
package io.pelradex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import io.pelradex.backend.BackendStandIn;
import io.pelradex.sdk.extensions.sdk.PelradexExtension;
import io.pelradex.sdk.network.NetworkJob;
import io.pelradex.sdk.utils.features.FeaturesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import air.com.ixdanix.TrollFaceQuestVideoMemes.AIRAppEntry;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game as the AIR runtime runs it: the backend stand-in on this machine, AIRAppEntry started,
 * the Pelradex bridge loaded, attached and initialised, and the privacy policy accepted through
 * the SDK's own dialog. Status events are collected as "CODE level".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    /**
     * Started on port 0, so it takes any free port, and stopped in stopGame after each test.
     */
    protected BackendStandIn backend;
    protected ActivityController<AIRAppEntry> activity;
    protected FREContext bridge;
    /**
     * Events can be added while await is iterating and removing; a copy-on-write list iterates
     * over a snapshot, so neither side throws ConcurrentModificationException.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startGame() throws Exception {
        resetSingletons();
        // UnityPlayer.sent is static, so messages from an earlier test would otherwise still be
        // there.
        UnityPlayer.sent.clear();
        backend = BackendStandIn.start(0);
        Context app = RuntimeEnvironment.getApplication();
        // Points the metadata entry named by NetworkJob.PRODUCTION_URL at the local backend,
        // before the activity or the bridge is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(NetworkJob.PRODUCTION_URL, backend.getUrl());
        FREContext.statusListener = (code, level) -> events.add(code + " " + level);
        activity = Robolectric.buildActivity(AIRAppEntry.class).setup();
        bridge = new PelradexExtension().createContext("");
        call("ffiAttachBridge");
        // The setup only gets past GAME_DATA_AVAILABLE after the privacy dialog shown here has
        // been accepted, so click waits up to five seconds for that dialog.
        call("ffiInit", true, false);
        click("Accept");
        await("GAME_DATA_AVAILABLE");
    }

    @After
    public void stopGame() {
        // The backend is null when startGame failed before it started, and a second failure there
        // would hide the first one.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Calls a bridge function as ActionScript does; Integer, Double, Boolean and String arguments. */
    protected FREObject call(String function, Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null argument stays null, so the function sees a missing FREObject rather than one
            // that wraps null.
            objects[i] = args[i] == null ? null : new FREObject(args[i]);
        }
        return bridge.getFunctions().get(function).call(bridge, objects);
    }

    protected String callForString(String function, Object... args) throws Exception {
        FREObject result = call(function, args);
        return result == null ? null : result.getAsString();
    }

    /** Presses the button with that text in the dialog on screen, once it shows. */
    protected void click(String text) throws InterruptedException {
        View button = null;
        long end = System.currentTimeMillis() + 5000;
        // Polls every 20 ms or more for up to five seconds, and checks only the latest dialog and
        // only while it shows.
        while (button == null && System.currentTimeMillis() < end) {
            idle(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            button = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        }
        if (button == null) {
            fail("no button '" + text + "' on screen");
        }
        button.performClick();
        // Runs the click handler's queued work before returning, so the caller sees its effects.
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // The text match ignores case, so click("accept") also finds a button labelled "ACCEPT".
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        // Searches depth-first and returns the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper and background work run until a status event with that code arrives; returns its level. */
    protected String await(String code) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (String event : events) {
                // Matches the code plus a space, so await("IAP_VALID") takes "IAP_VALID {...}" but
                // not an event whose code only starts with IAP_VALID. The event is removed once it
                // is taken, so a second await for the same code waits for a new event.
                if (event.startsWith(code + " ")) {
                    events.remove(event);
                    // Returns the level, the rest of the string after the space; for "IAP_VALID
                    // {...}" that is "{...}".
                    return event.substring(code.length() + 1);
                }
            }
            Thread.sleep(20);
        }
        fail("no " + code + " event; got " + events);
        return null;
    }

    /** Lets the main looper and background work run until the backend has received that event; returns its data. */
    protected JsonObject awaitSent(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Nothing is removed here, so a repeated call returns the same first request with that
            // name again.
            for (JsonObject received : backend.getReceived()) {
                if (name.equals(received.get("name").getAsString())) {
                    return received;
                }
            }
            Thread.sleep(20);
        }
        fail("the backend received no " + name);
        return null;
    }

    protected void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The do-while makes at least one pass even when millis is 0.
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The SDK's singletons outlive a test in Robolectric's shared sandbox: each test starts the game anew. */
    private static void resetSingletons() throws Exception {
        // The folder of the SDK's own classes: the test classes share the package name.
        File sdk = new File(PelradexSDK.class.getResource("PelradexSDK.class").toURI()).getParentFile();
        // The folder three levels above the SDK's folder is the class-path root:
        // .../classes/io/pelradex/sdk gives .../classes.
        resetIn(sdk.getParentFile().getParentFile().getParentFile(), sdk);
        // Replaces both static maps of FeaturesUtil with empty ones.
        for (String name : new String[] {"featuresVersionIds", "features"}) {
            Field field = FeaturesUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, new HashMap<>());
        }
    }

    private static void resetIn(File root, File dir) throws Exception {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                resetIn(root, file);
            } else if (file.getName().endsWith(".class") && !file.getName().contains("$")) {
                // Turns the path under the root into a class name;
                // io/pelradex/sdk/PelradexSDK.class gives io.pelradex.sdk.PelradexSDK.
                String name = root.toPath().relativize(file.toPath()).toString().replace('/', '.').replace(".class", "");
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (field.getName().equals("mInstance") && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
