/*
 * Lifecycle and activity-result hooks that ConnectionManager implements and registers with its
 * container. It uses them to reconnect on restart, disconnect on stop and report dismissed Play
 * Games screens.
 */
package io.pelradex.sdk.extensions.gpg.gpg29;

import android.content.res.Configuration;

public interface AndroidActivityInterface
{
    void onDestroyed();
    void onStarted();
    void onRestarted();
    void onResumed();
    void onPaused();
    void onStopped();

    public void onActivityResult(int requestCode, int resultCode);

    void logScreenOrientation(Configuration config);
}
