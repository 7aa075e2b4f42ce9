/*
 * Shows the hotel dining page from the shared HotelMicrosite.list_dining list. The list's first
 * entry supplies the page image and description. Each later entry becomes one restaurant card in
 * the table. Tapping a card's image opens GalleryHotel with that restaurant's image links, or
 * shows a toast when its count is zero.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class MicroDining extends Activity{
	ImageView img;
	TextView des,TextRestaurants; 
	TableLayout table;
	ImageLoader imageLoader ;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_dining);
        img=(ImageView)findViewById(R.id.mc_dn_img);
        des=(TextView)findViewById(R.id.mc_dn_des);
        TextRestaurants=(TextView)findViewById(R.id.mc_dn_TextRestaurants);
        table=(TableLayout)findViewById(R.id.mc_dn_table);
        imageLoader=new ImageLoader(MicroDining.this);
        // An empty list leaves the image unset and hides the restaurants heading. INVISIBLE keeps
        // the heading's space in the layout.
        if(HotelMicrosite.list_dining.size()==0 ){
        	des.setText("Sorry, No details available.");
        	TextRestaurants.setVisibility(View.INVISIBLE);
        }else{
        imageLoader.DisplayImage(HotelMicrosite.list_dining.get(0).get("diningImg"), img);
        des.setText(HotelMicrosite.list_dining.get(0).get("diningDes"));
        
        table.removeAllViews();
        // Entry 0 is the page header, so a list of 4 entries yields 3 restaurants. With only the
        // header present, the heading is hidden.
        int restaurant_count=HotelMicrosite.list_dining.size()-1;
		 
        if(restaurant_count > 0){
        	TextRestaurants.setVisibility(View.VISIBLE);
        	
        int y=0;
        for( final HashMap<String,String> map : HotelMicrosite.list_dining) {
			// indexOf compares maps by content, so an entry equal to the header map would also
			// report 0 and be skipped.
			int curr_loc= HotelMicrosite.list_dining.indexOf(map);
			if(curr_loc > 0 ){
				TableRow TR= new TableRow(MicroDining.this);
			LayoutInflater inflater2 = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			LinearLayout nestedtable = (LinearLayout) inflater2.inflate(R.layout.micro_restaurant_row,null);
			final TextView name_tv=(TextView)nestedtable.findViewById(R.id.mc_res_name);
			name_tv.setText(map.get("ResturantName"));
			// The tag holds y, the entry's list position, which the click handler uses to read
			// this restaurant's map back. For example, the third card carries tag "3".
			name_tv.setTag(""+y);
			((TextView)nestedtable.findViewById(R.id.mc_res_des)).setText(map.get("ResturantDes"));
			((TextView)nestedtable.findViewById(R.id.mc_res_theme)).setText("Theme :"+map.get("ResturantTheme"));
			((TextView)nestedtable.findViewById(R.id.mc_res_hours)).setText("Working Hours :"+map.get("ResturantHours"));
			// Without a first image the view is GONE, so its click listener never fires.
			if(map.containsKey("ResturantImg0")){
			imageLoader.DisplayImage(map.get("ResturantImg0"), (ImageView)nestedtable.findViewById(R.id.mc_res_img));
			}else{
				((ImageView)nestedtable.findViewById(R.id.mc_res_img)).setVisibility(View.GONE);
			}
			
			
			((ImageView)nestedtable.findViewById(R.id.mc_res_img)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String index_str=(String) name_tv.getTag();
					int index=Integer.parseInt(index_str);
					// The map's "i" must be a decimal count of ResturantImg keys. For example, "3"
					// sends imglink0 through imglink2.
					int count=Integer.parseInt(HotelMicrosite.list_dining.get(index).get("i"));
					if(count>0){
						Intent i1 = new Intent(MicroDining.this,GalleryHotel.class);
						for(int t=0;t<count;t++){
					    i1.putExtra("imglink"+t,HotelMicrosite.list_dining.get(index).get("ResturantImg"+t) );
						}
						i1.putExtra("count",HotelMicrosite.list_dining.get(index).get("i"));
						startActivity(i1);
					    }else
					    {
					    	Toast.makeText(MicroDining.this, "Sorry! no more images are available to show", Toast.LENGTH_SHORT).show();
					    }
				}
			});
			
			TR.setPadding(0, 0, 0, 6);
			TR.addView(nestedtable);
			table.addView(TR, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
			}
			// y advances for every entry, the header included, so it stays equal to the list
			// position.
			y++;
		}
        
        }else{
        	TextRestaurants.setVisibility(View.INVISIBLE);
        }
    }
    }
}
