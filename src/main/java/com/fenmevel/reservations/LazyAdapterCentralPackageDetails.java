package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The package details list of CentralPackageDetails: header (step 2), package, captions, the
 * inclusive ("3") and optional ("4") tickets and the Next row. extra holds the search and package
 * values the Next row sends; InclusiveTicketsState has one entry per inclusive ticket, in list
 * order, 0 until that ticket is added to the cart.
 */
public class LazyAdapterCentralPackageDetails extends RowAdapter {

	public static HashMap<String, String> extra;
	public static int[] InclusiveTicketsState;

	public LazyAdapterCentralPackageDetails(Activity activity, ArrayList<HashMap<String, String>> list, HashMap<String, String> extra) {
		LazyAdapterCentralPackageDetails.extra = extra;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int inclusive = 0;
		for (HashMap<String, String> map : list) {
			String id = map.get("id");
			if (id.equals("1"))
				rows.add(new HeaderRow(inflater, 2, map, activity));
			else if (id.equals("2"))
				rows.add(new CentralDetailsPkgRow(inflater, map, activity));
			else if (id.equals("3"))
				rows.add(new CentralDetailsTicketRow(inflater, map, activity, inclusive++));
			else if (id.equals("4"))
				rows.add(new CentralDetailsTicketRow(inflater, map, activity, -1));
			else if (id.equals("10"))
				rows.add(new CentralDetailsNextstep(inflater, map, activity));
			else
				rows.add(new CentralDetailsTxtRow(inflater, map, activity));
		}
		InclusiveTicketsState = new int[inclusive];
	}
}
