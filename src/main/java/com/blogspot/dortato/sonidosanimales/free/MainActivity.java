/*
 * Runs the main screen of the sound app. onCreate adds a banner ad and wires the volume and size
 * seek bars and the menu buttons, then branches on heap size: below 16 MB it only sets
 * Globales.outOfMemory, otherwise it loads sounds, favorites, settings and category icons into the
 * shared static Globales state. onResume then shows either the out-of-memory dialog or the grid
 * sized to the screen. The size seek bar is the single path for resizing: its listener writes the
 * thumbnail size to Globales and calls updateMatrizView. Views and the context are held in static
 * fields, so the static helpers work only after onCreate has set them.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class MainActivity extends Activity {
	/**
	 * Set in onCreate to the latest instance and read by every listener, static helper and the
	 * crash handler in this class.
	 */
	static Context ctx;
	private static Sounds sounds;
	private static Favorites favorites;
	private static ImageChooser imageChooser;
	private static TextLayer textLayer;
	private LinearLayout sizeLayout;
	private ImageView preferencesImageView;
	public static ImageView viewModeImageView;
	private static SeekBar volumeSeekBar;
	private static SeekBar sizeSeekBar;
	private static ImageView matrixImageView;
	private static AudioManager audioManager;
	public static ProgressDialog mProgressDialog;
	private static Dialog helpDialog = null;
	/**
	 * Replaced with a new Dialog each time openOutOfMemoryErrorDialog runs.
	 */
	public static Dialog outOfMemoryErrorDialog;
	private ImageView dummyImageView;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		// The previous default handler is kept before the app's own handler replaces it for all
		// threads. A later activity keeps the one from before the app, so no activity is chained.
		if (Thread.getDefaultUncaughtExceptionHandler() != _unCaughtExceptionHandler)
			defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);

		// Create an ad.
		adView = new AdView(this, AdSize.BANNER,
				"ca-app-pub-0000000000000000/0000000000");

		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		LinearLayout layout = (LinearLayout) findViewById(R.id.advLayout);
		layout.addView(adView);

		// Initiate a generic request to load it with an ad.
		adView.loadAd(new AdRequest());

		Lib.changeDensity(this, 1f);

		// Assigned before any listener or static helper below can run, since they all read ctx.
		ctx = this;

		sizeLayout = (LinearLayout) findViewById(R.id.sizeLayout);
		volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
		sizeSeekBar = (SeekBar) findViewById(R.id.sizeSeekBar);
		preferencesImageView = (ImageView) findViewById(R.id.preferencesImageView);
		viewModeImageView = (ImageView) findViewById(R.id.viewModeImageView);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Inicializar SeekBar "Volumen"
		volumeSeekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeSeekBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Flags 0 changes the volume without showing the system volume panel or playing a
				// sound.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
			}
		});

		matrixImageView = (ImageView) findViewById(R.id.matrizImageView);

		// Cambiar el tamaño máximo del SeekBar "Tamaño"
		DisplayMetrics displayMetrics = Lib.getWindowMetrics(ctx);
		// With the screen width as maximum, one thumbnail can be at most as wide as the screen.
		sizeSeekBar.setMax(displayMetrics.widthPixels);
		sizeSeekBar.setProgress(Globales.thumbnailVisibleWidth);
		sizeSeekBar
		.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				// Grabar el tamaño actualizado
				Settings.SaveDefaults();
				Favorites.showAllFavoriteMarks(ctx,
						Globales.viewMode);
				if (Globales.showSoundTextOnThumbnails) {
					TextLayer.showTextLayer(ctx);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Favorite marks and text labels are hidden while dragging and shown again in
				// onStopTrackingTouch, so they are redrawn once at the final size.
				Favorites.hideAllFavoriteMarks(ctx,
						Globales.viewMode);
				if (Globales.showSoundTextOnThumbnails) {
					TextLayer.hideTextLayer(ctx);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Width and height take the same value, so thumbnails stay square; progress 120
				// makes each cell 120 by 120 pixels.
				Globales.thumbnailVisibleWidth = progress;
				Globales.thumbnailVisibleHeight = progress;
				MainActivity.updateMatrizView();
			}
		});

		preferencesImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the same options menu that onCreateOptionsMenu inflates.
				openOptionsMenu();
			}
		});

		viewModeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mostrar menu
				Favorites.showViewsMenu(ctx, viewModeImageView);
			}
		});

		// maxMemory is in bytes, so two divisions give megabytes; a 12 MB heap sets outOfMemory
		// and skips all loading below, leaving onResume to show only the error dialog.
		if (Runtime.getRuntime().maxMemory() / 1024 / 1024 < 16) // 16MB
		{
			Globales.outOfMemory = true;
		} else {
			Globales.soundInfoUrl = ctx.getResources().getStringArray(
					R.array.sound_url_info);
			Globales.soundCategory = ctx.getResources().getStringArray(
					R.array.sound_cat);
			loadCategoriesResources(ctx);

			sounds = new Sounds(this);
			// Globales is static, so when the activity is recreated in the same process the sounds
			// already loaded are not loaded again.
			if (!Globales.soundsLoaded)
				Sounds.loadSounds(ctx);

			favorites = new Favorites(ctx);
			// The instance is not kept; LoadDefaults is called only after it has been constructed.
			@SuppressWarnings("unused")
			Settings appSettings = new Settings(this);
			Settings.LoadDefaults();
			Favorites.unserializeFavorites();

			imageChooser = new ImageChooser(ctx, sounds, favorites);

			dummyImageView = (ImageView) findViewById(R.id.dummyImageView);
			// Registering the hidden view lets the help menu item open a context menu with
			// openContextMenu.
			registerForContextMenu(dummyImageView);

			// Any view mode read by LoadDefaults is replaced by mode 1 here.
			if (Globales.viewMode != 1) {
				Globales.viewMode = 1;
				Favorites.switchViewMode(ctx, Globales.viewMode);
			}

			textLayer = new TextLayer(ctx);
			// Called again after TextLayer exists, so the view mode is applied whether or not the
			// branch above ran.
			Favorites.switchViewMode(ctx, Globales.viewMode);

			// Passes true at startup; the help menu passes false for a manual check.
			CheckAppUpdate.checkForAppUpdates(ctx, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// In this case onCreate loaded nothing, so only the dialog is shown.
		if (Globales.outOfMemory) {
			openOutOfMemoryErrorDialog(ctx);
		} else {
			// Applied on every resume so choices made in SettingsActivity take effect on return.
			if (Globales.showVolumeControl)
				volumeSeekBar.setVisibility(View.VISIBLE);
			else
				volumeSeekBar.setVisibility(View.GONE);

			if (Globales.showSizeControl)
				sizeLayout.setVisibility(View.VISIBLE);
			else
				sizeLayout.setVisibility(View.GONE);

			if (Globales.showSoundTextOnThumbnails) {
				TextLayer.showTextLayer(ctx);
			} else {
				TextLayer.hideTextLayer(ctx);
			}

			MainActivity.updateMatrizView();
			// Runs after updateMatrizView and replaces the size with the value that fits the grid
			// to the screen width.
			MainActivity.autoUpdateMatrizView();
		}
	}

	@Override
	protected void onStart() {
		// Paired with activityStop in onStop for analytics.
		EasyTracker.getInstance(this).activityStart(this); // Google Analytics
		// iniciado

		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this); // Google Analytics
		// detenido
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item still ends by returning false.
		switch (item.getItemId()) {
		case R.id.menu_preferences:
			startActivity(new Intent(ctx, SettingsActivity.class));
			break;

		case R.id.menu_share_app:
			LibApp.shareApp(ctx);
			break;

		case R.id.menu_help:
			// Mostrar menu contextual
			openContextMenu(dummyImageView);
			break;

		case R.id.menu_about:
			@SuppressWarnings("unused")
			AcercaDe acercade = new AcercaDe(this);
			break;
		}

		return false;
	}

	// Context menu
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		switch (v.getId()) {
		case R.id.dummyImageView:
			// Item ids 0, 1 and 2 match the cases in onContextItemSelected.
			menu.setHeaderTitle(ctx.getResources().getString(R.string.menu_help));
			menu.add(0, 0, Menu.NONE, ctx.getResources().getString(R.string.menu_help_help));
			menu.add(0, 1, Menu.NONE, ctx.getResources().getString(R.string.menu_help_report_error));
			menu.add(0, 2, Menu.NONE, ctx.getResources().getString(R.string.menu_help_search_updates));
			break;
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			showHelp(ctx);
			break;

		case 1:
			// The subject is the app name, " - " and the report label; the body lists the Android
			// release, device name and app version.
			String subject = ctx.getResources().getString(R.string.app_name);
			subject += " - "
					+ ctx.getResources().getString(R.string.menu_help_report_error);
			String text = "Android "
					+ android.os.Build.VERSION.RELEASE
					+ "\n"
					+ Lib.getDeviceName()
					+ "\nversion "
					+ Lib.getAppVersionName(ctx) + "\n";
			LibApp.sendEmail(ctx, Globales.email_autor, subject, text);
			break;

		case 2:
			CheckAppUpdate.checkForAppUpdates(ctx, false);
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Three choices: the positive button opens the author's page on Google Play, the neutral
		// yes ends the process and the negative no closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle("")
		.setMessage(getResources().getString(R.string.quest_exit_app))
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setPositiveButton(
				getResources().getString(R.string.more_free_apps),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Lib.OpenAppInGooglePlay(ctx, Globales.autor);
					}
				})
				.setNeutralButton(getResources().getString(R.string.dialog_yes),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Ending the whole process also clears the static Globales state, so the
						// next launch starts fresh.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.setNegativeButton(getResources().getString(R.string.dialog_no),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		
	}

	/**
	 * Sizes the grid image to columns times cell size; 4 columns of 120 pixels give 480 pixels
	 * wide.
	 */
	public static void updateMatrizView() {
		matrixImageView.getLayoutParams().width = Globales.countXinMatrix
				* Globales.thumbnailVisibleWidth;
		matrixImageView.getLayoutParams().height = Globales.countYinMatrix
				* Globales.thumbnailVisibleHeight;
		// invalidate and requestLayout make the changed layout params take effect.
		matrixImageView.invalidate();
		matrixImageView.requestLayout();
	}

	/**
	 * Finds the smallest cell width whose column total reaches the screen width and applies it
	 * through the size seek bar.
	 */
	public static void autoUpdateMatrizView() {
		DisplayMetrics displayMetrics = Lib.getWindowMetrics(ctx);
		Boolean ok = false;
		int i;

		// With a 480-pixel screen and 4 columns the loop stops at i = 120, since 4 × 120 = 480; at
		// 481 pixels it stops at 121 (484). With 1 column the loop ends with i equal to the screen
		// width.
		for (i = 0; !ok && (i < displayMetrics.widthPixels); i++) {
			ok = (Globales.countXinMatrix * i) >= displayMetrics.widthPixels;
			if (ok)
				break;
		}

		// A changed progress fires onProgressChanged, which writes Globales.thumbnailVisible
		// sizes.
		sizeSeekBar.setProgress(i);
		updateMatrizView();
	}

	/**
	 * Shows the bundled help page in a borderless dialog the width of the screen; any touch on the
	 * page closes it.
	 */
	private static void showHelp(Context ctx) {
		helpDialog = new Dialog(ctx);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color 0 is fully transparent, so only the help layout itself is visible.
		helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		helpDialog.setContentView(R.layout.help_dialog);
		WindowManager wm = ((Activity) ctx).getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		helpDialog.getWindow().setLayout(display.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		helpDialog.show();

		// Set up the WebView.
		WebView webView = (WebView) helpDialog.findViewById(R.id.webView1);
		webView.loadUrl("file:///android_asset/help.html");
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				helpDialog.dismiss();
				// Returning false leaves the touch unconsumed, so the WebView still receives it.
				return false;
			}
		});
	}

	/* se carga el vector con las menos referencias posibles */
	private void loadCategoriesResources(Context ctx) {
		String[] soundCategoryIcon = ctx.getResources().getStringArray(
				R.array.sound_cat_icon);
		Globales.soundCategoryIconResource = new Integer[soundCategoryIcon.length];
		for (int i = 0; i < soundCategoryIcon.length; i++) {
			// getIdentifier returns 0 when no drawable has that name, so a missing icon leaves 0
			// at that index.
			Globales.soundCategoryIconResource[i] = ctx.getResources()
					.getIdentifier(soundCategoryIcon[i], "drawable",
							ctx.getPackageName());
		}
	}

	/**
	 * Both the OK button and cancelling the dialog with back finish the activity, so the app
	 * cannot be used past this dialog.
	 */
	private static void openOutOfMemoryErrorDialog(Context ctx) {
		outOfMemoryErrorDialog = new Dialog(ctx);
		outOfMemoryErrorDialog.setTitle(ctx.getResources().getString(
				R.string.app_name));
		outOfMemoryErrorDialog.setContentView(R.layout.out_of_memory_error);
		WindowManager wm = ((Activity) ctx).getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		outOfMemoryErrorDialog.getWindow().setLayout(display.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);

		outOfMemoryErrorDialog.show();

		TextView out_of_memory_textView1 = (TextView) outOfMemoryErrorDialog
				.findViewById(R.id.out_of_memory_textView1);
		out_of_memory_textView1.setText(ctx.getResources().getString(
				R.string.out_of_memory));

		// ---botón aceptar----------
		Button out_of_memory_okbutton = (Button) outOfMemoryErrorDialog
				.findViewById(R.id.out_of_memory_okbutton);
		out_of_memory_okbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) ctx).finish(); // cerrar la app
			}
		});
		// ----------------------------------

		// ---cerrar la app cuando se cancela el diálogo---
		outOfMemoryErrorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((Activity) ctx).finish(); // cerrar la app
			}
		});
		// ----------------------------------------------------------
	}

	/**
	 * Holds the handler that was in place before the app's own one.
	 */
	private static Thread.UncaughtExceptionHandler defaultUEH;
	private static Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			// Printing into a StringWriter collects the full stack trace as one string.
			ex.printStackTrace(printWriter);
			String stacktrace = result.toString();
			printWriter.close();

			String body = "Android " + android.os.Build.VERSION.RELEASE + "\n"
					+ Lib.getDeviceName() + "\nversion "
					+ Lib.getAppVersionName(ctx) + "\n" + stacktrace;

			LibApp.sendEmail(ctx, Globales.email_autor,
					ctx.getResources().getString(R.string.menu_help_report_error), body);

			System.exit(2);

			defaultUEH.uncaughtException(thread, ex);
		}
	};
}
