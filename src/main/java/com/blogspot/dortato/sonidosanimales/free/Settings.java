/*
 * Mirrors a set of display options and a favorites string between the app's default
 * SharedPreferences and static fields of Globales. The constructor must run first, because it
 * stores the Context that every static helper uses to open the preferences. LoadDefaults seeds
 * storage from the current Globales values on first use, marked by the "pref_creator" key, then
 * reads each option back into Globales. SaveDefaults writes them all out again, with thumbnail
 * sizes kept as strings.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings {

	/**
	 * Set only by the constructor and read by every static helper, so the last Settings instance
	 * built decides which Context is used.
	 */
	static Context ctx;
	
	public Settings(Context ctx) {
		Settings.ctx = ctx;
	}
	
	public static Boolean GetBooleanPreference(String key, Boolean defaulValue){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		// The Boolean default is unboxed here, so defaulValue must not be null; the stored value
		// is returned when the key exists.
		boolean retvalue = prefs.getBoolean(key, defaulValue);
		return retvalue;
	}
	
	public static String GetStringPreference(String key, String defaulValue){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String retvalue = prefs.getString(key, defaulValue);
		return retvalue;
	}
	
	public static void SaveStringPreference(String key, String value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning, so a read right after sees the new value.
		editor.commit();
	}
	
	public static void SaveBooleanPreference(String key, Boolean value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Overwrites every key unconditionally despite its name; the only existence check is the
	 * "pref_creator" test in LoadDefaults.
	 */
	public static void CreateIfNotExistsDefaultsPreferences()
	{
		Settings.SaveStringPreference("pref_creator","ok");
		Settings.SaveBooleanPreference("pref_show_sound_text_ontouch",Globales.showSoundTextOnTouch);
		Settings.SaveBooleanPreference("pref_show_sound_text_onthumbnails",Globales.showSoundTextOnThumbnails);
		Settings.SaveBooleanPreference("pref_show_volume_control", Globales.showVolumeControl);
		Settings.SaveBooleanPreference("pref_show_size_control", Globales.showSizeControl);
		Settings.SaveStringPreference("pref_thumb_visible_width",""+Globales.thumbnailVisibleWidth);
		Settings.SaveStringPreference("pref_thumb_visible_height",""+Globales.thumbnailVisibleHeight);
		Settings.SaveStringPreference("pref_favorites",Globales.favoritesSerial);		
	}
	
	public static void LoadDefaults()
	{		
		// An absent key yields the "" default, length 0, so a fresh install seeds storage first
		// and the reads below then return those same Globales values.
		if(Settings.GetStringPreference("pref_creator", "").length()==0){
			CreateIfNotExistsDefaultsPreferences();
		}
			
		Globales.showSoundTextOnTouch = Settings.GetBooleanPreference("pref_show_sound_text_ontouch", Globales.showSoundTextOnTouch);
		Globales.showSoundTextOnThumbnails = Settings.GetBooleanPreference("pref_show_sound_text_onthumbnails", Globales.showSoundTextOnThumbnails);
		Globales.showVolumeControl = Settings.GetBooleanPreference("pref_show_volume_control", Globales.showVolumeControl);
		Globales.showSizeControl = Settings.GetBooleanPreference("pref_show_size_control", Globales.showSizeControl);
		// Width is stored as text, e.g. 120 is saved as "120", and the stored text goes through
		// Integers.parseInt on the way back.
		Globales.thumbnailVisibleWidth = Integers.parseInt(Settings.GetStringPreference("pref_thumb_visible_width", ""+Globales.thumbnailVisibleWidth));
		Globales.thumbnailVisibleHeight = Integers.parseInt(Settings.GetStringPreference("pref_thumb_visible_height", ""+Globales.thumbnailVisibleHeight));
		// Unlike the lines above, the fallback here is "" rather than the current Globales value.
		Globales.favoritesSerial = Settings.GetStringPreference("pref_favorites", "");
	}
	
	public static void SaveDefault(String key)
	{
	}

	/**
	 * Called from SettingsActivity.onStop to persist whatever Globales holds at that moment.
	 */
	public static void SaveDefaults()
	{
		Settings.SaveBooleanPreference("pref_show_sound_text_ontouch", Globales.showSoundTextOnTouch);
		Settings.SaveBooleanPreference("pref_show_sound_text_onthumbnails", Globales.showSoundTextOnThumbnails);
		Settings.SaveBooleanPreference("pref_show_volume_control", Globales.showVolumeControl);
		Settings.SaveBooleanPreference("pref_show_size_control", Globales.showSizeControl);
		Settings.SaveStringPreference("pref_thumb_visible_width",""+Globales.thumbnailVisibleWidth);
		Settings.SaveStringPreference("pref_thumb_visible_height",""+Globales.thumbnailVisibleHeight);
		Settings.SaveStringPreference("pref_favorites",Globales.favoritesSerial);
	}
}
