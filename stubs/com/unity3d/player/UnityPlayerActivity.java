// Stand-in for Unity's UnityPlayerActivity, which a Unity build supplies; it is empty here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
