/*
 * Shows hotel search results as pins on a map and opens a room list for the hotel the user picks.
 * onCreate copies the search parameters from the launching Intent and fills an XML request
 * template from the assets with String.format. It then starts DownloadFileFromURLS, which posts
 * the request in the background and buffers the response into inStream. On the UI thread,
 * ProcessAll parses that response and adds one overlay per property that has coordinates. Each
 * overlay carries a map of popup data that onTap reads back. A map_from of "1" selects the hotel
 * search endpoint and template; any other value selects the package endpoint. The task and the
 * activity pass their state through the fields EXCEPTION_Handled, BackPressed and inStream.
 */
package com.fenmevel.reservations;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The activity handles clicks on the two header actions itself. Its fields keep the search
 * parameters so they can be forwarded to the next screens, and they also hold scratch values that
 * are overwritten for each property during parsing.
 */
public class GoogleMapAll extends MapActivity implements View.OnClickListener {
	MapView mapView;
	MapController mc1;	
	List<Overlay> mapOverlays;
	TextView header_hotel,header_date,header_count,header_childcount,actn_modify,actn_list;
	/**
	 * EXCEPTION_Handled is 0 on success, 1 after a connect timeout and 2 after any other request
	 * failure. doInBackground sets it and onPostExecute reads it.
	 */
	int no_hotels,EXCEPTION_Handled=0;
	/**
	 * Holds the buffered response body that the background task hands to ProcessAll on the UI
	 * thread.
	 */
	InputStream inStream; 
	String name_arr,a_date,d_date,adult_count,child_count,tot_count;
	/**
	 * Parses the incoming a_date and d_date extras, which are expected in month/day/year numeric
	 * form.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat formater1,formater2;
	Intent in;
	ImageView header_childImg;
	boolean isVisible = false;
	/**
	 * These per-property values are overwritten on each loop pass in ProcessAll and again in
	 * onTap.
	 */
	String Propertyaddr,code_arr,s_age1,s_age2,s_age3,s_age4,s_age5,PropertyLocation;
	String d1_arr,d2_arr,d3_arr,d4_arr,d5_arr,d6_arr,latitude,longitude,link_arr,price_arr,pkgcode;
	View popupView;
	LinearLayout linear;
	float lat,lng;
	RelativeLayout header_mapall;
	private ProgressDialog pDialog;
	/**
	 * Stays 0 while loading and is set to 1 once ProcessAll has run. The progress dialog's dismiss
	 * listener finishes the screen only while it is still 0.
	 */
	public int  BackPressed=0;
	/**
	 * A value of "1" selects the hotel search flow, and any other value selects the package flow.
	 * The extra must be present, because equals is called on it directly.
	 */
	String map_from;
	CommonFunctions commonObj = new CommonFunctions();
	public ImageLoader imageLoader;
	
	String s_room,deviceId,ip,s_locatn,path="fonts/IMPACT.TTF";
	SharedPreferences pref_url; 
	String dns; 
	String url,url_cntrlHotl;
	String RequestString;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapall_layout);
		
		
		// The server base comes from the "URL" preferences under the key "dns", and both endpoint
		// paths are appended to it.
		pref_url = getSharedPreferences("URL", Context.MODE_PRIVATE);
		dns=pref_url.getString("dns", "");
		url= dns + "Booking_API/Hotel_Listing.aspx";
		url_cntrlHotl=dns + "Booking_API/Package_Hotel_Listing.aspx";
		
		header_hotel=(TextView)findViewById(R.id.header_hotels);
		header_date=(TextView)findViewById(R.id.header_date);
		header_count=(TextView)findViewById(R.id.header_totCount);
		actn_modify=(TextView)findViewById(R.id.modify_map);
		actn_list=(TextView)findViewById(R.id.allList);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), path);  
		actn_modify.setTypeface(tf);
		actn_list.setTypeface(tf);
		
		header_childcount=(TextView)findViewById(R.id.childCount);
		header_childImg=(ImageView)findViewById(R.id.ImageView2);
		linear=(LinearLayout)findViewById(R.id.map_linear);
		header_mapall=(RelativeLayout)findViewById(R.id.header_mapall);
		actn_modify.setOnClickListener(this);
		actn_list.setOnClickListener(this);
		Intent i=getIntent();
		map_from=i.getStringExtra("map_from");
		tot_count=i.getStringExtra("tot_count");
		a_date=i.getStringExtra("a_date");
		d_date=i.getStringExtra("d_date");
		adult_count=i.getStringExtra("adult_count");
		child_count=i.getStringExtra("child_count");
		s_age1=i.getStringExtra("s_age1");		
	    s_age2=i.getStringExtra("s_age2");		
	    s_age3=i.getStringExtra("s_age3");	
	    s_age4=i.getStringExtra("s_age4");			
	    s_age5=i.getStringExtra("s_age5");
	    s_room=i.getStringExtra("s_room");
        // The device id and local IP fill the last two placeholders of either request template.
        deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        ip=commonObj.getLocalIpAddress();    
        s_locatn=i.getStringExtra("s_locatn");
        
        // The task's onPreExecute shows this dialog. Back can cancel it but an outside touch
        // cannot, and dismissing it before loading finishes closes the screen.
        pDialog = new ProgressDialog(GoogleMapAll.this);
		pDialog.setMessage("Preparing map. Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		
        
        if(map_from.equals("1"))
		{
	    	try {
				InputStream is;
				is = getAssets().open("requester/search_rqst.xml");
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				String xmll = sb.toString();		
			
				// Placeholders are filled in order: arrival and departure dates, adult and child
				// counts, five child ages, room count, location, device id and IP. If reading
				// fails, the exception is only printed and RequestString keeps its previous value.
				RequestString = String.format(xmll, a_date, d_date,adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,s_room,s_locatn,deviceId,ip);
									
			} catch (Exception e) {
				e.printStackTrace();
			}  
	    	
	    	// mapView and mc1 are assigned further down in onCreate. They are still ready before
	    	// ProcessAll uses them, because onPostExecute is posted to the UI thread and cannot
	    	// run until onCreate returns.
	    	new DownloadFileFromURLS().execute(url);   		
			
		} else {
			pkgcode=i.getStringExtra("PkgCode");
				
			try {
				InputStream is;
				is = getAssets().open("requester/central_pkg_hotel_rqst.xml");
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				String xmll = sb.toString();							
				// The package template receives the package code and the literal "HotelNames" in
				// the position where the search template takes the location.
				RequestString = String.format(xmll, a_date,d_date,adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,s_room,pkgcode, "HotelNames",deviceId,ip);
									
			} catch (Exception e) {
				e.printStackTrace();
			}    		
	    	
	    	new DownloadFileFromURLS().execute(url_cntrlHotl);   			
			
		} 
        
        String Str_Adate ="";
        String Str_Ddate ="";
		  try{			 
			  Locale mylocale = new Locale("en");
			  // The English locale keeps the month abbreviation in English whatever the device
			  // language.
			  formater1 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			  formater2 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			  Date date1 = formater.parse(a_date);
			  Date datee2 = formater.parse(d_date);
                  Str_Adate=formater1.format(date1);
  		        Str_Ddate=formater2.format(datee2);
  
		  }catch(Exception e){
			  e.printStackTrace();
		  } 

		  // Splitting the "MMM/dd/yyyy" text on "/" gives the tokens month abbreviation, day and
		  // year. Only the first two are used, so the header reads "<month> <day> to <month>
		  // <day>".
		  StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");  
		  String[] d_arr = new String[stok.countTokens()];
	      int a=0;
	      while(stok.hasMoreTokens()){
	    	  d_arr[a]=stok.nextToken();
	          a++;
	      } 
	      
	      StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");  
		  String[] a_arr = new String[stok1.countTokens()];
	      int d=0;
	      while(stok1.hasMoreTokens()){
	    	  a_arr[d]=stok1.nextToken();
	          d++;
	      } 

	      Str_Ddate=d_arr[0]+" "+d_arr[1];
	      Str_Adate=a_arr[0]+" "+a_arr[1];
	      header_date.setText(Str_Adate+" to "+Str_Ddate);
	 
		  header_count.setText(adult_count);
		  // A child count of zero or less hides both the child count text and its icon.
		  if(Integer.parseInt(child_count)>0)
		  {
			  header_childcount.setText(child_count);				
		  }
		  else
		  {
			header_childcount.setVisibility(View.GONE);
			header_childImg.setVisibility(View.GONE);
		  }	 	  
	
		mapView=(MapView)findViewById(R.id.mapview);
		linear=(LinearLayout)findViewById(R.id.map_linear);		
		// ProcessAll uses this controller later to change the zoom and to animate to each pin.
		mc1 = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		 
		// This is the zoom before results arrive. ProcessAll lowers it to 14 once the pins are
		// added.
		mc1.setZoom(15);
		
	} 

	/**
	 * MapActivity requires this method; it returns false because no route is drawn.
	 */
	@Override
	protected boolean isRouteDisplayed() 
	{
		return false;
	}
	
	/**
	 * Modify returns to NftHome with "i" set to "1", sending the dates under the keys "dpt" and
	 * "arvl". List opens SearchResultHotel or CentralHotelList depending on map_from, and the
	 * extra keys differ by target, for example "count" versus "tot_count". Every branch finishes
	 * this screen.
	 */
	public void onClick(View v) {   	
	   	
		if(v.getId() == R.id.modify_map) {
									
			Intent i = new Intent(getApplicationContext(), NftHome.class);
			i.putExtra("i", "1");	
			i.putExtra("adult_count", adult_count);
			i.putExtra("child_count", child_count);
		    i.putExtra("s_age1", s_age1);		
		    i.putExtra("s_age2", s_age2);		
		    i.putExtra("s_age3", s_age3);	
		    i.putExtra("s_age4", s_age4);			
		    i.putExtra("s_age5", s_age5);
		    i.putExtra("s_room", s_room);
		    i.putExtra("dpt",d_date);
		    i.putExtra("arvl",a_date);		    
		    i.putExtra("s_locatn",s_locatn);
		    // setFlags replaces any existing flags, whereas the list branches below use addFlags.
		    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}else if(v.getId() == R.id.allList) {
			
			if(map_from.equals("1"))
			{
				Intent i = new Intent(getApplicationContext(), SearchResultHotel.class);
				i.putExtra("count", tot_count);
				i.putExtra("adult_count", adult_count);
				i.putExtra("child_count", child_count);
			    i.putExtra("s_age1", s_age1);		
			    i.putExtra("s_age2", s_age2);		
			    i.putExtra("s_age3", s_age3);	
			    i.putExtra("s_age4", s_age4);			
			    i.putExtra("s_age5", s_age5);
			    i.putExtra("s_room", s_room);
			    i.putExtra("Arr_date",a_date);
				i.putExtra("Dep_date",d_date);
				i.putExtra("s_locatn",s_locatn);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
			else
			{
				Intent i = new Intent(getApplicationContext(), CentralHotelList.class);
				i.putExtra("tot_count", tot_count);
				i.putExtra("adult_count", adult_count);
				i.putExtra("child_count", child_count);
			    i.putExtra("s_age1", s_age1);		
			    i.putExtra("s_age2", s_age2);		
			    i.putExtra("s_age3", s_age3);	
			    i.putExtra("s_age4", s_age4);			
			    i.putExtra("s_age5", s_age5);
			    i.putExtra("s_room", s_room);
				i.putExtra("a_date", a_date);
				i.putExtra("d_date", d_date);
				i.putExtra("pkgCode", pkgcode);
				i.putExtra("s_locatn",s_locatn);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}		
	}
	
	@Override
	public void onBackPressed() {		
		 finish();
		   super.onBackPressed();  
	}	
	
	
	
	 /**
	  * Runs on the UI thread from onPostExecute and consumes inStream once. A failure inside is
	  * caught and, as the request's own failures, closes the screen with a message.
	  */
	 public void ProcessAll()
	   {
		 try {				        	  
	   			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
				DocumentBuilder db=dbf.newDocumentBuilder();
				Document doc = db.parse(inStream); 
				doc.getDocumentElement().normalize();				
					
						// An Error element shows a dialog built from its Header attribute and
						// first text child, and OK finishes the screen. Processing still continues
						// below, so any Property elements in the same response are pinned as well.
						NodeList Error_nodeList = doc.getElementsByTagName("Error");
						if(Error_nodeList.getLength()>0)
						{
							Element fstElmnt = (Element) Error_nodeList.item(0);
			    	    	String error_header=fstElmnt.getAttribute("Header");
							
							
							Error_nodeList = fstElmnt.getChildNodes();							
							// An Error element with no child nodes gives a null item here, and the
							// resulting exception takes the catch path below.
							String error_code_search = Error_nodeList.item(0).getNodeValue();
							final AlertDialog errorCode = new AlertDialog.Builder(GoogleMapAll.this).create();
							errorCode.setTitle(error_header);			
							errorCode.setMessage(error_code_search);
			    	    	errorCode.setButton("OK", new DialogInterface.OnClickListener() {      
							      @Override
							      public void onClick(DialogInterface dialog, int which) { 			    	                          
							    	  errorCode.cancel();
							    	  finish();
							      }  });
			    	    	errorCode.show();
						}
	   			
    	  
	                   String XMLTag = "Property";
					   NodeList nodeList = doc.getElementsByTagName(XMLTag);
						 // no_hotels counts every Property element, including those without
						 // coordinates, while the header text uses the overlay count instead.
						 no_hotels =nodeList.getLength();

						// This is the map view's own overlay list, so adding an overlay to it puts
						// the pin on the map.
						mapOverlays = mapView.getOverlays();
						
						// The sold-out pin is used for properties that have no room with Status
						// "Available".
						Drawable drawable = getResources().getDrawable(R.drawable.pushpin);
						Drawable drawable1 = getResources().getDrawable(R.drawable.pushpin_sold);
						mc1.setZoom(14);
						
						// Any property missing Name, Address, Rooms, LowestRate, DiamondRating,
						// Map or Thumbnail, or with empty Name/Address/LowestRate text, throws
						// here, which ends the loop and closes the screen with a message.
						for(int i=0;i<nodeList.getLength();i++)
						{
							Node node = nodeList.item(i);
							Element fstElmnt = (Element) node;
												
							code_arr="";
							code_arr=fstElmnt.getAttribute("Code");
							
							PropertyLocation="";
							PropertyLocation=fstElmnt.getAttribute("Location");
					       
							NodeList nameList = fstElmnt.getElementsByTagName("Name");
								nameList = ((Element) nameList.item(0)).getChildNodes();
								name_arr = commonObj.RemoveCharacters(nameList.item(0).getNodeValue());		
								
							NodeList addrList = fstElmnt.getElementsByTagName("Address");
								addrList = ((Element) addrList.item(0)).getChildNodes();
								Propertyaddr="";
								Propertyaddr = addrList.item(0).getNodeValue();												    							
			
					//-------------Check If No Rooms Available------------//
							int room_count_map=0;
							// Only the first Rooms element is examined. The Status match is exact
							// and case-sensitive, so for example "available" does not count.
							NodeList roomsList = fstElmnt.getElementsByTagName("Rooms");          
					    	Element roomsElement = (Element) roomsList.item(0);
					       
							NodeList roomList = roomsElement.getElementsByTagName("Room");
					    	for (int r = 0; r < roomList.getLength(); r++) {
					    		
					    		Element roomElement = (Element) roomList.item(r);
					    		if(roomElement.getAttribute("Status").equals("Available"))
					    		{
					    			room_count_map=room_count_map+1;
					    		}
					    	}
							//--------------------------------------//
							
					    	NodeList lowestList = fstElmnt.getElementsByTagName("LowestRate");
                            lowestList = ((Element) lowestList.item(0)).getChildNodes();
                            price_arr="";
                            price_arr = lowestList.item(0).getNodeValue();
                         	
                            d1_arr="";
							d2_arr="";
							d3_arr="";
							d4_arr="";
							d5_arr="";
							d6_arr="";
			
							NodeList ratingList = fstElmnt.getElementsByTagName("DiamondRating");
							Element ratingElement = (Element) ratingList.item(0);
							
							String rating=ratingElement.getAttribute("Rating");
							rating = rating.trim();
							// A rating that is not numeric after trimming throws
							// NumberFormatException, which ends parsing in the same way as a
							// missing element.
							int rating_int=Integer.parseInt(rating);
							// Drawable ids for the six rating slots; "0" leaves a slot empty
							int diamnd = R.drawable.diamond;
							// The drawable ids are kept as decimal strings so they fit in the
							// String map; onTap parses them back with Integer.parseInt.
							String dia=diamnd+"";
							int diamnd_rt =R.drawable.rating_label;
							String dia_rt=diamnd_rt+"";
							
							// Each rating fills that many diamond slots followed by one label
							// slot, e.g. rating 3 gives diamond, diamond, diamond, label, "0",
							// "0". Ratings outside 1–5 set all six slots to "0".
							if(rating_int<1 || rating_int>5)
							{							
								d1_arr="0";
								d2_arr="0";
								d3_arr="0";
								d4_arr="0";
								d5_arr="0";
								d6_arr="0";
							}
							else if(rating_int==1)
							{							
								d1_arr=dia;
								d2_arr=dia_rt;
								d3_arr="0";
								d4_arr="0";
								d5_arr="0";
								d6_arr="0";
							}
							else if(rating_int==2)
							{							
								d1_arr=dia;
								d2_arr=dia;
								d3_arr=dia_rt;
								d4_arr="0";
								d5_arr="0";
								d6_arr="0";
							}
							else if(rating_int==3)
							{							
								d1_arr=dia;
								d2_arr=dia;
								d3_arr=dia;
								d4_arr=dia_rt;
								d5_arr="0";
								d6_arr="0";
							}
							else if(rating_int==4)
							{							
								d1_arr=dia;
								d2_arr=dia;
								d3_arr=dia;
								d4_arr=dia;
								d5_arr=dia_rt;
								d6_arr="0";
							}
							else if(rating_int==5)
							{							
								d1_arr=dia;
								d2_arr=dia;
								d3_arr=dia;
								d4_arr=dia;
								d5_arr=dia;
								d6_arr=dia_rt;
							}		
                            
                            NodeList mapList = fstElmnt.getElementsByTagName("Map");
	                    	Element mapElement = (Element) mapList.item(0);
	                    	latitude="";
	                    	longitude="";
	                    	// An absent attribute comes back from getAttribute as an empty string,
	                    	// which the check below treats as "no pin".
	                    	latitude= mapElement.getAttribute("Latitude");
	                    	longitude = mapElement.getAttribute("Longitude" );
                            
							NodeList thumpnailList = fstElmnt.getElementsByTagName("Thumbnail");
					    	Element thumpnailElement = (Element) thumpnailList.item(0);
					    	link_arr="";
					    	link_arr = thumpnailElement.getAttribute("Src");	
							
							// A property without both coordinates is skipped entirely. It gets no
							// pin and is not counted in the header.
							if(!(latitude.equalsIgnoreCase("") ) && !(longitude.equalsIgnoreCase("")))
							{					
								lat=Float.parseFloat(latitude.trim());
								lng=Float.parseFloat(longitude.trim());
								
								// Each property gets its own overlay holding exactly one item and
								// one data map. That is why index i in onTap always lines up both
								// lists at index 0.
								HelloItemizedOverlay1 itemizedoverlay;
								
						    	if(room_count_map==0) // --No Rooms Available
						    	  {
						    		itemizedoverlay = new HelloItemizedOverlay1(drawable1);
						    	  }else{
						    		itemizedoverlay = new HelloItemizedOverlay1(drawable);
						    	  }
								
								// GeoPoint takes microdegrees: for example, a latitude of 12.5
								// becomes 12500000. Float precision can shift the last digits of
								// longer values.
								GeoPoint point2 = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));   
								HashMap<String, String> temp = new HashMap<String,String>();
								// Concatenating "" stores a null value as the text "null" rather
								// than as null, so onTap's toString calls cannot meet a null.
								temp.put("name",name_arr+"");
								temp.put("link",link_arr+"");
								temp.put("lowPrice",price_arr+"");
								temp.put("addr",Propertyaddr+"");
								temp.put("dm1",d1_arr+"");
								temp.put("dm2",d2_arr+"");
								temp.put("dm3",d3_arr+"");
								temp.put("dm4",d4_arr+"");
								temp.put("dm5",d5_arr+"");
								temp.put("dm6",d6_arr+"");
								
								//No rooms available
								if(room_count_map==0)
								{
									temp.put("NoRoomAvailable_state","1");
								}
								else
								{
									temp.put("NoRoomAvailable_state","0");
								}						
								
								temp.put("Propcode",code_arr);
								temp.put("location",PropertyLocation);									
								
								// The title and snippet are not read anywhere; onTap takes
								// everything it shows from the data map.
								OverlayItem overlayitem = new OverlayItem(point2, "j", "j");    							
								// The map animates to each pinned property in turn, so it ends
								// centred on the last one.
								mc1.animateTo(point2);
								itemizedoverlay.addOverlay(overlayitem);
								
								// The data map must be added at the same index as its item,
								// because onTap looks both up with the same index.
								itemizedoverlay.addData(temp);
								mapOverlays.add(itemizedoverlay);	
							}
							 
						}
					
						// The count is the number of overlays on the map, which includes any that
						// were already there before this call.
						if(mapOverlays.size()==1)
						{
							header_hotel.setText(mapOverlays.size()+" Hotel Found");
						}
						else
						{
							header_hotel.setText(mapOverlays.size()+" Hotels Found");
						}
					    
						// Reached only when parsing completes.
						inStream.close();
			        
	        } catch (Exception e) {
	                e.printStackTrace();
	                Toast.makeText(GoogleMapAll.this,"Sorry! Try again.", Toast.LENGTH_SHORT).show();
	                finish();
	            }

		}
		
		/**
		 * Keeps the marker items and their data maps in two parallel lists indexed alike. Each
		 * constructor call replaces the activity's imageLoader, so the loader from the last
		 * overlay created is the one that onTap uses.
		 */
		public class HelloItemizedOverlay1 extends ItemizedOverlay<OverlayItem> {
		    private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		   
		    public HelloItemizedOverlay1(Drawable defaultMarker) {
		        // boundCenterBottom places the marker so that its bottom centre sits on the point.
		        super(boundCenterBottom(defaultMarker));		        
		        imageLoader=new ImageLoader(GoogleMapAll.this);
		    }
		    
		    public void addOverlay(OverlayItem overlay) {
		        mOverlays.add(overlay);
		        // populate makes ItemizedOverlay re-read size and createItem; without it the new
		        // item would be neither drawn nor tappable.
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
		    
		    public void addData(HashMap<String, String> map)
		    {		    					
				list.add(map); 	
		    }   
		    
		    @Override
		    protected boolean onTap(int i) {
		    	OverlayItem item = getItem(i);
		    	HashMap fullObject=new HashMap();
		    	fullObject = list.get(i);	
		    	
		    	String name = fullObject.get("name").toString();	
		    	
		    	Propertyaddr = fullObject.get("addr").toString();
	    		d1_arr = fullObject.get("dm1").toString();
	    		d2_arr = fullObject.get("dm2").toString();
	    		d3_arr = fullObject.get("dm3").toString();
	    		d4_arr = fullObject.get("dm4").toString();
	    		d5_arr = fullObject.get("dm5").toString();
	    		d6_arr = fullObject.get("dm6").toString();
	    		
	    		// A slot stored as "0" parses to 0, which the checks below treat as hidden.
	    		int d1 =Integer.parseInt(d1_arr);
				int d2 =Integer.parseInt(d2_arr);
				int d3 =Integer.parseInt(d3_arr);
				int d4 =Integer.parseInt(d4_arr);
				int d5 =Integer.parseInt(d5_arr);
				int d6 =Integer.parseInt(d6_arr);
	    						
				// Declared final so the anonymous click listener below can capture it.
				final String Propcode= fullObject.get("Propcode").toString();
	    		
		    	GeoPoint geo = item.getPoint();

		    	mapView.getProjection().toPixels(geo, null);
		        
		    	LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		        popupView = layoutInflater.inflate(R.layout.popup, null);
				
				// The popup is focusable and has a background drawable so that it responds to the
				// back key and to outside touches.
				final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);			
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
				
				// A sold-out property hides the select image and shows the sold label instead.
				// INVISIBLE keeps the layout space unchanged either way.
				if(fullObject.get("NoRoomAvailable_state").equals("1"))
				{
					ImageView pop_hide=(ImageView) popupView.findViewById(R.id.Map_Select1);	
					pop_hide.setVisibility(View.INVISIBLE);
					
					TextView pop_sold=(TextView) popupView.findViewById(R.id.popSold);
					pop_sold.setVisibility(View.VISIBLE);
				}
				else
				{
					ImageView pop_hide=(ImageView) popupView.findViewById(R.id.Map_Select1);	
					pop_hide.setVisibility(View.VISIBLE);
					
					TextView pop_sold=(TextView) popupView.findViewById(R.id.popSold);
					pop_sold.setVisibility(View.INVISIBLE);
				}
				
				ImageView pop_select=(ImageView) popupView.findViewById(R.id.Map_Select1);			
				pop_select.setOnClickListener(new View.OnClickListener() {
				@Override
				    public void onClick(View v) {				
					
					// The search flow opens RoomList with the property under the key "code". The
					// package flow opens CentralRoomList under "Propcode" and adds "PkgCode". This
					// screen stays open underneath and only the popup is dismissed.
					if(map_from.equals("1"))
					{
					
						in =new Intent(getApplicationContext(),RoomList.class);
						in.putExtra("tot_count", tot_count);
						in.putExtra("a_date", a_date);
						in.putExtra("d_date", d_date);
						in.putExtra("code", Propcode);
						in.putExtra("adult_count", adult_count);
						in.putExtra("child_count", child_count);
					    in.putExtra("s_age1", s_age1);		
					    in.putExtra("s_age2", s_age2);		
					    in.putExtra("s_age3", s_age3);	
					    in.putExtra("s_age4", s_age4);			
					    in.putExtra("s_age5", s_age5);
					    in.putExtra("s_room", s_room);
					    in.putExtra("s_locatn",s_locatn);
						startActivity(in);
					}
					else
					{
						in =new Intent(getApplicationContext(),CentralRoomList.class);
						in.putExtra("tot_count", tot_count);
						in.putExtra("a_date", a_date);
						in.putExtra("d_date", d_date);
						in.putExtra("Propcode", Propcode);
						in.putExtra("adult_count", adult_count);
						in.putExtra("child_count", child_count);
					    in.putExtra("s_age1", s_age1);		
					    in.putExtra("s_age2", s_age2);		
					    in.putExtra("s_age3", s_age3);	
					    in.putExtra("s_age4", s_age4);			
					    in.putExtra("s_age5", s_age5);
					    in.putExtra("s_room", s_room);
					    in.putExtra("s_locatn",s_locatn);
					    in.putExtra("PkgCode",pkgcode);
						startActivity(in);
					}
					
					popupWindow.dismiss(); 	
					}

				});
				
				((TextView) popupView.findViewById(R.id.hotel_name)).setText(name );
				((TextView) popupView.findViewById(R.id.addr_popup)).setText(Propertyaddr);
				((TextView) popupView.findViewById(R.id.hotl_addr)).setText(fullObject.get("location").toString());
				((TextView) popupView.findViewById(R.id.hotl_lwPrice)).setText("$" + fullObject.get("lowPrice").toString().trim());
				
				// ImageLoader loads the thumbnail from the property's Src attribute into the popup
				// image.
				imageLoader.DisplayImage(fullObject.get("link").toString(),   ((ImageView) popupView.findViewById(R.id.hotl_pic)));
				
				// A non-zero slot holds a drawable id and is shown; zero hides it. For example,
				// rating 2 shows diamond, diamond and the label, and slots 4–6 are hidden.
				if(d1!=0)
				{
				  ((ImageView) popupView.findViewById(R.id.pop_dia1)).setVisibility(View.VISIBLE);
				 ((ImageView) popupView.findViewById(R.id.pop_dia1)).setImageResource(d1);
				}
			
				else
				{
				 ((ImageView) popupView.findViewById(R.id.pop_dia1)).setVisibility(View.INVISIBLE);
				}
				
				if(d2!=0)
				{
					
				 ((ImageView) popupView.findViewById(R.id.pop_dia2)).setVisibility(View.VISIBLE);
				 ((ImageView) popupView.findViewById(R.id.pop_dia2)).setImageResource(d2);
				}
				else
				{
				 ((ImageView) popupView.findViewById(R.id.pop_dia2)).setVisibility(View.INVISIBLE);
				}
				
				if(d3!=0)
				{
					
				 ((ImageView) popupView.findViewById(R.id.pop_dia3)).setVisibility(View.VISIBLE);
				 ((ImageView) popupView.findViewById(R.id.pop_dia3)).setImageResource(d3);
				}
				else
				{
				 ((ImageView) popupView.findViewById(R.id.pop_dia3)).setVisibility(View.INVISIBLE);
				}

				
				if(d4!=0)
				{	
				 ((ImageView) popupView.findViewById(R.id.pop_dia4)).setVisibility(View.VISIBLE);
				 ((ImageView) popupView.findViewById(R.id.pop_dia4)).setImageResource(d4);
				}
				else
				{
				 ((ImageView) popupView.findViewById(R.id.pop_dia4)).setVisibility(View.INVISIBLE);
				}
				
				if(d5!=0)
				{
					
				 ((ImageView) popupView.findViewById(R.id.pop_dia5)).setVisibility(View.VISIBLE);
				 ((ImageView) popupView.findViewById(R.id.pop_dia5)).setImageResource(d5);
				}
				else
				{
				 ((ImageView) popupView.findViewById(R.id.pop_dia5)).setVisibility(View.INVISIBLE);
				}
				
				if(d6!=0)
				{
					
				 ((ImageView) popupView.findViewById(R.id.pop_dia6)).setVisibility(View.VISIBLE);
				 ((ImageView) popupView.findViewById(R.id.pop_dia6)).setImageResource(d6);
				}
				else
				{
				 ((ImageView) popupView.findViewById(R.id.pop_dia6)).setVisibility(View.INVISIBLE);
				}
												
				// The popup is aligned to the top with a vertical offset equal to the header's
				// height, so it sits just under the header.
				popupWindow.showAtLocation(mapView, Gravity.TOP, 0,header_mapall.getHeight());
				 
				 return true;
			    } 
		}
		
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}	
	
	/**
	 * Posts RequestString to the given URL in the background and reports the outcome through
	 * EXCEPTION_Handled rather than through its result. It also listens for the progress dialog's
	 * dismissal so that the screen closes if loading is abandoned.
	 */
	class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener{
		 @Override
	 	    protected void onPreExecute() {
	 	      super.onPreExecute();     
	 	      // The listener is registered before the dialog is shown, so a cancel at any point
	 	      // during loading reaches onDismiss.
	 	      pDialog.setOnDismissListener(this); 
	 	      // Both flags are reset on each run so that results from an earlier run cannot leak
	 	      // in.
	 	      BackPressed=0;
	 	      pDialog.show();    
	 	      EXCEPTION_Handled=0;
	 	    }

			protected String doInBackground(String... f_url) {
			try 
			{
		                      
		        HttpPost httpPost = new HttpPost(f_url[0]);
		        // The request body is sent as UTF-8 XML, matching the Content-Type header set
		        // below.
		        StringEntity entity = new StringEntity(RequestString,"UTF-8");
		        
		        httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
		    	httpPost.setEntity(entity);
		    	HttpClient client = new DefaultHttpClient();
	            // A new DefaultHttpClient is created for each request. A connect timeout maps to
	            // code 1 and every other exception, including a failure from this call, maps to
	            // code 2.
	            HttpResponse httpresponse = client.execute(httpPost);
	            // The whole response is read here into memory, which closes the network stream;
	            // ProcessAll parses it later on the UI thread.
	            inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent(); 
				
		    } catch (ConnectTimeoutException e) {  	
        		Log.e("Error1: ", e.getMessage());
        		EXCEPTION_Handled=1; 
        		e.printStackTrace();
			} catch (Exception e) {
				Log.e("Error2: ", e.getMessage());
				EXCEPTION_Handled=2;				
			}
			// The return value is ignored; onPostExecute decides what to do from
			// EXCEPTION_Handled.
			return null;
			}

			protected void onProgressUpdate(String... progress) {}

			protected void onPostExecute(String file_url) {			
				// On either failure code, cancelling the dialog fires onDismiss while BackPressed
				// is still 0. The screen then closes after a toast that names the kind of failure.
				if(EXCEPTION_Handled == 1){
		    		pDialog.cancel();
		    		runOnUiThread(new Runnable() { 
		    		     public void run() {
		    		          Toast.makeText(GoogleMapAll.this,"Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
		    		    }
		    		});
		    		cancel(true);
		    		finish();
		    	}else if (EXCEPTION_Handled == 2){
		    		pDialog.cancel();
		    		runOnUiThread(new Runnable() {
		    		     public void run() {
		    		          Toast.makeText(GoogleMapAll.this,"Sorry! Try again.", Toast.LENGTH_SHORT).show();
		    		     }
		    		});	
		    		cancel(true);
		    		finish();
				} else
			     {			        
					// BackPressed must be set to 1 before the dialog is cancelled. Otherwise the
					// dismiss listener would finish the screen right after the pins were drawn.
					ProcessAll();
					BackPressed=1;
					pDialog.cancel();  					
			     } 
			 }
			 @Override
		    public void onDismiss(DialogInterface dialog) {
				if(BackPressed!=1)
				 {
				   finish();
				 } 
				 cancel(true); 			        
			} 
		}
	}
