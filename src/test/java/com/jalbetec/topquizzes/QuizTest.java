/*
 * Robolectric tests of the Quiz activity that drive it only through its views and its saved state.
 * The questions and answers are found by string-resource names: question n has quiz_text_n,
 * answer1_n (the right one) through answer4_n, and more_info_n. The on-screen answer order differs
 * from the resource order, so helpers find each RadioButton by its text. Scoring is checked try by
 * try (10, 5, 1, then 0 with the right answer revealed), along with the cap at 100 and the reward
 * that follows. The order of remaining questions is read back by saving instance state, which lets
 * a test predict what Next, a rotation or a recreate will show.
 */
package com.jalbetec.topquizzes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

	/**
	 * Every media source Quiz asks the player to prepare, in order, so last(sounds) is the sound
	 * of the latest event.
	 */
	private final List<DataSource> sounds = new ArrayList<DataSource>();
	private ActivityController<Quiz> controller;
	private Quiz quiz;

	@Before
	public void startQuiz() {
		// Robolectric plays only media it is told about, as a device's codecs would.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			// A duration of 300 ms and no preparation delay, so the shadow player treats each
			// sound as playable.
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		controller = Robolectric.buildActivity(Quiz.class).setup();
		quiz = controller.get();
	}

	@Test
	public void showsAQuestionWithItsFourAnswersAndAllQuestionsComeOnce() {
		int n = question();
		Set<String> shown = new HashSet<String>();
		for (int id : ANSWERS) {
			shown.add(text(id));
		}
		Set<String> expected = new HashSet<String>();
		for (int a = 1; a <= 4; a++) {
			expected.add(string("answer" + a + "_" + n));
		}
		assertEquals(expected, shown);
		// The score field starts at "0" before any answer.
		assertEquals("0", text(R.id.score));
		assertEquals(0, ((ProgressBar) quiz.findViewById(R.id.progressScore)).getProgress());
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.adView).getVisibility());

		// The saved list holds the ids still to come, as strings. Adding the shown question back
		// must give each id from 1 to quiz_count exactly once: equal sizes rule out duplicates and
		// equal sets rule out gaps.
		List<String> order = savedState().getStringArrayList("quizQuestionsIdsList");
		order.add(String.valueOf(n));
		Set<String> all = new HashSet<String>();
		for (int i = 1; i <= Integer.parseInt(quiz.getString(R.string.quiz_count)); i++) {
			all.add(String.valueOf(i));
		}
		assertEquals(all.size(), order.size());
		assertEquals(all, new HashSet<String>(order));
	}

	@Test
	public void rightOnTheFirstTryAddsTenAndAWrongAnswerIsMarked() {
		RadioButton right = right();
		right.performClick();
		// Right after the click, the field shows the points just gained. Only after the looper
		// runs for a second does it show the total.
		assertEquals("+10", text(R.id.score));
		idle();
		assertEquals("10", text(R.id.score));
		assertEquals(color(R.color.correct_answer), right.getCurrentTextColor());
		for (int id : ANSWERS) {
			assertFalse(quiz.findViewById(id).isEnabled());
		}
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.next).getVisibility());
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.more).getVisibility());
		assertEquals(sound(R.raw.correct), last(sounds));

		quiz.findViewById(R.id.next).performClick();
		// Next loaded a fresh question, so wrong(1) now refers to that question's answer2.
		RadioButton wrong = wrong(1);
		wrong.performClick();
		assertEquals(color(R.color.wrong_answer), wrong.getCurrentTextColor());
		assertFalse(wrong.isEnabled());
		assertNotNull(wrong.getAnimation());
		// A wrong answer vibrates for 100 ms, with vibration left on by default.
		assertEquals(100, shadowOf(vibrator()).getMilliseconds());
		assertEquals(sound(R.raw.wrong), last(sounds));
		assertEquals("10", text(R.id.score));
	}

	@Test
	public void secondAndThirdTriesScoreFiveAndOne() {
		wrong(1).performClick();
		right().performClick();
		// A right answer on the second try gives 5.
		assertEquals("+5", text(R.id.score));
		quiz.findViewById(R.id.next).performClick();
		wrong(1).performClick();
		wrong(2).performClick();
		right().performClick();
		assertEquals("+1", text(R.id.score));
		idle();
		// A total of 6 is 5 from the first question plus 1 from the third try on the second.
		assertEquals("6", text(R.id.score));
	}

	@Test
	public void thirdWrongAnswerRevealsTheRightOneForNoPoints() {
		// The right answer is found before the wrong clicks, while every answer still shows its
		// plain text.
		RadioButton right = right();
		wrong(1).performClick();
		wrong(2).performClick();
		// The third miss uses up the tries: the right answer turns the correct colour and is
		// disabled, and Next appears with no points added.
		wrong(3).performClick();
		assertEquals(color(R.color.correct_answer), right.getCurrentTextColor());
		assertFalse(right.isEnabled());
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.next).getVisibility());
		assertEquals("0", text(R.id.score));
		assertEquals(sound(R.raw.lose), last(sounds));
	}

	@Test
	public void nextLoadsTheNextQuestionWithTheAnswersReset() {
		wrong(1).performClick();
		right().performClick();
		// The head of the saved list is the question that Next should load.
		String upcoming = savedState().getStringArrayList("quizQuestionsIdsList").get(0);
		quiz.findViewById(R.id.next).performClick();
		assertEquals(Integer.parseInt(upcoming), question());
		for (int id : ANSWERS) {
			TextView answer = (TextView) quiz.findViewById(id);
			assertTrue(answer.isEnabled());
			assertEquals(color(R.color.answer_text), answer.getCurrentTextColor());
		}
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.next).getVisibility());
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.more).getVisibility());
	}

	@Test
	public void moreShowsTheInfoOfTheQuestionOnScreen() {
		int n = question();
		right().performClick();
		quiz.findViewById(R.id.more).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(string("more_info_" + n),
				((TextView) dialog.findViewById(R.id.more_info_dialog_content)).getText().toString());
		dialog.findViewById(R.id.more_info_dialog_dismiss).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void scoreStopsAtOneHundredAndNextOpensTheReward() {
		// Nine first-try answers give 90. A second-try answer adds 5 for 95, and one more
		// first-try answer would make 105, which must show as 100. This needs at least eleven
		// questions.
		for (int i = 0; i < 9; i++) {
			right().performClick();
			quiz.findViewById(R.id.next).performClick();
		}
		wrong(1).performClick();
		right().performClick();
		quiz.findViewById(R.id.next).performClick();
		right().performClick();
		idle();
		assertEquals("100", text(R.id.score));
		assertEquals(100, ((ProgressBar) quiz.findViewById(R.id.progressScore)).getProgress());
		// At the cap, the Next button's text changes to the congratulations string, and its click
		// starts Reward instead of another question.
		assertEquals(quiz.getString(R.string.congratulations), text(R.id.next));
		assertEquals(sound(R.raw.win), last(sounds));

		quiz.findViewById(R.id.next).performClick();
		assertEquals(Reward.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void turningTheScreenKeepsTheScoreAndShowsTheNextQuestionFromItsFirstTry() {
		right().performClick();
		quiz.findViewById(R.id.next).performClick();
		wrong(1).performClick();
		String upcoming = savedState().getStringArrayList("quizQuestionsIdsList").get(0);

		// Switching to landscape with configurationChange keeps the same Quiz instance, as
		// assertSame checks. Quiz must then show the next saved question, keep the score, and
		// reset the tries so a right answer gives +10 again.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertSame(quiz, controller.get());
		assertEquals(Integer.parseInt(upcoming), question());
		assertEquals("10", text(R.id.score));
		right().performClick();
		assertEquals("+10", text(R.id.score));
	}

	@Test
	public void recreatedQuizShowsItsSavedScoreWithTheNextSavedQuestion() {
		right().performClick();
		quiz.findViewById(R.id.next).performClick();
		wrong(1).performClick();
		List<String> remaining = new ArrayList<String>(savedState().getStringArrayList("quizQuestionsIdsList"));

		// recreate destroys Quiz and builds a new instance from its saved state, so the field must
		// point to the new activity. The new one shows the former head of the list and saves the
		// list without it.
		controller.recreate();
		quiz = controller.get();
		Bundle after = savedState();
		assertEquals("10", text(R.id.score));
		assertEquals(10, ((ProgressBar) quiz.findViewById(R.id.progressScore)).getProgress());
		assertEquals(10, after.getInt("score"));
		assertEquals(Integer.parseInt(remaining.remove(0)), question());
		assertEquals(remaining, after.getStringArrayList("quizQuestionsIdsList"));
		right().performClick();
		assertEquals("+10", text(R.id.score));
	}

	private int question() {
		return question(quiz);
	}

	/** The number of the question that the quiz shows. */
	static int question(Activity quiz) {
		// Counts up from 1 until a quiz_text_n string equals the shown text. If none matches,
		// getIdentifier returns 0 and getString throws Resources.NotFoundException.
		String shown = ((TextView) quiz.findViewById(R.id.quizText)).getText().toString();
		for (int n = 1;; n++) {
			if (string(quiz, "quiz_text_" + n).equals(shown)) {
				return n;
			}
		}
	}

	private RadioButton right() {
		// The right answer is always answer1_n in the resources, wherever it sits on screen.
		return answer(string("answer1_" + question()));
	}

	/** The k-th wrong answer of the question on screen, k from 1 to 3. */
	private RadioButton wrong(int k) {
		// k of 1, 2 and 3 maps to answer2, answer3 and answer4 of the current question.
		return answer(string("answer" + (k + 1) + "_" + question()));
	}

	private RadioButton answer(String text) {
		for (int id : ANSWERS) {
			if (text(id).equals(text)) {
				return (RadioButton) quiz.findViewById(id);
			}
		}
		// Fails the test if no answer button shows that text.
		throw new AssertionError("no answer " + text);
	}

	private String string(String name) {
		return string(quiz, name);
	}

	/** The string resource of that name, as the activities look their questions and rewards up. */
	static String string(Activity activity, String name) {
		// The id is looked up by resource name at run time, so names built from numbers resolve to
		// their strings.
		return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
	}

	private String text(int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	private int color(int id) {
		return quiz.getResources().getColor(id);
	}

	private Bundle savedState() {
		Bundle state = new Bundle();
		// Captures what onSaveInstanceState writes at this moment, without recreating the
		// activity.
		controller.saveInstanceState(state);
		return state;
	}

	private Vibrator vibrator() {
		return (Vibrator) quiz.getSystemService(Context.VIBRATOR_SERVICE);
	}

	private static DataSource sound(int id) {
		// Builds an android.resource URI from the package and raw id so it can be compared with
		// the data sources the player recorded.
		return DataSource.toDataSource("android.resource://com.jalbetec.topquizzes/" + id);
	}

	private static DataSource last(List<DataSource> list) {
		// Throws IndexOutOfBoundsException if no sound has been played yet.
		return list.get(list.size() - 1);
	}

	private static void idle() {
		// Runs main-looper tasks that are due within the next second, such as the delayed score
		// update.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
