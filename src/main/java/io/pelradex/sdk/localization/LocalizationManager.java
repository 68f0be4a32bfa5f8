package io.pelradex.sdk.localization;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.events.EventActionListener;
import io.pelradex.sdk.events.response.ResponseEvent;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the texts of one locale, as {"locale": "en", "isDefaultLocale": false, "translations":
 * {key: text}}. The backend sends this as the data of its answer to "requestLocalization"; it is
 * stored under "localizationData", and the bundled defaultLocalizationData.json, of the same
 * shape, is the fallback until something is stored.
 */
public class LocalizationManager {
    private static final String STORAGE_KEY = "localizationData";

    private static final Object lock = new Object();
    private static volatile LocalizationManager mInstance = null;
    /**
     * Only the context passed to the first getInstance call is kept.
     */
    private Context context;
    /**
     * Parsed texts held in memory; filled lazily and replaced by every answer that has
     * translations.
     */
    private JSONObject localization;

    private LocalizationManager(Context context) {
        this.context = context;
    }

    public static LocalizationManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new LocalizationManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Asks the backend for the texts of a locale (the device language when null). Without reload,
     * texts already held for that locale are reported at once and nothing is requested.
     */
    public void requestLocalization(String locale, boolean reload) {
        if (locale == null) {
            // The language part only, e.g. "en" for English (United States).
            locale = Locale.getDefault().getLanguage();
        }

        JSONObject held = getLocalizationData();
        // The held locale may come from the bundled file; reload always forces a request.
        if (!reload && held != null && locale.equals(held.optString("locale"))) {
            PelradexSDK.getInstance(context).getLocalizationCallbacks().localizationAvailable(locale, held.optBoolean("isDefaultLocale"));
            return;
        }

        LocalizationEvent event = new LocalizationEvent(context);
        event.setName("requestLocalization");
        event.addCustomData("locale", locale);

        // A network failure bypasses this listener and goes to
        // LocalizationEvent.handleNetworkError.
        PelradexSDK.getInstance(context).trackEvent(event, new EventActionListener() {
            @Override
            public void onResponse(ResponseEvent response) {
                processLocalizationResponse(response.responseData);
            }
        });
    }

    /**
     * Keeps and stores an answer that carries translations; any other answer means the locale is
     * not available.
     */
    void processLocalizationResponse(JSONObject data) {
        // Such an answer replaces and stores nothing, so the held texts stay in use.
        if (data == null || data.optJSONObject("translations") == null) {
            PelradexSDK.getInstance(context).getLocalizationCallbacks().localizationNotAvailable();
            return;
        }

        // Memory and storage change together, so the texts survive a restart.
        localization = data;
        PelradexSDK.getInstance(context).getStorageUtil().putString(STORAGE_KEY, data.toString());
        PelradexSDK.getInstance(context).getLocalizationCallbacks().localizationAvailable(data.optString("locale"), data.optBoolean("isDefaultLocale"));
    }

    /**
     * The request did not reach the backend: the texts held (stored or bundled) are reported, or an
     * error when there are none.
     */
    void processNetworkError() {
        JSONObject held = getLocalizationData();
        if (held != null) {
            PelradexSDK.getInstance(context).getLocalizationCallbacks().localizationAvailable(held.optString("locale"), held.optBoolean("isDefaultLocale"));
        } else {
            PelradexSDK.getInstance(context).getLocalizationCallbacks().localizationError(ErrorCodes.LocalizationError);
        }
    }

    /**
     * Returns the text of a key, or defaultValue when no text is held for it; a missing key is
     * reported to the backend as "localizationKeyNotFound".
     */
    public String getLocalization(String key, String defaultValue) {
        JSONObject held = getLocalizationData();
        JSONObject translations = held != null ? held.optJSONObject("translations") : null;

        // A null key, or no texts held at all, counts as a missing key.
        if (translations == null || key == null || !translations.has(key)) {
            Event event = new Event(context);
            event.setName("localizationKeyNotFound");
            event.addCustomData("key", key);
            // locale is null when nothing is held.
            event.addCustomData("locale", held != null ? held.optString("locale") : null);
            PelradexSDK.getInstance(context).trackEvent(event, null);

            return defaultValue;
        }

        // A value that is not a string comes back as its text form.
        return translations.optString(key);
    }

    /**
     * Replaces "{0}", "{1}", ... in the text with the arguments in order.
     */
    public String getLocalization(String key, String defaultValue, String[] args) {
        String text = getLocalization(key, defaultValue);

        if (text != null && args != null) {
            for (int i = 0; i < args.length; i++) {
                // Replaces every occurrence; a null argument becomes "null". Example: "{0} of {1}"
                // with ["3", "5"] gives "3 of 5".
                text = text.replace("{" + i + "}", String.valueOf(args[i]));
            }
        }
        return text;
    }

    /**
     * Replaces "{name}" in the text with the value of name, for every entry.
     */
    public String getLocalization(String key, String defaultValue, HashMap<String, String> args) {
        String text = getLocalization(key, defaultValue);

        if (text != null && args != null) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                // Example: "Hi {name}" with name = "player" gives "Hi player".
                text = text.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
        }
        return text;
    }

    /**
     * Lookup order is memory, then storage, then the bundled asset; null when none has texts.
     */
    private JSONObject getLocalizationData() {
        // Storage and the asset are read only while nothing is in memory.
        if (localization != null) {
            return localization;
        }

        try {
            String stored = PelradexSDK.getInstance(context).getStorageUtil().getString(STORAGE_KEY, null);
            if (stored != null) {
                // Stored data wins; the asset is read only when nothing was ever stored.
                localization = new JSONObject(stored);
            } else {
                InputStream is = PelradexSDK.getFileAssetsUtil().getLocalizationFileAsset(context);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                // The asset is decoded as UTF-8.
                localization = new JSONObject(new String(buffer, "UTF-8"));
            }
        } catch (IOException | JSONException e) {
            // A failure leaves localization null, so the next call tries again.
            LoggingUtil.d("No localization held: " + e.getMessage());
        }

        return localization;
    }

    /**
     * The request event; when it cannot be sent, the texts held are used instead.
     */
    static class LocalizationEvent extends Event {

        LocalizationEvent(Context context) {
            super(context);
        }

        @Override
        public void handleNetworkError(Context context) {
            // The same event's failure is reported only once.
            if (isNetworkErrorHandled()) {
                return;
            }
            // Goes through getInstance because this static nested class holds no manager.
            LocalizationManager.getInstance(context).processNetworkError();
            setNetworkErrorHandled(true);
        }
    }
}
