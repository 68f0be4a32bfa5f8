package start;

import android.app.Activity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import io.pelradex.backend.BackendStandIn;
import io.pelradex.sdk.network.NetworkJob;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: Robolectric is the Android host, and this plays the AIR runtime's part. It starts an
 * activity (AIRAppEntry unless -Dstart.activity names another, such as a Unity activity) and plays
 * a script, one line a step:
 *   ext CLASS FUNCTION [ARGS...]  create the FREExtension and its context once, call the function
 *   call METHOD [ARGS...]         call a public method of the started activity
 *   click TEXT                    press the button with that text in the dialog on screen
 *   idle [MS]                     let the main looper and background work run (default 500 ms)
 * Arguments: true, false, null, numbers, 'quoted text' (always a string), a bare word (a string), or
 * an ActionScript Array or Object written as JSON without spaces (["a",1] or {"key":"value"}).
 * The backend stand-in runs in-process, and the app is pointed at it; with -Dstart.backend=external
 * the app uses the address in its manifest instead (a stand-in started by hand on port 8770).
 * Usage: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=start.Start
 *        -Drobolectric.usePreinstrumentedJars=false -Dexec.args=example/tapjoy.txt
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.script", args[0]);
        Result result = new JUnitCore().run(Player.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Player {
        private final Map<String, FREContext> contexts = new HashMap<>();
        private Activity activity;

        @Test
        public void play() throws Exception {
            FREContext.statusListener = (code, level) -> System.out.println("  event " + code + " " + level);
            if (!"external".equals(System.getProperty("start.backend"))) {
                // The backend stand-in runs in this process, on a free port the app is pointed at.
                BackendStandIn backend = BackendStandIn.start(0);
                Context app = RuntimeEnvironment.getApplication();
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                        .applicationInfo.metaData.putString(NetworkJob.PRODUCTION_URL, backend.getUrl());
            }
            String activityClass = System.getProperty("start.activity", "air.com.ixdanix.TrollFaceQuestVideoMemes.AIRAppEntry");
            activity = Robolectric.buildActivity(Class.forName(activityClass).asSubclass(Activity.class)).setup().get();
            idle(200);
            for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                List<String> words = split(line);
                try {
                    step(words.get(0), words.subList(1, words.size()));
                } catch (Exception e) {
                    System.out.println("  error " + e);
                }
            }
            idle(200);
        }

        private void step(String verb, List<String> words) throws Exception {
            switch (verb) {
                case "ext": {
                    FREContext context = contexts.get(words.get(0));
                    if (context == null) {
                        FREExtension extension = (FREExtension) Class.forName(words.get(0)).getDeclaredConstructor().newInstance();
                        extension.initialize();
                        context = extension.createContext("");
                        contexts.put(words.get(0), context);
                    }
                    FREFunction function = context.getFunctions().get(words.get(1));
                    if (function == null) {
                        throw new IllegalArgumentException("no function " + words.get(1));
                    }
                    List<String> rest = words.subList(2, words.size());
                    FREObject[] args = new FREObject[rest.size()];
                    for (int i = 0; i < args.length; i++) {
                        Object value = value(rest.get(i));
                        args[i] = value == null || value instanceof FREObject ? (FREObject) value : new FREObject(value);
                    }
                    System.out.println("  = " + context.getFunctions().get(words.get(1)).call(context, args));
                    break;
                }
                case "call": {
                    Object result = invoke(activity, words.get(0), words.subList(1, words.size()));
                    System.out.println("  = " + result);
                    break;
                }
                case "click":
                    click(String.join(" ", words));
                    break;
                case "idle":
                    idle(words.isEmpty() ? 500 : Long.parseLong(words.get(0)));
                    break;
                default:
                    throw new IllegalArgumentException("unknown verb " + verb);
            }
            ShadowLooper.idleMainLooper();
        }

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
                return method.invoke(target, args);
            }
            throw new IllegalArgumentException("no method " + name + " with " + words.size() + " arguments");
        }

        private static void click(String text) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View button = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
            if (button == null) {
                throw new IllegalStateException("no button '" + text + "' on screen");
            }
            button.performClick();
        }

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

        private static void idle(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            do {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            } while (System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }

        private static Object value(String word) {
            if (word.startsWith("'")) {
                return word.substring(1, word.length() - 1);
            }
            if (word.startsWith("[") || word.startsWith("{")) {
                try {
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
            if (json instanceof JSONArray) {
                List<Object> elements = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    elements.add(fre(((JSONArray) json).get(i)));
                }
                return new FREArray(elements);
            }
            if (json instanceof JSONObject) {
                Map<String, Object> properties = new HashMap<>();
                for (String key : ((JSONObject) json).keySet()) {
                    properties.put(key, fre(((JSONObject) json).get(key)));
                }
                return new FREObject(properties);
            }
            return json == JSONObject.NULL ? null : json;
        }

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
