// Stand-in for the Unity engine (host): the player that carries messages from Java to the game's
// C# objects. Nothing receives them here; each message is printed and recorded, so a run or a test
// sees what the SDK sent.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent so far, oldest first, as {object, method, message}. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("  unity " + object + "." + method + " " + message);
        sent.add(new String[]{object, method, message});
    }
}
