// Stand-in for the Android Native Unity plugin's activity (host): a plain Unity player activity.
package com.androidnative;

import com.unity3d.player.UnityPlayerActivity;

public class AndroidNativeBridge extends UnityPlayerActivity {
}
