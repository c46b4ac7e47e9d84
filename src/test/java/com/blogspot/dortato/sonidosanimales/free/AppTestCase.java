package com.blogspot.dortato.sonidosanimales.free;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part for every test: each test starts as a new process would (the app's static state
 * as the JVM first loads it), background tasks run when they are started, every sound has media
 * info, and the update check asks a closed port on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected Thread.UncaughtExceptionHandler previousHandler;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void newProcess() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600, 0));
		resetStatics();
	}

	private static void resetStatics() {
		Globales.versionUrl = "http://127.0.0.1:1/version.txt";
		Globales.thumbnailVisibleWidth = 150;
		Globales.thumbnailVisibleHeight = 150;
		Globales.soundsLoaded = false;
		Globales.soundsList.clear();
		Globales.viewMode = 1;
		Globales.outOfMemory = false;
		Globales.showSoundTextOnTouch = true;
		Globales.showSoundTextOnThumbnails = true;
		Globales.showVolumeControl = true;
		Globales.showSizeControl = true;
		Globales.favoritesSerial = "";
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
	}

	/** Starts MainActivity and lets the sound loading and the view switch finish. */
	protected MainActivity startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** Ends the app's process and starts it again; the preferences stay. */
	protected MainActivity restartApp() {
		controller.pause().stop().destroy();
		resetStatics();
		return startApp();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and lifted off at a point of the grid: the touch listener records the cell. */
	private ImageView touchAt(float x, float y) {
		ImageView matriz = (ImageView) activity.findViewById(R.id.matrizImageView);
		matriz.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		matriz.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
		return matriz;
	}

	private ImageView touch(int column, int row) {
		float step = Globales.thumbnailVisibleWidth;
		return touchAt(column * step + step / 2, row * step + step / 2);
	}

	protected void tapAt(float x, float y) {
		touchAt(x, y).performClick();
		idle();
	}

	protected void tap(int column, int row) {
		touch(column, row).performClick();
		idle();
	}

	/** Long presses a cell and gives the titles of the sound menu that opens. */
	protected List<String> longPress(int column, int row) {
		touch(column, row).performLongClick();
		idle();
		return popupTitles();
	}

	private static LinearLayout popupItems() {
		return (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	protected static List<String> popupTitles() {
		LinearLayout items = popupItems();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getChildCount(); i++) {
			titles.add(((TextView) items.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	/** The children of matrizLayout that show, each as its text (names) or "star@left,top". */
	protected List<String> overGrid() {
		FrameLayout layout = (FrameLayout) activity.findViewById(R.id.matrizLayout);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) child.getLayoutParams();
			if (child.getVisibility() != View.VISIBLE || child.getId() == R.id.matrizImageView) {
				continue;
			}
			int cell = Globales.thumbnailVisibleWidth;
			String where = "@" + at.leftMargin / cell + "," + at.topMargin / cell;
			shown.add(child instanceof TextView ? ((TextView) child).getText() + where : "star" + where);
		}
		return shown;
	}

	/** Picks a view from the views menu. */
	protected void chooseView(String name) {
		activity.findViewById(R.id.viewModeImageView).performClick();
		idle();
		choose(name);
	}

	protected static void choose(String title) {
		LinearLayout items = popupItems();
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (((TextView) item).getText().toString().equals(title)) {
				item.performClick();
			}
		}
		idle();
	}
}
