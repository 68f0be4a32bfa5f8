package io.pelradex.sdk.utils.userid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import io.pelradex.sdk.utils.storage.StorageUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The two ids the SDK sends with every event: the Pelradex user id, which follows the player (it
 * is replaced on login and logout), and the device id, which never changes once made.
 */
public class UserIDGenerator {
    private static final String USER_ID_KEY = "pelradexUid";
    private static final String DEVICE_ID_KEY = "pelradexDeviceId";

    /**
     * The stored user id; the first call makes a random UUID and stores it.
     */
    public static synchronized String getPelradexUserId(Context context) {
        StorageUtil storageUtil = new StorageUtil(context);
        // A missing id reads as null, because putString with null removes the key.
        String uid = storageUtil.getString(USER_ID_KEY, null);

        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // Because the method is synchronized, two concurrent first calls cannot store
            // different ids.
            storageUtil.putString(USER_ID_KEY, uid);
        }

        return uid;
    }

    /**
     * The stored device id. The first call derives it from the Android id, so the same device gets
     * the same id again after a reinstall, or makes a random UUID when there is no Android id.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getUniqueDeviceId(Context context) {
        StorageUtil storageUtil = new StorageUtil(context);
        String deviceId = storageUtil.getString(DEVICE_ID_KEY, null);

        if (deviceId == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // An empty Android id is treated like a missing one and gets a random UUID.
            if (androidId != null && !androidId.isEmpty()) {
                // nameUUIDFromBytes builds a name-based (MD5) UUID, so the same Android id always
                // yields the same device id.
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            } else {
                deviceId = UUID.randomUUID().toString();
            }
            storageUtil.putString(DEVICE_ID_KEY, deviceId);
        }

        return deviceId;
    }

    /**
     * Replaces the user id with the given one (a new id made on logout, or the one the server
     * holds for the logged-in player). Null drops it, so the next read makes a new one.
     */
    public static synchronized void manualUUIDGeneration(Context context, String uid) {
        // All instances share one preferences file, so the next getPelradexUserId returns this
        // value, or a new one if uid is null.
        new StorageUtil(context).putString(USER_ID_KEY, uid);
    }
}
