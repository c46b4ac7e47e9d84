/*
 * Checks for a newer version without blocking the UI. An AsyncTask reads the first line of the
 * text at Globales.versionUrl, then compares it on the main thread with the installed version
 * name. onPreExecute may show a progress dialog. onPostExecute always dismisses that dialog, then
 * offers the update, toasts that the app is current, or does nothing when the read failed.
 * Accepting the offer goes through openAppInStore.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Compares this app's version name with the latest one, read as plain text from
 * Globales.versionUrl. Quiet, it shows only the update dialog; otherwise it also shows that it is
 * searching and that the app is up to date.
 */
public class CheckAppUpdate {

	/**
	 * With quiet true there is no progress dialog and no up-to-date toast; only a differing
	 * version produces any UI.
	 */
	public static void checkForAppUpdates(Context ctx, Boolean quiet) {
		// Builds a new task on each call, because an AsyncTask instance can be executed only once.
		new checkForAppUpdatesAsyncTask(ctx, quiet).execute();
	}

	private static class checkForAppUpdatesAsyncTask extends AsyncTask<Void, Void, String> {
		private Context ctx;
		private Boolean quiet;
		private ProgressDialog searchingDialog;

		public checkForAppUpdatesAsyncTask(Context ctx, Boolean quiet) {
			this.ctx = ctx;
			this.quiet = quiet;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!quiet) {
				// When quiet, searchingDialog stays null, which onPostExecute checks before
				// dismissing.
				searchingDialog = ProgressDialog.show(ctx, "",
						ctx.getResources().getString(R.string.check_update_searching));
			}
		}

		// Returns null when the version cannot be read.
		@Override
		protected String doInBackground(Void... params) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						new URL(Globales.versionUrl).openStream(), "UTF-8"));
				// Only the first line counts, and it is trimmed, so a served "1.1\n" compares as
				// "1.1".
				String latestVersion = reader.readLine();
				reader.close();
				return latestVersion == null ? null : latestVersion.trim();
			} catch (IOException e) {
				// Any I/O failure, such as a refused connection, becomes null, and onPostExecute
				// treats that as "say nothing".
				return null;
			}
		}

		@Override
		protected void onPostExecute(String latestVersion) {
			super.onPostExecute(latestVersion);
			// The dismiss comes before the null check, so the progress dialog also closes when the
			// server is unreachable.
			if (searchingDialog != null) {
				searchingDialog.dismiss();
			}
			if (latestVersion == null) {
				return;
			}
			String currentVersion = Lib.getVersionName(ctx);
			// This is a plain string inequality, not an ordering: with "1.0" installed, both "1.1"
			// and "0.9" are offered as updates.
			if (!latestVersion.equals(currentVersion)) {
				new AlertDialog.Builder(ctx)
				.setTitle(ctx.getResources().getString(R.string.check_update_available))
				.setMessage(ctx.getResources().getString(R.string.check_update_you_are_using) + " " + currentVersion + "\n"
						+ ctx.getResources().getString(R.string.check_update_new_version_available1) + " " + latestVersion + " "
						+ ctx.getResources().getString(R.string.check_update_new_version_available2) + "\n"
						+ ctx.getResources().getString(R.string.check_update_ask_download))
				.setPositiveButton(ctx.getResources().getString(R.string.dialog_accept),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openAppInStore(ctx);
					}
				})
				.setNegativeButton(ctx.getResources().getString(R.string.dialog_cancel), null)
				.show();
			} else if (!quiet) {
				Toast.makeText(ctx, ctx.getResources().getString(R.string.check_update_you_are_updated), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// The store app first, the web page when no app takes the market scheme.
	private static void openAppInStore(Context ctx) {
		try {
			// The market scheme is tried first; when no activity handles it, startActivity throws
			// and the https page is opened instead.
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
		} catch (ActivityNotFoundException anfe) {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
		}
	}
}
