package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hotel list of CentralHotelList: the map with id "1" is the header (step 3), every other map a
 * hotel row, which takes extra for the screens it opens.
 */
public class LazyAdapterCentrlHotel extends RowAdapter {

	public LazyAdapterCentrlHotel(Activity activity, ArrayList<HashMap<String, String>> list, HashMap<String, String> extra) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (HashMap<String, String> map : list) {
			if (map.get("id").equals("1"))
				rows.add(new HeaderRow(inflater, 3, map, activity));
			else
				rows.add(new HotelListRow(inflater, map, activity, extra));
		}
	}
}
