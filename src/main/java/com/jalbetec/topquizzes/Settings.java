package com.jalbetec.topquizzes;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Vibration and sound switches; Quiz and RewardsList read them as "vipratePref" and "soundPref".
 */
public class Settings extends PreferenceActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
