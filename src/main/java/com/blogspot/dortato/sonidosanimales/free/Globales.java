package com.blogspot.dortato.sonidosanimales.free;

import java.util.ArrayList;

public class Globales {
	/**
	 * The grid holds 5x20 = 100 cells, so 3-char favorite numbers are enough.
	 */
	public static final int MAX_COLS_MATRIX=5;
	public static final int MAX_ROWS_MATRIX=20;
	public static final int MAX_SIMULTANEOUS_SOUNDS=10;
		public static String copyright="© ago 2014";
		public static String autor="Sample Studio";
		public static String locacion_autor="Sample Town - Country";
		public static String email_autor="developer@mail.example";
		// Plain text file that holds the latest version name; CheckAppUpdate reads it.
		public static String versionUrl="https://updates.example/version.txt";
	
	/**
	 * The visible size places star marks. The real size is the crop size in the matriz bitmap and
	 * the canvas.
	 */
	public static int thumbnailVisibleWidth=150;	//medida en pixeles
	public static int thumbnailVisibleHeight=150;	//medida en pixeles
	//----------------------------------------------------
	public static int thumbnailRealWidth=100;		//medida en pixeles
	public static int thumbnailRealHeight=100;		//medida en pixeles
	//----------------------------------------------------
	public static int countXinMatrix=5, countYinMatrix=20;

	/**
	 * Per sound, a comma-separated list of category numbers. The index is the sound's absolute
	 * number minus 1.
	 */
	public static String[] soundCategory;
	public static Integer[] soundCategoryIconResource;
	public static Boolean soundsLoaded=false;
	public static ArrayList<Sounds.SoundClass> soundsList=new ArrayList<Sounds.SoundClass>();
	public static String[] soundInfoUrl;
	public static ArrayList<Sounds.MediaPlayerClass> mediaPlayerList=new ArrayList<Sounds.MediaPlayerClass>();
	/**
	 * A positive value is a category and also indexes soundCategoryIconResource.
	 */
	public static int viewMode=1;	//viewMode=0 es la categoria asignada a favoritos
	public static Boolean outOfMemory=false;		//si el dispositivo cae out of memory?
	public static Boolean showSoundTextOnTouch=true;
	public static Boolean showSoundTextOnThumbnails=true;
	public static Boolean showVolumeControl=true;
	public static Boolean showSizeControl=true;
	/**
	 * Favorites' absolute numbers, 3 chars each and ascending. Empty means no favorites.
	 */
	public static String favoritesSerial="";
}
