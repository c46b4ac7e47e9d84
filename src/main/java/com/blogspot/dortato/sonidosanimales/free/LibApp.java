/*
 * Helpers tied to this app: mapping a grid cell to a sound number for the current view, sharing
 * the app's store link, and starting an email for error reports.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.widget.Toast;

//app specific (not reusable) common code.

public class LibApp {
	
	/**
	 * Turns a zero-based cell (x, y) into a one-based row-major number, then maps it to an
	 * absolute sound number, or to -1 when no sound is there. With 4 columns, x 1 and y 2 give 1 +
	 * 1 + 4*2 = 10.
	 */
	public static int convertCoordsToLinear(int x, int y, int viewMode){
		//LinearCoord starts with 1 (first cell) up to animals count
		int linearCoord=x + 1 + Globales.countXinMatrix * y;
		// View mode 0 shows favorites. favoritesSerial holds three characters per favorite, so 12
		// characters mean 4 valid cells. Favorites takes a zero-based index, while Sounds below
		// takes the one-based number along with the view mode.
		if (viewMode==0){
			//favorites
			//check if coord corresponds to favorites[x];
			if(linearCoord>=1 && linearCoord<=Globales.favoritesSerial.length()/3){
				//valid favorite 1..count
				linearCoord=Favorites.getFavoriteAbsoluteNumber(linearCoord -1);
			}else{
				//invalid favorite 
				linearCoord=-1;
			}
		}else{
			//animals
			if(linearCoord>=1 && linearCoord<=Globales.soundCategory.length){
				//valid animal 1..count
				linearCoord=Sounds.getSoundAbsoluteNumber(linearCoord, viewMode);
			}else{
				//invalid animal 
				linearCoord=-1;
			}
		}
		return linearCoord;
	}
	
	public static void shareApp(Context ctx){
		// Any exception while building or launching the share ends the call with nothing shown.
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			String urlApp="https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
			SpannableStringBuilder  shareBody = new SpannableStringBuilder();
			shareBody.append(ctx.getResources().getString(R.string.app_name) + ":\n");
			// Records where the url starts and ends, so the link span covers only the url and not
			// the name line.
			int start = shareBody.length();
			shareBody.append(urlApp);
			int end = shareBody.length();
			shareBody.setSpan(new URLSpan(urlApp), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.app_name));
			i.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			ctx.startActivity(Intent.createChooser(i, ctx.getResources().getString(R.string.menu_share_app)));
		} catch(Exception e) {
			
		}
	}
	
	public static void sendEmail(Context ctx,String email,String subject,String body){
		Intent i = new Intent(Intent.ACTION_SEND);
		// The rfc822 type asks for mail apps; if none can take the intent, the user gets a short
		// toast instead.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL  , new String[]{email});
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		i.putExtra(Intent.EXTRA_TEXT   , body);
		try {
		    ctx.startActivity(Intent.createChooser(i, ctx.getResources().getString(R.string.menu_help_report_error)));
		} catch (ActivityNotFoundException ex) {
		    Toast.makeText(ctx, ctx.getResources().getString(R.string.report_error_no_email_client), Toast.LENGTH_SHORT).show();
		}

		
	}
}
