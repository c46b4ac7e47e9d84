/*
 * Robolectric tests that drive MainActivity through its menu, the back key, lifecycle calls and
 * its crash handler. They check the dialogs, toasts and started intents that result. helpMenu
 * reaches the help items by position. serveVersion runs a local HTTP server so the update check
 * reads a chosen version; without it, the check fails against the closed port set up by
 * AppTestCase.
 */
package com.blogspot.dortato.sonidosanimales.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Help, report error, update check, about, exit, out of memory and the crash report. */
public class HelpAboutExitTest extends AppTestCase {

	/** Menu > Help, then the given item of the help context menu. */
	private void helpMenu(int item) {
		// Opens the help context menu, which appears as an AlertDialog holding a list.
		shadowOf(activity).clickMenuItem(R.id.menu_help);
		idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		// Checks that item 2 is the update search, so the positions passed by the tests still
		// match their labels.
		assertEquals("Search updates", items.getAdapter().getItem(2).toString());
		shadowOf(items).performItemClick(item);
	}

	@Test
	public void helpShowsThePageAndATouchClosesIt() throws Exception {
		startApp();
		helpMenu(0);
		idle();
		Dialog help = ShadowDialog.getLatestDialog();
		WebView page = (WebView) help.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream html = activity.getAssets().open("help.html")) {
			assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("Long press"));
		}
		// A single ACTION_DOWN is enough to close the help dialog.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertFalse(help.isShowing());
	}

	@Test
	public void reportErrorSendsAnEmailOrSaysThereIsNoEmailApp() {
		startApp();
		helpMenu(1);
		// The started activity is a chooser, and the e-mail intent is carried inside it as
		// EXTRA_INTENT.
		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertEquals(Globales.email_autor, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Animal Sounds - Report error", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Android " + android.os.Build.VERSION.RELEASE + "\n" + Lib.getDeviceName() + "\nversion 1.0\n",
				email.getStringExtra(Intent.EXTRA_TEXT));

		// From here on, startActivity fails when no activity resolves the intent, so the second
		// report attempt shows the no-app toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		helpMenu(1);
		assertEquals("No e-mail app is installed.", ShadowToast.getTextOfLatestToast());
	}

	/** Serves the given version name on this machine and points the update check at it. */
	private HttpServer serveVersion(String version) throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.txt", exchange -> {
			// Adds a newline on purpose: the check trims the line, so this also tests that
			// trimming.
			byte[] body = (version + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		Globales.versionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.txt";
		return server;
	}

	@Test
	public void searchUpdatesOffersTheNewVersion() throws Exception {
		HttpServer server = serveVersion("1.1");
		try {
			// At start the same check runs quietly: a newer version still shows the dialog.
			startApp();
			AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(atStart.isShowing());
			// Dismisses the startup offer so the next latest dialog comes from the menu search.
			atStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();

			helpMenu(2);
			// Background work runs at once under the test executor, but the result is posted to
			// the main looper, so the progress dialog is still showing until idle().
			Dialog searching = ShadowDialog.getLatestDialog();
			assertTrue(searching.isShowing());
			idle();
			assertFalse(searching.isShowing());
			AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Update available", shadowOf(update).getTitle().toString());
			// Joins the four string resources with the installed "1.0" and the served "1.1".
			assertEquals("You are using version 1.0\nVersion 1.1 is available.\nDownload it now?", shadowOf(update).getMessage().toString());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void searchUpdatesSaysUpToDateOrJustStopsWhenUnreachable() throws Exception {
		HttpServer server = serveVersion("1.0");
		try {
			startApp();
			// The quiet check at startup found the same version, so it showed no toast.
			assertEquals(0, ShadowToast.shownToastCount());
			helpMenu(2);
			idle();
			assertEquals("You have the latest version.", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
		// The server is now stopped, so the read fails; the dialog closes and no second toast
		// appears.
		helpMenu(2);
		Dialog searching = ShadowDialog.getLatestDialog();
		idle();
		assertFalse(searching.isShowing());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aboutShowsTheAppAndAuthor() {
		startApp();
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Animal Sounds 1.0", ((TextView) about.findViewById(R.id.about_textView1)).getText().toString());
		assertEquals("© ago 2014\nSample Studio\nSample Town - Country\ndeveloper@mail.example",
				((TextView) about.findViewById(R.id.about_textView2)).getText().toString());
		assertEquals("This app is free.", ((TextView) about.findViewById(R.id.about_textView3)).getText().toString());
		about.findViewById(R.id.about_more_apps_button).performClick();
		assertEquals("market://play.google.com/store/apps/developer?id=Sample Studio",
				shadowOf(activity).getNextStartedActivity().getDataString());
		about.findViewById(R.id.about_close_button).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void backAsksBeforeEndingTheProcess() {
		startApp();
		// The exit dialog has three buttons: positive opens the developer's store page, negative
		// keeps the app, and neutral kills the process.
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit the app?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://play.google.com/store/apps/developer?id=Sample Studio",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void outOfMemoryDialogFinishesTheActivity() {
		startApp();
		// Setting the flag before the pause/resume cycle makes onResume show the out-of-memory
		// dialog.
		Globales.outOfMemory = true;
		controller.pause().resume();
		Dialog dialog = MainActivity.outOfMemoryErrorDialog;
		assertEquals("This device does not have enough memory to run the app.",
				((TextView) dialog.findViewById(R.id.out_of_memory_textView1)).getText().toString());
		dialog.findViewById(R.id.out_of_memory_okbutton).performClick();
		assertTrue(activity.isFinishing());

		// Clears the finishing flag so the cancel path can be checked separately from the OK
		// button.
		shadowOf(activity).resetIsFinishing();
		controller.pause().resume();
		MainActivity.outOfMemoryErrorDialog.cancel();
		idle();
		assertTrue(activity.isFinishing());
	}

	@SuppressWarnings("removal")
	@Test
	public void crashSendsTheReportThenExitsWithTwo() {
		startApp();
		// Throws on every exit request, so the test gets the status instead of the JVM stopping;
		// the empty checkPermission lets the manager be removed again.
		SecurityManager refuseExit = new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		};
		String exit = null;
		System.setSecurityManager(refuseExit);
		try {
			// Calls the default handler directly; the app installed it when it started.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(null);
		}
		// The handler first sends the report intent, then exits with status 2.
		assertEquals("exit 2", exit);
		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Report error", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(body.startsWith("Android " + android.os.Build.VERSION.RELEASE + "\n" + Lib.getDeviceName() + "\nversion 1.0\n"));
		assertTrue(body.contains("java.lang.IllegalStateException: boom\n\tat "));
	}
}
