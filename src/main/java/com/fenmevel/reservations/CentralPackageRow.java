/*
 * Builds the view for one package row from that package's map, showing its image, name, nights and
 * a description that can be expanded or collapsed. Whether a position is expanded is kept in
 * LazyAdapterCentralPackage.AMstate: getView reads it to restore recycled views, and the toggle
 * writes it. Rows alternate between two background colors by position.
 */
package com.fenmevel.reservations;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class CentralPackageRow implements Row
{

    /**
     * Caches the row's child views in the view tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder 
    {
        final TextView Name,nyt,viewDes,des;
        final ImageView img;
        final LinearLayout ll_des;
        private ViewHolder( TextView Name,TextView nyt,TextView des, ImageView img, TextView viewDes, LinearLayout ll_des) 
        {
            this.Name = Name;
            this.nyt=nyt;
            this.img = img;
            this.viewDes=viewDes;
            this.des=des;
            this.ll_des=ll_des;
        }
    }

    private final HashMap<String, String> map;
    private final LayoutInflater inflater;
    public ImageLoader imageLoader;
    Typeface tf;
    Activity activity;
    String path="fonts/IMPACT.TTF";
    /**
     * Indexed by position parity: even rows use list_bg_2 and odd rows list_bg_1.
     */
    int[] bgColors = {R.color.list_bg_2, R.color.list_bg_1};
    
    public CentralPackageRow(LayoutInflater inflater, HashMap<String, String> map,Activity activity)
    {
        this.map = map;
        this.activity=activity;
        tf = Typeface.createFromAsset(activity.getAssets(), path);
        this.inflater = inflater;
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public View getView(View view, final int position) 
    {   
    // For example, position 5 gives 5 % 2 = 1 and so list_bg_1.
    final int colorPosition = position % bgColors.length;
        ViewHolder holder;
        // Inflates only when the list supplies no view to recycle; otherwise the holder stored in
        // its tag is reused.
        if (view == null) 
        {
            view = (ViewGroup) inflater.inflate(R.layout.central_package_row, null);
            holder = new ViewHolder((TextView) view.findViewById(R.id.PkgRow_name),
            (TextView) view.findViewById(R.id.PkgRow_night),
             (TextView) view.findViewById(R.id.PkgRow_des),
                    (ImageView) view.findViewById(R.id.PkgRow_img),
                    (TextView) view.findViewById(R.id.PkgRow_viewDes),
                    (LinearLayout) view.findViewById(R.id.linear_des));
            view.setTag(holder);
        } else {holder = (ViewHolder) view.getTag();}
        //----------------------------------------------------------------------------------------------
        imageLoader.DisplayImage(map.get("pkgSrc"), holder.img);
        holder.Name.setText(map.get("pkgName"));
        holder.Name.setTypeface(tf);
        holder.nyt.setText(map.get("pkgNights"));
        //----------------------------------------------------------------------------------------------
        
        if(LazyAdapterCentralPackage.AMstate[position]==0){
            holder.des.setVisibility(View.GONE);
            holder.viewDes.setText("View Description >>");
        }else{
            holder.viewDes.setText("Hide Description <<");
            holder.des.setVisibility(View.VISIBLE);
            holder.des.setText(map.get("pkgDes"));
        }
        // A new listener is set on each call, so it always toggles the state at the position this
        // view currently shows.
        holder.viewDes.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                
                if(LazyAdapterCentralPackage.AMstate[position]==0)
                {
                    // On expand, the description area takes the same alternating color as its row.
                    holder.ll_des.setBackgroundResource(bgColors[colorPosition]);
                    holder.viewDes.setText("Hide Description <<");
                    holder.des.setVisibility(View.VISIBLE);
                    holder.des.setText(map.get("pkgDes"));
                    LazyAdapterCentralPackage.AMstate[position]=1;
                }else{
                    holder.des.setVisibility(View.GONE);
                    holder.viewDes.setText("View Description >>");
                    LazyAdapterCentralPackage.AMstate[position]=0;
                    }
            }
            
        });
        view.setBackgroundResource(bgColors[colorPosition]);
   return view;
    }

    /**
     * The adapter uses this value to decide which kind of row view to reuse.
     */
    @Override
    public int getViewType() 
    {return RowType.HOTEL_ROW.ordinal();}
    

}
