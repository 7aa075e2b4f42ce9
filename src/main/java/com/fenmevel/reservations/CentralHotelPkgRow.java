/*
 * Builds one list row for a hotel package from a map of string fields. It inflates a layout and
 * fills in the name, nights, image and a table that holds one nested row per ticket. The row keeps
 * its own expand/collapse flag in AMState. getView reads that flag to set visibilities, and the
 * click listener on the details toggle flips it. The constructor parses the shared
 * CentralHotelList.a_date string, so that non-Inventory ticket dates earlier than it can be
 * hidden. A ViewHolder stored in the view's tag lets a recycled view skip the findViewById
 * lookups.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CentralHotelPkgRow implements Row {

	/**
	 * Set from the map's "id" entry in the constructor; Integer.parseInt throws
	 * NumberFormatException if that entry is missing or not numeric, so the row cannot be built.
	 */
	int id =0;
	/**
	 * 0 means collapsed and 1 means expanded. The flag lives on the row object, not on the view,
	 * so a recycled view shows the state of whichever row is bound to it.
	 */
	int AMState= 0;
	/**
	 * Parses month/day/year strings, both the shared arrival date and each ticket's "tik_date"
	 * value, so both must use this same pattern for the comparison in getView.
	 */
	SimpleDateFormat formater= new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Stays null if parsing CentralHotelList.a_date fails in the constructor.
	 */
	public Date a_date;
	String path="fonts/IMPACT.TTF";
	Typeface tf;
	private final LayoutInflater inflater;
	HashMap<String, String> map;
	public ImageLoader imageLoader; 
	Activity activity;
	
	public CentralHotelPkgRow(final LayoutInflater inflater,HashMap<String, String> map,Activity activity) {
		this.inflater = inflater;
		this.activity=activity;
		this.map = map;
		this.id=Integer.parseInt(map.get("id"));
		// Loaded from the app assets once per row instance; createFromAsset throws a
		// RuntimeException if the font file cannot be found.
		tf = Typeface.createFromAsset(activity.getAssets(),path);
		imageLoader =new ImageLoader(activity.getApplicationContext());
		try {
			// Any parse failure is printed and swallowed, so construction still succeeds with
			// a_date left null.
			a_date= formater.parse(CentralHotelList.a_date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public int getViewType() {
		// Every instance reports the HOTEL_ROW ordinal, so the adapter can hand a recycled view of
		// the same layout back to getView as convertView.
		return RowType.HOTEL_ROW.ordinal();
	}
	/**
	 * Recomputed on each getView call and read later by the click listener when it expands the
	 * row.
	 */
	int textsize;
	@Override
	public View getView(View convertView, int position) {
		View view = convertView;
	    ViewHolder holder = null;
	    // A fresh view is inflated without a parent and gets a new holder; a recycled view reuses
	    // the holder cached in its tag.
	    if (view == null) {
	    	view = inflater.inflate(R.layout.central_hotel_pkg_row, null);
	    	 holder = new ViewHolder(
	    			 (TextView) view.findViewById(R.id.cntrl_hotel_pkgName),
	    			 (TextView) view.findViewById(R.id.cntrl_hotel_pkgNyt),
		    		 (TextView) view.findViewById(R.id.cntrl_hotel_viewDes),
		    		 (TextView) view.findViewById(R.id.cntrl_hotel_Des),	    		 
		    		 (TableLayout) view.findViewById(R.id.cntrl_hotel_tik_table),	    		 
		    		 (LinearLayout) view.findViewById(R.id.cntrl_hotel_linr_Des),
		    		 (ImageView) view.findViewById(R.id.cntrl_hotel_pkgImg),
		    		 (TextView) view.findViewById(R.id.textSELECTED),
		    		 (LinearLayout) view.findViewById(R.id.destik_divider),
		    		 (LinearLayout) view.findViewById(R.id.k_divider)
		    		);
		      	view.setTag(holder);
	    } else {
	      	holder = (ViewHolder) view.getTag();
	    }
	    
	    // set text size according to device
	    if(activity.getResources().getString(R.string.selected_configuration).equals("small"))
	    {
	    	// Derived from the selected_configuration string resource: "small" gives 12, "large"
	    	// gives 19, "xlarge" gives 21 and any other value gives 12. The size is applied only
	    	// to holder.text, and only when the row is expanded.
	    	textsize=12;	    
	    }			
		else if(activity.getResources().getString(R.string.selected_configuration).equals("large"))
		{
			textsize= 19;	    
		}
		else if(activity.getResources().getString(R.string.selected_configuration).equals("xlarge"))
		{
			textsize =21;
		}
		else
		{
			textsize=12;	    
					
		}
	    
	    // show k-divider when navigation is 1
	    if(map.get("navigation").equals("1"))
	    {
	    	// A missing "navigation" entry throws NullPointerException here, because equals is
	    	// called on the map's result.
	    	holder.k_divider.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	holder.k_divider.setVisibility(View.GONE);
	    }
	   
	    //set all the values in place 
	  	holder.name.setText(map.get("pkgName"));
	    holder.name.setTypeface(tf);
	    holder.nyt.setText("Nights: "+map.get("nyt"));
	    imageLoader.DisplayImage(map.get("pkgImg"),holder.img );
	 	holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
	 	holder.table.setVisibility(View.VISIBLE);
	 	// Clears ticket rows left over from an earlier binding of a recycled view; without this,
	 	// rows from earlier bindings would stay in the table alongside the new ones.
	 	holder.table.removeAllViews();	
	 	
	 	// ticket rows
	 	int tickets=Integer.parseInt(map.get("tickets"));
	 	// Ticket keys are 1-based suffixes: with "tickets" equal to 2, the loop reads "tik_Name1",
	 	// "tik_Type1" and then "tik_Name2", "tik_Type2". A count of 0 leaves the table empty.
	 	for (int i=1;i<=tickets;i++)
	 	{
	 		TableRow TR= new TableRow(activity);
	 		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		    String tik_Type = map.get("tik_Type"+i);
		    RelativeLayout nestedtable= (RelativeLayout) inflater.inflate(R.layout.table_row_cntrlhotel, null);
		    // set ticket details name, date, seat values
		    ((TextView) nestedtable.findViewById(R.id.tbl_tikName)).setText(map.get("tik_Name"+i).trim());
		    // Inventory tickets show seat and date as given, without any comparison against the
		    // arrival date.
		    if(tik_Type.equalsIgnoreCase("Inventory"))
		    {		    	
		    	((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setVisibility(View.VISIBLE);
		    	((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setVisibility(View.VISIBLE);		    	
		    	((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setText("Seat: "+map.get("tik_seat"+i).trim());			    	
		    	((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setText("Date: "+map.get("tik_date"+i));		    	
		    }
		    
		    else
		    {		    	
		    	((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setVisibility(View.GONE);		    	
		    	((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setVisibility(View.VISIBLE);
				Date xmlDate;
				try {
					xmlDate = formater.parse(map.get("tik_date"+i));
					// A ticket dated before the arrival date gets an INVISIBLE date view, which
					// keeps its space in the layout. Otherwise the date is shown, and the seat
					// view is reused to show the time.
					if(xmlDate.before(a_date))
					{
						((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setVisibility(View.INVISIBLE);
					}
					else
					{	
						((TextView) nestedtable.findViewById(R.id.tbl_tikDate)).setText("Date: "+map.get("tik_date"+i));
						// A time of "0" means no time, so the seat view stays GONE from the branch
						// above.
						if(!map.get("tik_time"+i).equals("0"))
						{
							((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setVisibility(View.VISIBLE);
							((TextView) nestedtable.findViewById(R.id.tbl_tikSeat)).setText( "Time: "+map.get("tik_time"+i));
						}
					}
				} catch (Exception e) {					
					// If the date fails to parse, the date view stays visible with whatever text
					// the inflated layout gave it.
					e.printStackTrace();
				}						
		    }		    
		    
		    // Each count block (adult, child, senior, group) follows one rule. If the key is
		    // absent, the layout is left untouched. A null or "0" count hides both the label and
		    // the count. Otherwise the label text and the count are shown.
		    if(map.containsKey("tik_adultCount"+i))
		    {	
		    	if(map.get("tik_adultCount"+i)==null || map.get("tik_adultCount"+i).equals("0"))
		    	{
		    		((TextView) nestedtable.findViewById(R.id.tbl_adtTxt)).setVisibility(View.GONE);		    		
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_adtCount)).setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		((TextView) nestedtable.findViewById(R.id.tbl_adtTxt)).setVisibility(View.VISIBLE);
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_adtCount)).setVisibility(View.VISIBLE);
		    		((TextView) nestedtable.findViewById(R.id.tbl_adtTxt)).setText(map.get("tik_adultText"+i));
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_adtCount)).setText(map.get("tik_adultCount"+i));
		    	}
		    	
			}
		    if(map.containsKey("tik_chldCount"+i))
		    {
		    	if(map.get("tik_chldCount"+i)==null || map.get("tik_chldCount"+i).equals("0"))
		    	{
		    		((TextView) nestedtable.findViewById(R.id.tbl_chldTxt)).setVisibility(View.GONE);		    		
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_chldCount)).setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		((TextView) nestedtable.findViewById(R.id.tbl_chldTxt)).setVisibility(View.VISIBLE);
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_chldCount)).setVisibility(View.VISIBLE);
		    		((TextView) nestedtable.findViewById(R.id.tbl_chldTxt)).setText(map.get("tik_chldText"+i));
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_chldCount)).setText(map.get("tik_chldCount"+i));
		    	}
		    	
			}
		    if(map.containsKey("tik_snrCount"+i))
		    {
		    	if(map.get("tik_snrCount"+i)==null || map.get("tik_snrCount"+i).equals("0"))
		    	{
		    		((TextView) nestedtable.findViewById(R.id.tbl_snrTxt)).setVisibility(View.GONE);		    		
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_snrCount)).setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		((TextView) nestedtable.findViewById(R.id.tbl_snrTxt)).setVisibility(View.VISIBLE);
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_snrCount)).setVisibility(View.VISIBLE);
		    		((TextView) nestedtable.findViewById(R.id.tbl_snrTxt)).setText(map.get("tik_snrText"+i));
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_snrCount)).setText(map.get("tik_snrCount"+i));
		    	}
		    	
			}
		    if(map.containsKey("tik_grpCount"+i))
		    {
		    	if(map.get("tik_grpCount"+i)==null || map.get("tik_grpCount"+i).equals("0"))
		    	{
		    		((TextView) nestedtable.findViewById(R.id.tbl_gpTxt)).setVisibility(View.GONE);		    		
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_gpCount)).setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		((TextView) nestedtable.findViewById(R.id.tbl_gpTxt)).setVisibility(View.VISIBLE);
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_gpCount)).setVisibility(View.VISIBLE);
		    		((TextView) nestedtable.findViewById(R.id.tbl_gpTxt)).setText(map.get("tik_grpText"+i));
		    		((TextView) nestedtable.findViewById(R.id.tbl_tik_gpCount)).setText(map.get("tik_grpCount"+i));
		    	}
		    	
		    }
		   	    
		    TR.addView(nestedtable);
		    holder.table.addView(TR,new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	 	}
		    
		    //show/hide description text settings
		  if(map.get("navigation").equals("1"))
		  {
			  	// Collapsed state hides the description, the text, the divider and the ticket
			  	// table just built. Expanded state shows them and applies textsize.
			  	if(AMState==0)
				{
					holder.des.setVisibility(View.GONE);
					holder.viewDes.setText("Show Details >>");
					holder.text.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);					
					holder.table.setVisibility(View.GONE);
				
				}
				else
				{
					
					holder.viewDes.setText("Hide Details <<");
					holder.des.setVisibility(View.VISIBLE);
					holder.des.setText(map.get("des"));
					holder.text.setVisibility(View.VISIBLE);
					holder.text.setTextSize(textsize);
					holder.divider.setVisibility(View.VISIBLE);
					holder.table.setVisibility(View.VISIBLE);
				}
			  
		  }
		  else
		  {
			  if(AMState==0)
				{
					holder.des.setVisibility(View.GONE);
					holder.viewDes.setText("Show Details >>");
					holder.text.setVisibility(View.GONE);
					holder.table.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);					
					
				
				}
				else
				{
					
					holder.viewDes.setText("Hide Details <<");
					holder.des.setVisibility(View.VISIBLE);
					holder.des.setText(map.get("des"));
					holder.text.setVisibility(View.VISIBLE);
					holder.text.setTextSize(textsize);
					holder.divider.setVisibility(View.VISIBLE);
					holder.table.setVisibility(View.VISIBLE);
				}
		  }
		
		    // Copied into a final local because holder is reassigned above, and the anonymous
		    // listener can only capture a final or effectively final variable.
		    final ViewHolder holder1=holder;
		    //show details clickListener handling
			holder.viewDes.setOnClickListener(new View.OnClickListener() {
				
				
				// Flips AMState and applies the same visibilities that getView uses for the new
				// state, so a later rebind draws the row as the user left it. setOnClickListener
				// replaces any earlier listener, so a recycled view toggles only the row last
				// bound to it.
				public void onClick(View v) {
						
					if(map.get("navigation").equals("1"))
					{
						if(AMState==0)
						{
							holder1.viewDes.setText("Hide Details<<");
							holder1.des.setVisibility(View.VISIBLE);
							holder1.des.setText(map.get("des"));
							holder1.divider.setVisibility(View.VISIBLE);
							holder1.text.setVisibility(View.VISIBLE);
							holder1.text.setTextSize(textsize);
							holder1.table.setVisibility(View.VISIBLE);
							AMState =1;
						}
						else
						{
							holder1.des.setVisibility(View.GONE);
							holder1.viewDes.setText("Show Details >>");
							holder1.text.setVisibility(View.GONE);
							holder1.table.setVisibility(View.GONE);
							holder1.divider.setVisibility(View.GONE);
							AMState = 0;
						}
					}
					else
					{
						if(AMState==0)
						{
							holder1.viewDes.setText("Hide Details <<");
							holder1.des.setVisibility(View.VISIBLE);
							holder1.des.setText(map.get("des"));
							holder1.text.setVisibility(View.VISIBLE);
							holder1.text.setTextSize(textsize);
							holder1.table.setVisibility(View.VISIBLE);
							holder1.divider.setVisibility(View.VISIBLE);
							AMState =1;
						}
						else
						{
							holder1.des.setVisibility(View.GONE);
							holder1.viewDes.setText("Show Details >>");
							holder1.text.setVisibility(View.GONE);
							holder1.table.setVisibility(View.GONE);
							holder1.divider.setVisibility(View.GONE);
							AMState = 0;
						}
					}
					
				}
			});
	    
	    return view;
	}

	  /**
	   * Caches the child views of one inflated row so rebinding does not repeat the findViewById
	   * lookups.
	   */
	  private static class ViewHolder {
		    final TextView name;
		    final TextView nyt;
		    final TextView viewDes;
		    final TextView des;
		    final TableLayout table;	    
		    final LinearLayout linlayout;
		    final ImageView img;
		    final TextView text;
		    final LinearLayout divider;
		    final LinearLayout k_divider;
		  
		    /**
		     * The argument order must match the findViewById order in getView; swapping two
		     * arguments of the same type would bind data to the wrong view without any error.
		     */
		    private ViewHolder(TextView name, TextView nyt,
		    		TextView viewdes,TextView des,TableLayout table,LinearLayout linlayout,ImageView img,TextView text,
		    		LinearLayout dLayout,LinearLayout k_divider) {
		    	this.img = img;
		        this.name = name;
		        this.nyt =nyt;
		        this.viewDes = viewdes;
		        this.des=des;
		        this.table = table;
		        this.linlayout = linlayout;
		        this.text = text;
		        this.divider =dLayout;
		        this.k_divider =k_divider;
		        
		    	}
		    }

}
