// Stand-in for the Unity engine (host): the activity a Unity game runs in. The engine's player
// view is not rebuilt; this is a plain Activity that the SDK's Unity activities extend.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
