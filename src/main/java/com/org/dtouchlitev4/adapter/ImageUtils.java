/*
 * Decodes an image file into a bitmap shrunk by a power of two, keeping both sides at or above the
 * requested size, and returns null when the file is missing or cannot be read.
 */
package com.org.dtouchlitev4.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageUtils {
	public static Bitmap decodeFile(String path,int size){

	   	  try{
	   		 File f=new File(path);
	   		 //decodes image and scales it to reduce memory consumption
	           BitmapFactory.Options o = new BitmapFactory.Options();
	           // The bounds pass fills only outWidth and outHeight and allocates no pixels. That
	           // pass uses up its stream, so a second stream is opened for the real decode.
	           o.inJustDecodeBounds = true;
	           FileInputStream stream1 = new FileInputStream(f);
	           BitmapFactory.decodeStream(stream1,null,o);
	           stream1.close();
	          //Find the correct scale value. It should be the power of 2.
	           final int REQUIRED_SIZE=size;
	           int width_tmp=o.outWidth, height_tmp=o.outHeight;
	           int scale=1;
	           while(true){
	               // With size 200 and a 3000x2000 image, 1500x1000, 750x500 and 375x250 pass.
	               // Then 187 < 200 stops the loop, so scale is 8 and the result is about 375x250.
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
