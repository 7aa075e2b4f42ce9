/*
 * Shows a single hotel on a map with a details popup, built from values passed in the launching
 * Intent. onCreate reads the extras and fills the header with the hotel count, the stay dates and
 * the guest counts. It then places one marker, either sold-out or normal, and opens a popup with
 * the hotel name, address, lowest price, picture and up to six icon images. Selecting the popup
 * forwards the search values to one of two room-list screens, chosen by "navigation", while the
 * modify action returns to the search screen. The nested overlay creates the image loader the
 * popup uses, and it reopens the popup on marker taps once it has been dismissed, coordinated
 * through flag_for_no_popup.
 */
package com.fenmevel.reservations;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class GoogleMapIndividual extends MapActivity implements OnClickListener{
	LinearLayout linear;
	public static final int progress_bar_type = 2;
	public ImageLoader imageLoader; 
	/**
	 * Starts at 1 and is set to 0 only by the popup's dismiss listener; the overlay's onTap
	 * reopens the popup only while it is 0, so a marker tap before the first dismissal does
	 * nothing.
	 */
	int flag_for_no_popup=1;
	SimpleDateFormat formater1,formater2;
	/**
	 * Parses the incoming a_date and d_date, which must use two-digit month, day and four-digit
	 * year separated by slashes; formater1 and formater2 then re-render them with an English month
	 * abbreviation.
	 */
	SimpleDateFormat formater=new SimpleDateFormat("MM/dd/yyyy");
	String path = "fonts/IMPACT.TTF";
	//Hotel and Central data
	String a_date,Address,location,adult_count,child_count,noRooms,d_date,navigation,s_age1,s_age2,s_age3,s_age4,s_age5,s_room,s_locatn,Propcode,tot_count,RequestString;
	
	//Map
	MapController mc1;
	MapView mapView;
	
	//Header and Header Actions views
	TextView header_hotel,header_date,header_count;
	TextView actn_modify,actn_list;
	ImageView header_childImg;
	TextView header_childcount;
	RelativeLayout header_mapall;
	
	//PopUp
	View popupView;
	/**
	 * Same popup as the local one built in onCreate, kept in a field so the overlay's onTap can
	 * show it again.
	 */
	PopupWindow popupWindow1;
	
	//Intents
	Intent intent,in;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_individual);
		
		//Intents
		intent=getIntent();
		// Compared with "1" in the select handler to choose RoomList; any other value goes to
		// CentralRoomList.
		navigation=intent.getStringExtra("navigation");
		
		// Latitude and longitude arrive as strings and are parsed with Float.parseFloat below, so
		// each must be a decimal number.
		final String lt=intent.getStringExtra("lt");
		final String ln=intent.getStringExtra("ln");
		final String na=intent.getStringExtra("na");
		final String lk=intent.getStringExtra("lk");
		final String lwst=intent.getStringExtra("lwst");
		// Six icon extras; each is parsed to an int and used directly as an image resource id,
		// with 0 meaning the matching popup icon slot is hidden.
		String dd1=intent.getStringExtra("d1");
		String dd2=intent.getStringExtra("d2");
		String dd3=intent.getStringExtra("d3");
		String dd4=intent.getStringExtra("d4");
		String dd5=intent.getStringExtra("d5");
		String dd6=intent.getStringExtra("d6");
		
		Address=intent.getStringExtra("Address");
		location=intent.getStringExtra("location");
		
		
		tot_count=intent.getStringExtra("tot_count");
		a_date=intent.getStringExtra("a_date");
		d_date=intent.getStringExtra("d_date");
		Propcode=intent.getStringExtra("Propcode");
		adult_count=intent.getStringExtra("adult_count");
		child_count=intent.getStringExtra("child_count");
		s_age1=intent.getStringExtra("s_age1");
		s_age2=intent.getStringExtra("s_age2");
		s_age3=intent.getStringExtra("s_age3");
		s_age4=intent.getStringExtra("s_age4");
		s_age5=intent.getStringExtra("s_age5");
		s_room=intent.getStringExtra("s_room");
		s_locatn=intent.getStringExtra("s_locatn");
		// Flag string; "1" selects the sold-out pushpin and swaps the popup's select button for a
		// sold label.
		noRooms=intent.getStringExtra("NoRoomAvailable_state");
		
		String no_hotels=intent.getStringExtra("no_hotels");
		
		//Header and Header Actions
		header_hotel=(TextView)findViewById(R.id.header_hotels);
		header_date=(TextView)findViewById(R.id.header_date);
		header_count=(TextView)findViewById(R.id.header_totCount);
		
		
		actn_modify=(TextView)findViewById(R.id.modify_map_ind);
		linear=(LinearLayout)findViewById(R.id.map_linear);
		header_mapall=(RelativeLayout) findViewById(R.id.header_mapind);
		header_childcount=(TextView)findViewById(R.id.childCount);
		header_childImg=(ImageView)findViewById(R.id.ImageView2);
		
		
		//Set Actions on Header Actions
		actn_modify.setOnClickListener(this);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		actn_modify.setTypeface(tf);
		
		//set no of hotels in header.
		header_hotel.setText(no_hotels+" Hotels Found");
		
		//set header for date.
		String Str_Adate="",Str_Ddate="";
		// Converts each date from digits to an English month abbreviation with day and year, e.g.
		// month 03 becomes "Mar"; on a parse failure the exception is printed and both strings
		// stay empty.
		try{
			Locale mylocale=new Locale("en"); 
			formater1=new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			formater2=new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			Date date1=formater.parse(a_date);
			Date datee2=formater.parse(d_date);
			
			Str_Adate=formater1.format(date1);
			Str_Ddate=formater2.format(datee2);
		}
		catch(Exception c)
    	{
    		c.printStackTrace();
    	}
		
		// Splits the reformatted date on "/" into month, day and year tokens; only the first two
		// are kept below, so the header shows month and day without the year.
		StringTokenizer stok=new StringTokenizer(Str_Ddate,"/");
		String d_arr[]=new String[stok.countTokens()];
		int d_i=0;
		while(stok.hasMoreTokens())
		{
			d_arr[d_i]=stok.nextToken();
			d_i=d_i+1;
		}
		
		StringTokenizer stok1=new StringTokenizer(Str_Adate,"/");
		String a_arr1[]=new String[stok1.countTokens()];
		int a_i1=0;
		while(stok1.hasMoreTokens())
		{
			a_arr1[a_i1]=stok1.nextToken();
			a_i1=a_i1+1;
		}
		// Needs at least two tokens; with an empty string from a failed parse the arrays have
		// length zero and this indexing throws ArrayIndexOutOfBoundsException.
		Str_Ddate=d_arr[0]+" "+d_arr[1];
		Str_Adate=a_arr1[0]+" "+a_arr1[1];
		
		header_date.setText(Str_Adate+" to "+Str_Ddate);
		
		//Total counts
		header_count.setText(adult_count);
		// Children are shown with their icon only when the count parses above zero; otherwise both
		// views are removed from the layout with GONE.
		if(Integer.parseInt(child_count)>0){
			header_childcount.setText(child_count);
		}
		else{
			header_childcount.setVisibility(View.GONE);
			header_childImg.setVisibility(View.GONE);
		}
		
		if(!ln.equals(""))
		{
			lt.equals("");
		}
		float ltd=Float.parseFloat(lt);
		float lngt=Float.parseFloat(ln);
		
		mapView = (MapView) findViewById(R.id.mapview_ind);
		mc1 = mapView.getController();
		mapView.setBuiltInZoomControls(true);

		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable;
		// Sold-out hotels (noRooms "1") get the sold pushpin; every other value gets the regular
		// one.
		if(noRooms.equals("1"))
		{
			drawable = this.getResources().getDrawable(R.drawable.pushpin_sold);
		}
		else
		{
			drawable = this.getResources().getDrawable(R.drawable.pushpin);
		}
		
		// Constructing the overlay also creates imageLoader, which the popup uses further down, so
		// this must run before DisplayImage.
		HelloItemizedOverlay1 itemizedoverlay = new HelloItemizedOverlay1(drawable);
		// GeoPoint takes microdegrees: a latitude of 12.5 becomes 12500000 after multiplying by
		// 1E6 and truncating to int.
		GeoPoint point2 = new GeoPoint((int) (ltd * 1E6),(int) (lngt * 1E6));
		OverlayItem overlayitem2 = new OverlayItem(point2, "jt", "ji");
		
		mc1.animateTo(point2);
		mc1.setZoom(16);
		itemizedoverlay.addOverlay(overlayitem2);
		// Adding the overlay to the map's list is what makes the marker drawn and tappable.
		mapOverlays.add(itemizedoverlay);

		int dia1,dia2,dia3,dia4,dia5,dia6;
		dia1=Integer.parseInt(dd1);
		dia2=Integer.parseInt(dd2);
		dia3=Integer.parseInt(dd3);
		dia4=Integer.parseInt(dd4);
		dia5=Integer.parseInt(dd5);
		dia6=Integer.parseInt(dd6);
		
		Projection projection = mapView.getProjection();

		projection.toPixels(point2, null);

		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		popupView = layoutInflater.inflate(R.layout.popup, null);
		
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take touches and the back key; together with the background set
		// next, a back press or outside touch dismisses it, which runs the dismiss listener.
		popupWindow.setFocusable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		if(noRooms.equals("1"))
		{
			ImageView selectImgBtn = (ImageView) popupView.findViewById(R.id.Map_Select1);
			selectImgBtn.setVisibility(View.INVISIBLE);
			TextView sold=(TextView)popupView.findViewById(R.id.popSold);
			sold.setVisibility(View.VISIBLE);
		}
		
		
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Arms the overlay's onTap so that tapping the marker after a dismissal reopens
				// the popup.
				flag_for_no_popup=0;
				
			}
		});
		
		ImageView selectImgBtn = (ImageView) popupView.findViewById(R.id.Map_Select1);
		selectImgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches forward the same search values; RoomList receives the property
				// code under "code", CentralRoomList under "Propcode" plus the launching Intent's
				// PkgCode.
				if(navigation.equals("1"))
				{
				in=new Intent(getApplicationContext(),RoomList.class);
				
				//to send
				in.putExtra("tot_count", tot_count);
				in.putExtra("a_date", a_date);
				in.putExtra("d_date", d_date);
				in.putExtra("code",Propcode);
				in.putExtra("adult_count", adult_count);
				in.putExtra("child_count",child_count);
				in.putExtra("s_age1",s_age1);
				in.putExtra("s_age2",s_age2);
				in.putExtra("s_age3",s_age3);
				in.putExtra("s_age4",s_age4);
				in.putExtra("s_age5",s_age5);
				in.putExtra("s_room",s_room);
				in.putExtra("s_locatn",s_locatn);
				}
				else
				{
					in=new Intent(getApplicationContext(),CentralRoomList.class);
					
					//to send
					in.putExtra("tot_count", tot_count);
					in.putExtra("a_date", a_date);
					in.putExtra("d_date", d_date);
					in.putExtra("Propcode",Propcode);
					in.putExtra("PkgCode",intent.getStringExtra("PkgCode"));
					in.putExtra("adult_count", adult_count);
					in.putExtra("child_count",child_count);
					in.putExtra("s_age1",s_age1);
					in.putExtra("s_age2",s_age2);
					in.putExtra("s_age3",s_age3);
					in.putExtra("s_age4",s_age4);
					in.putExtra("s_age5",s_age5);
					in.putExtra("s_room",s_room);
					in.putExtra("s_locatn",s_locatn);
				}
				
				// Closing the popup here also runs the dismiss listener, setting the flag to 0.
				popupWindow.dismiss();
				startActivity(in);
			}
		});

		TextView na1 = (TextView) popupView.findViewById(R.id.hotel_name);
		na1.setText(na);
		TextView lctn1 = (TextView) popupView.findViewById(R.id.hotl_addr);
		lctn1.setText(location);
		TextView add1=(TextView) popupView.findViewById(R.id.addr_popup);
		add1.setText(Address);
		TextView lw1=(TextView) popupView.findViewById(R.id.hotl_lwPrice);
		// Prefixes a dollar sign to the trimmed lowest price; lwst must be present or trim throws.
		lw1.setText("$"+lwst.trim().trim());
		ImageView img=(ImageView)popupView.findViewById(R.id.hotl_pic);
		// Loads the picture from lk into the popup image through imageLoader.
		imageLoader.DisplayImage(lk, img);
		
		// Each icon slot follows the same rule: a nonzero id is shown and set as the image, while
		// 0 makes the slot INVISIBLE, which keeps its space so the other icons do not shift.
		if(dia1!=0)
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia1);
			i.setVisibility(View.VISIBLE); 
			i.setImageResource(dia1);
		}
		else
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia1);
			i.setVisibility(View.INVISIBLE); 
		}
		
		if(dia2!=0)
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia2);
			i.setVisibility(View.VISIBLE); 
			i.setImageResource(dia2);
		}
		else
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia2);
			i.setVisibility(View.INVISIBLE); 
		}
		
		if(dia3!=0)
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia3);
			i.setVisibility(View.VISIBLE); 
			i.setImageResource(dia3);
		}
		else
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia3);
			i.setVisibility(View.INVISIBLE); 
		}
		
		if(dia4!=0)
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia4);
			i.setVisibility(View.VISIBLE); 
			i.setImageResource(dia4);
		}
		else
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia4);
			i.setVisibility(View.INVISIBLE); 
		}
		
		if(dia5!=0)
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia5);
			i.setVisibility(View.VISIBLE); 
			i.setImageResource(dia5);
		}
		else
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia5);
			i.setVisibility(View.INVISIBLE); 
		}
		
		if(dia6!=0)
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia6);
			i.setVisibility(View.VISIBLE); 
			i.setImageResource(dia6);
		}
		else
		{
			ImageView i=(ImageView)popupView.findViewById(R.id.pop_dia6);
			i.setVisibility(View.INVISIBLE); 
		}
		popupWindow1=popupWindow;
		// Showing is deferred until the map view's message queue runs after layout, so the map has
		// a window to anchor to and the header height used as the vertical offset is measured;
		// Gravity.TOP with that offset places the popup just below the header.
		mapView.post(new Runnable() { 
			@Override
			public void run() { 
				popupWindow.showAtLocation(mapView, Gravity.TOP, 0, header_mapall.getHeight()); 
				
			} 
		});
		

		}
	@Override
	public void onClick(View v) 
	{
		// Only the modify action registers this activity as its listener, but the id is still
		// checked.
		if(v.getId()==R.id.modify_map_ind)
		{
			// Returns to the search screen with the current search values; the dates go under
			// "arvl" and "dpt", and "i" is "1".
			Intent intent=new Intent(getApplicationContext(),NftHome.class);
			intent.putExtra("i","1");
			intent.putExtra("adult_count",adult_count);
			intent.putExtra("child_count",child_count);
			intent.putExtra("s_age1",s_age1);
			intent.putExtra("s_age2",s_age2);
			intent.putExtra("s_age3",s_age3);
			intent.putExtra("s_age4",s_age4);
			intent.putExtra("s_age5",s_age5);
			intent.putExtra("s_room",s_room);
			intent.putExtra("dpt", d_date);
			intent.putExtra("arvl",a_date);
			intent.putExtra("s_locatn",s_locatn);
			// CLEAR_TOP removes activities above an existing NftHome instance, and finish closes
			// this one as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			
		}
	}
	//map overlay holding the hotel marker
	public class HelloItemizedOverlay1 extends ItemizedOverlay<OverlayItem> 
	{
		/**
		 * Items the overlay draws; createItem and size read from this list.
		 */
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		public HelloItemizedOverlay1(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
			// Creates the activity-level imageLoader as a side effect; onCreate relies on this
			// having happened before it loads the popup picture.
			imageLoader = new ImageLoader(GoogleMapIndividual.this);
		}

		public void addOverlay(OverlayItem overlay) {
			mOverlays.add(overlay);
			// populate must follow each change to the list so ItemizedOverlay re-reads size and
			// createItem.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		public void addData(HashMap<String, String> map) {
			list.add(map);
		}

		@SuppressLint({ "InlinedApi", "NewApi" })
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		@Override
		protected boolean onTap(int arg0) {
			// Reopens the stored popup only after it has been dismissed at least once; before that
			// it is already shown from onCreate.
			if(flag_for_no_popup==0)
			{
					popupWindow1.showAtLocation(mapView, Gravity.TOP, 0, header_mapall.getHeight()); 
			}
			

			// Returning true marks the tap as handled.
			return (true);
		}
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public void onBackPressed() {
    super.onBackPressed();
    finish();
	}
	@Override
	protected boolean isRouteDisplayed() 
	{
		// MapActivity requires this method; no route is drawn on this map.
		return false;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    }
}
