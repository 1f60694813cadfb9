/*
 * Keeps a launch count in private shared preferences and, once the count reaches the threshold,
 * shows a three-button rating dialog on every launch. The rate and no-thanks buttons commit a flag
 * that makes each later app_launched return before counting, so the count also stops growing.
 * Callers must call app_launched once per launch.
 */
package br.com.quarinex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Counts the app's launches and, from LAUNCHES_UNTIL_PROMPT on, asks the user to rate the app
 * until the user rates it or says no.
 */
public class AppRater {
	private static final String PREFERENCES = "apprater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	/**
	 * The prompt first appears when the stored count reaches this value, and then on every later
	 * launch until the flag is set.
	 */
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	/** The market address of this app's page. */
	public static String getMarket() {
		return "market://details?id=br.com.quarinex";
	}

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false))
			return;
		// The new count is committed before the threshold check. Starting from the default 0, the
		// first launch stores 1 and the fifth stores 5 and prompts. Remind leaves the flag unset,
		// so launch six stores 6 and prompts again.
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putLong(LAUNCH_COUNT, launchCount).commit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT)
			showRateDialog(context, prefs.edit());
	}

	/**
	 * The editor comes from a fresh edit() call, and nothing goes through it until a button is
	 * clicked.
	 */
	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.rate);
		dialog.setContentView(R.layout.rate_dialog);

		TextView text = (TextView) dialog.findViewById(R.id.textRate);
		text.setText(context.getString(R.string.rate_msg1) + " " + context.getString(R.string.app_name)
				+ ", " + context.getString(R.string.rate_msg2));

		Button rate = (Button) dialog.findViewById(R.id.rateButton);
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarket())));
				// The flag is set only after the market activity has been started, so declining
				// and rating both end the prompts.
				editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		});

		Button remind = (Button) dialog.findViewById(R.id.remindButton);
		remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog; the count keeps growing and the next launch asks again.
				dialog.dismiss();
			}
		});

		Button noThanks = (Button) dialog.findViewById(R.id.donotRemindButton);
		noThanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putBoolean(DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
