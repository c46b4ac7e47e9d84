/*
 * Drives the main activity under Robolectric to check the view-mode popup, the favorites view, the
 * volume and size seek bars, the preferences screen, the share menu item and what a restart keeps.
 * Each test calls startApp first, then acts on the grid by column and row and compares overGrid's
 * name@column,row entries, popup titles, toasts and stored preferences with fixed expected values.
 * Preference changes are made in a separately built SettingsActivity, so the main activity is
 * paused and resumed afterwards, as uncheckPreferences does.
 */
package com.blogspot.dortato.sonidosanimales.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The views menu, the two bars, the options menu and what persists. */
public class ViewsAndSettingsTest extends AppTestCase {

	/**
	 * Reads the resource id the view-mode icon's drawable was created from, which Robolectric's
	 * shadow records, so tests can tell which category icon is shown.
	 */
	private int viewIcon() {
		return shadowOf(((ImageView) activity.findViewById(R.id.viewModeImageView)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void viewsMenuRepacksTheGridWithTheCategory() {
		startApp();
		activity.findViewById(R.id.viewModeImageView).performClick();
		idle();
		// The popup lists the seven categories in a fixed order with Favorites last, eight titles
		// in all.
		assertEquals(List.of("Pets", "Country", "Birds", "Forest", "Jungle", "Marine", "Others", "Favorites"), popupTitles());
		choose("Birds");

		// Birds are sounds 5, 6 and 7: sheet cells (400,0), (0,100) and (100,100), packed in a row.
		String drawn = shadowOf(Favorites.emptyBitmap).getDescription();
		// Only the end of the description is checked: each 100 by 100 cell is copied to x = 100
		// times its place in the row, so the third bird lands at (200,0). The full description is
		// the failure message.
		assertTrue(drawn, drawn.endsWith("matriz at (400,0) with width 100 and height 100\n"
				+ "Bitmap for resource:com.blogspot.dortato.sonidosanimales.free:drawable/matriz at (0,100) with width 100 and height 100 at (100,0)\n"
				+ "Bitmap for resource:com.blogspot.dortato.sonidosanimales.free:drawable/matriz at (100,100) with width 100 and height 100 at (200,0)"));
		// The three birds fill columns 0 to 2 of row 0, in the same order as their cells.
		assertEquals(List.of("Rooster@0,0", "Owl@1,0", "Parrot@2,0"), overGrid());
		assertEquals(R.drawable.birds, viewIcon());

		// The owl's star follows it into Forest, where it comes first.
		longPress(1, 0);
		choose("Add favorite");
		chooseView("Forest");
		// The star entry comes after the sound entries and sits on the owl's new cell.
		assertEquals(List.of("Owl@0,0", "Wolf@1,0", "Bear@2,0", "star@0,0"), overGrid());
		assertEquals(R.drawable.forest, viewIcon());
	}

	@Test
	public void favoritesViewShowsOnlyFavoritesThenFallsBackToCategoryOne() {
		startApp();
		chooseView("Forest");
		// In Forest column 0 is the owl, as the first test shows; in Pets column 1 is the cat.
		longPress(0, 0);
		choose("Add favorite");
		chooseView("Pets");
		longPress(1, 0);
		choose("Add favorite");

		chooseView("Favorites");
		// Cat comes before Owl here even though the owl was starred first.
		assertEquals(List.of("Cat@0,0", "Owl@1,0"), overGrid());
		assertEquals(R.drawable.favorite, viewIcon());
		longPress(0, 0);
		choose("Remove favorite");
		assertEquals(List.of("Owl@0,0"), overGrid());

		longPress(0, 0);
		choose("Remove favorite");
		// Removing the last favorite leaves the view empty, and the test expects mode 1, whose
		// grid is Pets.
		assertEquals(1, Globales.viewMode);
		assertEquals(List.of("Dog@0,0", "Cat@1,0"), overGrid());
		assertEquals(R.drawable.pets, viewIcon());
	}

	@Test
	public void emptyFavoritesViewSaysSo() {
		startApp();
		chooseView("Favorites");
		assertEquals("There are no favorites yet: long press a picture to add one.", ShadowToast.getTextOfLatestToast());
		assertTrue(overGrid().isEmpty());
	}

	@Test
	public void barsSetTheVolumeAndTheThumbnailSize() {
		startApp();
		SeekBar volume = (SeekBar) activity.findViewById(R.id.volumeSeekBar);
		// The progress maps one to one onto the music stream's volume index.
		volume.setProgress(3);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		longPress(0, 0);
		choose("Add favorite");
		SeekBar size = (SeekBar) activity.findViewById(R.id.sizeSeekBar);
		// The listener is called directly because setProgress alone starts or stops no touch.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(size).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(size);
		assertTrue(overGrid().isEmpty());
		size.setProgress(90);
		View matriz = activity.findViewById(R.id.matrizImageView);
		// At progress 90 the sheet is 450 wide and 1800 high, 5 and 20 times the progress.
		assertEquals(450, matriz.getLayoutParams().width);
		assertEquals(1800, matriz.getLayoutParams().height);
		listener.onStopTrackingTouch(size);
		assertEquals(List.of("Dog@0,0", "Cat@1,0", "star@0,0"), overGrid());
		// The size is stored as a string, the same value under both keys.
		assertEquals("90", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_thumb_visible_width", null));
		assertEquals("90", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_thumb_visible_height", null));
	}

	/** Opens Preferences from the menu button and unchecks the given keys. */
	private void uncheckPreferences(String... keys) {
		activity.findViewById(R.id.preferencesImageView).performClick();
		shadowOf(activity).clickMenuItem(R.id.menu_preferences);
		// The menu item's started intent is reused to build the settings activity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		for (String key : keys) {
			((CheckBoxPreference) settings.get().findPreference(key)).setChecked(false);
		}
		// The settings activity is torn down before the main one is paused and resumed, so the
		// main activity's resume runs after the changes.
		settings.pause().stop().destroy();
		controller.pause().resume();
		idle();
	}

	@Test
	public void preferencesHideTheBarsNamesAndToast() {
		startApp();
		uncheckPreferences("pref_show_volume_control", "pref_show_size_control",
				"pref_show_sound_text_onthumbnails", "pref_show_sound_text_ontouch");
		assertEquals(View.GONE, activity.findViewById(R.id.volumeSeekBar).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sizeLayout).getVisibility());
		assertTrue(overGrid().isEmpty());
		tap(0, 0);
		// With on-touch text off, a tap shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void menuSharesTheApp() {
		startApp();
		shadowOf(activity).clickMenuItem(R.id.menu_share_app);
		// The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Animal Sounds:\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName(),
				share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void favoritesAndPreferencesSurviveARestart() throws Exception {
		startApp();
		longPress(1, 0);
		choose("Add favorite");
		uncheckPreferences("pref_show_size_control", "pref_show_sound_text_onthumbnails");

		restartApp();
		assertEquals("002", Globales.favoritesSerial);
		// Only the star is listed because the names on thumbnails stay off after the restart.
		assertEquals(List.of("star@1,0"), overGrid());
		assertEquals(View.GONE, activity.findViewById(R.id.sizeLayout).getVisibility());
		// The volume bar stays visible since only the size control and thumbnail text were
		// unchecked.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.volumeSeekBar).getVisibility());
		tap(1, 0);
		assertEquals("Cat", ShadowToast.getTextOfLatestToast());
	}
}
