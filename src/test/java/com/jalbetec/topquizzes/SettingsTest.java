/*
 * An end-to-end Robolectric test of the two Settings checkboxes. It clicks both off in the
 * preference list and checks that "vipratePref" and "soundPref" are stored as false. It then
 * checks that a wrong answer in Quiz plays no sound and does not vibrate, and that a click on a
 * locked RewardsList row does not vibrate. All three activities share the app's default
 * SharedPreferences, which is how the switches reach Quiz and RewardsList.
 */
package com.jalbetec.topquizzes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void turningVibrationAndSoundOffSilencesQuizAndRewardsList() {
		List<DataSource> sounds = new ArrayList<DataSource>();
		// Records every sound that is prepared, so an empty list at the end means Quiz played
		// nothing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ListView list = settings.getListView();
		// Both boxes must start checked (on), and one click on each row turns it off.
		for (int i = 0; i < 2; i++) {
			CheckBoxPreference box = (CheckBoxPreference) list.getItemAtPosition(i);
			assertTrue(box.isChecked());
			// getView builds the row view that performItemClick needs for the click.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
		// The fallback of true means a false result can only come from a value that was written.
		assertFalse(preferences.getBoolean("vipratePref", true));
		assertFalse(preferences.getBoolean("soundPref", true));

		Activity quiz = Robolectric.buildActivity(Quiz.class).setup().get();
		// answer2_n is always a wrong answer to question n.
		String wrong = QuizTest.string(quiz, "answer2_" + QuizTest.question(quiz));
		for (int id : new int[] {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4}) {
			TextView answer = (TextView) quiz.findViewById(id);
			if (answer.getText().toString().equals(wrong)) {
				answer.performClick();
				assertFalse(answer.isEnabled());
			}
		}
		// Zero milliseconds means Quiz did not vibrate.
		assertEquals(0, shadowOf((Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(sounds.isEmpty());

		Activity rewards = Robolectric.buildActivity(RewardsList.class).setup().get();
		ListView rows = (ListView) ((ViewGroup) rewards.findViewById(android.R.id.content)).getChildAt(0);
		// With no rewards given, row 0 is locked, and a click on it would vibrate if vibration
		// were on.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals(0, shadowOf((Vibrator) rewards.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
