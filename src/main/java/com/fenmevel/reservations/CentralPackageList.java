/*
 * Loads and lists the packages that match the search values passed in by the launching Intent.
 * onCreate copies those extras into static fields, reformats the two dates for display, and fills
 * two XML request templates from assets. It then starts DownloadFileFromURLS, which posts the
 * package request and parses the response with XMLHandlerCentrlPkg. list and the error fields are
 * cleared before parsing and read afterwards, so onPostExecute shows either an error dialog or the
 * list through displayfunction. Tapping a row prepares an Intent for CentralPackageDetails, and
 * that screen starts only after DownloadFileFromURLSclearcart has posted the clear-cart request
 * without an exception.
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
import android.widget.AdapterView;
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

public class CentralPackageList extends Activity 
{


LinearLayout full;
    ListView lv;
LazyAdapterCentralPackage adapter;
TextView modify;
int BOOK_REQST_CODE=11;
int BOOK_RESULT_CODE=12;
CommonFunctions commonObj;
/**
 * Set to 1 when the package request or its parsing throws; onPostExecute binds the list only while
 * it is still 0.
 */
int exe_flag = 0;
/**
 * Static, so each onCreate overwrites the values left by any earlier instance of this screen.
 */
public static String tot_count,adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,dpt,arvl,d_date,a_date,s_loctn,s_room;
/**
 * Static list shared with the parser and the adapter; row clicks read it by position, so it must
 * match what the ListView shows.
 */
public static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
String path="fonts/IMPACT.TTF";
String RequestString,deviceId,ip,dns,RequestString1,url_pkg,url_clearcart;
InputStream inStream;
private ProgressDialog pDialog,pDialog1;
Intent intent;
/**
 * Set to 1 by the clear-cart task when its post throws, which stops the details screen from
 * opening.
 */
int EXCEPTION_Handled=0;
SimpleDateFormat formater;
SimpleDateFormat formater1;
SimpleDateFormat formater2;
SharedPreferences pref_url;
/**
 * Reset to empty before each package request; a non-empty code after parsing makes onPostExecute
 * show an error dialog instead of the list.
 */
public static String pkg_errorCode,pkg_errorHeader;
/**
 * Stays 0 while the package request runs and is set to 1 just before the task cancels the dialog
 * itself, so onDismiss finishes the activity only when the user dismissed the dialog.
 */
int BackPressed=0;
@Override
public void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.central_pkglist_layout);
    // Incoming dates are expected as numeric month/day/year; this parser reads both extras before
    // they are reformatted.
    formater = new SimpleDateFormat("MM/dd/yyyy");
    pref_url = getSharedPreferences("URL", MODE_PRIVATE);
    dns = pref_url.getString("dns","");
    url_pkg=dns+"Booking_API/Packages_Listing.aspx";
    url_clearcart=dns+"Booking_API/Shopping_Cart_Clear.aspx";
    pkg_errorCode="";
    pkg_errorHeader="";
    full=(LinearLayout)findViewById(R.id.pkglist_full);
    full.setVisibility(View.INVISIBLE);
    // Empties the shared list so rows left by a previous visit are not shown while the new search
    // runs.
    list.clear();
    Intent in=getIntent();
    //------------------------GETTING VALUES----------------------------------------------------------
    tot_count=in.getStringExtra("count");
    adult_count=in.getStringExtra("adult_count");
    commonObj=new CommonFunctions();
    child_count=in.getStringExtra("child_count");
    s_age1=in.getStringExtra("s_age1");
    s_age2=in.getStringExtra("s_age2");
    s_age3=in.getStringExtra("s_age3");
    s_age4=in.getStringExtra("s_age4");
    s_age5=in.getStringExtra("s_age5");
    s_room=in.getStringExtra("s_room");
    s_loctn=in.getStringExtra("s_locatn"); 
    d_date=in.getStringExtra("Dep_date");
    a_date=in.getStringExtra("Arr_date");
    
    
    
    
    
  //Converting date to required format-----------------------------------------------------------------   
    String Arr_date="";
    String Depp_date="";
    // Re-renders both dates with an abbreviated month name, for example a month of 3 becomes
    // "Mar". The English locale keeps the abbreviation independent of the device language, and on
    // a parse error the strings stay empty.
    try{
        Locale mylocale=new Locale("en");
        formater1 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
        formater2 = new SimpleDateFormat("MMM/dd/yyyy",mylocale);
        Date date1 = formater.parse(a_date);
        Date datee2 = formater.parse(d_date);
        Arr_date=formater1.format(date1);
        Depp_date=formater2.format(datee2);
    }catch(Exception e){e.printStackTrace();}  
    
    //TO TAKE MONTH AND DAY SEPARATELY -------------------------------------------------------------    
    StringTokenizer stok = new StringTokenizer(Depp_date, "/");
    String d_arr[]=new String[stok.countTokens()];
    int g=0;
     while (stok.hasMoreTokens()) {
         d_arr[g]=stok.nextToken();
        g++;
     }
    StringTokenizer stok1 = new StringTokenizer(Arr_date, "/");
    String a_arr1[]=new String[stok1.countTokens()];
    int h=0;
     while (stok1.hasMoreTokens()) {
         a_arr1[h]=stok1.nextToken();
        h++;
     }  
    // dpt and arvl hold display text such as "Mar 07", built from the departure and arrival dates
    // respectively.
    dpt=d_arr[0]+" "+d_arr[1];
    arvl=a_arr1[0]+" "+a_arr1[1];
    //--------------------------------------------------------------------------------------------  
    
    //--------------------------TAKING REQUESTER(XML)---------------------------------------------
     InputStream is=null;
        try 
        {           
            //------------------GETTING DEVICE ID-----------------------
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
             ip=commonObj.getLocalIpAddress();
            //------------------------------------------------------------------------  
            is = getAssets().open("requester/central_pkg_rqst.xml");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) 
            {sb.append(line + "\n");}
            is.close();
            String xmll=sb.toString();
            // The template is a format string filled in order with arrival date, departure date,
            // adult count, child count, the five ages, device id and IP. These are 11 values, and
            // both dates keep their original numeric form.
            RequestString= String.format(xmll,a_date,d_date,adult_count,child_count,s_age1,s_age2,s_age3,s_age4,s_age5,deviceId,ip);
        }catch (Exception e) 
        {e.printStackTrace();} 
    //---------------------------------------------------------------------------------------------------
        //CREATING PROGRESSBAR
       pDialog = new ProgressDialog(CentralPackageList.this);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Searching for best price. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back can cancel this dialog but a tap outside cannot; a cancel dismisses it, and
        // onDismiss then finishes the activity while BackPressed is 0.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        // onPostExecute runs on the main thread only after onCreate returns, so lv and the click
        // handlers are set by the time displayfunction binds the list.
        new DownloadFileFromURLS().execute(url_pkg,"0");  
   
lv = (ListView)findViewById(R.id.Pkg_list);
modify=(TextView)findViewById(R.id.Pkgactn_modify);
Typeface tf = Typeface.createFromAsset(getAssets(), path);
modify.setTypeface(tf);
pDialog1 = new ProgressDialog(CentralPackageList.this);
pDialog1 = new ProgressDialog(CentralPackageList.this);
 pDialog1.setMessage("Please wait...");
 pDialog1.setIndeterminate(false);
 pDialog1.setMax(100);
 pDialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 // Not cancelable, so the user cannot dismiss it while the clear-cart request is running.
 pDialog1.setCancelable(false);
   //--------------------------TAKING REQUESTER(XML) FOR CLEARCART---------------------------------------------
    InputStream is1=null;
     try 
     {           
         is1 = getAssets().open("requester/clear_cart_rqst.xml");
         BufferedReader reader1 = new BufferedReader(new InputStreamReader(is1));
         StringBuilder sb1 = new StringBuilder();
         String line1 = null;
         while ((line1 = reader1.readLine()) != null) 
         {sb1.append(line1 + "\n");}
         is1.close();
         String xmll1=sb1.toString();
         // The clear-cart template takes just the device id and IP read earlier in onCreate.
         RequestString1= String.format(xmll1,deviceId,ip);
     }catch (Exception e) 
     {e.printStackTrace();} 
 //---------------------------------------------------------------------------------------------------
//--------------------------------------------------------------------------------------------------------------------------------------
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        ((MyApplication) getApplication()).mylist=new ArrayList<HashMap<String, String>>();
            
            //------------------GETTING PACKAGE CODE ACCORDING TO ITEM CLICKED---------------
            String code = list.get(position).get("pkgCode").toString();
             
            //---------------
             intent = new Intent(getApplicationContext(),CentralPackageDetails.class);
            //=======================================================================================
            //-------------------PASSING DATA TO PACKAGE DETAILS-------------------------------------------------
            intent.putExtra("tot_count",tot_count);
            intent.putExtra("a_date",a_date);
            intent.putExtra("d_date",d_date);
            intent.putExtra("code",code);
            intent.putExtra("adult_count",adult_count);
            intent.putExtra("child_count",child_count);
            intent.putExtra("s_age1",s_age1);
            intent.putExtra("s_age2",s_age2);
            intent.putExtra("s_age3",s_age3);
            intent.putExtra("s_age4",s_age4);
            intent.putExtra("s_age5",s_age5);
            intent.putExtra("s_locatn",s_loctn);
            intent.putExtra("s_room",s_room);
           // Navigation waits for this request; the details screen opens from the task only if the
           // post did not throw.
           new DownloadFileFromURLSclearcart().execute(url_clearcart);
        }});//END---- lv.setOnItemClickListener
    
    
    modify.setOnClickListener(new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {
            // Returns to the search screen with the current values so they can be edited; both
            // dates go back in their original numeric form under the dpt and arvl keys.
            Intent i=new Intent(getApplicationContext(),NftHome.class);
            i.putExtra("i","1");
            i.putExtra("adult_count",adult_count);
            i.putExtra("child_count",child_count);
            i.putExtra("s_age1",s_age1);
            i.putExtra("s_age2",s_age2);
            i.putExtra("s_age3",s_age3);
            i.putExtra("s_age4",s_age4);
            i.putExtra("s_age5",s_age5);
            i.putExtra("s_room",s_room);
            i.putExtra("dpt",d_date);
            i.putExtra("arvl",a_date);
            i.putExtra("s_locatn",s_loctn);
            // CLEAR_TOP together with finish() removes this list from the back stack before the
            // search screen is shown.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
        });
    
}

/**
 * Makes visible the layout hidden in onCreate and binds the shared list, passing the search values
 * in one map so each row can use them.
 */
public void displayfunction()
{
    full.setVisibility(View.VISIBLE);
    HashMap<String, String> extra = new  HashMap<String, String>();
    extra.put("tot_count", tot_count);
    extra.put("adult_count", adult_count);
    extra.put("child_count", child_count);
    extra.put("s_age1", s_age1);
    extra.put("s_age2", s_age2);
    extra.put("s_age3", s_age3);
    extra.put("s_age4", s_age4);
    extra.put("s_age5", s_age5);
    extra.put("d_date", d_date);
    extra.put("a_date",a_date);
    extra.put("s_locatn",s_loctn);
    extra.put("s_room",s_room);
adapter = new LazyAdapterCentralPackage(this, list,extra);
lv.setAdapter(adapter);
}

@Override
public void onConfigurationChanged(Configuration newConfig) 
{
    super.onConfigurationChanged(newConfig);
    return;
}

@Override
public void onBackPressed() 
{
    
    //Sets the back flag for the calling activity
    Intent returnIntent = new Intent();
            // Reports backFLAG "1" with RESULT_OK to the activity that started this one for a
            // result.
            returnIntent.putExtra("backFLAG","1");
            setResult(RESULT_OK,returnIntent);
            super.onBackPressed();
}




/**
 * Background Async Task that posts the package request and parses the response
 * */
class DownloadFileFromURLS extends AsyncTask<String, String, String> implements  DialogInterface.OnDismissListener
{
                    /**
                     * Registers the task as the dialog's dismiss listener and resets the flags and
                     * error fields before showing the dialog, so a repeated search starts from a
                     * clean state.
                     */
                    @Override
                protected void onPreExecute() 
                    {
                        super.onPreExecute();
                        pDialog.setOnDismissListener(this);   
                        exe_flag = 0;
                        pkg_errorCode="";
                        pkg_errorHeader="";
                        pDialog.show();
                        BackPressed=0;
                    }
            String conditn;
            @Override
            protected String doInBackground(String... f_url)
            {conditn=f_url[1]; 
            //http connection------------------
          try 
          {
            // The body is the XML formatted in onCreate, posted as UTF-8 text/xml.
            HttpPost httpPost = new HttpPost(f_url[0]);
            StringEntity entity = new StringEntity(RequestString,"UTF-8");
            httpPost.setHeader("Content-Type", "text/xml;charset=UTF-8");
            httpPost.setEntity(entity);
            HttpClient client = new DefaultHttpClient();
            HttpResponse httpresponse=  client.execute(httpPost);
            // BufferedHttpEntity reads the whole response into memory, which lets the connection
            // manager shut down before parsing starts.
            inStream = new BufferedHttpEntity(httpresponse.getEntity()).getContent();
            client.getConnectionManager().shutdown();
            //---------------------------------------------------------------------------------
            list.clear();
            //parsing XML-----
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // The handler is given the activity instance it parses for.
            XMLHandlerCentrlPkg XMLHandler = new XMLHandlerCentrlPkg(CentralPackageList.this);
            xr.setContentHandler(XMLHandler);
            xr.parse(new InputSource(inStream)); //parse xml
          } catch (Exception e)
          {
                // exe_flag=1 keeps onPostExecute from showing a partial list.
                exe_flag=1;
                // Set before cancelling the dialog so onDismiss does not react to this dismissal;
                // the activity still closes through finish() below.
                BackPressed=1;
                e.printStackTrace();
                pDialog.cancel();
                // A Toast has to be shown from the main thread, and doInBackground runs on a
                // worker thread.
                runOnUiThread(new Runnable() 
                {
                  public void run() 
                  {Toast.makeText(CentralPackageList.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();}
                 });
                finish();
          }
                return null;
            }

            protected void onProgressUpdate(String... progress) 
            {
            }

            
          protected void onPostExecute(String file_url) 
            {
            // Marks the request as finished before cancel() so the resulting onDismiss does not
            // finish the activity.
            BackPressed=1;
            pDialog.cancel();  
            
            // A server error code takes precedence: its header and code fill an alert whose OK
            // closes the screen; otherwise the list is bound only if no exception occurred.
            if(!pkg_errorCode.equals("")){
                AlertDialog errorCode = new AlertDialog.Builder(CentralPackageList.this).create();
                errorCode.setTitle(pkg_errorHeader);
                errorCode.setMessage(pkg_errorCode);
                errorCode.setButton("OK", new DialogInterface.OnClickListener() 
                 {
                public void onClick(DialogInterface dialog, int which)
                {errorCode.cancel();finish();}});
                errorCode.show();
            }
            else{if(exe_flag==0){displayfunction();}}
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismissal while BackPressed is still 0 means the user cancelled during the
                // request, so the screen closes. cancel(true) then tries to stop the task; once
                // the task has finished, that call has no effect.
                if(BackPressed!=1)
                {finish();}
                cancel(true);
                }
        }
//Clear Cart---------------------------------------------------------------------------------------


class DownloadFileFromURLSclearcart extends AsyncTask<String, String, String>
{
                    @Override
                protected void onPreExecute() 
                    {
                        super.onPreExecute();
                        // Reset on each run so a failure from an earlier click does not block this
                        // one.
                        EXCEPTION_Handled=0;
                        pDialog1.show();
                    }
            String conditn;
            @Override
            protected String doInBackground(String... f_url)
            {
          try 
          {
            HttpPost httpPost1 = new HttpPost(f_url[0]);
            StringEntity entity1 = new StringEntity(RequestString1,"UTF-8");
            httpPost1.setHeader("Content-Type", "text/xml;charset=UTF-8");
            httpPost1.setEntity(entity1);
            HttpClient client1 = new DefaultHttpClient();
            // The response body is ignored; only an exception counts as a failed clear.
            client1.execute(httpPost1);
            client1.getConnectionManager().shutdown();
          } catch (Exception e)
          {e.printStackTrace();EXCEPTION_Handled=1;}
                return null;
            }

            protected void onProgressUpdate(String... progress) 
            {
            }

            
          protected void onPostExecute(String file_url) 
            {
        // On failure only a toast is shown, and the prepared Intent is not started, so the user
        // stays on the list and can tap again.
        if(EXCEPTION_Handled==1){
            pDialog1.cancel();
            runOnUiThread(new Runnable() 
            {
                public void run() 
                {Toast.makeText(CentralPackageList.this, "Sorry! Network issue.Try again.", Toast.LENGTH_SHORT).show();}
               });
            cancel(true);
        }else{    
            ((MyApplication) getApplication()).mylist=new ArrayList<HashMap<String, String>>();
           startActivity(intent);
           pDialog1.cancel();  
        }
        
            }
        
        }


}
