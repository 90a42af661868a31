/*
 * Robolectric tests of the Reward activity against the "rewards" SharedPreferences. There, the key
 * is a reward number as a string and a value of 1 marks it given. A win must grant and show the
 * lowest number not yet given, even if the activity is recreated. When all 25 are given, it shows
 * one of them and changes nothing. When opened with a "rewardId" extra, it shows that reward and
 * grants none. Each reward is checked through its reward_title_n and reward_text_n strings and its
 * reward_n drawable.
 */
package com.jalbetec.topquizzes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
	/**
	 * The same preferences file that Reward reads and writes. Robolectric starts each test with it
	 * empty.
	 */
	private final SharedPreferences rewards = RuntimeEnvironment.getApplication()
			.getSharedPreferences("rewards", Context.MODE_PRIVATE);

	@Test
	public void aWinGivesTheFirstRewardNotYetGiven() {
		// With 1 and 2 already given, the first reward not yet given is 3.
		rewards.edit().putInt("1", 1).putInt("2", 1).commit();
		ActivityController<Reward> controller = Robolectric.buildActivity(Reward.class).setup();
		assertShows(controller.get(), 3);
		controller.recreate();
		Activity reward = controller.get();
		assertShows(reward, 3);
		assertEquals(1, rewards.getInt("3", 0));
		// Reward 4 still being unset shows that recreating the activity did not grant a second
		// reward.
		assertEquals(0, rewards.getInt("4", 0));

		reward.findViewById(R.id.rate).performClick();
		Intent rate = shadowOf(reward).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rate opens the market_URL string with ACTION_VIEW.
		assertEquals(reward.getString(R.string.market_URL), rate.getDataString());

		reward.findViewById(R.id.playAgain).performClick();
		assertEquals(Quiz.class.getName(), shadowOf(reward).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reward.isFinishing());
	}

	@Test
	public void withAllGivenARandomRewardIsShownAndNothingChanges() {
		SharedPreferences.Editor editor = rewards.edit();
		for (int i = 1; i <= 25; i++) {
			editor.putInt(String.valueOf(i), 1);
		}
		editor.commit();
		Map<String, ?> before = new HashMap<String, Object>(rewards.getAll());
		Activity reward = Robolectric.buildActivity(Reward.class).setup().get();
		String title = ((TextView) reward.findViewById(R.id.rewardTitle)).getText().toString();
		int shown = 0;
		// Finds which title is shown. If none matches, shown stays 0 and assertShows fails on the
		// missing reward_title_0 resource.
		for (int i = 1; i <= 25; i++) {
			if (QuizTest.string(reward, "reward_title_" + i).equals(title)) {
				shown = i;
			}
		}
		assertShows(reward, shown);
		assertEquals(before, rewards.getAll());
	}

	@Test
	public void aRewardChosenInTheListIsShownWithoutGivingAnother() {
		rewards.edit().putInt("1", 1).putInt("2", 1).commit();
		// The extra is passed as a string id, the same form the rewards list sends.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Reward.class).putExtra("rewardId", "2");
		Activity reward = Robolectric.buildActivity(Reward.class, open).setup().get();
		assertShows(reward, 2);
		// Only the two preset keys remain, so opening a chosen reward wrote nothing.
		assertEquals(2, rewards.getAll().size());
	}

	private static void assertShows(Activity reward, int id) {
		assertEquals(QuizTest.string(reward, "reward_title_" + id),
				((TextView) reward.findViewById(R.id.rewardTitle)).getText().toString());
		assertEquals(QuizTest.string(reward, "reward_text_" + id),
				((TextView) reward.findViewById(R.id.rewardText)).getText().toString());
		ImageView image = (ImageView) reward.findViewById(R.id.rewardImage);
		// getCreatedFromResId gives the drawable's resource id, which must equal the id looked up
		// by the reward_n name.
		assertEquals(reward.getResources().getIdentifier("reward_" + id, "drawable", reward.getPackageName()),
				shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
