/*
 * Builds the About dialog from the about layout and shows it, all inside the constructor, so
 * creating an instance is what opens it. The text views get the app name and version, the author
 * lines from Globales and the free-edition note. The two buttons open the author's store page or
 * dismiss the dialog.
 */
package com.blogspot.dortato.sonidosanimales.free;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The About dialog. It opens as soon as it is built.
 */
public class AcercaDe {
	/**
	 * Kept as a field so the close button's listener can reach the dialog and dismiss it.
	 */
	private Dialog aboutDialog;

	public AcercaDe(final Activity ctx) {
		aboutDialog = new Dialog(ctx);
		aboutDialog.setTitle(ctx.getResources().getString(R.string.about));
		aboutDialog.setContentView(R.layout.about);

		TextView about_textView1 = (TextView) aboutDialog.findViewById(R.id.about_textView1);
		// Name and version are joined with one space; the tests expect "Animal Sounds 1.0".
		about_textView1.setText(Lib.getApplicationName(ctx) + " " + Lib.getVersionName(ctx));
		TextView about_textView2 = (TextView) aboutDialog.findViewById(R.id.about_textView2);
		about_textView2.setText(Globales.copyright + "\n" + Globales.autor + "\n"
				+ Globales.locacion_autor + "\n" + Globales.email_autor);
		TextView about_textView3 = (TextView) aboutDialog.findViewById(R.id.about_textView3);
		about_textView3.setText(ctx.getResources().getString(R.string.about_info_free));

		Button about_more_apps_button = (Button) aboutDialog.findViewById(R.id.about_more_apps_button);
		about_more_apps_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the author name to Lib, and the tests show it opening a market URI for
				// the developer's page.
				Lib.OpenAppInGooglePlay(ctx, Globales.autor);
			}
		});

		Button about_close_button = (Button) aboutDialog.findViewById(R.id.about_close_button);
		about_close_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutDialog.dismiss();
			}
		});

		// Shown only after every view is filled and every listener is set.
		aboutDialog.show();
	}
}
