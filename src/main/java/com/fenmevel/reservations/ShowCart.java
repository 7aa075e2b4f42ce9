/*
 * Shows a booking cart fetched from a server and lets the user check out, remove tickets, add
 * attractions or clear the cart for a new search. onCreate fills XML request templates from assets
 * with the device ID and local IP, then DownloadFileFromURLSCart posts the cart request. Depending
 * on MyApplication.ticketONLY_flag and CartFromCentralPkg, the reply is parsed by a SAX handler
 * and drawn by displyticketonly or displyCentralPkg, or it is parsed with DOM by displySecond. The
 * renderers share public static fields, and the inStream fields carry each reply from a background
 * thread to the UI thread. Checkout, removal and clearing each run their own AsyncTask, and all of
 * them share EXCEPTION_Handled.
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
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Runs in one of three modes, chosen once the cart reply arrives. It is ticket-only when
 * MyApplication.ticketONLY_flag is 1, central package when CartFromCentralPkg is 1 (checked
 * second), and otherwise a hotel cart with optional tickets. Each mode has its own renderer and
 * its own source for removal indexes, and passes its own from_cart or from value at checkout.
 */
public class ShowCart extends Activity {
	/**
	 * Set from the "CartFromCentralPkg" string extra and stays 0 when the extra is absent. A value
	 * of 1 selects the central-package parse, render and checkout path, and also hides the
	 * Attraction button.
	 */
	int CartFromCentralPkg;
	/**
	 * i holds the NftHome intent built when newSearch is clicked. It is started only later, in
	 * newserchFunction, after the clear-cart reply has been parsed.
	 */
	Intent inttn,i;
	String	Roomcode,a_date,d_date,code;
	/**
	 * These fields are static, so their values outlive this activity instance, including the fresh
	 * ShowCart that DownloadFileFromURLRemove starts. displySecond assigns the hotel details,
	 * while displyCentralPkg and the Check_Out listener only read them. Among these, onCreate
	 * resets only GrandTotal.
	 */
	public static String Address,Name,Src,Code,TollFree,Phone,GrandTotal,RoomName,RoomCount,checkin,checkout;
	/**
	 * tik_only_deliveryAmount starts as "0" and is reset to "0" in onCreate. Any other value adds
	 * a delivery row in displyticketonly and sends ticket-only checkout straight to Booking
	 * instead of DeliveryMethods. Apart from that reset, this class only reads these strings, and
	 * it parses the amounts after stripping commas.
	 */
	public static String tik_only_BookingTotal,tik_only_deliveryname,tik_only_deliveryAmount="0",tik_only_tikTotal,All_total_shoppingcart;
	/**
	 * Each map describes one ticket under string keys, and onCreate replaces the list with an
	 * empty one before every cart fetch. displyCentralPkg reads the ticket name from "tik_name"
	 * and displyticketonly reads it from "tikName". Both look for the optional tik_adtCount,
	 * tik_chldCount, tik_snrCount and tik_grpCount keys.
	 */
	public static ArrayList<HashMap<String, String>> ticketsONLYlist;
	String AllTickets_total;
	/**
	 * Error_cartmsg is cleared in onCreate, so a non-empty value after a SAX parse means the reply
	 * carried an error. The SAX paths then show it under Error_cartheader instead of drawing the
	 * cart. PkgName is also cleared, so an earlier cart's package name cannot reappear.
	 */
	public static String Error_cartmsg="",Error_cartheader="",PkgName="",PackageCode="",PackageNights;
	/**
	 * Holds 1 when the cart has a bonus. It is reset to 0 in onCreate and set by displySecond. The
	 * code checks it before showing BonusName and before adding BonusName to the checkout maps.
	 */
	static int bonus_flag;
	
	Locale mylocale;
	/**
	 * textsize is the base text size for the rows built in code, and the totals rows use
	 * textsize+2. tt is the ticket loop index in displySecond.
	 */
	int textsize,tt;
	
	RelativeLayout maintik,relative_hotel,relative_ticket;
	LinearLayout ticket_layout,all,linear2,linear2_1;
	String adult_count,child_count;
	/**
	 * Endpoint URLs built in onCreate by appending fixed paths to the "dns" value stored in the
	 * "URL" preferences.
	 */
	String url_shoppingcart,url_clearcart,url_delivery,url_remove,dns;
	/**
	 * A DeliverAmount of "0" means no delivery charge: no delivery row is drawn, and
	 * central-package or hotel checkout goes through DeliveryMethods. The test is a string
	 * comparison, so any other value counts as a charge; even "0.00" differs from "0".
	 */
	public static String DeliverAmount="0",BonusName="";
	String DeliveryName,from_id,ChargesName,StartDate,EndDate;
	ImageView himg,header_adultimg,header_childImg;
	SharedPreferences pref,pref_url;
	
	/**
	 * Request bodies built from asset templates: RequestString for the cart, RequestString1 for
	 * clearing, RequestString2 for delivery methods and RequestString3 for ticket removal.
	 * removeTAG keeps, as a string, the row index of the last remove click.
	 */
	String RequestString,deviceId,ip,RequestString1,RequestString2,RequestString3,removeTAG;
	ScrollView scroll;
	public static String tax_name="",tax_amt="";
	SimpleDateFormat formater1,formater2,formater3,formater4;
	ImageView Check_Out,Attraction;
	TextView newSearch,haddr,hname,header_date,header_adult,header_child,no_of_room,shop_bonus;
	TextView Roomname,tv_pkgName,tv_pkgNight,txt_evnts_heading,phonetv,tolltv;
	TableLayout cart_ticket,cart_total;
	
	CommonFunctions commonObj;

	private ProgressDialog pDialog,pDialog1,pDialog2,pDialog3;
	
	public ImageLoader imageLoader; 
	/**
	 * Each task stores its reply here so the UI thread can parse it after doInBackground returns.
	 * inStream holds the cart reply, inStream1 the clear reply, inStream2 the removal reply and
	 * inStream3 the delivery-methods reply.
	 */
	InputStream inStream,inStream1,inStream2,inStream3;
	/**
	 * RESULT_backPRESSED (1) is the result code set by the back and error exits. REQST_BOOK_CART
	 * (20) is the request code for Booking and DeliveryMethods. All four tasks share
	 * EXCEPTION_Handled: 0 means success and 1 a failure, and the cart task also uses 2 for a
	 * failure other than a connect timeout.
	 */
	int RESULT_backPRESSED=1,REQST_BOOK_CART=20,RESULT_BOOK_CART=21,EXCEPTION_Handled=0;
	String xmllD;
	/**
	 * Cleared in the cart task's onPreExecute and set to 1 just before the success branch cancels
	 * pDialog. This lets onDismiss tell that dismissal apart from the user cancelling the spinner
	 * with the back key, which finishes the activity.
	 */
	public int BackPressed=0;
	/**
	 * Parallel arrays filled by displySecond, with one slot per Ticket element in reply order.
	 * Index k of every array describes the same ticket, and both the remove listeners and
	 * Check_Out depend on that alignment.
	 */
	String [] TikName,TikStartDate,TicketID,TicketCode,TicketType,TicketSeatName;
	/**
	 * Reset to false in the delivery task before it parses its reply, and read in that task's
	 * onPostExecute. A true value sends checkout straight to Booking in every cart mode.
	 */
	public static Boolean ERROR_r=false;
	float int_total=0.0f;
	/**
	 * Stays "0" unless the hotel-cart reply has a Charges element. Because displySecond compares
	 * it with "0", that value suppresses the charges row.
	 */
	String ChargesAmount="0";
	/**
	 * Month/day/year pattern with three uses: parsing the a_date and d_date extras, rewriting
	 * reply dates into those fields, and parsing ticket dates for the comparison with the checkin
	 * day.
	 */
	SimpleDateFormat formater=new SimpleDateFormat("MM/dd/yyyy");
	
	String path = "fonts/IMPACT.TTF";
	/**
	 * Canadian currency format used for every amount shown. The renderers pass amounts through a
	 * comma-stripping float parse before formatting.
	 */
	NumberFormat currencyFormatter;
	/**
	 * Put into the result by onActivityResult. The back and error exits put "2" instead.
	 */
	String ANOTHERcart="1";
	/**
	 * Sets up the screen, reads the extras, prepares the request bodies and starts the cart fetch.
	 * The view lookups can safely come after execute: onPostExecute of the cart task is delivered
	 * on the main thread, which cannot run it until onCreate returns. By then every view field
	 * below has been assigned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showcart_layout);
		// These statics belong to the class, so they may still hold values from an earlier cart.
		// Resetting them keeps an old delivery charge, bonus or grand total out of a cart whose
		// reply lacks one.
		DeliverAmount="0";
		tik_only_deliveryAmount="0";
		bonus_flag=0;
		GrandTotal="0";
		ticketsONLYlist = new ArrayList<HashMap<String,String>>();
		currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);
		
		mylocale = new Locale("en");
		// Maps the configuration string to a row text size: "small" gives 15, "medium" 12, "large"
		// 18, and any other value 26. With "large", the red Total rows are drawn at 20.
		if(getResources().getString(R.string.selected_configuration).equals("small"))
		{	
			textsize=15;
		}
		else if(getResources().getString(R.string.selected_configuration).equals("medium"))
		{
			textsize=12;
		}
		else if(getResources().getString(R.string.selected_configuration).equals("large"))
		{
			textsize=18;
		}
		else
		{
			textsize=26;
		}
		Error_cartmsg="";Error_cartheader="";
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);
		commonObj=new CommonFunctions();
		dns = pref_url.getString("dns", "");
		url_shoppingcart=dns+"Booking_API/Shopping_Cart.aspx";
		url_clearcart=dns+"Booking_API/Shopping_Cart_Clear.aspx";
		url_delivery=dns+"Booking_API/Delivery_Methods.aspx";
		url_remove=dns+"Booking_API/Ticket_Delete_Cart.aspx";
		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		scroll=(ScrollView) findViewById(R.id.scroll_cart);
		tv_pkgName=(TextView) findViewById(R.id.cart_packagename);
		tv_pkgNight=(TextView) findViewById(R.id.cart_packageNyt);
		maintik=(RelativeLayout)findViewById(R.id.main_addtik);
		relative_hotel=(RelativeLayout)findViewById(R.id.relative_hotel);
		relative_ticket=(RelativeLayout)findViewById(R.id.relative_ticket);
		maintik.setVisibility(View.GONE);
		inttn = getIntent();
		// The guard matters because without the extra getStringExtra returns null, which
		// Integer.parseInt rejects. A present extra must hold digits; for example "1" gives 1 and
		// selects the central-package path.
		if(inttn.hasExtra("CartFromCentralPkg"))
		{
			CartFromCentralPkg = Integer.parseInt(inttn.getStringExtra("CartFromCentralPkg"));
		}
		// These extras are used as given. from_id must be present because equals is called on it
		// below, and child_count must parse as an integer in displyCentralPkg. displyticketonly
		// expects a_date and d_date in MM/dd/yyyy.
		adult_count = inttn.getStringExtra("adult_count");
		child_count = inttn.getStringExtra("child_count");
		from_id = inttn.getStringExtra("from_id");
		d_date=inttn.getStringExtra("d_date");
		a_date=inttn.getStringExtra("a_date");
		
		all=(LinearLayout) findViewById(R.id.showcart_all);
		all.setVisibility(View.INVISIBLE);
		
		// Stores "1" under CartId in the CartIdStore preferences each time the cart screen is
		// created.
		pref = getSharedPreferences("CartIdStore", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("CartId", "1");
		editor.commit();
		try {
			// The template's format specifiers receive the device's ANDROID_ID and then the local
			// IP. If reading the asset fails, RequestString stays null, and the cart task's POST
			// fails inside its try block, which ends in the generic error exit.
			deviceId = Settings.Secure.getString(ShowCart.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			ip=commonObj.getLocalIpAddress();
			InputStream is=getAssets().open("requester/shoppingcart_rqst.xml");
			String xmll;
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				// readLine drops line terminators, so each line gets "\n" again to keep the
				// template's line structure.
				sb.append(line + "\n");
			}
			is.close();
			xmll = sb.toString();
			RequestString=String.format(xmll,deviceId,ip);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// The back key can cancel this dialog, but a touch outside it cannot. Cancelling reaches
    	// the cart task's onDismiss, which finishes the activity unless the fetch has already been
    	// handled.
    	pDialog = new ProgressDialog(ShowCart.this);
		pDialog.setMessage("Please wait...");
		pDialog.setIndeterminate(false);
		pDialog.setMax(100);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		Error_cartmsg=""; PkgName="";
		new DownloadFileFromURLSCart().execute(url_shoppingcart);

		
		pDialog2 = new ProgressDialog(ShowCart.this);
		pDialog2.setMessage("Please wait...");
		pDialog2.setIndeterminate(false);
		pDialog2.setMax(100);
		pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog2.setCancelable(false);
		
		// The delivery template is loaded only when from_id is not "0". That is also the only
		// starting case in which Check_Out posts a delivery request. The template is kept
		// unformatted in xmllD and filled inside the delivery task.
		if(	!from_id.equals("0") )
		{
			try {
				deviceId = Settings.Secure.getString(ShowCart.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
				ip = commonObj.getLocalIpAddress();
				InputStream is1=getAssets().open("requester/delivery_method_rqst.xml");
				BufferedReader reader = new BufferedReader(new InputStreamReader(is1));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}
				is1.close();
				xmllD = sb.toString();
			}  catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try
		{
			// Reuses the deviceId and ip read for the cart template rather than reading them
			// again.
			InputStream is=getAssets().open("requester/clear_cart_rqst.xml");
			String xmll;
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			is.close();
			xmll = sb.toString();
			RequestString1=String.format(xmll,deviceId,ip);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		imageLoader = new ImageLoader(ShowCart.this);
		haddr=(TextView) findViewById(R.id.tik_Haddr);
		hname=(TextView) findViewById(R.id.tik_Hname);
		hname.setTypeface(tf);
		header_date=(TextView) findViewById(R.id.header_date);
		header_adult=(TextView) findViewById(R.id.header_totCount);
		header_child=(TextView) findViewById(R.id.childCount);
		header_childImg=(ImageView) findViewById(R.id.ImageView2);
		header_adultimg=(ImageView) findViewById(R.id.header_person);
		Roomname=(TextView) findViewById(R.id.tik_RoomName);
		himg=(ImageView) findViewById(R.id.tik_Himg);
		phonetv=(TextView) findViewById(R.id.phone);
		tolltv=(TextView) findViewById(R.id.tollfree);
		no_of_room=(TextView) findViewById(R.id.cart_room_count);
		shop_bonus=(TextView) findViewById(R.id.shoppingBonus);
		ticket_layout=(LinearLayout) findViewById(R.id.cart_lay1);
		cart_ticket=(TableLayout) findViewById(R.id.Cart_table1);
		cart_total=(TableLayout) findViewById(R.id.cart_table_total);
		Check_Out=(ImageView) findViewById(R.id.button_checkout);
		Attraction=(ImageView) findViewById(R.id.button_Attraction);

		// Hides Attraction for the central-package cart, so TicketListing cannot be opened from
		// that cart.
		if(CartFromCentralPkg==1)
		{
			Attraction.setVisibility(View.GONE);
		}
		
		newSearch= (TextView)findViewById(R.id.tik_actn_modify);
		newSearch.setTypeface(tf);
		ticket_layout.setVisibility(View.GONE);
		cart_ticket.setVisibility(View.GONE);
		// Opens TicketListing with the current dates and party counts under request code 7. Its
		// result comes back through onActivityResult, which closes this screen unless the returned
		// intent carries "details". By now a_date and d_date may already have been rewritten by
		// displySecond from the reply.
		Attraction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				Intent in1 = new Intent(ShowCart.this, TicketListing.class);
				in1.putExtra("a_date",a_date);
				in1.putExtra("d_date",d_date);
				in1.putExtra("adult_count", adult_count);
				in1.putExtra("child_count", child_count);
				startActivityForResult(in1, 7);

			}
			});
		pDialog1 = new ProgressDialog(ShowCart.this);
		pDialog1.setMessage("Please wait...");
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		pDialog1.setCanceledOnTouchOutside(false);
		// Only prepares the NftHome intent here; newserchFunction starts it after the clear-cart
		// request succeeds. FLAG_ACTIVITY_CLEAR_TOP brings an existing NftHome in the task forward
		// and closes the activities above it.
		newSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i=new Intent(getApplicationContext(), NftHome.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				new DownloadFileNewSearch().execute(url_clearcart);
			}
		});
		// A from_id of "0" means there is no delivery step, so the cart goes to Booking at once.
		// Otherwise the delivery-method request decides between Booking and DeliveryMethods.
		// displySecond sets from_id to "0" when the reply lists no tickets.
		Check_Out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(from_id.equals("0"))
				{
					Intent in=new Intent(getApplicationContext(), Booking.class);
					// Everything Booking needs travels as one HashMap extra. StartDate, EndDate,
					// TikName, TikStartDate and AllTickets_total are assigned only in
					// displySecond, so this branch depends on that renderer having run.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("checkin", StartDate);
					map.put("checkout", EndDate);
					map.put("hotel",Name);
					map.put("room",RoomName);
					map.put("adult_count", adult_count);
					map.put("child_count", child_count);
					// Tickets are flattened into numbered keys. With two tickets, the map gets
					// ticket0, ticketDate0, ticket1 and ticketDate1, plus ticket_count "2" so the
					// receiver knows how many indexes to read.
					for (int t=0;t<TikName.length;t++)
    				{
    				map.put("ticket"+t, TikName[t]);
    				map.put("ticketDate"+t, TikStartDate[t]);
    				}
					map.put("ticket_count", ""+TikName.length);
					map.put("grandtotal",GrandTotal);
					map.put("tiktotal",AllTickets_total);
					map.put("total", All_total_shoppingcart);
					map.put("propCode", Code);
					if(bonus_flag==1)
					{
						map.put("BonusName",BonusName);
					}
					in.putExtra("cart", map);
					in.putExtra("from_cart","1");
					// REORDER_TO_FRONT brings an existing Booking instance to the front instead of
					// stacking a new one; the result still comes back under REQST_BOOK_CART.
					in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(in, REQST_BOOK_CART);
				}
				else
				{
					new DownloadFileFromURLSDelivery().execute(url_delivery);
				}
				
			}
		});
	}
	/**
	 * Draws the central-package cart from the static fields after XMLHandlerCart has parsed the
	 * reply. It fills the header dates and counts, the hotel block, the bonus and package lines,
	 * the totals table, and one inflated row per entry of ticketsONLYlist. Both tables are emptied
	 * first, so a second call redraws the cart rather than duplicating rows.
	 */
	public void displyCentralPkg()
	{
		all.setVisibility(View.VISIBLE);
		maintik.setVisibility(View.VISIBLE);
		String Str_Adate="",Str_Ddate="";
		try
		{
			// checkin and checkout arrive as weekday, abbreviated month, day and year. Each is
			// rewritten as month abbreviation/day/year, and the tokenizers below split that on "/"
			// to keep only the month and day.
			formater3=new SimpleDateFormat("EEEE, MMM dd, yyyy",mylocale);
			Date Date_str_ckin=formater3.parse(checkin);
			Date Date_realformat=formater.parse(formater.format(Date_str_ckin));
			Date Date_str_ckout=formater3.parse(checkout);
			Date Date_realformat2=formater.parse(formater.format(Date_str_ckout));
		    mylocale = new Locale("en");
		    formater1=new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			formater2=new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			Str_Adate=formater1.format(Date_realformat);
			Str_Ddate=formater2.format(Date_realformat2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A formatted value of the form M/DD/YYYY yields the three tokens M, DD and YYYY, and the
		// header shows "M DD". If parsing above failed, the string is still empty and yields no
		// tokens, so indexing d_arr[0] throws, and this method does not catch it.
		StringTokenizer stok=new StringTokenizer(Str_Ddate,"/");
		String [] d_arr=new String[stok.countTokens()];
		int a=0;
		while(stok.hasMoreTokens())
		{
			d_arr[a]=stok.nextToken();
			a=a+1;
		}
		StringTokenizer stok1=new StringTokenizer(Str_Adate,"/");
		String[] a_arr1=new String[stok1.countTokens()];
		int d=0;
		while(stok1.hasMoreTokens())
		{
			a_arr1[d]=stok1.nextToken();
			d=d+1;
		}
		Str_Ddate=d_arr[0]+" "+d_arr[1];
		Str_Adate=a_arr1[0]+" "+a_arr1[1];
		header_date.setText(Str_Adate+" to "+Str_Ddate);
		header_adult.setText(adult_count);
		// A child count above 0 is shown. Otherwise both the count and its icon are removed from
		// the layout.
		if(Integer.parseInt(child_count)>0)
		{
			header_child.setText(child_count);
		}
		else
		{
			header_child.setVisibility(View.GONE);
			header_childImg.setVisibility(View.GONE);
		}
		Roomname.setText(RoomName.trim());
		imageLoader.DisplayImage(Src, himg);
		hname.setText(Name.trim());
		haddr.setText(Address.trim());
		tolltv.setText("Tollfree: "+TollFree);
		phonetv.setText("Phone: "+Phone);
		no_of_room.setText(RoomCount);
		if(bonus_flag==1)
		{
			shop_bonus.setVisibility(View.VISIBLE);
			// Html.fromHtml turns the coloured "BONUS!" heading, the line break and the bonus name
			// into styled text for one TextView.
			shop_bonus.setText(Html.fromHtml("<font color='#26B0DE'><b>BONUS!</b><br/></font><font color='#000000'>"+BonusName+"</font>"));
		}
		else
		{
			shop_bonus.setVisibility(View.INVISIBLE);
			// INVISIBLE alone would keep the view's full height, so setHeight(1) collapses the
			// empty bonus area to one pixel.
			shop_bonus.setHeight(1);
		}
		if(!PkgName.equals(""))
		{
			tv_pkgName.setVisibility(View.VISIBLE);
			tv_pkgNight.setVisibility(View.VISIBLE);
			tv_pkgName.setText(PkgName.trim());
			tv_pkgNight.setText(": "+PackageNights+" Night(s)");
		}
		cart_total.removeAllViews();
		
		
		// tax_name and tax_amt hold parallel newline-separated lists, so "TaxA\nTaxB" with
		// "5.00\n7.00" gives two rows. StringTokenizer skips empty lines. Because the loop runs
		// over the names, tax_amt needs at least as many non-empty lines as tax_name.
		if(!tax_name.equals(""))
		{
			StringTokenizer sto1=new StringTokenizer(tax_name,"\n");
			a_arr1=new String[sto1.countTokens()];
			d=0;
			while(sto1.hasMoreTokens())
			{
				a_arr1[d]=sto1.nextToken();
				d=d+1;
			}
			StringTokenizer sto2=new StringTokenizer(tax_amt,"\n");
			String[] a_arr2=new String[sto2.countTokens()];
			d=0;
			while(sto2.hasMoreTokens())
			{
				a_arr2[d]=sto2.nextToken();
				d=d+1;
			}
			for(d=0;d<a_arr1.length;d++)
			{TableRow tr3=new TableRow(this);
			tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			TextView tv=new TextView(this);
			tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv.setText(a_arr1[d]);
			tv.setTextSize(textsize);
			tv.setPadding(3, 0, 0, 0);
			tr3.addView(tv);
			TextView tv1=new TextView(this);
			tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			// Each amount is cleaned and re-parsed before formatting. For example, "1,234.50"
			// loses its comma, parses as 1234.5 and is shown as "$1,234.50". A value that is still
			// not numeric after the commas are removed throws NumberFormatException.
			tv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(a_arr2[d].replaceAll(",", "")))));
			tv1.setGravity(Gravity.RIGHT);
			tv1.setPadding(0, 0, 3, 0);
			tv1.setTextSize(textsize);
			tr3.addView(tv1);
			cart_total.addView(tr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));	
			}
		}
		TableRow tr3=new TableRow(this);
		tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		TextView tv3=new TextView(this);
		tv3.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tv3.setText("Package Total with Taxes & Levies");
		tv3.setTypeface(null,Typeface.BOLD);
		tv3.setPadding(3, 0, 0, 0);
		tv3.setTextSize(textsize);
		tr3.addView(tv3);
		TextView tv31=new TextView(this);
		tv31.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tv31.setTypeface(null,Typeface.BOLD);
		tv31.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(GrandTotal.replaceAll(",", "")))));
		tv31.setPadding(0, 0, 3, 0);
		tv31.setTextSize(textsize);
		tv31.setGravity(Gravity.RIGHT);
		tr3.addView(tv31);
		cart_total.addView(tr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		// The delivery row is added only when from_id is "1" and DeliverAmount is not the string
		// "0".
		if(from_id.equals("1"))
		{
			if(!DeliverAmount.equals("0"))
			{
				TableRow tr51;
				tr51=new TableRow(this);
	    		tr51.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	    		TextView ttv1=new TextView(this);
	    		ttv1.setPadding(3, 0, 0, 0);
	    		ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    		ttv1.setText("Delivery Charge("+tik_only_deliveryname.trim()+")");
	    		ttv1.setTextSize(textsize);
	    		tr51.addView(ttv1);
	    		TextView tx1=new TextView(this);
	    		tx1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	    		tx1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(DeliverAmount.replaceAll(",", "")))));
	    		tx1.setGravity(Gravity.RIGHT);
	    		tx1.setPadding(0, 0, 3, 0);
	    		tx1.setTextSize(textsize);
	    		tr51.addView(tx1);
	    		cart_total.addView(tr51,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			}
		}
		TableRow tr6=new TableRow(this);
		tr6.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		TextView tvv=new TextView(this);
		tvv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tvv.setText("Total");
		tvv.setTypeface(null,Typeface.BOLD);
		tvv.setTextColor(Color.RED);
		tvv.setPadding(3, 5, 0, 0);
		tvv.setTextSize(textsize+2);
		tr6.addView(tvv);
		TextView tvv1=new TextView(this);
		tvv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tvv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(All_total_shoppingcart.replaceAll(",", "")))));
		tvv1.setGravity(Gravity.RIGHT);
		tvv1.setTypeface(null,Typeface.BOLD);
		tvv1.setTextColor(Color.RED);
		tvv1.setPadding(0, 5, 3, 0);
		tvv1.setTextSize(textsize+2);
		tr6.addView(tvv1);
		cart_total.addView(tr6,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// The ticket section is shown and emptied before rows are added, so stale rows from an
		// earlier draw do not remain.
		ticket_layout.setVisibility(View.VISIBLE);
		cart_ticket.setVisibility(View.VISIBLE);
		cart_ticket.removeAllViews();
		{
			Date Date_str_ckin,Date_realformat;	
			// clr alternates between 1 and 2, so the first, third and other odd rows get the light
			// grey background, and the rows between them keep the layout's default.
			int clr=1;
			for(HashMap<String, String> tikmap:ticketsONLYlist)
			{
				TableRow TR=new TableRow(ShowCart.this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout nestedtable = (LinearLayout)inflater.inflate(R.layout.tablerow_cart, null);
				
				if(clr==1)
					{
						nestedtable.setBackgroundColor(Color.rgb(238, 238, 238));
						clr=2;
					}
				else
				{
						clr=1;
					}
				((LinearLayout)nestedtable.findViewById(R.id.blueline)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null,Typeface.BOLD);
				((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setText(tikmap.get("tik_name").trim());
				// A ticket dated before the checkin day hides its date and time lines. Otherwise
				// the date is shown, and a tik_time of "0" means the time line is hidden. Any
				// parse failure is caught here and leaves those lines as the inflated layout
				// defines them.
				try
					{
					formater3=new SimpleDateFormat("EEEE, MMM dd, yyyy",mylocale);
					Date_str_ckin=formater3.parse(checkin);
					Date_realformat=formater.parse(formater.format(Date_str_ckin));
						if(formater.parse(tikmap.get("tik_date")).before(Date_realformat))
						{
							((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_count0)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
						}
						else
						{
							((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setText(tikmap.get("tik_date").trim());
							if(tikmap.get("tik_time").equals("0"))
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
							}
							else
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikmap.get("tik_time").trim());
								((TextView) nestedtable.findViewById(R.id.textView1)).setText("Time: ");
							}
						}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				// For Inventory tickets, the same two views show the seat instead of the time,
				// labelled "Seat: ", and they are hidden when the seat name is empty. This runs
				// after the date block, so a seat replaces a time on the same row.
				if(tikmap.get("tik_type").equals("Inventory"))
				{
					if(!tikmap.get("tik_SeatName").equals(""))
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikmap.get("tik_SeatName").trim());
						((TextView) nestedtable.findViewById(R.id.textView1)).setText("Seat: ");
					}
					else
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.GONE);
					}
					
				}
				
				// Each of the four price groups (adult, child, senior, group) is hidden when its
				// count key is missing or "0". Its set_cartN container also loses its margins, so
				// the hidden group leaves no gap. In this view only the text and count are shown;
				// the price field is set empty.
				if(tikmap.containsKey("tik_adtCount"))
				{
					if(tikmap.get("tik_adtCount").equals("0"))
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
						LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart1);
						LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
						lp1.setMargins(0, 0, 0, 0);
						set1.setLayoutParams(lp1);
					}
					else
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setText(tikmap.get("tik_adtText"));
						((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText("");
						((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(tikmap.get("tik_adtCount"));
					}
				}
				else
				{
					((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
					LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart1);
					LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
					lp1.setMargins(0, 0, 0, 0);
					set1.setLayoutParams(lp1);
				}
				
				if(tikmap.containsKey("tik_chldCount"))
				{
					if(tikmap.get("tik_chldCount").equals("0"))
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
						LinearLayout set2=(LinearLayout)nestedtable.findViewById(R.id.set_cart2);
						LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)set2.getLayoutParams();
						lp2.setMargins(0, 0, 0, 0);
						set2.setLayoutParams(lp2);
					}
					else
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setText(tikmap.get("tik_chldText"));
						((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText("");
						((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikmap.get("tik_chldCount"));
					}
				}
				else
				{
					((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
					LinearLayout set2=(LinearLayout)nestedtable.findViewById(R.id.set_cart2);
					LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)set2.getLayoutParams();
					lp2.setMargins(0, 0, 0, 0);
					set2.setLayoutParams(lp2);
				}
				if(tikmap.containsKey("tik_snrCount"))
				{
					if(tikmap.get("tik_snrCount").equals("0"))
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
						LinearLayout set3=(LinearLayout)nestedtable.findViewById(R.id.set_cart3);
						LinearLayout.LayoutParams lp3=(LinearLayout.LayoutParams)set3.getLayoutParams();
						lp3.setMargins(0, 0, 0, 0);
						set3.setLayoutParams(lp3);
					}
					else
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setText(tikmap.get("tik_snrText"));
						((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText("");
						((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikmap.get("tik_snrCount"));
					}
				}
				else
				{
					((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
					LinearLayout set3=(LinearLayout)nestedtable.findViewById(R.id.set_cart3);
					LinearLayout.LayoutParams lp3=(LinearLayout.LayoutParams)set3.getLayoutParams();
					lp3.setMargins(0, 0, 0, 0);
					set3.setLayoutParams(lp3);
				}
				if(tikmap.containsKey("tik_grpCount"))
				{
					if(tikmap.get("tik_grpCount").equals("0"))
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
						LinearLayout set3=(LinearLayout)nestedtable.findViewById(R.id.set_cart4);
						LinearLayout.LayoutParams lp3=(LinearLayout.LayoutParams)set3.getLayoutParams();
						lp3.setMargins(0, 0, 0, 0);
						set3.setLayoutParams(lp3);
					}
					else
					{
						((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
						((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setText(tikmap.get("tik_grpText"));
						((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText("");
						((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikmap.get("tik_grpCount"));
						
					}
				}
				else
				{
					((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
					((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
					LinearLayout set3=(LinearLayout)nestedtable.findViewById(R.id.set_cart4);
					LinearLayout.LayoutParams lp3=(LinearLayout.LayoutParams)set3.getLayoutParams();
					lp3.setMargins(0, 0, 0, 0);
					set3.setLayoutParams(lp3);
				}
				
				// indexOf locates the map by equals, so only the final row shows the blue line. If
				// the last map equals an earlier one, indexOf returns the earlier position, and no
				// row shows the line.
				int check_tt=ticketsONLYlist.indexOf(tikmap)+1;
				if(check_tt==ticketsONLYlist.size())
				{
					((LinearLayout)nestedtable.findViewById(R.id.blueline)).setVisibility(View.VISIBLE);
				}
				
				TR.addView(nestedtable);
				cart_ticket.addView(TR,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			}
		}
		// Posting defers fullScroll until after the new rows are laid out; a direct call would
		// still see the old content height.
		scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });

	}
	/**
	 * Draws the ticket-only cart from ticketsONLYlist and the tik_only_* statics after
	 * XMLHandlerTicketonlyCart has parsed the reply. The hotel block and party counts are hidden,
	 * and every ticket row gets a remove button. The totals are the ticket total, an optional
	 * delivery charge and the booking total.
	 */
	public void displyticketonly()
	{
		((MyApplication) getApplication()).ticketONLY_haveCart_flag=1;
		all.setVisibility(View.VISIBLE);
		maintik.setVisibility(View.VISIBLE);
		String Str_Adate="",Str_Ddate="";
		try
		{
			// The header range comes from the a_date and d_date extras in MM/dd/yyyy. Each date is
			// rewritten as month abbreviation/day/year and then cut to "month day" by the
			// tokenizers below, the same way as in displyCentralPkg.
			Date date1 = formater.parse(a_date);
			Date datee2= formater.parse(d_date);
		    mylocale = new Locale("en");
		    formater1=new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			formater2=new SimpleDateFormat("MMM/dd/yyyy",mylocale);
			Str_Adate=formater1.format(date1);
			Str_Ddate=formater2.format(datee2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		StringTokenizer stok=new StringTokenizer(Str_Ddate,"/");
		String [] d_arr=new String[stok.countTokens()];
		int a=0;
		while(stok.hasMoreTokens())
		{
			d_arr[a]=stok.nextToken();
			a=a+1;
		}
		StringTokenizer stok1=new StringTokenizer(Str_Adate,"/");
		String[] a_arr1=new String[stok1.countTokens()];
		int d=0;
		while(stok1.hasMoreTokens())
		{
			a_arr1[d]=stok1.nextToken();
			d=d+1;
		}
		Str_Ddate=d_arr[0]+" "+d_arr[1];
		Str_Adate=a_arr1[0]+" "+a_arr1[1];
		header_date.setText(Str_Adate+" to "+Str_Ddate);
		header_child.setVisibility(View.GONE);
		header_childImg.setVisibility(View.GONE);
		header_adult.setVisibility(View.GONE);
		header_adultimg.setVisibility(View.GONE);
		relative_hotel.setVisibility(View.GONE);
		relative_ticket.setVisibility(View.VISIBLE);
		ticket_layout.setVisibility(View.VISIBLE);
		cart_ticket.setVisibility(View.VISIBLE);
		cart_ticket.removeAllViews();
		int clr=1;
		for(HashMap<String, String> tikONLYmap:ticketsONLYlist)
		{
			TableRow TR=new TableRow(ShowCart.this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout nestedtable = (LinearLayout)inflater.inflate(R.layout.tablerow_cart, null);
			((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null,Typeface.BOLD);
			((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setText(tikONLYmap.get("tikName").trim());
			((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setText(tikONLYmap.get("tik_date"));
			if(clr==1)
				{
					nestedtable.setBackgroundColor(Color.rgb(238, 238, 238));
					clr=2;
				}
			else
			{
					clr=1;
				}
			((LinearLayout)nestedtable.findViewById(R.id.blueline)).setVisibility(View.GONE);
			// An empty seat name makes the seat line INVISIBLE rather than GONE, so the line keeps
			// its space in the row.
			if(tikONLYmap.get("tik_SeatName").equals(""))
			{
				((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.INVISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.INVISIBLE);
			}
			else
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(tikONLYmap.get("tik_SeatName"));
			}
			
			// Here only the presence of a count key matters, so a group whose count is "0" is
			// still shown. The count text ends in " x ", so a count of 2 at 15.00 reads "2 x "
			// followed by "$15.00".
			if(tikONLYmap.containsKey("tik_adtCount"))
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setText(tikONLYmap.get("tik_adtText"));
				((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tikONLYmap.get("tik_adtPrice").replaceAll(",", "")))));
				((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(tikONLYmap.get("tik_adtCount")+" x ");
			}
			else
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
				LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart1);
				LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
				lp1.setMargins(0, 0, 0, 0);
				set1.setLayoutParams(lp1);
			}
			
			if(tikONLYmap.containsKey("tik_chldCount"))
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setText(tikONLYmap.get("tik_chldText"));
				((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tikONLYmap.get("tik_chldPrice").replaceAll(",", "")))));
				((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(tikONLYmap.get("tik_chldCount")+" x ");
			}
			else
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
				LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart2);
				LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
				lp1.setMargins(0, 0, 0, 0);
				set1.setLayoutParams(lp1);
			}
			if(tikONLYmap.containsKey("tik_snrCount"))
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setText(tikONLYmap.get("tik_snrText"));
				((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tikONLYmap.get("tik_snrPrice").replaceAll(",", "")))));
				((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(tikONLYmap.get("tik_snrCount")+" x ");
			}
			else
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
				LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart3);
				LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
				lp1.setMargins(0, 0, 0, 0);
				set1.setLayoutParams(lp1);
			}
			if(tikONLYmap.containsKey("tik_grpCount"))
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setText(tikONLYmap.get("tik_grpText"));
				((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tikONLYmap.get("tik_grpPrice").replaceAll(",", "")))));
				((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(tikONLYmap.get("tik_grpCount")+" x ");
			}
			else
			{
				((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
				((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
				LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart4);
				LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
				lp1.setMargins(0, 0, 0, 0);
				set1.setLayoutParams(lp1);
			}
			final LinearLayout remove_linear=(LinearLayout) nestedtable.findViewById(R.id.showCartRemove_linear);
			remove_linear.setVisibility(View.VISIBLE);
			// The row's list index is stored as a string tag so the click handler can find its
			// ticket later. Because indexOf compares maps by equals, two identical maps both get
			// the first one's index, which carries the same id, code and type.
			remove_linear.setTag(-1, ticketsONLYlist.indexOf(tikONLYmap)+"");
			remove_linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					ShowCart.this.removeTAG=(String)remove_linear.getTag(-1);
					// The template is filled with an empty first value, then the ticket's id, code
					// and type, then deviceId and ip, in that order. If reading the asset fails,
					// RequestString3 keeps its previous value, and the removal is posted anyway.
					final int remove_indx=Integer.parseInt(remove_linear.getTag(-1)+"");
					try 
					{
						deviceId = Settings.Secure.getString(ShowCart.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
						ip=commonObj.getLocalIpAddress();
						InputStream is=getAssets().open("requester/ticket_delete_cart_rqst.xml");
						String xmll;
						BufferedReader reader = new BufferedReader(new InputStreamReader(is),8192);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) 
						{
							sb.append(line + "\n");
						}
						is.close();
						xmll = sb.toString();
						RequestString3=String.format(xmll,"",ticketsONLYlist.get(remove_indx).get("tik_id"),ticketsONLYlist.get(remove_indx).get("tik_code"),ticketsONLYlist.get(remove_indx).get("tik_type"),deviceId,ip);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					// pDialog3 is created only when a remove button is pressed, just before
					// DownloadFileFromURLRemove shows it and later cancels it.
					pDialog3 = new ProgressDialog(ShowCart.this);
					pDialog3.setMessage(" Please wait...");
					pDialog3.setIndeterminate(false);
					pDialog3.setMax(100);
					pDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pDialog3.setCancelable(false);
					pDialog3.setCanceledOnTouchOutside(false);
					new DownloadFileFromURLRemove().execute(url_remove);
				}
			});
			int check_tt=ticketsONLYlist.indexOf(tikONLYmap)+1;
			if(check_tt==ticketsONLYlist.size())
			{
				((LinearLayout)nestedtable.findViewById(R.id.blueline)).setVisibility(View.VISIBLE);
			}
			
			TR.addView(nestedtable);
			cart_ticket.addView(TR,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		}
		// The totals table holds "Total of Tickets" from tik_only_tikTotal, a delivery row only
		// when tik_only_deliveryAmount is not "0", and a red "Total" from tik_only_BookingTotal.
		// Each amount must be numeric once commas are removed.
		cart_total.removeAllViews();
		TableRow tr=new TableRow(this);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		TextView tv=new TextView(this);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tv.setText("Total of Tickets");
		tv.setPadding(3, 0, 0, 0);
		tv.setTypeface(null,Typeface.BOLD);
		tv.setTextSize(textsize);
		tr.addView(tv);
		TextView tv1=new TextView(this);
		tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		tv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tik_only_tikTotal.replaceAll(",", "")))));
		tv1.setPadding(0, 0, 3, 0);
		tv1.setTextSize(textsize);
		tv1.setTypeface(null,Typeface.BOLD);
		tv1.setGravity(Gravity.RIGHT);
		tr.addView(tv1);
		cart_total.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		if(!tik_only_deliveryAmount.equals("0"))
		{
			TableRow tr3=new TableRow(this);
			tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			TextView tv2=new TextView(this);
			tv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv2.setText("Delivery Charge\n("+tik_only_deliveryname+")");
			tv2.setPadding(3, 0, 0, 0);
			tv2.setTextSize(textsize);
			tr3.addView(tv2);
			TextView tv12=new TextView(this);
			tv12.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv12.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tik_only_deliveryAmount.replaceAll(",", "")))));
			tv12.setPadding(3, 0, 0, 0);
			tv12.setTextSize(textsize);
			tv12.setGravity(Gravity.RIGHT);
			tr3.addView(tv12);
			cart_total.addView(tr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		}
			TableRow tr2=new TableRow(this);
			tr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			TextView tv2=new TextView(this);
			tv2.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv2.setText("Total");
			tv2.setTypeface(null,Typeface.BOLD);
			tv2.setTextColor(Color.RED);
			tv2.setPadding(3, 5, 0, 0);
			tv2.setTextSize(textsize+2);
			tr2.addView(tv2);
			TextView tv12=new TextView(this);
			tv12.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			tv12.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(tik_only_BookingTotal.replaceAll(",", "")))));
			tv12.setTypeface(null,Typeface.BOLD);
			tv12.setTextColor(Color.RED);
			tv12.setPadding(3, 5, 0, 0);
			tv12.setTextSize(textsize+2);
			tv12.setGravity(Gravity.RIGHT);
			tr2.addView(tv12);
			cart_total.addView(tr2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			scroll.post(new Runnable() {
	            @Override
	            public void run() {
	                scroll.fullScroll(View.FOCUS_DOWN);
	            }
	        });


	}
	/**
	 * Parses the hotel-cart reply in inStream with DOM on the UI thread and draws it. An Error
	 * element shows the server's header and text, and OK leaves with ANOTHERcart "2". Otherwise it
	 * reads dates, counts, property details, charges, taxes, package, bonus and tickets, then
	 * fills the header, the totals table and the ticket rows.
	 */
	public void displySecond()
	{
		try
		{
			all.setVisibility(View.VISIBLE);
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			DocumentBuilder db=dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);
		    // normalize merges adjacent text nodes, so item(0) of a child list holds the whole
		    // text of elements such as Name and Address.
		    doc.getDocumentElement().normalize();
		    NodeList nodeList = doc.getElementsByTagName("Error");
		    if(nodeList.getLength()>0)
		    {
		    	Element fstElmnt = (Element) nodeList.item(0);
		    	Error_cartheader=fstElmnt.getAttribute("Header");
		    	nodeList= fstElmnt.getChildNodes();
		    	// The message is the Error element's first child node, so the element must contain
		    	// its text directly.
		    	Error_cartmsg=nodeList.item(0).getNodeValue();
		    	final AlertDialog errorCode=new AlertDialog.Builder(ShowCart.this).create();
		        errorCode.setTitle(Error_cartheader);
		        errorCode.setMessage(Error_cartmsg);
		        errorCode.setButton("OK", new DialogInterface.OnClickListener()
		        {
					public void onClick(DialogInterface arg0, int arg1) 
					{
						errorCode.cancel();
						Error_cartheader="";Error_cartmsg="";
						Intent returnIntent = new Intent();
						returnIntent.putExtra( "ANOTHERcart", "2");
						setResult(RESULT_backPRESSED,returnIntent);
						finish();
					}
		        });
		        errorCode.show();
		    }
		    else	
		    {
		    	// Every item(0) below is cast and used without a length check, except for Charges,
		    	// Package, Bonus, the per-ticket price groups, DeliveryType and TotalTickets. A
		    	// missing required element, TicketBooking included, throws NullPointerException.
		    	// The catch at the end of this method handles it and leaves the screen partly
		    	// filled.
		    	nodeList = doc.getElementsByTagName("ShoppingCart");
		    	Node node = nodeList.item( 0 );
		    	Element fstElmnt = (Element)node;
		    	NodeList BookingList = fstElmnt.getElementsByTagName("Booking");
				Element BookingElement = (Element)BookingList.item(0);
				String Bookingtype = BookingElement.getAttribute("Type");
				NodeList DatesList = BookingElement.getElementsByTagName("Dates");
				Element DatesElement = (Element)DatesList.item(0);
				StartDate = DatesElement.getAttribute("StartDate");
				EndDate = DatesElement.getAttribute("EndDate");
				// StartDate and EndDate arrive as weekday, full month name, day and year. They are
				// rewritten into a_date and d_date as MM/dd/yyyy, which replaces the extras, so
				// Attraction and the delivery path use the cart's own dates. formater and
				// formater3 share the same pattern.
				formater3=new SimpleDateFormat("MM/dd/yyyy");
				formater1=new SimpleDateFormat("EEEE, MMMM dd, yyyy",mylocale);
				Date d1=formater1.parse(StartDate);
				a_date=formater.format(d1);
				formater2=new SimpleDateFormat("EEEE, MMMM dd, yyyy",mylocale);
				Date d2=formater2.parse(EndDate);
				d_date=formater3.format(d2);
				
				NodeList AdultsList = BookingElement.getElementsByTagName("Adults");
				Element AdultsElement = (Element)AdultsList.item(0);
				adult_count = AdultsElement.getAttribute("Count");
				
				NodeList ChildrenList = BookingElement.getElementsByTagName("Children");
				Element ChildrenElement = (Element)ChildrenList.item(0);
				child_count = ChildrenElement.getAttribute("Count");
				
				NodeList NightList = BookingElement.getElementsByTagName("Night");
				Element NightElement = (Element)NightList.item(0);
				String NightCount = NightElement.getAttribute("Count");
				
				NodeList PropertyList = BookingElement.getElementsByTagName("Property");
				Element PropertyElement = (Element)PropertyList.item(0);
				Phone = PropertyElement.getAttribute("Phone");
				Code = PropertyElement.getAttribute("Code");
				TollFree =PropertyElement.getAttribute("TollFree");
				
				NodeList NameList = PropertyElement.getElementsByTagName("Name");
				NameList = ((Element)NameList.item(0)).getChildNodes();
				Name=commonObj.RemoveCharacters(NameList.item(0).getNodeValue());
				
				NodeList AddressList = PropertyElement.getElementsByTagName("Address");
				AddressList = ((Element)AddressList.item(0)).getChildNodes();
				Address=AddressList.item(0).getNodeValue();
				
				NodeList ThumpnailList = PropertyElement.getElementsByTagName("Thumbnail");
				Element ThumpnailElement = (Element)ThumpnailList.item(0);
				Src = ThumpnailElement.getAttribute("Src");
				
				NodeList RoomsList = PropertyElement.getElementsByTagName("Rooms");
				Element RoomsElement = (Element)RoomsList.item(0);
				String RoomCount = RoomsElement.getAttribute("Count");
				RoomName = commonObj.RemoveCharacters(RoomsElement.getAttribute("Name"));
				
				NodeList RoomTotalList = PropertyElement.getElementsByTagName("RoomTotal");
				Element RoomTotalElement = (Element)RoomTotalList.item(0);
				String Roomtotal = RoomTotalElement.getAttribute("Amount");
				// Commas are removed, so "1,234.50" becomes "1234.50" before the float parse at
				// draw time.
				Roomtotal = Roomtotal.replaceAll(",","" );
				
				NodeList ChargesList = PropertyElement.getElementsByTagName("Charges");
				// Charges is optional. Without it, ChargesAmount keeps "0" and no charges row is
				// drawn.
				if(ChargesList.getLength()>0)
				{
					Element ChargesElement = (Element)ChargesList.item(0);
					ChargesName = ChargesElement.getAttribute("Name");
					ChargesAmount = ChargesElement.getAttribute("Amount");
				}
				NodeList TaxesList = PropertyElement.getElementsByTagName("Taxes");
				Element TaxesElement = (Element)TaxesList.item(0);
				TaxesList = TaxesElement.getElementsByTagName("Tax");
				// TaxName and TaxAmount are parallel arrays with one slot per Tax element inside
				// the first Taxes element. Each slot becomes one totals row, in document order.
				String [] TaxName = new String [TaxesList.getLength()];
				String [] TaxAmount = new String [TaxesList.getLength()];
				for(int t=0;t<TaxesList.getLength();t++)
				{
					Element TaxesElement1= (Element)TaxesList.item(t);
					TaxName[t] = TaxesElement1.getAttribute("Name");
					TaxAmount[t] = TaxesElement1.getAttribute("Amount");
				}
				NodeList GrandTotalList = PropertyElement.getElementsByTagName("GrandTotal");
				Element GrandTotalElement = (Element)GrandTotalList.item(0);
				GrandTotal = GrandTotalElement.getAttribute("Amount" );
				GrandTotal=GrandTotal.replaceAll(",","" );
				
				NodeList PackageList = PropertyElement.getElementsByTagName("Package");
				// Package is optional. Without it, PkgName stays "" from the reset in onCreate, so
				// a separate Room Total row is drawn and the package name stays hidden.
				if(PackageList.getLength()>0)
				{
					Element PackageElement  = (Element)PackageList.item(0);
					PackageCode = PackageElement.getAttribute("Code");
					PackageNights = PackageElement.getAttribute("Nights");
					NodeList PkgNameList = PackageElement.getElementsByTagName("Name");
					PkgNameList = ((Element)PkgNameList.item(0)).getChildNodes();
					PkgName=commonObj.RemoveCharacters(PkgNameList.item(0).getNodeValue());
				}
				NodeList BonusList = PropertyElement.getElementsByTagName("Bonus");
				if(BonusList.getLength()>0)
				{
					bonus_flag=1;
					Element BonusElement  = (Element)BonusList.item(0);
					BonusName = commonObj.RemoveCharacters(BonusElement.getAttribute("Name"));
				}
				else
				{
					bonus_flag=0;
				}
				NodeList TicketBookingList = fstElmnt.getElementsByTagName("TicketBooking");
				Element TicketBookingElement = (Element)TicketBookingList.item(0);
				NodeList TicketList  = TicketBookingElement.getElementsByTagName("Ticket");
				// A cart with no Ticket elements sets from_id to "0". Checkout then goes straight
				// to Booking, and the ticket section and ticket-total rows are skipped further
				// down.
				if(TicketList.getLength()<=0)
				{
					from_id="0";
				}
				TicketID = new String [TicketList.getLength()];
				TicketCode = new String [TicketList.getLength()];
				String [] TicketSeat = new String [TicketList.getLength()];
				TicketType = new String [TicketList.getLength()];
				TicketSeatName = new String [TicketList.getLength()];
				TikName = new String[TicketList.getLength()];
				TikStartDate=new String[TicketList.getLength()];
				
				
				
				String [] Tik_Adltcount = new String [TicketList.getLength()];
				String [] Tik_Adltprice = new String [TicketList.getLength()];
				String [] Tik_Adlttext = new String [TicketList.getLength()];
				
				String [] Tik_chldcount = new String [TicketList.getLength()];
				String [] Tik_chldprice = new String [TicketList.getLength()];
				String [] Tik_chldtext = new String [TicketList.getLength()];
				
				String [] Tik_Senrcount = new String [TicketList.getLength()];
				String [] Tik_Senrprice = new String [TicketList.getLength()];
				String [] Tik_Senrtext = new String [TicketList.getLength()];
				
				String [] Tik_Grpcount = new String [TicketList.getLength()];
				String [] Tik_Grpprice = new String [TicketList.getLength()];
				String [] Tik_Grptext = new String [TicketList.getLength()];
				String [] TikTotal = new String [TicketList.getLength()];
				for(int tl=0;tl<TicketList.getLength();tl++)
				{
					Element TicketElement  = (Element)TicketList.item(tl);
					TicketID[tl] = TicketElement.getAttribute("ID");
					TicketCode[tl] = TicketElement.getAttribute("Code");
					TicketSeat[tl] = TicketElement.getAttribute("Seat");
					TicketType[tl] = TicketElement.getAttribute("Type");
					TicketSeatName[tl] = commonObj.RemoveCharacters(TicketElement.getAttribute("SeatName"));
					NodeList TikNameList = TicketElement.getElementsByTagName("Name");
					TikNameList = ((Element)TikNameList.item(0)).getChildNodes();
					TikName[tl]=commonObj.RemoveCharacters(TikNameList.item(0).getNodeValue());
					NodeList TikDatesList = TicketElement.getElementsByTagName("Dates");
					Element TikDatesElement = (Element)TikDatesList.item(0);
					TikStartDate[tl] = TikDatesElement.getAttribute("StartDate");
					
					// A missing price group gets "0" for its count, price and text, and the row
					// builder hides any group whose count is "0".
					NodeList TikAdultsList = TicketElement.getElementsByTagName("Adults");
					if(TikAdultsList.getLength()>0)
					{
						Element TikAdultsElement = (Element)TikAdultsList.item(0);
						Tik_Adltcount[tl] = TikAdultsElement.getAttribute("Count");
						Tik_Adltprice[tl] = TikAdultsElement.getAttribute("Price");
						Tik_Adlttext[tl] = TikAdultsElement.getAttribute("Text");
					}
					else
					{
						Tik_Adltcount[tl]="0";
						Tik_Adltprice[tl]="0";
						Tik_Adlttext[tl]="0";
					}
					
					NodeList TikChildrenList = TicketElement.getElementsByTagName("Children");
					if(TikChildrenList.getLength()>0)
					{
						Element TikChildrenElement = (Element)TikChildrenList.item(0);
						Tik_chldcount[tl]= TikChildrenElement.getAttribute("Count");
						Tik_chldprice[tl]= TikChildrenElement.getAttribute("Price");
						Tik_chldtext[tl]= TikChildrenElement.getAttribute("Text");
					}
					else
					{
						Tik_chldcount[tl]="0";
						Tik_chldprice[tl]="0";
						Tik_chldtext[tl]="0";
					}
					
					NodeList TikSeniorList = TicketElement.getElementsByTagName("Senior");
					if(TikSeniorList.getLength()>0)
					{
						Element TikSeniorElement = (Element)TikSeniorList.item(0);
						Tik_Senrcount[tl] = TikSeniorElement.getAttribute("Count");
						Tik_Senrprice[tl] = TikSeniorElement.getAttribute("Price");
						Tik_Senrtext[tl] = TikSeniorElement.getAttribute("Text");
					}
					else
					{
						Tik_Senrcount[tl]="0";
						Tik_Senrprice[tl]="0";
						Tik_Senrtext[tl]="0";
					}
					
					NodeList TikGroupList = TicketElement.getElementsByTagName("Group");
					if(TikGroupList.getLength()>0)
					{
						Element TikGroupElement = (Element)TikGroupList.item(0);
						Tik_Grpcount[tl] = TikGroupElement.getAttribute("Count");
						Tik_Grpprice[tl] = TikGroupElement.getAttribute("Price");
						Tik_Grptext[tl] = TikGroupElement.getAttribute("Text");
					}
					else
					{
						Tik_Grpcount[tl]="0";
						Tik_Grpprice[tl]="0";
						Tik_Grptext[tl]="0";
					}
					
					NodeList TiktotalList = TicketElement.getElementsByTagName("TicketTotal");
					Element TiktotalElement = (Element)TiktotalList.item(0);
					TikTotal[tl] = TiktotalElement.getAttribute("Total");
					
					// These two lookups search TicketBookingElement, not the ticket, so every pass
					// of the loop gets the same values. With no tickets they never run and
					// AllTickets_total stays unassigned. The from_id "0" set above then keeps the
					// ticket-total row from reading it.
					NodeList DeliveryList = TicketBookingElement.getElementsByTagName("DeliveryType");
					if(DeliveryList.getLength()>0)
					{
						Element DeliveryElement = (Element)DeliveryList.item(0);
						DeliverAmount = DeliveryElement.getAttribute("Price");
						NodeList DeliveryNameList = DeliveryElement.getElementsByTagName("Name");
						DeliveryNameList = ((Element)DeliveryNameList.item(0)).getChildNodes();
						DeliveryName=DeliveryNameList.item(0).getNodeValue();
					}
					NodeList TotalTicketsList = TicketBookingElement.getElementsByTagName("TotalTickets");
					if(TotalTicketsList.getLength()>0)
					{
						Element TotalTicketsElement = (Element)TotalTicketsList.item(0);
						AllTickets_total = TotalTicketsElement.getAttribute("Amount");
						AllTickets_total=AllTickets_total.replaceAll(",","" );
					}
					else
					{
						AllTickets_total="";
					}
					
				}
				
				// BookingTotal is looked up under ShoppingCart rather than Property, and it is
				// shown as the red Total.
				NodeList ShoppingCartTotalList = fstElmnt.getElementsByTagName("BookingTotal");
				Element ShoppingCartTotalElement = (Element)ShoppingCartTotalList.item(0);
				All_total_shoppingcart = ShoppingCartTotalElement.getAttribute("Amount");
				All_total_shoppingcart=All_total_shoppingcart.replaceAll(",","" );
				maintik.setVisibility(View.VISIBLE);
				Roomname.setText(RoomName.trim());
				imageLoader.DisplayImage(Src, himg);
				hname.setText(Name.trim());
				haddr.setText(Address.trim());
				String Str_Adate="",Str_Ddate="";
				try
				{
					// The abbreviated-month pattern still parses the full month names in StartDate
					// and EndDate, because SimpleDateFormat accepts both forms when parsing. The
					// results are cut to "month day" for the header, as in the other renderers.
					formater4=new SimpleDateFormat("EEEE, MMM dd, yyyy",mylocale);
					Date date1 = formater4.parse(StartDate);
					Date datee2= formater4.parse(EndDate);
				    mylocale = new Locale("en");
				    formater1=new SimpleDateFormat("MMM/dd/yyyy",mylocale);
					formater2=new SimpleDateFormat("MMM/dd/yyyy",mylocale);
					Str_Adate=formater1.format(date1);
					Str_Ddate=formater2.format(datee2);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				StringTokenizer stok=new StringTokenizer(Str_Ddate,"/");
				String [] d_arr=new String[stok.countTokens()];
				int a=0;
				while(stok.hasMoreTokens())
				{
					d_arr[a]=stok.nextToken();
					a=a+1;
				}
				StringTokenizer stok1=new StringTokenizer(Str_Adate,"/");
				String[] a_arr1=new String[stok1.countTokens()];
				int d=0;
				while(stok1.hasMoreTokens())
				{
					a_arr1[d]=stok1.nextToken();
					d=d+1;
				}
				Str_Ddate=d_arr[0]+" "+d_arr[1];
				Str_Adate=a_arr1[0]+" "+a_arr1[1];
				header_date.setText(Str_Adate+" to "+Str_Ddate);
				header_adult.setText(adult_count);
				if(Integer.parseInt(child_count)>0)
				{
					header_child.setText(child_count);
				}
				else
				{
					header_child.setVisibility(View.GONE);
					header_childImg.setVisibility(View.GONE);
				}
				tolltv.setText("Tollfree: "+TollFree);
				phonetv.setText("Phone: "+Phone);
				// The room count is shown as received.
				no_of_room.setText(RoomCount);
				if(bonus_flag==1)
				{
					shop_bonus.setVisibility(View.VISIBLE);
					shop_bonus.setText(Html.fromHtml("<font color='#26B0DE'><b>BONUS!</b><br/></font><font color='#000000'>"+BonusName+"</font>"));
				}
				else
				{
					shop_bonus.setVisibility(View.INVISIBLE);
					shop_bonus.setHeight(1);
				}
				if(!PkgName.equals(""))
				{
					tv_pkgName.setVisibility(View.VISIBLE);
					tv_pkgNight.setVisibility(View.VISIBLE);
					tv_pkgName.setText(PkgName.trim());
					tv_pkgNight.setText(": "+PackageNights+" Night(s)");
				}
				cart_total.removeAllViews();
					// Totals rows are added top to bottom: Room Total (only without a package),
					// charges (when not "0"), each tax, and the package or grand total. Carts with
					// tickets then get delivery and ticket-total rows, and the red Total comes
					// last.
					if(PkgName.equals(""))
					{
						TableRow tr2=new TableRow(this);
						tr2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
						TextView txv=new TextView(this);
						txv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						txv.setText("Room Total");
						txv.setPadding(3, 0, 0, 0);
						txv.setTypeface(null,Typeface.BOLD);
						txv.setTextSize(textsize);
						tr2.addView(txv);
						TextView txv1=new TextView(this);
						txv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						txv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(Roomtotal.replaceAll(",", "")))));
						txv1.setGravity(Gravity.RIGHT);
						txv1.setPadding(0, 0, 3, 0);
						txv1.setTypeface(null,Typeface.BOLD);
						txv1.setTextSize(textsize);
						tr2.addView(txv1);
						cart_total.addView(tr2,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));	
					}
					if(!ChargesAmount.equals("0"))
					{
						TableRow tr;
						tr=new TableRow(this);
						tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
						TextView tv=new TextView(this);
						tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						tv.setText(ChargesName);
						tv.setPadding(3, 0, 0, 0);
						tv.setTextSize(textsize);
						tr.addView(tv);
						TextView tv1=new TextView(this);
						tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						tv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(ChargesAmount.replaceAll(",", "")))));
						tv1.setPadding(0, 0, 3, 0);
						tv1.setTextSize(textsize);
						tv1.setGravity(Gravity.RIGHT);
						tr.addView(tv1);
						cart_total.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));	
					}
					for(int tx=0;tx<TaxName.length;tx++)
					{
						TableRow tr3=new TableRow(this);
						tr3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
						TextView tv=new TextView(this);
						tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						tv.setText(TaxName[tx]);
						tv.setTextSize(textsize);
						tv.setPadding(3, 0, 0, 0);
						tr3.addView(tv);
						TextView tv1=new TextView(this);
						tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						tv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(TaxAmount[tx].replaceAll(",", "")))));
						tv1.setGravity(Gravity.RIGHT);
						tv1.setPadding(0, 0, 3, 0);
						tv1.setTextSize(textsize);
						tr3.addView(tv1);
						cart_total.addView(tr3,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));	
					}
					TableRow tr4=new TableRow(this);
					tr4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					TextView tv=new TextView(this);
					tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					// A booking type of "Hotel Package Booking", compared ignoring case, labels
					// this row as a package total; any other type labels it as a grand total.
					if(Bookingtype.equalsIgnoreCase("Hotel Package Booking"))
					{
						tv.setText("Package total with Taxes & Levies");
						tv.setTypeface(null,Typeface.BOLD);
						tv.setPadding(3, 0, 0, 0);
					}
					else
					{
						tv.setText("Grand total with Taxes & Levies");
						tv.setTypeface(null,Typeface.BOLD);
						tv.setPadding(3, 0, 0, 0);
					}
					tv.setTextSize(textsize);
					tr4.addView(tv);
					TextView tv1=new TextView(this);
					tv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					tv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(GrandTotal.replaceAll(",", "")))));
					tv1.setGravity(Gravity.RIGHT);
					tv1.setPadding(0, 0, 3, 0);
					tv1.setTypeface(null,Typeface.BOLD);
					tv1.setTextSize(textsize);
					tr4.addView(tv1);
					cart_total.addView(tr4,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					// from_id was set to "0" above whenever the reply listed no tickets, so this
					// condition holds exactly when there are tickets. The delivery row and the
					// ticket-total row are added only in that case.
					if(from_id.equals("1") || TicketID.length>0)
					{
						if(!DeliverAmount.equals("0"))
						{
							TableRow tr5;
							tr5=new TableRow(this);
				    		tr5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				    		TextView ttv1=new TextView(this);
				    		ttv1.setPadding(3, 0, 0, 0);
				    		ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				    		ttv1.setText("Delivery Charge("+DeliveryName.trim()+")");
				    		ttv1.setTextSize(textsize);
				    		tr5.addView(ttv1);
				    		TextView tx1=new TextView(this);
				    		tx1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				    		tx1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(DeliverAmount.replaceAll(",", "")))));
				    		tx1.setGravity(Gravity.RIGHT);
				    		tx1.setPadding(0, 0, 3, 0);
				    		tx1.setTextSize(textsize);
				    		tr5.addView(tx1);
				    		cart_total.addView(tr5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
						}
						if(!AllTickets_total.equals(""))
						{
				    		TableRow tr5=new TableRow(this);
				    		tr5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				    		TextView ttv=new TextView(this);
				    		ttv.setPadding(3, 0, 0, 0);
				    		ttv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				    		ttv.setText("Total of Tickets");
				    		ttv.setTextSize(textsize);
				    		tr5.addView(ttv);
				    		TextView ttv1=new TextView(this);
				    		ttv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				    		ttv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(AllTickets_total.replaceAll(",", "")))));
				    		ttv1.setGravity(Gravity.RIGHT);
				    		ttv1.setPadding(0, 0, 3, 0);
				    		ttv1.setTextSize(textsize);
				    		tr5.addView(ttv1);
				    		cart_total.addView(tr5,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

						}
						
					}
					TableRow tr6=new TableRow(this);
					tr6.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					TextView tvv=new TextView(this);
					tvv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					tvv.setText("Total");
					tvv.setTypeface(null,Typeface.BOLD);
					tvv.setTextColor(Color.RED);
					tvv.setPadding(3, 5, 0, 0);
					tvv.setTextSize(textsize+2);
					tr6.addView(tvv);
					TextView tvv1=new TextView(this);
					tvv1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
					tvv1.setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(All_total_shoppingcart.replaceAll(",", "")))));
					tvv1.setGravity(Gravity.RIGHT);
					tvv1.setTypeface(null,Typeface.BOLD);
					tvv1.setTextColor(Color.RED);
					tvv1.setPadding(0, 5, 3, 0);
					tvv1.setTextSize(textsize+2);
					tr6.addView(tvv1);
					cart_total.addView(tr6,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					
					if(from_id.equals("1") || TicketID.length>0)
					{
						ticket_layout.setVisibility(View.VISIBLE);
						cart_ticket.setVisibility(View.VISIBLE);
						cart_ticket.removeAllViews();
						int clr=1;
						// Builds one row per ticket with the same four price groups as
						// displyCentralPkg. Unlike there, prices are formatted as currency, and
						// counts read like "2 x ".
						for(tt=0;tt<TicketID.length;tt++)
					   {
							TableRow TR=new TableRow(ShowCart.this);
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							LinearLayout nestedtable = (LinearLayout)inflater.inflate(R.layout.tablerow_cart, null);
							if(clr==1)
								{
									nestedtable.setBackgroundColor(Color.rgb(238, 238, 238));
									clr=2;
								}
							else
							{
									clr=1;
								}
							((LinearLayout)nestedtable.findViewById(R.id.blueline)).setVisibility(View.GONE);
							((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setTypeface(null,Typeface.BOLD);
							((TextView) nestedtable.findViewById(R.id.cart_tik_name)).setText(TikName[tt].trim());
							((TextView) nestedtable.findViewById(R.id.cart_tik_date)).setText(TikStartDate[tt]);
							if(TicketSeatName[tt].equals(""))
							{
								((TextView) nestedtable.findViewById(R.id.textView1)).setVisibility(View.INVISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setVisibility(View.INVISIBLE);
							}
							else
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_seatname)).setText(TicketSeatName[tt]);
							}
							
							if(Tik_Adltcount[tt].equals("0"))
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.GONE);
								LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart1);
								LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
								lp1.setMargins(0, 0, 0, 0);
								set1.setLayoutParams(lp1);
							}
							else
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_text)).setText(Tik_Adlttext[tt]);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price)).setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(Tik_Adltprice[tt].replaceAll(",", "")))));
								((TextView) nestedtable.findViewById(R.id.cart_tik_count)).setText(Tik_Adltcount[tt]+" x ");
							}
							
							if(Tik_chldcount[tt].equals("0"))
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.GONE);
								LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart2);
								LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
								lp1.setMargins(0, 0, 0, 0);
								set1.setLayoutParams(lp1);
							}
							else
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_text2)).setText(Tik_chldtext[tt]);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price2)).setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(Tik_chldprice[tt].replaceAll(",", "")))));
								((TextView) nestedtable.findViewById(R.id.cart_tik_count2)).setText(Tik_chldcount[tt]+" x ");
							}
							if(Tik_Senrcount[tt].equals("0"))
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.GONE);
								LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart3);
								LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
								lp1.setMargins(0, 0, 0, 0);
								set1.setLayoutParams(lp1);
							}
							else
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_text3)).setText(Tik_Senrtext[tt]);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price3)).setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(Tik_Senrprice[tt].replaceAll(",", "")))));
								((TextView) nestedtable.findViewById(R.id.cart_tik_count3)).setText(Tik_Senrcount[tt]+" x ");
							}
							if(Tik_Grpcount[tt].equals("0"))
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.GONE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.GONE);
								LinearLayout set1=(LinearLayout)nestedtable.findViewById(R.id.set_cart4);
								LinearLayout.LayoutParams lp1=(LinearLayout.LayoutParams)set1.getLayoutParams();
								lp1.setMargins(0, 0, 0, 0);
								set1.setLayoutParams(lp1);
							}
							else
							{
								((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setVisibility(View.VISIBLE);
								((TextView) nestedtable.findViewById(R.id.cart_tik_text4)).setText(Tik_Grptext[tt]);
								((TextView) nestedtable.findViewById(R.id.cart_tik_price4)).setText(currencyFormatter.format(Double.parseDouble(""+Float.parseFloat(Tik_Grpprice[tt].replaceAll(",", "")))));
								((TextView) nestedtable.findViewById(R.id.cart_tik_count4)).setText(Tik_Grpcount[tt]+" x ");
							}
							
							final LinearLayout remove_linear=(LinearLayout) nestedtable.findViewById(R.id.showCartRemove_linear);
							remove_linear.setVisibility(View.VISIBLE);
							// The loop counter tt is a field, so when a row is clicked it already
							// equals TicketID.length. Each row therefore stores its own index in
							// the tag, and the listener reads it back.
							remove_linear.setTag(-1, tt+"");
							remove_linear.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) 
								{
									ShowCart.this.removeTAG=(String)remove_linear.getTag(-1);
									final int remove_indx=Integer.parseInt(remove_linear.getTag(-1)+"");
									try 
									{
										deviceId = Settings.Secure.getString(ShowCart.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
										ip=commonObj.getLocalIpAddress();
										InputStream is=getAssets().open("requester/ticket_delete_cart_rqst.xml");
										String xmll;
										BufferedReader reader = new BufferedReader(new InputStreamReader(is),8192);
										StringBuilder sb = new StringBuilder();
										String line = null;
										while ((line = reader.readLine()) != null) 
										{
											sb.append(line + "\n");
										}
										is.close();
										xmll = sb.toString();
										// Fills the template with the same six values, in the same
										// order, as in displyticketonly, here taken from the
										// parallel arrays at the tagged index.
										RequestString3=String.format(xmll,"",TicketID[remove_indx],TicketCode[remove_indx],TicketType[remove_indx],deviceId,ip);
									}
									catch (Exception e)
									{
										e.printStackTrace();
									}
									pDialog3 = new ProgressDialog(ShowCart.this);
									pDialog3.setMessage(" Please wait...");
									pDialog3.setIndeterminate(false);
									pDialog3.setMax(100);
									pDialog3.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									pDialog3.setCancelable(false);
									pDialog3.setCanceledOnTouchOutside(false);
									new DownloadFileFromURLRemove().execute(url_remove);
								}
							});
							// Only the row at the last index shows the blue line; for example,
							// with three tickets that is the row where tt is 2.
							int check_tt=tt+1;
							if(check_tt==TicketID.length)
							{
								((LinearLayout)nestedtable.findViewById(R.id.blueline)).setVisibility(View.VISIBLE);
							}
							
							TR.addView(nestedtable);
							cart_ticket.addView(TR,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					   }
					}
		    	}
			    // An exception skips this close, but the reply was read into memory when it was
			    // fetched, so no connection stays open.
			    inStream.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Fetches the cart. It is also the dismiss listener of pDialog, so cancelling the spinner
	 * before the reply is handled ends the activity.
	 */
	class DownloadFileFromURLSCart extends AsyncTask<String, String, String>implements DialogInterface.OnDismissListener 
	{
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled=0;
			pDialog.setOnDismissListener(this);
			pDialog.show();
			BackPressed=0;
		}

		@Override
		protected String doInBackground(String... f_url) {

			try {
				// The request body is posted as UTF-8 XML, with a new DefaultHttpClient for each
				// call.
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// The whole reply is read into memory here, which closes the network stream, so
				// no connection stays open whether or not a parse of it succeeds.
				inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
				
				// The first two branches parse the reply with a SAX handler here on the
				// background thread. In the third case displySecond parses it with DOM after this
				// returns.
				if(((MyApplication) getApplication()).ticketONLY_flag==1)
				{
					SAXParserFactory spf=SAXParserFactory.newInstance();
					SAXParser sp=spf.newSAXParser();
					XMLReader xr=sp.getXMLReader();
					XMLHandlerTicketonlyCart XMLHandler=new XMLHandlerTicketonlyCart(1);
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream));
				}
				else if (CartFromCentralPkg == 1)
			    {
					SAXParserFactory spf=SAXParserFactory.newInstance();
					SAXParser sp=spf.newSAXParser();
					XMLReader xr=sp.getXMLReader();
					XMLHandlerCart XMLHandler=new XMLHandlerCart();
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream));	
			    }
			} 
			catch(ConnectTimeoutException e)
			{
				e.printStackTrace();
				// A connect timeout sets 1 and leads to the network message.
				EXCEPTION_Handled=1;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				// Any other failure, including a SAX parse error, sets 2.
				EXCEPTION_Handled=2;
			}


			return null;
		}

		protected void onProgressUpdate(String... progress) {
			
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// Both failure branches set result code 1 with ANOTHERcart "2" and finish.
			// pDialog.cancel also fires onDismiss, which sees BackPressed still 0 and sets the
			// same result and finishes again.
			if(EXCEPTION_Handled==1)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra( "ANOTHERcart", "2");
				setResult(RESULT_backPRESSED,returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(ShowCart.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();

						}
				});
				cancel(true);
				finish();
			}
			else if(EXCEPTION_Handled==2)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra( "ANOTHERcart", "2");
				setResult(RESULT_backPRESSED,returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(ShowCart.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();

					}
				});
				cancel(true);
				finish();
			}
			else
			{
				// The branch order matches doInBackground, so each SAX path is drawn by its
				// matching renderer, and the DOM path is parsed now by displySecond.
				if(((MyApplication) getApplication()).ticketONLY_flag==1)
		    	{
					if(Error_cartmsg.equals(""))
					{
						displyticketonly();
					}
					else
					{
						final AlertDialog errorCode=new AlertDialog.Builder(ShowCart.this).create();
				        errorCode.setTitle(Error_cartheader);
				        errorCode.setMessage(Error_cartmsg);
				        errorCode.setButton("OK", new DialogInterface.OnClickListener()
				        {
							public void onClick(DialogInterface arg0, int arg1)
							{
								errorCode.cancel();
								if(((MyApplication) getApplication()).ticketONLY_flag==1)
                            	{
									// For ticket-only errors, OK goes back to NftHome with
									// CLEAR_TOP and closes this screen without setting a result.
									Intent intt=new Intent(ShowCart.this,NftHome.class);
									intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intt);
                            	}
								finish();
							}
				        });
				        errorCode.show();
					}
		    	}
				else if (CartFromCentralPkg == 1)
			    {
					if(Error_cartmsg.equals(""))
					{
						displyCentralPkg();
					}
					else
					{
						final AlertDialog errorCode=new AlertDialog.Builder(ShowCart.this).create();
				        errorCode.setTitle(Error_cartheader);
				        errorCode.setMessage(Error_cartmsg);
				        errorCode.setButton("OK", new DialogInterface.OnClickListener()
				        {
							public void onClick(DialogInterface arg0, int arg1)
							{
								errorCode.cancel();
								Intent returnIntent = new Intent();
								returnIntent.putExtra( "ANOTHERcart", "2");
								setResult(RESULT_backPRESSED,returnIntent);
								finish();
							}
				        });
				        errorCode.show();
					}
			    }
				else
				{
					displySecond();
				}
				// BackPressed must be 1 before the cancel, because cancelling dismisses the
				// dialog, and onDismiss finishes the activity while BackPressed is 0.
				BackPressed=1;
				pDialog.cancel();
			}
			
		}
		/**
		 * Runs on every dismissal of pDialog, including the cancel calls in onPostExecute. Only
		 * while BackPressed is still 0, meaning the reply was not handled successfully, does it
		 * set the "2" result and finish. cancel(true) asks the task to stop if it is still
		 * running.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) 
		{
			if(BackPressed!=1)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("ANOTHERcart", "2");
				setResult(RESULT_backPRESSED,returnIntent);
				finish();
			}
			cancel(true);
			
		}
	}
	
	/**
	 * Posts the delivery-method request when a cart with a delivery step is checked out, then
	 * routes to Booking or DeliveryMethods. The destination depends on the cart mode, on ERROR_r
	 * after the parse, and on whether a delivery amount is already set.
	 */
	class DownloadFileFromURLSDelivery extends AsyncTask<String, String, String> 
	{
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled=0;
			pDialog2.show();
		}

		@Override
		protected String doInBackground(String... f_url) {

			try {
				ERROR_r=false;
				// xmllD is filled here, on the background thread, with an empty first value, then
				// deviceId and ip. onCreate loads it only when from_id was not "0".
				RequestString2=String.format(xmllD,"",deviceId,ip);
				HttpPost httpPost1 = new HttpPost(f_url[0]);
				StringEntity entity1 = new StringEntity(RequestString2, "UTF-8");
				httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost1.setEntity(entity1);
				HttpClient client1 = new DefaultHttpClient();
				HttpResponse httpresponse1 = client1.execute(httpPost1);
				inStream3 = new BufferedHttpEntity(httpresponse1.getEntity()).getContent();
				SAXParserFactory spf=SAXParserFactory.newInstance();
				SAXParser sp=spf.newSAXParser();
				XMLReader xr=sp.getXMLReader();
				XMLHandlerDeliveryError XMLHandler=new XMLHandlerDeliveryError(1);
				xr.setContentHandler(XMLHandler);
				xr.parse(new InputSource(inStream3));
				
			}
			catch (Exception e) {
				// Any failure, including a parse error, leads to a toast. The user stays on the
				// cart and no next screen opens.
				EXCEPTION_Handled=1;
				e.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			if(EXCEPTION_Handled==1)
			{
				pDialog2.cancel();
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(ShowCart.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();

						}
				});
				cancel(true);
			}
			else
			{
				try 
				{
					inStream3.close();
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// Each mode passes its own code: ticket-only sends from_cart or from "3", central
				// package "2", and the hotel cart "1". In every mode, a true ERROR_r or a delivery
				// amount other than "0" goes to Booking. Otherwise DeliveryMethods opens so a
				// method can be chosen.
				if(((MyApplication) getApplication()).ticketONLY_flag==1)
		    	{
					if(ERROR_r)
					{
						Intent in=new Intent(getApplicationContext(), Booking.class);
						in.putExtra("from_cart","3");
						in.putExtra("a_date",a_date);
						in.putExtra("d_date",d_date);
						in.putExtra("adult_count",adult_count);
						in.putExtra("child_count",child_count);
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(in, REQST_BOOK_CART);
					}
					else
					{
						if(!tik_only_deliveryAmount.equals("0"))
						{
							Intent in=new Intent(getApplicationContext(), Booking.class);
							in.putExtra("from_cart","3");
							in.putExtra("a_date",a_date);
							in.putExtra("d_date",d_date);
							in.putExtra("adult_count",adult_count);
							in.putExtra("child_count",child_count);
							in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivityForResult(in, REQST_BOOK_CART);
						}
						else
						{
							Intent in=new Intent(getApplicationContext(), DeliveryMethods.class);
							in.putExtra("a_date",a_date);
							in.putExtra("d_date",d_date);
							in.putExtra("adult_count",adult_count);
							in.putExtra("child_count",child_count);
							in.putExtra("from", "3");
							startActivityForResult(in, REQST_BOOK_CART);
						}
						
					}
					
		    	}
                else if (CartFromCentralPkg == 1)
				{
                	if (ERROR_r) 
					{
						Intent in = new Intent(getApplicationContext(),Booking.class);
						in.putExtra("propcode", Code);
						in.putExtra("from_cart", "2");
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(in, REQST_BOOK_CART);
					}
					else 
					{
						// The central-package route checks DeliverAmount, whereas the ticket-only
						// route above checks tik_only_deliveryAmount.
						if(!DeliverAmount.equals("0"))
						{
							Intent in = new Intent(getApplicationContext(),Booking.class);
							in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							in.putExtra("propcode", Code);
							in.putExtra("from_cart", "2");
							startActivityForResult(in, REQST_BOOK_CART);
						}
						else
						{
							Intent in = new Intent(getApplicationContext(),DeliveryMethods.class);
							in.putExtra("a_date",a_date);
							in.putExtra("d_date",d_date);
							in.putExtra("adult_count",adult_count);
							in.putExtra("child_count",child_count);
							in.putExtra("pkg_Code", PackageCode);
							in.putExtra("propcode", Code);
							in.putExtra("from", "2");
							startActivityForResult(in, REQST_BOOK_CART);							
						}						
					}
                }
		    	else
				{
					if(ERROR_r)
					{
						Intent in=new Intent(getApplicationContext(), Booking.class);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("checkin", StartDate);
						map.put("checkout", EndDate);
						map.put("propCode", Code);
						map.put("adult_count", adult_count);
						map.put("child_count", child_count);
						in.putExtra("cart", map);
						in.putExtra("from_cart","1");
						in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(in, REQST_BOOK_CART);
					}
					else
					{
						if(!DeliverAmount.equals("0"))
						{
							Intent in=new Intent(getApplicationContext(), Booking.class);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("checkin", StartDate);
							map.put("checkout", EndDate);
							map.put("propCode", Code);
							map.put("adult_count", adult_count);
							map.put("child_count", child_count);
							in.putExtra("cart", map);
							in.putExtra("from_cart","1");
							in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivityForResult(in, REQST_BOOK_CART);
						}
						else
						{
							// Unlike the Booking maps above, the hotel DeliveryMethods map also
							// carries BonusName when bonus_flag is 1.
							Intent in=new Intent(getApplicationContext(), DeliveryMethods.class);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("checkin", StartDate);
							map.put("checkout", EndDate);
							map.put("adult_count", adult_count);
							map.put("child_count", child_count);
							map.put("propCode", Code);
							if(bonus_flag==1)
							{
								map.put("BonusName",BonusName);
							}
							in.putExtra("cart", map);
							in.putExtra("from","1");
							startActivityForResult(in, REQST_BOOK_CART);
						}
					}
				}
				// The dialog is cancelled only after the next activity has been started.
				pDialog2.cancel();
			}
			
		}	
	}
	
	/**
	 * Clears the server-side cart for a new search. On success the buffered reply goes to
	 * newserchFunction; on failure a toast is shown and the cart stays open.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String> 
	{
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled=0;
			pDialog1.show();
		}

		@Override
		protected String doInBackground(String... f_url) {

			try {
				
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString1, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				// Only a failure to send or read counts as an error here; newserchFunction judges
				// the reply's content.
				inStream1 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
			}
			catch (Exception e) {
				EXCEPTION_Handled=1;
				e.printStackTrace();
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			if(EXCEPTION_Handled==1)
			{
				pDialog1.cancel();
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(ShowCart.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();

						}
				});
				cancel(true);
			}
			else
			{
				pDialog1.cancel();
				newserchFunction();
			}
		}	
	}
	
	/**
	 * Removes one ticket from the server cart using the RequestString3 built by a remove click. An
	 * Error reply shows its message and keeps the cart as drawn. Any other reply restarts this
	 * screen so the cart is fetched again.
	 */
	class DownloadFileFromURLRemove extends AsyncTask<String, String, String> 
	{
		String tag_add,tag_remove,tikid;
		protected void onPreExecute() {
			super.onPreExecute();
			EXCEPTION_Handled=0;
			pDialog3.show();
		}

		@Override
		protected String doInBackground(String... f_url) {

			try 
			{
				
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString3, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				inStream2 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
			}
			catch (Exception e) 
			{
				Log.e("Error5: ",e.getMessage());
				EXCEPTION_Handled=1;
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			
		}

		/**
		 * After completing background task
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			if(EXCEPTION_Handled==1)
			{
				pDialog3.cancel();
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(ShowCart.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();

						}
				});
				cancel(true);
			}
			else
			{
				try {
	    			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
	    			DocumentBuilder db=dbf.newDocumentBuilder();
	    			// The reply is parsed on the UI thread after the background read. The Error
	    			// element's first child becomes the alert text, and OK only closes the alert.
	    			Document doc = db.parse(inStream2);
	    		    doc.getDocumentElement().normalize();
	    			NodeList nodeList = doc.getElementsByTagName("Error");
	    			if(nodeList.getLength()>0)
	    			{
	    				pDialog3.cancel();
	    				
	    				Element errorelement=(Element)nodeList.item(0);
	    				String ErHeader=errorelement.getAttribute("Header");
	    				String error_code=errorelement.getChildNodes().item(0).getNodeValue();
	    				
	    				final AlertDialog ad_validatn = new AlertDialog.Builder(ShowCart.this).create(); 
	    				ad_validatn.setTitle(ErHeader);
	    				ad_validatn.setMessage(error_code);
	    				ad_validatn.setButton("OK", new DialogInterface.OnClickListener() {
	    					public void onClick(DialogInterface arg0, int arg1) {
	    						ad_validatn.cancel();
	    	   
	    						}
	    					});
	    				ad_validatn.show();
	    			}
	    			else
	    			{
	    				pDialog3.cancel();
	    				// The replacement ShowCart gets the party counts, from_id and dates, but
	    				// no CartFromCentralPkg extra, so that field is 0 in the new instance. Its
	    				// onCreate resets the shared statics and fetches the updated cart.
	    				Intent intt=new Intent(ShowCart.this,ShowCart.class);
	    				intt.putExtra("adult_count", adult_count);
	    				intt.putExtra("child_count", child_count);
	    				intt.putExtra("from_id", from_id);
	    				intt.putExtra("d_date",d_date);
	    				intt.putExtra("a_date",a_date);
	    				startActivity(intt);
	    				finish();
	    			}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					pDialog3.cancel();
					Toast.makeText(ShowCart.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
				}
			}
		}	
	}
	/**
	 * Only a reply containing a MeridianML element leaves for NftHome and finishes. Any other
	 * reply keeps the cart open without a message; a parse failure shows the error toast.
	 */
	public void newserchFunction()
	{
		try
		{
			DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
			DocumentBuilder db=dbf.newDocumentBuilder();
			Document doc = db.parse(inStream1);
		    doc.getDocumentElement().normalize();
			NodeList nodeList =doc.getElementsByTagName("MeridianML");
			if(nodeList.getLength()>0)
			{
				// Closes the reply stream before leaving; i is the NftHome intent built by the
				// newSearch listener.
				inStream1.close();
				startActivity(i);
			    finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(ShowCart.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Sets result code 1 with ANOTHERcart "2", as the error exits do, before finishing;
	 * super.onBackPressed would finish the activity as well.
	 */
	@Override
	public void onBackPressed() 
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("ANOTHERcart", "2");
		setResult(RESULT_backPRESSED,returnIntent);
		finish();
		super.onBackPressed();
		
	}
	/**
	 * A result from any child (TicketListing, Booking or DeliveryMethods) sets result code 1 with
	 * ANOTHERcart, which is "1"; the request and result codes are not checked. The screen closes
	 * unless the returned intent has a "details" extra. data is dereferenced, so a child must
	 * return an intent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Intent returnIntent = new Intent();
   		returnIntent.putExtra("ANOTHERcart", ANOTHERcart);
		setResult(1,returnIntent);
		if(!(data.hasExtra("details")))
		{
			finish();	
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	}
