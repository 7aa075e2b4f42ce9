/*
 * Shows one ticket from a booking web service and lets the user pick a date or seat/time and a
 * count per person type, then adds the selection to a server-side cart. Every request body is an
 * XML template from the assets folder, filled with String.format and posted as UTF-8 XML by an
 * AsyncTask; responses are parsed off the UI thread and shown in onPostExecute. The application's
 * ticketONLY_flag picks one of two flows. With the flag at 0, one details response is parsed by
 * DOM in parsing() into the static list and the parallel label arrays. With the flag at 1, a chain
 * of calendar and seat requests runs through DownloadFileCalendar, whose condition code decides
 * which request and follow-up runs. Tasks share the EXCEPTION_Handled, error_header and
 * error_code_search fields, and every way out of the screen sets a result with "details" = "0".
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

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
 * Handles every picker and button click itself through onClick, which tells views apart by id;
 * only the New Search and View Cart links get their own listeners in onCreate.
 */
public class TicketDetails extends Activity implements View.OnClickListener
{
	/**
	 * Canadian currency format used for every price and total that is shown. Totals are later read
	 * back from the TextViews by removing "$" and "," before parsing, so this format and that
	 * stripping must stay in step.
	 */
	NumberFormat currencyFormatter;
	/**
	 * Choices offered in each "No. of Persons" dialog. The chosen string is both shown as the
	 * count and parsed as the multiplier for that row's unit price.
	 */
	String[] datelist, countList =
	{ "0", "1", "2", "3", "4", "5" };
	/**
	 * MM/dd/yyyy pattern shared by the intent's a_date and d_date, the rate maps' "Date" values,
	 * datelist entries and selecteddate. All of them are compared or parsed with this one pattern.
	 */
	SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
	CommonFunctions commonObj;
	/**
	 * RequestString is the body for the details request, the add-to-cart request and the
	 * ticket-only seat request. Each task reads it when doInBackground runs, so it must be set
	 * before execute is called.
	 */
	String RequestString, dns, url2, ip, deviceId, a_date,
			d_date, adult_count, child_count, tik_id,
			tik_code, tik_type, Ercode;
	String url, response, response_string;
	/**
	 * Fields of the ticket parsed most recently. They are static, so every instance of this
	 * activity shares them. The display methods read them after a parse has finished.
	 */
	static String TIK_code, TIK_Description, TIK_id, TIK_name, TIK_type, TIK_ShowDates,
			TIK_Notes, TIK_src, selecteSEATcode;

	SharedPreferences pref_url;

	InputStream inStream;
	InputStream inStream1;
	InputStream inStream2;
	ImageView tik_img;

	ImageLoader imageloader;
	TextView name, date, seat, seatText, note_det, showdate;

	LinearLayout TICKET, allLayout, tik_calendar;

	/**
	 * intoCart is filled when Add is pressed but is started only after the add-to-cart response
	 * holds a ShoppingCart element. The field i is the home intent that New Search opens after the
	 * cart has been cleared.
	 */
	Intent intoCart, i;
	private ProgressDialog pDialog_tik, pDialog2;
	TextView text5_date, new_search, view_cart;
	ScrollView scroll;
	/**
	 * Labels for the seat/time picker. In regular mode position k matches mapINDEX[k]; in
	 * ticket-only mode position k matches list and seatTIK_ONLYlist at k.
	 */
	ArrayList<String> seatList = new ArrayList<String>();
	ImageView add;
	/**
	 * Contents of the day, month and year pickers in ticket-only mode. The month list holds the
	 * twelve names in calendar order, so position + 1 is the month number used in selecteddate.
	 */
	static ArrayList<String> cal_day_list, cal_month_list, cal_year_list;
	String xmll_tikONLY;

	/**
	 * selecteddate is the MM/dd/yyyy date chosen in ticket-only mode and is sent in the seat and
	 * add-to-cart requests. cal_date is parsed with the same pattern in display_ticketONLY and
	 * copied into selecteddate after each calendar reply.
	 */
	static String selecteddate, cal_date;
	RelativeLayout date_lin, seat_lin, cal_month_lin, cal_date_lin, cal_year_lin,
			count1, count2, count3, count4;

	/**
	 * Arrays in parallel, one slot per Seat element for Inventory tickets; the "index" value of
	 * each rate map points into them. For other ticket types only slot 0 is filled, from the
	 * DailyRates element, and code is left empty.
	 */
	String[] Name, GroupText, ChildText, SeniorText, AdultText, code;

	TextView des, tik_head, tik_name,
			p1, p2, p3, p4, price1, price2, price3, price4, tik_TOTAL,
			totprice1, totprice2, totprice3, totprice4, count1_txt, count2_txt,
			count3_txt, count4_txt, cal_tv_day, cal_tv_month, cal_tv_year;

	/**
	 * In regular mode list holds one map per DailyRate with the four prices and a trimmed Date,
	 * plus "index" for Inventory tickets. In ticket-only mode the code reads "Name", "Code" and
	 * the four "*Text" keys from list, and the prices from seatTIK_ONLYlist at the same position.
	 */
	public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> seatTIK_ONLYlist = new ArrayList<HashMap<String, String>>();

	/**
	 * Long-form date labels shown in the date picker. datelist holds the same dates in MM/dd/yyyy
	 * at the same index, so dateindex works for both arrays.
	 */
	String[] dateStrlist;

	/**
	 * Seat index of the chosen rate in regular mode, taken from the rate map's "index". The
	 * add-to-cart request sends code[arrayPos] as the seat code.
	 */
	public int arrayPos;
	/**
	 * tmp1 to tmp4 hold each row total with the currency characters removed; hidden rows count as
	 * "0". They are summed into tik_grandtot.
	 */
	String tp1, tp2, tp3, tp4, tmp1, tmp2, tmp3, tmp4;
	Float tik_grandtot;

	AlertDialog.Builder builder_sp1, builder_sp2;
	AlertDialog alert_sp1, alert_sp2;
	/**
	 * dateindex is the position chosen in the date picker and indexes both dateStrlist and
	 * datelist. seatListIndex is the position chosen in the seat picker.
	 */
	public int dateindex, seatListIndex;

	private ProgressDialog pDialog;
	
	/**
	 * Request code used when the cart is opened after a successful add. It is also the result code
	 * this activity sets in onActivityResult before finishing.
	 */
	int ticketsFINISH = 10;

	/**
	 * EXCEPTION_Handled is 0 for no failure and 1 for a connect timeout (or any failure in the
	 * cart and new-search tasks). It is 2 for any other failure. Each task resets it in
	 * onPreExecute, and every task shares this one field. BackPressed turns 1 once details are
	 * shown, which stops the progress dialog's dismiss listener from finishing the screen.
	 */
	int RESULT_backPRESSED = 1, EXCEPTION_Handled = 0;
	public int BackPressed = 0;
	String RequestStr, url_calendar;

	InputStream inStream_cal, inStream_cal2;
	/**
	 * Header and message of an Error element in a response. An empty error_code_search means no
	 * error was reported, so both are cleared before each request is sent.
	 */
	static String error_code_search = "", error_header = "";
	String RequestString1, url_clearcart;
	private ProgressDialog pDialog1;

	int totaldays = 0;
	/**
	 * Positions in list of the rate maps that match the chosen date. For Inventory tickets,
	 * mapINDEX[k] is the rate behind seatList entry k.
	 */
	int mapINDEX[];
	int nameINDEX[];

	String path = "fonts/IMPACT.TTF";

	Date sel_date, temp_date;

	ArrayList<Date> dateList = new ArrayList<Date>();

	String temp_name, temp_name1;
	String[] dateArray;

	SimpleDateFormat dateformater1;

	/**
	 * Builds the endpoint URLs from the stored "dns" prefix and binds the views. It reads the
	 * search values passed in the intent and prepares the request bodies. Then it starts either
	 * the regular details download or, in ticket-only mode, the calendar chain.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ticket_details);
		pref_url = getSharedPreferences("URL", MODE_PRIVATE);

		// The "dns" value saved under the "URL" preferences is the prefix of every service address
		// built below.
		dns = pref_url.getString("dns", "");
		url_clearcart = dns + "Booking_API/Shopping_Cart_Clear.aspx";
		url2 = dns + "Booking_API/Ticket_Add_Cart.aspx";
		url = dns + "Booking_API/Ticket_Details.aspx";
		url_calendar = dns + "/Booking_API/Ticket_Calendar.aspx";
		error_code_search = "";
		error_header = "";
		// Canadian locale, so prices are shown with a "$" symbol and comma thousands separators,
		// the two characters the total code strips out again.
		currencyFormatter = NumberFormat.getCurrencyInstance(Locale.CANADA);

		commonObj = new CommonFunctions();
		TICKET = (LinearLayout) this.findViewById(R.id.layout_TICKET);
		allLayout = (LinearLayout) this.findViewById(R.id.details_AllLayout);
		allLayout.setVisibility(View.INVISIBLE);
		imageloader = new ImageLoader(this);

		name = (TextView) this.findViewById(R.id.TIKd_name);
		showdate = (TextView) this.findViewById(R.id.TIKd_showDate);
		note_det = (TextView) this.findViewById(R.id.note_det);
		des = (TextView) this.findViewById(R.id.TIKd_des);
		date = (TextView) this.findViewById(R.id.TIKd_date);
		date_lin = (RelativeLayout) this.findViewById(R.id.TIKd_date_linr);
		seat = (TextView) this.findViewById(R.id.TIKd_seat);
		seat_lin = (RelativeLayout) this.findViewById(R.id.TIKd_seat_linr);
		seatText = (TextView) this.findViewById(R.id.TIKd_seat_text);
		tik_head = (TextView) this.findViewById(R.id.TIKd_head);
		tik_name = (TextView) this.findViewById(R.id.TIKd_selection);
		p1 = (TextView) this.findViewById(R.id.TIKd_persnType1);
		p2 = (TextView) this.findViewById(R.id.TIKd_persnType2);
		p3 = (TextView) this.findViewById(R.id.TIKd_persnType3);
		p4 = (TextView) this.findViewById(R.id.TIKd_persnType4);

		count1 = (RelativeLayout) this.findViewById(R.id.TIKd_count1);
		count2 = (RelativeLayout) this.findViewById(R.id.TIKd_count2);
		count3 = (RelativeLayout) this.findViewById(R.id.TIKd_count3);
		count4 = (RelativeLayout) this.findViewById(R.id.TIKd_count4);
		count1_txt = (TextView) this.findViewById(R.id.TIKd_count1_txt);
		count2_txt = (TextView) this.findViewById(R.id.TIKd_count2_txt);
		count3_txt = (TextView) this.findViewById(R.id.TIKd_count3_txt);
		count4_txt = (TextView) this.findViewById(R.id.TIKd_count4_txt);
		cal_tv_day = (TextView) this.findViewById(R.id.cal_date_txt);
		cal_tv_month = (TextView) this.findViewById(R.id.cal_month_txt);
		cal_tv_year = (TextView) this.findViewById(R.id.cal_year_txt);
		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		name.setTypeface(tf);
		price1 = (TextView) this.findViewById(R.id.TIKd_price1);
		price2 = (TextView) this.findViewById(R.id.TIKd_price2);
		price3 = (TextView) this.findViewById(R.id.TIKd_price3);
		price4 = (TextView) this.findViewById(R.id.TIKd_price4);

		totprice1 = (TextView) this.findViewById(R.id.TIKd_totprice1);
		totprice2 = (TextView) this.findViewById(R.id.TIKd_totprice2);
		totprice3 = (TextView) this.findViewById(R.id.TIKd_totprice3);
		totprice4 = (TextView) this.findViewById(R.id.TIKd_totprice4);
		tik_TOTAL = (TextView) this.findViewById(R.id.TIKd_tikTOTAL);
		scroll = (ScrollView) this.findViewById(R.id.scroll_details);

		new_search = (TextView) this.findViewById(R.id.actn_TIKnewSearch);
		view_cart = (TextView) this.findViewById(R.id.actn_TIKviewCart);
		text5_date = (TextView) this.findViewById(R.id.textView5);
		tik_calendar = (LinearLayout) this
				.findViewById(R.id.tik_calendar_linear);
		new_search.setTypeface(tf);
		view_cart.setTypeface(tf);
		cal_month_lin = (RelativeLayout) this
				.findViewById(R.id.cal_month_linear);
		cal_date_lin = (RelativeLayout) this.findViewById(R.id.cal_date_linear);
		cal_year_lin = (RelativeLayout) this.findViewById(R.id.cal_year_linear);
		tik_img = (ImageView) this.findViewById(R.id.TIKd_img);
		add = (ImageView) this.findViewById(R.id.TIK_ADD);

		date_lin.setOnClickListener(this);

		seat_lin.setOnClickListener(this);

		add.setOnClickListener(this);

		count1.setOnClickListener(this);

		count2.setOnClickListener(this);
		count3.setOnClickListener(this);
		count4.setOnClickListener(this);
		cal_month_lin.setOnClickListener(this);
		cal_date_lin.setOnClickListener(this);
		cal_year_lin.setOnClickListener(this);

		Intent in = getIntent();
		a_date = in.getStringExtra("a_date");
		d_date = in.getStringExtra("d_date");
		adult_count = in.getStringExtra("adult_count");
		child_count = in.getStringExtra("child_count");
		tik_code = in.getStringExtra("tik_Code");
		tik_id = in.getStringExtra("tik_Id");
		tik_type = in.getStringExtra("tik_Type");
		// The Android ID and the local IP address are placed into every request template below,
		// next to the ticket and date values.
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		ip = commonObj.getLocalIpAddress();

		try
		{

			// The template's format specifiers are filled in order: a_date, d_date, tik_id,
			// tik_code, tik_type, deviceId, ip. If the asset can't be read, the exception is only
			// printed and RequestString stays unset.
			InputStream is = getAssets().open("requester/ticket_details_rqst.xml");

			BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);
			StringBuilder sb = new StringBuilder();

			String line;
			while ((line = reader.readLine()) != null)
			{
				// The newline is added back because readLine drops line terminators. The template
				// keeps its line structure this way.
				sb.append(line + "\n");
			}

			is.close();
			String xmll = sb.toString();
			RequestString = String.format(xmll, a_date, d_date, tik_id,
					tik_code, tik_type, deviceId, ip);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		 // This dialog can be cancelled with Back. DownloadFileFromURL registers a dismiss
		 // listener on it that finishes the activity unless details were already shown, so
		 // cancelling the load leaves the screen.
		 pDialog = new ProgressDialog(TicketDetails.this);
		 pDialog.setMessage(" Please wait...");
		 pDialog.setIndeterminate(false);
		 pDialog.setMax(100);
		 pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 pDialog.setCancelable(true);
		 pDialog.setCanceledOnTouchOutside(false);

		 // This dialog can't be cancelled, so a calendar or seat request can't be interrupted from
		 // the dialog. DownloadFileCalendar shows and cancels it.
		 pDialog_tik = new ProgressDialog(TicketDetails.this);
		 pDialog_tik.setMessage(" Please wait...");
		 pDialog_tik.setIndeterminate(false);
		 pDialog_tik.setMax(100);
		 pDialog_tik.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 pDialog_tik.setCancelable(false);

		// Ticket-only mode swaps the single date dropdown for day, month and year pickers.
		// calendarRqstr("") builds a calendar body with an empty date. Condition "0" sends it
		// through the details-only handler and then runs display_ticketONLY.
		if ((((MyApplication) getApplication()).ticketONLY_flag == 1))
		{
			date_lin.setVisibility(View.INVISIBLE);
			tik_calendar.setVisibility(View.VISIBLE);
			calendarRqstr("");
			error_header = "";

			cal_day_list = new ArrayList<String>();
			cal_month_list = new ArrayList<String>();
			cal_year_list = new ArrayList<String>();
			// Names are added in calendar order because the month pickers turn a position into a
			// two-digit month number (position 2 gives "03").
			cal_month_list.add("January");
			cal_month_list.add("February");
			cal_month_list.add("March");
			cal_month_list.add("April");
			cal_month_list.add("May");
			cal_month_list.add("June");
			cal_month_list.add("July");
			cal_month_list.add("August");
			cal_month_list.add("September");
			cal_month_list.add("October");
			cal_month_list.add("November");
			cal_month_list.add("December");
			new DownloadFileCalendar().execute(url_calendar, "0");

			// The details template is kept unformatted because ticket-only mode fills it again
			// with selecteddate, as both dates, each time a day is chosen.
			try
			{

				InputStream is = getAssets().open(
						"requester/ticket_details_rqst.xml");

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is), 8192);
				StringBuilder sb = new StringBuilder();

				String line;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line + "\n");
				}

				is.close();
				xmll_tikONLY = sb.toString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Regular mode: one POST of RequestString to the details service. The DOM parse runs
			// on the background thread and displaydata on the UI thread.
			new DownloadFileFromURL().execute(url);
		}

		tik_calendar.setOnClickListener(this);

		pDialog1 = new ProgressDialog(TicketDetails.this);
		pDialog1.setMessage("Please wait...");
		pDialog1.setIndeterminate(false);
		pDialog1.setMax(100);
		pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog1.setCancelable(false);
		pDialog1.setCanceledOnTouchOutside(false);

		// The clear-cart template takes only deviceId and ip, in that order.
		try
		{

			InputStream is = getAssets().open("requester/clear_cart_rqst.xml");

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder sb = new StringBuilder();

			String line;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}

			is.close();
			String xmll = sb.toString();
			RequestString1 = String.format(xmll, deviceId, ip);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// New Search first posts the clear-cart request. Home, opened with CLEAR_TOP, is started
		// only if that response parses and holds the expected root element; a network failure just
		// shows a toast.
		new_search.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				 i = new Intent(getApplicationContext(), NftHome.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				new DownloadFileNewSearch().execute(url_clearcart);

			}

		});

		view_cart.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// In ticket-only mode the cart opens only when the application flag says a cart
				// exists; otherwise a toast reports it empty. Regular mode always opens the cart.
				if ((((MyApplication) getApplication()).ticketONLY_flag == 1)
						&& (((MyApplication) getApplication()).ticketONLY_haveCart_flag == 0))
				{
					Toast.makeText(getApplicationContext(), "Your Cart is Empty", Toast.LENGTH_SHORT).show();
				}
				else
				{

					Intent intt = new Intent(getApplicationContext(),
							ShowCart.class);
					intt.putExtra("adult_count", adult_count);
					intt.putExtra("child_count", child_count);
					intt.putExtra("from_id", "1");
					intt.putExtra("d_date", d_date);
					intt.putExtra("a_date", a_date);

					// Request code 2. onActivityResult ignores the request code, so coming back
					// from the cart finishes this screen in either case.
					startActivityForResult(intt, 2);
				}

			}

		});

		// Every price row, the seat picker and the Add button start hidden. A date or seat choice
		// shows only the rows whose label is not empty.
		TICKET.setVisibility(View.GONE);
		tik_head.setVisibility(View.GONE);
		tik_name.setVisibility(View.GONE);

		p1.setVisibility(View.GONE);
		p2.setVisibility(View.GONE);
		p3.setVisibility(View.GONE);
		p4.setVisibility(View.GONE);

		count1.setVisibility(View.GONE);
		count2.setVisibility(View.GONE);
		count3.setVisibility(View.GONE);
		count4.setVisibility(View.GONE);
		price1.setVisibility(View.GONE);
		price2.setVisibility(View.GONE);
		price3.setVisibility(View.GONE);
		price4.setVisibility(View.GONE);

		totprice1.setVisibility(View.GONE);
		totprice2.setVisibility(View.GONE);
		totprice3.setVisibility(View.GONE);
		totprice4.setVisibility(View.GONE);
		seat_lin.setVisibility(View.GONE);
		add.setVisibility(View.GONE);
		seatText.setVisibility(View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * DOM-parses the details response in inStream into the static TIK_* fields, the label arrays,
	 * list, and the sorted date arrays, or into the error fields. It runs on the background thread
	 * from DownloadFileFromURL.doInBackground, even after a failed request. In that case the parse
	 * throws and the catch below keeps the failure code already set.
	 */
	public void parsing()
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream);
			doc.getDocumentElement().normalize();

			// Any Error element in the document switches to the error branch. Otherwise only the
			// first TicketListing and its first Ticket are read.
			NodeList nodeList = doc.getElementsByTagName("Error");

			if (nodeList.getLength() <= 0)
			{
				NodeList nodeList1 = doc.getElementsByTagName("TicketListing");

				// A missing element along this path makes a cast or call fail on null. The catch
				// below turns that into failure code 2.
				Node node = nodeList1.item(0);

				Element fstElmnt = (Element) node;
				NodeList TicketList = fstElmnt.getElementsByTagName("Ticket");

				Element TicketElement = (Element) TicketList.item(0);

				TIK_type = TicketElement.getAttribute("Type");
				TIK_code = TicketElement.getAttribute("Code");
				TIK_id = TicketElement.getAttribute("ID");

				NodeList NameList = TicketElement
						.getElementsByTagName("Name");
				Element NameElement = (Element) NameList.item(0);

				NameList = NameElement.getChildNodes();

				// The name is the value of the first child node of Name. An empty Name element has
				// no child, which throws and lands in the catch.
				TIK_name = commonObj.RemoveCharacters(NameList.item(0).getNodeValue().trim());

				NodeList ThumbList = TicketElement
						.getElementsByTagName("Thumbnail");
				Element ThumbElement = (Element) ThumbList.item(0);

				TIK_src = ThumbElement.getAttribute("Src");

				NodeList DescriptionList = TicketElement
						.getElementsByTagName("Description");
				Element DescriptionElement = (Element) DescriptionList.item(0);

				DescriptionList = DescriptionElement.getChildNodes();

				TIK_Description = commonObj.RemoveCharacters(DescriptionList.item(0).getNodeValue().toString());

				// An empty description is replaced by a fixed sentence. The Notes text is then
				// appended under an HTML "Notes:" heading, which Html.fromHtml renders when
				// details are expanded.
				if (TIK_Description.equalsIgnoreCase(""))
				{
					TIK_Description = "No description is available.";
				}

				NodeList NotesList = TicketElement
						.getElementsByTagName("Notes");
				Element NotesElement = (Element) NotesList.item(0);

				NotesList = NotesElement.getChildNodes();

				TIK_Notes = commonObj.RemoveCharacters(NotesList.item(0)
						.getNodeValue());

				String description = TIK_Description;
				TIK_Description = "";

				TIK_Description = description + "<br/>" + "<b>Notes:</b><br/>"
						+ TIK_Notes;

				NodeList ShowDatesList = TicketElement
						.getElementsByTagName("ShowDates");

				Element ShowDatesElement = (Element) ShowDatesList.item(0);

				ShowDatesList = ShowDatesElement.getChildNodes();

				// Reads the value of the second child node of ShowDates, not the first.
				TIK_ShowDates = ShowDatesList.item(1).getNodeValue();

				// Inventory tickets have one Seat per seat/time, each with its own labels and
				// DailyRate list. Each rate map gets "index" = seat position, so with two seats of
				// three rates each, list holds six maps with indexes 0,0,0,1,1,1. list is cleared
				// first because it is static and still holds the previous ticket's rates.
				if (TIK_type.equalsIgnoreCase("Inventory"))
				{
					NodeList DailyRatesList = TicketElement
							.getElementsByTagName("DailyRates");

					Element DailyRatesElement = (Element) DailyRatesList.item(0);

					NodeList SeatList = DailyRatesElement
							.getElementsByTagName("Seat");
					int seat_count = SeatList.getLength();

					GroupText = new String[seat_count];

					code = new String[seat_count];

					SeniorText = new String[seat_count];
					ChildText = new String[seat_count];
					AdultText = new String[seat_count];
					Name = new String[seat_count];
					list.clear();

					for (int x = 0; x < seat_count; x++)
					{
						Element SeatElement = (Element) SeatList.item(x);

						GroupText[x] = SeatElement.getAttribute("GroupText");

						code[x] = SeatElement.getAttribute("Code");
						SeniorText[x] = SeatElement.getAttribute("SeniorText");
						ChildText[x] = SeatElement.getAttribute("ChildText");
						AdultText[x] = SeatElement.getAttribute("AdultText");
						Name[x] = SeatElement.getAttribute("Name");

						NodeList DailyRateList = SeatElement
								.getElementsByTagName("DailyRate");
						int rate_count = DailyRateList.getLength();

						for (int y = 0; y < rate_count; y++)
						{
							HashMap<String, String> rate = new HashMap<String, String>();
							rate.put("index", x + "");
							Element DailyRateElement = (Element) DailyRateList
									.item(y);
							rate.put("GroupPrice",
									DailyRateElement.getAttribute("GroupPrice"));
							rate.put("SeniorPrice",
									DailyRateElement
											.getAttribute("SeniorPrice"));
							rate.put("ChildPrice",
									DailyRateElement.getAttribute("ChildPrice"));
							rate.put("AdultPrice",
									DailyRateElement.getAttribute("AdultPrice"));
							rate.put("Date", DailyRateElement.getAttribute(
									"Date").trim());

							list.add(rate);
						}
					}
				}
				else
				{
					// Other ticket types keep the person-type labels on the DailyRates element
					// itself. The arrays are sized by the DailyRates count, but only slot 0 is
					// filled, and these rate maps have no "index" key.
					NodeList DailyRatesList = TicketElement
							.getElementsByTagName("DailyRates");
					GroupText = new String[DailyRatesList.getLength()];

					code = new String[DailyRatesList.getLength()];

					SeniorText = new String[DailyRatesList.getLength()];
					ChildText = new String[DailyRatesList.getLength()];
					AdultText = new String[DailyRatesList.getLength()];

					Element DailyRatesElement = (Element) DailyRatesList.item(0);
					AdultText[0] = DailyRatesElement.getAttribute("AdultText");
					ChildText[0] = DailyRatesElement.getAttribute("ChildText");
					SeniorText[0] = DailyRatesElement.getAttribute("SeniorText");
					GroupText[0] = DailyRatesElement.getAttribute("GroupText");

					NodeList DailyRateList = DailyRatesElement
							.getElementsByTagName("DailyRate");
					int rate_count = DailyRateList.getLength();
					list.clear();

					for (int y = 0; y < rate_count; y++)
					{
						HashMap<String, String> rate = new HashMap<String, String>();

						Element DailyRateElement = (Element) DailyRateList
								.item(y);
						rate.put("GroupPrice",
								DailyRateElement.getAttribute("GroupPrice"));
						rate.put("SeniorPrice",
								DailyRateElement.getAttribute("SeniorPrice"));
						rate.put("ChildPrice",
								DailyRateElement.getAttribute("ChildPrice"));
						rate.put("AdultPrice",
								DailyRateElement.getAttribute("AdultPrice"));
						rate.put("Date", DailyRateElement.getAttribute("Date")
								.trim());

						list.add(rate);
					}
				}

				// Inclusive day count between arrival and departure: dates two days apart give 2 ×
				// 86,400,000 ms / 86,400,000 = 2, plus 1 = 3. dateStrlist and datelist are sized
				// again below to the number of distinct rate dates, so only dateArray keeps this
				// size.
				Date d1 = formater.parse(a_date);
				Date d2 = formater.parse(d_date);

				totaldays = (int) ((d2.getTime() - d1.getTime()) / (24 * 60 * 60 * 1000));
				totaldays = totaldays + 1;
				dateArray = new String[totaldays];
				dateStrlist = new String[totaldays];
				datelist = new String[totaldays];

				boolean exist = false;

				Date now = new Date();
				Calendar cal_now = Calendar.getInstance();
				cal_now.setTime(now);
				cal_now.set(Calendar.HOUR_OF_DAY, 0);
				cal_now.set(Calendar.MINUTE, 0);
				cal_now.set(Calendar.SECOND, 0);
				cal_now.set(Calendar.MILLISECOND, 0);

				Calendar cal_arr = Calendar.getInstance();
				cal_arr.setTime(formater.parse(a_date));

				// collect the distinct rate dates
				dateList.clear();
				for (HashMap<String, String> map : list)
				{
					String mapdateStr = map.get("Date");

					Date mapdateD = formater.parse(mapdateStr);
					Calendar cal_each = Calendar.getInstance();
					cal_each.setTime(mapdateD);
					// The first rate's date is added at once. Each later date is compared with
					// every date collected so far and added only if none is equal, so dateList
					// ends up with one entry per calendar date.
					if (list.indexOf(map) == 0)
					{
						dateList.add(mapdateD);
					}
					else
					{
						exist = false;
						for (int a = 0; a < dateList.size(); a++)
						{
							if (dateList.get(a).equals(mapdateD))
							{
								exist = true;
							}
						}

						if (exist == false)
							dateList.add(mapdateD);
					}
				}
				// Sorted ascending so the picker lists dates in time order. The loop below writes
				// the long label and the MM/dd/yyyy form of each date at the same index.
				Collections.sort(dateList);

				int t = 0;
				dateStrlist = new String[dateList.size()];
				datelist = new String[dateList.size()];
				for (Date eachDate : dateList)
				{
					// An English locale keeps weekday and month names in English whatever the
					// device language. The pattern gives labels of the form full weekday, short
					// month, two-digit day, four-digit year.
					Locale mylocale = new Locale("en");
					dateformater1 = new SimpleDateFormat("EEEE, MMM dd, yyyy",
							mylocale);
					dateStrlist[t] = dateformater1.format(eachDate);
					datelist[t] = formater.format(eachDate);
					t++;
				}

			}
			else
			{

				// Error branch: the Header attribute becomes the dialog title and the element's
				// first text child becomes the message. onPostExecute shows these when
				// error_code_search is not empty.
				Element fstElmnt = (Element) nodeList.item(0);
				error_header = fstElmnt.getAttribute("Header");

				nodeList = fstElmnt.getChildNodes();
				error_code_search = nodeList.item(0).getNodeValue();

			}
			inStream.close();

		}
		catch (Exception e)
		{
			// A code 1 or 2 set by doInBackground is kept. Only a parse failure after a successful
			// download sets 2, which makes onPostExecute finish the screen with a toast.
			e.printStackTrace();
			if (EXCEPTION_Handled == 0)
				EXCEPTION_Handled = 2;
		}

	}

	/**
	 * Runs on the UI thread once parsing succeeded without an Error element. It shows the name,
	 * show dates and image, and wires the details toggle. When no rate dates exist it disables the
	 * date picker.
	 */
	public void displaydata()
	{

		allLayout.setVisibility(View.VISIBLE);

		name.setText(TIK_name.trim());
		showdate.setText(TIK_ShowDates.trim());
		note_det.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (des.getVisibility() == View.VISIBLE)
				{
					des.setVisibility(View.GONE);
					note_det.setText("Show Details>>");
				}
				else
				{
					des.setVisibility(View.VISIBLE);
					// The description, with its appended Notes, is rendered as HTML only when
					// expanded. Collapsing hides the view and switches the link text back.
					des.setText(Html.fromHtml(TIK_Description.trim()));
					note_det.setText("Hide Details<<");
				}

			}
		});

		imageloader.DisplayImage(TIK_src, tik_img);
		// With no distinct rate dates the screen shows a bold red message and hides the date
		// picker, so no price row can appear.
		if (dateStrlist.length <= 0)
		{
			text5_date.setText("Sorry no Ticket Available for the date selected");
			text5_date.setTypeface(null, Typeface.BOLD);
			text5_date.setTextColor(Color.RED);
			date_lin.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Single click dispatcher for the date, seat, count and calendar pickers and the Add button,
	 * told apart by view id. Each picker builds a new AlertDialog from the current contents of its
	 * backing array or list.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.TIKd_date_linr)
		{
			// Choosing a date stores dateindex. Non-Inventory tickets then show that date's prices
			// directly, while Inventory tickets first list the seats available on that date.
			ArrayAdapter<String> adapterSp1 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, dateStrlist);
			builder_sp1 = new AlertDialog.Builder(TicketDetails.this);
			builder_sp1.setTitle("Select Date");

			builder_sp1.setAdapter(adapterSp1, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					date.setText(dateStrlist[item]);
					dateindex = item;

					if (!TIK_type.equalsIgnoreCase("Inventory"))
					{
						displayDatePrices();
					}
					else
					{
						listDateSeats();
					}

				}
			});

			alert_sp1 = builder_sp1.create();
			alert_sp1.show();

		}
		else if (v.getId() == R.id.TIKd_seat_linr)
		{
			ArrayAdapter<String> adapterSp2 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, seatList);
			builder_sp2 = new AlertDialog.Builder(TicketDetails.this);
			builder_sp2.setTitle("Seat/Time");

			builder_sp2.setAdapter(adapterSp2, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					seat.setText(seatList.get(item));
					seatListIndex = item;
					// In ticket-only mode the picker position indexes list and seatTIK_ONLYlist
					// directly. In regular mode it is turned into a rate through mapINDEX.
					if ((((MyApplication) getApplication()).ticketONLY_flag == 1))
					{
						TikONLYseatInventory(item);
					}
					else
					{
						displaySeatPrices(item);
					}

				}
			});

			alert_sp2 = builder_sp2.create();

			alert_sp2.show();

		}
		else if (v.getId() == R.id.TIK_ADD)
		{
			// A count is read from its text only when its row is visible. A hidden row counts as 0
			// even if it still shows an old number from an earlier selection.
			int c1;
			if (count1.getVisibility() == View.GONE)
			{
				c1 = 0;
			}
			else
				c1 = Integer.parseInt(count1_txt.getText().toString().trim());
			int c2;
			if (count2.getVisibility() == View.GONE)
			{
				c2 = 0;
			}
			else
				c2 = Integer.parseInt(count2_txt.getText().toString().trim());
			int c3;
			if (count3.getVisibility() == View.GONE)
			{
				c3 = 0;
			}
			else
				c3 = Integer.parseInt(count3_txt.getText().toString().trim());

			int c4;
			if (count4.getVisibility() == View.GONE)
			{
				c4 = 0;
			}
			else
				c4 = Integer.parseInt(count4_txt.getText().toString().trim());

			// With all four counts at 0 a dialog asks the user to choose a ticket, and no request
			// is sent.
			if (c1 == 0 && c2 == 0 && c3 == 0 && c4 == 0)
			{
				final AlertDialog ad_validatn = new AlertDialog.Builder(TicketDetails.this)
						.create();
				ad_validatn.setTitle("select ticket");
				ad_validatn.setMessage("Please choose a ticket");
				ad_validatn.setButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						ad_validatn.cancel();
					}
				});
				ad_validatn.show();

			}
			else
			{
				intoCart = new Intent(TicketDetails.this, ShowCart.class);
				intoCart.putExtra("adult_count", adult_count);
				intoCart.putExtra("child_count", child_count);
				intoCart.putExtra("from_id", "1");
				intoCart.putExtra("d_date", d_date);
				intoCart.putExtra("a_date", a_date);

				try
				{

					InputStream is = getAssets().open("requester/ticket_addcart_rqst.xml");

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();

					String line;
					while ((line = reader.readLine()) != null)
					{
						sb.append(line + "\n");
					}

					is.close();
					String xmll = sb.toString();

					// The add-to-cart template is filled in order with date, ticket ID, ticket
					// code, seat code, type, the four counts, device ID and IP. Ticket-only mode
					// sends selecteddate and selecteSEATcode; regular mode sends
					// datelist[dateindex] and code[arrayPos].
					if ((((MyApplication) getApplication()).ticketONLY_flag == 1))
					{
						RequestString = String.format(xmll, selecteddate,
								TIK_id, TIK_code, selecteSEATcode, TIK_type,
								c1, c2, c3, c4, deviceId,
								ip);
					}
					else
					{
						RequestString = String.format(xmll, datelist[dateindex],
								TIK_id, TIK_code, code[arrayPos], TIK_type,
								c1, c2, c3, c4,
								deviceId, ip);
					}
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}

				// A new dialog for each add. It is cancelable, and DownloadCheckShopingCart's
				// dismiss listener cancels the task when the user backs out.
				pDialog2 = new ProgressDialog(TicketDetails.this);
				pDialog2.setMessage(" checking.Please wait...");
				pDialog2.setIndeterminate(false);
				pDialog2.setMax(100);
				pDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pDialog2.setCancelable(true);
				pDialog2.setCanceledOnTouchOutside(false);
				new DownloadCheckShopingCart().execute(url2);

			}
		}
		else if (v.getId() == R.id.TIKd_count1)
		{
			ArrayAdapter<String> adaptercount1 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, countList);
			AlertDialog.Builder builder_count1 = new AlertDialog.Builder(TicketDetails.this);
			builder_count1.setTitle("No. of Persons");

			builder_count1.setAdapter(adaptercount1, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{

					count1_txt.setText(countList[item]);

					// The unit price is parsed back from its formatted text by removing "$" and
					// ",". A price shown as "$12.50" with count 3 gives 37.5, which is shown as
					// "$37.50". Going through total1 + "" widens the float via its short decimal
					// form, so 37.5 stays exactly 37.5 as a double.
					Float total1 = Float.parseFloat(price1.getText()
							.toString().replaceAll("[$,]", ""))
							* Integer.parseInt(countList[item]);

					totprice1.setText(currencyFormatter.format(Double.parseDouble(total1 + "")));

					// remove the dollar sign and the thousands separator

					tmp1 = totprice1.getText().toString()
							.replaceAll("[$,]", "");

					// Hidden rows count as "0". A visible row still showing "$ 00.00" becomes "
					// 00.00" after stripping, which parses to 0. So adult $37.50 plus child
					// $10.00, with the other rows hidden, gives a total of "$47.50".
					if (totprice2.getVisibility() == View.GONE)
						tmp2 = "0";
					else
						tmp2 = totprice2.getText().toString()
								.replaceAll("[$,]", "");

					if (totprice3.getVisibility() == View.GONE)
						tmp3 = "0";
					else
						tmp3 = totprice3.getText().toString()
								.replaceAll("[$,]", "");

					if (totprice4.getVisibility() == View.GONE)
						tmp4 = "0";
					else
						tmp4 = totprice4.getText().toString()
								.replaceAll("[$,]", "");

					tik_grandtot = Float.parseFloat(tmp1.trim())
							+ Float.parseFloat(tmp2.trim())
							+ Float.parseFloat(tmp3.trim())
							+ Float.parseFloat(tmp4.trim());

					tik_TOTAL.setText(currencyFormatter.format(Double.parseDouble(tik_grandtot + "")));

				}
			});

			builder_count1.create().show();

		}
		else if (v.getId() == R.id.TIKd_count2)
		{
			ArrayAdapter<String> adaptercount2 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, countList);
			AlertDialog.Builder builder_count2 = new AlertDialog.Builder(TicketDetails.this);
			builder_count2.setTitle("No. of Persons");

			builder_count2.setAdapter(adaptercount2, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{

					count2_txt.setText(countList[item]);

					// Same steps as the first row, for the second person type. This row's total is
					// recomputed from its own price and count, and the other three totals are read
					// back from their TextViews.
					Float total2 = Float.parseFloat(price2.getText()
							.toString().replaceAll("[$,]", ""))
							* Integer.parseInt(countList[item]);

					totprice2.setText(currencyFormatter.format(Double.parseDouble(total2 + "")));

					tmp2 = totprice2.getText().toString()
							.replaceAll("[$,]", "");

					if (totprice1.getVisibility() == View.GONE)
						tmp1 = "0";
					else
						tmp1 = totprice1.getText().toString()
								.replaceAll("[$,]", "");

					if (totprice3.getVisibility() == View.GONE)
						tmp3 = "0";
					else
						tmp3 = totprice3.getText().toString()
								.replaceAll("[$,]", "");

					if (totprice4.getVisibility() == View.GONE)
						tmp4 = "0";
					else
						tmp4 = totprice4.getText().toString()
								.replaceAll("[$,]", "");

					tik_grandtot = Float.parseFloat(tmp1.trim())
							+ Float.parseFloat(tmp2.trim())
							+ Float.parseFloat(tmp3.trim())
							+ Float.parseFloat(tmp4.trim());
					tik_TOTAL.setText(currencyFormatter.format(Double.parseDouble(tik_grandtot + "")));

				}
			});
			builder_count2.create().show();

		}
		else if (v.getId() == R.id.TIKd_count3)
		{

			ArrayAdapter<String> adaptercount3 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, countList);
			AlertDialog.Builder builder_count3 = new AlertDialog.Builder(TicketDetails.this);
			builder_count3.setTitle("No. of Persons");

			builder_count3.setAdapter(adaptercount3, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{

					count3_txt.setText(countList[item]);

					// Same steps for the third person type. Only this row's total is recomputed;
					// the grand total again sums all four rows.
					Float total3 = Float.parseFloat(price3.getText()
							.toString().replaceAll("[$,]", ""))
							* Integer.parseInt(countList[item]);

					totprice3.setText(currencyFormatter.format(Double.parseDouble(total3 + "")));
					tmp3 = totprice3.getText().toString()
							.replaceAll("[$,]", "");

					if (totprice1.getVisibility() == View.GONE)
						tmp1 = "0";
					else
						tmp1 = totprice1.getText().toString()
								.replaceAll("[$,]", "");

					if (totprice2.getVisibility() == View.GONE)
						tmp2 = "0";
					else
						tmp2 = totprice2.getText().toString()
								.replaceAll("[$,]", "");

					if (totprice4.getVisibility() == View.GONE)
						tmp4 = "0";
					else
						tmp4 = totprice4.getText().toString()
								.replaceAll("[$,]", "");

					tik_grandtot = Float.parseFloat(tmp1.trim())
							+ Float.parseFloat(tmp2.trim())
							+ Float.parseFloat(tmp3.trim())
							+ Float.parseFloat(tmp4.trim());
					tik_TOTAL.setText(currencyFormatter.format(Double.parseDouble(tik_grandtot + "")));

				}
			});
			builder_count3.create().show();
		}
		else if (v.getId() == R.id.TIKd_count4)
		{
			ArrayAdapter<String> adaptercount4 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, countList);
			AlertDialog.Builder builder_count4 = new AlertDialog.Builder(TicketDetails.this);
			builder_count4.setTitle("No. of Persons");

			builder_count4.setAdapter(adaptercount4, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{

					count4_txt.setText(countList[item]);

					// Same steps for the fourth person type. The grand total again sums all four
					// rows, with hidden rows counted as 0.
					Float total4 = Float.parseFloat(price4.getText()
							.toString().replaceAll("[$,]", ""))
							* Integer.parseInt(countList[item]);

					totprice4.setText(currencyFormatter.format(Double.parseDouble(total4 + "")));

					tmp4 = totprice4.getText().toString()
							.replaceAll("[$,]", "");

					if (totprice1.getVisibility() == View.GONE)
						tmp1 = "0";
					else
						tmp1 = totprice1.getText().toString()
								.replaceAll("[$,]", "");

					if (totprice2.getVisibility() == View.GONE)
						tmp2 = "0";
					else
						tmp2 = totprice2.getText().toString()
								.replaceAll("[$,]", "");

					if (totprice3.getVisibility() == View.GONE)
						tmp3 = "0";
					else
						tmp3 = totprice3.getText().toString()
								.replaceAll("[$,]", "");

					tik_grandtot = Float.parseFloat(tmp1.trim())
							+ Float.parseFloat(tmp2) + Float.parseFloat(tmp3.trim())
							+ Float.parseFloat(tmp4.trim());
					tik_TOTAL.setText(currencyFormatter.format(Double.parseDouble(tik_grandtot + "")));

				}
			});
			builder_count4.create().show();
		}
		else if (v.getId() == R.id.cal_month_linear)
		{
			ArrayAdapter<String> adaptercount4 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, cal_month_list);
			AlertDialog.Builder builder_count4 = new AlertDialog.Builder(TicketDetails.this);
			builder_count4.setTitle("Select Month");

			builder_count4.setAdapter(adaptercount4, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{

					// Choosing a month resets the day to 01 and builds MM/01/yyyy from position +
					// 1, padded to two digits: position 2 becomes "03". The calendar is then
					// requested with condition "1", which leads to populateDropdown("1").
					cal_tv_month.setText(cal_month_list.get(item));

					String mt;
					String dt;
					String yr = cal_tv_year.getText().toString();
					mt = item + 1 + "";
					if (mt.length() == 1)
					{
						mt = "0" + mt;
					}
					dt = "01";
					cal_tv_day.setText("01");
					selecteddate = mt + "/" + dt + "/" + yr;
					calendarRqstr(selecteddate);
					error_header = "";
					new DownloadFileCalendar().execute(url_calendar, "1");

				}

			});

			builder_count4.create().show();

		}
		else if (v.getId() == R.id.cal_date_linear)
		{
			ArrayAdapter<String> adaptercount4 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, cal_day_list);
			AlertDialog.Builder builder_count4 = new AlertDialog.Builder(TicketDetails.this);
			builder_count4.setTitle("Select Date");

			builder_count4.setAdapter(adaptercount4, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{
					// The month number is recovered from the month label's position in
					// cal_month_list, and day and month are padded to two digits. The seat request
					// posts the details template with selecteddate as both dates under condition
					// "10", which leads to displayTicketONLYseat.
					cal_tv_day.setText(cal_day_list.get(item));
					String dt;
					String mt;
					String yr;
					dt = cal_tv_day.getText().toString();
					mt = cal_tv_month.getText().toString();
					yr = cal_tv_year.getText().toString();
					mt = (cal_month_list.indexOf(cal_tv_month.getText()
							.toString()) + 1)
							+ "";
					if (mt.length() == 1)
					{
						mt = "0" + mt;
					}
					if (dt.length() == 1)
					{
						dt = "0" + dt;
					}

					selecteddate = mt + "/" + dt + "/" + yr;
					RequestString = String.format(xmll_tikONLY, selecteddate,
							selecteddate, tik_id, tik_code, tik_type, deviceId,
							ip);

					error_header = "";

					new DownloadFileCalendar().execute(url, "10");

				}

			});
			builder_count4.create().show();

		}
		else if (v.getId() == R.id.cal_year_linear)
		{
			ArrayAdapter<String> adaptercount4 = new ArrayAdapter<String>(TicketDetails.this,
					android.R.layout.select_dialog_item, cal_year_list);
			AlertDialog.Builder builder_count4 = new AlertDialog.Builder(TicketDetails.this);
			builder_count4.setTitle("Select year");

			builder_count4.setAdapter(adaptercount4, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int item)
				{

					// Choosing a year resets day and month to January 1 of that year. The calendar
					// is requested with condition "2", which leads to populateDropdown("2").
					cal_tv_year.setText(cal_year_list.get(item));
					String mt;
					String dt;
					String yr;
					mt = "01";
					yr = cal_tv_year.getText().toString();
					dt = "01";
					cal_tv_day.setText("01");
					cal_tv_month.setText(cal_month_list.get(0));
					selecteddate = mt + "/" + dt + "/" + yr;
					calendarRqstr(selecteddate);
					error_header = "";
					new DownloadFileCalendar().execute(url_calendar, "2");

				}

			});
			builder_count4.create().show();
		}

	}

	/**
	 * Fills the calendar template into RequestStr in order: date, ticket ID, code, type, device
	 * ID, IP. The date is empty on the first call from onCreate and MM/01/yyyy after a month or
	 * year choice.
	 */
	public void calendarRqstr(String date)
	{

		try
		{

			InputStream is = getAssets().open(
					"requester/ticket_calendar_rqst.xml");

			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is), 8192);
			StringBuilder sb = new StringBuilder();

			String line;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}

			is.close();
			String xmll = sb.toString();
			RequestStr = String.format(xmll, date, tik_id, tik_code, tik_type,
					deviceId, ip);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Shows the price rows of a non-Inventory ticket for the date at dateindex. Labels come from
	 * slot 0 of the label arrays and prices from the matching rate map. Any exception is only
	 * printed, so the rows may stay as they were.
	 */
	public void displayDatePrices()
	{
		try
		{
			String fordate;

			sel_date = formater.parse(datelist[dateindex]);
			int p = 0;

			TICKET.setVisibility(View.VISIBLE);
			tik_head.setVisibility(View.VISIBLE);
			tik_name.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
			fordate = date.getText().toString();
			tik_head.setText("Ticket for " + fordate);
			tik_name.setText(TIK_name.trim());
			tik_TOTAL.setText("$ 00.00");
			scroll.post(new Runnable()
			{
				public void run()
				{
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

			mapINDEX = new int[1];

			// Scans every rate and keeps the position of the last one whose Date equals the chosen
			// date. If none matches, mapINDEX[0] stays 0 and the first rate's prices are shown.
			for (HashMap<String, String> map : list)
			{
				temp_date = formater.parse(map.get("Date"));
				if (temp_date.equals(sel_date))
				{
					mapINDEX[0] = list.indexOf(map);
					p++;
				}
			}
			HashMap<String, String> map = list.get(mapINDEX[0]);
			// An empty label hides the whole row (label, count, unit price, total). A shown row
			// starts at count 0 and total "$ 00.00", so the grand total math reads a zero for it.
			if (AdultText[0].equals(""))
			{
				p1.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				totprice1.setVisibility(View.GONE);
			}
			else
			{
				p1.setVisibility(View.VISIBLE);
				count1.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				totprice1.setVisibility(View.VISIBLE);

				p1.setText(AdultText[0]);
				totprice1.setText("$ 00.00");
				count1_txt.setText("0");

				price1.setText(currencyFormatter.format(Double.parseDouble(map.get("AdultPrice"))));

			}
			if (ChildText[0].equals(""))
			{

				p2.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				totprice2.setVisibility(View.GONE);
			}
			else
			{

				p2.setVisibility(View.VISIBLE);
				count2.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				totprice2.setVisibility(View.VISIBLE);
				p2.setText(ChildText[0]);
				totprice2.setText("$ 00.00");
				count2_txt.setText("0");

				price2.setText(currencyFormatter.format(Double.parseDouble((map.get("ChildPrice")))));
			}
			if (SeniorText[0].equals(""))
			{
				p3.setVisibility(View.GONE);
				count3.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				totprice3.setVisibility(View.GONE);
			}
			else
			{
				p3.setVisibility(View.VISIBLE);
				count3.setVisibility(View.VISIBLE);
				price3.setVisibility(View.VISIBLE);
				totprice3.setVisibility(View.VISIBLE);
				p3.setText(SeniorText[0]);
				totprice3.setText("$ 00.00");
				count3_txt.setText("0");

				price3.setText(currencyFormatter.format(Double.parseDouble((map.get("SeniorPrice")))));
			}
			if (GroupText[0].equals(""))
			{
				p4.setVisibility(View.GONE);
				count4.setVisibility(View.GONE);
				price4.setVisibility(View.GONE);
				totprice4.setVisibility(View.GONE);
			}
			else
			{
				p4.setVisibility(View.VISIBLE);
				count4.setVisibility(View.VISIBLE);
				price4.setVisibility(View.VISIBLE);
				totprice4.setVisibility(View.VISIBLE);
				p4.setText(GroupText[0]);
				totprice4.setText("$ 00.00");
				count4_txt.setText("0");

				price4.setText(currencyFormatter.format(Double.parseDouble((map.get("GroupPrice")))));
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * For Inventory tickets, hides the ticket rows and lists the seats that have a rate on the
	 * date at dateindex. Every row is hidden first, so a seat must be chosen again before prices
	 * reappear. An empty catch swallows any failure without a message.
	 */
	public void listDateSeats()
	{
		try
		{
			TICKET.setVisibility(View.GONE);
			tik_head.setVisibility(View.GONE);
			tik_name.setVisibility(View.GONE);
			p1.setVisibility(View.GONE);
			p2.setVisibility(View.GONE);
			p3.setVisibility(View.GONE);
			p4.setVisibility(View.GONE);
			count1.setVisibility(View.GONE);
			count2.setVisibility(View.GONE);
			count3.setVisibility(View.GONE);
			count4.setVisibility(View.GONE);
			price1.setVisibility(View.GONE);
			price2.setVisibility(View.GONE);
			price3.setVisibility(View.GONE);
			price4.setVisibility(View.GONE);
			totprice1.setVisibility(View.GONE);
			totprice2.setVisibility(View.GONE);
			totprice3.setVisibility(View.GONE);
			totprice4.setVisibility(View.GONE);
			seat_lin.setVisibility(View.GONE);
			add.setVisibility(View.GONE);
			seatText.setVisibility(View.GONE);

			sel_date = formater.parse(datelist[dateindex]);
			int p = 0;
			seatList.clear();

			// One slot per Seat, so the code relies on each seat having at most one rate per date.
			// Slot k receives the list position of the rate behind seatList entry k.
			mapINDEX = new int[Name.length];

			Calendar curntcal = Calendar.getInstance();
			curntcal.set(Calendar.HOUR_OF_DAY, 0);
			curntcal.set(Calendar.MINUTE, 0);
			curntcal.set(Calendar.SECOND, 0);
			curntcal.set(Calendar.MILLISECOND, 0);

			Calendar sel_datecal = Calendar.getInstance();
			sel_datecal.setTime(sel_date);
			sel_datecal.set(Calendar.HOUR_OF_DAY, 0);
			sel_datecal.set(Calendar.MINUTE, 0);
			sel_datecal.set(Calendar.SECOND, 0);
			sel_datecal.set(Calendar.MILLISECOND, 0);

			for (HashMap<String, String> map : list)
			{
				temp_date = formater.parse(map.get("Date"));
				if (temp_date.equals(sel_date))
				{

					// The rate's "index" names its Seat, so the seat's Name becomes the picker
					// label. With two matching rates from seats 1 and 0, seatList is [Name[1],
					// Name[0]].
					int temp_index = Integer.parseInt(map.get("index"));

					seatList.add(Name[temp_index]);

					mapINDEX[p] = list.indexOf(map);

					p++;

				}
			}
			// When no seat has a rate on that date, the picker stays hidden and a message says the
			// ticket isn't available.
			if (seatList.size() > 0)
			{
				seat_lin.setVisibility(View.VISIBLE);
				seatText.setVisibility(View.VISIBLE);
				seatText.setText("Choose Time/Seat :");
				seat.setText("Choose..");
			}
			else
			{
				seatText.setVisibility(View.VISIBLE);
				seatText.setText("Ticket is not available for the selected date.");
			}
			scroll.post(new Runnable()
			{
				public void run()
				{
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

		}
		catch (Exception e1)
		{

		}

	}

	/**
	 * Shows the price rows for seat picker position indx in regular mode. mapINDEX turns the
	 * position into the rate map, and the rate's "index" selects the Seat labels. The seat index
	 * is stored in arrayPos for the add-to-cart request.
	 */
	public void displaySeatPrices(int indx)
	{
		try
		{
			HashMap<String, String> map = list.get(mapINDEX[indx]);
			String fordate;
			arrayPos = Integer.parseInt(map.get("index"));

			TICKET.setVisibility(View.VISIBLE);
			tik_head.setVisibility(View.VISIBLE);
			tik_name.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
			scroll.post(new Runnable()
			{
				public void run()
				{
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

			fordate = date.getText().toString();
			tik_head.setText("Ticket for " + fordate);
			tik_name.setText(seatList.get(indx).trim());
			// Rows follow the chosen seat's own labels, so two seats on the same date can show
			// different person types.
			if (AdultText[arrayPos].equals(""))
			{
				p1.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				totprice1.setVisibility(View.GONE);
			}
			else
			{
				p1.setVisibility(View.VISIBLE);
				count1.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				totprice1.setVisibility(View.VISIBLE);
				p1.setText(AdultText[arrayPos]);
				totprice1.setText("$ 00.00");
				count1_txt.setText("0");
				price1.setText(currencyFormatter.format(Double.parseDouble((map.get("AdultPrice")))));
			}
			if (ChildText[arrayPos].equals(""))
			{
				p2.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				totprice2.setVisibility(View.GONE);
			}
			else
			{
				p2.setVisibility(View.VISIBLE);
				count2.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				totprice2.setVisibility(View.VISIBLE);
				p2.setText(ChildText[arrayPos]);
				totprice2.setText("$ 00.00");
				count2_txt.setText("0");
				price2.setText(currencyFormatter.format(Double.parseDouble((map.get("ChildPrice")))));
			}
			if (SeniorText[arrayPos].equals(""))
			{
				p3.setVisibility(View.GONE);
				count3.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				totprice3.setVisibility(View.GONE);
			}
			else
			{
				p3.setVisibility(View.VISIBLE);
				count3.setVisibility(View.VISIBLE);
				price3.setVisibility(View.VISIBLE);
				totprice3.setVisibility(View.VISIBLE);
				p3.setText(SeniorText[arrayPos]);
				totprice3.setText("$ 00.00");
				count3_txt.setText("0");
				price3.setText(currencyFormatter.format(Double.parseDouble((map.get("SeniorPrice")))));
			}
			if (GroupText[arrayPos].equals(""))
			{
				p4.setVisibility(View.GONE);
				count4.setVisibility(View.GONE);
				price4.setVisibility(View.GONE);
				totprice4.setVisibility(View.GONE);
			}
			else
			{
				p4.setVisibility(View.VISIBLE);
				count4.setVisibility(View.VISIBLE);
				price4.setVisibility(View.VISIBLE);
				totprice4.setVisibility(View.VISIBLE);
				p4.setText(GroupText[arrayPos]);
				totprice4.setText("$ 00.00");
				count4_txt.setText("0");
				price4.setText(currencyFormatter.format(Double.parseDouble((map.get("GroupPrice")))));
			}

			tik_TOTAL.setText("$ 00.00");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Handles the add-to-cart response buffered in inStream2. An Error element is shown in a
	 * dialog using local header and message variables, so the static error fields are left as they
	 * were. A ShoppingCart element opens the cart and finishes this screen with RESULT_OK. Any
	 * parse failure shows a retry toast.
	 */
	public void ParseErrorOrShop()
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream2);
			doc.getDocumentElement().normalize();

			NodeList ErnodeList = doc.getElementsByTagName("Error");

			if (ErnodeList.getLength() > 0)
			{
				Element fstElmnt = (Element) ErnodeList.item(0);
				String error_header = fstElmnt.getAttribute("Header");

				String error_code_search = fstElmnt.getChildNodes()
						.item(0).getNodeValue();

				final AlertDialog errorCode = new AlertDialog.Builder(TicketDetails.this)
						.create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				errorCode.setButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						errorCode.cancel();

					}
				});
				errorCode.show();

			}
			else
			{

				NodeList shoppingList = doc.getElementsByTagName("ShoppingCart");
				if (shoppingList.getLength() > 0)
				{
					// The cart is started before finish, with request code ticketsFINISH, while
					// this screen's result is set to RESULT_OK.
					startActivityForResult(intoCart, ticketsFINISH);
					Intent returnIntent = new Intent();
					setResult(RESULT_OK, returnIntent);
					finish();
				}

			}
			inStream2.close();

		}
		catch (Exception e)
		{
			Toast.makeText(TicketDetails.this, "Sorry! Try again.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the clear-cart response. When the expected root element is present, the buffered
	 * stream is closed, home is opened and this screen finishes; otherwise nothing visible
	 * happens.
	 */
	public void newserchFunction()
	{
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(inStream1);
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("MeridianML");

			if (nodeList.getLength() > 0)
			{
				inStream1.close();
				startActivity(i);
				finish();

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs after the first ticket-only calendar reply (condition "0"). It shows the ticket details
	 * and fills the year picker. It then posts the seat request for cal_date under condition "10".
	 * When cal_day_list is empty, it shows a message and hides the calendar pickers instead.
	 */
	public void display_ticketONLY()
	{

		allLayout.setVisibility(View.VISIBLE);

		name.setText(TIK_name.trim());
		showdate.setText(TIK_ShowDates.trim());
		note_det.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (des.getVisibility() == View.VISIBLE)
				{
					des.setVisibility(View.GONE);
					note_det.setText("Show Details>>");
				}
				else
				{
					des.setVisibility(View.VISIBLE);
					des.setText(Html.fromHtml(TIK_Description.trim()));
					note_det.setText("Hide Details<<");
				}

			}
		});

		imageloader.DisplayImage(TIK_src, tik_img);
		if (cal_day_list.size() == 0)
		{
			text5_date.setText("Sorry no Ticket Available");
			text5_date.setTypeface(null, Typeface.BOLD);
			text5_date.setTextColor(Color.RED);
			tik_calendar.setVisibility(View.INVISIBLE);
		}
		else
		{

			try
			{
				Calendar now = Calendar.getInstance();

				SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy");
				Date date;

				date = formater.parse(cal_date);
				now.setTime(date);

				// Three years starting at cal_date's year, for example Y, Y+1 and Y+2. The month
				// label is read after adding two years, which leaves the month of cal_date
				// unchanged.
				cal_year_list.add(now.get(Calendar.YEAR) + "");
				now.add(Calendar.YEAR, 1);
				cal_year_list.add(now.get(Calendar.YEAR) + "");
				now.add(Calendar.YEAR, 1);
				cal_year_list.add(now.get(Calendar.YEAR) + "");

				cal_tv_day.setText(cal_day_list.get(0));
				cal_tv_year.setText(cal_year_list.get(0));
				cal_tv_month.setText(cal_month_list.get(now.get(Calendar.MONTH)));

				selecteddate = cal_date;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// The details template is filled with selecteddate as both arrival and departure, so
			// the seat reply covers a single day.
			RequestString = String.format(xmll_tikONLY, selecteddate,
					selecteddate, tik_id, tik_code, tik_type, deviceId, ip);
			error_header = "";
			error_code_search = "";
			new DownloadFileCalendar().execute(url, "10");
		}
	}

	/**
	 * Handles a calendar reply after a month ("1") or year ("2") choice. If days came back, it
	 * shows the first one and takes cal_date as the selected date. It resets the seat prompt and
	 * requests seats with condition "10". Otherwise it clears the day and hides the seat picker
	 * and ticket rows behind a red "no ticket" message.
	 */
	public void populateDropdown(String from)
	{

		try
		{
			if (from.equals("1"))
			{
				if (cal_day_list.size() > 0)
				{
					cal_tv_day.setText(cal_day_list.get(0));
					selecteddate = cal_date;
					if (seatText.getVisibility() == View.VISIBLE)
					{
						seatText.setTextColor(Color.BLACK);
						seatText.setTypeface(null, Typeface.NORMAL);
						seatText.setText("Choose Time/Seat :");
						seatText.setVisibility(View.GONE);
					}
					RequestString = String.format(xmll_tikONLY, selecteddate,
							selecteddate, tik_id, tik_code, tik_type,
							deviceId, ip);

					
					error_header = "";

					new DownloadFileCalendar().execute(url, "10");

				}
				else
				{
					cal_tv_day.setText("");
					if (seat_lin.getVisibility() == View.VISIBLE)
					{
						seat_lin.setVisibility(View.GONE);
					}
					if (seatText.getVisibility() == View.VISIBLE)
					{
						seatText.setTextColor(Color.RED);
						seatText.setTypeface(null, Typeface.BOLD);
						seatText.setText("Sorry no Ticket Available");
					}
					else
					{
						seatText.setTextColor(Color.RED);
						seatText.setTypeface(null, Typeface.BOLD);
						seatText.setVisibility(View.VISIBLE);
						seatText.setText("Sorry no Ticket Available");
					}
					if (TICKET.getVisibility() == View.VISIBLE)
					{
						TICKET.setVisibility(View.GONE);
					}
					if (add.getVisibility() == View.VISIBLE)
					{
						add.setVisibility(View.GONE);
					}

				}
			}
			else if (from.equals("2"))
			{
				if (cal_day_list.size() > 0)
				{
					cal_tv_day.setText(cal_day_list.get(0));
					// Only the year path resets the month label, to January, matching the "01"
					// month that onClick put into the calendar request.
					cal_tv_month.setText(cal_month_list.get(0));
					selecteddate = cal_date;
					if (seatText.getVisibility() == View.VISIBLE)
					{
						seatText.setTextColor(Color.BLACK);
						seatText.setTypeface(null, Typeface.NORMAL);
						seatText.setText("Choose Time/Seat :");
						seatText.setVisibility(View.GONE);
					}
					RequestString = String.format(xmll_tikONLY, selecteddate,
							selecteddate, tik_id, tik_code, tik_type,
							deviceId, ip);

					
					error_header = "";

					new DownloadFileCalendar().execute(url, "10");

				}
				else
				{
					cal_tv_day.setText("");
					if (seat_lin.getVisibility() == View.VISIBLE)
					{
						seat_lin.setVisibility(View.GONE);
					}
					if (seatText.getVisibility() == View.VISIBLE)
					{
						seatText.setTextColor(Color.RED);
						seatText.setTypeface(null, Typeface.BOLD);
						seatText.setText("Sorry no Ticket Available");
					}
					else
					{
						seatText.setTextColor(Color.RED);
						seatText.setTypeface(null, Typeface.BOLD);
						seatText.setVisibility(View.VISIBLE);
						seatText.setText("Sorry no Ticket Available");
					}
					if (TICKET.getVisibility() == View.VISIBLE)
					{
						TICKET.setVisibility(View.GONE);
					}
					if (add.getVisibility() == View.VISIBLE)
					{
						add.setVisibility(View.GONE);
					}

				}

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Runs after a seat reply (condition "10"). "Attraction" tickets go straight to one set of
	 * price rows. Other types list their seats for the user to pick from. The Attraction path
	 * parses selecteddate only to check it, and shows the date built from the three calendar
	 * labels.
	 */
	public void displayTicketONLYseat()
	{
		if (TIK_type.equals("Attraction"))
		{
			try
			{

				String fordate;
				sel_date = formater.parse(selecteddate);

				TICKET.setVisibility(View.VISIBLE);

				tik_head.setVisibility(View.VISIBLE);
				tik_name.setVisibility(View.VISIBLE);
				add.setVisibility(View.VISIBLE);

				fordate = cal_tv_month.getText().toString() + " "
						+ cal_tv_day.getText().toString() + ", "
						+ cal_tv_year.getText().toString();
				tik_head.setText("Ticket for " + fordate);
				tik_name.setText(TIK_name.trim());
				tik_TOTAL.setText("$ 00.00");
				scroll.post(new Runnable()
				{
					public void run()
					{
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

				// Attraction tickets use position 0 only: prices from seatTIK_ONLYlist and
				// person-type labels from list.
				HashMap<String, String> map = seatTIK_ONLYlist.get(0);

				HashMap<String, String> map_text = list.get(0);
				// An empty label hides the row. A shown row starts at count 0 and total "$ 00.00",
				// with its unit price formatted from the price map.
				if (map_text.get("AdultText").equals("")
						|| !map_text.containsKey("AdultText"))
				{
					p1.setVisibility(View.GONE);
					count1.setVisibility(View.GONE);
					price1.setVisibility(View.GONE);
					totprice1.setVisibility(View.GONE);
				}
				else
				{
					p1.setVisibility(View.VISIBLE);
					count1.setVisibility(View.VISIBLE);
					price1.setVisibility(View.VISIBLE);
					totprice1.setVisibility(View.VISIBLE);

					p1.setText(map_text.get("AdultText"));
					totprice1.setText("$ 00.00");
					count1_txt.setText("0");
					price1.setText(currencyFormatter.format(Double.parseDouble((map.get("AdultPrice")))));
				}
				if (map_text.get("ChildText").equals("")
						|| !map_text.containsKey("ChildText"))
				{

					p2.setVisibility(View.GONE);
					count2.setVisibility(View.GONE);
					price2.setVisibility(View.GONE);
					totprice2.setVisibility(View.GONE);
				}
				else
				{

					p2.setVisibility(View.VISIBLE);
					count2.setVisibility(View.VISIBLE);
					price2.setVisibility(View.VISIBLE);
					totprice2.setVisibility(View.VISIBLE);
					p2.setText(map_text.get("ChildText"));
					totprice2.setText("$ 00.00");
					count2_txt.setText("0");
					price2.setText(currencyFormatter.format(Double.parseDouble((map.get("ChildPrice")))));
				}
				if (map_text.get("SeniorText").equals("")
						|| !map_text.containsKey("SeniorText"))
				{
					p3.setVisibility(View.GONE);
					count3.setVisibility(View.GONE);
					price3.setVisibility(View.GONE);
					totprice3.setVisibility(View.GONE);
				}
				else
				{
					p3.setVisibility(View.VISIBLE);
					count3.setVisibility(View.VISIBLE);
					price3.setVisibility(View.VISIBLE);
					totprice3.setVisibility(View.VISIBLE);
					p3.setText(map_text.get("SeniorText"));
					totprice3.setText("$ 00.00");
					count3_txt.setText("0");
					price3.setText(currencyFormatter.format(Double.parseDouble((map.get("SeniorPrice")))));
				}
				if (map_text.get("GroupText").equals("")
						|| !map_text.containsKey("GroupText"))
				{
					p4.setVisibility(View.GONE);
					count4.setVisibility(View.GONE);
					price4.setVisibility(View.GONE);
					totprice4.setVisibility(View.GONE);
				}
				else
				{
					p4.setVisibility(View.VISIBLE);
					count4.setVisibility(View.VISIBLE);
					price4.setVisibility(View.VISIBLE);
					totprice4.setVisibility(View.VISIBLE);
					p4.setText(map_text.get("GroupText"));
					totprice4.setText("$ 00.00");
					count4_txt.setText("0");
					price4.setText(currencyFormatter.format(Double.parseDouble((map.get("GroupPrice")))));
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Non-Attraction tickets hide every row. They then build the seat picker from each
			// list map's "Name", in list order, so picker positions match list and
			// seatTIK_ONLYlist.
			seatList.clear();
			try
			{
				TICKET.setVisibility(View.GONE);
				tik_head.setVisibility(View.GONE);
				tik_name.setVisibility(View.GONE);
				p1.setVisibility(View.GONE);
				p2.setVisibility(View.GONE);
				p3.setVisibility(View.GONE);
				p4.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
				count3.setVisibility(View.GONE);
				count4.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				price4.setVisibility(View.GONE);
				totprice1.setVisibility(View.GONE);
				totprice2.setVisibility(View.GONE);
				totprice3.setVisibility(View.GONE);
				totprice4.setVisibility(View.GONE);
				seat_lin.setVisibility(View.GONE);
				add.setVisibility(View.GONE);
				seatText.setVisibility(View.GONE);
				for (HashMap<String, String> map : list)
				{
					seatList.add(map.get("Name"));
				}

				// No names means nothing can be booked for that day, so a bold red "SOLD OUT."
				// replaces the picker.
				if (seatList.size() > 0)
				{
					seat_lin.setVisibility(View.VISIBLE);
					seatText.setVisibility(View.VISIBLE);
					seatText.setTypeface(null, Typeface.NORMAL);
					seatText.setTextColor(Color.BLACK);
					seatText.setText("Choose Time/Seat :");
					seat.setText("Choose..");
				}
				else
				{
					seatText.setVisibility(View.VISIBLE);
					seatText.setText("SOLD OUT.");
					seatText.setTypeface(null, Typeface.BOLD);
					seatText.setTextColor(Color.RED);
				}
				scroll.post(new Runnable()
				{
					public void run()
					{
						scroll.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});

			}
			catch (Exception e1)
			{

			}
		}
	}

	/**
	 * Shows the price rows for seat indx in ticket-only mode. Position indx is read from
	 * seatTIK_ONLYlist for prices, from list for labels and seat code, and from seatList for the
	 * name. The seat's Code is stored in selecteSEATcode for the add-to-cart request.
	 */
	public void TikONLYseatInventory(int indx)
	{
		try
		{
			HashMap<String, String> map = seatTIK_ONLYlist.get(indx);

			HashMap<String, String> map_text = list.get(indx);
			selecteSEATcode = map_text.get("Code");

			TICKET.setVisibility(View.VISIBLE);
			tik_head.setVisibility(View.VISIBLE);
			tik_name.setVisibility(View.VISIBLE);
			add.setVisibility(View.VISIBLE);
			scroll.post(new Runnable()
			{
				public void run()
				{
					scroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});

			String fordate = cal_tv_month.getText().toString() + " "
					+ cal_tv_day.getText().toString() + ", "
					+ cal_tv_year.getText().toString();
			tik_head.setText("Ticket for " + fordate);
			tik_name.setText(seatList.get(indx).trim());

			if (map_text.get("AdultText").equals("")
					|| !map_text.containsKey("AdultText"))
			{
				p1.setVisibility(View.GONE);
				count1.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				totprice1.setVisibility(View.GONE);
			}
			else
			{
				p1.setVisibility(View.VISIBLE);
				count1.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				totprice1.setVisibility(View.VISIBLE);

				p1.setText(map_text.get("AdultText"));
				totprice1.setText("$ 00.00");
				count1_txt.setText("0");
				price1.setText(currencyFormatter.format(Double.parseDouble((map.get("AdultPrice")))));
			}
			if (map_text.get("ChildText").equals("")
					|| !map_text.containsKey("ChildText"))
			{
				p2.setVisibility(View.GONE);
				count2.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				totprice2.setVisibility(View.GONE);
			}
			else
			{
				p2.setVisibility(View.VISIBLE);
				count2.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				totprice2.setVisibility(View.VISIBLE);
				p2.setText(map_text.get("ChildText"));
				totprice2.setText("$ 00.00");
				count2_txt.setText("0");
				price2.setText(currencyFormatter.format(Double.parseDouble((map.get("ChildPrice")))));
			}
			if (map_text.get("SeniorText").equals("")
					|| !map_text.containsKey("SeniorText"))
			{
				p3.setVisibility(View.GONE);
				count3.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				totprice3.setVisibility(View.GONE);
			}
			else
			{
				p3.setVisibility(View.VISIBLE);
				count3.setVisibility(View.VISIBLE);
				price3.setVisibility(View.VISIBLE);
				totprice3.setVisibility(View.VISIBLE);
				p3.setText(map_text.get("SeniorText"));
				totprice3.setText("$ 00.00");
				count3_txt.setText("0");
				price3.setText(currencyFormatter.format(Double.parseDouble((map.get("SeniorPrice")))));
			}
			if (map_text.get("GroupText").equals("")
					|| !map_text.containsKey("GroupText"))
			{
				p4.setVisibility(View.GONE);
				count4.setVisibility(View.GONE);
				price4.setVisibility(View.GONE);
				totprice4.setVisibility(View.GONE);
			}
			else
			{
				p4.setVisibility(View.VISIBLE);
				count4.setVisibility(View.VISIBLE);
				price4.setVisibility(View.VISIBLE);
				totprice4.setVisibility(View.VISIBLE);
				p4.setText(map_text.get("GroupText"));
				totprice4.setText("$ 00.00");
				count4_txt.setText("0");
				price4.setText(currencyFormatter.format(Double.parseDouble((map.get("GroupPrice")))));
			}

			tik_TOTAL.setText("$ 00.00");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posts the clear-cart body RequestString1 for New Search. Any exception sets code 1 and shows
	 * a toast; otherwise newserchFunction parses the reply on the UI thread.
	 */
	class DownloadFileNewSearch extends AsyncTask<String, String, String>
	{

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// The code is reset before the dialog shows, since the field is shared with every
			// other task of this activity.
			EXCEPTION_Handled = 0;
			pDialog1.show();

		}

		@Override
		protected String doInBackground(String... f_url)
		{
			try
			{

				HttpPost httpPost = new HttpPost(f_url[0]);
				// The body is sent as UTF-8 with a text/xml content type, as every request in this
				// activity is.
				StringEntity entity = new StringEntity(RequestString1, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();

				HttpResponse httpresponse = client.execute(httpPost);

				// BufferedHttpEntity reads the whole body into memory, so the stream can still be
				// read later in onPostExecute after the request has ended.
				inStream1 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();

			}
			catch (Exception e)
			{
				EXCEPTION_Handled = 1;
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress)
		{

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url)
		{
			pDialog1.cancel();
			if (EXCEPTION_Handled == 1)
			{
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(TicketDetails.this,
								"Sorry! Try again.", Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);

			}
			else
				newserchFunction();

		}

	}

	/**
	 * Downloads and parses the regular-mode ticket details. The progress dialog's dismiss listener
	 * doubles as the user's way out while loading.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> implements
			DialogInterface.OnDismissListener
	{
		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			error_code_search = "";
			EXCEPTION_Handled = 0;
			// The listener is set before show so cancelling with Back finishes the screen.
			// BackPressed goes back to 0 here and is set to 1 only after a successful display.
			pDialog.setOnDismissListener(this);
			pDialog.show();
			BackPressed = 0;

		}

		@Override
		protected String doInBackground(String... f_url)
		{
			try
			{
				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();

			}
			catch (ConnectTimeoutException e)
			{
				// A connect timeout gets code 1, which leads to the "Network issue" toast; any
				// other failure gets code 2.
				Log.e("Error1: ", e.getMessage());
				e.printStackTrace();
				EXCEPTION_Handled = 1;
			}
			catch (Exception e)
			{
				Log.e("Error2: ", e.getMessage());
				e.printStackTrace();
				EXCEPTION_Handled = 2;
			}

			// parsing() runs even after a failed request. It reads inStream, which then has no
			// response, and keeps the failure code already set.
			parsing();
			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress)
		{

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url)
		{

			// Codes 1 and 2 set RESULT_OK with "details" = "0", cancel the dialog, toast and
			// finish. Only the toast text differs.
			if (EXCEPTION_Handled == 1)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "0");
				setResult(RESULT_OK, returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(TicketDetails.this,
								"Sorry! Network issue.Try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			}
			else if (EXCEPTION_Handled == 2)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "0");
				setResult(RESULT_OK, returnIntent);
				pDialog.cancel();
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(TicketDetails.this, "Sorry! Try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);
				finish();
			}
			else if (error_code_search.equals(""))
			{

				// BackPressed is set to 1 before the dialog is cancelled, so onDismiss does not
				// finish the screen that was just filled.
				displaydata();
				BackPressed = 1;
				pDialog.cancel();
			}
			else
			{
				// A server Error is shown with its header as the dialog title. Pressing OK sets
				// the "details" = "0" result and finishes.
				final AlertDialog errorCode = new AlertDialog.Builder(TicketDetails.this)
						.create();
				errorCode.setTitle(error_header);
				errorCode.setMessage(error_code_search);
				errorCode.setButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						errorCode.cancel();
						Intent returnIntent = new Intent();
						returnIntent.putExtra("details", "0");
						setResult(RESULT_OK, returnIntent);

						finish();

					}
				});
				errorCode.show();
			}

		}

		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// Finishes with "details" = "0" if the dialog goes away before details were shown,
			// such as when the user presses Back during loading.
			if (BackPressed != 1)
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("details", "0");
				setResult(RESULT_OK, returnIntent);
				finish();
			}

			cancel(true);

		}

	}

	/**
	 * Posts the add-to-cart body in RequestString to the add-cart service. A failed request shows
	 * a toast; a completed one is handed to ParseErrorOrShop.
	 */
	class DownloadCheckShopingCart extends AsyncTask<String, String, String> implements
			DialogInterface.OnDismissListener
	{

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Backing out of the dialog cancels the task, so onPostExecute does not run. The
			// cancel in onPostExecute also fires this listener, after the task has already
			// completed.
			pDialog2.setOnDismissListener(this);
			pDialog2.show();
			EXCEPTION_Handled = 0;

		}

		@Override
		protected String doInBackground(String... f_url)
		{
			try
			{

				HttpPost httpPost = new HttpPost(f_url[0]);
				StringEntity entity = new StringEntity(RequestString, "UTF-8");
				httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
				httpPost.setEntity(entity);
				HttpClient client = new DefaultHttpClient();
				HttpResponse httpresponse = client.execute(httpPost);
				inStream2 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();

			}
			catch (Exception e)
			{
				Log.e("Error: ", e.getMessage());
				e.printStackTrace();
				EXCEPTION_Handled = 1;
			}

			return null;

		}

		@Override
		protected void onProgressUpdate(String... progress)
		{

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url)
		{
			if (EXCEPTION_Handled == 1)
			{
				pDialog2.cancel();
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						Toast.makeText(TicketDetails.this,
								"sorry! Network issue. try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
				cancel(true);

			}else{
				pDialog2.cancel();
				ParseErrorOrShop();
			}

		}

		@Override
		public void onDismiss(DialogInterface dialog)
		{
			cancel(true);
		}

	}

	/**
	 * Runs the ticket-only requests. The second argument chooses the path. "10" posts
	 * RequestString to the details URL through the seat handler. "0" posts RequestStr through the
	 * details-only handler. Any other value posts RequestStr through the calendar handler.
	 */
	class DownloadFileCalendar extends AsyncTask<String, String, String>
	{
		/**
		 * The condition code from the second execute argument, read again in onPostExecute to pick
		 * the follow-up.
		 */
		String conditn;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			EXCEPTION_Handled = 0;
			pDialog_tik.show();

			// Cleared before each request, because an empty error_code_search afterwards is what
			// tells onPostExecute the reply carried no Error.
			error_header = "";
			error_code_search = "";
		}

		@Override
		protected String doInBackground(String... f_url)
		{

			try
			{
				conditn = f_url[1];
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// Condition "10" is the seat request: its body is the details template filled with
				// selecteddate, and it goes to the details URL.
				if (conditn.equals("10"))
				{
					HttpPost httpPost = new HttpPost(f_url[0]);
					StringEntity entity = new StringEntity(
							RequestString, "UTF-8");
					httpPost.setHeader("Content-Type",
							"text/xml;charset=UTF-8");
					httpPost.setEntity(entity);
					HttpClient client = new DefaultHttpClient();
					HttpResponse httpresponse = client.execute(httpPost);
					inStream_cal2 = new BufferedHttpEntity(httpresponse.getEntity()).getContent();

					XMLHandlerTicktONLYseat XMLHandler = new XMLHandlerTicktONLYseat();
					xr.setContentHandler(XMLHandler);
					xr.parse(new InputSource(inStream_cal2));
				}
				else
				{
					HttpPost httpPost = new HttpPost(f_url[0]);
					StringEntity entity = new StringEntity(RequestStr, "UTF-8");
					httpPost.setHeader("Content-Type",
							"text/xml;charset=UTF-8");
					httpPost.setEntity(entity);
					HttpClient client = new DefaultHttpClient();
					HttpResponse httpresponse = client.execute(httpPost);
					inStream_cal = new BufferedHttpEntity(httpresponse.getEntity()).getContent();

					// Condition "0" is the first call from onCreate; "1" and "2" come from the
					// month and year pickers.
					if (conditn.equals("0"))
					{
						XMLHandlerTicketDetailsONLY XMLHandler = new XMLHandlerTicketDetailsONLY();
						xr.setContentHandler(XMLHandler);
						xr.parse(new InputSource(inStream_cal));
					}
					else
					{
						XMLHandlerCalendar XMLHandler = new XMLHandlerCalendar();
						xr.setContentHandler(XMLHandler);
						xr.parse(new InputSource(inStream_cal));
					}
				}

			}
			catch (ConnectTimeoutException e)
			{
				EXCEPTION_Handled = 1;
				e.printStackTrace();
			}
			catch (Exception e)
			{
				EXCEPTION_Handled = 2;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress)
		{

		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url)
		{
			// A failed first call ("0") ends the screen with "details" = "0". A failed month, year
			// or seat call only shows a toast, so the user can pick again.
			if (EXCEPTION_Handled == 1)
			{
				if (conditn.equals("0"))
				{
					Intent returnIntent = new Intent();
					returnIntent.putExtra("details", "0");
					setResult(RESULT_OK, returnIntent);
					pDialog_tik.cancel();
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							Toast.makeText(TicketDetails.this,
									"Sorry! Network issue.Try again.",
									Toast.LENGTH_SHORT).show();
						}
					});
					cancel(true);

					finish();
				}
				else
				{
					pDialog_tik.cancel();
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							Toast.makeText(TicketDetails.this,
									"Sorry! Network issue.Try again.",
									Toast.LENGTH_SHORT).show();
						}
					});
					cancel(true);
				}

			}
			else if (EXCEPTION_Handled == 2)
			{
				if (conditn.equals("0"))
				{
					Intent returnIntent = new Intent();
					returnIntent.putExtra("details", "0");
					setResult(RESULT_OK, returnIntent);
					pDialog_tik.cancel();
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							Toast.makeText(TicketDetails.this, "Sorry! Try again.",
									Toast.LENGTH_SHORT).show();
						}
					});
					cancel(true);

					finish();
				}
				else
				{
					pDialog_tik.cancel();
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							Toast.makeText(TicketDetails.this, "Sorry! Try again.",
									Toast.LENGTH_SHORT).show();
						}
					});
					cancel(true);
				}

			}
			else
			{
				pDialog_tik.cancel();
				// On success: "0" shows the ticket, "10" shows seats or prices, and "1" or "2"
				// fills the day picker. A reported error shows a dialog whose OK finishes the
				// screen with "details" = "0".
				if (conditn.equals("0"))
				{
					if (error_code_search.equals(""))
					{
						display_ticketONLY();
					}
					else
					{
						final AlertDialog errorCode = new AlertDialog.Builder(TicketDetails.this)
								.create();
						errorCode.setTitle(error_header);
						errorCode.setMessage(error_code_search);
						errorCode.setButton("OK",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface arg0,
											int arg1)
									{
										errorCode.cancel();
										error_header = "";
										error_code_search = "";
										Intent returnIntent = new Intent();
										returnIntent.putExtra("details", "0");
										setResult(RESULT_OK, returnIntent);

										finish();

									}
								});
						errorCode.show();
					}
				}
				else if (conditn.equals("10"))
				{
					if (error_code_search.equals(""))
					{
						displayTicketONLYseat();
					}
					else
					{
						final AlertDialog errorCode = new AlertDialog.Builder(TicketDetails.this)
								.create();
						errorCode.setTitle(error_header);
						errorCode.setMessage(error_code_search);
						errorCode.setButton("OK",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface arg0,
											int arg1)
									{
										errorCode.cancel();
										Intent returnIntent = new Intent();
										returnIntent.putExtra("details", "0");
										setResult(RESULT_OK, returnIntent);

										finish();

									}
								});
						errorCode.show();
					}
				}
				else
				{
					if (error_code_search.equals(""))
					{
						populateDropdown(conditn);
					}
					else
					{
						final AlertDialog errorCode = new AlertDialog.Builder(TicketDetails.this)
								.create();
						errorCode.setTitle(error_header);
						errorCode.setMessage(error_code_search);
						errorCode.setButton("OK",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface arg0,
											int arg1)
									{
										errorCode.cancel();
										Intent returnIntent = new Intent();
										returnIntent.putExtra("details", "0");
										setResult(RESULT_OK, returnIntent);

										finish();

									}
								});
						errorCode.show();
					}
				}

			}

		}

	}

	/**
	 * Sets the "details" = "0" result before the default back behaviour finishes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		Intent returnIntent = new Intent();
		returnIntent.putExtra("details", "0");
		setResult(RESULT_OK, returnIntent);
		super.onBackPressed();

	}

	/**
	 * Any return from the cart, whatever its request or result code, sets result code
	 * ticketsFINISH and finishes. This passes the result on to the screen that opened this one.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		Intent returnIntent = new Intent();
		setResult(ticketsFINISH, returnIntent);
		finish();

	}

}
