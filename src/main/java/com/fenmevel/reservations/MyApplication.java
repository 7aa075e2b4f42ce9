package com.fenmevel.reservations;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * App-wide state shared across activities. Both flags start at 0.
 */
public class MyApplication extends Application {

	public int ticketONLY_flag = 0 ;
	public int ticketONLY_haveCart_flag = 0 ;
 
	 
	public ArrayList<HashMap<String, String>> mylist ;

	@Override
	public void onCreate() {
		super.onCreate();
		// The booking server's base address is a setting: stored once, read by every screen.
		SharedPreferences pref = getSharedPreferences("URL", MODE_PRIVATE);
		if (!pref.contains("dns"))
			pref.edit().putString("dns", getString(R.string.dns)).commit();
	}
}
