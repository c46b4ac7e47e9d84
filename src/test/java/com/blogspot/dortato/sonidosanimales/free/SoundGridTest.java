/*
 * Robolectric tests for the sound grid. Tapping a cell plays its sound in a slot of
 * Globales.mediaPlayerList, and a second tap stops it. A long press opens the sound menu, and each
 * item is driven here: stop all, loop, the three tone types, share, favorites and the info page.
 * slotOf looks up a playing sound by raw resource. MediaStoreProvider records what the app inserts
 * into the media store. A plain file placed at the app's external folder path makes the copy fail.
 */
package com.blogspot.dortato.sonidosanimales.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A tap plays a sound, a long press opens the sound menu. */
public class SoundGridTest extends AppTestCase {
	/**
	 * The menu order when nothing is playing; when a sound plays, "Stop all sounds" comes first.
	 */
	private static final List<String> SOUND_MENU = List.of("Play continuously", "Set as ringtone",
			"Set as notification tone", "Set as alarm tone", "Share sound", "Add favorite", "Info");

	/**
	 * A null result means the sound holds no slot, that is, it was stopped and its slot freed.
	 */
	private static Sounds.MediaPlayerClass slotOf(int resId) {
		for (Sounds.MediaPlayerClass slot : Globales.mediaPlayerList) {
			if (slot.resId == resId) {
				return slot;
			}
		}
		return null;
	}

	@Test
	public void tapPlaysThenStopsAndEmptyCellDoesNothing() {
		startApp();
		View spinner = activity.findViewById(R.id.dummyImageView);

		tap(1, 0);
		assertTrue(slotOf(R.raw.snd002).mPlayer.isPlaying());
		assertEquals("Cat", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The busy indicator hides after 500 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.GONE, spinner.getVisibility());

		// A second tap on a playing sound stops it and frees its slot.
		tap(1, 0);
		assertNull(slotOf(R.raw.snd002));

		// Category 1 holds two sounds: the third cell is empty.
		tap(2, 0);
		assertFalse(Sounds.isAnySoundPlaying());
		// Both toasts came from the two taps on Cat; the empty cell added none.
		assertEquals(2, ShadowToast.shownToastCount());

		// The left edge of the second cell is still the second sound.
		tapAt(Globales.thumbnailVisibleWidth, 0);
		assertEquals("Cat", ShadowToast.getTextOfLatestToast());
		assertNull(slotOf(R.raw.snd001));
	}

	@Test
	public void eleventhSoundStopsTheOneInTheFirstSlot() {
		startApp();
		tap(0, 0);
		tap(1, 0);
		// Two taps so far plus three per view makes eleven distinct sounds; the eleventh, snd011,
		// takes slot 0 from snd001.
		for (String view : new String[] { "Country", "Forest", "Jungle" }) {
			chooseView(view);
			for (int column = 0; column < 3; column++) {
				tap(column, 0);
			}
		}
		assertNull(slotOf(R.raw.snd001));
		assertEquals(R.raw.snd011, Globales.mediaPlayerList.get(0).resId);
		for (Sounds.MediaPlayerClass slot : Globales.mediaPlayerList) {
			assertTrue(slot.mPlayer.isPlaying());
		}
	}

	@Test
	public void soundEndingFreesItsSlot() {
		startApp();
		tap(0, 0);
		// The media info from AppTestCase gives each sound 600 ms, so after 700 ms the completion
		// has run and freed the slot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertNull(slotOf(R.raw.snd001));
	}

	@Test
	public void menuStopsAllSoundsAndPlaysContinuously() {
		startApp();
		assertEquals(SOUND_MENU, longPress(0, 0));

		choose("Play continuously");
		assertTrue(slotOf(R.raw.snd001).mPlayer.isLooping());
		tap(1, 0);
		List<String> expected = new ArrayList<String>(SOUND_MENU);
		expected.add(0, "Stop all sounds");
		assertEquals(expected, longPress(1, 0));

		choose("Stop all sounds");
		assertFalse(Sounds.isAnySoundPlaying());
		assertNull(slotOf(R.raw.snd001));
		assertNull(slotOf(R.raw.snd002));
	}

	/** The device's media store, as the host provides it. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Rows are kept in insert order, and insert returns an id equal to the row count, so the
		 * nth insert gets id n.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override public boolean onCreate() { return true; }
		@Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
		@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override public String getType(Uri uri) { return "audio/mpeg"; }
		/**
		 * Returns no cursor; the tests only check inserts.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	@Test
	public void menuSetsTheSoundAsEachToneAfterYes() throws Exception {
		// Registered under the "media" authority, so the app's MediaStore inserts reach this
		// provider.
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		startApp();
		String[] items = { "Set as ringtone", "Set as notification tone", "Set as alarm tone" };
		String[] settings = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND, Settings.System.ALARM_ALERT };
		String[] flags = { MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_ALARM };

		longPress(1, 0);
		choose(items[0]);
		// Answering No leaves the media store untouched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(media.rows.isEmpty());

		// A file where the app's folder should be: the copy can't be written, so no tone is set.
		File folder = new File(Environment.getExternalStorageDirectory(), activity.getPackageName());
		// A plain file at the folder's path stops the folder from being created, so the sound
		// can't be copied.
		assertTrue(folder.createNewFile());
		longPress(1, 0);
		choose(items[0]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(media.rows.isEmpty());
		assertNull(Settings.System.getString(activity.getContentResolver(), settings[0]));
		assertTrue(folder.delete());

		File copy = new File(folder, "snd002.mp3");
		// The earlier attempts inserted nothing, so the row for each type is at index type and
		// gets id type + 1.
		for (int type = 0; type < 3; type++) {
			longPress(1, 0);
			choose(items[type]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(items[type] + "?", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();

			assertEquals(2612, copy.length());
			ContentValues row = media.rows.get(type);
			assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
			assertEquals("snd002", row.getAsString(MediaStore.MediaColumns.TITLE));
			assertEquals(Long.valueOf(2612), row.getAsLong(MediaStore.MediaColumns.SIZE));
			// 600 is the duration given to every sound by AppTestCase's media info provider.
			assertEquals(Integer.valueOf(600), row.getAsInteger(MediaStore.Audio.AudioColumns.DURATION));
			for (int flag = 0; flag < 3; flag++) {
				// Only the flag for the chosen tone type is true.
				assertEquals(flag == type, row.getAsBoolean(flags[flag]));
			}
			assertTrue(Settings.System.getString(activity.getContentResolver(), settings[type])
					.matches("content://media/\\w+/audio/media/" + (type + 1)));
		}
	}

	@Test
	public void menuSharesTheSound() throws Exception {
		startApp();
		// Nothing is shared while the sound can't be copied out.
		File folder = new File(Environment.getExternalStorageDirectory(), activity.getPackageName());
		assertTrue(folder.createNewFile());
		longPress(0, 0);
		choose("Share sound");
		// With the copy failing, no share intent is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(folder.delete());

		longPress(0, 0);
		choose("Share sound");

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("audio/*", share.getType());
		File copy = new File(folder, "snd001.mp3");
		// The stream is a file URI to the copied mp3 in the app's external folder.
		assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(2612, copy.length());
		assertEquals("Sound shared from Animal Sounds", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Dog\n\nAnimal Sounds:\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName(),
				share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	private List<ImageView> visibleStars() {
		FrameLayout layout = (FrameLayout) activity.findViewById(R.id.matrizLayout);
		List<ImageView> stars = new ArrayList<ImageView>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// Stars are the visible ImageViews in matrizLayout other than the grid image itself.
			if (child instanceof ImageView && child.getId() != R.id.matrizImageView && child.getVisibility() == View.VISIBLE) {
				stars.add((ImageView) child);
			}
		}
		return stars;
	}

	@Test
	public void menuAddsAndRemovesAFavorite() {
		startApp();
		longPress(1, 0);
		choose("Add favorite");
		List<ImageView> stars = visibleStars();
		assertEquals(1, stars.size());
		// The star sits over column 1, so its left margin is one cell width.
		assertEquals(Globales.thumbnailVisibleWidth, ((FrameLayout.LayoutParams) stars.get(0).getLayoutParams()).leftMargin);
		assertEquals(R.drawable.btn_rating_star_off_pressed, shadowOf(stars.get(0).getBackground()).getCreatedFromResId());
		// The favorite is stored as "002", the number of snd002.
		assertEquals("002", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_favorites", null));

		assertTrue(longPress(1, 0).contains("Remove favorite"));
		choose("Remove favorite");
		assertTrue(visibleStars().isEmpty());
		// Removing the last favorite leaves an empty string, not a missing key.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_favorites", null));
		assertTrue(longPress(1, 0).contains("Add favorite"));
	}

	@Test
	public void menuInfoOpensThePageTranslatedUnlessSpanish() {
		Locale locale = Locale.getDefault();
		try {
			startApp();
			longPress(0, 0);
			choose("Info");
			// Outside Spanish, the Spanish page is opened through a translation link to English.
			assertEquals("https://translate.google.com.ar/translate?sl=es&tl=en&js=y&prev=_t&hl=es&ie=UTF-8&u=https://es.wikipedia.org/wiki/Canis_familiaris",
					shadowOf(activity).getNextStartedActivity().getDataString());

			// With a Spanish locale, the page opens directly.
			Locale.setDefault(new Locale("es", "AR"));
			longPress(0, 0);
			choose("Info");
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("https://es.wikipedia.org/wiki/Canis_familiaris", view.getDataString());
		} finally {
			// The default locale is JVM-wide, so it is restored for the tests that follow.
			Locale.setDefault(locale);
		}
	}
}
