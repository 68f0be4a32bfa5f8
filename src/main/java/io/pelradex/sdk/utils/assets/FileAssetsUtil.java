/*
 * Opens the bundled JSON files that ship in the app's assets folder as default game config, game
 * data, player data and localization data. Each method is a one-line lookup by a fixed asset name
 * through the given Context's AssetManager, so the four files must be packaged under exactly these
 * names at the assets root. The caller receives an open stream and is responsible for closing it.
 * A missing file surfaces as an IOException rather than a null return.
 */
package io.pelradex.sdk.utils.assets;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handles default configuration files
 */
public class FileAssetsUtil {

    // -----------------------------------------------------------------------------------------------------------------
    // DEFAULT CONFIG FILE
    // -----------------------------------------------------------------------------------------------------------------

    public InputStream getGameConfigFileAsset(Context context) throws IOException {
        // Only this name carries an Android suffix; the other three are plain names.
        return context.getAssets().open("defaultGameConfigAndroid.json");
    }

    // -----------------------------------------------------------------------------------------------------------------
    // DEFAULT GAME DATA FILE
    // -----------------------------------------------------------------------------------------------------------------

    public InputStream getGameDataFileAsset(Context context) throws IOException {
        return context.getAssets().open("defaultGameData.json");
    }

    // -----------------------------------------------------------------------------------------------------------------
    // DEFAULT PLAYER DATA FILE
    // -----------------------------------------------------------------------------------------------------------------

    public InputStream getPlayerDataFileAsset(Context context) throws IOException {
        return context.getAssets().open("defaultPlayerData.json");
    }

    // -----------------------------------------------------------------------------------------------------------------
    // DEFAULT LOCALIZATION FILE
    // -----------------------------------------------------------------------------------------------------------------

    public InputStream getLocalizationFileAsset(Context context) throws IOException {
        return context.getAssets().open("defaultLocalizationData.json");
    }
}
