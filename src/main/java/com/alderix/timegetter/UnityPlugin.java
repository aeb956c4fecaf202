/*
 * Static time readers for Unity: wall-clock epoch milliseconds by two routes, the calling thread's
 * CPU time, and milliseconds since boot excluding deep sleep.
 */
package com.alderix.timegetter;

import android.os.SystemClock;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class UnityPlugin extends UnityPlayerActivity {
	
	
	public static long getTime()
	{
		return Calendar.getInstance().getTime().getTime();
	}
	
	
	public static long currentTimeMillis()
	{
		return System.currentTimeMillis();
	}
	
	
	public static long currentThreadTimeMillis()
	{
		return SystemClock.currentThreadTimeMillis();
	}
	
	
	public static long uptimeMillis()
	{
		return SystemClock.uptimeMillis();
	}
}
