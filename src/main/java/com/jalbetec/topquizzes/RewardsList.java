/*
 * Shows a scrollable list of 25 rewards whose state comes from the "rewards" preferences file,
 * where key "N" holding 1 means reward N is unlocked. onCreate builds the list, its adapter and
 * its click listener, and loads the font, preference files and vibrator that both of them use
 * later. The adapter draws each row either as a lock icon with a numbered label or as the reward's
 * own image and title, found by resource name. Tapping an unlocked row opens Reward with that
 * number; tapping a locked one may vibrate and then shows a dialog.
 */
package com.jalbetec.topquizzes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class RewardsList extends Activity {

	/**
	 * Preferences file "rewards" is keyed by the reward number as a string; the value is 0 (the
	 * default, locked) or 1 (unlocked), and it is only read here.
	 */
	private SharedPreferences rewardStatus;
	private AlertDialog msgDlg;
	private Typeface tf;
	private SharedPreferences settings;
	private MediaPlayer mp;
	private Vibrator v;
	/**
	 * Reward numbers as strings serve as both the list items and the keys into rewardStatus, so
	 * the list has one row per entry, 25 in all.
	 */
	String[] rewardIds = {"1","2","3","4","5","6","7","8","9","10"
			,"11","12","13","14","15","16","17","18","19","20"
			,"21","22","23","24","25"};
	
	/**
	 * Set in each onCreate and used by the by-name resource lookups to resolve names in this app's
	 * own package.
	 */
	public static String PACKAGE_NAME;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PACKAGE_NAME = getApplicationContext().getPackageName();

        tf = Typeface.createFromAsset(getAssets(), getResources()
				.getString(R.string.font));

        ListView list = new ListView(this);
        setContentView(list);
        CustomAdapter adapter = new CustomAdapter(this, R.layout.reward_row,
				R.id.line1,rewardIds);
        
        list.setAdapter(adapter);
        list.setOnItemClickListener(rewardOnClickListener);
        
        rewardStatus = getSharedPreferences("rewards", MODE_PRIVATE);
        
        // Applies defaults from R.xml.settings only when they were never set (readAgain is false),
        // so the vibrate preference read on a tap already has a value.
        PreferenceManager.setDefaultValues(this, R.xml.settings,false);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }
	
	/**
	 * Looks up a string resource id from its name. getIdentifier returns 0 for an unknown name and
	 * getString then throws, so reward_title_N must exist for each unlocked N.
	 */
	private String getStringResourceByName(String aString) {
		int resId = getResources().getIdentifier(aString, "string", PACKAGE_NAME);
		return getString(resId);
	}
	
	/**
	 * Resolves a drawable such as reward_N by name and returns 0 when no drawable has that name.
	 */
	private int getDrawableResourceIdByName(String aString) {
		return getResources().getIdentifier(aString, "drawable", PACKAGE_NAME);
	}
	
	AdapterView.OnItemClickListener rewardOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			
			// For an ArrayAdapter the row id equals its position, so id 0 maps to key "1"; for
			// example, tapping the third row checks key "3".
			if(rewardStatus.getInt(String.valueOf(id+1), 0) == 1) {
				Intent reward = new Intent(RewardsList.this, Reward.class);
				reward.putExtra("rewardId", String.valueOf(id+1));
				startActivity(reward);
			} else {
				// Vibration stays on when the preference is missing.
				if(settings.getBoolean("vipratePref", true)){
					RewardsList.this.v.vibrate(100);
				}				
				
				// For a locked reward, the dialog reuses the more layout with its text swapped for
				// the unlock message. msgDlg is kept in a field so the dismiss button's listener
				// can close it.
				View view = LayoutInflater.from(RewardsList.this).inflate(R.layout.more, null);
				TextView t1 = (TextView) view.findViewById(R.id.more_info_dialog_content);
				t1.setText(R.string.unlock_dialog);
				TextView textHeader = (TextView) view.findViewById(R.id.textheader);
				textHeader.setText(R.string.unlock_dialog_title);
				Button dismissBtn = (Button) view.findViewById(R.id.more_info_dialog_dismiss);

				setTVLayoutFont(tf, t1, textHeader);
				setButtonLayoutFont(tf, dismissBtn);

				AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(RewardsList.this);
				dlgBuilder.setView(view);
				msgDlg = dlgBuilder.create();
				msgDlg.show();
				dismissBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						msgDlg.dismiss();
					}
				});
			}
		}
	};
	
	private class CustomAdapter extends ArrayAdapter<String> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A new row is inflated only when none is recycled; a reused row keeps its old views,
			// so its text and colour are set again for every position.
			if (null == row) {
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.reward_row, parent, false);
			}
			
			String item = getItem(position);
			
			ImageView il = (ImageView) row.findViewById(R.id.leftimage);
			TextView tv = (TextView) row.findViewById(R.id.line1);
			
			// The default label is the info-card prefix plus the number, such as prefix + " 7"; it
			// is replaced by the reward's own title when the reward is unlocked.
			tv.setText(getResources().getString(R.string.info_card_prefix) + " " + item);
			tv.setTextColor(Color.DKGRAY);
			RewardsList.setTVLayoutFont(tf, tv);
			
			// Status 0, which is also the result for a missing key, shows the lock. Status 1 shows
			// drawable reward_N and string reward_title_N, for example reward_5 and reward_title_5
			// for item "5".
			if(rewardStatus.getInt(item, 0) == 0){
				il.setImageResource(R.drawable.lock);
			} else if(rewardStatus.getInt(item, 0) == 1) {
				il.setImageResource(getDrawableResourceIdByName("reward_" + item));
				tv.setText(getStringResourceByName("reward_title_" + item));
				tv.setTextColor(getResources().getColor(R.color.button_text));
			}
			return row;
		}
	}
	
	/**
	 * Applies one typeface to each given view; with no arguments it does nothing.
	 */
	public static void setTVLayoutFont(Typeface tf, TextView... params) {
		for(TextView tv : params){
			tv.setTypeface(tf);
		}
	}

	public static void setButtonLayoutFont(Typeface tf, Button... params) {
		for(Button btn : params){
			btn.setTypeface(tf);
		}
	}
	
	private void playSound(String sound) {
		
		int resId = R.raw.correct;
		
		if(sound.startsWith("correct")) {
			resId = R.raw.correct;
		} else if(sound.startsWith("wrong")) {
			resId = R.raw.wrong;
		} else if(sound.startsWith("lose")) {
			resId = R.raw.lose;
		} else if(sound.startsWith("win")) {
			resId = R.raw.win;
		}
		
		if(mp != null) {
			mp.release();
		}
		
		mp = MediaPlayer.create(this, resId);
		mp.start();
	}
}
