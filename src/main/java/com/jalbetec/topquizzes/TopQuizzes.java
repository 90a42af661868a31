/*
 * Main menu screen that wires five buttons to this activity's own click handler and gives them and
 * the title the bundled tahoma font. Clicks are routed by view id to start the quiz, reward list,
 * settings or about screens, or to close the menu.
 */
package com.jalbetec.topquizzes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class TopQuizzes extends Activity implements View.OnClickListener {

	/**
	 * Loaded once in onCreate and used only by the font calls there.
	 */
	Typeface tf;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        TextView headerText = (TextView)findViewById(R.id.mainTitleText);

        Button b1 = (Button)findViewById(R.id.start_button);
        b1.setOnClickListener(this);
        
        Button b2 = (Button)findViewById(R.id.rewards_button);
        b2.setOnClickListener(this);
        
        Button b3 = (Button)findViewById(R.id.settings_button);
        b3.setOnClickListener(this);
        
        Button b4 = (Button)findViewById(R.id.about_button);
        b4.setOnClickListener(this);
        
        Button b5 = (Button)findViewById(R.id.exit_button);
        b5.setOnClickListener(this);
        
        // The font is loaded after every view is found so it can be applied to all of them in one
        // pass; the order of the buttons passed does not matter.
        tf = Typeface.createFromAsset(this.getAssets(), "fonts/tahoma.ttf");
        setTVLayoutFont(tf, headerText);
        setButtonLayoutFont(tf, b1,b3,b4,b5,b2);
    }

	@Override
	public void onClick(View v) {
		// Each case starts a new activity on top of this one, so pressing back returns here; an id
		// not listed matches no case and nothing happens.
		switch(v.getId()){
			case R.id.start_button:
				Intent quiz = new Intent(this, Quiz.class);
				startActivity(quiz);
				break;
			case R.id.rewards_button:
				Intent rewardList = new Intent(this, RewardsList.class);
				startActivity(rewardList);
				break;
			case R.id.settings_button:
				Intent settings = new Intent(this, Settings.class);
				startActivity(settings);
				break;
			case R.id.about_button:
				Intent about = new Intent(this, About.class);
				startActivity(about);
				break;
			case R.id.exit_button:
				// Closes only this menu activity; it does not stop the app process.
				finish();
				break;
		}
	}
	
	/**
	 * Applies the given font to every button passed, as the same loop does in RewardsList.
	 */
	public static void setButtonLayoutFont(Typeface tf, Button... params) {
		for(Button btn : params){
			btn.setTypeface(tf);
		}
	}
	
	public static void setTVLayoutFont(Typeface tf, TextView... params) {
		for(TextView tv : params){
			tv.setTypeface(tf);
		}
	}

}
