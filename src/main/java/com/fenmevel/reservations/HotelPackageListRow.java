/*
 * Builds one list row for a hotel package from a map of strings and reuses recycled views through
 * a ViewHolder stored in the view's tag. Each row's expanded or collapsed description state lives
 * in LazyAdapterHotelPackage.AMstate, indexed by position, so it survives recycling. The select
 * button starts HotelPackageRoomListing with this package's code and the search values kept in
 * LazyAdapterHotelPackage.extra.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class HotelPackageListRow implements Row {
	
	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {

		final TextView pkgName, pkgNyt, pkgDes, shownote;
		final ImageView pkgImg, pkgSelect;
		final LinearLayout desLin;
		

		private ViewHolder(final TextView pkgName, final TextView pkgNyt, final ImageView pkgImg, final ImageView pkgSelect, final TextView pkgDes, final TextView shownote, final LinearLayout desLin) {
			this.pkgName = pkgName;
			this.pkgNyt = pkgNyt;
			this.pkgImg = pkgImg;
			this.pkgSelect = pkgSelect;
			this.pkgDes = pkgDes;
			this.shownote = shownote;
			this.desLin = desLin;
		}
	}

	private final HashMap<String, String> map;
	private final LayoutInflater inflater;
	public ImageLoader imageLoader; 
	Activity      activity;
	
	/**
	 * Two alternating backgrounds chosen by position parity. For example, position 5 gives 5 % 2 =
	 * 1, which selects list_bg_2.
	 */
	int[] bgColors = {R.color.list_bg_1, R.color.list_bg_2};

	public HotelPackageListRow(final LayoutInflater inflater, final HashMap<String, String> map, Activity activity) {
		this.inflater = inflater;
		this.map = map;
		this.activity  = activity;
		imageLoader = new ImageLoader(activity.getApplicationContext());
		
	}

	@Override
	public View getView(View view, final int position) {

		final int colorPosition = position % bgColors.length;	
		ViewHolder holder;

		// A row is inflated only when there is no view to recycle. Its holder goes into the tag so
		// later binds can fetch it back.
		if (view == null) {
			final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.hotel_package_listrow_layout, null);
			holder = new ViewHolder(
					(TextView) viewGroup.findViewById(R.id.hotelPkgName),
					(TextView) viewGroup.findViewById(R.id.hotelPkgNytCount),
					(ImageView) viewGroup.findViewById(R.id.hotelPkgimg),
					(ImageView) viewGroup.findViewById(R.id.hotelPkgSelect),
					(TextView) viewGroup.findViewById(R.id.hotelPkgDes),
					(TextView) viewGroup.findViewById(R.id.show_note),
					(LinearLayout) viewGroup.findViewById(R.id.hotelPkgDes_Lin));
			view = viewGroup;
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		
		// setting all values in listview
		holder.pkgName.setText(map.get("name"));
		holder.pkgName.setTypeface(null, Typeface.NORMAL);
		holder.pkgName.setTextColor(Color.BLACK);
		holder.pkgNyt.setText(map.get("nights"));
		holder.pkgDes.setText(map.get("des"));
		// Each bind shows the description and label of AMstate[position], so a recycled view
		// does not keep another row's state.
		if(LazyAdapterHotelPackage.AMstate[position] == 0){
			holder.shownote.setText("Show Details >>");
			holder.pkgDes.setVisibility(View.GONE);
		}else{
			holder.shownote.setText("Hide Details >>");
			holder.pkgDes.setVisibility(View.VISIBLE);
		}
		imageLoader.DisplayImage(map.get("thump"), holder.pkgImg);
		
		
		
		// A new listener is set on every bind so it captures the current position. A click flips
		// AMstate[position] between 0 and 1 and applies the matching label and visibility. The
		// desLin background is set only here, on the first click.
		holder.shownote.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.desLin.setBackgroundResource(bgColors[colorPosition]);
				if(LazyAdapterHotelPackage.AMstate[position] == 0){
					holder.shownote.setText("Hide Details >>");
					holder.pkgDes.setVisibility(View.VISIBLE);
					LazyAdapterHotelPackage.AMstate[position] = 1;
				}else{
					holder.shownote.setText("Show Details >>");
					holder.pkgDes.setVisibility(View.GONE);
					LazyAdapterHotelPackage.AMstate[position] = 0;
				}
				
			}
		}); 
		
		// Copies the shared search values into the intent under new keys, renaming several:
		// adlt_count becomes adult, room_count becomes room and Prop_code becomes propcode. Only
		// the package code comes from this row's own map.
		holder.pkgSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i1=new Intent (activity, HotelPackageRoomListing.class);  	
				i1.putExtra("a_date", LazyAdapterHotelPackage.extra.get("a_date")); 
				i1.putExtra("d_date", LazyAdapterHotelPackage.extra.get("d_date"));
				i1.putExtra("propcode", LazyAdapterHotelPackage.extra.get("Prop_code"));
				i1.putExtra("pkgcode", map.get("code"));
				i1.putExtra("tot_count", LazyAdapterHotelPackage.extra.get("tot_count"));
				i1.putExtra("adult", LazyAdapterHotelPackage.extra.get("adlt_count"));
				i1.putExtra("child", LazyAdapterHotelPackage.extra.get("child_count"));
				i1.putExtra("age1", LazyAdapterHotelPackage.extra.get("age1"));
				i1.putExtra("age2", LazyAdapterHotelPackage.extra.get("age2"));
				i1.putExtra("age3", LazyAdapterHotelPackage.extra.get("age3"));
				i1.putExtra("age4", LazyAdapterHotelPackage.extra.get("age4"));
				i1.putExtra("age5", LazyAdapterHotelPackage.extra.get("age5"));
				i1.putExtra("room", LazyAdapterHotelPackage.extra.get("room_count"));
				i1.putExtra("s_location", LazyAdapterHotelPackage.extra.get("s_location"));
	    		activity.startActivity(i1);
			}
		});
		
		
		return view;
	}

	/**
	 * Every instance reports the ROOMROW_ROW ordinal as its view type.
	 */
	@Override
	public int getViewType() {
		return RowType.ROOMROW_ROW.ordinal();
	}

}
