package com.fenmevel.reservations;

import android.app.Application;

import java.util.ArrayList;

/**
 * App-wide state shared across activities. Both flags start at 0.
 */
public class MyApplication extends Application {

	public int ticketONLY_flag = 0 ;
	public int ticketONLY_haveCart_flag = 0 ;
 
	 
	public ArrayList<String> mylist ;

	
}
