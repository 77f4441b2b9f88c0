package com.dormefen.aok.uc;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's generated native activity (the engine is not rebuilt): a plain
 * Activity.
 */
public class UnityPlayerNativeActivity extends Activity {
}
