/*
 * Fills a grid with one cell per AlbumItem: each cell shows a thumbnail decoded from the item's
 * path, a status image chosen by isSent, and a checkbox bound to isMarked. The isMarkEnabled flag,
 * set at construction or through setMarkEnabled, decides whether the checkboxes are visible. While
 * the flag is off, each item has its mark cleared as it is bound. One shared listener writes
 * checkbox changes back to the item whose position is stored in the checkbox tag, so recycled
 * cells still update the right item.
 */
package com.org.dtouchlitev4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.org.dtouchlitev4.R;
import com.org.dtouchlitev4.shopsview.AlbumItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class GridAdapter extends ArrayAdapter<AlbumItem>{
	private LayoutInflater mInflater;
	private boolean isMarkEnabled=false;
	public GridAdapter(Context context,int textViewResourceId, List<AlbumItem> objects,boolean isMarkEnabled) {
		super(context, textViewResourceId, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.isMarkEnabled=isMarkEnabled;
	}	
	
	public void setMarkEnabled(boolean isMarkEnabled){
		this.isMarkEnabled=isMarkEnabled;
		// Redraws the visible cells so checkbox visibility follows the new flag; turning it off
		// clears marks only on items as they are bound again.
		notifyDataSetChanged();
	}
	
	public boolean isMarkEnabled(){
		return isMarkEnabled;
	}
	
	/**
	 * Finds its item through the position tag that getView sets, because a recycled checkbox
	 * stands for a different position each time it is bound.
	 */
	private CompoundButton.OnCheckedChangeListener oncheckChange = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
        	int position = (Integer)buttonView.getTag();
        	AlbumItem obj = getItem(position);
        	obj.isMarked=isChecked;
        }
    };
    
   public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		// A new cell is inflated only when the list has none to reuse; a reused cell already
		// carries its holder on its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.album_item, null);
			holder.imgView = (ImageView) convertView.findViewById(R.id.imgItem);
			holder.chekMark=(CheckBox)convertView.findViewById(R.id.chkBox);
			holder.txtStatus=(ImageView)convertView.findViewById(R.id.status);
			holder.itemContainer=(RelativeLayout)convertView.findViewById(R.id.itemContainter);
			holder.chekMark.setOnCheckedChangeListener(null);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}	

		AlbumItem item=getItem(position);
		Bitmap bitmap=decodeFile(item.path);
        // Detaching the listener before setChecked keeps the state restore from writing into the
        // item the recycled checkbox showed before.
        holder.chekMark.setOnCheckedChangeListener(null);
        
        holder.chekMark.setTag(position);
        holder.chekMark.setChecked(item.isMarked);
        if(item.isSent){
        	holder.txtStatus.setImageResource(R.drawable.gre);
        }else{
        	holder.txtStatus.setImageResource(R.drawable.red);
        }
        if(isMarkEnabled){
        	holder.chekMark.setVisibility(View.VISIBLE);
        }
        else{
        	// Items never bound while marking is off keep whatever isMarked value they had.
        	item.isMarked=false;
        	holder.chekMark.setVisibility(View.INVISIBLE);
        }
        holder.chekMark.setOnCheckedChangeListener(oncheckChange);
        if(bitmap!=null){
        	holder.imgView.setImageBitmap(bitmap);	
        }else{
        	// Clears the image left from a reused cell when the file is missing or cannot be
        	// decoded.
        	holder.imgView.setImageDrawable(null);
        }
        if(isMarkEnabled){
        	// The container's tag is refreshed only while marking is on.
        	holder.itemContainer.setTag(position);
        }
		return convertView;
    }
   
   /**
    * Holds the cell's child views on the cell's tag so reused cells skip findViewById.
    */
   private static class ViewHolder{
        ImageView imgView;
        CheckBox chekMark;
        ImageView txtStatus;
        RelativeLayout itemContainer;
    }

   /**
    * Reads the image bounds first, then doubles the sample factor while both halved sides stay at
    * least 120. For a 1000x800 image, 500x400 and 250x200 pass, then 125x100 stops the loop
    * because 100 < 120, so scale is 4 and the bitmap is about 250x200. Images under 240 on either
    * side decode at scale 1. A missing file or a read error gives null.
    */
   private Bitmap decodeFile(String path){

   	  try{
   		 File f = new File(path);
   		 //decodes image and scales it to reduce memory consumption
           BitmapFactory.Options o = new BitmapFactory.Options();
           o.inJustDecodeBounds = true;
           FileInputStream stream1 = new FileInputStream(f);
           BitmapFactory.decodeStream(stream1,null,o);
           stream1.close();
          //Find the correct scale value. It should be the power of 2.
           final int REQUIRED_SIZE=120;
           int width_tmp=o.outWidth, height_tmp=o.outHeight;
           int scale=1;
           while(true){
               if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
                   break;
               width_tmp/=2;
               height_tmp/=2;
               scale*=2;
           }
           //decode with inSampleSize
           BitmapFactory.Options o2 = new BitmapFactory.Options();
           o2.inSampleSize=scale;
           FileInputStream stream2 = new FileInputStream(f);
           Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
           stream2.close();
           return bitmap;
   	  }catch(FileNotFoundException fe){

   	  }catch(IOException io){
   		  io.printStackTrace();
   	  }
   	  return null;
   }
}
