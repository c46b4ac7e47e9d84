/*
 * Builds and manages yellow text labels laid over a grid of sound thumbnails inside the
 * matrizLayout FrameLayout. The constructor fills a static list with one hidden label per sound
 * string resource. Static showTextLayer then moves and shows those labels for Globales.viewMode,
 * hideTextLayer hides them all, and showTextOnXYd draws one separate label over a single cell. The
 * static methods use the list built by the latest constructor, so a TextLayer must be created for
 * the current Activity first; until then they change no labels. Each cell is placed by margins of
 * its column times thumbnailVisibleWidth and its row times thumbnailVisibleHeight.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TextLayer {

	/**
	 * Shared by every instance and built again by each new TextLayer, so the views are attached to
	 * the matrizLayout of the latest context.
	 */
	private static ArrayList<TextLayerClass> textLayerList = new ArrayList<TextLayerClass>();
	private Context ctx;


    /**
     * ctx must be an Activity whose layout contains matrizLayout, because buildTextLayer casts it
     * and adds views to that layout.
     */
    public TextLayer(Context ctx) {
        this.ctx = ctx;
        buildTextLayer(ctx);
    }

    /**
     * Make a list of sound descriptions to be displayed as text over the matrix
     */
    private void buildTextLayer(Context ctx) {

    	// A second TextLayer (a new Activity) drops the views of the old layout and adds new ones.
    	textLayerList.clear();
	    	// soundIndex only advances when a string is found, so list position i always holds
	    	// sound i+1; after the first missing snd string every remaining cell retries that same
	    	// number and adds nothing.
	    	int soundIndex = 0; // index starts at zero
			for(int y = 0; y < Globales.countYinMatrix; y++) {
				for(int x = 0; x < Globales.countXinMatrix; x++) {
					TextLayerClass txtObj = new TextLayerClass();
	    	    
		    	    FrameLayout matrizLayout = (FrameLayout) ((Activity)ctx).findViewById(R.id.matrizLayout);
		        	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Globales.thumbnailVisibleWidth, Globales.thumbnailVisibleHeight);
		        	txtObj.textView = new TextView(ctx);
		    		// sound text description
		    		String soundText;
		    		// getIdentifier returns 0 when no string of that name exists, which skips the
		    		// cell.
		    		int resourceID = ctx.getResources().getIdentifier("snd" + Lib.ceros(soundIndex+1,3), "string", ctx.getPackageName());
		    		if(resourceID > 0) {
		    			soundText = ctx.getResources().getString(resourceID);
		    			txtObj.textView.setText(soundText);
		    			txtObj.textView.setTextColor(0xFFFFFF00);
		    			txtObj.textView.setGravity(Gravity.CENTER);
		                txtObj.textView.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.text_border));
		                // For a width of 100 this gives 60, so setTextSize(30) in sp;
		                // showTextLayer later replaces this size.
		                int size = Globales.thumbnailVisibleWidth * 3 / 5;
		                txtObj.textView.setTextSize(size / 2);
		    			// This first placement is the label's natural grid cell; showTextLayer
		    			// replaces these params.
		    			params.leftMargin = Globales.thumbnailVisibleWidth * x;
		    			params.topMargin = Globales.thumbnailVisibleHeight * y;
		    			params.gravity = Gravity.NO_GRAVITY;
		    			txtObj.textView.setLayoutParams(params);
		    			// Labels start hidden and appear only through showTextLayer.
		    			txtObj.textView.setVisibility(View.GONE);
		    			matrizLayout.addView(txtObj.textView);
		    			txtObj.visible = false;
		                textLayerList.add(txtObj);
		    			soundIndex++;
		    		} //end of sound text exists
				} // iterate x
			} // iterate y
    }

    
	/**
	 * Shows the sound description
	 */
	public static void showTextLayer(Context ctx) {
		int soundIndex = 0; // index starts at zero
	    FrameLayout matrizLayout = (FrameLayout) ((Activity)ctx).findViewById(R.id.matrizLayout);
    	FrameLayout.LayoutParams params;
    	TextLayerClass txtObj;
		Boolean saveObj = true;
		for(int y = 0; y < Globales.countYinMatrix; y++) {
			for(int x = 0; x < Globales.countXinMatrix; x++) {
				// The grid can have more cells than labels, so cells past the list end are
				// skipped.
				if(soundIndex < textLayerList.size()) {
			    	params = new FrameLayout.LayoutParams(Globales.thumbnailVisibleWidth, Globales.thumbnailVisibleHeight);
		        	txtObj = textLayerList.get(soundIndex);
					// In mode 0 no label takes this branch; in other modes a label whose sound is
					// outside the category is hidden.
					if(Sounds.catInSoundCategory(Globales.viewMode, soundIndex+1) == false && Globales.viewMode != 0) {
						txtObj.visible = false;
						if(saveObj == true) txtObj.textView.setVisibility(View.GONE);
					} else {
						int relNum;
						if(Globales.viewMode == 0) {
							// When relNum is not positive, the label keeps its previous text,
							// placement and visibility.
							relNum = Favorites.getFavoriteOrder(soundIndex+1);
							// In mode 0 the sound description must be set here.
							txtObj.textView.setText(Sounds.getSoundTextFromAbsNum(ctx, soundIndex+1));
							saveObj = false;
						} else {
							relNum = Sounds.getSoundRelativeNumber(soundIndex+1, Globales.viewMode);
							saveObj = true;
						}
						if(relNum > 0) {
		    				// relNum is a 1-based position in reading order, e.g. with 4 columns
		    				// relNum 6 gives row 1, column 1.
		    				int yPos = (relNum - 1) / Globales.countXinMatrix;
		    				int xPos = (relNum - 1) - (yPos * Globales.countXinMatrix);
		    				params.leftMargin = Globales.thumbnailVisibleWidth * xPos;
		    				params.topMargin = Globales.thumbnailVisibleHeight * yPos;
		        			params.gravity = Gravity.NO_GRAVITY;
		        			txtObj.textView.setLayoutParams(params);
		                    // For a width of 100 this gives 20, so setTextSize(10), smaller than
		                    // the size set at build time.
		                    int size = Globales.thumbnailVisibleWidth / 5;
		                    txtObj.textView.setTextSize(size / 2);
							txtObj.visible = true;
			    			txtObj.textView.setVisibility(View.VISIBLE);
						}
					}
					textLayerList.set(soundIndex, txtObj);
	    			soundIndex++;
				}
			}
		}
		// Forces the layout to redraw and remeasure with the new margins and visibilities.
		matrizLayout.invalidate();
    	matrizLayout.requestLayout();
	}

	/**
	 * Hides the sound description
	 */
	public static void hideTextLayer(Context ctx) {
		int soundIndex = 0; // index starts at zero
		TextLayerClass txtObj;
		for(int y = 0; y < Globales.countYinMatrix; y++) {
			for(int x = 0; x < Globales.countXinMatrix; x++) {
				if(soundIndex < textLayerList.size()) {
				    txtObj = textLayerList.get(soundIndex);
					txtObj.visible = false;
					// Views stay attached to matrizLayout and are only set to GONE, so
					// showTextLayer can show them again.
					txtObj.textView.setVisibility(View.GONE);
					textLayerList.set(soundIndex, txtObj);
					soundIndex++;
				}
			}
		}
	}

	/**
	 * Shows text description over a square.
	 */
	public static void showTextOnXYd(Context ctx, int x, int y) {
		int linearPos;
		String soundText;

		// linearPos is a 1-based sound number; if it falls outside soundsList, the label is still
		// drawn but with empty text.
		linearPos = LibApp.convertCoordsToLinear(x, y, Globales.viewMode);

		if (linearPos > 0 && linearPos <= Globales.soundsList.size()) {
	        int resourceID = ctx.getResources().getIdentifier("snd" + Lib.ceros(linearPos,3), "string", ctx.getPackageName());
	        soundText = ctx.getResources().getString(resourceID);
		} else {
			soundText = "";
		}
	    FrameLayout matrizLayout = (FrameLayout) ((Activity)ctx).findViewById(R.id.matrizLayout);
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Globales.thumbnailVisibleWidth, Globales.thumbnailVisibleHeight);
    	// Kept out of textLayerList, so hideTextLayer never hides it. The previous call's label is
    	// removed first, so only one shows.
    	matrizLayout.removeView(matrizLayout.findViewWithTag("showTextOnXYd"));
    	TextView t = new TextView(ctx);
    	t.setTag("showTextOnXYd");
    	t.setText(soundText);
    	t.setTextColor(0xFFFFFF00);
    	t.setGravity(Gravity.CENTER);
    	t.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.text_border));
        int size = Globales.thumbnailVisibleWidth / 5;
        t.setTextSize(size / 2);
		// Unlike showTextLayer, the label goes at the given screen cell, not at a position worked
		// out from a sound number.
		params.leftMargin = Globales.thumbnailVisibleWidth * x;
		params.topMargin = Globales.thumbnailVisibleHeight * y;
		params.gravity = Gravity.NO_GRAVITY;
		t.setLayoutParams(params);
		matrizLayout.addView(t);
		matrizLayout.invalidate();
    	matrizLayout.requestLayout();
	}

    
    
    /**
     * Pairs a label view with a flag that records the visibility this class last gave it.
     */
    private class TextLayerClass {
       TextView textView;
       Boolean visible = false;
    }

}
