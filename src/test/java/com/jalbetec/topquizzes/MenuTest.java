/*
 * Robolectric tests of the main menu and the About screen. They check that the manifest's launcher
 * entry opens TopQuizzes, that the title and five buttons show their string resources in one
 * shared non-default typeface, that the first four buttons start their screens while the fifth
 * finishes the menu, and that About shows its text in a non-default font. Each test builds its own
 * activity with setup(), so no state passes between tests.
 */
package com.jalbetec.topquizzes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Menu button ids in screen order: index i pairs with labels[i] in the first test and with
	 * screens[i] in the second. Exit comes last, so the four-screen loop stops before it.
	 */
	private static final int[] BUTTONS = {R.id.start_button, R.id.rewards_button, R.id.settings_button,
			R.id.about_button, R.id.exit_button};

	@Test
	public void launcherOpensTheMenuInTheFont() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the manifest's launcher activity, and asserting its
		// class name fails if the manifest names any other activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(TopQuizzes.class.getName(), launch.getComponent().getClassName());
		Activity menu = Robolectric.buildActivity(TopQuizzes.class, launch).setup().get();

		TextView title = (TextView) menu.findViewById(R.id.mainTitleText);
		assertEquals(menu.getString(R.string.main_title), title.getText().toString());
		Typeface font = title.getTypeface();
		assertNotNull(font);
		// This only shows the title got some typeface other than the default one. The assertSame
		// below then requires each button to hold that same Typeface instance.
		assertNotEquals(Typeface.DEFAULT, font);
		int[] labels = {R.string.start_label, R.string.rewards_label, R.string.settings_label,
				R.string.about_label, R.string.exit_label};
		for (int i = 0; i < BUTTONS.length; i++) {
			TextView button = (TextView) menu.findViewById(BUTTONS[i]);
			assertEquals(menu.getString(labels[i]), button.getText().toString());
			assertSame(font, button.getTypeface());
		}
	}

	@Test
	public void buttonsOpenTheirScreensAndExitCloses() {
		Activity menu = Robolectric.buildActivity(TopQuizzes.class).setup().get();
		Class<?>[] screens = {Quiz.class, RewardsList.class, Settings.class, About.class};
		for (int i = 0; i < screens.length; i++) {
			menu.findViewById(BUTTONS[i]).performClick();
			// getNextStartedActivity takes the intent off the started-activity queue, so each pass
			// sees only the intent its own click started.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.findViewById(R.id.exit_button).performClick();
		// The exit click must call finish(); it starts no activity.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void aboutShowsItsTextInTheFont() {
		Activity about = Robolectric.buildActivity(About.class).setup().get();
		TextView text = (TextView) about.findViewById(R.id.about_content);
		assertEquals(about.getString(R.string.about_text), text.getText().toString());
		assertNotNull(text.getTypeface());
		assertNotEquals(Typeface.DEFAULT, text.getTypeface());
	}
}
