/*
 * Plays, stops, shares and sets as ringtone the app's numbered raw sound resources, each found by
 * the name "snd" followed by Lib.ceros of its 1-based number. The constructor fills
 * Globales.mediaPlayerList with MAX_SIMULTANEOUS_SOUNDS empty slots and builds two static maps
 * from Globales.soundCategory, between a sound's position inside a category and its absolute
 * number. loadSounds then fills Globales.soundsList in the background. Grid coordinates pass
 * through LibApp.convertCoordsToLinear with Globales.viewMode to give a 1-based index, which is
 * checked against soundsList before use. A slot is free while its player is null, and playing,
 * completion and stopping move slots between busy and free, so the pool must exist before
 * playSound runs.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Sounds {

	
	
	/**
	 * Key is a category followed by Lib.ceros of the sound's 1-based position inside that
	 * category, and the value is the absolute sound number.
	 */
	private static Map<String, Integer> soundRelToAbsNumbers = new HashMap<String, Integer>();
	/**
	 * Key is a category followed by Lib.ceros of the absolute sound number, and the value is that
	 * sound's position inside the category, so it inverts the map above.
	 */
	private static Map<String, Integer> soundAbsToRelNumbers = new HashMap<String, Integer>();
	public Sounds(Context ctx) {
		// Clearing first keeps the pool at exactly MAX_SIMULTANEOUS_SOUNDS slots when Sounds is
		// constructed again.
		Globales.mediaPlayerList.clear();
		for (int i=0;i<Globales.MAX_SIMULTANEOUS_SOUNDS;i++) {
			// A resId of -1 with a null player marks a free slot, which getMediaPlayerFreeIndex
			// and stopSound rely on.
			MediaPlayerClass mpcObj = new MediaPlayerClass(-1, null);
			Globales.mediaPlayerList.add(mpcObj);
		}
		convertSoundNumbers();
	}


	// Builds the lookup tables between category-relative positions and absolute sound numbers
	private void convertSoundNumbers() {
		int cat, count;
		int cat_ant;
		String[] arr_cat;
		// For each category, holds how many sounds have been numbered so far, so that a category
		// met again after another one resumes its count instead of restarting.
		Map<Integer, Integer> countMap = new HashMap<Integer, Integer>();
		count = 0;
		cat_ant = -1;
		for (int i=0;i<Globales.soundCategory.length;i++) {
			int absNum = i + 1;

			arr_cat = Integers.splitstr(Globales.soundCategory[i],",");
			for (int c=0;c<arr_cat.length;c++) {
				cat = Integers.parseInt(arr_cat[c]); 
				// On a category change, count is restored from countMap, or set to 0 for an unseen
				// category. Example: with soundCategory {"1","2,1","1"}, sound 1 gets position 1
				// in category 1; sound 2 gets position 1 in category 2, then position 2 in
				// category 1 restored from the map; sound 3 gets position 3 in category 1.
				if (cat!=cat_ant) {
					if (cat > cat_ant) {
						countMap.put(cat_ant, count);
						if (countMap.get(cat) == null) {
							count = 0;
						} else {
							count = countMap.get(cat);
						}
					} else {
						if (countMap.get(cat) == null) {
							count = 0;
						} else {
							count = countMap.get(cat);
						}
					}
					cat_ant = cat;
				}
				// After the increment, count is the 1-based position of sound absNum inside
				// category cat.
				count++;
				String key = cat + Lib.ceros(count, 3);
				soundRelToAbsNumbers.put(key, absNum);

				// Saving after every sound keeps countMap current even when the category never
				// changes again.
				countMap.put(cat, count);
				
				key = cat + Lib.ceros(absNum, 3);
				soundAbsToRelNumbers.put(key, count);
				
			}

		}
	}

	/**
	 * Returns true when catToSearch appears in the comma-separated category list of sound absNum.
	 * absNum is 1-based, so it indexes soundCategory at absNum-1.
	 */
	public static Boolean catInSoundCategory(int catToSearch, int absNum) {
		int c,cat;
		String[] arr_cat;
		Boolean found;
		
		
		c = 0;
		arr_cat = Integers.splitstr(Globales.soundCategory[absNum-1],",");
		found = false;
		while ((!found)&&(c<arr_cat.length)) {
			cat = Integers.parseInt(arr_cat[c]); 
			if (cat == catToSearch) {
				found = true;
			}
			if (!found) {
				c++;
			}
		}

		return found;
	}

	
	/**
	 * Toggles the sound at grid cell (x, y). If a slot already holds that resource, it is stopped;
	 * otherwise a new player takes a free slot, or slot 0 when the pool is full.
	 */
	public void playSound(final Context ctx, int x, int y, Boolean loop) {
		int soundIndex = LibApp.convertCoordsToLinear(x, y, Globales.viewMode);

		if ((soundIndex >0) && (soundIndex<=Globales.soundsList.size())) {
			SoundClass sound = Globales.soundsList.get(soundIndex-1);
			// A resId of 0 means getIdentifier found no raw resource during loading, so nothing
			// plays.
			if (sound.resId != 0) {
				
				int mpcIndex = getMediaPlayerIndexFromResId(ctx, sound.resId);
				if (mpcIndex>=0) {
					stopSound(ctx, sound.resId);
				} else {
	
					// The player is created before a slot is chosen, so an eviction from slot 0
					// never touches this new player.
					MediaPlayerClass mpcObj = new MediaPlayerClass(sound.resId,
							MediaPlayer.create(ctx, sound.resId));
			
					mpcIndex = getMediaPlayerFreeIndex(ctx);
					// No slot is free, so the sound in slot 0 is stopped, which frees it, and slot
					// 0 is reused.
					if (mpcIndex<0) {
						stopSound(ctx, Globales.mediaPlayerList.get(0).resId);
						mpcIndex = 0;
					}
					Globales.mediaPlayerList.set(mpcIndex, mpcObj);
					
					// MediaPlayer.create returns null when the player cannot be prepared, so only
					// a real player gets the listener and starts.
					if (Globales.mediaPlayerList.get(mpcIndex).mPlayer!=null) {
						Globales.mediaPlayerList.get(mpcIndex).mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// The finished player's slot is found by matching toString()
								// against the stored players, then released and marked free so the
								// pool can reuse it.
								int mpcIndex = getMediaPlayerIndexFromMP(ctx, mp.toString());
								mp.release();
								if (mpcIndex>=0) {
									MediaPlayerClass mpcObj = Globales.mediaPlayerList.get(mpcIndex);
									mpcObj.resId = -1;
									mpcObj.mPlayer = null;
									Globales.mediaPlayerList.set(mpcIndex, mpcObj);
								}
						    }
						});
						// A looping player never reaches completion, so its slot stays busy until
						// stopSound releases it.
						Globales.mediaPlayerList.get(mpcIndex).mPlayer.setLooping(loop);
						Globales.mediaPlayerList.get(mpcIndex).mPlayer.start();
					}
				}
				
			}
		}
	}

	
	
	/**
	 * Returns the first slot whose player is null, or -1 when every slot holds a player.
	 */
	private int getMediaPlayerFreeIndex(Context ctx) {
		int mpcIndex;
		Boolean found;

		found = false;
		mpcIndex = 0;
		while ((!found)&&(mpcIndex<Globales.mediaPlayerList.size())) {
			found = (Globales.mediaPlayerList.get(mpcIndex).mPlayer == null);
			if (!found) {
				mpcIndex++;
			}
		}
		if (!found) {
			mpcIndex = -1;
		}

		return mpcIndex;
		
	}
	

	
	/**
	 * Returns the first slot holding resId, or -1. Free slots carry -1, so a search for -1 matches
	 * the first free slot.
	 */
	private static int getMediaPlayerIndexFromResId(Context ctx, int resId) {
		int mpcIndex;
		Boolean found;

		found = false;
		mpcIndex = 0;
		while ((!found)&&(mpcIndex<Globales.mediaPlayerList.size())) {
			found = (Globales.mediaPlayerList.get(mpcIndex).resId == resId);
			if (!found) {
				mpcIndex++;
			}
		}
		if (!found) {
			mpcIndex = -1;
		}

		return mpcIndex;
	}

	
	/**
	 * Matches slots by the toString() text of their player and skips empty slots, returning -1
	 * when none match.
	 */
	private int getMediaPlayerIndexFromMP(Context ctx, String mpId) {
		int mpcIndex;
		Boolean found;

		found = false;
		mpcIndex = 0;
		while ((!found)&&(mpcIndex<Globales.mediaPlayerList.size())) {
			if (Globales.mediaPlayerList.get(mpcIndex).mPlayer != null) {
				found = (Globales.mediaPlayerList.get(mpcIndex).mPlayer.toString().equals(mpId));
			}
			if (!found) {
				mpcIndex++;
			}
		}
		if (!found) {
			mpcIndex = -1;
		}

		return mpcIndex;
	}

	
	/**
	 * Counts a slot as active when it has a player and a real resId. It does not ask the player
	 * whether it is actually playing.
	 */
	public static Boolean isAnySoundPlaying() {
		Boolean found;
		int mpcIndex;

		found = false;
		mpcIndex = 0;
		while ((!found)&&(mpcIndex<Globales.mediaPlayerList.size())) {
			if (Globales.mediaPlayerList.get(mpcIndex).mPlayer != null) {
				found = (Globales.mediaPlayerList.get(mpcIndex).resId >= 0);

			}
			if (!found) {
				mpcIndex++;
			}
		}

		return found;

	}

	
	
	/**
	 * Each occupied slot is stopped by its resId through stopSound, which frees that slot.
	 */
	public static void stopAllSounds(Context ctx) {
		int mpcIndex;

		for (mpcIndex=0;mpcIndex<Globales.mediaPlayerList.size();mpcIndex++) {
			if (Globales.mediaPlayerList.get(mpcIndex).mPlayer != null) {
				stopSound(ctx, Globales.mediaPlayerList.get(mpcIndex).resId);
			}
		}

	}

	

	public void listar() {
		int mpcIndex;
		
		for (mpcIndex=0;mpcIndex<Globales.mediaPlayerList.size();mpcIndex++) {
		}

	}
	
	
	/**
	 * Stops and releases the player in the first slot holding resId and marks the slot free. If
	 * there is no such slot, or it has no player, nothing changes. Three branches handle a playing
	 * player, a looping one that is not playing, and any other player; ok stops later branches
	 * from running once one has released the player.
	 */
	public static void stopSound(Context ctx, int resId) {
		int mpcIndex;
		Boolean found,ok;
		MediaPlayerClass mpcObj;
		mpcIndex = getMediaPlayerIndexFromResId(ctx, resId);
		
		found = (mpcIndex >= 0); 
		ok = false;
		if (found) {

			if (!ok) {
				if ((Globales.mediaPlayerList.get(mpcIndex).mPlayer != null)&&
				    (Globales.mediaPlayerList.get(mpcIndex).mPlayer.isPlaying())) {
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.stop();
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.setLooping(false);
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.release();

					mpcObj = Globales.mediaPlayerList.get(mpcIndex);
					mpcObj.resId = -1;
					mpcObj.mPlayer = null;
					Globales.mediaPlayerList.set(mpcIndex, mpcObj);

					ok = true;
				}
			}
			// Reached when the player is not playing but still looping. It is paused and unlooped
			// before stop and release.
			if (!ok) {
				if ((Globales.mediaPlayerList.get(mpcIndex).mPlayer != null)&&
				    (Globales.mediaPlayerList.get(mpcIndex).mPlayer.isLooping())) {
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.pause();
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.setLooping(false);
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.stop();
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.release();
					
					mpcObj = Globales.mediaPlayerList.get(mpcIndex);
					mpcObj.resId = -1;
					mpcObj.mPlayer = null;
					Globales.mediaPlayerList.set(mpcIndex, mpcObj);
					
					ok = true;
				}
			}
			// Covers any remaining player, such as one created but not started, so its resources
			// are still released.
			if (!ok) {
				if (Globales.mediaPlayerList.get(mpcIndex).mPlayer != null) {
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.stop();
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.setLooping(false);
					Globales.mediaPlayerList.get(mpcIndex).mPlayer.release();
					
					mpcObj = Globales.mediaPlayerList.get(mpcIndex);
					mpcObj.resId = -1;
					mpcObj.mPlayer = null;
					Globales.mediaPlayerList.set(mpcIndex, mpcObj);
				}
			}

		}

	}


	/**
	 * Uses a temporary player only to read the length in milliseconds, then releases it at once.
	 */
	public static int getSoundDuration(Context ctx, int resID) {
		MediaPlayer mPlayer = MediaPlayer.create(ctx, resID);
		int duration = mPlayer.getDuration();
		mPlayer.release();
		return duration;
	}

	
	
	/**
	 * toneType 1, 2 and 3 choose ringtone, notification and alarm. The raw sound is copied to a
	 * folder named after the package on external storage, registered in MediaStore, and made the
	 * default for that type.
	 */
	public static void setSoundAsRingtone(Context ctx, int x, int y, int toneType) {
		int soundIndex = LibApp.convertCoordsToLinear(x, y, Globales.viewMode);
		if ((soundIndex>0)&&(soundIndex<=Globales.soundsList.size())) {
			String resourceName;
			int resourceID;
			resourceName = "snd"+Lib.ceros(soundIndex, 3);
			resourceID = ctx.getResources().getIdentifier(resourceName, "raw", ctx.getPackageName());
			
			String sdCardFolder = "/"+ctx.getPackageName()+"/";

			File soundFile;
			
			// Nothing is registered when the copy fails, because the MediaStore row would point at
			// a missing file.
			if (!Lib.copyFileFromRawToSDCard(ctx, resourceName, sdCardFolder, resourceName+".mp3"))
				return;
			soundFile = new File(Environment.getExternalStorageDirectory().getPath() + sdCardFolder, resourceName+".mp3");
			
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, resourceName);
			values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.Audio.AudioColumns.ARTIST, ctx.getPackageName());
			values.put(MediaStore.Audio.AudioColumns.DURATION, getSoundDuration(ctx,resourceID));
			// Any toneType other than 1, 2 or 3 leaves the tone flags unset and keeps 0 as the
			// type passed to RingtoneManager.
			int newType = 0; 
			
			if (toneType==1) {
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
				values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
				newType = RingtoneManager.TYPE_RINGTONE;
			}
			
			if (toneType==2) {
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
				values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
				values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
				newType = RingtoneManager.TYPE_NOTIFICATION;
			}
			
			if (toneType==3) {
				values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
				values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
				newType = RingtoneManager.TYPE_ALARM;
			}

			 		
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
			// Removing any row with the same file path first means repeated use replaces the entry
			// instead of adding another one.
			ctx.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { soundFile.getAbsolutePath() });
			Uri newUri = ctx.getContentResolver().insert(uri, values);
	
			RingtoneManager.setActualDefaultRingtoneUri(
					ctx,
					newType,
					newUri
					);
		}

	}
	
	
	

	/**
	 * One pool slot, pairing a resource id with the player that is playing it.
	 */
	public static class MediaPlayerClass {
		int resId;
		MediaPlayer mPlayer;
		
		public MediaPlayerClass(int resId, MediaPlayer mPlayer) {
			this.resId = resId;
			this.mPlayer = mPlayer;
		}
	}

	

	/**
	 * A loaded sound's raw resource id and the rate it was loaded with, 1.0f from
	 * loadSoundsAsyncTask.
	 */
	public static class SoundClass {
		int resId;
		float rate;
		
		public SoundClass(int resId, float rate) {
			this.resId = resId;
			this.rate = rate;
		}
	}

	

	

    private static class loadSoundsAsyncTask  extends AsyncTask<Void, Integer, Void> {
    	private Context ctx;
    	
    	public loadSoundsAsyncTask(Context ctx) {
    		this.ctx = ctx;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Runs on the UI thread before loading. The bar's maximum is the number of grid cells,
    		// which matches the number of progress steps in doInBackground.
    		MainActivity.mProgressDialog = new ProgressDialog(ctx);
    		MainActivity.mProgressDialog.setMessage(ctx.getResources().getString(R.string.loading_sounds));
    		MainActivity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		MainActivity.mProgressDialog.setIndeterminate(false);
    		MainActivity.mProgressDialog.setMax(Globales.countXinMatrix * Globales.countYinMatrix);
    		MainActivity.mProgressDialog.setCancelable(false);
    		MainActivity.mProgressDialog.show();
    	}
    	
    	@Override
    	protected void onProgressUpdate(Integer... values) {
    		MainActivity.mProgressDialog.setProgress(values[0]);
    	}
    	
    	
    	@Override
    	protected Void doInBackground(Void... params) {
    		int x,y,n;
    		String resName;
    		int resID;
    		int progressCount = 0;
    		
    		// Readers can check soundsLoaded to tell whether soundsList is still being filled.
    		Globales.soundsLoaded = false;
    		
    		n = 0;
    		// Walks the grid row by row, so n runs from 1 to countXinMatrix*countYinMatrix and
    		// becomes the 1-based index into soundsList.
    		for (y=0;y<Globales.countYinMatrix;y++) {
    			for (x=0;x<Globales.countXinMatrix;x++) {
    				
    				progressCount++;
    				publishProgress(progressCount);
    				
    				n++;
    				resName = "snd"+Lib.ceros(n, 3);
    				// getIdentifier returns 0 for a missing resource; that 0 is stored, and
    				// playSound later skips it.
    				resID = ctx.getResources().getIdentifier(resName, "raw", ctx.getPackageName());
   					SoundClass sound = new SoundClass(resID,1.0f);
    				// Entries are appended and the list is not cleared here, so loading twice adds
    				// a second copy of the sounds.
    				Globales.soundsList.add(sound);
    			}
    		}
    		
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		
    		// Runs on the UI thread once every cell has been added.
    		Globales.soundsLoaded = true;
    		
    		MainActivity.mProgressDialog.dismiss();
    	}
    }



	
	
	public static void increaseSoundRate(Context ctx, int x, int y) {
	}
	

	public static void decreaseSoundRate(Context ctx, int x, int y) {
	}


	/**
	 * Looks up the key written by convertSoundNumbers, with viewMode taking the category's place,
	 * and returns -1 when that category has no sound at that position.
	 */
	public static int getSoundAbsoluteNumber(int soundPosInMatrix, int viewMode) {
		
		String key = viewMode + Lib.ceros(soundPosInMatrix, 3);
		return soundRelToAbsNumbers.get(key)==null?-1:soundRelToAbsNumbers.get(key);
		
	}
	
	
	/**
	 * The key here must hold an absolute sound number after viewMode, as written into
	 * soundAbsToRelNumbers. The result is that sound's position inside the category, or -1.
	 */
	public static int getSoundRelativeNumber(int soundPosInMatrix, int viewMode) {
		
		String key = viewMode + Lib.ceros(soundPosInMatrix, 3);
		return soundAbsToRelNumbers.get(key)==null?-1:soundAbsToRelNumbers.get(key);
		
	}


	
	
	
	/**
	 * Returns at once; soundsList fills in the background, and soundsLoaded turns true when it is
	 * done.
	 */
	public static void loadSounds(Context ctx) {
		//run async task
		new loadSoundsAsyncTask(ctx).execute();
		
	}


	
	

	/**
	 * Reads the string resource that shares the sound's "snd" name, and returns an empty string
	 * when the cell maps outside soundsList.
	 */
	public static String getSoundTextFromXY(Context ctx, int x,int y) {
		int resourceID;
		String soundText = "";
		
		int soundIndex = LibApp.convertCoordsToLinear(x, y, Globales.viewMode);
		if ((soundIndex>0)&&(soundIndex<=Globales.soundsList.size())) {
			resourceID = ctx.getResources().getIdentifier("snd"+Lib.ceros(soundIndex, 3), "string", ctx.getPackageName());
			soundText = ctx.getResources().getString(resourceID);
		}
		
		return soundText;
	}


	/**
	 * Same as getSoundTextFromXY but takes the 1-based absolute number directly.
	 */
	public static String getSoundTextFromAbsNum(Context ctx, int absNum) {
		int resourceID;
		String soundText = "";
		
		
		if ((absNum>0)&&(absNum<=Globales.soundsList.size())) {
			resourceID = ctx.getResources().getIdentifier("snd"+Lib.ceros(absNum, 3), "string", ctx.getPackageName());
			soundText = ctx.getResources().getString(resourceID);
			Log.i("qq", "getSoundTextFromAbsNum text="+soundText);
		}
		
		return soundText;
	}

	
	

	
	
	/**
	 * Copies the cell's raw sound to external storage and offers it through a chooser, together
	 * with its text, the app name and a store link.
	 */
	public static void shareSound(Context ctx, int x, int y) {
		String resourceName;
		int resourceID;
		
		int soundIndex = LibApp.convertCoordsToLinear(x, y, Globales.viewMode);
		if ((soundIndex>0)&&(soundIndex<=Globales.soundsList.size())) {
			resourceName = "snd"+Lib.ceros(soundIndex, 3);
			resourceID = ctx.getResources().getIdentifier(resourceName, "raw", ctx.getPackageName());
			
			String sdCardFolder = "/"+ctx.getPackageName()+"/";
			if (!Lib.copyFileFromRawToSDCard(ctx, resourceName, sdCardFolder, resourceName+".mp3"))
				return;

			// The path matches the file that copyFileFromRawToSDCard has just written.
			Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), sdCardFolder+resourceName+".mp3"));
			Intent share = new Intent(Intent.ACTION_SEND);
 		 	share.setType("audio/*");

			String googlePlayUrl = "https://play.google.com/store/apps/details?id="+ctx.getPackageName();
			SpannableStringBuilder builder = new SpannableStringBuilder();
			
 		 	builder.append(getSoundTextFromXY(ctx, x, y)+"\n\n"+ctx.getResources().getString(R.string.app_name)+":\n");
            // start and end bound only the URL text, so the URLSpan covers just the link.
            int start = builder.length();
            builder.append(googlePlayUrl);
            int end = builder.length();
            //Make the store URL a link
            builder.setSpan( new URLSpan(googlePlayUrl), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
 		 	

 		 	share.putExtra(Intent.EXTRA_SUBJECT,ctx.getResources().getString(R.string.shared_sound_from)+" "+ctx.getResources().getString(R.string.app_name));
            share.putExtra(android.content.Intent.EXTRA_TEXT, builder);
 		 	share.putExtra(Intent.EXTRA_STREAM, uri);
 		 	ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.menu_sound_share_sound)));
		}
	}


	

}
