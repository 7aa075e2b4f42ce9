package com.fenmevel.reservations;

import android.app.Activity;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the microsite's Rooms tab (type 1, one MicrositeRoomRow per room) and Specials tab
 * (type 2, one MicrositeSpecialRow per package), built once from the list.
 */
public class LazyAdapterMicroSiteRoom extends RowAdapter {

	public LazyAdapterMicroSiteRoom(Activity activity, ArrayList<HashMap<String, String>> list, int type) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		for (HashMap<String, String> map : list) {
			if (type == 1)
				rows.add(new MicrositeRoomRow(inflater, map, activity));
			else
				rows.add(new MicrositeSpecialRow(inflater, map, activity));
		}
	}
}
