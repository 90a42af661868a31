/*
 * Shows the about screen and draws its about_content text in the Tahoma font loaded from the app's
 * assets.
 */
package com.jalbetec.topquizzes;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class About extends Activity {
	private Typeface tf;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView aboutText = (TextView) findViewById(R.id.about_content);

		tf = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");

		setTVLayoutFont(tf, aboutText);


	}

	/**
	 * Applies one typeface to each view passed; with no arguments the loop does nothing.
	 */
	public static void setTVLayoutFont(Typeface tf, TextView... params) {
		for (TextView tv : params) {
			tv.setTypeface(tf);
		}
	}

}
