/*
 * Turns a raw response into a typed event holding a list of asset bundles, then hands that list
 * on. The constructor converts each entry of the "assetBundles" array with Gson and copies name,
 * type, action, message and the raw data from the source event. processData later passes the list
 * to the asset bundle manager, but only for the "request" action.
 */
package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.assetbundles.AssetBundlesManager;
import io.pelradex.sdk.models.assetbundles.AssetBundle;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class AssetBundlesResponseEvent extends ResponseEvent {
    /**
     * Stays null when the action is not "request" or the data has no "assetBundles" key, so the
     * manager can receive null as well as an empty list.
     */
    private ArrayList<AssetBundle> assetBundles = null;

    /**
     * Basic constructor
     *
     * @param responseEvent a ResponseEvent object containing all the information about this  event
     */
    AssetBundlesResponseEvent(ResponseEvent responseEvent) {
        LoggingUtil.d("Received Asset Bundles Data: " + responseEvent.toJSONString(false));

        try {
            Gson gson = new Gson();

            //Parsing the asset bundles if the action is request
            if (responseEvent.getAction().equals("request")) {
                if (responseEvent.responseData.has("assetBundles")) {
                    assetBundles = new ArrayList<>();
                    JSONArray assetBundlesArray = responseEvent.responseData.getJSONArray("assetBundles");

                    for (int i = 0; i < assetBundlesArray.length(); i++) {
                        AssetBundle assetBundleObj = gson.fromJson(assetBundlesArray.getJSONObject(i).toString(), AssetBundle.class);
                        assetBundles.add(assetBundleObj);
                    }
                }
            }

            // Reached only when parsing succeeded; if any step above throws, the catch prints the
            // trace and these fields stay unset.
            this.setName(responseEvent.getName());
            this.setType(responseEvent.getType());
            this.setAction(responseEvent.getAction());
            this.setMessage(responseEvent.getMessage());
            this.responseData = responseEvent.responseData;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<AssetBundle> getAssetBundles() {
        return assetBundles;
    }

    @Override
    public void processData(Context ctx) {
        LoggingUtil.d("Processing data for AssetBundlesResponseEvent");
        String action = this.getAction().toLowerCase().trim();

        if (action.equals("request")) {
            AssetBundlesManager.getInstance(ctx).processAssetBundles(assetBundles);
        }
    }
}
