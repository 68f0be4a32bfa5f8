/*
 * Event for asset bundle requests whose network-error handling reports to the SDK's asset bundle
 * callbacks, at most once per event.
 */
package io.pelradex.sdk.events.internal;

import android.content.Context;

import io.pelradex.sdk.PelradexSDK;
import io.pelradex.sdk.assetbundles.AssetBundlesManager;
import io.pelradex.sdk.events.Event;
import io.pelradex.sdk.utils.device.NetworkUtil;

public class AssetBundlesEvent extends Event {
    public static final String RequestAssetBundles = "requestAssetBundles";



    public AssetBundlesEvent(Context context){
        super(context);

    }
    @Override
    public void handleNetworkError(Context context) {
        if(isNetworkErrorHandled()){
            return;
        }
        // Stored bundles are offered only when the device is offline and the manager holds some;
        // being online, or having none stored, both report not available.
        if(!NetworkUtil.isInternetAvailable(context) && !AssetBundlesManager.getInstance(context).getAssetBundles().isEmpty()){
            // Offline with stored asset bundles: hand the locally stored ones to the callback
            PelradexSDK.getInstance(context).getAssetBundlesCallbacks().assetBundlesAvailable(PelradexSDK.getInstance(context).getAssetBundles());
        }else{
            PelradexSDK.getInstance(context).getAssetBundlesCallbacks().assetBundlesNotAvailable();
        }
        // Marks the event so any repeat call returns at the first check.
        setNetworkErrorHandled(true);
    }

    public void setRequestAssetBundles(){
        setName(RequestAssetBundles);
    }
}
