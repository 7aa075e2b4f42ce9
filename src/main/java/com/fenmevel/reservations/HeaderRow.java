/*
 * Renders the header row of a list: five booking-step labels with the current step highlighted,
 * the hotel count, the stay dates, the adult count and an optional child count, all read from a
 * string map. getView inflates the row layout once, stores its views in a ViewHolder set as the
 * tag, and on reuse fills that same holder from this row's step and map. getViewType tells the
 * list which kind of row this is.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class HeaderRow implements Row {

    private final LayoutInflater inflater;
    private final HashMap<String,String> map;
    /**
     * Step number from 1 to 5 that gets highlighted; any other value highlights no label.
     */
    int step;
    Activity activity;
    int textsize;
    public HeaderRow(LayoutInflater inflater, int step, HashMap<String,String> map, Activity activity) {
        this.step=step;
    	this.inflater = inflater;
        this.map=map;
        this.activity = activity;
    }

    @Override
    public View getView(final View convertView, final int position) 
    {
        View view = convertView;
        final ViewHolder holder;

        if (convertView == null) 
        {
            ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.room_header, null);
            holder = new ViewHolder(
                (TextView) viewGroup.findViewById(R.id.t1),
                (TextView) viewGroup.findViewById(R.id.t2),
                (TextView) viewGroup.findViewById(R.id.t3),
                (TextView) viewGroup.findViewById(R.id.t4),
                (TextView) viewGroup.findViewById(R.id.t5),
                (TextView) viewGroup.findViewById(R.id.header_hotels),
                (TextView) viewGroup.findViewById(R.id.header_date),
                (TextView) viewGroup.findViewById(R.id.header_totCount),
                (TextView) viewGroup.findViewById(R.id.childCount),
                (ImageView) viewGroup.findViewById(R.id.ImageView2));
            viewGroup.setTag(holder);
            view = viewGroup;
        } 
        else {
            // A reused row already carries its holder, set as the tag when it was first inflated.
            holder = (ViewHolder) view.getTag();

        }
        

        // Picks the highlight text size from the selected_configuration string resource: small 17,
        // medium 16, large 21, and 26 for any other value.
        if(activity.getResources().getString(R.string.selected_configuration).equals("small"))
  	  	{
  		  textsize=17;
  	  	}
  	  	else if(activity.getResources().getString(R.string.selected_configuration).equals("medium"))
  	  	{
  	  		textsize=16;
  	  	}
  	  	else if(activity.getResources().getString(R.string.selected_configuration).equals("large"))
  	  	{
  	  		textsize=21;
  	  	}
  		else{
  			textsize=26;
  		}
        // Steps 1 to 4 get bold type, the size chosen above and the colour rgb(7,169,231); step 5
        // is only made bold.
        if(step==1)
        {
        	holder.t1.setTypeface(null, Typeface.BOLD);
        	holder.t1.setTextSize(textsize);
        	holder.t1.setTextColor(Color.rgb(7,169,231));
        	
        }
        else if(step==2)
        {
        	holder.t2.setTypeface(null, Typeface.BOLD);
        	holder.t2.setTextSize(textsize);
            holder.t2.setTextColor(Color.rgb(7,169,231));
        }
        else if(step==3)
        {

        	holder.t3.setTypeface(null, Typeface.BOLD);
        	holder.t3.setTextSize(textsize);
            holder.t3.setTextColor(Color.rgb(7,169,231));
            
        }
        else if(step==4)
        {
        	holder.t4.setTypeface(null, Typeface.BOLD);
        	holder.t4.setTextSize(textsize);
            holder.t4.setTextColor(Color.rgb(7,169,231));
        }
        else if(step==5)
        {
        	holder.t5.setTypeface(null, Typeface.BOLD);
        }
        // Without a "hotels" key the hotel label is left untouched; with one, a count of exactly 1
        // reads "1 Hotel" and any other number reads with an s, e.g. "3 Hotels".
        if(map.containsKey("hotels"))
        {
			holder.hotels.setVisibility(View.VISIBLE);
			if(Integer.parseInt(map.get("hotels"))==1)
			{
				holder.hotels.setText( map.get("hotels")+" Hotel");
			}
			else
			{
				holder.hotels.setText( map.get("hotels")+" Hotels");
			}
        }
		holder.date.setText( map.get("dates"));
		holder.count.setText( map.get("adult"));
		// The map must hold a numeric "child" value; above zero the count and icon are shown,
		// otherwise both are GONE.
		if(Integer.parseInt(map.get("child"))>0){
			holder.childcount.setVisibility(View.VISIBLE);
			holder.childImg.setVisibility(View.VISIBLE);
			holder.childcount.setText( map.get("child"));
		}
		else{
			holder.childcount.setVisibility(View.GONE);
			holder.childImg.setVisibility(View.GONE);
		}
        

        return view;
    }

    @Override
    public int getViewType() {
        // Ordinal of HEADER_ROW, which lets the list keep header views apart from other row types
        // when recycling.
        return RowType.HEADER_ROW.ordinal();
    }

    /**
     * View holder for the views we need access to
     */
    private static class ViewHolder {
    	/**
    	 * Views looked up once at inflation so a reused row skips findViewById.
    	 */
    	private final TextView t1,t2,t3,t4,t5,count,date;
    	private final TextView hotels;
    	private final TextView childcount;
    	private final ImageView childImg;

        private ViewHolder(
        		TextView t1,TextView t2,TextView t3,TextView t4,TextView t5, TextView hotels, TextView date, TextView count,TextView childcount,ImageView childImg){
        	this.t1=t1;
        	this.t2=t2;
        	this.t3=t3;
        	this.t4=t4;
        	this.t5=t5;
        	this.hotels=hotels;
        	this.date=date;
        	this.count=count;
        	this.childcount=childcount;
        	this.childImg=childImg;
        }
    }
}
