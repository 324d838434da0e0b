// Stand-in for the Unity engine's player: each message meant for the game's scripts is written to
// the log under the tag "Unity", which is where a run or a test sees what Unity got.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String object, String method, String text) {
		Log.i("Unity", object + " " + method + " " + text);
	}
}
