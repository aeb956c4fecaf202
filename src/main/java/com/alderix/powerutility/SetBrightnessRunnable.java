/*
 * Holds a brightness percentage and, when run, posts an ApplyBrightnessRunnable with it through a
 * Handler on the current thread's looper.
 */
package com.alderix.powerutility;

import android.os.Handler;

class SetBrightnessRunnable implements Runnable {
	
	private final int screenBrightness; 

    SetBrightnessRunnable(int brightness) {
      this.screenBrightness = brightness;
    }
    
	@Override
	public void run() {
		
		Handler handler = new Handler();
        handler.postDelayed( new ApplyBrightnessRunnable(screenBrightness), 0);
	}
}
