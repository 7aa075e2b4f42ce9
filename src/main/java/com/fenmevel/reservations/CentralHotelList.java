/*
 * Shows the hotels for a package search. onCreate reads the search fields from the Intent, fills
 * an XML request template from the assets with them, and starts a DownloadFileFromURLS task that
 * posts the request and parses the reply on a background thread. If the task finishes with no
 * exception and no error code, the parsed rows replace the static list and displayfunction binds
 * them to the ListView; otherwise the activity sets a "backFLAG" result and closes. Picking a sort
 * option rebuilds the request with that option and runs the task again, and tapping a row opens
 * CentralRoomList for a result. The flags BackPressed and EXCEPTION_Handled and the static error
 * fields tie the task, its dialog listener and the UI callbacks together.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CentralHotelList extends Activity{

	public String deviceId,ip; 
	 //URL Pref

	public String RequestString,RequestString1;
	String url,dns,url_clearcart;
	SharedPreferences pref_url; 
	public String PkgCode;
	CommonFunctions commonObj; 
	/**
	 * BOOK_REQST_CODE is sent with the CentralRoomList launch and BOOK_RESULT_CODE is the result
	 * this activity sets when one comes back. EXCEPTION_Handled becomes 1 when doInBackground
	 * catches any exception. BackPressed becomes 1 once onPostExecute has handled a reply, so the
	 * dismiss listener lets the dialog close without finishing the activity.
	 */
	int BOOK_REQST_CODE=11,BOOK_RESULT_CODE=12,EXCEPTION_Handled=0,BackPressed=0;
    	/**
    	 * Both are reset to empty before each request; onPostExecute treats a non-empty code as a
    	 * server error and shows code and header in a dialog instead of the list.
    	 */
    	public static String CntrHotl_errorCode,CntrHotl_errorHeader;
    	
    	/**
    	 * The chosen label is put into the request unchanged; "HotelNames" is the one the first
    	 * request uses.
    	 */
    	final String[] items = {"HotelNames", "CAARating","Low-High","High-Low"};

	// Hashmap for ListView
	static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	// The rows of the reply being parsed; onPostExecute puts them in place of list.
	static ArrayList<HashMap<String, String>> parsed;
	 InputStream inStream; InputStream inStream1; InputStream inStream2;
	 private ProgressDialog pDialog,pDialog1,pDialog2; ListView lv;
	 LazyAdapterCentrlHotel adapter;
	 
	 HashMap<String, String> extra; 
	 /**
	  * Incoming a_date and d_date must be in this month/day/year form, or the parse in onCreate
	  * throws and the short labels are not built.
	  */
	 SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy"); 
	 SimpleDateFormat formater1;SimpleDateFormat formater2;
	 public static String tot_count,adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,s_room,s_loctn;LinearLayout actnrltv;
	 TextView newSearch,mapall,sortBy; public static String SearchId,length,error;
	 public static String a_date,d_date,Arr_date="",Depp_date="";int progress_bar_type;
	 AlertDialog.Builder builder;   String path = "fonts/IMPACT.TTF"; 
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_list);
		
		// Both endpoints are built by appending fixed paths to the "dns" value stored in the "URL"
		// preferences.
		pref_url = getSharedPreferences("URL",
					Context.MODE_PRIVATE);
		dns = pref_url.getString("dns", "");
		
		url=dns+"Booking_API/Package_Hotel_Listing.aspx";
		
		url_clearcart=dns+"Booking_API/Shopping_Cart_Clear.aspx";
		commonObj = new CommonFunctions();
		// Clearing here stops rows kept by the static list from an earlier instance from showing
		// before the new reply arrives.
		list.clear();
		actnrltv = (LinearLayout) findViewById(R.id.relatv_actn);
		// The action row stays hidden until displayfunction shows it after a successful load.
		actnrltv.setVisibility(View.INVISIBLE);
		newSearch=(TextView) findViewById(R.id.actn_modify_list);
		mapall=(TextView) findViewById(R.id.allmap);
		sortBy=(TextView) findViewById(R.id.sortby);
		
		Typeface tf = Typeface.createFromAsset(getAssets(),path);
		newSearch.setTypeface(tf);
		mapall.setTypeface(tf);sortBy.setTypeface(tf);
		lv = (ListView)findViewById(R.id.list_hotelList);
		
		Intent in = getIntent();
		 tot_count=in.getStringExtra("tot_count");
		 adult_count=in.getStringExtra("adult_count");
		 child_count=in.getStringExtra("child_count");
		 s_age1=in.getStringExtra("s_age1");
		 s_age2=in.getStringExtra("s_age2");
		 s_age3=in.getStringExtra("s_age3");
		 s_age4=in.getStringExtra("s_age4");
		 s_age5=in.getStringExtra("s_age5");
		 PkgCode=in.getStringExtra("pkgCode");
		 s_room=in.getStringExtra("s_room");
		 s_loctn=in.getStringExtra("s_locatn");
		d_date=in.getStringExtra("d_date");
		a_date=in.getStringExtra("a_date");
		
		  try { 
			   
			    // A fixed English locale keeps the month abbreviation the same whatever the device
			    // language is.
			    Locale mylocale = new Locale("en");
			    formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			    formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);
			   Date date1 = formater.parse(a_date);
			   Date datee2 = formater.parse(d_date);
			  Arr_date=formater1.format(date1);
			  Depp_date=formater2.format(datee2);
		  } catch (Exception e1) { 
		   e1.printStackTrace(); 
		  }
		  
		  // The reformatted date splits on "/" into three tokens, month name, day and year, in
		  // that order.
		  StringTokenizer stok=new StringTokenizer(Depp_date,"/");
	        String[] d_arr=new String[stok.countTokens()];
	        int dIndex=0;
	        while(stok.hasMoreTokens())
	        {
	        	d_arr[dIndex]=stok.nextToken();
	        	dIndex++;
	        }
	        
	        StringTokenizer stok1=new StringTokenizer(Arr_date,"/");
	        String[] a_arr=new String[stok1.countTokens()];
	        int aIndex=0;
	        while(stok1.hasMoreTokens())
	        {
	        	a_arr[aIndex]=stok1.nextToken();
	        	aIndex++;
	        }
	        
	        // Only the first two tokens are kept, so each label becomes "month day", for example
	        // "Jan" and "05" give "Jan 05", with the year dropped.
	        Depp_date=d_arr[0]+" "+d_arr[1];
	        Arr_date=a_arr[0]+" "+a_arr[1];
	        try {
	        	
	        	// The device id and the local address are both placed into the hotel request and
	        	// into the clear-cart request built below.
	        	deviceId = Secure.getString(CentralHotelList.this.getContentResolver(), Secure.ANDROID_ID);
				ip=commonObj.getLocalIpAddress();
				
	        	AssetManager assetManager = getAssets();
	  	       // The template is a format string; each line is read back with "\n" appended so its
	  	       // layout is kept before the placeholders are filled.
	  	       InputStream is = assetManager.open("requester/central_pkg_hotel_rqst.xml");
	
	   			BufferedReader reader = new BufferedReader(new InputStreamReader(is),8192);
	   			StringBuilder sb = new StringBuilder();
	   			String line = null;
	   			while ((line = reader.readLine()) != null) {
	   			  sb.append(line + "\n");
	   			}
	   			is.close();
	   			String xmll=sb.toString();
	   			
	   			
	     // The positional order must match the template: arrival, departure, adults, children,
	     // five ages, rooms, package code, sort label, device id, address.
	     RequestString = String.format(xmll,a_date,d_date, 
	   				adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,s_room,PkgCode,"HotelNames",deviceId,ip);
	    
	        }catch(Exception e1)
	        {
	        	e1.printStackTrace();
	        }
	        
	        
	        // pDialog is used for the first load and can be cancelled with back; cancelling it
	        // dismisses it, and onDismiss then closes the activity unless a reply was already
	        // handled.
	        pDialog=new ProgressDialog(this);
	        pDialog=new ProgressDialog(this);
	          pDialog.setMessage("Please wait...");
	          pDialog.setIndeterminate(false);
	          pDialog.setMax(100);
	          pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	          pDialog.setCancelable(true);
	          pDialog.setCanceledOnTouchOutside(false);
				
				// pDialog2 is used for re-sorts and cannot be cancelled, so a running sort request
				// can only end through onPostExecute.
				pDialog2=new ProgressDialog(this);
				pDialog2=new ProgressDialog(this);
		          pDialog2.setMessage("Please wait...");
		          pDialog2.setIndeterminate(false);
		          pDialog2.setMax(100);
		          pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		          pDialog2.setCancelable(false);
		          
				// progress_bar_type decides which of the two dialogs the task shows and later
				// cancels: 1 for the first load, 2 for a sort.
				progress_bar_type = 1;
				
				
				
				// The error fields are cleared so an error from an earlier run does not make this
				// run look failed.
				CntrHotl_errorCode="";CntrHotl_errorHeader="";
				DownloadFileFromURLS dd=new DownloadFileFromURLS();
				// The second argument "0" makes the task read the reply through inStream; a sort
				// passes "1" and uses inStream2.
				dd.execute(url,"0");
				
				 
		//listview click action 
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		  {
		  @Override
		  public void onItemClick(AdapterView<?> arg0, View arg1,
		    int position, long arg3) { 
		   
			  // Positions line up with the rows on screen because the adapter is built from this
			  // same list in displayfunction.
			  String code=(list.get(position)).get("Propcode").toString();
			  Intent in = new Intent(getApplicationContext(),
						CentralRoomList.class);
			  in.putExtra("tot_count", tot_count);
				in.putExtra("a_date", a_date);
				in.putExtra("d_date", d_date);
				in.putExtra("adult_count", adult_count);
				in.putExtra("child_count", child_count);
				in.putExtra("s_age1", s_age1);
				in.putExtra("s_age2", s_age2);
				in.putExtra("s_age3", s_age3);
				in.putExtra("s_age4", s_age4);
				in.putExtra("s_age5", s_age5);
				in.putExtra("s_room", s_room);
				in.putExtra("s_locatn", s_loctn);
				in.putExtra("PkgCode",PkgCode);
				in.putExtra("Propcode",code);
				// Started for a result, so onActivityResult runs when the room list closes.
				startActivityForResult(in,BOOK_REQST_CODE);
		  
		  }
		  });
		ArrayAdapter<String> adapterDlg = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item, items);
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Sort By");
		builder.setAdapter(adapterDlg,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) 
					{
						
						// A sort reuses the same dates, counts and package code; only the sort
						// label at items[item] differs from the first request.
						deviceId = Secure.getString(CentralHotelList.this.getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
						
						try {
				  			
				  			AssetManager assetManager = getAssets();
					  	       InputStream is = assetManager.open("requester/central_pkg_hotel_rqst.xml");

					   			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					   			
					   			StringBuilder sb = new StringBuilder();
					   			String line = null;
					   			
					   			while ((line = reader.readLine()) != null) {
					   			  sb.append(line + "\n");
					   			}
					   			is.close();
					   			String xmll=sb.toString();
					   			// This local ip hides the field of the same name, so the address
					   			// is looked up again for each sort request.
					   			String ip=commonObj.getLocalIpAddress();
					     RequestString = String.format(xmll,a_date,d_date, 
					   				adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,s_room,PkgCode,items[item],deviceId,ip);
					   				is.close(); 
						
						// Set before the task starts so onPreExecute shows pDialog2 and
						// onPostExecute cancels it.
						progress_bar_type = 2;
						CntrHotl_errorCode="";CntrHotl_errorHeader="";
						DownloadFileFromURLS dd=new DownloadFileFromURLS();
						dd.execute(url,"1");
					    
					        }catch(Exception e1)
					        {
					        	e1.printStackTrace();
					        }

					}
				
				});
		sortBy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	// BackPressed is reset here and again in onPreExecute, so a dismissal during the
            	// coming request closes the activity.
            	BackPressed=0;
            	AlertDialog dialog = builder.create();
				dialog.show();
            	}
			});
		
		mapall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	Intent imap = new Intent(getApplicationContext(),GoogleMapAll.class);
    			imap.putExtra("tot_count", tot_count);
    			imap.putExtra("a_date", a_date);
    			imap.putExtra("d_date", d_date);
    			imap.putExtra("PkgCode", PkgCode);
    			imap.putExtra("adult_count", adult_count);
    			imap.putExtra("child_count", child_count);
    			imap.putExtra("s_age1", s_age1);
    			imap.putExtra("s_age2", s_age2);
    			imap.putExtra("s_age3", s_age3);
    			imap.putExtra("s_age4", s_age4);
    			imap.putExtra("s_age5", s_age5);
    			imap.putExtra("s_room", s_room);
    			imap.putExtra("map_from", "2");
    			imap.putExtra("s_locatn", s_loctn);
    			startActivity(imap);
		}});
		
		pDialog1=new ProgressDialog(this);
        
        pDialog1.setMessage("Please wait...");
        pDialog1.setIndeterminate(false);
        pDialog1.setMax(100);
        pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog1.setCancelable(false);
        pDialog1.setCanceledOnTouchOutside(false);
        
        //CLEAR CART REQUEST XML 
        
        try {
  			
  	       InputStream is = getAssets().open("requester/clear_cart_rqst.xml");

  			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
  			StringBuilder sb = new StringBuilder();
  			String line = null;
  			
  			while ((line = reader.readLine()) != null) {
  			  sb.append(line + "\n");
  			}
  			is.close();
  			String xmll=sb.toString();
        
  			// The clear-cart template takes only the device id and the local address, in that
  			// order.
  			RequestString1 = String.format(xmll,deviceId,ip);
  	    
  	   }catch(Exception e1)
  	            {
  	        	e1.printStackTrace();
  	            }
        
        
       // NAVIGATION TO NEW SEARCH
        
        newSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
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
	    			i.putExtra("dpt", d_date);
	    			i.putExtra("arvl", a_date);
	    			i.putExtra("s_locatn", s_loctn);
					// CLEAR_TOP brings an existing NftHome back to the top and removes the
					// activities above it; finish also closes this one.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);finish();
			}
		});
	}
	
	 @Override
		public void onConfigurationChanged(Configuration newConfig) 
	    {
		   super.onConfigurationChanged(newConfig);  
		   
	    }
	 
	 /**
	  * Builds a new adapter from the current list plus the search fields in extra, so the rows
	  * shown always come from whatever list was last assigned.
	  */
	 public void displayfunction()
		{
		 
			actnrltv.setVisibility(View.VISIBLE);
			extra = new HashMap<String, String>();
			extra.put("tot_count", tot_count);
			extra.put("a_date", a_date);
			extra.put("d_date", d_date);
			extra.put("s_locatn", s_loctn);
			extra.put("s_room", s_room);
			extra.put("adult_count", adult_count);
			extra.put("child_count", child_count);
			extra.put("s_age1", s_age1);
			extra.put("s_age2", s_age2);
			extra.put("PkgCode",PkgCode);
			extra.put("s_age3", s_age3);
			extra.put("s_age4", s_age4);
			extra.put("s_age5", s_age5);
			// Gives the adapter the hotel count as text, taken from length as it stands when this
			// runs.
			extra.put("no_hotels",""+length);
			
			
			adapter = new LazyAdapterCentrlHotel(this, list,extra);
			adapter.notifyDataSetChanged();
			lv.setAdapter(adapter);
		
		}
	
//aync task to execute requester xml and mapping the parsed response to hashmap
	
	 class DownloadFileFromURLS extends AsyncTask<String, String, String> implements DialogInterface.OnDismissListener {
		 /**
		  * Holds the second execute argument; "0" picks inStream and any other value picks
		  * inStream2.
		  */
		 String conditn;
		  @Override
		  protected void onPreExecute()
		   {
		   super.onPreExecute();
		   // Both flags are reset for each run, and the dialog gets this task as its dismiss
		   // listener so onDismiss can react to a dismissal.
		   BackPressed=0;EXCEPTION_Handled=0;
		   if (progress_bar_type == 1) {
			   pDialog.setOnDismissListener(this);
		    pDialog.show();
		    } else {pDialog2.setOnDismissListener(this);
		     pDialog2.show();} 
		   }

		  @Override
		  protected String doInBackground(String... f_url)
		  {
		   try
		   {	conditn=f_url[1];
			   
		   HttpPost httpPost = new HttpPost(f_url[0]);
		   // The body is RequestString as it stands when the task runs, so the sort handler must
		   // assign it before calling execute.
		   StringEntity entity = new StringEntity(RequestString,"UTF-8");
		   httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
		   httpPost.setEntity(entity);
	       
		   HttpClient client = new DefaultHttpClient();
	       HttpResponse httpresponse = client.execute(httpPost);
	       
		   if(conditn.equals("0"))
		   inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
		   
		   else
			   inStream2 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
		   client.getConnectionManager().shutdown();
		   
		   
		   SAXParserFactory spf = SAXParserFactory.newInstance();
	       SAXParser sp = spf.newSAXParser();   	
	       XMLReader xr = sp.getXMLReader();      	
	       XMLHandlerCntrlHotel XMLHandler = new XMLHandlerCntrlHotel(CentralHotelList.this);
	       xr.setContentHandler(XMLHandler);
	       // The reply is parsed into a new list, so the list behind the rows on screen stays as
	       // it is until onPostExecute puts the new one in its place.
	       parsed = new ArrayList<HashMap<String, String>>();
	      
	       if(conditn.equals("0"))
	       {
	       xr.parse(new InputSource(inStream));
		   inStream.close();
	       }
	       else
	       {
	    	   xr.parse(new InputSource(inStream2));
			   inStream2.close(); 
				   
	       }
		   }
		    catch(Exception e)
		   {
			e.printStackTrace();
			// Any failure, whether network, HTTP or parsing, ends up here; onPostExecute then sets
			// the backFLAG result, shows a toast and finishes.
			EXCEPTION_Handled=1;
			  }	   
		  return null;
		  }
		  @Override
		  protected void onProgressUpdate(String... progress)
		  {
		     
		  }
		  @Override
		  protected void onPostExecute(String file_url)
		  {		if(EXCEPTION_Handled==1)
			  	{
					Intent returnIntent = new Intent();
	    		  	returnIntent.putExtra("backFLAG","1");
	    		  	// The same backFLAG result that onBackPressed sets, so the caller sees a
	    		  	// network failure the same way as the user going back.
	    		  	setResult(RESULT_OK,returnIntent); 
			  	  	if(progress_bar_type==1)
			  	  	pDialog.cancel();
			  	  	else
			  	  	pDialog2.cancel();
			  		runOnUiThread(new Runnable()
		    	    {
		    	    @Override
					   public void run() 
					   	{
		    	    	 Toast.makeText(CentralHotelList.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
					   	}});cancel(true);
			  				 finish(); 
			  	}
				
				else
				{
					// An empty error code means the reply held no server error, so the new rows
					// can be shown.
					if(CntrHotl_errorCode.equals(""))
					{
						list = parsed;
						displayfunction();
					}
						else
						{ 
							final AlertDialog errorCode = new AlertDialog.Builder(CentralHotelList.this).create();
							errorCode.setTitle(CntrHotl_errorHeader);
						    errorCode.setMessage(CntrHotl_errorCode);
						    errorCode.setButton("OK", new DialogInterface.OnClickListener() {
						    	public void onClick(DialogInterface arg0, int arg1) {
						        	errorCode.cancel();
						        	Intent returnIntent = new Intent();
						  		  	returnIntent.putExtra("backFLAG","1");
						  		  	setResult(RESULT_OK,returnIntent); 
						    	        finish();	
						        	}			            
						            });

						    errorCode.show();
							
						}
					
					// Set before the dialog is cancelled, so onDismiss sees 1 and leaves the
					// activity open.
					BackPressed=1;
						   
				       if(progress_bar_type==1)
				       pDialog.cancel();
				       else
				       pDialog2.cancel();
				}
			}
		  public void onDismiss(DialogInterface dialog) 
	        {
	              
	              // Reached when the dialog goes away before onPostExecute has set BackPressed, as
	              // when the user cancels pDialog during the first load; the activity then closes
	              // with backFLAG.
	              if(BackPressed != 1)
	              {   Intent returnIntent = new Intent();
			  		  	returnIntent.putExtra("backFLAG","1");
			  		  	setResult(RESULT_OK,returnIntent); finish();
	              }
	              
	              cancel(true);
	        } 
	  
		 } 
	
	 protected void onActivityResult(int requestCode,   
	            int resultCode,
	            Intent data) { 
		 
		 Intent returnIntent = new Intent();
  	  	setResult(BOOK_RESULT_CODE,returnIntent); 
	            	 // If the returned Intent has no backFLAG, the room list ended some other way
	            	 // than back or failure, so this list closes too after its BOOK_RESULT_CODE
	            	 // result is set.
	            	 if(!(data.hasExtra("backFLAG")))
	 		        	finish();   
	 		        	super.onActivityResult(requestCode, resultCode, data);   
	            } 
	 /**
	  * Adds backFLAG to the result before the normal back handling, so the calling activity can
	  * tell a user return from a completed booking flow.
	  */
	 public void onBackPressed()
		{
			Intent returnIntent = new Intent();
		  	returnIntent.putExtra("backFLAG","1"); 
		  	setResult(RESULT_OK,returnIntent); 
			super.onBackPressed();
			
			
		}
	 }
