/*
 * Builds a hotel amenities screen from HotelMicrosite.list_amenities, a static list of string maps
 * that must be filled before this activity starts. Each index has its own role: 0 holds the pet
 * and parking logos and the unit, floor and suite texts; 1 languages; 2 payment logos; 3
 * affiliation logos; 4 the amenity description; 5 and later one amenity group each. onCreate works
 * through these sections in order, adding generated rows to the layout's tables. The text size is
 * taken from the selected_configuration string resource and also sets how many languages fit on
 * one row. Every image goes through one shared ImageLoader, which gets the entry's value and the
 * target view.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.StringTokenizer;

public class MicroAmenities extends Activity 
{
	LinearLayout full;
	/**
	 * Container that receives one generated TableLayout per amenity group, in list order from
	 * index 5 onward.
	 */
	LinearLayout amenity_addTables;
	TextView des1,des2;
	TextView units, floors,suites;
	TableLayout tableLanguage;
	TableLayout tablePayment;
	TableLayout tableAffiliation;
	TextView TextPet;
	TextView TextParking;
	ImageView ImagePet;
	ImageView ImageParking;
	ImageLoader imageloader;
	/**
	 * Lines of the amenity group currently being built; replaced on each pass of the amenity loop.
	 */
	String[] a_arr1;
	/**
	 * Index of the extra item placed in the current row; shared by the language, payment and
	 * affiliation loops and read only right after it is set.
	 */
	int temp;
    /**
     * 11, 14 or 21; besides the font size it picks the language row width, 3 items at 11, 4 at 14
     * and 5 otherwise.
     */
    int textsize;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.micro_amenities);
		
		// Created before any section is built, because every DisplayImage call below goes through
		// this one instance.
		imageloader =new ImageLoader(this);
		
		// Any value other than small, large or xlarge falls back to 11, as small does, so the
		// language section then puts three per row.
		if(getResources().getString(R.string.selected_configuration).equals("small"))
            textsize=11;
        else if(getResources().getString(R.string.selected_configuration).equals("large"))
            textsize=14;
        else if(getResources().getString(R.string.selected_configuration).equals("xlarge"))
            textsize=21;
        else
            textsize=11;
    	
		full=(LinearLayout)findViewById(R.id.mc_Am_full);
		amenity_addTables=(LinearLayout)findViewById(R.id.mc_Am_addTables);
		
		des1=(TextView)findViewById(R.id.mc_Am_des1);
		des2=(TextView)findViewById(R.id.mc_Am_des2);
		
		units=(TextView)findViewById(R.id.mc_Am_units);
		floors=(TextView)findViewById(R.id.mc_Am_floors);
		suites=(TextView)findViewById(R.id.mc_Am_suites);
		
		TextPet=(TextView)findViewById(R.id.mc_Am_TextPet);
		TextParking=(TextView)findViewById(R.id.mc_Am_TextParking);
		
		ImagePet=(ImageView)findViewById(R.id.mc_Am_ImagePet);
		ImageParking=(ImageView)findViewById(R.id.mc_Am_ImageParking);
		
		tableLanguage=(TableLayout)findViewById(R.id.mc_Am_tableLanguage);
		tablePayment=(TableLayout)findViewById(R.id.mc_Am_tablePayment);
		tableAffiliation=(TableLayout)findViewById(R.id.mc_Am_tableAffiliation);
		
		// Only this exact placeholder text is blanked; any other text is read as HTML.
		// propDescription must not be null here, since equals is called on it.
		if(HotelMicrosite.propDescription.equals("Sorry! No description available."))
	    {
			des1.setText(" ");
	    }
	    else
	    {
	    	des1.setText(Html.fromHtml(HotelMicrosite.propDescription));
	    }
	    
	    	
		// Index 4 carries only the amenity description, so list_amenities needs at least five
		// entries for this line to work.
		des2.setText(HotelMicrosite.list_amenities.get(4).get("amtDes"));
		
		// Entries before index 5 are the fixed sections, so the rest are amenity groups; a list of
		// exactly five entries gives zero groups and the loop is skipped.
		int total_amenities=HotelMicrosite.list_amenities.size()-5;
		
		/**** AMENITIES *****/
	    for (int i=0;i<total_amenities;i++)
	    {
	    	// A fresh table for each group keeps each title and its items together inside
	    	// amenity_addTables.
	    	TableLayout table_am = new TableLayout(this);
	    	TableLayout.LayoutParams tablParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
	    				LayoutParams.WRAP_CONTENT);
	    	table_am.setLayoutParams(tablParams);
	    	table_am.removeAllViews();
	    	// Both columns stretch so the two items of a row share the table's width instead of
	    	// staying at the 45-pixel width set on each cell.
	    	table_am.setColumnStretchable(0,true);
			table_am.setColumnStretchable(1,true);	    			
			
			// amtAlt holds one item per line; StringTokenizer returns no empty tokens, so
			// "Pool\n\nGym" gives two items, not three.
			StringTokenizer sto1 = new StringTokenizer(HotelMicrosite.list_amenities.get(i+5).get("amtAlt"), "\n");
			// Sized by countTokens before any token is read, so the array has exactly one slot per
			// item.
			a_arr1=new String[sto1.countTokens()];
			int d=0;
			while (sto1.hasMoreTokens())
			{ 
				a_arr1[d] = sto1.nextToken(); 
				d++;
			}
	    	
	    	// The first row of each group holds only the group title, in bold.
	    	TableRow tr = new TableRow(this);
			TableRow.LayoutParams trParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			tr.setLayoutParams(trParams);
			
			TextView tv = new TextView(this);
			TableRow.LayoutParams tParams = new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(tParams);
			tv.setText(HotelMicrosite.list_amenities.get(i+5).get("amtTitle"));
			tv.setTextSize(textsize);
			tv.setTypeface(null, Typeface.BOLD);
			tr.addView(tv); 	
	        table_am.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
	        		LayoutParams.WRAP_CONTENT));   	
	        
	        // two amenity lines per row
	        for(int t=0;t<a_arr1.length;t++,t++)
	        {	        	
	        	// t steps by two, so with five items the rows hold items 0 and 1, 2 and 3, then 4
	        	// alone.
	        	TableRow tr1 = new TableRow(this);
				TableRow.LayoutParams trParams1 = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				tr1.setLayoutParams(trParams1);
				
				TextView tv1 = new TextView(this);
				TableRow.LayoutParams tParams1 = new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT);
				tv1.setLayoutParams(tParams1);       
		        tv1.setText(" * "+a_arr1[t]);
		        tv1.setTextSize(textsize);
		        tr1.addView(tv1); 
		        
		        // The second cell is added only when a partner item exists, so an odd count leaves
		        // the last row with one cell.
		        if(t+1<a_arr1.length)
		        {		       
		        	TextView tv2 = new TextView(this);
					TableRow.LayoutParams tParams2 = new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT);
					tv2.setLayoutParams(tParams2);       
			        tv2.setText(" * "+a_arr1[t+1]);
			        tv2.setTextSize(textsize);
			        tr1.addView(tv2); 		 
		        }
		        
		        table_am.addView(tr1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
		        		LayoutParams.WRAP_CONTENT));   	
		        
	        }
	        
	        // The finished table is added only after all its rows exist, one table per group, in
	        // list order.
	        amenity_addTables.addView(table_am);
	    }
	    
	    /*** LANGUAGES ****/
	    tableLanguage.removeAllViews();
	    // The language count is stored as a string under "i"; text that is not a number makes
	    // parseInt throw NumberFormatException. Each language n is read from the keys "Src"+n and
	    // "Alt"+n.
	    int total_langs=Integer.parseInt(HotelMicrosite.list_amenities.get(1).get("i"));
	    

        // Each language takes two cells, an image in an even column and its name in the next odd
        // column, so only the name columns stretch. Stretching is set only when the count is more
        // than one row holds, such as more than three at size 11.
        if(textsize==11)
        {
            if (total_langs>3)
            {
                tableLanguage.setColumnStretchable(1,true);
                tableLanguage.setColumnStretchable(3,true);
                tableLanguage.setColumnStretchable(5,true);
            }
        }
        else if(textsize==14)
        {
            if (total_langs>4)
            {
                tableLanguage.setColumnStretchable(1,true);
                tableLanguage.setColumnStretchable(3,true);
                tableLanguage.setColumnStretchable(5,true);
                tableLanguage.setColumnStretchable(7,true);
            }
        }
        else
        {
            if (total_langs>5)
            {
                tableLanguage.setColumnStretchable(1,true);
                tableLanguage.setColumnStretchable(3,true);
                tableLanguage.setColumnStretchable(5,true);
                tableLanguage.setColumnStretchable(7,true);
                tableLanguage.setColumnStretchable(9,true);
            }
        }


	    


                
	    // 3, 4 or 5 languages per row depending on screen size
	    for(int t=0;t<total_langs;t++)
	    {
	    	// Each pass builds one full row starting at language t; the branch on textsize at the
	    	// end moves t forward past the other languages the row used.
	    	TableRow tr1 = new TableRow(this);
			TableRow.LayoutParams trParams1 = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			tr1.setLayoutParams(trParams1);
			// The five pixels of bottom padding separate rows of languages.
			tr1.setPadding(0, 0, 0, 5);

			ImageView im1 = new ImageView(this);
			TableRow.LayoutParams imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	        im1.setLayoutParams(imParams1);
	        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src"+t),im1);
	        // getLayoutParams returns the params object just set, so changing its gravity and
	        // margins here changes the view's own layout; only this first image gets the
	        // five-pixel left margin.
	        TableRow.LayoutParams lap = (TableRow.LayoutParams) im1.getLayoutParams();       
	        lap.gravity = Gravity.CENTER_VERTICAL;
	        lap.setMargins(5, 0, 0, 0);
	        tr1.addView(im1);
	       
	        TextView tv1 = new TextView(this);
			TableRow.LayoutParams tParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			tv1.setLayoutParams(tParams1);
			// Same object as tParams1; the right margin of five pixels separates this name from
			// the next image.
			TableRow.LayoutParams lp = (TableRow.LayoutParams) tv1.getLayoutParams();
			lp.setMargins(0, 0, 5, 0);
	        tv1.setText(HotelMicrosite.list_amenities.get(1).get("Alt"+t));
	        lp.gravity = Gravity.CENTER_VERTICAL;
	        tv1.setTextSize(textsize);
	        tr1.addView(tv1); 
	        
	        // Second language of the row, at index t+1, added only if it exists; rows at every
	        // size use this slot.
	        if(t+1<total_langs){
	        	temp=t+1;
	        	ImageView im2 = new ImageView(this);
				imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		        im2.setLayoutParams(imParams1);
		        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src"+temp),im2);
		        TableRow.LayoutParams lap1 = (TableRow.LayoutParams) im2.getLayoutParams();       
		        lap1.gravity = Gravity.CENTER_VERTICAL;
		        tr1.addView(im2);
		       
		        TextView tv2 = new TextView(this);
				tParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				tv2.setLayoutParams(tParams1);
		        tv2.setText(HotelMicrosite.list_amenities.get(1).get("Alt"+temp));
		        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) tv2.getLayoutParams(); 
				lp2.setMargins(0, 0, 5, 0);
		        
		        tv2.setTextSize(textsize);
		        lp2.gravity = Gravity.CENTER_VERTICAL;
		        tr1.addView(tv2); 
	        }
	        
	        // Third language, at index t+2; like the second, it is added at every size.
	        if(t+2<total_langs)
	        {
	        	temp=t+2;
	        	ImageView im3 = new ImageView(this);
				imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		        im3.setLayoutParams(imParams1);
		        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src"+temp),im3);
		        TableRow.LayoutParams lap1 = (TableRow.LayoutParams) im3.getLayoutParams();       
		        lap1.gravity = Gravity.CENTER_VERTICAL;
		        tr1.addView(im3);
		       
		        TextView tv3 = new TextView(this);
				tParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				tv3.setLayoutParams(tParams1);
		        tv3.setText(HotelMicrosite.list_amenities.get(1).get("Alt"+temp));
		        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) tv3.getLayoutParams(); 
				lp2.setMargins(0, 0, 5, 0);
		        lp2.gravity = Gravity.CENTER_VERTICAL;
				tv3.setTextSize(textsize);
		        tr1.addView(tv3); 
	        }

            // At size 11 a row holds three languages; adding 2 here and 1 in the loop header moves
            // t by three. With seven languages the rows start at 0, 3 and 6, and the last row
            // holds one language.
            if(textsize==11)
            {
                tableLanguage.addView(tr1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));
                t=t+2;
            }
            else if(textsize==14)
            {
                    // At size 14 a fourth slot at t+3 is filled when it exists, and t moves by
                    // four; with ten languages the rows start at 0, 4 and 8, and the last holds
                    // two.
                    if(t+3<total_langs)
                    {
                        temp=t+3;
                        ImageView im3 = new ImageView(this);
                        imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        im3.setLayoutParams(imParams1);
                        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src"+temp),im3);
                        TableRow.LayoutParams lap1 = (TableRow.LayoutParams) im3.getLayoutParams();
                        lap1.gravity = Gravity.CENTER_VERTICAL;
                        tr1.addView(im3);

                        TextView tv3 = new TextView(this);
                        tParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        tv3.setLayoutParams(tParams1);
                        tv3.setText(HotelMicrosite.list_amenities.get(1).get("Alt"+temp));
                        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) tv3.getLayoutParams();
                        lp2.setMargins(0, 0, 5, 0);
                        lp2.gravity = Gravity.CENTER_VERTICAL;
                        tv3.setTextSize(textsize);
                        tr1.addView(tv3);
                    }

                tableLanguage.addView(tr1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));
                t=t+3;
            }
            else
            {
                // Sizes other than 11 and 14, here 21 for xlarge, fill slots t+3 and t+4 for five
                // per row, each only when its index is below the count.
                if(t+3<total_langs)
                {
                    temp=t+3;
                    ImageView im3 = new ImageView(this);
                    imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    im3.setLayoutParams(imParams1);
                    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src"+temp),im3);
                    TableRow.LayoutParams lap1 = (TableRow.LayoutParams) im3.getLayoutParams();
                    lap1.gravity = Gravity.CENTER_VERTICAL;
                    tr1.addView(im3);

                    TextView tv3 = new TextView(this);
                    tParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    tv3.setLayoutParams(tParams1);
                    tv3.setText(HotelMicrosite.list_amenities.get(1).get("Alt"+temp));
                    TableRow.LayoutParams lp2 = (TableRow.LayoutParams) tv3.getLayoutParams();
                    lp2.setMargins(0, 0, 5, 0);
                    lp2.gravity = Gravity.CENTER_VERTICAL;
                    tv3.setTextSize(textsize);
                    tr1.addView(tv3);
                }

                if(t+4<total_langs)
                {
                    temp=t+4;
                    ImageView im3 = new ImageView(this);
                    imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    im3.setLayoutParams(imParams1);
                    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(1).get("Src"+temp),im3);
                    TableRow.LayoutParams lap1 = (TableRow.LayoutParams) im3.getLayoutParams();
                    lap1.gravity = Gravity.CENTER_VERTICAL;
                    tr1.addView(im3);

                    TextView tv3 = new TextView(this);
                    tParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                    tv3.setLayoutParams(tParams1);
                    tv3.setText(HotelMicrosite.list_amenities.get(1).get("Alt"+temp));
                    TableRow.LayoutParams lp2 = (TableRow.LayoutParams) tv3.getLayoutParams();
                    lp2.setMargins(0, 0, 5, 0);
                    lp2.gravity = Gravity.CENTER_VERTICAL;
                    tv3.setTextSize(textsize);
                    tr1.addView(tv3);
                }


                tableLanguage.addView(tr1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));
                // Adding 4 here and 1 in the loop header moves t by five, to the next row's first
                // language.
                t=t+4;
            }
	        
	    }
	    
	    /****** LOGOS ********/
	    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(0).get("pet_Logo"),ImagePet);
	    // Index 0 is read directly by key, with no count, because each of these fields appears
	    // once.
	    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(0).get("parking_Logo"),ImageParking);
	    units.setText(HotelMicrosite.list_amenities.get(0).get("unit"));
	    floors.setText(HotelMicrosite.list_amenities.get(0).get("floor"));
	    suites.setText(HotelMicrosite.list_amenities.get(0).get("suit"));
	    TextPet.setText(HotelMicrosite.list_amenities.get(0).get("pet_Title"));
	    TextParking.setText(HotelMicrosite.list_amenities.get(0).get("parking_Title"));
	    
	    /******** PAYMENT *******/
	    tablePayment.removeAllViews();
	    // The payment count is parsed from "i" like the language count; logos are read from
	    // "Src"+n of index 2.
	    int total_paymnts=Integer.parseInt(HotelMicrosite.list_amenities.get(2).get("i"));
	    

		    // eight payment logos per row
		    for(int t=0;t<total_paymnts;t++,t++,t++,t++,t++,t++,t++,t++)
		    {

		    	// Each pass builds one row starting at logo t, and the loop header moves t by
		    	// eight, so ten logos give rows starting at 0 and 8, the second holding two.
		    	TableRow tr1 = new TableRow(this);
				TableRow.LayoutParams trParams1 = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				tr1.setLayoutParams(trParams1);
				tr1.setPadding(0, 0, 0, 5);
				
		        
				ImageView im = new ImageView(this);
				// Logos at row positions 0 to 3 are 45 by 45 pixels; positions 4 to 7, further
				// down, use 40 by 40.
				TableRow.LayoutParams imParams1 = new TableRow.LayoutParams(45,45);
		        im.setLayoutParams(imParams1);	        
		        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+t),im);
		        
		        // Adjusting the params after setLayoutParams works because the view keeps this
		        // same object; every payment logo gets a five-pixel left margin.
		        TableRow.LayoutParams lp = (TableRow.LayoutParams) im.getLayoutParams();       
		        lp.setMargins(5, 0, 0, 0);
		        tr1.addView(im);
		        
		        // Each extra slot is filled only while its index is below the count, so the last
		        // row stops at the final logo.
		        if(t+1<total_paymnts)
		        {
		        	temp=t+1;
		        	ImageView im2 = new ImageView(this);
					imParams1 = new TableRow.LayoutParams(45,45);
			        im2.setLayoutParams(imParams1);
			            
			        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+temp),im2);
			        
			        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) im2.getLayoutParams();       
			        lp2.setMargins(5, 0, 0, 0);
			        tr1.addView(im2);
		        }
		        
		        if(t+2<total_paymnts)
		        {
		        	temp=t+2;
		        	ImageView im3 = new ImageView(this);
					imParams1 = new TableRow.LayoutParams(45,45);
			        im3.setLayoutParams(imParams1);
			            
			        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+temp),im3);
			        
			        TableRow.LayoutParams lp3 = (TableRow.LayoutParams) im3.getLayoutParams();       
			        lp3.setMargins(5, 0, 0, 0);
			        tr1.addView(im3);
		        }
		        
		    	if(t+3<total_paymnts)
		        {
		        	temp=t+3;
		        	ImageView im3 = new ImageView(this);
					imParams1 = new TableRow.LayoutParams(45,45);
			        im3.setLayoutParams(imParams1);
			            
			        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+temp),im3);
			        
			        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) im3.getLayoutParams();       
			        lp2.setMargins(5, 0, 0, 0);
			        tr1.addView(im3);
		        }
		    	
		    	if(t+4<total_paymnts)
		        {
		        	temp=t+4;
		        	ImageView im3 = new ImageView(this);
					// From this slot to the end of the row each logo is set to 40 by 40 pixels,
					// not 45.
					imParams1 = new TableRow.LayoutParams(40,40);
			        im3.setLayoutParams(imParams1);
			            
			        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+temp),im3);
			        
			        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) im3.getLayoutParams();       
			        lp2.setMargins(5, 0, 0, 0);
			        tr1.addView(im3);
		        }
		    	
		    	if(t+5<total_paymnts)
		        {
		        	temp=t+5;
		        	ImageView im3 = new ImageView(this);
					imParams1 = new TableRow.LayoutParams(40,40);
			        im3.setLayoutParams(imParams1);
			            
			        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+temp),im3);
			        
			        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) im3.getLayoutParams();       
			        lp2.setMargins(5, 0, 0, 0);
			        tr1.addView(im3);
		        }
		    	
		    	if(t+6<total_paymnts)
		        {
		        	temp=t+6;
		        	ImageView im3 = new ImageView(this);
					imParams1 = new TableRow.LayoutParams(40,40);
			        im3.setLayoutParams(imParams1);
			            
			        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+temp),im3);
			        
			        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) im3.getLayoutParams();       
			        lp2.setMargins(5, 0, 0, 0);
			        tr1.addView(im3);
		        }
		    	
		    	if(t+7<total_paymnts)
		        {
		        	temp=t+7;
		        	ImageView im3 = new ImageView(this);
					imParams1 = new TableRow.LayoutParams(40,40);
			        im3.setLayoutParams(imParams1);
			            
			        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(2).get("Src"+temp),im3);
			        
			        TableRow.LayoutParams lp2 = (TableRow.LayoutParams) im3.getLayoutParams();       
			        lp2.setMargins(5, 0, 0, 0);
			        tr1.addView(im3);
		        }
		    	
		        tablePayment.addView(tr1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
		        		LayoutParams.WRAP_CONTENT));
		    }
	
		    /*** AFFILIATIONS ****/
		    tableAffiliation.removeAllViews();
		    // The affiliation count is parsed from "i" of index 3, and logos come from "Src"+n of
		    // the same entry.
		    int total_affliatns=Integer.parseInt(HotelMicrosite.list_amenities.get(3).get("i"));
		    // seven affiliation logos per row
		    for(int t=0;t<total_affliatns;t++,t++,t++,t++,t++,t++,t++)
		    {
		    	TableRow tr1 = new TableRow(this);
				TableRow.LayoutParams trParams1 = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				tr1.setLayoutParams(trParams1);  
				tr1.setPadding(0, 0, 0, 5);
				
				ImageView im = new ImageView(this);
				// Affiliation logos use wrap-content size, so each keeps the size the loaded image
				// gives it.
				TableRow.LayoutParams imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		        im.setLayoutParams(imParams1);    
		        
		        imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src"+t),im);
		        // Only positions 0, 1 and 2 in a row get the five-pixel left margin; the logos
		        // from t+3 on are added with no margin.
		        TableRow.LayoutParams lp = (TableRow.LayoutParams) im.getLayoutParams();       
		        lp.setMargins(5, 0, 0, 0);
		        tr1.addView(im);
		       
		    	if(t+1<total_affliatns)
		    	{
		    		temp=t+1;
		    		ImageView im2 = new ImageView(this);
		    		imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  		    im2.setLayoutParams(imParams1);
		  		            
		  		    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src"+temp),im2);
		  		    TableRow.LayoutParams lp2 = (TableRow.LayoutParams) im2.getLayoutParams();       
		  		    lp2.setMargins(5, 0, 0, 0);
		  		    tr1.addView(im2);
		    	}
		    	
		    	if(t+2<total_affliatns)
		    	{
		    		temp=t+2;
		    		ImageView im3 = new ImageView(this);
		    		imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  		    im3.setLayoutParams(imParams1);
		  		            
		  		    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src"+temp),im3);
		  		    TableRow.LayoutParams lp3 = (TableRow.LayoutParams) im3.getLayoutParams();       
		  		    lp3.setMargins(5, 0, 0, 0);
		  		    tr1.addView(im3);
		    	}
		    	
		    	// From this slot on, each logo is added right after the one before it with no
		    	// spacing.
		    	if(t+3<total_affliatns)
		    	{
		    		temp=t+3;
		    		ImageView im3 = new ImageView(this);
		    		imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  		    im3.setLayoutParams(imParams1);
		  		            
		  		    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src"+temp),im3);
		  		    tr1.addView(im3);
		    	}
		    	
		    	if(t+4<total_affliatns)
		    	{
		    		temp=t+4;
		    		ImageView im3 = new ImageView(this);
		    		imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  		    im3.setLayoutParams(imParams1);
		  		            
		  		    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src"+temp),im3);
		  		    tr1.addView(im3);		    		
		    	}
		    	
		    	if(t+5<total_affliatns)
		    	{
		    		temp=t+5;
		    		ImageView im3 = new ImageView(this);
		    		imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  		    im3.setLayoutParams(imParams1);
		  		            
		  		    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src"+temp),im3);
		  		    tr1.addView(im3);		    		
		    	}
		    	
		    	if(t+6<total_affliatns)
		    	{
		    		temp=t+6;
		    		ImageView im3 = new ImageView(this);
		    		imParams1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		  		    im3.setLayoutParams(imParams1);
		  		            
		  		    imageloader.DisplayImage(HotelMicrosite.list_amenities.get(3).get("Src"+temp),im3);
		  		    tr1.addView(im3);	    		
		    	}

		        // The row is added after all seven slots are checked, so a short last row still
		        // appears with only the logos that exist.
		        tableAffiliation.addView(tr1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
		        		LayoutParams.WRAP_CONTENT));
		    }
	   
	}

}
