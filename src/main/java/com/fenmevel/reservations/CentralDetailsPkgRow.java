/*
 * Renders one hotel package row: the name with two XML entities decoded and drawn in an asset
 * typeface, the night count, the image handed to ImageLoader, and a description that a details
 * link toggles. The public show flag keeps whether the description is open, so a later getView for
 * this row opens it again.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class CentralDetailsPkgRow implements Row {

	/**
	 * 0 means the description is hidden, 1 means it is shown; the details link flips it and
	 * getView reads it.
	 */
	public int show = 0;
	int[] bgColors = { R.color.list_bg_1, R.color.list_bg_2 };

	private final HashMap<String, String> map;
	Activity activity;
	public ImageLoader imageLoader;
	String path = "fonts/IMPACT.TTF";
	Typeface tf;

	private final LayoutInflater inflater;

	public CentralDetailsPkgRow(LayoutInflater inflater,
			HashMap<String, String> map, Activity activity) {
		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		// The typeface is loaded from assets once per row object, not on each getView.
		tf = Typeface.createFromAsset(activity.getAssets(), path);
	}

	private static class ViewHolder {
		final TextView pkgName;
		final TextView pkgNyt;
		final ImageView pkgImg;
		final ImageView pkgSelect;
		final TextView pkgDes;
		final TextView pkgnote;

		private ViewHolder(TextView pkgName, TextView pkgNyt,
				ImageView pkgImg, ImageView pkgSelect, TextView pkgDes, TextView pkgnote) {

			this.pkgName = pkgName;
			this.pkgNyt = pkgNyt;
			this.pkgImg = pkgImg;
			this.pkgSelect = pkgSelect;
			this.pkgDes = pkgDes;
			this.pkgnote = pkgnote;

		}
	}

	@Override
	public View getView(View convertView, int position) {

		final View result;
		final ViewHolder holder;
		int colorPos = position % bgColors.length;

		if (convertView == null) {
			result = (ViewGroup) inflater.inflate(R.layout.hotel_package_listrow_layout,
					null);
			holder = new ViewHolder((TextView) result
					.findViewById(R.id.hotelPkgName), (TextView) result
					.findViewById(R.id.hotelPkgNytCount), (ImageView) result
					.findViewById(R.id.hotelPkgimg), (ImageView) result
					.findViewById(R.id.hotelPkgSelect), (TextView) result
					.findViewById(R.id.hotelPkgDes), (TextView) result
					.findViewById(R.id.show_note));

			result.setTag(holder);
		} else {
			result = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset first because a recycled view may carry another row's open
		// description.
		holder.pkgDes.setVisibility(View.GONE);
		holder.pkgnote.setVisibility(View.VISIBLE);
		
		if (show == 1) {
			holder.pkgDes.setVisibility(View.VISIBLE);
			holder.pkgDes.setText(map.get("pkgDes"));
		}
		// Only &amp; and &apos; are decoded, &amp; first; for example "Sea &amp;apos; Sun" becomes
		// "Sea &apos; Sun" and then "Sea ' Sun".
		String name = map.get("pkgName").replaceAll("&amp;", "&");
		name = name.replaceAll("&apos;", "'");
		holder.pkgName.setText(name);
		holder.pkgName.setTypeface(tf);
		holder.pkgNyt.setText(map.get("nyts"));
		imageLoader.DisplayImage(map.get("pkgImg"), holder.pkgImg);
		holder.pkgImg.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// The select icon is always hidden in this row.
		holder.pkgSelect.setVisibility(View.GONE);

		// The listener captures this holder and flips both the description's visibility and the
		// link text along with show.
		holder.pkgnote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(show==0)
				{
					holder.pkgDes.setVisibility(View.VISIBLE);
					holder.pkgDes.setText(map.get("pkgDes"));
					holder.pkgnote.setText("Hide Details<<");
					show = 1;
				}
				else	
				{
					holder.pkgDes.setVisibility(View.GONE);
					holder.pkgnote.setText("Show Details>>");
					show = 0;
				}
			}
		});
		// The background is always the first list colour.
		result.setBackgroundResource(bgColors[0]);
		return result;
	}

	@Override
	public int getViewType() {		
		
		return RowType.HOTEL_ROW.ordinal();
	}
}
