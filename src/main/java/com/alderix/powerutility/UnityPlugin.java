/*
 * Static methods called from Unity that read and change screen brightness and query power and
 * battery state through UnityPlayer.currentActivity. Changes go to the UI thread as Set or Reset
 * runnables, which then post Apply runnables. Reads run on the caller's thread.
 */
package com.alderix.powerutility;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityPlugin extends UnityPlayerActivity {
	
	public static void setBrightness(int brightness)
	{
		// Window attributes may only be changed on the UI thread, so the work is handed over
		// there.
		UnityPlayer.currentActivity.runOnUiThread(new SetBrightnessRunnable(brightness));
	}
	
	
	public static int getBrightness()
	{
		// The window value is a 0–1 fraction, or -1 with no override. So 0.5 returns 50, and with
		// no override this returns -100.
		float brightness = UnityPlayer.currentActivity.getWindow().getAttributes().screenBrightness * 100;
		Log.i("PowerUtility", "Current screen brightness: " + (int)brightness);
	    
	    return (int)brightness;
	}
	
	
	public static int getSystemBrightness()
	{
	    int brightness;
	    
	    try
	    {
	        brightness = android.provider.Settings.System.getInt(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
	    }
	    catch (Settings.SettingNotFoundException e)
	    {
	        // -1 means the setting could not be read.
	        return -1;
	    }
	    
	    // The setting is read on a 0–255 scale. For example, 128 gives 128/255*100 = 50.2, which
	    // truncates to 50.
	    return (int)((float)brightness / 255 * 100);
	}
	
	
	public static void resetBrightness()
	{
		UnityPlayer.currentActivity.runOnUiThread(new ResetBrightnessRunnable());
	}
	
	
	/**
	 * Returns false on API levels below 21 as well as when power saving is off.
	 */
	public static boolean isPowerSaveMode()
	{
		PowerManager powerManager = (PowerManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	        if(powerManager.isPowerSaveMode()) {
	        	Log.i("PowerUtility", "Device is in power save mode");
	            return true;
	        }
	    }
	    
	    return false;
	}
	
	
	/**
	 * Returns -1 on API levels below 21, where the capacity property is not queried.
	 */
	public static int getBatteryPercentage()
	{
		int batLevel = -1;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			
		    BatteryManager bm = (BatteryManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(BATTERY_SERVICE);
		    batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		}
		
	    Log.i("PowerUtility", "Battery level: " + batLevel + "%");
	    
	    return batLevel;
	}
}
