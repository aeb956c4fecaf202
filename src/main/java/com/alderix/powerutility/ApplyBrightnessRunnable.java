/*
 * Turns a 0–100 percentage into the window brightness fraction and applies it to the current Unity
 * activity's window, so it must run on the UI thread. Negative input clears the override and input
 * above 100 forces full brightness.
 */
package com.alderix.powerutility;

import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

class ApplyBrightnessRunnable implements Runnable {
	
	private final int screenBrightness; 

    ApplyBrightnessRunnable(int brightness) {
      this.screenBrightness = brightness;
    }
    
	@Override
	public void run() {
		
		// For example, 75 becomes 0.75 and -5 becomes -0.05.
		float brightness = ((float)screenBrightness / 100);
		
		WindowManager.LayoutParams layout = UnityPlayer.currentActivity.getWindow().getAttributes();
		
		// The check on the fraction catches any negative input, and the check on the raw value
		// catches, for example, 150, which would otherwise become 1.5.
		if(brightness < 0){
			brightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else if(screenBrightness > 100){
			brightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		}
		// Apply brightness
		layout.screenBrightness = brightness;
		
		Log.i("PowerUtility", "Screen brightness set to: " + (int)(brightness * 100) + "%");
		
		UnityPlayer.currentActivity.getWindow().setAttributes(layout);
	}
}
