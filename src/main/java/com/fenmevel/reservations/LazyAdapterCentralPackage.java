package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The package list of CentralPackageList: the map with id "1" is the header (step 1), every other
 * map a package row. AMstate holds each position's description state (0 collapsed, 1 expanded).
 */
public class LazyAdapterCentralPackage extends RowAdapter {

	public static int[] AMstate;

	public LazyAdapterCentralPackage(Activity activity, ArrayList<HashMap<String, String>> list, HashMap<String, String> extra) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AMstate = new int[list.size()];
		for (HashMap<String, String> map : list) {
			if (map.get("id").equals("1"))
				rows.add(new HeaderRow(inflater, 1, map, activity));
			else
				rows.add(new CentralPackageRow(inflater, map, activity));
		}
	}
}
