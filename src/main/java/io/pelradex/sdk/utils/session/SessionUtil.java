package io.pelradex.sdk.utils.session;

import android.content.Context;

import io.pelradex.sdk.utils.storage.StorageUtil;

import java.util.UUID;

/**
 * Keeps the session that every event reports in its default parameters. Each event extends the
 * current session; the first event of the process starts one, and so does an event after more
 * than SESSION_TIMEOUT without any (the player had left the game). The total time open adds up,
 * across sessions and app starts, the time between events of the same session. Times are reported
 * in seconds.
 */
public class SessionUtil {
    /**
     * 15 minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private static final long SESSION_TIMEOUT = 15 * 60 * 1000L;
    private static final String TOTAL_TIME_OPEN_KEY = "totalTimeOpen";

    private static String sessionId;
    private static long sessionStart;
    private static long lastEventTime;

    /**
     * The id of the current session, a random UUID.
     */
    public static synchronized String getSessionId(Context context) {
        updateSession(context);
        return sessionId;
    }

    /**
     * Seconds from the start of the current session to its latest event; 0 before the first one.
     */
    public static synchronized long getSessionDuration() {
        // This does not call updateSession, so reading it never extends or starts a session. It
        // returns 0 before the first event because both fields start at 0.
        return (lastEventTime - sessionStart) / 1000;
    }

    /**
     * Seconds the game has been open in all sessions so far.
     */
    public static synchronized long getTotalTimeOpen(Context context) {
        updateSession(context);
        // The total is stored in milliseconds. Integer division drops the remainder, so 1999 ms
        // reads as 1 second.
        return new StorageUtil(context).getLong(TOTAL_TIME_OPEN_KEY, 0) / 1000;
    }

    private static void updateSession(Context context) {
        long now = System.currentTimeMillis();

        // A gap of exactly SESSION_TIMEOUT still continues the session. Only a longer gap starts a
        // new one, and that gap is not added to the total.
        if (sessionId == null || now - lastEventTime > SESSION_TIMEOUT) {
            sessionId = UUID.randomUUID().toString();
            sessionStart = now;
        } else {
            StorageUtil storageUtil = new StorageUtil(context);
            // Only gaps within a session count: two events 5 minutes apart add 300000 ms.
            storageUtil.putLong(TOTAL_TIME_OPEN_KEY, storageUtil.getLong(TOTAL_TIME_OPEN_KEY, 0) + now - lastEventTime);
        }

        lastEventTime = now;
    }
}
