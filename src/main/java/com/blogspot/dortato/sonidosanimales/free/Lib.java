/*
 * Static helpers that do not depend on this app's data. They zero-pad numbers, read the app's
 * label and version, make folders, copy raw resources to external storage and read screen metrics.
 * They also open the store page, build a device name and override screen density. No method keeps
 * state of its own, and each takes the Context it needs.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Lib {
    
	/**
	 * Left-pads n with zeros to width w: ceros(7, 3) gives "007". A number already w characters or
	 * longer is returned as is. The pad is cut from a 20-zero string, so w can exceed the number's
	 * length by at most 20.
	 */
	public static String ceros(int n,int w){
        //characters used to pad
    	String c = "00000000000000000000";  
        //convert number to string
    	String strn=""+n;	            
    	if (w>=strn.length()){
    		strn=c.substring(0,w-strn.length()) + strn;
		}           
    	return strn;
    }

	// get application name
	public static String getApplicationName(Context context) {
	    return (String) context.getApplicationInfo().loadLabel(context.getPackageManager());
	}

	/**
	 * Gives an empty string when the package lookup fails.
	 */
	public static String getVersionName(Context ctx){
	    try {
	        PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	        return pinfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        return "";
	    }
	}
	
	/**
	 * Resolves dir under the external storage root. mkdir creates only the last folder, so its
	 * parent must exist, and its result is not checked.
	 */
	public static void mkDirIfNotExist(String dir){
		
    	File folder = new File(Environment.getExternalStorageDirectory() +
                "/"+dir);
    	if(!folder.exists()){
    		folder.mkdir();
    	}
	}
	//Copy resource (file) to SDCard. Returns false when the copy could not be written.
	public static boolean copyFileFromRawToSDCard(Context ctx,String fileNameInRaw,String sdCardDir,String sdcardFileName){

       Lib.mkDirIfNotExist(sdCardDir);

   	   // Looks up the raw resource id from its name at run time.
   	   int id = ctx.getResources().getIdentifier(fileNameInRaw, "raw", ctx.getPackageName());
       InputStream in = ctx.getResources().openRawResource(id);
       
       FileOutputStream out = null;
       try {
    	   // The pieces are joined with no separator added, so sdCardDir must start and end with a
    	   // slash: "/tones/" and "a.mp3" give root + "/tones/a.mp3".
    	   String path = Environment.getExternalStorageDirectory().getPath() + sdCardDir + sdcardFileName;
           out = new FileOutputStream(path);

       } catch (FileNotFoundException e) {
               e.printStackTrace();
               // Closes the input before failing so the resource stream is not left open.
               try { in.close(); } catch (IOException e2) { e2.printStackTrace(); }
               return false;
       }
       byte[] buff = new byte[1024];
       int read = 0;
       try {
           // Copies in 1 KB chunks until read returns -1 at the end of the stream.
           while ((read = in.read(buff)) > 0) {
                   out.write(buff, 0, read);
           }

           in.close();
           out.close();
       } catch (IOException e) {
           e.printStackTrace();
           try { in.close(); out.close(); } catch (IOException e2) { e2.printStackTrace(); }
           return false;
       }
       return true;
	}

	public static DisplayMetrics getWindowMetrics(Context ctx){

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		return displayMetrics;		
	}	
	
	public static void OpenAppInGooglePlay(Context ctx,String developerName){
		  try {
		    // The market scheme opens the store app; if no app handles it, the https page is
		    // opened instead.
		    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://play.google.com/store/apps/developer?id=" + developerName)));
		  } catch (ActivityNotFoundException anfe) {
		    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerName)));
		  }
	}
	
	public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  // Avoids repeating the maker when the model already starts with it: maker "M" and model "M
	  // 10" give "M 10", not "M M 10".
	  if (model.startsWith(manufacturer)) {
	    return model;
	  } else {
	    return manufacturer + " " + model;
	  }
	}
	
	/**
	 * Same result as getVersionName, but logs a failed lookup before returning the empty string.
	 */
	public static String getAppVersionName(Context ctx) { 
	    String version = ""; 
	    PackageInfo pInfo = null; 
	    try { 
	        pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0); 
	    } catch (PackageManager.NameNotFoundException e) { 
	        e.printStackTrace(); 
	    } 
	    if (pInfo != null) { 
	        version = pInfo.versionName; 
	    } 
	    return version; 
	}	

	/**
	 * Edits the display metrics object held by the Resources in place, setting density and dpi
	 * from one factor: 2.0 gives 320 dpi, since 160 dpi is density 1.0.
	 */
	public static void changeDensity(Context ctx,float desired){
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		dm.density = desired;
		dm.xdpi = 160.0f * desired;
		dm.ydpi = 160.0f * desired;
		dm.densityDpi = (int) (160.0f * desired);
		ctx.getResources().updateConfiguration(null, null);
	}

}
