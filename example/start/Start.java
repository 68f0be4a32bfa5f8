/*
 * Plays a script of steps against an Android app inside Robolectric, acting as the AIR runtime and
 * as the system around the app. main stores the script path in a system property and runs Player
 * through JUnit, because the Robolectric runner only sets up Android for a test class that JUnit
 * builds itself. Player.play starts the backend and the first activity, then splits each script
 * line into words and hands the verb to step. After every step, step drains the main looper and
 * calls screens, which brings up the activities the app asked for and tears down the ones that
 * finished. The steps share the context map, the started activity, the list of open screens and
 * the last permission request answered.
 */
package start;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.firebase.messaging.FirebaseMessagingService;

import io.pelradex.backend.BackendStandIn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start: Robolectric is the Android host, and this plays the AIR runtime's part. It starts an
 * activity (AIRAppEntry unless -Dstart.activity names another, such as a Unity activity) and plays
 * a script, one line a step:
 *   ext CLASS FUNCTION [ARGS...]  create the FREExtension and its context once, call the function
 *   call METHOD [ARGS...]         call a public method of the started activity
 *   click TEXT                    press the button with that text in the dialog on screen, or Allow or
 *                                 Don't allow in the system's permission dialog
 *   idle [MS]                     let the main looper and background work run (default 500 ms)
 *   push KEY VALUE...             a push message with that data, handed over as Firebase does
 * Activities the app starts are started too, as Android does, and closed once they finish;
 * another app's screen is left with back at once.
 * Arguments: true, false, null, numbers, 'quoted text' (always a string), a bare word (a string), or
 * an ActionScript Array or Object written as JSON without spaces (["a",1] or {"key":"value"}).
 * The backend stand-in runs in-process on port 8770, where the manifest points the app; with
 * -Dstart.backend=external it is not started, for one started by hand on that port.
 * Usage: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=start.Start
 *        -Drobolectric.usePreinstrumentedJars=false -Dexec.args=example/tapjoy.txt
 */
public class Start {

    /**
     * Expects the script path as the first argument. The exit status is 0 only when the JUnit run
     * reports success, so a shell or build can check the outcome.
     */
    public static void main(String[] args) {
        System.setProperty("start.script", args[0]);
        // JUnit creates Player on its own, which is why the path travels through the system
        // property set above and not through a constructor.
        Result result = new JUnitCore().run(Player.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The port of the manifest's pelradex.backend.ProductionUrl. */
    static final int MANIFEST_BACKEND_PORT = 8770;

    /**
     * A test class only so that RobolectricTestRunner provides the Android environment; one
     * instance plays one whole script in play.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class Player {
        /**
         * Keyed by extension class name, so every ext line naming the same class reuses one
         * context and whatever state it holds.
         */
        private final Map<String, FREContext> contexts = new HashMap<>();
        private Activity activity;
        /**
         * Controllers of activities the app started, oldest first; answerPermissionRequest relies
         * on this order to try the newest screen first.
         */
        private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        /**
         * The last request read from an activity's shadow stays there after it is answered, so it
         * is kept here to avoid answering the same request twice.
         */
        private ShadowActivity.PermissionsRequest answered;

        @Test
        public void play() throws Exception {
            // Prints each status event a context dispatches, as its code and level.
            FREContext.statusListener = (code, level) -> System.out.println("  event " + code + " " + level);
            if (!"external".equals(System.getProperty("start.backend"))) {
                // The backend stand-in runs in this process, at the address the manifest gives the app.
                BackendStandIn.start(MANIFEST_BACKEND_PORT);
            }
            String activityClass = System.getProperty("start.activity", "air.com.ixdanix.TrollFaceQuestVideoMemes.AIRAppEntry");
            // setup() drives the activity through create, start and resume before the script
            // begins.
            activity = Robolectric.buildActivity(Class.forName(activityClass).asSubclass(Activity.class)).setup().get();
            // Lets work the activity posted during startup run before the first line.
            idle(200);
            for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped without being printed.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                List<String> words = split(line);
                // A failing step is printed and the script goes on with the next line; only errors
                // outside this try, such as an unreadable script, fail the test.
                try {
                    step(words.get(0), words.subList(1, words.size()));
                } catch (Exception e) {
                    System.out.println("  error " + e);
                }
            }
            // Gives work posted by the last step a chance to finish before the test ends.
            idle(200);
        }

        /**
         * Runs one verb with the words after it. Whatever the verb, it then drains the main looper
         * and calls screens, so activities started by this step are up before the next line runs.
         */
        private void step(String verb, List<String> words) throws Exception {
            switch (verb) {
                case "ext": {
                    // The context is created once per class: initialize first, then createContext
                    // with an empty context type.
                    FREContext context = contexts.get(words.get(0));
                    if (context == null) {
                        FREExtension extension = (FREExtension) Class.forName(words.get(0)).getDeclaredConstructor().newInstance();
                        extension.initialize();
                        context = extension.createContext("");
                        contexts.put(words.get(0), context);
                    }
                    // Example: "ext some.Extension setConsent true" looks up setConsent and passes
                    // a single wrapped Boolean true.
                    FREFunction function = context.getFunctions().get(words.get(1));
                    if (function == null) {
                        throw new IllegalArgumentException("no function " + words.get(1));
                    }
                    List<String> rest = words.subList(2, words.size());
                    FREObject[] args = new FREObject[rest.size()];
                    for (int i = 0; i < args.length; i++) {
                        Object value = value(rest.get(i));
                        // null stays null and JSON values come back from value already as
                        // FREObjects; every other value is wrapped in a new FREObject.
                        args[i] = value == null || value instanceof FREObject ? (FREObject) value : new FREObject(value);
                    }
                    // Prints the function's return value, which shows as null when the function
                    // returns nothing.
                    System.out.println("  = " + context.getFunctions().get(words.get(1)).call(context, args));
                    break;
                }
                case "call": {
                    Object result = invoke(activity, words.get(0), words.subList(1, words.size()));
                    System.out.println("  = " + result);
                    break;
                }
                case "click":
                    // Words are joined back with single spaces, so "click Don't allow" looks for
                    // the text "Don't allow" and runs of spaces collapse.
                    click(String.join(" ", words));
                    break;
                case "idle":
                    // With no argument the step idles for 500 ms.
                    idle(words.isEmpty() ? 500 : Long.parseLong(words.get(0)));
                    break;
                case "push": {
                    // Firebase's part: the data message starts the service the app declares for it.
                    Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(activity.getPackageName());
                    // Words are read as key and value pairs; an odd word left over at the end is
                    // ignored. Each value goes through value and then String.valueOf, so 'a b'
                    // becomes "a b" and 1.50 becomes "1.5".
                    for (int i = 0; i + 1 < words.size(); i += 2) {
                        message.putExtra(words.get(i), String.valueOf(value(words.get(i + 1))));
                    }
                    // Resolves the service the app declares for the messaging action in its own
                    // package; without such a declaration service is null and the step ends with
                    // an error.
                    ResolveInfo service = activity.getPackageManager().resolveService(message, 0);
                    // Runs the service's whole lifecycle once per push: create, one start command
                    // with start id 1, then destroy.
                    Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), message)
                            .create().startCommand(0, 1).destroy();
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown verb " + verb);
            }
            ShadowLooper.idleMainLooper();
            screens();
        }

        /** Android's part: starts the activities the app started, printing the pages they load, and closes finished ones. */
        private void screens() throws Exception {
            Intent intent;
            // Takes started intents from the application one by one, oldest first, until none are
            // left.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    System.out.println("  started " + intent.getComponent().getClassName());
                    // An explicit component names an activity of this app, which is built with the
                    // very intent that started it and kept in screens.
                    screens.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
                    // Prints the URL last loaded by each WebView on the newly built screen.
                    for (WebView webView : webViews(screens.get(screens.size() - 1).get().getWindow().getDecorView(), new ArrayList<>())) {
                        System.out.println("  webview " + shadowOf(webView).getLastLoadedUrl());
                    }
                } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    // Another app's screen (Play Games, the settings): the player leaves it with back.
                    System.out.println("  started " + intent.getAction() + ", closed with back");
                    try {
                        // Delivers RESULT_CANCELED to the main activity as if the user had pressed
                        // back; the shadow throws when the intent was not started for a result,
                        // which is ignored.
                        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
                    } catch (RuntimeException notForResult) {
                        // started without waiting for a result
                    }
                }
            }
            // Finished screens go through pause, stop and destroy and are dropped; removing
            // through the iterator keeps the loop valid while the list shrinks.
            for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> screen = it.next();
                if (screen.get().isFinishing()) {
                    System.out.println("  finished " + screen.get().getClass().getName());
                    screen.pause().stop().destroy();
                    it.remove();
                }
            }
        }

        /**
         * Collects WebViews depth-first into found and returns that list; the children of a
         * WebView are not searched.
         */
        private static List<WebView> webViews(View view, List<WebView> found) {
            if (view instanceof WebView) {
                found.add((WebView) view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    webViews(((ViewGroup) view).getChildAt(i), found);
                }
            }
            return found;
        }

        /** The system's permission dialog for the newest unanswered request: Allow grants, Don't allow denies. */
        private boolean answerPermissionRequest(String text) {
            // Matched without regard to case; any other text returns false so that click can
            // report the missing button.
            boolean allow = text.equalsIgnoreCase("Allow");
            if (!allow && !text.equalsIgnoreCase("Don't allow")) {
                return false;
            }
            // Order tried: screens newest first, then the main activity. Example: screens [A, B]
            // give [B, A, activity].
            List<Activity> activities = new ArrayList<>();
            activities.add(activity);
            for (ActivityController<? extends Activity> screen : screens) {
                activities.add(0, screen.get());
            }
            for (Activity asking : activities) {
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                // Skips activities with no request and the request answered last time.
                if (request == null || request == answered) {
                    continue;
                }
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    String permission = request.requestedPermissions[i];
                    if (allow) {
                        shadowOf(asking.getApplication()).grantPermissions(permission);
                    } else {
                        // A first denial leaves the rationale to be shown next time; a second is for good.
                        shadowOf(asking.getPackageManager()).setShouldShowRequestPermissionRationale(permission,
                                !asking.shouldShowRequestPermissionRationale(permission));
                    }
                    results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                // Calls the activity's callback directly, with the request code and one result for
                // each requested permission.
                asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return true;
            }
            return false;
        }

        /**
         * Calls the first public method, inherited ones included, whose name matches and whose
         * parameter count equals the word count. Numbers are converted to the parameter type:
         * "call load 3" passes 3L to a long parameter, and a String parameter gets the raw word,
         * so 42 arrives as "42". Other values are passed as value returned them.
         */
        private static Object invoke(Object target, String name, List<String> words) throws Exception {
            for (Method method : target.getClass().getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != words.size()) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    Object value = value(words.get(i));
                    if (value instanceof Number) {
                        Number number = (Number) value;
                        value = types[i] == int.class ? (Object) number.intValue()
                                : types[i] == long.class ? (Object) number.longValue()
                                : types[i] == double.class ? (Object) number.doubleValue()
                                : types[i] == String.class ? words.get(i) : value;
                    }
                    args[i] = value;
                }
                // A void method returns null; an exception thrown by the method arrives wrapped in
                // InvocationTargetException.
                return method.invoke(target, args);
            }
            throw new IllegalArgumentException("no method " + name + " with " + words.size() + " arguments");
        }

        private void click(String text) {
            // Only the most recent dialog is searched, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View button = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
            // The permission dialog is tried only when no matching button was found, so a dialog
            // button with the text Allow is clicked first.
            if (button == null && answerPermissionRequest(text)) {
                return;
            }
            if (button == null) {
                throw new IllegalStateException("no button '" + text + "' on screen");
            }
            // Runs the button's click listener as a real tap would.
            button.performClick();
        }

        /**
         * Returns the first TextView, Buttons included, whose text equals the given text
         * regardless of case, searching depth-first in child order; null when none matches.
         */
        private static View find(View view, String text) {
            if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Drains the main looper at least once even for 0 ms, sleeping 20 ms between drains so
         * background threads can post results; 500 ms gives about 25 rounds. The last drain picks
         * up what was posted during the final sleep.
         */
        private static void idle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            do {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }

        /**
         * Turns one script word into an argument value, trying the forms in this order: quoted,
         * JSON, keyword, whole number, decimal, and finally the bare word.
         */
        private static Object value(String word) {
            if (word.startsWith("'")) {
                // Drops the first and last character: 'a b' gives the string "a b".
                return word.substring(1, word.length() - 1);
            }
            if (word.startsWith("[") || word.startsWith("{")) {
                try {
                    // A JSON syntax error is raised again as IllegalArgumentException carrying the
                    // word.
                    return fre(new JSONTokener(word).nextValue());
                } catch (JSONException e) {
                    throw new IllegalArgumentException(word, e);
                }
            }
            switch (word) {
                case "true":
                    return true;
                case "false":
                    return false;
                case "null":
                    return null;
                default:
            }
            try {
                // "7" gives Integer 7; "3000000000" overflows int and falls through to Double
                // 3.0E9; "1.5" gives Double; "abc" stays a String.
                return Integer.parseInt(word);
            } catch (NumberFormatException notInt) {
                try {
                    return Double.parseDouble(word);
                } catch (NumberFormatException notNumber) {
                    return word;
                }
            }
        }

        /** An ActionScript Array or Object written as JSON: arrays become FREArrays, objects hold properties. */
        private static Object fre(Object json) throws JSONException {
            // Elements are converted recursively; numbers, strings and booleans stay as org.json
            // returns them.
            if (json instanceof JSONArray) {
                List<Object> elements = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    elements.add(fre(((JSONArray) json).get(i)));
                }
                return new FREArray(elements);
            }
            if (json instanceof JSONObject) {
                Map<String, Object> properties = new HashMap<>();
                // Properties go into a HashMap, so the key order of the JSON text is not kept.
                for (String key : ((JSONObject) json).keySet()) {
                    properties.put(key, fre(((JSONObject) json).get(key)));
                }
                return new FREObject(properties);
            }
            // JSON null becomes Java null, not the org.json marker.
            return json == JSONObject.NULL ? null : json;
        }

        /**
         * Splits on whitespace. A word that starts with a quote runs to the next quote and keeps
         * both quotes for value to strip: "ext X f 'a b' 2" gives [ext, X, f, 'a b', 2]. A quote
         * inside a word such as Don't is not special, and JSON must be written without spaces to
         * stay one word.
         */
        private static List<String> split(String line) {
            List<String> words = new ArrayList<>();
            int i = 0;
            while (i < line.length()) {
                if (Character.isWhitespace(line.charAt(i))) {
                    i++;
                    continue;
                }
                int end;
                if (line.charAt(i) == '\'') {
                    end = line.indexOf('\'', i + 1);
                    // Ends past the closing quote; when none follows, the word runs to the end of
                    // the line.
                    end = end < 0 ? line.length() : end + 1;
                } else {
                    end = i;
                    while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
                        end++;
                    }
                }
                words.add(line.substring(i, end));
                i = end;
            }
            return words;
        }
    }
}
