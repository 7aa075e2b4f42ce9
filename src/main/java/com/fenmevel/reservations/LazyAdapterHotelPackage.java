package com.fenmevel.reservations;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of HotelPackageListing, built once from its list: the header (id "1"), the hotel (id "2"),
 * the packages heading (id "3") and one row per package (id "4"). The package rows read the search
 * values from extra and keep their expanded state in AMstate, by list position.
 */
public class LazyAdapterHotelPackage extends RowAdapter {

	public static HashMap<String, String> extra;
	public static int[] AMstate;

	public LazyAdapterHotelPackage(Activity activity, ArrayList<HashMap<String, String>> list, HashMap<String, String> extra) {
		LazyAdapterHotelPackage.extra = extra;
		AMstate = new int[list.size()];
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		for (HashMap<String, String> map : list) {
			if (map.get("id").equals("1"))
				rows.add(new HeaderRow(inflater, 2, map, activity));
			else if (map.get("id").equals("2"))
				rows.add(new RoomListHotelRow(inflater, map, activity));
			else if (map.get("id").equals("3")) {
				map.put("text", "Packages");
				rows.add(new CentralDetailsTxtRow(inflater, map, activity));
			} else
				rows.add(new HotelPackageListRow(inflater, map, activity));
		}
	}
}
