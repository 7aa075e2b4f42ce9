/*
 * Lists the rooms in the shared HotelMicrosite.list_room through LazyAdapterMicroSiteRoom, passing
 * 1 as the third argument where MicroSpecials passes 2.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class MicroRooms extends Activity {
	ListView lv;
	LazyAdapterMicroSiteRoom adapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_rooms_layout);
        lv=(ListView)findViewById(R.id.listmicroRooms);
       
        
       
        adapter = new LazyAdapterMicroSiteRoom(this,HotelMicrosite.list_room,1);
        lv.setAdapter(adapter);  
    }
	
}
