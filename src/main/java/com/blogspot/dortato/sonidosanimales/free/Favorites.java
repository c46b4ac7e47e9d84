/*
 * Keeps the favorite marks for the grid of sound thumbnails and switches the grid between category
 * views and a favorites view. Each cell has a star ImageView and a flag in the static
 * favoriteList, and marks are stored in Globales.favoritesSerial as three characters per marked
 * cell, in cell order, through serializeFavorites and unserializeFavorites. A view is built on a
 * background task by cropping thumbnails out of matrixBitmap and packing them into emptyBitmap,
 * then shown with the stars laid over it on the UI thread. The constructor must run first, since
 * it fills favoriteList and allocates both bitmaps, and Globales.outOfMemory gates all drawing in
 * switchViewModeAsyncTask.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import java.util.ArrayList;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class Favorites {
	/**
	 * One grid cell's star icon plus the flag that says whether the cell is marked; the flag, not
	 * the icon's visibility, is what gets serialized.
	 */
	private class FavoriteClass
	{
		private ImageView icon;
		private Boolean visible;
	}

	/**
	 * Static loop counters shared by the constructor, addAllFavoriteMarks and both bitmap
	 * builders, so any of them overwrites the values the others left.
	 */
	private static int x, y;
	private Context ctx;
	/**
	 * Static and filled again by each new Favorites, with icons of the latest context. The index is
	 * x + countXinMatrix*y, and the cell's absolute number is index+1.
	 */
	private static ArrayList<FavoriteClass> favoriteList=new ArrayList<FavoriteClass>();
	/**
	 * emptyBitmap is the mutable canvas target that the current view is drawn into and shown;
	 * matrixBitmap is the full thumbnail sheet that cells are cropped from.
	 */
	public static Bitmap matrixBitmap=null, emptyBitmap=null;

	public Favorites(Context ctx)
	{
		this.ctx=ctx;
		// A later instance (a new Activity) builds new icons, since the old ones belong to the old
		// layout. The marks come back from the serial through unserializeFavorites.
		favoriteList.clear();
		for (y=0; y<Globales.countYinMatrix; y++)
			for (x=0; x<Globales.countXinMatrix; x++)
			{
				FavoriteClass favObj=new FavoriteClass();
				favObj.icon=new ImageView(ctx);
				favObj.icon.setBackgroundResource(R.drawable.btn_rating_star_off_pressed);
				favObj.icon.setVisibility(View.INVISIBLE);
				favObj.visible=false;
				favoriteList.add(favObj);
			}
		// With the default sizes the canvas is 5*100 by 20*100, so 500x2000 pixels, enough for
		// every cell at real thumbnail size.
		Bitmap tmp=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.img1x1), Globales.MAX_COLS_MATRIX*Globales.thumbnailRealWidth, Globales.MAX_ROWS_MATRIX*Globales.thumbnailRealHeight, false);
		try
		{
			// The copy is mutable ARGB_8888, so a Canvas can draw on it later; if this allocation
			// fails, matrixBitmap is not decoded either.
			emptyBitmap=tmp.copy(Bitmap.Config.ARGB_8888, true);
			Globales.outOfMemory=false;
		}
		catch (OutOfMemoryError e)
		{
			Globales.outOfMemory=true;
		}
		if (!Globales.outOfMemory)
		{
			try
			{
				matrixBitmap=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.matriz);
			}
			catch (OutOfMemoryError e)
			{
				Globales.outOfMemory=true;
			}
		}
	}

	/**
	 * Attaches every icon in favoriteList to matrizLayout at its absolute grid spot, left margin
	 * x*150 and top margin y*150 by default; favoriteList must already be filled by the
	 * constructor.
	 */
	public static void addAllFavoriteMarks(Context ctx)
	{
		Integer linearNumber=0;
		for (y=0; y<Globales.countYinMatrix; y++)
			for (x=0; x<Globales.countXinMatrix; x++)
			{
				FrameLayout matrizLayout=(FrameLayout)((Activity)ctx).findViewById(R.id.matrizLayout);
				FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(32, 32);
				FavoriteClass favObj=favoriteList.get(linearNumber);
				params.leftMargin=x*Globales.thumbnailVisibleWidth;
				params.topMargin=y*Globales.thumbnailVisibleHeight;
				params.gravity=0;
				favObj.icon.setLayoutParams(params);
				favObj.icon.setPadding(x*Globales.thumbnailVisibleWidth,
						y*Globales.thumbnailVisibleHeight, 0, 0);
				favObj.icon.bringToFront();
				{
					matrizLayout.addView(favObj.icon);
					matrizLayout.invalidate();
					matrizLayout.requestLayout();
				}

				linearNumber++;
			}
	}

	/**
	 * Walks only the favorites listed in the serial and places each star at the cell it has in the
	 * given view. A star is shown only when forceHide is false, the sound belongs to category
	 * viewMode and its flag is set.
	 */
	public static void addFavoriteMarks(Context ctx, int viewMode, Boolean forceHide)
	{
		for (int i=0; i<Globales.favoritesSerial.length()/3; i++)
		{
			int absoluteNumber=getFavoriteAbsoluteNumber(i);
			int relativeNumber=getFavoriteRelativeNumber(i, viewMode);
			int x=-1, y=-1;
			// Turns the 1-based relative number into grid coordinates, e.g. 7 with 5 columns gives
			// y=6/5=1 and x=6-5=1.
			y=(relativeNumber-1)/Globales.countXinMatrix;
			x=(relativeNumber-1)-y*Globales.countXinMatrix;

			FavoriteClass favObj=favoriteList.get(absoluteNumber-1);
			if (forceHide)
				favObj.icon.setVisibility(View.INVISIBLE);
			else
				if (Sounds.catInSoundCategory(viewMode, absoluteNumber))
				{
					if (favObj.visible) favObj.icon.setVisibility(View.VISIBLE);
					else favObj.icon.setVisibility(View.INVISIBLE);
				}
				else
					favObj.icon.setVisibility(View.INVISIBLE);
			FrameLayout matrizLayout=(FrameLayout)((Activity)ctx).findViewById(R.id.matrizLayout);
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(32, 32);
			params.leftMargin=x*Globales.thumbnailVisibleWidth;
			params.topMargin=y*Globales.thumbnailVisibleHeight;
			params.gravity=0;
			favObj.icon.setLayoutParams(params);
			favObj.icon.setPadding(x*Globales.thumbnailVisibleWidth,
					y*Globales.thumbnailVisibleHeight, 0, 0);
			favObj.icon.bringToFront();
			// Android throws if a view that already has a parent is added again, so the icon is
			// attached only on its first placement.
			if (favObj.icon.getParent()==null)
				matrizLayout.addView(favObj.icon);
			matrizLayout.invalidate();
			matrizLayout.requestLayout();
		}
	}

	public static void showAllFavoriteMarks(Context ctx, int viewMode)
	{
		addFavoriteMarks(ctx, viewMode, false);
	}

	public static void hideAllFavoriteMarks(Context ctx, int viewMode)
	{
		addFavoriteMarks(ctx, viewMode, true);
	}

	/**
	 * The converted number is used as the 1-based index into favoriteList, and only values from 1
	 * to the number of sounds are acted on.
	 */
	public void toggleFavoriteState(Context ctx, int x_seleccionado, int y_seleccionado)
	{
		int linearNumber=LibApp.convertCoordsToLinear(x_seleccionado, y_seleccionado, Globales.viewMode);
		if ((linearNumber > 0) && (linearNumber <= Globales.soundsList.size()))
		{
			FavoriteClass favObj=favoriteList.get(linearNumber-1);
			//------------------------------------------
			favObj.visible=!favObj.visible;
			favoriteList.set(linearNumber-1, favObj);
			//------------------------------------------
			String oldFavoritesSerial=Globales.favoritesSerial;
			//------------------------------------------
			serializeFavorites();
			// The serial is saved under the key pref_favorites right after it is rebuilt from the
			// flags.
			Settings.SaveStringPreference("pref_favorites", Globales.favoritesSerial);
			//------------------------------------------
			if (Globales.viewMode > 0)
			{
				if (favObj.visible)	//marcado, agregar
					addFavoriteMarks(ctx, Globales.viewMode, false);
				else		//desmarcado, borrar
				{
					// The old serial still lists the cell just unmarked, so addFavoriteMarks
					// reaches that icon and hides it because its flag is now false; the serial is
					// then rebuilt without it.
					Globales.favoritesSerial=oldFavoritesSerial;
					addFavoriteMarks(ctx, Globales.viewMode, false);
					serializeFavorites();
				}
			}
			else	//viewMode == 0 favoritos
				if (Globales.favoritesSerial.length() == 0)
				{
					// The last favorite was removed while in the favorites view, so the grid falls
					// back to category 1 through a full switch.
					Globales.viewMode=1;
					new switchViewModeAsyncTask(ctx, false, Globales.viewMode).execute();
				}
				else
				{
					// A refresh of the favorites view, so the thumbnail just unmarked drops out
					// without changing the view-mode icon.
					new switchViewModeAsyncTask(ctx, true, 0).execute();
				}
		}
	}

	@SuppressWarnings("null")
	public Boolean isFavoriteVisible(int x_seleccionado, int y_seleccionado)
	{
		// Returns false for any number outside 1 to the number of sounds, without touching
		// favoriteList.
		int linearNumber=LibApp.convertCoordsToLinear(x_seleccionado, y_seleccionado, Globales.viewMode);
		Boolean retValue=false;
		if ((linearNumber > 0) && (linearNumber <= Globales.soundsList.size()))
		{
			FavoriteClass favObj=favoriteList.get(linearNumber-1);
			retValue=favObj.visible;
		}
		return retValue;
	}

	//cada favorito ocupa 3 digitos en el serial
	public static int getFavoriteAbsoluteNumber(int serialIndex)
	{
		// Each favorite takes 3 characters, so serial "003017" holds index 0 as 3 and index 1 as
		// 17; an index outside that range gives -1.
		String absoluteNumberString="";
		int absoluteNumber=-1;
		if ((serialIndex < 0) || (serialIndex >= Globales.favoritesSerial.length()/3))
			return absoluteNumber;
		absoluteNumberString=Integers.substr(Globales.favoritesSerial, serialIndex*3, 3);
		absoluteNumber=Integers.parseInt(absoluteNumberString);
		return absoluteNumber;
	}

	/**
	 * Gives -1 when the absolute number is not positive, without asking Sounds for a mapping.
	 */
	public static int getFavoriteRelativeNumber(int serialIndex, int viewMode)
	{
		int relativeNumber=-1;
		int absoluteNumber=getFavoriteAbsoluteNumber(serialIndex);
		if (absoluteNumber > 0)
			relativeNumber=Sounds.getSoundRelativeNumber(absoluteNumber, viewMode);
		return relativeNumber;
	}

	/**
	 * Gives the 1-based position of absoluteNumber in the serial, or -1 if absent; for serial
	 * "003017", 17 gives 2.
	 */
	public static int getFavoriteOrder(int absoluteNumber)
	{
		int order=0, favIndex=0, currentAbsoluteNumber=0;
		Boolean found=false;
		while (!found && (favIndex < Globales.favoritesSerial.length()/3))
		{
			currentAbsoluteNumber=getFavoriteAbsoluteNumber(favIndex);
			order++;
			if (currentAbsoluteNumber == absoluteNumber)
				found=true;
			favIndex++;
		}
		if (!found)
			order=-1;
		return order;
	}

	/**
	 * Rebuilds the serial from the flags in cell order, so it is always sorted ascending whatever
	 * order cells were marked in.
	 */
	public static void serializeFavorites()
	{
		String s="";	//hay que inicializarlo
		for (int y=0; y<Globales.countYinMatrix; y++)
			for (int x=0; x<Globales.countXinMatrix; x++)
			{
				// Cell at x=1, y=3 gives index 1+5*3=16, written as absolute number 17.
				int index=x+Globales.countXinMatrix*y;
				FavoriteClass favObj=favoriteList.get(index);
				if (favObj.visible)
					s=s+Lib.ceros(index+1, 3);
			}
		Globales.favoritesSerial=s;
	}

	/**
	 * Only sets flags and never clears them, so it relies on the constructor having just created
	 * all cells unmarked; every number in the serial must lie between 1 and favoriteList.size().
	 */
	public static void unserializeFavorites()
	{
		for (int i=0; i<Globales.favoritesSerial.length()/3; i++)
		{
			int absoluteNumber=getFavoriteAbsoluteNumber(i);
			FavoriteClass favObj=favoriteList.get(absoluteNumber-1);
			favObj.visible=true;
			favoriteList.set(absoluteNumber-1, favObj);
		}
	}

	public static void listarFavoritos()
	{
		for (int i=0; i<Globales.favoritesSerial.length()/3; i++)
		{
			String favIndex=Integers.substr(Globales.favoritesSerial, i*3, 3);
			int absoluteNumber=getFavoriteAbsoluteNumber(i);
		}
		for (int i=0; i<favoriteList.size(); i++)
		{
			FavoriteClass favObj=favoriteList.get(i);
		}
	}

	/**
	 * Packs the favorite thumbnails left to right in serial order, wrapping every MAX_COLS_MATRIX
	 * cells, e.g. six favorites fill one full row of five plus one cell of the next.
	 */
	private static void buildFavoritesViewMatrixBitmap(Context ctx)
	{
		//--------------------
		Canvas canvas=new Canvas(emptyBitmap);
		Paint paint=new Paint();
		//--------------------
		emptyBitmap.eraseColor(Color.TRANSPARENT);		//borra todo
		canvas.drawBitmap(emptyBitmap, 0, 0, paint);	//dibuja transparente
		//--------------------
		float xPos=0, yPos=0;
		int col=0;
		for (int i=0; i<Globales.favoritesSerial.length()/3; i++)
		{
			int absoluteNumber=getFavoriteAbsoluteNumber(i);
			// Absolute number 17 gives y=16/5=3 and x=1, so the crop starts at pixel (100, 300) of
			// matrixBitmap.
			y=(absoluteNumber-1)/Globales.countXinMatrix;
			x=(absoluteNumber-1)-y*Globales.countXinMatrix;
			Bitmap imageBitmapCropped = Bitmap.createBitmap(
					matrixBitmap, 
					x*Globales.thumbnailRealWidth, 
					y*Globales.thumbnailRealHeight, 
					Globales.thumbnailRealWidth, 
					Globales.thumbnailRealHeight);
			canvas.drawBitmap(imageBitmapCropped, xPos, yPos, paint);
			// Each crop is recycled as soon as it is drawn, so at most one extra thumbnail bitmap
			// is held at a time.
			imageBitmapCropped.recycle();
			xPos=xPos+Globales.thumbnailRealWidth;
			col++;
			if (col == Globales.MAX_COLS_MATRIX)
			{
				xPos=0;
				yPos=yPos+Globales.thumbnailRealHeight;
				col=0;
			}
		}
	}

	/**
	 * Same packing as the favorites builder, but it takes each sound whose comma-separated
	 * category list in soundCategory contains viewMode, in sound order.
	 */
	private static void buildNormalViewMatrixBitmap(Context ctx, int viewMode)
	{
		if (Globales.outOfMemory) return;
		//--------------------
		Canvas canvas=new Canvas(emptyBitmap);
		Paint paint=new Paint();
		//--------------------
		emptyBitmap.eraseColor(Color.TRANSPARENT);		//borra todo
		canvas.drawBitmap(emptyBitmap, 0, 0, paint);	//dibuja transparente
		//--------------------
		float xPos=0, yPos=0;
		int col=0;
		for (int i=0; i<Globales.soundCategory.length; i++)
		{
			String[] arr_cat=Integers.splitstr(Globales.soundCategory[i], ",");
			for (int c=0; c<arr_cat.length; c++)
			{
				int cat=Integers.parseInt(arr_cat[c]);
				// Sound index i is also its cell in the full sheet, so i=12 crops from column 2,
				// row 2.
				if (cat==viewMode)
				{
					y=i/Globales.countXinMatrix;
					x=i-y*Globales.countXinMatrix;
					Bitmap imageBitmapCropped = Bitmap.createBitmap(
							matrixBitmap, 
							x*Globales.thumbnailRealWidth, 
							y*Globales.thumbnailRealHeight, 
							Globales.thumbnailRealWidth, 
							Globales.thumbnailRealHeight);
					canvas.drawBitmap(imageBitmapCropped, xPos, yPos, paint);
					imageBitmapCropped.recycle();
					xPos=xPos+Globales.thumbnailRealWidth;
					col++;
					if (col == Globales.MAX_COLS_MATRIX)
					{
						xPos=0;
						yPos=yPos+Globales.thumbnailRealHeight;
						col=0;
					}
				}
			}
		}
	}

	/**
	 * Puts the rebuilt canvas into the image view, scrolls both scroll views back to the top-left
	 * corner, and only then records viewMode.
	 */
	private static void showView(Context ctx, int viewMode)
	{
		ImageView matrixImageView=(ImageView)((Activity)ctx).findViewById(R.id.matrizImageView);
		matrixImageView.setImageBitmap(emptyBitmap);
		HorizontalScrollView horizontalScrollView=(HorizontalScrollView)((Activity)ctx).findViewById(R.id.horizontalScrollView);
		ScrollView verticalScrollView=(ScrollView)((Activity)ctx).findViewById(R.id.verticalScrollView);
		verticalScrollView.fullScroll(ScrollView.FOCUS_UP);
		horizontalScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
		MainActivity.updateMatrizView();
		Globales.viewMode=viewMode;
	}

	/**
	 * Runs a full switch, which also changes the view-mode icon, unlike the refresh used after
	 * toggling a favorite.
	 */
	public static void switchViewMode(Context ctx, int newViewMode)
	{
		new switchViewModeAsyncTask(ctx, false, newViewMode).execute();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, which only draws
	 * into emptyBitmap; onlyRefresh keeps the view-mode icon and Globales.viewMode as they are.
	 */
	private static class switchViewModeAsyncTask extends AsyncTask<Void, Integer, Void>
	{
		private Context ctx;
		private Boolean onlyRefresh;
		private int newViewMode;

		public switchViewModeAsyncTask(Context ctx, Boolean onlyRefresh, int newViewMode)
		{
			this.ctx=ctx;
			this.onlyRefresh=onlyRefresh;
			this.newViewMode=newViewMode;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shows the spinner and hides the stars and text layer before drawing, because their
			// positions belong to the old view.
			if (!Globales.outOfMemory)
			{
				ImageChooser.showSpinningImage(ctx, false);
				if (!onlyRefresh)
					MainActivity.viewModeImageView.setImageResource(R.anim.spinning);
				if (newViewMode == 0)
					hideAllFavoriteMarks(ctx, newViewMode);
				if (Globales.showSoundTextOnThumbnails)
					TextLayer.hideTextLayer(ctx);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			if (!Globales.outOfMemory)
			{
				if (newViewMode == 0)
					buildFavoritesViewMatrixBitmap(ctx);
					else
						buildNormalViewMatrixBitmap(ctx, newViewMode);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (!Globales.outOfMemory)
			{
				// A refresh of the favorites view that finds no favorites left falls back to
				// category 1, showing its view and icon.
				if (onlyRefresh)
				{
					if (newViewMode > 0)
					{
						showView(ctx, newViewMode);
						showAllFavoriteMarks(ctx, newViewMode);
					}
					else if (Globales.favoritesSerial.length() == 0)
					{
						Globales.viewMode=1;
						showView(ctx, Globales.viewMode);
						MainActivity.viewModeImageView.setImageResource(Globales.soundCategoryIconResource[1]);
					}
					else
						showView(ctx, newViewMode);
				}
				else
				{
					if (newViewMode > 0)
					{
						showView(ctx, newViewMode);
						showAllFavoriteMarks(ctx, newViewMode);
						// The icon array is indexed by category, so only the entry equal to
						// newViewMode is applied.
						for (int i=1; i < Globales.soundCategoryIconResource.length; i++)
						{
							int iconRes=Globales.soundCategoryIconResource[i];
							if (newViewMode == i)
								MainActivity.viewModeImageView.setImageResource(iconRes);
						}
					}
					else
					{
						showView(ctx, newViewMode);
						MainActivity.viewModeImageView.setImageResource(Globales.soundCategoryIconResource[0]);
					}
					Globales.viewMode=newViewMode;
					MainActivity.viewModeImageView.invalidate();
				}
				ImageChooser.hideSpinningImage(ctx);
				// Entering the favorites view with none marked shows a short message over the
				// empty grid.
				if (newViewMode == 0)
					if (Globales.favoritesSerial.length() == 0)
					Toast.makeText(ctx, ctx.getResources().getString(R.string.menu_views_favorites_empty), Toast.LENGTH_SHORT).show();
				MainActivity.autoUpdateMatrizView();
				if (Globales.showSoundTextOnThumbnails)
					TextLayer.showTextLayer(ctx);
			}
		}
	}

	/**
	 * Builds one menu item per category, with its text found by resource name, adding categories 1
	 * and up first and favorites last. Since each item's action id is its category index, a click
	 * switches straight to that view even though menu positions differ.
	 */
	public static void showViewsMenu(final Context ctx, View anchor)
	{
		final QuickAction viewsMenu=new QuickAction(ctx, QuickAction.VERTICAL);
		ActionItem[] Item=new ActionItem[Globales.soundCategoryIconResource.length];
		int txtRes=0;
		for (int i=0; i < Globales.soundCategoryIconResource.length; i++)
		{
			final int iconRes=Globales.soundCategoryIconResource[i];
			//--------------------------------------------------------
			if (i == 0)	//menu 0 es el de favoritos
				txtRes=ctx.getResources().getIdentifier("menu_views_favorites", "string", ctx.getPackageName());
			else
				txtRes=ctx.getResources().getIdentifier("menu_views"+String.valueOf(i), "string", ctx.getPackageName());
			//--------------------------------------------------------
			Item[i]=new ActionItem(i, ctx.getResources().getString(txtRes), ctx.getResources().getDrawable(iconRes));
		}
		//categorias primero, favoritos al final
		for (int i=1; i < Globales.soundCategoryIconResource.length; i++)
			viewsMenu.addActionItem(Item[i]);
		viewsMenu.addActionItem(Item[0]);
		viewsMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			
			public void onItemClick(QuickAction source, int pos, int actionId)
			{
				viewsMenu.getActionItem(pos);
				// The action id, not the menu position, picks the view, because favorites sits
				// last in the menu but has id 0.
				switchViewMode(ctx, actionId);
			}
		});
		viewsMenu.show(anchor);
	}
}
