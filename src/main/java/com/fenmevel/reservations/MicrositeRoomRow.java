/*
 * Builds one list entry from a single map of room fields: name, description, first image, and an
 * amenity table with two amenities per row. The book button starts RoomList with the search values
 * held in HotelMicrosite, or finishes the host activity when from_path is not 0. The room image
 * opens GalleryHotel with the room's image links. getView reuses a recycled view through the
 * ViewHolder in its tag and rewrites every field, so no value from an earlier row survives.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.StringTokenizer;

public class MicrositeRoomRow implements Row{

	private final LayoutInflater inflater;
	private final HashMap<String, String> map;
	/**
	 * Colour resource ids chosen by list position: even positions use list_bg_1 and odd positions
	 * use list_bg_2.
	 */
	int[] bgColors = new int[]{ R.color.list_bg_1, R.color.list_bg_2 };
	public ImageLoader imageLoader ;
	String amenities[];
	Intent intt;
	Activity activity;
	int textsize;
	public MicrositeRoomRow(LayoutInflater inflater, final HashMap<String, String> map,Activity activity) {
		this.map = map;
		this.activity = activity;
		this.inflater = inflater;
		// The loader is built on the application context, not on the activity itself.
		imageLoader=new ImageLoader(activity.getApplicationContext());
		
		
	}
	
	@Override
	public View getView(View convertView, int position) {
		
		ViewHolder holder;
		View vi = convertView;

		
		// A recycled view must come from this same layout, because its tag is cast to ViewHolder.
		if (convertView == null) {//if current view's ViewHolder is not ready
			vi = inflater.inflate(R.layout.microsite_room_row, null);
			holder = new ViewHolder(
					(TextView) vi.findViewById(R.id.mc_romName),
					
					(TextView) vi.findViewById(R.id.mc_roomDes),
					(ImageView) vi.findViewById(R.id.mc_roomImg),
					(TableLayout) vi.findViewById(R.id.mc_table_roomamenity),
					(ImageView) vi.findViewById(R.id.mc_book)
					
					
					);
			vi.setTag(holder);

		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Small uses 12 here, while unrecognised configurations fall back to 11.
		if (activity.getResources().getString(R.string.selected_configuration).equals("small")) {
        	  textsize = 12;
        	  } else if (activity.getResources().getString(R.string.selected_configuration).equals("large")) {
        	   textsize = 14;
        	  } else if (activity.getResources().getString(R.string.selected_configuration).equals("xlarge")) {
        	    textsize = 21;
        	  } else {
        		  textsize = 11;
        	  }
		imageLoader.DisplayImage(map.get("roomImg0"), holder.RoomImg);
		holder.txRoomName.setText(map.get("roomName"));
		holder.txRoomDes.setText(map.get("roomDes"));
		
		// Listeners are set on every call so that a recycled view acts on this row's map, not on
		// the one it last showed.
		holder.RoomSelect.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


                 if(HotelMicrosite.from_path==0){
				intt = new Intent(activity, RoomList.class);

				intt.putExtra("adult_count",HotelMicrosite.adult_count);
				intt.putExtra("child_count",HotelMicrosite.child_count);
				intt.putExtra("s_age1",HotelMicrosite.s_age1);
				intt.putExtra("s_age2",HotelMicrosite.s_age2);
				intt.putExtra("s_age3",HotelMicrosite.s_age3);
				intt.putExtra("s_age4",HotelMicrosite.s_age4);
				intt.putExtra("s_age5",HotelMicrosite.s_age5);
				intt.putExtra("s_room",HotelMicrosite.s_room);

				intt.putExtra("a_date",HotelMicrosite.a_date);
				intt.putExtra("d_date",HotelMicrosite.d_date);
				intt.putExtra("code", HotelMicrosite.propcode);


				intt.putExtra("s_locatn", HotelMicrosite.s_loctn);

				// If a RoomList already exists in the task, the activities above it are closed and
				// it receives this intent.
				intt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intt);
				
                 }else{
                	 // Any other from_path closes the host activity, returning to the screen
                	 // beneath it.
                	 activity.finish();
                 }
				
			}

		});
		holder.RoomImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// "i" must hold a decimal count of roomImg keys. For example, "2" sends imglink0,
				// imglink1 and a "count" of "2".
				int count=Integer.parseInt(map.get("i"));
				if(count>0){
					Intent i1 = new Intent(activity,GalleryHotel.class);
					for(int t=0;t<count;t++){
				    i1.putExtra("imglink"+t,map.get("roomImg"+t) );
					}
					i1.putExtra("count",map.get("i"));
					activity.startActivity(i1);
				    }else
				    {
				    	Toast.makeText(activity, "Sorry! no more images are available to show", Toast.LENGTH_SHORT).show();
				    }
			}
		});
		// Amenities are separated by newlines, and the tokenizer drops empty lines.
		StringTokenizer sto1=new StringTokenizer(map.get("roomAmenity"),"\n");
        amenities = new String[sto1.countTokens()];
		int d=0;
		while(sto1.hasMoreTokens()){
			amenities[d]=sto1.nextToken();
				d++;
			}

		
		holder.tableAmenity.setVisibility(View.VISIBLE);
				
			holder.txRoomDes.setVisibility(View.VISIBLE);

			// Clearing first stops a recycled view from keeping the amenity rows of the room it
			// showed before.
			holder.tableAmenity.removeAllViews();

			// two amenities per table row
			for (int t = 0; t < amenities.length; t++) {
               
				// Together with the t++ below, each pass consumes two amenities. Five amenities
				// give rows (0,1), (2,3) and (4), the last holding one cell.
				TableRow tr= new TableRow(activity);
				tr.setLayoutParams(new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
				
				TextView tv = new TextView(activity);
				 tv.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
				 tv.setText(" * "+amenities[t]);
				 tv.setTextSize(textsize);
				tr.addView(tv);
				
				if(t+1< amenities.length){
				TextView tv1 = new TextView(activity);
				 tv1.setLayoutParams(new TableRow.LayoutParams(45, LayoutParams.WRAP_CONTENT));
				 tv1.setText(" * "+amenities[t+1]);
				 tv1.setTextSize(textsize);
				tr.addView(tv1);
				}
				t++;
				holder.tableAmenity.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				} 
		
			
		
		
		
        // For example, position 3 gives 3 % 2 = 1, which selects list_bg_2.
        vi.setBackgroundResource(bgColors[position % bgColors.length]);
		
		return vi;
	}
	@Override
	public int getViewType() {
		// Reports this row kind as the ordinal of ROOMROW_ROW in RowType.
		return RowType.ROOMROW_ROW.ordinal();
	}
	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		final TextView txRoomName, txRoomDes;
		final ImageView RoomImg;
		final TableLayout tableAmenity;
		final ImageView RoomSelect;
		
        
		private ViewHolder(TextView txRoomName, 
				
				TextView txRoomDes, ImageView RoomImg,TableLayout tableAmenity,
				 ImageView RoomSelect) {
			
			this.txRoomName = txRoomName;
			this.txRoomDes = txRoomDes;
			this.RoomImg = RoomImg;
			this.tableAmenity=tableAmenity;
			this.RoomSelect=RoomSelect;
			
		}
		
		

		
	}


	

}
