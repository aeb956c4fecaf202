/*
 * A test activity that, three seconds after creation, dims its own window to the darkest override.
 * Three seconds later it restores the saved brightness, then logs and toasts the power-save state
 * and logs the battery level.
 */
package com.alderix.powerutility;

import android.app.Activity;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

public class MainActivity extends Activity {

	/**
	 * Written by the dim step and read by the restore step; both steps run on the main thread, so
	 * they share the value without locking.
	 */
	float originalBrightness;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// Screen dim test
		final Handler h0 = new Handler();
		// A Handler built in onCreate is bound to the main looper, so the delayed work may change
		// window attributes.
		h0.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		        Log.i("PowerUtility", "Screen dim start");

		        WindowManager.LayoutParams params = getWindow().getAttributes();
				// If the window has no override, this saves BRIGHTNESS_OVERRIDE_NONE, so the
				// restore step removes the override again.
				originalBrightness = params.screenBrightness;
				// The darkest window override; BRIGHTNESS_OVERRIDE_FULL would be full brightness.
				params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
				getWindow().setAttributes(params);
				
				final Handler h1 = new Handler();
				// The restore step is scheduled from inside the dim step, so it fires about six
				// seconds after onCreate.
				h1.postDelayed(new Runnable() {
				    @Override
				    public void run() {
				        Log.i("PowerUtility", "Screen dim end");
				        
				    	WindowManager.LayoutParams undoParams = getWindow().getAttributes();
						undoParams.screenBrightness = originalBrightness;
						getWindow().setAttributes(undoParams);
				        
				        // Both checks run only after the restore, so the screen is back to its
				        // saved level before any toast appears.
				        isPowerSaveMode();
				        getBatteryPercentage();
				    }
				}, 3000);
		    }
		}, 3000);
		
		
	}
	
	
	/**
	 * Reports the state only through a log and a toast when power saving is on. On API levels
	 * below 21 it does nothing.
	 */
	void isPowerSaveMode() {
		PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	        if(powerManager.isPowerSaveMode()) {
	            Log.i("PowerUtility", "Device is in power save mode!");
	            
	            Toast.makeText(getApplicationContext(), "Device is in power save mode!", Toast.LENGTH_LONG).show();
	        }
	    }
	}
	
	
	/**
	 * Logs the charge percentage without returning it.
	 */
	void getBatteryPercentage() {
	    // Stays -1 on devices below Lollipop, which have no battery service to ask.
	    int batLevel = -1;
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	        BatteryManager bm = (BatteryManager)getSystemService(BATTERY_SERVICE);
	        batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
	    }
	    
	    Log.i("PowerUtility", "Battery level: " + batLevel + "%");
	}
}
