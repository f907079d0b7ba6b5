// Stand-in for Unity's UnityPlayer, which a Unity build supplies: it only logs each message
// under the tag "Unity" instead of delivering it to a game object.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.d("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
