/*
 * Shows the preference screen built from R.xml.settings and keeps Globales in step while it is
 * open. A change listener is registered in onResume and removed in onStop. Changes to the four
 * boolean options are copied into Globales as they happen, and on stop Settings.SaveDefaults
 * writes all Globales values back to storage.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	Context ctx;
	
	@Override
	protected void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		ctx = this; 
		this.addPreferencesFromResource(R.xml.settings);
	}
	
	@Override
	protected void onResume()
	{
	   super.onResume();
	   // Registering on each resume means change callbacks arrive only while the screen is in the
	   // foreground.
	   getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onStop(){
	  super.onStop();
	  // Once unregistered, the writes that SaveDefaults makes next no longer reach
	  // onSharedPreferenceChanged.
	  getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	  Settings.SaveDefaults();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		  // The true fallback applies only if the key is missing when read.
		  if (key.equals("pref_show_sound_text_ontouch")) {
		    Globales.showSoundTextOnTouch = sharedPreferences.getBoolean(key, true);
		  }
		  if (key.equals("pref_show_sound_text_onthumbnails")) {
			    Globales.showSoundTextOnThumbnails = sharedPreferences.getBoolean(key, true);
			  }
		  if (key.equals("pref_show_volume_control")) {
			    Globales.showVolumeControl = sharedPreferences.getBoolean(key, true);
			  }
		  if (key.equals("pref_show_size_control")) {
			    Globales.showSizeControl = sharedPreferences.getBoolean(key, true);
			  }
		}

}
