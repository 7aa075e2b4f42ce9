/*
 * Shows a hotel's location and travel information from HotelMicrosite.list_direction. Entry 0
 * carries newline-separated attraction names with their km and mile distances, entry 1 carries the
 * coordinates, and each later entry is one direction heading with its text. onCreate puts a
 * pushpin on the map when both coordinates are present and stacks the direction texts in a linear
 * layout. It then fills a three-column attraction table. The inner overlay class holds the pushpin
 * item that the map draws.
 */
package com.fenmevel.reservations;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class MicroDirections extends MapActivity{
	MapView mapView;
	MapController mc1;
	float lat,lon;
	String names[],distancesKm[],distancesMi[];
	LinearLayout linear1_texts;
	TextView txt_heading;
	TableLayout table;
	/**
	 * Text size in sp, chosen in onCreate from the selected_configuration string.
	 */
	int textsize=11;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_direction);
        txt_heading=(TextView)findViewById(R.id.mc_dir_table_heading);
        linear1_texts=(LinearLayout)findViewById(R.id.mc_dir_linear1_texts);
        table=(TableLayout)findViewById(R.id.mc_dir_table);
        mapView = (MapView) findViewById(R.id.mapview_micro); 
        
        // The map is hidden when either latitude or longitude is an empty string.
        if(HotelMicrosite.list_direction.get(1).get("latitude").equals("") || HotelMicrosite.list_direction.get(1).get("longitude").equals("") ){
        	mapView.setVisibility(View.GONE);
        }else {
        	mapView.setVisibility(View.VISIBLE);
            // Coordinates must be decimal text such as "12.5". Only the empty string is screened
            // out above.
            lat=Float.parseFloat(HotelMicrosite.list_direction.get(1).get("latitude"));
            lon=Float.parseFloat(HotelMicrosite.list_direction.get(1).get("longitude"));
            mc1 = mapView.getController();
            mapView.setBuiltInZoomControls(true);
		   
			List<Overlay> mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(R.drawable.pushpin);
	        HelloItemizedOverlay1 itemizedoverlay = new HelloItemizedOverlay1(drawable);
	        // GeoPoint takes microdegrees, so 12.5 becomes 12500000. The int cast truncates toward
	        // zero.
	        int lati=(int) (lat * 1E6);    
		    int longi=(int) (lon * 1E6);
	    	GeoPoint point2 = new GeoPoint(lati,longi);
	    	OverlayItem overlayitem2 = new OverlayItem(point2, "jt", "ji");
			
	    	// Centres the map on the pin at zoom level 16.
	    	mc1.animateTo(point2);
		    mc1.setZoom(16);
		    itemizedoverlay.addOverlay(overlayitem2);
			// The pin is drawn only once its overlay is in the map's overlay list.
			mapOverlays.add(itemizedoverlay);
        
        }
        // Small and unrecognised configurations share size 11, large uses 14 and xlarge uses 21.
        if (getResources().getString(R.string.selected_configuration).equals("small")) {
      	  textsize = 11;
      	  } else if (getResources().getString(R.string.selected_configuration).equals("large")) {
      	   textsize = 14;
      	  } else if (getResources().getString(R.string.selected_configuration).equals("xlarge")) {
      	    textsize = 21;
      	  } else {
      		  textsize = 11;
      	  }
        for( HashMap<String,String> map : HotelMicrosite.list_direction) {
			int curr_loc=HotelMicrosite.list_direction.indexOf(map);
			// Entries 0 and 1 hold attraction and coordinate data, so direction texts start at
			// position 2. indexOf matches by content, so a later entry equal to either of them is
			// skipped too.
			if(curr_loc>1){
				TextView tv = new TextView(MicroDirections.this);
				tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				tv.setText(map.get("directionName"));  
				tv.setTextSize(textsize);  // for dynamic text sizing
				tv.setTypeface(null, Typeface.BOLD);
				tv.setPadding(0, 4, 0, 0);		
				linear1_texts.addView(tv);
				TextView tv2 = new TextView(MicroDirections.this);
				tv2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				tv2.setText(map.get("directionDes"));
				tv2.setTextSize(textsize);
				linear1_texts.addView(tv2);
			}
        }
        table.removeAllViews();
        // An empty attrName hides both the table and its heading.
        if(!HotelMicrosite.list_direction.get(0).get("attrName").equals("")){
			table.setVisibility(View.VISIBLE);
			txt_heading.setVisibility(View.VISIBLE);
        // StringTokenizer drops empty lines, so "Museum\n\nPark" gives two names: Museum and Park.
        StringTokenizer sto1=new StringTokenizer(HotelMicrosite.list_direction.get(0).get("attrName"),"\n");
        names = new String[sto1.countTokens()];
		int d=0;
		while(sto1.hasMoreTokens()){
			names[d]=sto1.nextToken();
				d++;
			}
		
        StringTokenizer sto2=new StringTokenizer(HotelMicrosite.list_direction.get(0).get("attrKM"),"\n");
        distancesKm = new String[sto2.countTokens()];
        d=0;
		while(sto2.hasMoreTokens()){
			distancesKm[d]=sto2.nextToken();
				d++;
			}
		
        StringTokenizer sto3=new StringTokenizer(HotelMicrosite.list_direction.get(0).get("attrMI"),"\n");
        distancesMi = new String[sto3.countTokens()];
        d=0;
		while(sto3.hasMoreTokens()){
			distancesMi[d]=sto3.nextToken();
				d++;
			}
		
		
	    // The header row has a blank cell over the names column, then Km and Miles.
	    TableRow tr1= new TableRow(MicroDirections.this);
		
		tr1.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		
		TextView txv = new TextView(MicroDirections.this);
		 // Cell widths of 45 are in pixels.
		 txv.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
		 txv.setText("");//for blank space
		 txv.setTextSize(textsize);    //dynamic resolution
		 txv.setTypeface(null, Typeface.BOLD);
		tr1.addView(txv);
		
		TextView txv2 = new TextView(MicroDirections.this);
		 txv2.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
		 txv2.setText("Km");
		 txv2.setTextSize(textsize);// dynamic resolution
		 txv2.setGravity(Gravity.CENTER_HORIZONTAL);
		 txv2.setTypeface(null, Typeface.BOLD);
		tr1.addView(txv2); 
		
		TextView txv3 = new TextView(MicroDirections.this);
		 txv3.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
		 txv3.setText("Miles");
		 txv3.setTextSize(textsize);// dynamic resolution
		 txv3.setTypeface(null, Typeface.BOLD);
		 txv3.setGravity(Gravity.CENTER_HORIZONTAL);
		tr1.addView(txv3);
		table.addView(tr1, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Row d reads the d-th token of each column. attrKM and attrMI therefore need at least as
		// many lines as attrName, or the array index fails.
		for (d = 0; d<names.length; d++) {
	        
			TableRow tr= new TableRow(MicroDirections.this);
			tr.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			
			TextView tv = new TextView(MicroDirections.this);
			 tv.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
			 tv.setText(names[d]);
			 tv.setTextSize(textsize);    //dynamic resolution
			tr.addView(tv);
			
			TextView tv2 = new TextView(MicroDirections.this);
			 tv2.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
			 tv2.setText(distancesKm[d]);
			 tv2.setTextSize(textsize);// dynamic resolution
			 tv2.setGravity(Gravity.CENTER_HORIZONTAL);
			tr.addView(tv2); 
			
			TextView tv3 = new TextView(MicroDirections.this);
			 tv3.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
			 tv3.setText(distancesMi[d]);
			 tv3.setTextSize(textsize);// dynamic resolution
			 tv3.setGravity(Gravity.CENTER_HORIZONTAL);
			tr.addView(tv3);  
			table.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			} 
        }else
        {
        	table.setVisibility(View.GONE);
			txt_heading.setVisibility(View.GONE);
        }
    }
	/**
	 * Returning false tells the map service that no route is drawn.
	 */
	protected boolean isRouteDisplayed()
	{
    return false;
	}
	/**
	 * Holds the map pins, each anchored by its bottom centre on its point as boundCenterBottom
	 * sets.
	 */
	public class HelloItemizedOverlay1 extends ItemizedOverlay<OverlayItem> {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		
		public HelloItemizedOverlay1(Drawable defaultMarker) {
			  super(boundCenterBottom(defaultMarker));
			  
			  }

		/**
		 * populate() must follow each add so the overlay reads size() and createItem again and
		 * rebuilds its items.
		 */
		public void addOverlay(OverlayItem overlay) {
		    mOverlays.add(overlay);
		    populate();
		}
		/**
		 * i ranges from 0 to size()-1.
		 */
		protected OverlayItem createItem(int i) {
		  return mOverlays.get(i);
		}

		@Override
		public int size() {
		  return mOverlays.size();
		}
		
		public void addData(HashMap<String,String> map) {
			list.add(map);
		}
		
		/**
		 * Returning true consumes a tap on a pin without any further action.
		 */
		@Override
		protected boolean onTap(int i) {
		  return true;
		}
		}

}
