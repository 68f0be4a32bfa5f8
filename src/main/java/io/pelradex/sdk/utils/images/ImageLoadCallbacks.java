/*
 * Delivers image loading outcomes to one listener chosen at construction, or else to Unity. For
 * Unity, the ImageContext is turned into JSON by Gson and parsed back into a JSONObject, so it
 * nests in the payload as an object instead of a quoted string. A failure is reported with the
 * same id, name and message fields used for purchase errors, nested under "error". Serialisation
 * problems and missing Unity classes are logged, and the event is dropped.
 */
package io.pelradex.sdk.utils.images;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import io.pelradex.sdk.models.image.ImageContext;
import io.pelradex.sdk.utils.error.ErrorCodes;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes each image load event to the registered listener if there is one, otherwise to Unity via
 * UnitySendMessage on "PelradexSDK" with the listener method's name as method. The image context
 * reaches Unity as its Gson JSON.
 */
public class ImageLoadCallbacks {
    /**
     * Null routes every event to Unity.
     */
    private OnImageLoadListener imageLoadListener;

    public ImageLoadCallbacks() {
        this.imageLoadListener = null;
    }

    public ImageLoadCallbacks(OnImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public void imageLoadSuccess(String localPath, ImageContext imageContext) {
        if (imageLoadListener != null) {
            imageLoadListener.ImageLoadSuccess(localPath, imageContext);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("localPath", localPath);
                // For a null imageContext, Gson produces the text "null", which JSONObject cannot
                // parse; the JSONException is caught below and the event is dropped after a
                // warning.
                json.put("imageContext", new JSONObject(new Gson().toJson(imageContext)));
                UnityPlayer.UnitySendMessage("PelradexSDK", "ImageLoadSuccess", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the ImageLoadCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void imageLoadFailed(ImageContext imageContext, ErrorCodes error) {
        if (imageLoadListener != null) {
            imageLoadListener.ImageLoadFailed(imageContext, error);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("imageContext", new JSONObject(new Gson().toJson(imageContext)));
                // The error is nested under "error" as {"id","name","message"}, the same shape
                // IAPServerError uses at the top level.
                JSONObject errorJson = new JSONObject();
                errorJson.put("id", error.getId());
                errorJson.put("name", error.getName());
                errorJson.put("message", error.getMessage());
                json.put("error", errorJson);
                UnityPlayer.UnitySendMessage("PelradexSDK", "ImageLoadFailed", json.toString());
            } catch (NoClassDefFoundError | JSONException e) {
                LoggingUtil.w("You need to register the ImageLoadCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }

    public void imagePreLoadingCompleted() {
        if (imageLoadListener != null) {
            imageLoadListener.ImagePreLoadingCompleted();
        } else {
            try {
                // UnitySendMessage needs a message argument, so this event with no data passes an
                // empty string.
                UnityPlayer.UnitySendMessage("PelradexSDK", "ImagePreLoadingCompleted", "");
            } catch (NoClassDefFoundError e) {
                LoggingUtil.w("You need to register the ImageLoadCallbacks in order to receive information or something went wrong with Unity");
            }
        }
    }
}
