// Stand-in for the Adobe AIR runtime (host): the AIR launcher activity. It hands its lifecycle
// and results to AndroidActivityWrapper, whose listeners are the loaded extensions.
package air.com.adobe.appentry;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;

public class AppEntry extends Activity {
    private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapper.setActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        wrapper.onStateChanged(ActivityState.STARTED);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        wrapper.onStateChanged(ActivityState.RESTARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wrapper.onStateChanged(ActivityState.RESUMED);
    }

    @Override
    protected void onPause() {
        wrapper.onStateChanged(ActivityState.PAUSED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        wrapper.onStateChanged(ActivityState.STOPPED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        wrapper.onStateChanged(ActivityState.DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        wrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wrapper.onActivityResult(requestCode, resultCode, data);
    }
}
