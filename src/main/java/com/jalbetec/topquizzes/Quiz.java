/*
 * Runs a multiple-choice quiz: onCreate shuffles the question ids 1..QUIZ_COUNT, and loadNextQuiz
 * takes the first remaining id, looks up its question and answers in string resources by name, and
 * shuffles which button shows which answer. A pick goes through answersCheckedListener, which
 * counts tries in trials and either marks the answer wrong or scores it through updateScore: 10, 5
 * or 1 points for the first, second or third try. The Next button loads the following question, or
 * starts Reward once score reaches its cap of 100. Score, trials and the remaining ids are saved
 * and restored across recreation, and on a configuration change the views are rebuilt in place.
 */
package com.jalbetec.topquizzes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class Quiz extends Activity {
	/**
	 * Number of questions, read from the quiz_count string; question ids run from 1 to this value.
	 */
	private int QUIZ_COUNT;
	/**
	 * Number of answer resources per question, read from answer_count; loadNextQuiz shows the
	 * first four of a shuffle of 1..ANSWER_COUNT, so it must be at least 4.
	 */
	private int ANSWER_COUNT;
	/**
	 * Set in onCreate and used to look up resources by name in this package.
	 */
	public static String PACKAGE_NAME;

	private TextView quizText, scoreText;
	private RadioGroup answersGroup;
	/**
	 * correctAnswerRadio is whichever button loadNextQuiz gave the correct text; handleWrongAnswer
	 * checks it for the player after the third miss.
	 */
	private RadioButton answer1, answer2, answer3, answer4, correctAnswerRadio;
	private Button nextBtn, moreBtn;
	private AlertDialog moreInfoDlg;
	private Random random;
	/**
	 * Both hold ids as decimal strings. quizQuestionsIdsList is the shuffled queue of unasked
	 * questions, taken from the front; quizAnswersIdsList holds the answer order for one question.
	 */
	private ArrayList<String> quizAnswersIdsList, quizQuestionsIdsList;
	private Handler handler;
	private Vibrator v;
	/**
	 * Player for the last sound; playSound releases it before making a new one and onDestroy
	 * releases the last one.
	 */
	private MediaPlayer mp;
	private SharedPreferences settings;
	private Typeface tf;
	private ProgressBar progressScore;
	private AdView adView;

	/**
	 * Id of the question on screen, used to build the names answer1_<id> and more_info_<id>.
	 */
	private String quizId;
	/**
	 * score runs from 0 to 100 and drives the progress bar; trials counts checks on the current
	 * question, including the automatic one after a third miss.
	 */
	private int score, trials;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);

		// Integer.parseInt throws NumberFormatException if the resource is not a plain integer.
		QUIZ_COUNT = Integer.parseInt(getResources().getString(R.string.quiz_count));
		ANSWER_COUNT = Integer.parseInt(getResources().getString(R.string.answer_count));

		quizText = (TextView) findViewById(R.id.quizText);
		answersGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		answersGroup.setOnCheckedChangeListener(answersCheckedListener);
		nextBtn = (Button) findViewById(R.id.next);
		// Next and More stay hidden until the question has been answered correctly.
		nextBtn.setVisibility(View.INVISIBLE);
		nextBtn.setOnClickListener(nextBtnOnClickListener);

		moreBtn = (Button) findViewById(R.id.more);
		moreBtn.setVisibility(View.INVISIBLE);
		moreBtn.setOnClickListener(moreBtnOnClickListener);

		answer1 = (RadioButton) findViewById(R.id.answer1);
		answer2 = (RadioButton) findViewById(R.id.answer2);
		answer3 = (RadioButton) findViewById(R.id.answer3);
		answer4 = (RadioButton) findViewById(R.id.answer4);

		PACKAGE_NAME = getApplicationContext().getPackageName();

		// With false, the defaults from settings.xml are applied only if they were never applied
		// before, so the user's choices are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Setting up vibration for wrong answers.
		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		score = 0;

		progressScore = (ProgressBar) findViewById(R.id.progressScore);
		progressScore.setMax(100);
		progressScore.setProgress(score);

		scoreText = (TextView) findViewById(R.id.score);
		scoreText.setText(String.valueOf(score));

		tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));

		setTVLayoutFont(tf, quizText, scoreText);
		setRadioLayoutFont(tf, answer1, answer2, answer3, answer4);
		setButtonLayoutFont(tf, nextBtn, moreBtn);

		handler = new Handler();

		trials = 0;

		random = new Random();
		quizAnswersIdsList = new ArrayList<String>();
		quizQuestionsIdsList = new ArrayList<String>();

		// Building a random order of all quiz ids
		for (int i = 1; i <= QUIZ_COUNT;) {
			// Draws from 1..QUIZ_COUNT and keeps only unseen values, so i advances only on a new
			// id and the loop ends with a full permutation; e.g. with 3 questions, draws 2, 2, 3,
			// 1 give [2, 3, 1]. nextInt needs QUIZ_COUNT to be positive.
			int tempId = random.nextInt(QUIZ_COUNT) + 1;
			if (!quizQuestionsIdsList.contains(String.valueOf(tempId))) {
				quizQuestionsIdsList.add(String.valueOf(tempId));
				++i;
			}
		}

		// Must come after the shuffle, because loadNextQuiz takes its id from the front of that
		// list and uses random for the answer order.
		loadNextQuiz();
		animateQuiz();

		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the views in place rather than recreating the activity, so the score and the
		// remaining ids carry over. loadNextQuiz below replaces the question on screen with the
		// next one in the list, scored from its first try.
		setContentView(R.layout.quiz);

		// The counts are read again, while random, handler and both id lists keep their values
		// from onCreate; unlike onCreate, the question is not animated in.
		QUIZ_COUNT = Integer.parseInt(getResources().getString(R.string.quiz_count));
		ANSWER_COUNT = Integer.parseInt(getResources().getString(R.string.answer_count));

		quizText = (TextView) findViewById(R.id.quizText);
		answersGroup = (RadioGroup) findViewById(R.id.radioGroup1);

		answersGroup.setOnCheckedChangeListener(answersCheckedListener);
		nextBtn = (Button) findViewById(R.id.next);
		nextBtn.setVisibility(View.INVISIBLE);
		nextBtn.setOnClickListener(nextBtnOnClickListener);

		moreBtn = (Button) findViewById(R.id.more);
		moreBtn.setVisibility(View.INVISIBLE);
		moreBtn.setOnClickListener(moreBtnOnClickListener);

		answer1 = (RadioButton) findViewById(R.id.answer1);
		answer2 = (RadioButton) findViewById(R.id.answer2);
		answer3 = (RadioButton) findViewById(R.id.answer3);
		answer4 = (RadioButton) findViewById(R.id.answer4);

		PreferenceManager.setDefaultValues(this, R.xml.settings, false);

		settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Setting up vibration for wrong answers.
		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		progressScore = (ProgressBar) findViewById(R.id.progressScore);
		progressScore.setMax(100);
		progressScore.setProgress(score);

		scoreText = (TextView) findViewById(R.id.score);
		scoreText.setText(String.valueOf(score));

		tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));

		setTVLayoutFont(tf, quizText, scoreText);
		setRadioLayoutFont(tf, answer1, answer2, answer3, answer4);
		setButtonLayoutFont(tf, nextBtn, moreBtn);

		loadNextQuiz();

		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Runs after onCreate, so these values replace the fresh shuffle and the zero score it set
		// up; the restored trials is reset to 0 by loadNextQuiz below.
		score = savedInstanceState.getInt("score");
		trials = savedInstanceState.getInt("trials");
		quizQuestionsIdsList = savedInstanceState.getStringArrayList("quizQuestionsIdsList");
		super.onRestoreInstanceState(savedInstanceState);
		// onCreate showed a score of 0 and a question of its own shuffle; as on a turn of the
		// screen, the restored score is shown with the next question of the restored list.
		progressScore.setProgress(score);
		scoreText.setText(String.valueOf(score));
		loadNextQuiz();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Only score, trials and the remaining ids are kept; quizId and the answer order are not,
		// which is why a restore moves on to the next question.
		outState.putInt("score", score);
		outState.putInt("trials", trials);
		outState.putStringArrayList("quizQuestionsIdsList", quizQuestionsIdsList);
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onDestroy() {
		// mp stays null until the first sound has played.
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}

	OnCheckedChangeListener answersCheckedListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup answersGroup, int checkedId) {
			// Answer resource 1 is always the correct one; the checked button's text is compared
			// with it rather than its position, since loadNextQuiz shuffled the positions.
			String correctAnswerName = "answer1_" + quizId;
			String correctAnswer = getStringResourceByName(correctAnswerName);
			RadioButton answer = (RadioButton) findViewById(checkedId);
			// Counted before judging, so the first pick of a question is try 1.
			++trials;
			if (answer.getText().equals(correctAnswer)) {
				handleCorrectAnswer(answer);
			} else {
				handleWrongAnswer(answer);
			}
		}

		private void handleWrongAnswer(RadioButton answer) {
			answer.setTextColor(getResources().getColor(R.color.wrong_answer));
			// Fade Out The Button
			answer.setEnabled(false);
			shakeIncorrect(answer);
			if (settings.getBoolean("vipratePref", true)) {
				v.vibrate(100);
			}
			// The wrong sound plays only on the first two misses; after the third, the lose sound
			// from handleCorrectAnswer plays instead.
			if (settings.getBoolean("soundPref", true) && trials < 3) {
				playSound("wrong");
			}

			// After three misses the correct button is checked by code, which re-enters
			// onCheckedChanged: trials becomes 4, handleCorrectAnswer runs and case 4 plays the
			// lose sound with no points.
			if (trials == 3) {
				correctAnswerRadio.toggle();
			}
		}

		private void handleCorrectAnswer(RadioButton answer) {
			answer.setTextColor(getResources().getColor(R.color.correct_answer));

			// Disables all four buttons, so no further pick can change the score for this
			// question.
			disableAnswers();
			// Show Next Button
			nextBtn.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.VISIBLE);
			// Animate Next Button
			animateNextBtn();
			animateMoreBtn();
			// initAnswersUI resets colors, enabled state and the buttons but not checks, so the
			// check is cleared here.
			answer.setChecked(false);

			// Example: wrong, wrong, then right gives trials 3 and one point; a right answer on
			// the first try gives 10.
			switch (trials) {
			case 1:
				updateScore(10);
				break;
			case 2:
				updateScore(5);
				break;
			case 3:
				updateScore(1);
				break;
			case 4:
				if (settings.getBoolean("soundPref", true)) {
					playSound("lose");
				}
				break;

			default:
				break;
			}

			// Reset so that any later check starts counting again; loadNextQuiz also resets it.
			trials = 0;
		}
	};

	OnClickListener nextBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// updateScore clamps score to exactly 100, so equality means the game is finished.
			// Reward is started without extras, so it picks the next reward not yet given by
			// itself.
			if (score == 100) {
				Intent rewardIntent = new Intent(Quiz.this, Reward.class);
				startActivity(rewardIntent);
				finish();
			} else {
				loadNextQuiz();
			}
		}
	};

	OnClickListener moreBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Inflated with no parent, because the dialog supplies its own container.
			View moreInfoDlgView = LayoutInflater.from(Quiz.this).inflate(R.layout.more, null);
			TextView moreInfoDlgText = (TextView) moreInfoDlgView.findViewById(R.id.more_info_dialog_content);
			// The explanation for the current question is found by the name more_info_<quizId>.
			String moreInfoTextId = "more_info_" + quizId;
			String moreInfoTextData = getStringResourceByName(moreInfoTextId);
			moreInfoDlgText.setText(moreInfoTextData);

			TextView moreInfoDlgTitle = (TextView) moreInfoDlgView.findViewById(R.id.textheader);
			Button moreInfoDlgDismissBtn = (Button) moreInfoDlgView.findViewById(R.id.more_info_dialog_dismiss);

			// Set Fonts...
			setTVLayoutFont(tf, moreInfoDlgText, moreInfoDlgTitle);
			setButtonLayoutFont(tf, moreInfoDlgDismissBtn);

			AlertDialog.Builder moreInfoDlgBuilder = new AlertDialog.Builder(Quiz.this);
			moreInfoDlgBuilder.setView(moreInfoDlgView);
			// Kept in a field so that the dismiss button's listener can close it.
			moreInfoDlg = moreInfoDlgBuilder.create();
			moreInfoDlg.show();

			moreInfoDlgDismissBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					moreInfoDlg.dismiss();

				}
			});

		}

	};

	private void disableAnswers() {
		answer1.setEnabled(false);
		answer2.setEnabled(false);
		answer3.setEnabled(false);
		answer4.setEnabled(false);
	}

	private void updateScore(int scoreVal) {
		String sound = "correct";
		// Example: score 95 plus 10 gives 105, which is clamped to 100, so the win sound plays and
		// the Next button shows the congratulations text.
		score = score + scoreVal;
		if (score >= 100) {
			score = 100;
			nextBtn.setText(R.string.congratulations);
			sound = "win";
		}

		// The label first shows the points just gained; the task posted below switches it back to
		// the running total after 1000 ms.
		scoreText.setText("+" + scoreVal);
		scoreText.setTextColor(getResources().getColor(R.color.correct_answer));
		animateScore();
		progressScore.setProgress(score);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scoreText.setTextColor(getResources().getColor(R.color.score));
				scoreText.setText(String.valueOf(score));

			}
		}, 1000);

		if (settings.getBoolean("soundPref", true)) {
			playSound(sound);
		}
	}

	private String getStringResourceByName(String aString) {

		// getIdentifier returns 0 when no string has that name, and getString then throws
		// Resources.NotFoundException, so every name built from an id must exist in the string
		// resources.
		int resId = getResources().getIdentifier(aString, "string", PACKAGE_NAME);
		return getString(resId);
	}

	public static void setTVLayoutFont(Typeface tf, TextView... params) {
		for (TextView tv : params) {
			tv.setTypeface(tf);
		}
	}

	public static void setRadioLayoutFont(Typeface tf, RadioButton... params) {
		for (RadioButton rb : params) {
			rb.setTypeface(tf);
		}
	}

	public static void setButtonLayoutFont(Typeface tf, Button... params) {
		for (Button btn : params) {
			btn.setTypeface(tf);
		}
	}

	private void loadNextQuiz() {
		// Puts the buttons back in their unanswered state and hides Next and More before the new
		// text is set.
		initAnswersUI();
		// Each question is scored from its first try.
		trials = 0;
		String quizTextData, correctAnswerText = "";
		String answer1Text, answer2Text, answer3Text, answer4Text;
		String answerId1 = "", answerId2 = "", answerId3 = "", answerId4 = "";
		quizId = "1"; // Setting default quiz value
		String quizTextId;
		// Getting the next quiz Id depending on the remaining Questions
		if (quizQuestionsIdsList.size() > 0) {
			// Takes and removes the front id; when the list is empty quizId stays "1", so play
			// then repeats question 1.
			quizId = quizQuestionsIdsList.remove(0);
		}

		// Getting the quiz text from the strings file
		quizTextId = "quiz_text_" + quizId;
		quizTextData = getStringResourceByName(quizTextId);
		// Kept so that the button which ends up holding the correct answer can be found by its
		// text.
		correctAnswerText = getStringResourceByName("answer1_" + quizId);

		// Building a random order of the answer ids
		for (int i = 1; i <= ANSWER_COUNT;) {
			// Same rejection shuffle as in onCreate, this time over 1..ANSWER_COUNT.
			int randomId = random.nextInt(ANSWER_COUNT) + 1;
			if (!quizAnswersIdsList.contains(String.valueOf(randomId))) {
				quizAnswersIdsList.add(String.valueOf(randomId));
				++i;
			}
		}

		// Getting the quiz answer data from the strings file
		answerId1 = "answer" + quizAnswersIdsList.remove(0) + "_" + quizId;
		answer1Text = getStringResourceByName(answerId1);

		answerId2 = "answer" + quizAnswersIdsList.remove(0) + "_" + quizId;
		answer2Text = getStringResourceByName(answerId2);

		answerId3 = "answer" + quizAnswersIdsList.remove(0) + "_" + quizId;
		answer3Text = getStringResourceByName(answerId3);

		answerId4 = "answer" + quizAnswersIdsList.remove(0) + "_" + quizId;
		answer4Text = getStringResourceByName(answerId4);

		quizText.setText(quizTextData);

		// correctAnswerRadio is chosen by comparing each button's new text with the correct answer
		// text.
		if (correctAnswerText.equals(answer1Text)) {
			correctAnswerRadio = answer1;
		}
		answer1.setText(answer1Text);

		if (correctAnswerText.equals(answer2Text)) {
			correctAnswerRadio = answer2;
		}
		answer2.setText(answer2Text);

		if (correctAnswerText.equals(answer3Text)) {
			correctAnswerRadio = answer3;
		}
		answer3.setText(answer3Text);

		if (correctAnswerText.equals(answer4Text)) {
			correctAnswerRadio = answer4;
		}
		answer4.setText(answer4Text);
	}

	// Animation Methods
	private void animateScore() {
		// Each animation helper loads the animation again, resets it and clears any animation
		// already running on the view, so a repeated call restarts from the beginning.
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.scale_alpha_score);
		fadeIn.reset();
		scoreText.clearAnimation();
		scoreText.startAnimation(fadeIn);
	}

	private void animateNextBtn() {
		Animation bottom_up = AnimationUtils.loadAnimation(this, R.anim.translate_b_u_next);
		bottom_up.reset();
		nextBtn.clearAnimation();
		nextBtn.startAnimation(bottom_up);
	}

	private void animateMoreBtn() {
		Animation bottom_up = AnimationUtils.loadAnimation(this, R.anim.translate_b_u_next);
		bottom_up.reset();
		moreBtn.clearAnimation();
		moreBtn.startAnimation(bottom_up);
	}

	private void animateQuiz() {
		// The question slides in from one side and the answers from the other, using the same
		// animation resources as the reward screen.
		Animation left_right = AnimationUtils.loadAnimation(this, R.anim.translate_l_r_reward_image);
		left_right.reset();
		quizText.clearAnimation();
		quizText.startAnimation(left_right);

		Animation right_left = AnimationUtils.loadAnimation(this, R.anim.translate_r_l_reward_title);
		right_left.reset();
		answersGroup.clearAnimation();
		answersGroup.startAnimation(right_left);
	}

	private void playSound(String sound) {
		// The sound is chosen by name prefix; any other name falls back to the correct sound.
		int resId = R.raw.correct;
		if (sound.startsWith("correct")) {
			resId = R.raw.correct;
		} else if (sound.startsWith("wrong")) {
			resId = R.raw.wrong;
		} else if (sound.startsWith("lose")) {
			resId = R.raw.lose;
		} else if (sound.startsWith("win")) {
			resId = R.raw.win;
		}
		// Only one player exists at a time: the previous one is released even if it is still
		// playing, which cuts its sound off.
		if (mp != null) {
			mp.release();
		}
		mp = MediaPlayer.create(this, resId);
		mp.start();
	}

	private void shakeIncorrect(RadioButton answer) {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
		shake.reset();
		answer.clearAnimation();
		answer.startAnimation(shake);
	}

	private void initAnswersUI() {
		int answerTextColor = getResources().getColor(R.color.answer_text);
		answer1.setTextColor(answerTextColor);
		answer2.setTextColor(answerTextColor);
		answer3.setTextColor(answerTextColor);
		answer4.setTextColor(answerTextColor);

		answer1.setEnabled(true);
		answer2.setEnabled(true);
		answer3.setEnabled(true);
		answer4.setEnabled(true);

		nextBtn.setVisibility(View.INVISIBLE);
		moreBtn.setVisibility(View.INVISIBLE);
	}
}
