// Stand-in for the prime31 Unity plugin's activity (host): a plain Unity player activity.
package com.prime31;

import com.unity3d.player.UnityPlayerActivity;

public class UnityPlayerNativeActivity extends UnityPlayerActivity {
}
