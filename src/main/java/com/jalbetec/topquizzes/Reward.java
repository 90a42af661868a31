/*
 * Shows one reward, with a title, image and text looked up by name for rewardId, and offers to
 * play again or open the rating page. The id comes from a "rewardId" intent extra if there is one,
 * else from saved state on recreation, else from the first reward not yet marked in the "rewards"
 * preferences, which is marked as given at once. Quiz starts this screen once the score reaches
 * 100, and Play again starts a new Quiz and closes this screen.
 */
package com.jalbetec.topquizzes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class Reward extends Activity {
	public static String PACKAGE_NAME;
	/**
	 * Number of rewards, from reward_count; rewards are numbered 1..REWARD_COUNT, and each has a
	 * preference key of that number.
	 */
	private int REWARD_COUNT;

	private TextView rewardTitle, rewardText;
	private ImageView rewardImage;
	private Button playAgainBtn, rateBtn;
	/**
	 * Stores 1 under a reward's number once it has been given; a missing key reads as 0, meaning
	 * not given.
	 */
	private SharedPreferences rewardStatus;
	private Typeface tf;
	private int rewardId;
	private Random random;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward);

		REWARD_COUNT = Integer.parseInt(getResources().getString(R.string.reward_count));

		rewardTitle = (TextView) findViewById(R.id.rewardTitle);
		rewardImage = (ImageView) findViewById(R.id.rewardImage);
		rewardText = (TextView) findViewById(R.id.rewardText);

		playAgainBtn = (Button) findViewById(R.id.playAgain);
		playAgainBtn.setOnClickListener(playAgainBtnOnClickListener);
		rateBtn = (Button) findViewById(R.id.rate);
		rateBtn.setOnClickListener(rateBtnOnClickListener);

		PACKAGE_NAME = getApplicationContext().getPackageName();

		rewardStatus = getSharedPreferences("rewards", MODE_PRIVATE);
		SharedPreferences.Editor rewardEd = rewardStatus.edit();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The extra is a decimal string; parseInt throws NumberFormatException if the extra is
			// missing or not a number.
			rewardId = Integer.parseInt(extras.getString("rewardId"));

		} else if (savedInstanceState != null) {
			// A recreated screen shows the reward it was given and marks no other.
			rewardId = savedInstanceState.getInt("rewardId");
		} else {
			// Random reward id, replaced by the first reward not yet given
			random = new Random();
			// Example: with 5 rewards and keys 1 and 2 set, the scan reaches 3, stores 1 under it
			// and stops; with all five set, this random pick stands.
			rewardId = random.nextInt(REWARD_COUNT) + 1;
			for (int i = 1; i <= REWARD_COUNT;) {

				if (rewardStatus.getInt(String.valueOf(i), 0) == 0) {
					rewardEd.putInt(String.valueOf(i), 1);
					// Committed at once, so the reward counts as given even if the screen is left
					// straight away.
					rewardEd.commit();
					rewardId = i;
					// end the loop
					i = REWARD_COUNT + 1;

				} else {
					++i;
				}
			}
		}

		rewardTitle.setText(getStringResourceByName("reward_title_" + rewardId));

		// getIdentifier returns 0 if no drawable reward_<id> exists, and getDrawable then throws.
		rewardImage.setImageDrawable(getResources().getDrawable(getDrawableResourceIdByName("reward_" + rewardId)));

		rewardText.setText(getStringResourceByName("reward_text_" + rewardId));

		tf = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf");
		setTVLayoutFont(tf, rewardTitle, rewardText);
		setButtonLayoutFont(tf, playAgainBtn, rateBtn);

		animateUI();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("rewardId", rewardId);
		super.onSaveInstanceState(outState);
	}

	OnClickListener playAgainBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent quizIntent = new Intent(Reward.this, Quiz.class);
			startActivity(quizIntent);
			finish();

		}
	};

	OnClickListener rateBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens whatever app handles ACTION_VIEW for the address in the market_URL string.
			intent.setData(Uri.parse(getResources().getString(R.string.market_URL)));
			startActivity(intent);

		}
	};

	// Animation Methods
	private void animateUI() {
		Animation right_left = AnimationUtils.loadAnimation(this, R.anim.translate_r_l_reward_title);
		right_left.reset();
		rewardTitle.clearAnimation();
		rewardTitle.startAnimation(right_left);

		Animation left_right = AnimationUtils.loadAnimation(this, R.anim.translate_l_r_reward_image);
		left_right.reset();
		rewardImage.clearAnimation();
		rewardImage.startAnimation(left_right);

		Animation bottom_up = AnimationUtils.loadAnimation(this, R.anim.translate_b_u_reward_text);
		bottom_up.reset();
		rewardText.clearAnimation();
		rewardText.startAnimation(bottom_up);

		// The same bottom-up animation also slides in both buttons.
		playAgainBtn.clearAnimation();
		playAgainBtn.startAnimation(bottom_up);
		rateBtn.clearAnimation();
		rateBtn.startAnimation(bottom_up);
	}

	private String getStringResourceByName(String aString) {

		int resId = getResources().getIdentifier(aString, "string", PACKAGE_NAME);
		return getString(resId);
	}

	private int getDrawableResourceIdByName(String aString) {

		return getResources().getIdentifier(aString, "drawable", PACKAGE_NAME);
	}

	public static void setTVLayoutFont(Typeface tf, TextView... params) {
		for (TextView tv : params) {
			tv.setTypeface(tf);
		}
	}

	public static void setButtonLayoutFont(Typeface tf, Button... params) {
		for (Button btn : params) {
			btn.setTypeface(tf);
		}
	}
}
