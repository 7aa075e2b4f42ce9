package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The hotel search list of SearchResultHotel: the map with id "1" is the header (step 1), every
 * other map a hotel row. The rows are built once, in the order of the list, so a position is the
 * same in both; the header can't be tapped.
 */
public class LazyAdapter extends RowAdapter {

	public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> list, HashMap<String, String> extra) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (HashMap<String, String> map : list) {
			if (map.get("id").equals("1"))
				rows.add(new HeaderRow(inflater, 1, map, activity));
			else
				rows.add(new HotelListRow(inflater, map, activity, extra));
		}
	}
}
