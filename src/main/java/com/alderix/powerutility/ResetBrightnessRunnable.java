/*
 * When run, posts ApplyDefaultBrightnessRunnable with zero delay on a Handler for the running
 * thread's looper, so the reset happens on a later loop pass.
 */
package com.alderix.powerutility;

import android.os.Handler;

class ResetBrightnessRunnable implements Runnable {

	@Override
	public void run() {
		
		Handler handler = new Handler();
        handler.postDelayed( new ApplyDefaultBrightnessRunnable(), 0);
	}
}
