/*
 * A Robolectric test of RewardsList with reward 2 marked given in the "rewards" preferences. It
 * checks that the list has 25 rows. A reward not yet given shows the info_card_prefix string with
 * its number and a lock image, while a given one shows its title and picture. Clicking a given row
 * starts Reward with that reward's id. Clicking a locked row starts nothing, vibrates, and shows
 * the unlock dialog.
 */
package com.jalbetec.topquizzes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardsListTest {

	@Test
	public void listsLockedAndGivenRewardsAndOpensOnlyGivenOnes() {
		RuntimeEnvironment.getApplication().getSharedPreferences("rewards", Context.MODE_PRIVATE)
				.edit().putInt("2", 1).commit();
		Activity activity = Robolectric.buildActivity(RewardsList.class).setup().get();
		// The ListView has no id of its own, so it is taken as the first child of the activity's
		// content frame.
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(25, list.getAdapter().getCount());

		View locked = list.getChildAt(0);
		// Row 0 is reward 1, which is locked: the prefix, a space and the 1-based number.
		assertEquals(activity.getString(R.string.info_card_prefix) + " 1", line(locked));
		assertEquals(R.drawable.lock, image(locked));
		View given = list.getChildAt(1);
		assertEquals(activity.getString(R.string.reward_title_2), line(given));
		assertEquals(R.drawable.reward_2, image(given));

		// Position 1 must map to the reward id "2", one more than the position.
		list.performItemClick(given, 1, list.getItemIdAtPosition(1));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Reward.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("rewardId"));

		list.performItemClick(locked, 0, list.getItemIdAtPosition(0));
		// A locked row starts no activity; it vibrates for 100 ms and shows the unlock dialog
		// instead.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.unlock_dialog),
				((TextView) dialog.findViewById(R.id.more_info_dialog_content)).getText().toString());
		dialog.findViewById(R.id.more_info_dialog_dismiss).performClick();
		assertFalse(dialog.isShowing());
	}

	private static String line(View row) {
		return ((TextView) row.findViewById(R.id.line1)).getText().toString();
	}

	private static int image(View row) {
		// Compares drawables by the resource id they were created from.
		return shadowOf(((ImageView) row.findViewById(R.id.leftimage)).getDrawable()).getCreatedFromResId();
	}
}
