/*
 * Shows a full-screen booster panel whose four switches, a row and a text view react to taps,
 * mostly by showing a message. After the views are bound, setupWindow applies an asset font to
 * every text view in the window, lets the layout draw under a transparent status bar, and tints
 * one image by pressed state. A Timer created with the activity is cancelled in onDestroy.
 */
package com.miralor.aov.std;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;

import java.util.Timer;

import unnamed.StringDecoder;

public class BoosterActivity extends AppCompatActivity {
	
	
	private LinearLayout mainLayout;
	private LinearLayout layout3;
	private ImageView imageView2;
	private ImageView imageView3;
	private LinearLayout layout4;
	private Switch switch1;
	private LinearLayout layout5;
	private Switch switch2;
	private LinearLayout layout6;
	private Switch switch3;
	private LinearLayout layout7;
	private Switch switch4;
	private LinearLayout layout9;
	private TextView textView2;
	private LinearLayout contentLayout;
	private CardView firstCard;
	private TextView titleText;
	private CardView secondCard;
	private CardView thirdCard;
	private CardView fourthCard;
	private CardView fifthCard;
	private CardView seventhCard;
	
	private SharedPreferences prefs;
	/**
	 * java.util.Timer starts its own background thread when constructed, which onDestroy stops
	 * with cancel.
	 */
	private Timer timer = new Timer();
	
	
	/**
	 * Written by setFontName and read by applyFont, so it must be set before any call to
	 * applyFont.
	 */
	private String fontPath = "";
	private String fontName = "";
	
	private Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booster);
		initViews(savedInstanceState);
		FirebaseApp.initializeApp(this);
		// Runs after initViews, so imageView2 is bound and the whole layout exists for the font
		// pass.
		setupWindow();
	}
	
	private void initViews(Bundle savedInstanceState) {
		mainLayout = findViewById(R.id.linear1);
		contentLayout = findViewById(R.id.linear2);
		firstCard = findViewById(R.id.cardview1);
		titleText = findViewById(R.id.textview1);
		secondCard = findViewById(R.id.cardview2);
		thirdCard = findViewById(R.id.cardview3);
		fourthCard = findViewById(R.id.cardview4);
		fifthCard = findViewById(R.id.cardview5);
		seventhCard = findViewById(R.id.cardview7);
		layout3 = findViewById(R.id.linear3);
		imageView2 = findViewById(R.id.imageview2);
		imageView3 = findViewById(R.id.imageview3);
		layout4 = findViewById(R.id.linear4);
		switch1 = findViewById(R.id.switch1);
		layout5 = findViewById(R.id.linear5);
		switch2 = findViewById(R.id.switch2);
		layout6 = findViewById(R.id.linear6);
		switch3 = findViewById(R.id.switch3);
		layout7 = findViewById(R.id.linear7);
		switch4 = findViewById(R.id.switch4);
		layout9 = findViewById(R.id.linear9);
		textView2 = findViewById(R.id.textview2);
		prefs = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
		
		// All four switches follow the same pattern: one message when turned on and another when
		// turned off, with nothing else changed.
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				if (_isChecked) {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
				else {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
			}
		});
		
		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				if (_isChecked) {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
				else {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
			}
		});
		
		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				if (_isChecked) {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
				else {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
			}
		});
		
		switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton _buttonView, boolean _isChecked) {
				if (_isChecked) {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
				else {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
			}
		});
		
		layout9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
			}
		});
		
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
	}
	
	private void setupWindow() {
		setFontName(StringDecoder.decode(""));
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's decorations, so content
		// lies under the status bar, which is made transparent next.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		tintImage(imageView2, StringDecoder.decode(""), StringDecoder.decode(""));
	}
	public void setFontName (String font) {
		// The path is a prefix from StringDecoder, the given font name, then a suffix from
		// StringDecoder.
		fontPath = StringDecoder.decode("").concat(font.concat(StringDecoder.decode("")));
		// Starting at the decor view reaches every view in the window, including the toolbar area,
		// not just this layout.
		applyFont(this, getWindow().getDecorView());
	}
	private void applyFont (Context context, View view) {
		try {
			// The Typeface is created again at each level of the recursion. A failure such as a
			// missing asset is caught inside each call, so one message can appear per visited
			// view.
			Typeface font = Typeface.createFromAsset(getAssets(), fontPath);
			if (view instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) view;
				// Container views only pass the call to their children and get no typeface
				// themselves.
				for(int i = 0; i < viewGroup.getChildCount(); i++){
					applyFont(context, viewGroup.getChildAt(i));
				}
			}
			else if (view instanceof TextView) {
				((TextView) view).setTypeface(font);
			}
			else if (view instanceof EditText) {
				((EditText) view).setTypeface(font);
			}
			else if (view instanceof Button) {
				((Button) view).setTypeface(font);
			}
		} catch (Exception e) {
			MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
		}
	}
	
	public void tintImage (ImageView img, String color1String, String color2String) {
		// The first matching state spec wins: a pressed image fails the not-pressed spec, matches
		// the second and gets color2, while all other states get color1.
		android.content.res.ColorStateList colorStates = new android.content.res.ColorStateList(
		new int[][]{
			new int[]{-android.R.attr.state_pressed},
			new int[]{android.R.attr.state_pressed}
		},
		new int[]{
			Color.parseColor(color1String),
			Color.parseColor(color2String)
		}
		);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
		// nothing here catches it.
		img.setImageTintList(colorStates);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer ends its thread and drops any scheduled tasks once the activity is
		// destroyed.
		timer.cancel();
	}
}
