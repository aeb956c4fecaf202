/*
 * On creation, finds the APK path of an installed app by a fixed package name and reads its
 * version code and name from that file. It prints them to standard output, or prints a marker if
 * the package is not installed.
 */
package com.alderix.versioncodechecker;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		PackageManager manager = this.getPackageManager();
	    PackageInfo info;
	    
		try {
			// The package info is read from the APK file at the app's source path, not from the
			// installed package record.
			info = manager.getPackageArchiveInfo(manager.getApplicationInfo("com.thunderbull_entertainment.fastcarrace", 0).publicSourceDir, 0);
			System.out.println("[VERSION_CHECK] VersionCode : " + info.versionCode +", VersionName : " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		    System.out.println("[VERSION_CHECK] kupa " );
		}		
	}

}
