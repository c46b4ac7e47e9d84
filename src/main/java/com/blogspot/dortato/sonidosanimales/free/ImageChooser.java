/*
 * Turns taps on a grid image of sound thumbnails into sound actions. The constructor sizes the
 * grid view and wires three listeners. The touch listener runs first and stores the touched cell
 * (x, y) and the raw screen point. A click then plays that cell's sound, with a brief spinning
 * animation and an optional text toast, and a long click opens a quick-action menu at the touch
 * point. Cells are acted on only when LibApp.convertCoordsToLinear maps them to a positive number.
 * The spinner view, screen metrics and Favorites sit in static fields set by the constructor, so
 * the static spinner methods need an instance built first.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Locale;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class ImageChooser {
	Context ctx;
	Sounds sounds;
	/**
	 * Static and reassigned by every constructor call, so the menus of all instances use the
	 * Favorites given last.
	 */
	static Favorites favorites;
	    
	private ImageView matrixImageView;
	/**
	 * Found by the same id as spinningImageView below, so the long-click menu is anchored on the
	 * spinner view.
	 */
	private ImageView dummyImageView;
    
	public ImageChooser(Context ctx, Sounds sounds, Favorites favorites){
		this.ctx=ctx;
		this.sounds=sounds;
		ImageChooser.favorites=favorites;
		
	    dummyImageView=(ImageView) ((Activity)ctx).findViewById(R.id.dummyImageView);
	    
		matrixImageView=(ImageView) ((Activity)ctx).findViewById(R.id.matrizImageView);
		// Sizes the grid to whole cells: with 4 columns of 120 px thumbnails, for example, the
		// view is 480 px wide.
		matrixImageView.getLayoutParams().width = Globales.countXinMatrix * Globales.thumbnailVisibleWidth;
		matrixImageView.getLayoutParams().height = Globales.countYinMatrix * Globales.thumbnailVisibleHeight;

		matrixImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// convertCoordsToLinear gives -1 for a cell outside the sound list or the
				// favorites, so taps on empty cells do nothing. x and y were set by the touch
				// listener for this same gesture.
				if(LibApp.convertCoordsToLinear(x, y, Globales.viewMode) > 0){
					ImageChooser.showSpinningImage(ctx,true);
					showSoundText(ctx,x, y);
    				sounds.playSound(ctx,x,y,false);
				}
			}
		});
    	
		//remember the touched cell (relative coords) and the screen position for the menu
		matrixImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				xScreen=event.getRawX();
				x=getImageCoord(event.getX());
				yScreen=event.getRawY();
				y=getImageCoord(event.getY());
				// Returning false leaves the event unconsumed, so the view still detects the click
				// and long click that read these fields.
				return false;
			}
		});
    	
		matrixImageView.setOnLongClickListener(new View.OnLongClickListener() { 
			@Override 
			public boolean onLongClick(View v) 
			{ 
				if(LibApp.convertCoordsToLinear(x, y, Globales.viewMode) > 0){
					showImageMenu(ctx,dummyImageView);
				}
				return false; 
			} 
		});
		
		//spinningImageView contains the animation to show when playing sounds.
		spinningImageView=(ImageView) ((Activity)ctx).findViewById(R.id.dummyImageView);
		spinningImageView.setBackgroundResource(R.anim.spinning);
		spinningImageView.setImageResource(android.R.color.transparent);
		spinningImageView.bringToFront();
		// Fixed size in pixels; showSpinningImage reads these to center the view.
		spinningImageView.getLayoutParams().width=100;
		spinningImageView.getLayoutParams().height=78;

		// Kept in a static field because the static showSpinningImage centers against the screen
		// size.
		displayMetrics=Lib.getWindowMetrics(ctx);
	}

	private static DisplayMetrics displayMetrics;
	
	/**
	 * Column and row of the last touched cell, read by the click handlers and by menu actions at
	 * the moment an item is chosen.
	 */
	private int x;
	private int y;
	
	/**
	 * Raw screen position of the last touch, where the long-click menu is placed.
	 */
	private float xScreen;
	private float yScreen;
		
	/**
	 * Truncates to a whole cell index and divides by the width for both axes. With a width of 100,
	 * coord 250 / 100 = 2.5 gives cell 2.
	 */
	private int getImageCoord(float coord){
		// position coord in image divided within the thumbnail width&height
		return (int) (coord / Globales.thumbnailVisibleWidth);
	}
		
	/**
	 * Builds a vertical quick-action menu for the cell in x and y and shows it at the touch point.
	 * Actions are chosen by id, not position, because the optional stop item (id 0) shifts the
	 * positions and is added only while some sound plays. The favorite item's label and icon
	 * depend on whether the cell is already a favorite.
	 */
	private void showImageMenu(Context ctx, View anchor){
		
		//prepare menu
		final QuickAction soundMenu=new QuickAction(ctx, QuickAction.VERTICAL );

		// add sound menu items after
		ActionItem Item0=null;
		Boolean addStopAllSoundsItem=Sounds.isAnySoundPlaying();
		
		if(addStopAllSoundsItem){
			Item0 = new ActionItem(0, ctx.getResources().getString(R.string.menu_sound_stop_all_sounds),ctx.getResources().getDrawable(R.drawable.ic_menu_stop));
		}
		
		ActionItem Item1= new ActionItem(1, ctx.getResources().getString(R.string.menu_sound_play_continuously), ctx.getResources().getDrawable(R.drawable.ic_reload));
		ActionItem Item2= new ActionItem(2, ctx.getResources().getString(R.string.menu_sound_set_as_ringtone), ctx.getResources().getDrawable(R.drawable.ic_ringtone));
		ActionItem Item3= new ActionItem(3, ctx.getResources().getString(R.string.menu_sound_set_as_notificacion_tone), ctx.getResources().getDrawable(R.drawable.ic_sms));
		ActionItem Item4= new ActionItem(4, ctx.getResources().getString(R.string.menu_sound_set_as_alarm_tone), ctx.getResources().getDrawable(R.drawable.ic_alarm));
		ActionItem Item5= new ActionItem(5, ctx.getResources().getString(R.string.menu_sound_share_sound), ctx.getResources().getDrawable(R.drawable.share));
		ActionItem Item6;
		if(favorites.isFavoriteVisible(x, y)){
			Item6 = new ActionItem(6, ctx.getResources().getString(R.string.menu_sound_remove_favorite), ctx.getResources().getDrawable(R.drawable.remove_favorite));
		}else{
			Item6=new ActionItem(6,ctx.getResources().getString(R.string.menu_sound_add_favorite), ctx.getResources().getDrawable(R.drawable.favorite));
		}
		ActionItem Item7= new ActionItem(7, ctx.getResources().getString(R.string.menu_sound_info_url), ctx.getResources().getDrawable(R.drawable.ic_wikipedia));
		
		
		
		if(addStopAllSoundsItem) soundMenu.addActionItem(Item0);
		soundMenu.addActionItem(Item1);
		soundMenu.addActionItem(Item2);
		soundMenu.addActionItem(Item3);
		soundMenu.addActionItem(Item4);
		soundMenu.addActionItem(Item5);
		soundMenu.addActionItem(Item6);
		soundMenu.addActionItem(Item7);
		soundMenu.showAt(anchor, new int[] {(int)xScreen, (int)yScreen});
	
		//setup the action item click listener
		soundMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int pos,int actionId) {					
				soundMenu.getActionItem(pos);  
			//here we can filter which action item was clicked with pos or actionId parameter
				
				if (actionId == 0) {
					//Stop all sounds.
					Sounds.stopAllSounds(ctx);
				}
				if (actionId == 1) {
					//Play continuously.
					sounds.playSound(ctx,x,y,true);
				}		
				// The ringtone, notification and alarm items each ask for confirmation first; No
				// does nothing.
				if (actionId == 2) {
					//set as ringtone
					new AlertDialog.Builder(ctx)
		    			.setTitle("")
		    			.setMessage(ctx.getResources().getString(R.string.menu_sound_set_as_ringtone) + "?")
		    			.setIcon(android.R.drawable.ic_dialog_alert)
		    			.setPositiveButton(ctx.getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					Sounds.setSoundAsRingtone(ctx,x,y,RingtoneManager.TYPE_RINGTONE);
		    					}
		    				})
		    			.setNegativeButton(ctx.getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					}
    					})
		    			.show();	
				}		
				if (actionId == 3) {
					//set as notifications tone
					new AlertDialog.Builder(ctx)
	    				.setTitle("")
	    				.setMessage(ctx.getResources().getString(R.string.menu_sound_set_as_notificacion_tone) + "?")
	    				.setIcon(android.R.drawable.ic_dialog_alert)
	    				.setPositiveButton(ctx.getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					Sounds.setSoundAsRingtone(ctx,x,y,RingtoneManager.TYPE_NOTIFICATION);
		    					}
		    				})
	    				.setNegativeButton(ctx.getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					}
    					})
	    				.show();	
				}		
				if (actionId == 4) {
					//set as alarm tone
					new AlertDialog.Builder(ctx)
	    				.setTitle("")
	    				.setMessage(ctx.getResources().getString(R.string.menu_sound_set_as_alarm_tone) + "?")
	    				.setIcon(android.R.drawable.ic_dialog_alert)
	    				.setPositiveButton(ctx.getResources().getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					Sounds.setSoundAsRingtone(ctx,x,y, 3);
		    					}
		    				})
	    				.setNegativeButton(ctx.getResources().getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					}
    					})
	    				.show();				
				}		
				if (actionId == 5) {
					//Share sound.
					Sounds.shareSound(ctx,x,y);
				}		
				// toggleFavoriteState flips the same state that decided Item6's label when the
				// menu was built.
				if (actionId == 6) {
					//Add/remove favorite
					favorites.toggleFavoriteState(ctx,x,y);
				}		
				if (actionId == 7) {
					//Info web
					openBrowserForInfo(ctx,x,y);
				}
			}
		});
	
	}
	
	//spinningImage
	static private ImageView spinningImageView;

	/**
	 * Centers the spinner on the screen by replacing its layout params with RelativeLayout ones.
	 * Its left and top margins are half the screen minus half the view: on a 720x1280 screen the
	 * 100x78 view gets margins 310 and 601. With autoHide it hides itself after 500 ms; otherwise
	 * the caller must call hideSpinningImage.
	 */
	public static void showSpinningImage(Context ctx,Boolean autoHide){
		//center spinning logo
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(spinningImageView.getLayoutParams().width, spinningImageView.getLayoutParams().height);
		lp.setMargins(displayMetrics.widthPixels/2 - spinningImageView.getLayoutParams().width/2   , displayMetrics.heightPixels/2 - spinningImageView.getLayoutParams().height/2  , 0, 0);
		spinningImageView.setLayoutParams(lp);

		spinningImageView.setVisibility(View.VISIBLE);
		spinningImageView.bringToFront();
		if(autoHide){
			//hide after 500 milliseconds
	         Handler handler = new Handler();
	         handler.postDelayed(new Runnable() {
	              public void run() {
	            	  hideSpinningImage(ctx);
	              }
	         }, 500);  
		}
		
	}

	public static void hideSpinningImage(Context ctx){
		// GONE, not INVISIBLE, so the hidden view takes no layout space.
		spinningImageView.setVisibility(View.GONE);
	}

	private void showSoundText(Context ctx, int x, int y){
		
		// Shows the cell's text only when the global switch is on and the text is not empty.
		if(Globales.showSoundTextOnTouch){		
			String soundText=Sounds.getSoundTextFromXY(ctx,x,y);
			if (soundText.length()>0){
				//short-text dialog
				Toast.makeText(ctx ,soundText, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	private void openBrowserForInfo(Context ctx, int x, int y){
		int linearCoord = LibApp.convertCoordsToLinear(x,y,Globales.viewMode);

		// The url list is indexed from 0, so linear number 3 uses soundInfoUrl[2]. Numbers out of
		// range, including -1 for an empty cell, open nothing.
		if(linearCoord>0 && linearCoord<=Globales.soundInfoUrl.length){
			String url=Globales.soundInfoUrl[linearCoord-1];
			
			Intent i;
	
			//use a 'translated' url for languages other than spanish
			if(!Locale.getDefault().getLanguage().equals("es")){
	    		//google translator, source lang=spanish
	    		url ="https://translate.google.com.ar/translate?sl=es&tl=" + Locale.getDefault().getLanguage() + "&js=y&prev=_t&hl=es&ie=UTF-8&u=" + url;
	        }
	        i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        ctx.startActivity(i);
		}		
	}

}
