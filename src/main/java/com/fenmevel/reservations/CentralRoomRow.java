/*
 * Builds one list row for a package room search result from a key/value map, and lets the user
 * open the room's image gallery, expand its details, or add the room to the cart. getView inflates
 * or reuses the room_row layout through a ViewHolder. It then fills the row from the map, or shows
 * a single no-rooms message when the map holds "SoldOutRooms". Tapping the select image fills an
 * XML request template from assets with the search values in LazyAdapterCentrlRoom.extra and this
 * room's codes, then runs DownloadFileFromURLS. That task posts the request to url, parses the
 * reply with XMLHandlerAlerts, and opens ShowCart when the static
 * CentralRoomList.CntrlRoom_errorCode is empty afterward; otherwise it shows that code in an
 * alert. Each position's expanded or collapsed details state lives in
 * LazyAdapterCentrlRoom.AMstate, so it survives view recycling.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.Settings.Secure;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Implements Row so an adapter holding several row kinds can ask each one for its view type and
 * its view.
 */
public class CentralRoomRow implements Row{


	 /**
	  * Inflates room_row only when the adapter has no recycled view to hand back.
	  */
	 private final LayoutInflater inflater;
	 /**
	  * Source of every value shown in the row and sent in the cart request, looked up by fixed
	  * keys such as "RoomCode", "Status" and "bonus".
	  */
	 private final HashMap<String, String> map;
	 public ImageLoader imageLoader;

	 CommonFunctions commonObj;
	 /**
	  * Set to 1 by doInBackground when the request or parse throws, reset to 0 in onPreExecute,
	  * and read in onPostExecute to choose the failure path.
	  */
	 int EXCEPTION_Handle = 0;
	 InputStream inStream;
	 /**
	  * RequestString is built in the select click handler and read later on the background thread
	  * as the POST body.
	  */
	 String RequestString,RequestString1;
	 Activity activity;
	 Intent intt;

	 /**
	  * url is built once in the constructor from the stored "dns" prefix, so a later change to
	  * that preference does not reach an existing row.
	  */
	 String url,url_delivery;
	 SharedPreferences pref_url;
	 String dns;

	 String deviceId;
	 String ip;
	 /**
	  * Set on every getView call and read again when the select image is clicked, so the click
	  * sees the value from the most recent bind of this row object.
	  */
	 String status;

	 String bonusCode;
	 /**
	  * Empty unless the map carries "RatePlan"; passed into the request template as its own
	  * argument.
	  */
	 String rateplan="";


	 /**
	  * Reads the "dns" value from the private "URL" preferences and appends the fixed API paths to
	  * it; the image loader is given the application context rather than the activity.
	  */
	 public CentralRoomRow(LayoutInflater inflater, HashMap<String, String> data,Activity activity) {
	     this.map = data;
		 this.activity = activity;
		 commonObj = new CommonFunctions();
		 pref_url = activity.getSharedPreferences("URL", Context.MODE_PRIVATE);
		 dns = pref_url.getString("dns", "");

		 url = dns + "Booking_API/Package_Room_Add_Cart.aspx";
		 url_delivery = dns + "Booking_API/Delivery_Methods.aspx";

		 this.inflater = inflater;
		 imageLoader = new ImageLoader(activity.getApplicationContext());

	 }

	 @Override
     public int getViewType() {
         // The ordinal of ROOMROW_ROW tells the adapter which recycled views can be handed back to
         // this row.
         return RowType.ROOMROW_ROW.ordinal();
     }

	 @Override
	    public View getView(View convertView, int position) {
	        // Hold the view items.
	        int colorPosition = position % bgColors.length;
	        ViewHolder holder;
	        View view;
	        // A new view caches its child lookups in a ViewHolder stored as the tag; a recycled
	        // view reuses that holder, so every field below must be set again on each bind.
	        if (convertView == null) {
	            view = inflater.inflate(R.layout.room_row, null);
	            holder = new ViewHolder(
	                    (TextView) view.findViewById(R.id.room_name),
	                    (TextView) view.findViewById(R.id.room_descptn),
	                    (ImageView) view.findViewById(R.id.room_img),
	                    (TextView) view.findViewById(R.id.room_price),
	                    (TextView) view.findViewById(R.id.room_amenity),
	                    (TableLayout) view.findViewById(R.id.table_amenity),
	                    (LinearLayout) view.findViewById(R.id.ll_amenity),
	                    (ImageView) view.findViewById(R.id.room_select),
	                    (TextView) view.findViewById(R.id.day1),
	                    (TextView) view.findViewById(R.id.day2),
	                    (TextView) view.findViewById(R.id.day3),
	                    (TextView) view.findViewById(R.id.day4),
	                    (TextView) view.findViewById(R.id.day5),
	                    (TextView) view.findViewById(R.id.day1_rate),
	                    (TextView) view.findViewById(R.id.day2_rate),
	                    (TextView) view.findViewById(R.id.day3_rate),
	                    (TextView) view.findViewById(R.id.day4_rate),
	                    (TextView) view.findViewById(R.id.day5_rate),
	                    (TextView) view.findViewById(R.id.avg_rate_txt),
	                    (TextView) view.findViewById(R.id.roomrow_txt_availability),
	                    (TextView) view.findViewById(R.id.roomrow_bonus),
	                    (TextView) view.findViewById(R.id.bonus_des)
	                    );
	            view.setTag(holder);
	            convertView = view;
	        } else {
	            view = convertView;
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Bind the data efficiently with the holder.

	        // size for text based on configuration
			 if(activity.getResources().getString(R.string.selected_configuration).equals("small")){
				 textsize=12;
			 }else if(activity.getResources().getString(R.string.selected_configuration).equals("large")){
				 textsize=14;
			 }else if(activity.getResources().getString(R.string.selected_configuration).equals("xlarge")){
				 textsize=21;
			 }else{
				 textsize=11;
			 }
			 
			 // The per-day date and rate views are hidden on every bind, in both branches below.
			 holder.day1.setVisibility(View.GONE);
			 holder.day2.setVisibility(View.GONE);
			 holder.day3.setVisibility(View.GONE);
			 holder.day4.setVisibility(View.GONE);
			 holder.day5.setVisibility(View.GONE);
			 holder.day1_rate.setVisibility(View.GONE);
			 holder.day2_rate.setVisibility(View.GONE);
			 holder.day3_rate.setVisibility(View.GONE);
			 holder.day4_rate.setVisibility(View.GONE);
			 holder.day5_rate.setVisibility(View.GONE);

	      // A map carrying "SoldOutRooms" marks the placeholder entry and takes the else branch,
	      // which shows only a message.
	      if(!map.containsKey("SoldOutRooms")){

	    	  // A missing amenity list becomes an empty string, which later tokenizes to zero
	    	  // entries and an empty table.
	    	  if(map.containsKey("RoomAmenity"))
				 amenityStr = map.get("RoomAmenity");
				 else
				 amenityStr = "";
			 
			 status = map.get("Status");

			  // Requires a "bonus" entry in the map; only the exact value "yes" shows the bonus
			  // badge.
			  if(map.get("bonus").equals("yes"))
		    	{
		    	  holder.bonus.setVisibility(View.VISIBLE);
		    	}else{
		    	  holder.bonus.setVisibility(View.GONE);
		    	  holder.bonusDes.setVisibility(View.GONE);
			    	
		    	}
			 
			 // The status is compared to "Available" ignoring case, so "AVAILABLE" also shows the
			 // select image.
			 if(status.equalsIgnoreCase("Available"))
			 {
				 holder.RoomSelect.setVisibility(View.VISIBLE);
				 holder.txt_availability.setVisibility(View.GONE);
			 }
			 else
			 {
				 holder.RoomSelect.setVisibility(View.GONE);				 
				 holder.txt_availability.setVisibility(View.VISIBLE);				 
				 holder.txt_availability.setTypeface(null,Typeface.BOLD);
				 holder.txt_availability.setText("Not Available");
			 }
			 
			holder.avg_txt.setText("Package Total");
			holder.avg_txt.setVisibility(View.VISIBLE);
			    // The handler checks status again at click time and, when it is not available,
			    // does nothing.
			    holder.RoomSelect.setOnClickListener(new OnClickListener() {
			    
			    @Override
			    public void onClick(View v) {
			    
			     
			     if(status.equalsIgnoreCase("Available"))
			     {
			    	 try {

			    		// ---------- Device id..
			    			deviceId = Secure.getString(activity.getContentResolver(), Secure.ANDROID_ID);
			    		// ---------- end

			    			// IP address.....
			    			ip = commonObj.getLocalIpAddress();

			    		// Reads the request template line by line, adding "\n" after each line, so
			    		// that String.format below can fill its placeholders.
			    		InputStream is = activity.getAssets().open("requester/central_pkg_room_addcart_rqst.xml");
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						
						String xmll = sb.toString();
						
						// Uses the map's "bonusCode" only when "bonus" is "yes"; otherwise an
						// empty code goes into the request.
						if(map.get("bonus").equals("yes"))
				    	{
							bonusCode=map.get("bonusCode");
				    	}else{
				    	  bonusCode="";
				    	}

						if(map.containsKey("RatePlan"))
				    		rateplan = map.get("RatePlan");
				    	else
				    		rateplan = "";
						
						
						// Fills the template with 17 values in a fixed order: the search dates,
						// property, guest counts, five child ages and room count from extra, then
						// this room's code, bonus code, rate plan, package code, device id and
						// local IP. The template's placeholders must follow the same order.
						RequestString=String.format( xmll ,
								LazyAdapterCentrlRoom.extra.get("a_date"),LazyAdapterCentrlRoom.extra.get("d_date"),LazyAdapterCentrlRoom.extra.get("propcode"),
								LazyAdapterCentrlRoom.extra.get("adlt_count"),LazyAdapterCentrlRoom.extra.get("child_count"),LazyAdapterCentrlRoom.extra.get("age1"),
								LazyAdapterCentrlRoom.extra.get("age2"),LazyAdapterCentrlRoom.extra.get("age3"),LazyAdapterCentrlRoom.extra.get("age4"),
								LazyAdapterCentrlRoom.extra.get("age5"),LazyAdapterCentrlRoom.extra.get("s_room"),map.get("RoomCode"),bonusCode,rateplan,
								LazyAdapterCentrlRoom.extra.get("PkgCode"),deviceId,ip );

			    		
			    	} catch (Exception e) {
			    	 e.printStackTrace();
			    	}
			    	
			    	// Creates a new progress dialog on each click; since it is cancelable,
			    	// dismissing it cancels the task through onDismiss.
			    	pDialog = new ProgressDialog(activity);
			    	 pDialog.setMessage("Please wait...");
			    	 pDialog.setIndeterminate(false);
			    	 pDialog.setMax(100);
			    	 pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    	 pDialog.setCancelable(true);
			    	 pDialog.setCanceledOnTouchOutside(false);
			    	  

			    	  // Clears the shared error fields before the request, so that onPostExecute
			    	  // only sees whatever this request left in them.
			    	  CentralRoomList.CntrlRoom_errorCode="";
			    	  CentralRoomList.CntrlRoom_errorHeader="";
			    	  
			    	  new DownloadFileFromURLS().execute(url);
			     }
			     
			    }
			   });
			   if(!status.equalsIgnoreCase("Available"))
			   {
			    holder.RoomSelect.setVisibility(View.GONE);
			   }
			   
	    	  // The name is top-aligned here, because the sold-out branch centers the same
	    	  // TextView and recycled views keep that gravity.
	    	  holder.txRoomName.setText(commonObj.RemoveCharacters(map.get("RoomName")));
	    	  holder.txRoomName.setGravity(Gravity.TOP | Gravity.START);
	    	  Rdesfinl = commonObj.RemoveCharacters(map.get("RoomDes"));
	    	  // A description that comes back as exactly two spaces is replaced with the fallback
	    	  // text.
	    	  if(Rdesfinl.equalsIgnoreCase("  "))
	    		  Rdesfinl ="No description is available.";

	    	  
	    	  // When there is no "RoomImg" entry, "0" is passed to the image loader instead of a
	    	  // link.
	    	  if(map.containsKey("RoomImg"))
					imageLoader.DisplayImage(map.get("RoomImg"), holder.RoomImg);
				else
					imageLoader.DisplayImage("0", holder.RoomImg);
	    	  
				holder.RoomImg.setVisibility(View.VISIBLE);
				holder.RoomImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Needs "Room_imgCount" to hold an integer, since parseInt throws
						// otherwise. With count 3, the gallery gets extras imglink0 to imglink2
						// taken from RoomGal_img0 to RoomGal_img2, plus the count string itself.
						int count = Integer.parseInt(map.get("Room_imgCount"));
						if (count > 0) {
							Intent i1 = new Intent(activity,
									GalleryHotel.class);
							for (int t = 0; t < count; t++) {

								i1.putExtra("imglink" + t, map.get("RoomGal_img" + t));
							}
							i1.putExtra("count", map.get("Room_imgCount"));
							activity.startActivity(i1);
						} else {
							Toast.makeText(activity,
									"Sorry! no more images are available to show",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
				RelativeLayout.LayoutParams lap;
				
			    // Moves the price 25 pixels down from the top by changing only the top margin of
			    // its existing RelativeLayout parameters.
			    lap = (RelativeLayout.LayoutParams) holder.txRoomPrice.getLayoutParams();
			    lap.setMargins(lap.leftMargin, 25, lap.rightMargin, lap.bottomMargin);
			    holder.txRoomPrice.setLayoutParams(lap); //causes layout update

				
				holder.txRoomPrice.setText(map.get("RoomRate"));
				holder.txRoomPrice.setVisibility(View.VISIBLE);
				
				// Splits amenities on newlines, and StringTokenizer skips empty lines, so
				// "Wifi\nPool\n\nSpa" gives three entries.
				StringTokenizer sto1 = new StringTokenizer(amenityStr, "\n");
				amenityArray = new String[sto1.countTokens()];
				int d = 0;
				
				while (sto1.hasMoreTokens()) {
					amenityArray[d] = sto1.nextToken();
					d++;
				}
				
				// A stored state of 0 means collapsed and any other value means expanded; it is
				// applied on each bind because recycled views carry the previous row's state.
				if(LazyAdapterCentrlRoom.AMstate[position]==0)
				{
					 holder.txRoomAmenity.setText("Show Details >>");
					 holder.tableAmenity.setVisibility(View.GONE);
					 holder.txRoomDes.setVisibility(View.GONE);
					 holder.bonusDes.setVisibility(View.GONE);

				}
				else
				{
					holder.txRoomAmenity.setText("Hide Details <<");
					holder.tableAmenity.setVisibility(View.VISIBLE);
					holder.txRoomDes.setVisibility(View.VISIBLE);


					holder.txRoomDes.setText("");
					
					  if(map.get("bonus").equals("yes"))
				    	{
						  holder.bonusDes.setVisibility(View.VISIBLE);
						  holder.bonusDes.setText("");
						  holder.bonusDes.setText(Html.fromHtml("<font color='#26b0de'><b>BONUS!</b><br/></font>"+ 
						  	    			"<font color='#000000'>"+map.get("bonusName")+"</font>"));
						 
				    	}

					holder.txRoomDes.setText(Rdesfinl);

					// empty previously designed table
					holder.tableAmenity.removeAllViews();


					// two amenities per table row
					for (int t = 0 ; t < amenityArray.length ; t++, t++) {

						TableRow tr = new TableRow(activity);
						tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

						TextView tv = new TextView(activity);
						tv.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
						tv.setText(" * " + amenityArray[t]);
						tv.setTextSize(textsize);
						tr.addView(tv);

						if (t + 1 < amenityArray.length) {

							TextView tv1 = new TextView(activity);
							tv1.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
							tv1.setText(" * " + amenityArray[t + 1]);
							tv1.setTextSize(textsize);
							tr.addView(tv1);
						}

						holder.tableAmenity.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
					
					} //for end
				}
								
				holder.txRoomAmenity.setVisibility(View.VISIBLE);
				holder.llAmenity.setVisibility(View.VISIBLE);
				// Toggles the details and flips AMstate for this position. The handler reads the
				// amenityArray and Rdesfinl fields as they are at click time, and getView
				// overwrites both on every bind.
				holder.txRoomAmenity.setOnClickListener(new OnClickListener() {
	 				@Override
	 				public void onClick(View arg0) {
	 					
	 					// Set before the branch, and set back to "Show Details >>" in the collapse
	 					// branch.
	 					holder.txRoomAmenity.setText("Hide Details <<");
	 					holder.llAmenity.setBackgroundResource(bgColors[colorPosition]);
	 					if(LazyAdapterCentrlRoom.AMstate[position] == 0)
	 					{
	 						LazyAdapterCentrlRoom.AMstate[position] =1;
	 						
	 						holder.tableAmenity.setVisibility(View.VISIBLE);
	 						holder.txRoomDes.setVisibility(View.VISIBLE);

	 						holder.txRoomDes.setText(Rdesfinl);
	 						
	 						
							  if(map.get("bonus").equals("yes"))
						    	{
								  holder.bonusDes.setVisibility(View.VISIBLE);
								  holder.bonusDes.setText("");
								  holder.bonusDes.setText(Html.fromHtml("<font color='#26b0de'><b>BONUS!</b><br/></font>"+ 
								  	    			"<font color='#000000'>"+map.get("bonusName")+"</font>"));
								 
						    	}

	 						// empty previously designed table
	 						holder.tableAmenity.removeAllViews();


							for (int t = 0 ; t < amenityArray.length ; t++, t++) {

								TableRow tr = new TableRow(activity);
								tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

								TextView tv = new TextView(activity);
								tv.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
								tv.setText(" * " + amenityArray[t]);
								tv.setTextSize(textsize);
								tr.addView(tv);

								if (t + 1 < amenityArray.length) {

									TextView tv1 = new TextView(activity);
									tv1.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
									tv1.setText(" * " + amenityArray[t + 1]);
									tv1.setTextSize(textsize);
									tr.addView(tv1);
								}

								holder.tableAmenity.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
							
							} //for end
	 					}
		 				else
		 				{
		 					holder.txRoomAmenity.setText("Show Details >>");
		 					holder.tableAmenity.setVisibility(View.GONE);
		 					holder.txRoomDes.setVisibility(View.GONE);
		 					holder.bonusDes.setVisibility(View.GONE);
		 
		 					LazyAdapterCentrlRoom.AMstate[position] =0;
		 				}
	 					
	 				}
	 			});	    	  
	  	
	      }else{

	    	  	// INVISIBLE keeps each view's space in the layout, while the bonus description is
	    	  	// removed entirely with GONE.
	    	  	holder.txRoomName.setText("Sorry! No Rooms Available");
				holder.txRoomName.setGravity(Gravity.CENTER_HORIZONTAL);
				holder.txRoomDes.setVisibility(View.INVISIBLE);
				holder.RoomImg.setVisibility(View.INVISIBLE);
				holder.txRoomPrice.setVisibility(View.INVISIBLE);
				holder.txRoomAmenity.setVisibility(View.INVISIBLE);
				holder.tableAmenity.setVisibility(View.INVISIBLE);
				holder.llAmenity.setVisibility(View.INVISIBLE);
				holder.RoomSelect.setVisibility(View.INVISIBLE);
				holder.avg_txt.setVisibility(View.INVISIBLE);				
				holder.txt_availability.setVisibility(View.INVISIBLE);	
				holder.bonus.setVisibility(View.INVISIBLE);	
				holder.bonusDes.setVisibility(View.GONE);

	    }
		// Applied in both branches so a recycled view never keeps another position's color.
		view.setBackgroundResource(bgColors[colorPosition]);

			  return convertView;
	    }


		  /**
		   * amenityStr, Rdesfinl and amenityArray are fields rather than locals, so the details
		   * click handler can use the values from the latest bind.
		   */
		  String amenityStr,Rdesfinl;
		  String[] amenityArray;
		  private ProgressDialog pDialog;

			
			   /**
			    * Runs the add-to-cart POST off the UI thread and also listens for the progress
			    * dialog being dismissed, so that closing the dialog cancels the task.
			    */
			   class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener
				{

					// Before starting background thread
				     //Show Progress Bar Dialog and then call doInBackground method
				    @Override
				    protected void onPreExecute() 
				    {
				    	
				    	super.onPreExecute();
				    	EXCEPTION_Handle = 0;
				    	// Cancelling the dialog in onPostExecute also dismisses it and calls
				    	// onDismiss; the task has finished by then, so that cancel does not change
				    	// the outcome.
				    	pDialog.setOnDismissListener(this);
				    	pDialog.show();
						
				    }
				    
				    

				    // Posts the add-to-cart request and parses the response in background thread
				    @Override
				    protected String doInBackground(String... f_url) {
				    	
				    	try {
				    		// Sends the filled template as a UTF-8 text/xml body to the URL passed
				    		// to execute.
				    		HttpPost httpPost1 = new HttpPost(f_url[0]);
				  		    StringEntity entity1 = new StringEntity(RequestString,HTTP.UTF_8);

				  		    httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				  		    httpPost1.setEntity(entity1);
				  		    HttpClient client1 = new DefaultHttpClient();
				  		    HttpResponse httpresponse1 = client1.execute(httpPost1);
				  		   
				  		    // BufferedHttpEntity reads the whole reply into memory, which lets the
				  		    // connection manager shut down before the stream is parsed.
				  		    inStream = new BufferedHttpEntity(httpresponse1.getEntity()).getContent();
				  		    client1.getConnectionManager().shutdown();
							SAXParserFactory spf = SAXParserFactory.newInstance();
							SAXParser sp = spf.newSAXParser();
							XMLReader xr = sp.getXMLReader();
							XMLHandlerAlerts XMLHandler = new XMLHandlerAlerts(2);
							xr.setContentHandler(XMLHandler);
							xr.parse(new InputSource(inStream));
							
						} catch (Exception e) {
							e.printStackTrace();
							// Any failure, from network, parse or a missing body, sets only this
							// flag; the result itself travels through shared fields, not through
							// the return value.
							EXCEPTION_Handle =1;
						}
				    	return null;
				    }

				    
				        @Override
				        protected void onProgressUpdate(String... progress) 
				        {
				        }

				  
				    // After completing background task Dismiss the progress dialog and show the data in UI
				  @Override
				  protected void onPostExecute(String file_url)
				  {
					 
					  
					    // On failure the dialog closes and a short retry message is shown; no
					    // other activity is started.
					    if(EXCEPTION_Handle == 1)
					    {
					    	pDialog.cancel();
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
								}
							});
							cancel(true);
					    	
					    }
					    else
					    {
					    // An empty error code after parsing counts as success: ShowCart opens with
					    // the stay dates and guest counts, and the request code lets the calling
					    // screen receive its result.
					    if(CentralRoomList.CntrlRoom_errorCode.equals(""))
						{
						  	  
							Intent in = new Intent(activity,ShowCart.class);
							in.putExtra("CartFromCentralPkg", "1");
							
							in.putExtra("a_date", LazyAdapterCentrlRoom.extra.get("a_date"));
							in.putExtra("d_date", LazyAdapterCentrlRoom.extra.get("d_date"));
							in.putExtra("adult_count", LazyAdapterCentrlRoom.extra.get("adlt_count"));
							in.putExtra("child_count", LazyAdapterCentrlRoom.extra.get("child_count"));
							in.putExtra("from_id", "1");
							activity.startActivityForResult(in, CentralRoomList.BOOK_REQST_CODE);
							pDialog.cancel();
						}
						else
						{
							  	  
							
							pDialog.cancel();
							// Shows the server's error header and message; pressing OK also clears
							// both shared fields for the next attempt.
							final AlertDialog errorCode = new AlertDialog.Builder(activity).create();
							errorCode.setTitle(CentralRoomList.CntrlRoom_errorHeader);  
							errorCode.setMessage(CentralRoomList.CntrlRoom_errorCode);           
							errorCode.setButton("OK", new DialogInterface.OnClickListener() {
							      
								@Override
							      public void onClick(DialogInterface arg0, int arg1) {
							    	errorCode.cancel();
							    	CentralRoomList.CntrlRoom_errorCode="";
							    	CentralRoomList.CntrlRoom_errorHeader="";
							      }
							});
							errorCode.show();			
							
						}
					    }
					  
				  }

				@Override
				public void onDismiss(DialogInterface dialog) {
					// cancel(true) may interrupt a running doInBackground, and AsyncTask then
					// skips onPostExecute, so neither the cart nor an error alert is shown.
					cancel(true);
				}

			}
			   
			/**
			 * Caches the child views found once per inflated layout; the constructor's argument
			 * order must match the findViewById calls in getView.
			 */
			private static class ViewHolder {
			      final TextView txRoomName;
			      final TextView txRoomDes;
			      final ImageView RoomImg;
			      final TextView txRoomPrice;
			      final TextView txRoomAmenity;
			      final TableLayout tableAmenity;
			      final LinearLayout llAmenity;
			      final ImageView RoomSelect;
			      
			      final TextView day1;
			      final TextView day2;
			      final TextView day3;
			      final TextView day4;
			      final TextView day5;
			      
			      final TextView day1_rate;
			      final TextView day2_rate;
			      final TextView day3_rate;
			      final TextView day4_rate;
			      final TextView day5_rate;
			      
			      final TextView avg_txt;
			      final TextView txt_availability;
			      final TextView bonus;
			      final TextView bonusDes;
			      
			      private ViewHolder(TextView txRoomName, TextView txRoomDes, ImageView RoomImg, TextView txRoomPrice,
			    		  			 TextView txRoomAmenity,TableLayout tableAmenity,LinearLayout llAmenity,ImageView RoomSelect,TextView day1,TextView day2,TextView day3,
			    		  			 TextView day4,TextView day5,
			    		  			 TextView day1_rate,TextView day2_rate,TextView day3_rate,
			    		  			 TextView day4_rate,TextView day5_rate,TextView avg_txt,TextView txt_availability,
			    		  			 TextView bonus,TextView bonusDes
			    		  			 ) {
			        this.txRoomName = txRoomName;
			        this.txRoomDes = txRoomDes;
			        this.RoomImg = RoomImg;
			        this.txRoomPrice = txRoomPrice;
			        this.txRoomAmenity = txRoomAmenity;
			        this.tableAmenity = tableAmenity;
			        this.llAmenity = llAmenity;
			        this.RoomSelect = RoomSelect;
			        
			        this.day1 = day1;
			        this.day2 = day2;
			        this.day3 = day3;
			        this.day4 = day4;
			        this.day5 = day5;
			        
			        
			        this.day1_rate = day1_rate;
			        this.day2_rate = day2_rate;
			        this.day3_rate = day3_rate;
			        this.day4_rate = day4_rate;
			        this.day5_rate = day5_rate;
			        this.avg_txt = avg_txt;
			        this.txt_availability = txt_availability;
			        this.bonus = bonus;
			        this.bonusDes = bonusDes;
			      }
			    }
			    /**
			     * Two background colors that adjacent positions alternate between, chosen by
			     * position modulo the array length.
			     */
			    int[] bgColors = new int[] { R.color.list_bg_1,R.color.list_bg_2};
			    /**
			     * Recomputed at the start of every getView from the configuration string, before
			     * any amenity cell is built.
			     */
			    int textsize;
			 
}
