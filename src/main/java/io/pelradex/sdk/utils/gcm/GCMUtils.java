/*
 * Reads and writes the push registration token kept in SDK storage under "gcm_id", and checks
 * whether Google Play services can be used on the device.
 */
package io.pelradex.sdk.utils.gcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.utils.logging.LoggingUtil;

/**
 * This class helps storing the gcm token
 */
public class GCMUtils {

    private static String TAG = "GcmUtilsPelradexSDK";
    /**
     * Returns true only for SUCCESS. Any other status, such as missing or outdated services,
     * returns false.
     */
    public static boolean checkPlayServices(Context context) {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        return resultCode == ConnectionResult.SUCCESS;
    }

    public static String getGCMID(Context context){

        // Returns an empty string when no token has been stored yet.
        return PelradexSDK.getInstance(context).getStorageUtil().getString("gcm_id", "");
    }

    /**
     * Stores the registration ID in the SDK storage if it is new or has changed.
     *
     * @param context application's context.
     * @param gcmToken registration ID
     */
    public static void storeGCM(Context context, String gcmToken) {

        // A null default, unlike getGCMID's empty string, tells "nothing stored" apart from any
        // stored value.
        String currentToken = PelradexSDK.getInstance(context).getStorageUtil().getString("gcm_id",null);
        // A null incoming token never overwrites anything, and a token equal to the stored one is
        // not written again.
        if(currentToken == null && gcmToken != null){
            LoggingUtil.d("Stored new token " + gcmToken);
            PelradexSDK.getInstance(context).getStorageUtil().putString("gcm_id", gcmToken);
        } else if(currentToken != null && gcmToken != null && !currentToken.equals(gcmToken)) {
            LoggingUtil.d("Updated with new token " + gcmToken);
            PelradexSDK.getInstance(context).getStorageUtil().putString("gcm_id", gcmToken);
        } else{
            LoggingUtil.d("No token changes needed");
        }
    }

}
