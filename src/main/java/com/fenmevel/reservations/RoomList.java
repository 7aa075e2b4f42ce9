/*
 * Shows the available rooms of one hotel for the dates and guests passed in the starting Intent.
 * onCreate reads those extras, turns the arrival and departure dates into short month-day labels,
 * fills an XML request template from the assets and starts DownloadFileFromURL, which posts the
 * request off the main thread and buffers the reply into inStream. If the request succeeds,
 * onPostExecute calls roomProcess on the main thread. roomProcess parses the reply into a header
 * row, a hotel row and then one row per room, and hands that list to the adapter. Fields are
 * written by one step and read by the next (RequestString, inStream, list), so the order onCreate,
 * doInBackground, roomProcess must hold, and BackPressed decides whether closing the progress
 * dialog also closes the screen.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RoomList extends Activity {


    ListView lv;

    LazyAdapterRoom1 adapter;

    private ProgressDialog pDialog;

    LinearLayout actn_full;

    /**
     * Preferences file "URL"; its "dns" entry is the server prefix that the endpoint path is
     * appended to.
     */
    SharedPreferences pref_url;

    String dns;

    String url;

    /**
     * Arrival and departure dates as received, expected as two-digit month, day and four-digit
     * year because formater parses them that way; public static, so they stay readable without a
     * reference to this activity.
     */
    public static String a_date, d_date;

    /**
     * Short display labels such as "Jan 05", built in onCreate and joined into the "dates" entries
     * of the header and hotel rows.
     */
    String Str_Adate = "", Str_Ddate = "";

    /**
     * Reply body buffered by doInBackground and consumed and closed by roomProcess; it is only
     * valid after a successful request.
     */
    InputStream inStream;

    /**
     * Request XML built once in onCreate and sent unchanged by every run of DownloadFileFromURL.
     */
    String RequestString;

    SimpleDateFormat formater, formater1, formater2;

    /**
     * Overwritten for each room while parsing, so after roomProcess it holds the code of the last
     * room in the reply.
     */
    String Roomcode;

    String code;

    /**
     * Set to 1 by a failed request so onPostExecute skips parsing; onPreExecute resets it to 0
     * before each run.
     */
    int exe_flag = 0;

    CommonFunctions commonObj;

    String deviceId, ip;

    String temp_img;

    TextView modify, viewCart;

    String path = "fonts/IMPACT.TTF";

    /**
     * 0 while loading; set to 1 once roomProcess has run, so the dialog's dismiss listener no
     * longer finishes the activity.
     */
    public int BackPressed = 0;

    /**
     * Search parameters copied from the Intent; public static, so they keep the values of the most
     * recent search.
     */
    public static String tot_count, adult_count, child_count, s_age1, s_age2, s_age3,
            s_age4, s_age5, s_room, s_locatn;

    /**
     * Rows handed to the adapter in order: header, hotel, then rooms; cleared in doInBackground
     * before each new reply is parsed.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    /**
     * Bonus fields are shared across loop iterations; they are only copied into a room's map when
     * bonusflag is 1, so values left by an earlier room are not attached to a room without a
     * bonus.
     */
    String BonusCode, BonusName, bonusDes;

    int bonusflag = 0;

    /**
     * Hotel row: id "2", hotel details, the photo links imgLink0 to imgLinkN-1 and their number
     * under "count".
     */
    HashMap<String, String> StaticData = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.allrooms);

        // Parses the incoming dates; formater1 and formater2 then re-render them with an
        // abbreviated month name.
        formater = new SimpleDateFormat("MM/dd/yyyy");

        pref_url = getSharedPreferences("URL", MODE_PRIVATE);

        commonObj = new CommonFunctions();

        dns = pref_url.getString("dns", "");

        // Endpoint that the request in RequestString is posted to.
        url = dns + "Booking_API/Hotel_Rooms_Listing.aspx";

        actn_full = (LinearLayout) findViewById(R.id.allroom_actn);

        // The action bar stays hidden until roomProcess makes it visible, after a reply has
        // arrived.
        actn_full.setVisibility(View.INVISIBLE);

        lv = (ListView) findViewById(R.id.Room_list);

        modify = (TextView) findViewById(R.id.Room_modify);

        viewCart = (TextView) findViewById(R.id.actn_viewcart);

        Typeface tf = Typeface.createFromAsset(getAssets(), path);

        modify.setTypeface(tf);

        viewCart.setTypeface(tf);

        Intent in = getIntent();

        tot_count = in.getStringExtra("tot_count");

        a_date = in.getStringExtra("a_date");

        d_date = in.getStringExtra("d_date");

        code = in.getStringExtra("code");

        adult_count = in.getStringExtra("adult_count");

        child_count = in.getStringExtra("child_count");

        s_age1 = in.getStringExtra("s_age1");

        s_age2 = in.getStringExtra("s_age2");

        s_age3 = in.getStringExtra("s_age3");

        s_age4 = in.getStringExtra("s_age4");

        s_age5 = in.getStringExtra("s_age5");

        s_room = in.getStringExtra("s_room");

        s_locatn = in.getStringExtra("s_locatn");

        try {

            // The English locale makes the MMM pattern give English month abbreviations whatever
            // the device language; a parse failure is only logged and leaves both labels empty.
            Locale mylocale = new Locale("en");

            formater1 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);

            formater2 = new SimpleDateFormat("MMM/dd/yyyy", mylocale);

            Date date = formater.parse(a_date);

            Date datee2 = formater.parse(d_date);

            Str_Adate = formater1.format(date);

            Str_Ddate = formater2.format(datee2);

        } catch (Exception e1) {

            e1.printStackTrace();

        }

        // Splits a label such as "Jan/05/yyyy" at each "/" into month, day and year tokens; only
        // the first two are kept below.
        StringTokenizer stok = new StringTokenizer(Str_Ddate, "/");

        String[] d_arr = new String[stok.countTokens()];

        int a = 0;

        while (stok.hasMoreTokens()) {

            d_arr[a] = stok.nextToken();

            a++;

        }

        StringTokenizer stok1 = new StringTokenizer(Str_Adate, "/");

        String[] a_arr1 = new String[stok1.countTokens()];

        int d = 0;

        while (stok1.hasMoreTokens()) {

            a_arr1[d] = stok1.nextToken();

            d++;

        }

        // Keep only month and day, e.g. "Jan 05"
        Str_Ddate = d_arr[0] + " " + d_arr[1];

        Str_Adate = a_arr1[0] + " " + a_arr1[1];

        try {
            deviceId = Settings.Secure
                    .getString(RoomList.this.getContentResolver(),
                            Settings.Secure.ANDROID_ID);

            ip = commonObj.getLocalIpAddress();

            // Request body is a format template stored in the assets
            InputStream is = getAssets().open("requester/room_rqst.xml");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // readLine drops line endings, so each line gets a newline appended to keep the
            // template's layout.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();

            String xmll = sb.toString();

            // String.format fills the template's specifiers by position, so they must line up with
            // these thirteen values in this order: dates, code, adults, children, five ages,
            // rooms, device id and IP; any failure here is only logged.
            RequestString = String
                    .format(xmll, a_date, d_date, code, adult_count,
                            child_count, s_age1, s_age2, s_age3, s_age4, s_age5,
                            s_room, deviceId, ip);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pDialog = new ProgressDialog(RoomList.this);
        pDialog.setMessage("Searching for available rooms. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A cancelable dialog can be closed with the back key, and closing it runs the task's
        // onDismiss, which leaves the screen if the result hasn't been processed yet.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);

        // The dialog is shown from onPreExecute, before the request is sent.
        new DownloadFileFromURL().execute(url);

        modify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Returns to the search screen with the current search so it can be edited. The
                // departure and arrival dates go under the keys "dpt" and "arvl". CLEAR_TOP and
                // finish make sure this list does not stay on the back stack.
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

                i.putExtra("s_locatn", s_locatn);

                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);

                finish();

            }
        });

        viewCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPreferences pref_cartID = getSharedPreferences("CartIdStore", MODE_PRIVATE);

                // A stored "0" is treated as an empty cart. Any other value opens the cart,
                // including the empty default used when nothing has been stored.
                String pref_cartID_val = pref_cartID.getString("CartId", "");

                if (pref_cartID_val.equals("0")) {


                    Toast.makeText(getApplicationContext(), "Your Cart is Empty", Toast.LENGTH_SHORT).show();

                } else {

                    // The cart screen gets the guest counts, the dates and "from_id" set to "1".
                    Intent intt = new Intent(getApplicationContext(), ShowCart.class);

                    intt.putExtra("adult_count", adult_count);

                    intt.putExtra("child_count", child_count);

                    intt.putExtra("from_id", "1");

                    intt.putExtra("d_date", d_date);

                    intt.putExtra("a_date", a_date);

                    startActivity(intt);

                }

            }
        });
    }

    /**
     * Posts the XML request and reads the whole response into inStream; roomProcess parses it later
     * on the main thread. Also listens for the progress dialog being dismissed.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> implements
            DialogInterface.OnDismissListener {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Registered on every run so that dismissing the shared dialog reaches the task that
            // is currently loading.
            pDialog.setOnDismissListener(this);

            // Both flags are reset here, so a new run starts with no error recorded and dismissing
            // the dialog still leaves the screen.
            exe_flag = 0;

            BackPressed = 0;

            pDialog.show();

        }

        @Override
        protected String doInBackground(String... f_url) {

            try {

                // Posts RequestString as the body of a UTF-8 XML POST to the URL passed to
                // execute.
                HttpPost httpPost = new HttpPost(f_url[0]);

                StringEntity entity = new StringEntity(RequestString, "UTF-8");

                httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");

                httpPost.setEntity(entity);

                HttpClient clientSer = new DefaultHttpClient();

                HttpResponse response_Ser = clientSer.execute(httpPost);

                // Clears the previous rows before the new reply is parsed, so nothing is added
                // twice.
                list.clear();

                // The response is read into memory here, which closes the network stream.
                inStream = new BufferedHttpEntity(response_Ser.getEntity()).getContent();

            } catch (Exception e) {
                exe_flag = 1;

                e.printStackTrace();

                // Cancelling the dialog runs onDismiss, which finishes the activity because
                // BackPressed is still 0; finish is also called directly below, and the toast is
                // posted to the UI thread because this runs in the background.
                pDialog.cancel();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(RoomList.this,
                                "Sorry! Network issue.Try again.",
                                Toast.LENGTH_SHORT).show();

                    }
                });

                finish();

            }

            // The result is not used; the outcome travels through exe_flag and inStream.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String file_url) {

            // Parsing runs only when the request set no error flag.
            if (exe_flag == 0) {

                roomProcess();

                // Set before the dialog is cancelled, so that when the dismiss listener runs it
                // sees 1 and keeps the screen open.
                BackPressed = 1;

                pDialog.cancel();
            }

        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Dismissed before the result was processed: leave the screen
            if (BackPressed != 1)
                RoomList.this.finish();
            // If the request is still running, this asks for it to stop with interruption; on a
            // task that has already completed it has no effect.
            cancel(true);
        }
    }

    public void roomProcess() {

        // The action bar is shown even when the reply turns out to be an error or cannot be
        // parsed.
        actn_full.setVisibility(View.VISIBLE);

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

            DocumentBuilder db = dbf.newDocumentBuilder();

            // Reads the buffered reply; this depends on doInBackground having set inStream.
            Document doc = db.parse(inStream);

            doc.getDocumentElement().normalize();

            // Any Error element anywhere in the reply switches to the error dialog instead of the
            // room list.
            NodeList nodeList = doc.getElementsByTagName("Error");

            if (nodeList.getLength() <= 0) {

                NodeList nodeList1 = doc.getElementsByTagName("Property");

                nodeList1.getLength();

                Node node = null;

                // Only the first Property is read; any later ones are ignored.
                node = nodeList1.item(0);

                Element fstElmnt = (Element) node;

                String PropertyCode = fstElmnt.getAttribute("Code");

                String Phone = fstElmnt.getAttribute("Phone");

                String Tollfree = fstElmnt.getAttribute("Tollfree");

                NodeList nameList = fstElmnt.getElementsByTagName("Name");

                Element nameElement = (Element) nameList.item(0);

                nameList = nameElement.getChildNodes();

                // The hotel name is the first child node's text; a Name element with no children
                // gives a null node here, the exception is caught below, and the screen closes.
                String HotelNameres = commonObj
                        .RemoveCharacters(nameList.item(0).getNodeValue());

                NodeList addressList = fstElmnt.getElementsByTagName("Address");

                Element addressElement = (Element) addressList.item(0);

                addressList = addressElement.getChildNodes();

                String temp_addrs = addressList.item(0).getNodeValue();

                NodeList DESList = fstElmnt.getElementsByTagName("Description");

                if (DESList.getLength() != 0) {

                    Element E2 = (Element) DESList.item(0);

                    DESList = E2.getChildNodes();

                    DESList.item(0).getNodeValue();

                }

                NodeList ratingList = fstElmnt
                        .getElementsByTagName("DaimondRating");

                Element ratingElement = (Element) ratingList.item(0);

                String rating = ratingElement.getAttribute("Rating");

                rating = rating.trim();

                // The trimmed Rating must be a whole number: " 4 " gives 4, while "4.5" throws and
                // is handled by the catch at the end.
                int rating_int = Integer.parseInt(rating);

                NodeList mapList = fstElmnt.getElementsByTagName("Map");

                Element mapElement = (Element) mapList.item(0);

                String lattitude = mapElement.getAttribute("Latitude");

                String longitude = mapElement.getAttribute("Longitude");

                NodeList thumpnailList = fstElmnt
                        .getElementsByTagName("Thumbnail");

                String str_thump = "";

                if (thumpnailList.getLength() == 0) {

                    // "0" is stored in place of a link when the hotel has no Thumbnail.
                    str_thump = "0";

                } else {
                    Element thumpnailElement = (Element) thumpnailList.item(0);

                    str_thump = thumpnailElement.getAttribute("Src");
                }

                // Each map carries an id: "1" for the header, "2" for this hotel row and "4" for
                // each room.
                StaticData.put("id", "2");

                StaticData.put("Hname", HotelNameres);
                // The hotel row's address also carries the phone and toll-free numbers on separate
                // lines, while room rows get the bare address.
                StaticData.put("Haddr", temp_addrs + "\nPhone :" + Phone
                        + "\nTollfree :" + Tollfree);
                StaticData.put("Hthump", str_thump);

                StaticData.put("Hrating", rating_int + "");

                StaticData.put("PropCode", PropertyCode);

                StaticData.put("lattitude", lattitude);

                StaticData.put("longitude", longitude);

                StaticData.put("tot_count", tot_count);

                // Joins the two labels, for example "Jan 05 to Jan 08".
                StaticData.put("dates", Str_Adate + " to " + Str_Ddate);

                HashMap<String, String> headr = new HashMap<String, String>();

                headr.put("id", "1");

                headr.put("dates", Str_Adate + " to " + Str_Ddate);

                headr.put("count", tot_count);

                headr.put("adult", adult_count);

                headr.put("child", child_count);

                NodeList photoList = fstElmnt.getElementsByTagName("Photos");

                // A Photos element is required; without one photoElement is null and the catch at
                // the end closes the screen.
                Element photoElement = (Element) photoList.item(0);

                photoList = photoElement.getElementsByTagName("Photo");

                // x1 counts the photos stored so far. For example, 3 photos give x1 = 3; with no
                // photos the stored count is 0.
                int x1 = 0;

                int x = 0;

                for (x = 0; x < photoList.getLength(); x++) {

                    Element ImageElement = (Element) photoList.item(x);

                    temp_img = ImageElement.getAttribute("Src");

                    // Keys are numbered from 0: three photos give imgLink0, imgLink1 and imgLink2.
                    StaticData.put("imgLink" + x, temp_img);

                    x1 = x + 1;

                }

                StaticData.put("count", x1 + "");

                // The header and hotel rows are added before any room, so the rooms start at
                // position 2 of the list.
                list.add(headr);

                list.add(StaticData);

                NodeList roomList = fstElmnt.getElementsByTagName("Rooms");

                // A Rooms element is required in the same way as Photos.
                Element roomsElement = (Element) roomList.item(0);

                roomList = roomsElement.getElementsByTagName("Room");

                for (x = 0; x < roomList.getLength(); x++) {

                    Element roomElement = (Element) roomList.item(x);

                    Roomcode = "";

                    Roomcode = roomElement.getAttribute("Code");

                    String Status;

                    // A room without a Status attribute is listed as "Available"; a stated status
                    // is trimmed.
                    if (roomElement.hasAttribute("Status")) {

                        Status = roomElement.getAttribute("Status");

                        Status = Status.trim();

                    } else {

                        Status = "Available";

                    }

                    HashMap<String, String> temp_room = new HashMap<String, String>();

                    // getAttribute returns an empty string for a missing attribute, so a room
                    // without AveragePrice shows just "$".
                    String Room_rates = roomElement.getAttribute("AveragePrice");

                    String Room_RatePlan = "";

                    if (roomElement.hasAttribute("RatePlan")) {

                        Room_RatePlan = roomElement.getAttribute("RatePlan");

                    }

                    // getElementsByTagName also searches nested elements; if the first Name match
                    // is empty, the second match supplies the room name, and the screen closes if
                    // there is no second match.
                    NodeList NameList = roomElement.getElementsByTagName("Name");

                    Element NameElement = (Element) NameList.item(0);

                    if (NameElement.hasChildNodes()) {

                        NameList = NameElement.getChildNodes();

                    } else {

                        NameElement = (Element) NameList.item(1);

                        NameList = NameElement.getChildNodes();

                    }

                    String Room_names = commonObj
                            .RemoveCharacters(NameList.item(0).getNodeValue());

                    NodeList rateList = roomElement
                            .getElementsByTagName("DailyRates");

                    String Room_ratesDaily = "";

                    String Rate_Day = "";

                    // Daily rates are only listed when no rate plan is set
                    if (rateList.getLength() > 0 && Room_RatePlan.equals("")) {

                        Element rateElement = (Element) rateList.item(0);

                        rateList = rateElement.getElementsByTagName("DailyRate");

                        for (int h = 0; h < rateList.getLength(); h++) {

                            Element rateElements = (Element) rateList.item(h);

                            String r = rateElements.getAttribute("Rate");

                            // Values are joined with a trailing separator: rates 100 and 120 give
                            // "100|120|", and Rate_Day collects the Day values the same way, one
                            // per rate.
                            Room_ratesDaily += r + "|";

                            String da = rateElements.getAttribute("Day");

                            Rate_Day += da + "|";

                        }
                    }

                    NodeList BonusList = roomElement.getElementsByTagName("Bonus");

                    // Only the first Bonus is read, and it must contain a Description with text.
                    if (BonusList.getLength() > 0) {

                        bonusflag = 1;

                        Element BonusElement = (Element) BonusList.item(0);

                        BonusCode = BonusElement.getAttribute("Code");

                        BonusName = BonusElement.getAttribute("Name");

                        NodeList bonusDList = BonusElement
                                .getElementsByTagName("Description");

                        Element bonusDE = (Element) bonusDList.item(0);

                        bonusDList = bonusDE.getChildNodes();

                        bonusDes = bonusDList.item(0).getNodeValue();

                    } else {

                        // Clearing the flag stops the previous room's bonus from being attached to
                        // this room.
                        bonusflag = 0;

                    }

                    NodeList thumpList = roomElement
                            .getElementsByTagName("Thumbnail");

                    String Room_thumps = "";

                    if (thumpList.getLength() == 0) {
                        Room_thumps = "0";
                    } else {

                        Element thumpElement = (Element) thumpList.item(0);

                        Room_thumps = thumpElement.getAttribute("Src");

                    }

                    // Declared outside the loop so that it ends equal to the number of room
                    // photos: two photos store RoomGal_img0 and RoomGal_img1 and a Room_imgCount
                    // of "2"; with no Photos it stays 0.
                    int dt = 0;

                    NodeList RphotoList = roomElement.getElementsByTagName("Photos");

                    if (RphotoList.getLength() > 0) {

                        Element RphotoElement = (Element) RphotoList.item(0);

                        RphotoList = RphotoElement.getElementsByTagName("Photo");

                        if (RphotoList.getLength() > 0) {

                            for (dt = 0; dt < RphotoList.getLength(); dt++) {

                                Element RphotoElement1 = (Element) RphotoList
                                        .item(dt);

                                String RoomSrc = RphotoElement1.getAttribute("Src");

                                temp_room.put("RoomGal_img" + dt, RoomSrc);

                            }
                        }
                    }

                    temp_room.put("Room_imgCount", dt + "");

                    NodeList descptnList = roomElement
                            .getElementsByTagName("Description");

                    String Room_descptn = "";

                    if (descptnList.getLength() > 0) {

                        Element descptnElement;

                        // When more than one Description matches, for example because of a nested
                        // one, the second match is used.
                        if (descptnList.getLength() == 1) {

                            descptnElement = (Element) descptnList.item(0);

                        } else {

                            descptnElement = (Element) descptnList.item(1);
                        }

                        descptnList = descptnElement.getChildNodes();

                        // When the element has more than one child node, the second child supplies
                        // the text; an empty element gives an empty description.
                        if (descptnList.getLength() == 1) {

                            Room_descptn = descptnList.item(0).getNodeValue();

                        } else if (descptnList.getLength() > 1) {

                            Room_descptn = descptnList.item(1).getNodeValue();

                        }
                    } else {
                        // Used only when the room has no Description element at all; an empty
                        // element leaves the description empty instead.
                        Room_descptn = "No Description is available";
                    }

                    NodeList amenitiesList = roomElement
                            .getElementsByTagName("Amenities");

                    String Room_amenityStr = "";

                    if (amenitiesList.getLength() > 0) {

                        Element amenitiesElement = (Element) amenitiesList.item(0);

                        NodeList amenityList = amenitiesElement
                                .getElementsByTagName("Amenity");

                        String[] Room_amenity = new String[amenityList.getLength()];

                        for (int m = 0; m < amenityList.getLength(); m++) {

                            Element amenityElement = (Element) amenityList.item(m);

                            NodeList eachAmenityList = amenityElement
                                    .getChildNodes();

                            Room_amenity[m] = eachAmenityList.item(0)
                                    .getNodeValue();

                            // Each amenity's first child text ends with a newline, for example
                            // "WiFi\nParking\n"; a room without Amenities gets an empty string.
                            Room_amenityStr += Room_amenity[m] + "\n";

                        }
                    }

                    // Each room row repeats the hotel's name, address, thumbnail, rating, code and
                    // phone numbers, so it holds everything the hotel row holds about the hotel.
                    temp_room.put("id", "4");

                    temp_room.put("RoomName", Room_names);

                    temp_room.put("RoomRate", "$" + Room_rates);

                    temp_room.put("RoomImg", Room_thumps);

                    temp_room.put("RoomDes", Room_descptn);

                    temp_room.put("RoomAmenity", Room_amenityStr);

                    temp_room.put("RoomRateDaily", Room_ratesDaily);

                    temp_room.put("DailyDay", Rate_Day);

                    temp_room.put("Hname", HotelNameres);

                    temp_room.put("Haddr", temp_addrs);

                    temp_room.put("Hthump", str_thump);

                    temp_room.put("Hrating", rating_int + "");

                    temp_room.put("RoomRatePlan", Room_RatePlan);

                    temp_room.put("code", PropertyCode);

                    temp_room.put("RoomCode", Roomcode);

                    temp_room.put("Phone", Phone);

                    temp_room.put("Tollfree", Tollfree);

                    temp_room.put("Status", Status);

                    temp_room.put("navigation", "1");

                    // Name and description keys are only added for a room with a bonus; a room
                    // without one gets Bonusflag "0" and an empty BonusCode.
                    if (bonusflag == 1) {

                        temp_room.put("Bonusflag", "1");

                        temp_room.put("BonusCode", BonusCode);

                        temp_room.put("BonusName", BonusName);

                        temp_room.put("bonusDes", bonusDes);

                    } else {

                        temp_room.put("Bonusflag", "0");

                        temp_room.put("BonusCode", "");

                    }

                    temp_room.put("RoomDes", Room_descptn);

                    list.add(temp_room);

                }

                // The adapter is created once, after all rows have been added, and receives the
                // same list object.
                adapter = new LazyAdapterRoom1(this, list);

                lv.setAdapter(adapter);

            } else {

                // Error branch: the first Error element's Header attribute becomes the title and
                // its first child's text the message; pressing OK closes the dialog and the
                // activity.
                Element fstElmnt = (Element) nodeList.item(0);

                String error_header = fstElmnt.getAttribute("Header");

                nodeList = fstElmnt.getChildNodes();

                String error_code_search = nodeList.item(0).getNodeValue();

                final AlertDialog errorCode = new AlertDialog.Builder(
                        RoomList.this).create();

                errorCode.setTitle(error_header);

                errorCode.setMessage(error_code_search);

                errorCode.setButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        errorCode.cancel();

                        RoomList.this.finish();

                    }
                });

                errorCode.show();

            }

            // Reached only when parsing completes.
            inStream.close();

        } catch (Exception e) {

            // Any missing element, unreadable number or broken XML in the reply lands here.
            e.printStackTrace();

            // A reply that can't be read closes the screen, as a failed request does.
            Toast.makeText(RoomList.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();

            finish();

        }

    }

    /**
     * Only calls the superclass; nothing is reloaded or rebuilt here when the configuration
     * changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
