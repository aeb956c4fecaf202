package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Unity engine's game activity, which is not rebuilt here: like the engine's, it
 * makes itself UnityPlayer.currentActivity when created.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's, this starts no player view or engine.
        UnityPlayer.currentActivity = this;
    }
}
