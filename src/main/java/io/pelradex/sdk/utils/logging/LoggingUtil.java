/*
 * Sends messages to Android's Log under one shared tag at six levels. INFO and VERBOSE are dropped
 * unless fullLogging is set. Helpers run logcat as a process to clear or read the buffer, and
 * printStackTrace writes the current call stack at debug level.
 */
package io.pelradex.sdk.utils.logging;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * An utility class for logging
 */
public class LoggingUtil {
    public static String TAG = "PelradexSDK";
    /**
     * While false, i and vi calls produce nothing; d, w, a and e are always written.
     */
    public static boolean fullLogging = false;

    enum enumLogLevel {
        DEBUG,
        ASSERT,
        ERROR,
        WARN,
        INFO,
        VERBOSE
    }

    /**
     * The level filter runs before dispatch. ASSERT falls through to the WARN case, so a() writes
     * with Log.w.
     */
    private static void Log(String message, enumLogLevel logLevel) {
        if (!fullLogging && (logLevel == enumLogLevel.INFO || logLevel == enumLogLevel.VERBOSE))
            return;
        switch (logLevel) {
            case DEBUG:
                Log.d(TAG, message);
                break;
            case ASSERT:
            case WARN:
                Log.w(TAG, message);
                break;
            case ERROR:
                Log.e(TAG, message);
                break;
            case INFO:
                Log.i(TAG, message);
                break;
            case VERBOSE:
                Log.v(TAG, message);
                break;
        }
    }

    public static void a(String message) {
        Log(message, enumLogLevel.ASSERT);
    }

    /**
     * Deletes all the entries in logcat.
     */
    public static void clearLog() {
        try {
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void d(String message) {
        Log(message, enumLogLevel.DEBUG);
    }

    public static void e(String message) {
        Log(message, enumLogLevel.ERROR);
    }

    public static String getLog() {
        Process process = null;
        try {
            // The -d flag makes logcat dump its buffer and exit, so the read loop below reaches
            // end of stream.
            process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String streamLine = null;
            // readLine strips line terminators and nothing is added between lines, so the returned
            // text has all entries run together.
            while ((streamLine = bufferedReader.readLine()) != null)
                sb.append(streamLine);
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // Reached only when exec or reading throws IOException; the process, if started, is
        // destroyed in finally either way.
        return null;
    }

    public static void i(String message) {
        Log(message, enumLogLevel.INFO);
    }

    public static void printStackTrace(String message) {
        StringBuilder sb = new StringBuilder();
        sb.append("Printing stack trace, message: ");
        sb.append(message);
        sb.append(".\r\nStack trace: ");
        // The array starts with the frames of getStackTrace and this method itself, before the
        // caller's frames.
        for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
            sb.append("\r\n");
            sb.append(stackTraceElement.toString());
        }
        d(sb.toString());
    }

    public static void vi(String message) {
        Log(message, enumLogLevel.VERBOSE);
    }

    public static void w(String message) {
        Log(message, enumLogLevel.WARN);
    }

}
