/*
 * Shows HotelMicrosite.list_specials in the same list layout as the rooms screen, through
 * LazyAdapterMicroSiteRoom with 2 as its third argument.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.HashMap;

public class MicroSpecials extends Activity{
	ListView lv;
	LazyAdapterMicroSiteRoom adapter;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_rooms_layout);
        lv=(ListView)findViewById(R.id.listmicroRooms);
        // An empty list gets one map keyed "empty" so the adapter has a single row. The map is
        // added to the shared list itself, so it stays there afterwards.
        if(HotelMicrosite.list_specials.size()==0){
        	HashMap<String, String> map = new HashMap<String, String>();
        	map.put("empty", "1");
        	HotelMicrosite.list_specials.add(map);
        }
        adapter = new LazyAdapterMicroSiteRoom(this,HotelMicrosite.list_specials,2);
        lv.setAdapter(adapter);  
    }

}
