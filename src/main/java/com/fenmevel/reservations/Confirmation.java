/*
 * Completes a booking. onCreate fills a request template from the billing, mailing, card and
 * device details in the intent, then starts DownloadFileBook, which posts the request and parses
 * the XML reply. That task's onPostExecute either shows the server error held in the static
 * Error_* fields, or formats the email request and starts DownloadFileBookEmail. The email task's
 * onPostExecute then draws the receipt with one of the two display methods. The receipt reads
 * static fields and lists that this class resets or reads but never fills, so the parse has to set
 * them first.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Confirmation extends Activity  {
	/**
	 * Raw text of the two request templates, read from assets in onCreate: xmll2 for the booking
	 * post and xmll for the confirmation-email post. Each is a String.format pattern that is
	 * filled once its values are known.
	 */
	String xmll,xmll2;

	/**
	 * Request bodies built from the templates. RequestString is built in onCreate from 31 values.
	 * RequestStrings is built in the booking task's onPostExecute from the confirmation number,
	 * device id and IP. The email task reads RequestStrings, so it must be set before that task
	 * starts.
	 */
	String RequestString,RequestStrings;
	
	/**
	 * Device details sent as the last booking values. Brand, model and OS release are joined with
	 * dashes into one value.
	 */
	String ip,brand,model,osVersion;
	CommonFunctions commonObj;
	
	/**
	 * Full endpoint URLs, each the stored dns prefix plus a fixed path, set in onCreate.
	 */
	String url_book,url_email;
	/**
	 * Spinner shown when the booking task starts. It is cancelled by whichever step ends the flow:
	 * a booking failure, a server error, an email failure or the email task finishing.
	 */
	private ProgressDialog pDialog2;
	/**
	 * Set to 1 when the booking or the email request throws. A 1 stops the next step: no email
	 * request after a failed booking, and no receipt after a failed email. The email flag is reset
	 * in that task's onPreExecute, so a retry starts at 0.
	 */
	int book_exptn_flag=0,email_exptn_flag=0;
	
	/**
	 * Ticket rows for the receipt, one map per ticket, keyed by names such as tikName, tik_date,
	 * tik_type and the Count, Price and Text keys of four categories. Being static, these lists
	 * outlive this screen. onCreate gives tik_list a fresh empty list, while ticketsONLYlist is
	 * only read, by the ticket-only receipt.
	 */
	static public ArrayList<HashMap<String, String>> tik_list,ticketsONLYlist;
	/**
	 * Tax or levy lines for the full receipt, each held as name|amount text and split on the bar
	 * when drawn. onCreate replaces it with an empty list.
	 */
	public static ArrayList<String> list;
	
	/**
	 * Receipt values read by confirmationDisplayFunction. Apart from the childAge default, this
	 * class only reads them, so they must be set before the email task finishes. Amounts are text
	 * that may hold commas and are parsed as numbers when drawn.
	 */
	static public String cn_confirmatnNo,cn_hotel,cn_addr,cn_phone,cn_toll,cn_adlt,cn_child,cn_childAge="",cn_Adate,cn_Ddate,cn_roomtotal,cn_shoppingcartTotal,cn_grandtotal,cn_room,cn_PkgName,cn_PkgNights,cn_tickets_Total;
	/**
	 * Delivery line for the full receipt. The text "0" means no delivery row. onCreate resets the
	 * amount to "0" so a value from an earlier booking cannot show.
	 */
	static public String DeliveryName,DeliveryAmount="0";
	/**
	 * Delivery amount for the ticket-only receipt. The text "0" means no delivery row, and
	 * onCreate resets it to that.
	 */
	static public String tik_only_deliveryAmount="0";
	/**
	 * Ticket-only receipt values: the delivery name, the red booking total and the ticket
	 * subtotal. Both totals are parsed as numbers when drawn, so they must hold numeric text by
	 * then.
	 */
	public static String tik_only_deliveryname,tik_only_BookingTotal,tik_only_tikTotal;
	
	/**
	 * Extra charge line: its label and amount. The charge row appears only when cn_chargeAmount is
	 * not the exact text "0", which onCreate sets as the default.
	 */
	static public String cn_chargesName,cn_componentAmount="0",cn_chargeAmount="0";
	
	/**
	 * The server error title and message shown in the error dialog, and a bonus text that hides
	 * the bonus view when empty. onCreate resets all three to empty text.
	 */
	public static String Error_Code="",Error_Header="",BonusName="";
	/**
	 * Booking kind, compared without regard to case against "Hotel Booking", "Hotel Package
	 * Booking" and "Package Booking" to choose which rows and labels the full receipt shows. It
	 * must be non-null when confirmationDisplayFunction runs.
	 */
	public static String cn_bookingType;
	
	/**
	 * Pattern for ticket dates. It is also used to strip the time of day from the arrival date
	 * before the two are compared.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Pattern for the long arrival date. It is created afresh for each ticket row of a package
	 * booking.
	 */
	SimpleDateFormat formater3;
	/**
	 * True when the booking reply carried an error. onCreate clears it, and the booking task's
	 * onPostExecute checks it before anything else.
	 */
	public static Boolean ERROR_State = false;
	
	/**
	 * Tables filled in code: billing, payment, price summary and ticket rows. Rows are only
	 * appended, so a second draw would add a second copy of each.
	 */
	TableLayout bill,payment,cart,tik_table;
	LinearLayout confirm_layout;
	
	/**
	 * Fixed receipt views from the layout. The ticket-only receipt hides most of the stay, guest
	 * and hotel ones.
	 */
	TextView  des,confrmtn_no,arrvl ,depature ,adult,child ,hotel_name,hotel_addr ,hotel_toll ,pkgName_table,pkgLabel_table,room_name,ok,bonus_des;
	
		/**
		 * Preferences file "URL". Its "dns" entry, empty by default, is put in front of both
		 * endpoint paths.
		 */
		SharedPreferences pref_url;
		String dns;
	
	
	//0====book_fname
	//1===book_lname
	//2===book_email
	//3===book_confemail
	//4===book_phone
	//5===book_country
	//6===book_addr
	//7===book_suite
	//8===book_postal
	//9===book_city
	//10===book_state
	
	//11===mail_fname
	//12===mail_lname
	//13===mail_phone
	//14===mail_country
	//15===mail_add
	//16===mail_suite
	//17===mail_postal
	//18===mail_city
	//19===mail_state
	//20====mail_compnyname
	
	//21===card_type
	//22===card_no
	//23===card_scods_code
	//24===card_expdt
	//25===card_expyr
	//26===card_fname
	//27===card_lname
	
	String bill_fname,bill_lname,bill_email,bill_confrmail,bill_phone,bill_country,bill_addr,bill_postal,bill_city,bill_state,bill_suite;
	String mail_fname,mail_lname,mail_addr,mail_postal,mail_city,mail_state,mail_phone,mail_country,mail_suite,mail_compny;
	/**
	 * Card details. The number and security code go only into the booking request. The receipt
	 * shows the type, the expiry and the cardholder names, and masks the number.
	 */
	String card_type,card_no,securitycode,exp_month,exp_year,card_lname,card_fname;
	/**
	 * Booking mode from the intent. onCreate picks the ticket endpoint for any value other than
	 * "0", while the parse handler and the receipt choose the ticket-only path only for "1".
	 */
	String forTicketOnly;
	
	/**
	 * Text size for rows built in code, picked in onCreate from the selected_configuration
	 * resource. The red total rows use this size plus 4.
	 */
	int textsize;
	/**
	 * inStream2 wraps the booking reply bytes for the SAX parse, whether they are fresh or
	 * restored.
	 */
	InputStream inStream2,inStream3;
	/**
	 * The booking reply, and whether its email was sent, kept with the saved state: a recreated
	 * screen draws its receipt from them and posts neither again.
	 */
	byte[] bookReply;
	boolean emailSent;
	
	/**
	 * Outer layout. onCreate hides it, and each receipt method makes it visible again.
	 */
	LinearLayout full;
	
	/**
	 * Currency format for the Canada locale. For example, 99 is shown as "$99.00".
	 */
	NumberFormat currencyFormatter;
	/**
	 * Asset path of the font applied to the OK button.
	 */
	String path="fonts/IMPACT.TTF";
	/**
	 * The device's secure ANDROID_ID, sent in both requests.
	 */
	String deviceId;
	
	/**
	 * Reads the intent, builds the booking request and starts the booking task. Everything the
	 * tasks need must be set before the execute call at the end: the URLs, RequestString, the
	 * email template, the reset static state and any restored reply.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.confirmation_layout);
		
		full = (LinearLayout)findViewById(R.id.confirm_full);
		full.setVisibility(View.INVISIBLE);
		currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
		
		// These statics outlive the screen, so they go back to their defaults here. Otherwise a
		// delivery, bonus or charge from an earlier booking would show on this receipt.
		tik_only_deliveryAmount="0";
		
		BonusName="";DeliveryAmount="0";cn_componentAmount="0";cn_chargeAmount="0";
		
		// Both failure flags start at 0 for this screen.
		book_exptn_flag=0;
		email_exptn_flag=0;
		
		commonObj = new CommonFunctions();
		brand=Build.BRAND;
		model=Build.MODEL;
		osVersion=Build.VERSION.RELEASE;
		 
		// Each form value arrives under a key named like its field. A missing key gives null,
		// which xmlText passes through to String.format.
		Intent intent = getIntent();
		// This extra must be present, because the endpoint choice below calls equals on it.
		forTicketOnly = intent.getStringExtra("forTicketOnly");
		
		 	bill_fname = intent.getStringExtra("bill_fname");
		 	bill_lname = intent.getStringExtra("bill_lname");
		    bill_email=intent.getStringExtra("bill_email");
			bill_confrmail=intent.getStringExtra("bill_confrmail");
			bill_phone=intent.getStringExtra("bill_phone");
			bill_country=intent.getStringExtra("bill_country");
			bill_addr=intent.getStringExtra("bill_addr");
			bill_suite=intent.getStringExtra("bill_suite");
			bill_suite=intent.getStringExtra("bill_suite");
			bill_postal=intent.getStringExtra("bill_postal");
			bill_city=intent.getStringExtra("bill_city");
			bill_state=intent.getStringExtra("bill_state");
			
			mail_fname=intent.getStringExtra("mail_fname");
			mail_lname=intent.getStringExtra("mail_lname");
			mail_phone=intent.getStringExtra("mail_phone");
			mail_country=intent.getStringExtra("mail_country");
			mail_addr=intent.getStringExtra("mail_addr");
			mail_suite=intent.getStringExtra("mail_suite");
			mail_postal=intent.getStringExtra("mail_postal");
			mail_city=intent.getStringExtra("mail_city");
			mail_state=intent.getStringExtra("mail_state");
			mail_compny=intent.getStringExtra("mail_compny");
			
			card_type=intent.getStringExtra("card_type");
			card_no=intent.getStringExtra("card_no");
			securitycode=intent.getStringExtra("securitycode");
			exp_year=intent.getStringExtra("exp_year");
			exp_month=intent.getStringExtra("exp_month");
			card_fname=intent.getStringExtra("card_fname");
			card_lname=intent.getStringExtra("card_lname");
			
			
// Picks the text size from the resource for the current screen class: small gives 12, large 16,
// xlarge 20 and anything else 12. With large, rows use 16 and the red total uses 20.
if( getResources().getString(R.string.selected_configuration).equals("small")){
			textsize = 12;
		}else if(getResources().getString(R.string.selected_configuration).equals("large")){
			textsize = 16;
		}else if(getResources().getString(R.string.selected_configuration).equals("xlarge")){
			textsize = 20;
		}else{
			textsize = 12;
		}
		
// The dns value read here is the shared prefix of both endpoint URLs below.
pref_url = getSharedPreferences("URL",MODE_PRIVATE);
		
		dns=pref_url.getString("dns","");
		
		// A value of "0" posts to Booking.aspx and any other value to Ticket_Booking.aspx, both
		// under dns. The email endpoint below is the same in both modes.
		if(forTicketOnly.equals("0")){
		url_book=dns+"Booking_API/Booking.aspx";
        }else{
        	url_book=dns+"Booking_API/Ticket_Booking.aspx";
        }
		url_email=dns+"Booking_API/Booking_Confirmation_Email.aspx";
		
		// Fresh empty lists for this booking, since the old static ones may still hold rows from
		// an earlier screen.
		list = new ArrayList<String>();
		tik_list = new ArrayList<HashMap<String, String>>();
		
		list.clear();
		tik_list.clear();
		
		des = (TextView)findViewById(R.id.confm_description);
		confrmtn_no = (TextView)findViewById(R.id.confm_CnfrmNo);
		
		arrvl = (TextView)findViewById(R.id.confm_arrvl);
		depature = (TextView)findViewById(R.id.confm_deptur);
		adult = (TextView)findViewById(R.id.confm_adult);
		child = (TextView)findViewById(R.id.confm_child);
		hotel_name= (TextView)findViewById(R.id.confm_HotelName);
		hotel_addr= (TextView)findViewById(R.id.confm_ph);
		hotel_toll= (TextView)findViewById(R.id.confm_toll);
		room_name= (TextView)findViewById(R.id.confm_room);
		bonus_des= (TextView)findViewById(R.id.Bonus_des);

		 bill =(TableLayout)findViewById(R.id.confm_table_bill);
		 payment =(TableLayout)findViewById(R.id.confm_table_paymnt);
		 cart=(TableLayout)findViewById(R.id.confm_table_cart);
		 tik_table = (TableLayout)findViewById(R.id.confm_tik_table);
		 
		 ok=(TextView)findViewById(R.id.OK);
		 // The font is loaded from assets each time the screen is created.
		 Typeface tf = Typeface.createFromAsset(getAssets(),path);
		 ok.setTypeface(tf);
		 
		 pkgName_table=(TextView)findViewById(R.id.confm_pkgName);
		 pkgLabel_table =(TextView)findViewById(R.id.confm_pkgName_label);

		 // OK and Back both start NftHome with CLEAR_TOP and finish this screen. When NftHome is
		 // already in the task, the screens above it are closed too.
		 ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(getApplicationContext(),NftHome.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  startActivity(in);
				  finish();
			}
		});
		 
		 // Kept invisible until a receipt method runs, so only the spinner shows while the
		 // requests are in flight.
		 confirm_layout=(LinearLayout)findViewById(R.id.confirm_outline);
		 confirm_layout.setVisibility(View.INVISIBLE);
		 
		 // The spinner can be cancelled with Back but not by a touch outside it. Cancelling it
		 // only closes the dialog and does not stop the running task.
		 pDialog2 = new ProgressDialog(Confirmation.this);
	        pDialog2.setMessage("Please wait...");
	        pDialog2.setIndeterminate(false);
	        pDialog2.setMax(100);
	        pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        pDialog2.setCancelable(true);
	        pDialog2.setCanceledOnTouchOutside(false);
		
	        try{
	        	
	        	// The device id and the local IP are fetched here and sent in both requests. A
	        	// failure in either skips the template read below too, since they share one try
	        	// block.
	        	deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	        	ip=commonObj.getLocalIpAddress();

				// The template is read line by line, and each line end is written back as a
				// newline, so the text is the asset with its line ends as \n.
				InputStream is = getAssets().open("requester/booking_rqst.xml");
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			    StringBuilder sb = new StringBuilder();
			    String line = null;
			    while ((line = reader.readLine()) != null) {
			        sb.append(line + "\n");
			    }
			    is.close();
			    xmll2=sb.toString();
				
			}catch(Exception e){}  
	        
	        
	        // String.format fills the template's specifiers from these 31 values in order. Indices
	        // 0 to 27 follow the list above the fields, then come the device id, the IP and an
	        // OS-brand-model string such as 9-acme-m1. The argument order must stay in step with
	        // the template.
	        RequestString = String.format(xmll2,xmlText(bill_fname),xmlText(bill_lname),xmlText(bill_email),xmlText(bill_confrmail),xmlText(bill_phone),xmlText(bill_country),xmlText(bill_addr),xmlText(bill_suite),xmlText(bill_postal),xmlText(bill_city),xmlText(bill_state),
														xmlText(mail_fname),xmlText(mail_lname),xmlText(mail_phone),xmlText(mail_country),xmlText(mail_addr),xmlText(mail_suite),xmlText(mail_postal),xmlText(mail_city),xmlText(mail_state),xmlText(mail_compny),
														xmlText(card_type),xmlText(card_no),xmlText(securitycode),xmlText(exp_month),xmlText(exp_year),xmlText(card_fname),xmlText(card_lname),
														xmlText(deviceId),xmlText(ip),xmlText(osVersion+"-"+brand+"-"+model)

                );
	        

	        try{

			// Same read for the email template. It is only formatted after the booking reply has
			// been parsed.
			InputStream iss = getAssets().open("requester/confirm_email_rqst.xml");
			BufferedReader readers = new BufferedReader(new InputStreamReader(iss));
		    StringBuilder sbs = new StringBuilder();
		    String lines = null;
		    while ((lines = readers.readLine()) != null) {
		        sbs.append(lines + "\n");
		    }
		    iss.close();
		    xmll=sbs.toString();
			
		}catch(Exception e){}  
	        
	        // Cleared before the task starts, since the static error state may still hold an
	        // earlier screen's result.
	        ERROR_State = false;
			 Error_Code = "";
			  Error_Header = "";
	        
	        // Only the first run of onCreate posts the booking, so it is never booked and charged
	        // twice. A recreated screen reads the reply it saved instead, or an empty one when the
	        // reply had not come yet, which ends like a network failure.
	        if(savedInstanceState != null){
	        	bookReply = savedInstanceState.getByteArray("bookReply");
	        	if(bookReply == null) bookReply = new byte[0];
	        	emailSent = savedInstanceState.getBoolean("emailSent");
	        }
	        // Both URLs are passed, but the booking task only reads the first. The email task
	        // later takes url_email from the field.
	        new DownloadFileBook().execute(url_book,url_email);
	        
		
	}

	
	/**
	 * Draws the full receipt from the static cn_* values and lists: the thank-you text and stay
	 * details, one row per ticket, then billing, payment and price rows built in code. It is
	 * called once, from the email task's onPostExecute. The booking type and the adult and child
	 * counts must be non-null by then.
	 */
	public void confirmationDisplayFunction(){
		
		full.setVisibility(View.VISIBLE);
		confirm_layout.setVisibility(View.VISIBLE);

		// The confirmation number and the billing email from the intent are spliced into the
		// message.
		des.setText("Thank you for purchasing through Harborview Stays reservation system. Your confirmation number is: "+cn_confirmatnNo+" Charges will appear on your creadit card statement as belonging to "+ "Harborview Travel.We have sent a confirmation email to "+bill_email+". Please note that some email account providers have strict anti-spam features that may interface with your receipt of our conformation email.If you do not see our email,check your spam/junk folder");
			confrmtn_no.setText(":   "+cn_confirmatnNo);
			arrvl.setText(cn_Adate);
        	depature.setText(cn_Ddate);
        	
        	// Only the exact text "1" gets the singular label, so "01" would read Adults.
        	if(cn_adlt.equals("1")){
        		adult.setText("Adult : "+cn_adlt);
        	}else{
        		adult.setText("Adults : "+cn_adlt);
        	}
        	// Child line: "0" shows just the count, and "1" adds the ages in brackets. Any other
        	// count uses Children with the ages, so 2 with ages "4,7" gives Children : 2 (4,7).
        	if(cn_child.equals("0")){
        		child.setText("Child : "+cn_child);
        	}else if(cn_child.equals("1")){
        		child.setText("Child : "+cn_child+" ("+cn_childAge+")");
        	}else{
        		child.setText("Children : "+cn_child+" ("+cn_childAge+")");
        	}
        	
        	
        	// Both package kinds show the package name row. For other kinds, the label and the
        	// name keep the visibility set in the layout.
        	if(cn_bookingType.equalsIgnoreCase("Package Booking") || cn_bookingType.equalsIgnoreCase("Hotel Package Booking")){
        		pkgLabel_table.setVisibility(View.VISIBLE);
        		pkgName_table.setVisibility(View.VISIBLE);
        		pkgName_table.setText(cn_PkgName.trim());
        		pkgName_table.setTypeface(null, Typeface.BOLD);
        	}
        	
        	hotel_name.setText(cn_hotel.trim());
        	hotel_name.setTypeface(null, Typeface.BOLD);
        	hotel_addr.setText(cn_addr.trim());
        	hotel_toll.setText("Phone: "+cn_phone+"\nToll free: "+cn_toll);
        	room_name.setText(cn_room);
        	room_name.setTypeface(null, Typeface.BOLD);
        	
        	// An empty bonus hides the view. Otherwise a bold coloured BONUS! heading is shown
        	// above the bonus text, which is inserted as HTML.
        	if(BonusName.equals("")){
        		bonus_des.setVisibility(View.GONE);
        	}else{
        		bonus_des.setVisibility(View.VISIBLE);
        		bonus_des.setText(Html.fromHtml("<font color='#89B518'><b>BONUS!</b><br/></font>"+"<font color='#000000'>"+BonusName+"</font>"));
        	}
        	
        	//cart items
        	
       	 if(tik_list.size() > 0){
       		 
       		 // The inflater is fetched once and reused for every ticket row.
       		 LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       		 
       		 // Each ticket map becomes one inflated tablerow_cart layout wrapped in its own
       		 // TableRow. The visibility of its parts is set from the map's keys below.
       		 for (HashMap<String, String> tikONLYmap : tik_list) {
       			 
       			 TableRow TR = new TableRow(this);
                    LinearLayout nestedtable = (LinearLayout)inflater.inflate(R.layout.tablerow_cart, null);
                    
             ((TextView)nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null, Typeface.BOLD);
             ((TextView)nestedtable.findViewById(R.id.cart_tik_name)).setText(tikONLYmap.get("tikName").trim());
                    
		     ((TextView)nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date"));
		    
		     // Package bookings compare each ticket's date with the arrival date. Only tickets on
		     // or after arrival show their date and time; earlier ones hide the date, count0, seat
		     // and label views.
		     if(cn_bookingType.equalsIgnoreCase("Package Booking")){
		    	 
		    	
		    	 try
                 {
		    		 
		    		 // English names let the EEEE and MMM fields parse the weekday and month words
		    		 // in cn_Adate whatever the device language is.
		    		 Locale mylocale=new Locale("en");
                   formater3 = new SimpleDateFormat("EEEE, MMM dd, yyyy",mylocale);
                   Date Date_str_ckin = formater3.parse(cn_Adate);
                   // Formatting to MM/dd/yyyy and parsing back gives midnight of the arrival day,
                   // the same form a ticket date parses to, so before() compares whole days.
                   Date Date_realformat=formater.parse(formater.format(Date_str_ckin));
                   // A ticket dated the day before arrival is hidden. One dated on the arrival day
                   // is not before it, so it shows.
                   if(formater.parse(tikONLYmap.get("tik_date")).before(Date_realformat)){
                	   
                	   
                	   ((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setVisibility(View.GONE);
                	   ((TextView) nestedtable.findViewById(R.id.cart_tik_count0)).setVisibility(View.GONE);

                       ((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
                       ((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
                       
                       
                       
                   }
                   else{
                	   ((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date").trim());
                    	 // A time of "0" means no time, so the seat and label views, reused here
                    	 // for time, are hidden. Otherwise they show Time: followed by the time.
                    	 if(tikONLYmap.get("tik_time").equals("0")){
                    		 
                    		 ((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
                             ((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
                    		 
                    	 }else{
                    		 
                    		    ((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_time").trim());
   		                        ((TextView) nestedtable.findViewById(R.id.textView1)).setText("Time: ");
                    		 
                    	 }
                   }
                   
                  
                   
                 }
                 catch(Exception e)
                 {
                     // On a parse failure, the row keeps the date text set before this block and
                     // the layout's default visibility for the other views.
                     e.printStackTrace();
                 }
                   
                 
                 
                 // Inventory tickets with a seat name replace the time shown above with Seat: and
                 // the seat name, and an empty seat name hides both views. Other ticket types keep
                 // what the date step set.
                 if(tikONLYmap.get("tik_type").equals("Inventory")){
           	    	
           	    	if(!tikONLYmap.get("tik_SeatName").equals("")){
               	    	
               	    	((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.VISIBLE);
                        ((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
               	    	
               	    	((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_SeatName").trim());
		                ((TextView) nestedtable.findViewById(R.id.textView1)).setText("Seat: ");
			             
               	    	
               	    }else{
               	    	
               	    	((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
                        ((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
               	    }
           	    	
           	    }
                 
		     }else{
		    	 
		    	 ((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date").trim());
		    	 
		    	 // Outside package bookings, the trimmed date text is always set. The seat views
		    	 // appear only for Inventory tickets that have a seat name.
		    	 if(tikONLYmap.get("tik_type").equals("Inventory")){
		           	    	
		           	    	if(!tikONLYmap.get("tik_SeatName").equals("")){
		               	    	
		               	    	((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.VISIBLE);
		                        ((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
		               	    	
		               	    	((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_SeatName").trim());
				                ((TextView) nestedtable.findViewById(R.id.textView1)).setText("Seat: ");
					             
		               	    	
		               	    }else{
		               	    	
		               	    	((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
		                        ((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
		               	    }
		           	    	
		           	    }else{
		           	    	 ((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
                            ((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
		           	    	
		           	    }
		    	 
		    	
		     }
		    
			                /*
			                 * Category-1 ,'tik_adtCount','tik_adtPrice','tik_adtText'
			                 *******/
			                
			                 if(tikONLYmap.containsKey("tik_adtCount")) {
			                	 
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
			                        
			                    
			                      ((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setText(tikONLYmap.get("tik_adtText"));
			                      
			                      // The four category blocks share one rule: a Count key makes the
			                      // text, price and count views show. For Package Booking the
			                      // price is blank and the count is bare, such as 2. Otherwise
			                      // count 2 and price 15.00 show as 2x and $15.00.
			                      if(cn_bookingType.equalsIgnoreCase("Package Booking")){
			                    	  ((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText("");
		                  	          ((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(tikONLYmap.get("tik_adtCount"));
			                      }else{
			                    	  
			                    	  ((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText("$"+tikONLYmap.get("tik_adtPrice"));
			                      ((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(tikONLYmap.get("tik_adtCount")+ "x ");
			                      }
			                   
				              
			                }else{
			                	
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
			                       
			                        
			                        // A missing category hides its three views and zeroes the
			                        // margins of its set_cart container, so the hidden group
			                        // leaves no gap.
			                        LinearLayout set1 = (LinearLayout)nestedtable.findViewById(R.id.set_cart1);
			                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)set1.getLayoutParams();
			 						lp1.setMargins(0, 0, 0, 0);
			 						set1.setLayoutParams(lp1);
                                    
			                }
			                  
	                
			                
	                
	                /*
	                 * Category-2 ,'tik_chldCount','tik_chldPrice','tik_chldText'
	                 *******/
	                if(tikONLYmap.containsKey("tik_chldCount")) {
                    	
                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
                        
                      
                          ((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setText(tikONLYmap.get("tik_chldText"));
                    	  
		                      if(cn_bookingType.equalsIgnoreCase("Package Booking")){
		                    		 ((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText("");
			                         ((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikONLYmap.get("tik_chldCount"));
		                      }else{
		                    	  
		                    	  ((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText("$"+tikONLYmap.get("tik_chldPrice"));
			                      ((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikONLYmap.get("tik_chldCount")+ "x ");
		                      }
			                      
			                     
	                }else{
	                	
                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
                       
                        LinearLayout set1 = (LinearLayout)nestedtable.findViewById(R.id.set_cart2);
                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)set1.getLayoutParams();
							lp1.setMargins(0, 0, 0, 0);
							set1.setLayoutParams(lp1);
				                                    
	                }
	                	
	                	 
	                
	              
	                /*
	                 * Category-3 ,'tik_snrCount','tik_snrPrice','tik_snrText'
	                 *******/
	                 if(tikONLYmap.containsKey("tik_snrCount")) {
	                    	
		                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
		                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
		                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
		    
		                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setText(tikONLYmap.get("tik_snrText"));
		                        
		                        if(cn_bookingType.equalsIgnoreCase("Package Booking")){
		                    		 ((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText("");
		                             ((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikONLYmap.get("tik_snrCount"));
			                     }else{
			                    	  ((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText("$"+tikONLYmap.get("tik_snrPrice"));
				                      ((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikONLYmap.get("tik_snrCount")+ "x ");
			                     }
				                    
		                      
	                       	 }else{
	                       		 
	                            ((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
		                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
		                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
		                        
		                        
		                        LinearLayout set1 = (LinearLayout)nestedtable.findViewById(R.id.set_cart3);
		                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)set1.getLayoutParams();
								lp1.setMargins(0, 0, 0, 0);
								set1.setLayoutParams(lp1);
							
	                       	 }
	                	
	               
		            /*
		             * Category-4 ,'tik_grpCount','tik_grpPrice','tik_grpText'
		             *******/
		           
	                 if(tikONLYmap.containsKey("tik_grpCount")) {
		                    	
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
			    
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setText(tikONLYmap.get("tik_grpText"));
			                        
			                        if(cn_bookingType.equalsIgnoreCase("Package Booking")){
			                    		 ((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText("");
			                             ((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikONLYmap.get("tik_grpCount"));
				                     }else{
				                    	 ((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText("$"+tikONLYmap.get("tik_grpPrice"));
				                         ((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikONLYmap.get("tik_grpCount")+ "x ");
				                     }
					                    
			                      
		                       	 }else{
		                       		  
		                            ((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
			                        
			                        LinearLayout set1 = (LinearLayout)nestedtable.findViewById(R.id.set_cart4);
			                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)set1.getLayoutParams();
									lp1.setMargins(0, 0, 0, 0);
									set1.setLayoutParams(lp1);
			                        
								
		                       	 }
	                	
		             
                    // The divider line inside each ticket row is hidden.
                    LinearLayout  bl=(LinearLayout)nestedtable.findViewById(R.id.blueline);
                    bl.setVisibility(View.GONE);
                    
                    // The inflated layout goes into a new TableRow, which is added to the table at
                    // full width.
                    TR.addView(nestedtable);
                   tik_table.addView(TR,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
       			 
       		 }
       		 
       	 } else{
       		
       		// With no tickets, the ticket table shows a single Nothing row.
       		TableRow tr = new TableRow(this);
  	      	tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
  	      	
  	  	   TextView tv=new TextView(this);
  	  	   tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		   tv.setText("Nothing");
		   tv.setTextSize(textsize);
		   tr.addView(tv);
		   
		   tik_table.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
       		
       	 }
		   
		   
		   //billing add
	       TableRow tr = new TableRow(this);
			// Nine billing rows follow, each a label and the intent value at the chosen text size:
			// names, address, city, province, country, postal code, phone and email. The suite and
			// mailing fields are sent in the request but not shown.
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv=new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv.setText("First Name");
			tv.setTextSize(textsize);
			tr.addView(tv);
			
			TextView tv1=new TextView(this);
			tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv1.setText(bill_fname);
			tv1.setTextSize(textsize);
			tr.addView(tv1);
			
			bill.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			TableRow tr2 = new TableRow(this);
			tr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv2=new TextView(this);
			tv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv2.setText("Last Name");
			tv2.setTextSize(textsize);
			tr2.addView(tv2);
				
			TextView tv3=new TextView(this);
			tv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv3.setText(bill_lname);
			tv3.setTextSize(textsize);
			tr2.addView(tv3);
				
			bill.addView(tr2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			TableRow tr3 = new TableRow(this);
			tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv4=new TextView(this);
			tv4.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv4.setText("Address");
			tv4.setTextSize(textsize);
			tr3.addView(tv4);
				
			TextView tv5=new TextView(this);
			tv5.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv5.setText(bill_addr);
			tv5.setTextSize(textsize);
			tr3.addView(tv5);
				
			bill.addView(tr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			TableRow tr4 = new TableRow(this);
			tr4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv6=new TextView(this);
			tv6.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv6.setText("City");
			tv6.setTextSize(textsize);
			tr4.addView(tv6);
				
			TextView tv7=new TextView(this);
			tv7.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv7.setText(bill_city);
			tv7.setTextSize(textsize);
			tr4.addView(tv7);
				
			bill.addView(tr4,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TableRow tr5 = new TableRow(this);
			tr5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv8=new TextView(this);
			tv8.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv8.setText("Province");
			tv8.setTextSize(textsize);
			tr5.addView(tv8);
				
			TextView tv9=new TextView(this);
			tv9.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv9.setText(bill_state);
			tv9.setTextSize(textsize);
			tr5.addView(tv9);
				
			bill.addView(tr5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow tr6 = new TableRow(this);
			tr6.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv10=new TextView(this);
			tv10.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv10.setText("Country");
			tv10.setTextSize(textsize);
			tr6.addView(tv10);
				
			TextView tv11=new TextView(this);
			tv11.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv11.setText(bill_country);
			tv11.setTextSize(textsize);
			tr6.addView(tv11);
				
			bill.addView(tr6,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow tr7 = new TableRow(this);
			tr7.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv12=new TextView(this);
			tv12.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv12.setText("Postal/Zip Code");
			tv12.setTextSize(textsize);
			tr7.addView(tv12);
				
			TextView tv13=new TextView(this);
			tv13.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv13.setText(bill_postal);
			tv13.setTextSize(textsize);
			tr7.addView(tv13);
				
			bill.addView(tr7,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow tr8 = new TableRow(this);
			tr8.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv14=new TextView(this);
			tv14.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv14.setText("Home Phone");
			tv14.setTextSize(textsize);
			tr8.addView(tv14);
				
			TextView tv15=new TextView(this);
			tv15.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv15.setText(bill_phone);
			tv15.setTextSize(textsize);
			tr8.addView(tv15);
				
			bill.addView(tr8,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow tr9 = new TableRow(this);
			tr9.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv16=new TextView(this);
			tv16.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv16.setText("Email");
			tv16.setTextSize(textsize);
			tr9.addView(tv16);
				
			TextView tv17=new TextView(this);
			tv17.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv17.setText(bill_email);
			tv17.setTextSize(textsize);
			tr9.addView(tv17);
				
			bill.addView(tr9,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			
			//payment
TableRow trr = new TableRow(this);
			
			// Five payment rows follow: card type, a masked number, expiry, and the cardholder's
			// first and last names.
			trr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv=new TextView(this);
			tvv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv.setText("Credit Card");
			tvv.setTextSize(textsize);
			trr.addView(tvv);
			
			TextView tvv1=new TextView(this);
			tvv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv1.setText(card_type);
			tvv1.setTextSize(textsize);
			trr.addView(tvv1);
			
			payment.addView(trr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			TableRow trr2 = new TableRow(this);
			trr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv2=new TextView(this);
			tvv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv2.setText("Creadit Card No.");
			tvv2.setTextSize(textsize);
			trr2.addView(tvv2);
				
			TextView tvv3=new TextView(this);
			tvv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// Sixteen asterisks are shown whatever the card number's length; the number itself
			// never appears on screen.
			tvv3.setText("****************");
			tvv3.setTextSize(textsize);
			trr2.addView(tvv3);
				
			payment.addView(trr2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow trr3 = new TableRow(this);
			trr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv4=new TextView(this);
			tvv4.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv4.setText("Card Expiry");
			tvv4.setTextSize(textsize);
			trr3.addView(tvv4);
				
			TextView tvv5=new TextView(this);
			tvv5.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// Month and year are joined by a slash, exactly as the intent gave them.
			tvv5.setText(exp_month+"/"+exp_year);
			tvv5.setTextSize(textsize);
			trr3.addView(tvv5);
				
			payment.addView(trr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow trr4 = new TableRow(this);
			trr4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv6=new TextView(this);
			tvv6.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv6.setText("CC First Name");
			tvv6.setTextSize(textsize);
			trr4.addView(tvv6);
				
			TextView tvv7=new TextView(this);
			tvv7.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv7.setText(card_fname);	
			tvv7.setTextSize(textsize);
			trr4.addView(tvv7);
				
			payment.addView(trr4,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TableRow trr5 = new TableRow(this);
			trr5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv8=new TextView(this);
			tvv8.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv8.setText("CC Last Name");
			tvv8.setTextSize(textsize);
			trr5.addView(tvv8);
				
			TextView tvv9=new TextView(this);
			tvv9.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv9.setText(card_lname);	
			tvv9.setTextSize(textsize);
			trr5.addView(tvv9);
				
			payment.addView(trr5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
		//cart
if(!cn_chargeAmount.equals("0"))
			

			{

	// The optional charge row is added when cn_chargeAmount is any text except "0". For example,
	// "25" shows, and "0.00" also shows because the check compares text.
	TableRow trow = new TableRow(this);
			trow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvw=new TextView(this);
			tvw.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
tvw.setText(cn_chargesName);
			tvw.setPadding(3, 0, 0, 0);
tvw.setTextSize(textsize);
			trow.addView(tvw);

			TextView tvw1=new TextView(this);
			tvw1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// Amounts arrive as text. Commas are stripped, the text is parsed as a double, and the
			// result is shown as Canadian currency. For example, "1,234.50" becomes 1234.5 and
			// shows as "$1,234.50". Text that is not numeric throws NumberFormatException on the
			// UI thread.
			tvw1.setText(currencyFormatter.format(Double.parseDouble(cn_chargeAmount.replaceAll(",", ""))));
			tvw1.setGravity(Gravity.RIGHT);
			tvw1.setPadding(0, 0, 3, 0);
tvw1.setTextSize(textsize);
			trow.addView(tvw1);
				
	cart.addView(trow,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			}
			// Hotel package bookings get a blue package row with the package name and night count,
			// and an empty amount cell.
			if(cn_bookingType.equalsIgnoreCase("Hotel Package Booking")){
				
				TableRow tr1 = new TableRow(this);
				tr1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
				TextView tvw=new TextView(this);
				tvw.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
tvw.setTextColor(Color.BLUE);
				tvw.setText("Package: "+cn_PkgName+"\n"+cn_PkgNights+" Night(s)");
				tvw.setPadding(3, 0, 0, 0);
tvw.setTextSize(textsize);   
				tr1.addView(tvw);
				
				TextView tvPkgAmt=new TextView(this);
				tvPkgAmt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
tvPkgAmt.setText("");
tvPkgAmt.setTextSize(textsize);
				tr1.addView(tvPkgAmt);

				cart.addView(tr1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
			}
// Only plain hotel bookings show the bold room total.
if(cn_bookingType.equalsIgnoreCase("Hotel Booking")){

TableRow ttr2 = new TableRow(this);
			ttr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView txv=new TextView(this);
			txv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			txv.setText("Room Total");
txv.setPadding(3, 0, 0, 0);
			txv.setTypeface(null, Typeface.BOLD);
txv.setTextSize(textsize);
			ttr2.addView(txv);

			TextView txv1=new TextView(this);
			txv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			txv1.setText(currencyFormatter.format(Double.parseDouble(cn_roomtotal.replaceAll(",", ""))));
			txv1.setGravity(Gravity.RIGHT);
			txv1.setPadding(0, 0, 3, 0);
			txv1.setTypeface(null, Typeface.BOLD);
txv1.setTextSize(textsize);
			ttr2.addView(txv1);
	cart.addView(ttr2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
}
			
	// One row is added per tax line in list, in list order, each split into a name and an amount.
	for (int tax = 0; tax < list.size(); tax++) {
                			
				
                			
	                			String txrow=list.get(tax);

								// StringTokenizer skips empty parts, so both Tax|12.50 and
								// Tax||12.50 give Tax and 12.50. The array holds two tokens, so
								// each entry must have exactly two non-empty parts.
								String[] txtokens = new String[2];
								StringTokenizer txtoken = new StringTokenizer(txrow, "|");
								int h1 = 0;
								while (txtoken.hasMoreTokens()) {

									txtokens[h1] = txtoken.nextToken();
									h1++;
								}

		TableRow ttr3 = new TableRow(this);
			ttr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView ttv=new TextView(this);
			ttv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			ttv.setText(txtokens[0]);
ttv.setTextSize(textsize);
ttv.setPadding(3, 0, 0, 0);
			ttr3.addView(ttv);

			TextView ttv1=new TextView(this);
			ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// The amount is formatted like the other money cells, so 12.50 shows as $12.50.
			ttv1.setText( currencyFormatter.format(Double.parseDouble(txtokens[1].replaceAll(",", ""))));
			ttv1.setGravity(Gravity.RIGHT);
			ttv1.setPadding(0, 0, 3, 0);
ttv1.setTextSize(textsize);
			ttr3.addView(ttv1);
				
	cart.addView(ttr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			}
			
			
			TableRow ttr4 = new TableRow(this);
			ttr4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView ttv3=new TextView(this);
			ttv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// Package kinds label this row as the package total. The amount is cn_grandtotal
			// either way.
			if(cn_bookingType.equalsIgnoreCase("Hotel Package Booking") || cn_bookingType.equalsIgnoreCase("Package Booking")){
				ttv3.setText("Package total with Taxes & Levies");
				ttv3.setTypeface(null, Typeface.BOLD);
			ttv3.setPadding(3, 0, 0, 0);
			}else{
				ttv3.setText("Grand total with Taxes & Levies");
				ttv3.setTypeface(null, Typeface.BOLD);
			ttv3.setPadding(3, 0, 0, 0);
			}
			ttv3.setTextSize(textsize);
			ttr4.addView(ttv3);
				
			TextView tvt1=new TextView(this);
			tvt1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvt1.setText( currencyFormatter.format(Double.parseDouble(cn_grandtotal.replaceAll(",", ""))));
			tvt1.setGravity(Gravity.RIGHT);
			tvt1.setPadding(0, 0, 3, 0);
			tvt1.setTypeface(null, Typeface.BOLD);
tvt1.setTextSize(textsize);
			ttr4.addView(tvt1);
	cart.addView(ttr4,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			// The ticket subtotal shows only outside Package Booking, and only when there are
			// ticket rows and a ticket total was given.
			if(!cn_bookingType.equalsIgnoreCase("Package Booking") && tik_list.size()>0 && cn_tickets_Total!=null ){
				
				 TableRow trw5 = new TableRow(this);
					trw5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					
					TextView ttv1=new TextView(this);
					ttv1.setPadding(3, 0, 0, 0);
ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					ttv1.setText("Total of Tickets");
ttv1.setTextSize(textsize);
					trw5.addView(ttv1);
						
					TextView ttv2=new TextView(this);
					ttv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					ttv2.setText(currencyFormatter.format(Double.parseDouble(cn_tickets_Total.replaceAll(",", ""))));
ttv2.setGravity(Gravity.RIGHT);
					ttv2.setPadding(0, 0, 3, 0);
ttv2.setTextSize(textsize);
					trw5.addView(ttv2);
					
					
					 cart.addView(trw5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
				
			}
			// The delivery row, with its name in brackets under the label, is added unless the
			// amount is the text "0".
			if(!DeliveryAmount.equals("0")){
				
				 TableRow trw5 = new TableRow(this);
					trw5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					
					TextView ttv1=new TextView(this);
					ttv1.setPadding(3, 0, 0, 0);
ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				
					ttv1.setText("Delivery Charge\n("+DeliveryName+")");
ttv1.setTextSize(textsize);
					trw5.addView(ttv1);
						
					TextView ttv2=new TextView(this);
					ttv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					ttv2.setText(currencyFormatter.format(Double.parseDouble(DeliveryAmount.replaceAll(",", ""))));
ttv2.setGravity(Gravity.RIGHT);
					ttv2.setPadding(0, 0, 3, 0);
ttv2.setTextSize(textsize);
					trw5.addView(ttv2);
					
					
					 cart.addView(trw5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			}
			
	// The closing red Total row uses text 4 sizes larger than the rest, so with text size 12 it
	// uses 16.
	TableRow trt6 = new TableRow(this);
			trt6.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvtv=new TextView(this);
			tvtv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvtv.setText("Total");
			tvtv.setTypeface(null, Typeface.BOLD);
tvtv.setTextColor(Color.RED);
			tvtv.setPadding(3, 5, 0, 0);
tvtv.setTextSize(textsize+4);
			trt6.addView(tvtv);

			TextView t1=new TextView(this);
			t1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// The class adds up none of the rows itself. Each amount, this total included, is
			// shown as the reply gave it.
			t1.setText(currencyFormatter.format(Double.parseDouble(cn_shoppingcartTotal.replaceAll(",", ""))));
			t1.setTypeface(null, Typeface.BOLD);
			t1.setGravity(Gravity.RIGHT);
t1.setTextColor(Color.RED);
				t1.setPadding(0, 5, 3, 0);
t1.setTextSize(textsize+4);
				trt6.addView(t1);
	cart.addView(trt6,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
	}

	/**
	 * Adds nothing to the default handling. The booking is kept across recreation by the saved
	 * state, not here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}

	/**
	 * Saves the booking reply and the email flag under the same keys onCreate reads back. A reply
	 * still in flight is saved as null.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putByteArray("bookReply", bookReply);
		outState.putBoolean("emailSent", emailSent);
	}

	/**
	 * This HTML-encodes markup characters, e.g. "A&B <x>" becomes "A&amp;B &lt;x&gt;", so the
	 * value can sit inside the request XML. A null value is passed through unchanged, and
	 * String.format decides how it appears.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	
	/**
	 * Draws the receipt for a ticket-only booking from ticketsONLYlist and the tik_only_* values.
	 * It hides the stay, hotel, guest, package and room views and adds one row per ticket. Then
	 * come the same billing and payment rows as the full receipt, a ticket total, an optional
	 * delivery row and the red booking total. It is called once, from the email task, when
	 * forTicketOnly is "1".
	 */
	public void confirmationDisplayFunctionTicketonly(){
		
		full.setVisibility(View.VISIBLE);
		confirm_layout.setVisibility(View.VISIBLE);

		// Same thank-you text as the full receipt, built from the confirmation number and the
		// billing email.
		des.setText("Thank you for puchasing through Harborview Stays reservation system. Your confirmation number is: "+cn_confirmatnNo+" Charges will appear on your creadit card statement as belonging to  "+ "Harborview Travel.We have sent a confirmation email to "+bill_email+". Please note that some email account providers have strict anti-spam features that may interface with your receipt of our conformation email.If you do not see our email,check your spam/junk folder");
			confrmtn_no.setText(":   "+cn_confirmatnNo);
			
			((TextView)findViewById(R.id.textView22)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.textView5)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.confm_arrvl)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.textView7)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.confm_deptur)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.confm_adult)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.confm_child)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.confm_pkgName_label)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.confm_pkgName)).setVisibility(View.GONE);
			
			((TextView)findViewById(R.id.cinfm)).setVisibility(View.GONE);
		
			((TableLayout)findViewById(R.id.confm_hotel_addr)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.confm_room)).setVisibility(View.GONE);
		    ((TextView)findViewById(R.id.confm_r)).setVisibility(View.GONE);
		
        	//cart items
		    TableLayout  inner = (TableLayout)findViewById(R.id.confm_tik_table);
		    // The ticket table here is the same confm_tik_table held in tik_table.
		    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // The bonus view is hidden, since this receipt has no bonus.
		    bonus_des.setVisibility(View.GONE);
		    // ticketsONLYlist is never assigned in this class, so it must already hold the parsed
		    // tickets. Each map needs non-null tikName and tik_SeatName values.
		    for (HashMap<String, String> tikONLYmap : ticketsONLYlist) {
       			 
       			 TableRow TR = new TableRow(this);
                    LinearLayout nestedtable = (LinearLayout)inflater.inflate(R.layout.tablerow_cart, null);
                    
             ((TextView)nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null, Typeface.BOLD);
             ((TextView)nestedtable.findViewById(R.id.cart_tik_name)).setText(tikONLYmap.get("tikName").trim());
                    
		     ((TextView)nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date"));
		     
		     // An empty seat name makes the seat views INVISIBLE, which keeps their space, whereas
		     // the full receipt uses GONE. A seat name sets only the seat text and leaves the
		     // label as the layout has it.
		     if(tikONLYmap.get("tik_SeatName").equals("")){
               	    	
               	    	((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.INVISIBLE);
                        ((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.INVISIBLE);
               	    	
               	    	
               	    }else{
               	    	
               	    	((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_SeatName").trim());
		                
		                
               	    }
		     
            LinearLayout  bl=(LinearLayout)nestedtable.findViewById(R.id.blueline);
            bl.setVisibility(View.GONE);		
			               
				          
				                
				                 // Same four category rules as the full receipt, without the
				                 // package case and with spaces: count 2 and price 15.00 show as 2
				                 // x and $ 15.00.
				                 if(tikONLYmap.containsKey("tik_adtCount")) {
				                	 
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
				                        
				                    
				                      ((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setText(tikONLYmap.get("tik_adtText"));
				                      ((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText("$ "+tikONLYmap.get("tik_adtPrice"));
				                      ((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(tikONLYmap.get("tik_adtCount")+" x ");
					                    
				                }else{
				                	
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
				                       
				                        
				                        LinearLayout set1 = (LinearLayout)nestedtable.findViewById(R.id.set_cart1);
				                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)set1.getLayoutParams();
				 						lp1.setMargins(0, 0, 0, 0);
				 						set1.setLayoutParams(lp1);
	                                    
				                }
				                  
		                
				                
        	
		                /*
		                 * Category-2 ,'tik_chldCount','tik_chldPrice','tik_chldText'
		                 *******/
		                if(tikONLYmap.containsKey("tik_chldCount")) {
	                    	
                            ((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
                            ((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
                            ((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
                        
                            ((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setText(tikONLYmap.get("tik_chldText"));
                              ((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText("$ "+tikONLYmap.get("tik_chldPrice"));
				                      ((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikONLYmap.get("tik_chldCount")+" x ");
				                    
	                      
                       	 }else{
                       		 
                            ((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
	                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
	                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
	                        
	                        LinearLayout set1 = (LinearLayout)nestedtable.findViewById(R.id.set_cart2);
	                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)set1.getLayoutParams();
							lp1.setMargins(0, 0, 0, 0);
							set1.setLayoutParams(lp1);
							
		                       	 }
		                	
		                	 
		                
		              
		                /*
		                 * Category-3 ,'tik_snrCount','tik_snrPrice','tik_snrText'
		                 *******/
		                 if(tikONLYmap.containsKey("tik_snrCount")) {
		                    	
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
			    
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setText(tikONLYmap.get("tik_snrText"));
			                          ((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText("$ "+tikONLYmap.get("tik_snrPrice"));
					                      ((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikONLYmap.get("tik_snrCount")+" x ");
					                    
			                      
		                       	 }else{
		                       		 
		                            ((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
			                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
			                        
			                        LinearLayout set1 = (LinearLayout)nestedtable.findViewById(R.id.set_cart3);
			                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)set1.getLayoutParams();
									lp1.setMargins(0, 0, 0, 0);
									set1.setLayoutParams(lp1);
								
		                       	 }
		                	
		               
			            /*
			             * Category-4 ,'tik_grpCount','tik_grpPrice','tik_grpText'
			             *******/
			           
		                 if(tikONLYmap.containsKey("tik_grpCount")) {
			                    	
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
				    
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setText(tikONLYmap.get("tik_grpText"));
				                       ((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText("$ "+tikONLYmap.get("tik_grpPrice"));
						                      ((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikONLYmap.get("tik_grpCount")+" x ");
						                    
				                      
			                       	 }else{
			                       		  
			                            ((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
				                        ((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
				                        
				                        LinearLayout set1 = (LinearLayout)nestedtable.findViewById(R.id.set_cart4);
				                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams)set1.getLayoutParams();
										lp1.setMargins(0, 0, 0, 0);
										set1.setLayoutParams(lp1);
										
			                       	 }
		                	
				            TR.addView(nestedtable);
	       	     // Each ticket row is appended at full width, as in the full receipt.
	       	     inner.addView(TR,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

       		 }
       		 
		   
		   
		   //billing add
	       TableRow tr = new TableRow(this);
			// Billing rows identical to the full receipt's nine.
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv=new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv.setText("First Name");
			tv.setTextSize(textsize);
			tr.addView(tv);
			
			TextView tv1=new TextView(this);
			tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv1.setText(bill_fname);
			tv1.setTextSize(textsize);
			tr.addView(tv1);
			
			bill.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			TableRow tr2 = new TableRow(this);
			tr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv2=new TextView(this);
			tv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv2.setText("Last Name");
			tv2.setTextSize(textsize);
			tr2.addView(tv2);
				
			TextView tv3=new TextView(this);
			tv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv3.setText(bill_lname);
			tv3.setTextSize(textsize);
			tr2.addView(tv3);
				
			bill.addView(tr2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			TableRow tr3 = new TableRow(this);
			tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv4=new TextView(this);
			tv4.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv4.setText("Address");
			tv4.setTextSize(textsize);
			tr3.addView(tv4);
				
			TextView tv5=new TextView(this);
			tv5.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv5.setText(bill_addr);
			tv5.setTextSize(textsize);
			tr3.addView(tv5);
				
			bill.addView(tr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			TableRow tr4 = new TableRow(this);
			tr4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv6=new TextView(this);
			tv6.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv6.setText("City");
			tv6.setTextSize(textsize);
			tr4.addView(tv6);
				
			TextView tv7=new TextView(this);
			tv7.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv7.setText(bill_city);
			tv7.setTextSize(textsize);
			tr4.addView(tv7);
				
			bill.addView(tr4,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TableRow tr5 = new TableRow(this);
			tr5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv8=new TextView(this);
			tv8.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv8.setText("Province");
			tv8.setTextSize(textsize);
			tr5.addView(tv8);
				
			TextView tv9=new TextView(this);
			tv9.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv9.setText(bill_state);
			tv9.setTextSize(textsize);
			tr5.addView(tv9);
				
			bill.addView(tr5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow tr6 = new TableRow(this);
			tr6.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv10=new TextView(this);
			tv10.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv10.setText("Country");
			tv10.setTextSize(textsize);
			tr6.addView(tv10);
				
			TextView tv11=new TextView(this);
			tv11.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv11.setText(bill_country);
			tv11.setTextSize(textsize);
			tr6.addView(tv11);
				
			bill.addView(tr6,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow tr7 = new TableRow(this);
			tr7.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv12=new TextView(this);
			tv12.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv12.setText("Postal/Zip Code");
			tv12.setTextSize(textsize);
			tr7.addView(tv12);
				
			TextView tv13=new TextView(this);
			tv13.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv13.setText(bill_postal);
			tv13.setTextSize(textsize);
			tr7.addView(tv13);
				
			bill.addView(tr7,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow tr8 = new TableRow(this);
			tr8.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv14=new TextView(this);
			tv14.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv14.setText("Home Phone");
			tv14.setTextSize(textsize);
			tr8.addView(tv14);
				
			TextView tv15=new TextView(this);
			tv15.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv15.setText(bill_phone);
			tv15.setTextSize(textsize);
			tr8.addView(tv15);
				
			bill.addView(tr8,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow tr9 = new TableRow(this);
			tr9.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tv16=new TextView(this);
			tv16.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv16.setText("Email");
			tv16.setTextSize(textsize);
			tr9.addView(tv16);
				
			TextView tv17=new TextView(this);
			tv17.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv17.setText(bill_email);
			tv17.setTextSize(textsize);
			tr9.addView(tv17);
				
			bill.addView(tr9,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			
			//payment
TableRow trr = new TableRow(this);
			
			// Payment rows identical to the full receipt's five, with the same masked number.
			trr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv=new TextView(this);
			tvv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv.setText("Credit Card");
			tvv.setTextSize(textsize);
			trr.addView(tvv);
			
			TextView tvv1=new TextView(this);
			tvv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv1.setText(card_type);
			tvv1.setTextSize(textsize);
			trr.addView(tvv1);
			
			payment.addView(trr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			
			TableRow trr2 = new TableRow(this);
			trr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv2=new TextView(this);
			tvv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv2.setText("Creadit Card No.");
			tvv2.setTextSize(textsize);
			trr2.addView(tvv2);
				
			TextView tvv3=new TextView(this);
			tvv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv3.setText("****************");
			tvv3.setTextSize(textsize);
			trr2.addView(tvv3);
				
			payment.addView(trr2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow trr3 = new TableRow(this);
			trr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv4=new TextView(this);
			tvv4.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv4.setText("Card Expiry");
			tvv4.setTextSize(textsize);
			trr3.addView(tvv4);
				
			TextView tvv5=new TextView(this);
			tvv5.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv5.setText(exp_month+"/"+exp_year);
			tvv5.setTextSize(textsize);
			trr3.addView(tvv5);
				
			payment.addView(trr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			

			TableRow trr4 = new TableRow(this);
			trr4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv6=new TextView(this);
			tvv6.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv6.setText("CC First Name");
			tvv6.setTextSize(textsize);
			trr4.addView(tvv6);
				
			TextView tvv7=new TextView(this);
			tvv7.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv7.setText(card_fname);	
			tvv7.setTextSize(textsize);
			trr4.addView(tvv7);
				
			payment.addView(trr4,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TableRow trr5 = new TableRow(this);
			trr5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvv8=new TextView(this);
			tvv8.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv8.setText("CC Last Name");
			tvv8.setTextSize(textsize);
			trr5.addView(tvv8);
				
			TextView tvv9=new TextView(this);
			tvv9.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvv9.setText(card_lname);	
			tvv9.setTextSize(textsize);
			trr5.addView(tvv9);
				
			payment.addView(trr5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
		//cart
			
			
			TableRow trw5 = new TableRow(this);
			// The bold ticket total comes first in the price table.
			trw5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView ttv1=new TextView(this);
			ttv1.setPadding(3, 0, 0, 0);
ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			ttv1.setText("Total of Tickets");
ttv1.setTypeface(null, Typeface.BOLD);
ttv1.setTextSize(textsize);
			trw5.addView(ttv1);
				
			TextView ttv2=new TextView(this);
			ttv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// Ticket-only totals come from the tik_only_* fields, not the cn_* fields used by
			// confirmationDisplayFunction. They are formatted the same way, in Canadian currency.
			ttv2.setText(currencyFormatter.format(Double.parseDouble(tik_only_tikTotal.replaceAll(",", ""))));
ttv2.setGravity(Gravity.RIGHT);
			ttv2.setPadding(0, 0, 3, 0);
ttv2.setTypeface(null, Typeface.BOLD);
ttv2.setTextSize(textsize);
			trw5.addView(ttv2);
			
			
			 cart.addView(trw5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
			 // The delivery row is added unless tik_only_deliveryAmount is the text "0", its
			 // default from onCreate.
			 if((!tik_only_deliveryAmount.equals("0"))){
					
					 TableRow trw = new TableRow(this);
						trw.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
						
						TextView ttv=new TextView(this);
						ttv.setPadding(3, 0, 0, 0);
ttv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					
						ttv.setText("Delivery Charge\n("+tik_only_deliveryname+")");
ttv.setTextSize(textsize);
						trw.addView(ttv);
							
						TextView tt=new TextView(this);
						tt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						tt.setText(currencyFormatter.format(Double.parseDouble(tik_only_deliveryAmount.replaceAll(",", ""))));
tt.setGravity(Gravity.RIGHT);
						tt.setPadding(0, 0, 3, 0);
tt.setTextSize(textsize);
						trw.addView(tt);
						
						
						 cart.addView(trw,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				}
			
	TableRow trt6 = new TableRow(this);
			trt6.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			
			TextView tvtv=new TextView(this);
			tvtv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tvtv.setText("Total");
			tvtv.setTypeface(null, Typeface.BOLD);
tvtv.setTextColor(Color.RED);
			tvtv.setPadding(3, 5, 0, 0);
tvtv.setTextSize(textsize+4);
			trt6.addView(tvtv);

			TextView t1=new TextView(this);
			t1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// The red total is formatted from tik_only_BookingTotal as received; nothing here adds
			// the rows above.
			t1.setText( currencyFormatter.format(Double.parseDouble(tik_only_BookingTotal.replaceAll(",", ""))));
			t1.setTypeface(null, Typeface.BOLD);
			t1.setGravity(Gravity.RIGHT);
t1.setTextColor(Color.RED);
				t1.setPadding(0, 5, 3, 0);
t1.setTextSize(textsize+4);
				trt6.addView(t1);
	cart.addView(trt6,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
 			

	}

	    
	/**
	 * Back leads to NftHome the same way as the OK button, clearing the screens above it, and this
	 * screen finishes.
	 */
	@Override
	public void onBackPressed() {
		
			Intent intt=new Intent(Confirmation.this,NftHome.class);
			intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  startActivity(intt);
			  finish();
		
		super.onBackPressed();
	}
	
	
	
	
	
	
	/**
	 * Posts the booking request, or reuses a saved reply, and parses the XML reply on a background
	 * thread. On success, its onPostExecute hands over to DownloadFileBookEmail. A server error
	 * shows a dialog, and a thrown exception shows a toast and finishes the screen.
	 */
	class DownloadFileBook extends AsyncTask<String, String, String> {

		

		

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The spinner covers both requests. The email task does not show it again, but it does
		// cancel it.
		pDialog2.show();

	}

	/**
	 * Runs off the UI thread, with f_url[0] as the booking URL. Parsing is done by the handler
	 * chosen below, and onPostExecute then reads ERROR_State and book_exptn_flag to pick the next
	 * step.
	 */
	@Override
	protected String doInBackground(String... f_url) {

		
		try {
			
			// Posted only when there is no reply yet (see onCreate).
			if(bookReply == null){
			HttpPost httpPost = new HttpPost(f_url[0]);
			
			// The body is sent as UTF-8, matching the charset named in the header.
			StringEntity entity = new StringEntity(RequestString,"UTF-8");

			
				httpPost.setHeader("Content-Type","text/xml;charset=UTF-8");
	 				
	 		    httpPost.setEntity(entity);
			
	 		    HttpClient client = new DefaultHttpClient();
	 		   HttpResponse httpresponse = client.execute(httpPost); 
				// The whole reply is read here, which closes its stream, and the client is shut
				// down. The parse below reads the reply from memory.
				bookReply = EntityUtils.toByteArray(httpresponse.getEntity());
				client.getConnectionManager().shutdown();
			}
				// The bytes, fresh or restored, are read through an in-memory stream, so a
				// recreated screen parses the same reply without a network call.
				inStream2 = new ByteArrayInputStream(bookReply);
				

	    	      SAXParserFactory spf = SAXParserFactory.newInstance();
	    	      SAXParser sp = spf.newSAXParser();
	    	    

	    	     
	    	             /* Get the XMLReader of the SAXParser we created. */
	    	            XMLReader xr = sp.getXMLReader();
	    	            /* Do not resolve external entities in the server response. */
	    	            try {
	    	            	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	            	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	            } catch (Exception ignored) {}
	    	          // The handler follows the mode: "1" parses with the ticket-only handler, and
	    	          // anything else with the email handler, which is given this activity.
	    	          if(forTicketOnly.equals("1")){
	    	            /* Create a new ContentHandler and apply it to the XML-Reader*/
	    	           XMLHandlerTicketonlyCart XMLHandler = new XMLHandlerTicketonlyCart(3);
	    	           
	    	           xr.setContentHandler(XMLHandler);
	    	    	
					/* Parse the xml-data of the response. */
					xr.parse(new InputSource(inStream2));
					
	    	          }else{
	    	        	  
	    	        	  XMLHandlerConfirmEmail XMLHandler = new XMLHandlerConfirmEmail(Confirmation.this);
		    	           
		    	           xr.setContentHandler(XMLHandler);
		    	    	
						/* Parse the xml-data of the response. */
						xr.parse(new InputSource(inStream2));
						 
		    	          } 
	    	          
	    	            
	    	          

		}catch(Exception e){
			
	        	// Any failure, network or parse, ends the flow. The flag stops the email step, the
	        	// spinner closes, a toast is posted to the UI thread because Toast needs a Looper,
	        	// and the screen finishes.
	        	book_exptn_flag = 1;
			  e.printStackTrace();
			  pDialog2.cancel();
			  runOnUiThread(new Runnable() {
		            public void run() {
		                   Toast.makeText(Confirmation.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();
		            }
		       });
			  finish();
			  }
		
		// The result is not used; onPostExecute reads the fields set above.
		return null;
	}

	

	@Override
	protected void onProgressUpdate(String... progress) {
		

	}

	
	/**
	 * Runs on the UI thread after the parse, including after a failure. In that case
	 * book_exptn_flag is 1 and nothing more happens.
	 */
	@Override
	protected void onPostExecute(String file_url) {
		
		// A server error takes priority: its dialog shows Error_Header and Error_Code, and OK
		// finishes the screen without sending an email.
		if(ERROR_State){
			
						pDialog2.cancel();
						//Error popup
						final AlertDialog errorCode;
						errorCode=new AlertDialog.Builder(Confirmation.this).create();
						
						errorCode.setTitle(Error_Header);
						errorCode.setMessage(Error_Code);
						errorCode.setButton("OK",new DialogInterface.OnClickListener() {


							public void onClick(DialogInterface arg0, int arg1) {
								
								errorCode.cancel();
								
	                            finish();
							}	
						});
					errorCode.show();
			
		
            }else{
		  // Only a parse that did not throw goes on to the email step.
		  if(book_exptn_flag == 0){
			  
			  // The email request carries the confirmation number, device id and IP, each encoded
			  // the same way as the booking values.
			  RequestStrings = String.format(xmll,xmlText(cn_confirmatnNo),xmlText(deviceId),xmlText(ip));
			  
			  new DownloadFileBookEmail().execute(url_email);
		  }
		  
      }
		
		

	
	
	}

}
	
	
	
	/**
	 * Posts the confirmation-email request built in the booking task's onPostExecute, and draws
	 * the receipt when the post succeeds. A failure offers a retry dialog that starts a new
	 * instance of this task.
	 */
	class DownloadFileBookEmail extends AsyncTask<String, String, String> {

		

		
		@Override
		protected void onPreExecute() {
			// Reset first, so a retry started from the dialog can still reach the receipt.
			email_exptn_flag=0;
			super.onPreExecute();
		}

		/**
		 * Posts RequestStrings as UTF-8 XML to f_url[0], which is url_email. Any exception is
		 * caught below and turned into the retry dialog.
		 */
		@Override
		protected String doInBackground(String... f_url) {

			
			try {
				// A recreated screen whose email was sent draws its receipt without asking again.
				if(emailSent) return null;
		   
				HttpPost httpPost1 = new HttpPost(f_url[0]);
				
				StringEntity entity1 = new StringEntity(RequestStrings,"UTF-8");

				
				httpPost1.setHeader("Content-Type","text/xml;charset=UTF-8");
	 				
				httpPost1.setEntity(entity1);
				
	 			HttpClient client1 = new DefaultHttpClient();
		 		   HttpResponse httpresponse1 = client1.execute(httpPost1); 
		 		   // Set as soon as execute returns, before the reply is touched, so a recreated
		 		   // screen skips a request the server already answered.
		 		   emailSent = true;
					inStream3 = httpresponse1.getEntity().getContent();
					// The client's connections are shut down once the response is in hand.
					client1.getConnectionManager().shutdown();
												
		          			
			}catch(Exception e){
				
				// The flag keeps onPostExecute from drawing the receipt, and the dialog is built
				// on the UI thread.
				email_exptn_flag = 1;
				  e.printStackTrace();
				  pDialog2.cancel();
				  runOnUiThread(new Runnable() {
			            public void run() {
			            	
			            	
			            	//Error popup
							final AlertDialog errorCode;
							errorCode=new AlertDialog.Builder(Confirmation.this).create();
							
							errorCode.setTitle("Sorry!");
							errorCode.setMessage("Sending email failed, please click try again.");
							errorCode.setButton("Try again",new DialogInterface.OnClickListener() {


								public void onClick(DialogInterface arg0, int arg1) {
									
									errorCode.cancel();
									
		                            // Try again starts a fresh task with the same RequestStrings,
		                            // because one AsyncTask instance can execute only once.
		                            new DownloadFileBookEmail().execute(url_email);
								}	
							});
						errorCode.show();
			            	
			            	
			                   
			                
			            }
			       });
				
				  // Marks this task cancelled, so AsyncTask calls onCancelled instead of
				  // onPostExecute and no receipt is drawn for this attempt.
				  cancel(true);
				  
				  }
			
			return null;
		}

		
		@Override
		protected void onProgressUpdate(String... progress) {
			

		}
		
		/**
		 * Closes the spinner and, when the post did not throw, draws the ticket-only receipt for
		 * "1" and the full receipt otherwise. A recreated screen with emailSent true reaches this
		 * step directly.
		 */
		@Override
		protected void onPostExecute(String file_url) {
			
		   pDialog2.cancel();
			  if(email_exptn_flag == 0){
				  
				if(forTicketOnly.equals("1")){
					confirmationDisplayFunctionTicketonly();
					 }
				else{
					 confirmationDisplayFunction();
				     }
			  }
		
		}
		
}
	}
