/*
 * Clears the brightness override on the current Unity activity's window so the system brightness
 * applies again. It must run on the UI thread.
 */
package com.alderix.powerutility;

import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

class ApplyDefaultBrightnessRunnable implements Runnable {

	@Override
	public void run() {
		
		Log.i("PowerUtility", "Screen brightness set to default value");
		
		WindowManager.LayoutParams layout = UnityPlayer.currentActivity.getWindow().getAttributes();
		layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		
		// The edited copy takes effect only when it is written back here.
		UnityPlayer.currentActivity.getWindow().setAttributes(layout);
	}
}
