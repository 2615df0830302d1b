/*
 * Shows a language selection screen and records the choice before opening MenuActivity. onCreate
 * inflates the layout and calls initViews, which binds the header, option rows, cards, icons and
 * labels and attaches click handlers to five labels. Firebase is then initialized, and
 * applyButtonStyles gives those five labels a font and a rounded outlined background before
 * setting defaultLang and fallbackLang. Each handler writes several string entries into the two
 * SharedPreferences objects, committing each one, then starts MenuActivity through the shared
 * launchIntent. The handlers read defaultLang and fallbackLang only when clicked, so they see the
 * values left by applyButtonStyles at the end of onCreate.
 */
package com.miralor.aov.std;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.FirebaseApp;

import unnamed.StringDecoder;

public class ChooselangActivity extends AppCompatActivity {
	
	private LinearLayout optionRow6; // ردیف گزینه 6
	private LinearLayout optionRow14; // ردیف گزینه 14
	private LinearLayout optionRow15; // ردیف گزینه 15
	private LinearLayout optionRow17; // ردیف گزینه 17
	private LinearLayout optionRow19; // ردیف گزینه 19
	private LinearLayout optionRow25; // ردیف گزینه 25
	private CardView optionCard7; // کارت گزینه 7
	private CardView optionCard8; // کارت گزینه 8
	private CardView optionCard9; // کارت گزینه 9
	private CardView optionCard10; // کارت گزینه 10
	private CardView optionCard13; // کارت گزینه 13
	private LinearLayout optionRow16; // ردیف گزینه 16
	private LinearLayout optionRow18; // ردیف گزینه 18
	private LinearLayout optionRow20; // ردیف گزینه 20
	private LinearLayout optionRow26; // ردیف گزینه 26
	private LinearLayout optionRow7; // ردیف گزینه 7
	/**
	 * Overwritten by four of the five click handlers just before they write their preferences; the
	 * optionLabel3 handler leaves it unchanged.
	 */
	private String langCode = "";
	/**
	 * Stored by the optionLabel3 handler as its last preference value; empty until the end of
	 * applyButtonStyles assigns it.
	 */
	private String defaultLang = "";
	/**
	 * Stored by the other four handlers as their last preference value; like defaultLang it is
	 * assigned only at the end of applyButtonStyles.
	 */
	private String fallbackLang = "";
	/**
	 * One Intent reused by every handler; each click resets its target class to MenuActivity
	 * before starting it, and no extras are added.
	 */
	private Intent launchIntent = new Intent();
	private SharedPreferences langPrefs;
	private SharedPreferences defaultPrefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooselang);
		// Binding must come before styling because applyButtonStyles dereferences the label fields
		// set here; reversed, the NullPointerException would be swallowed by its catch, skipping
		// all styling and both language assignments.
		initViews(savedInstanceState);
		FirebaseApp.initializeApp(this);
		applyButtonStyles();
	}
	
	private LinearLayout topLayout; // لایه بالایی سربرگ 
	private LinearLayout headerLayout; // لایه سربرگ
	private ImageView logoImage; // آیکون لوگو
	private TextView titleLabel; // متن عنوان صفحه
	
	// عنوان متن هر گزینه 
	private TextView optionLabel3; // متن گزینه 3
	private TextView optionLabel8; // متن گزینه 8
	private TextView optionLabel5; // متن گزینه 5
	private TextView optionLabel11; // متن گزینه 11
	
	// آیکون های گزینه ها 
	private ImageView optionIcon8; // آیکون گزینه 8
	private ImageView optionIcon9; // آیکون گزینه 9
	private ImageView optionIcon10; // آیکون گزینه 10
	private ImageView optionIcon11; // آیکون گزینه 11
	private ImageView optionIcon15; // آیکون گزینه 15
	
	private TextView optionLabel2; // متن گزینه 2
	private TextView optionLabel6; // متن گزینه 6
	private TextView optionLabel9; // متن گزینه 9
	private TextView optionLabel10; // متن گزینه 10
	private TextView optionLabel4; // متن گزینه 4
	private TextView optionLabel7; // متن گزینه 7
	private TextView optionLabel12; // متن گزینه 12
	private TextView optionLabel13; // متن گزینه 13
	private TextView optionLabel21; // متن گزینه 21
	private TextView optionLabel22; // متن گزینه 22
	private TextView optionLabel20; // متن گزینه 20
	
	private ScrollView contentScroll; // لایه اسکرول محتوای پایین
	private LinearLayout rootLayout; // لایه اصلی کل صفحه
	
	private void initViews(Bundle savedInstanceState) {
		rootLayout = findViewById(R.id.linear1);
		headerLayout = findViewById(R.id.linear4);
		topLayout = findViewById(R.id.linear2);
		logoImage = findViewById(R.id.imageview12);
		contentScroll = findViewById(R.id.vscroll1);
		titleLabel = findViewById(R.id.textview1);
		optionRow6 = findViewById(R.id.linear6);
		optionRow14 = findViewById(R.id.linear14);
		optionRow15 = findViewById(R.id.linear15);
		optionRow17 = findViewById(R.id.linear17);
		optionRow19 = findViewById(R.id.linear19);
		optionRow25 = findViewById(R.id.linear25);
		optionCard7 = findViewById(R.id.cardview7);
		optionRow7 = findViewById(R.id.linear7);
		optionLabel3 = findViewById(R.id.textview3);
		optionIcon8 = findViewById(R.id.imageview8);
		optionLabel2 = findViewById(R.id.textview2);
		optionLabel4 = findViewById(R.id.textview4);
		optionCard8 = findViewById(R.id.cardview8);
		optionRow16 = findViewById(R.id.linear16);
		optionLabel5 = findViewById(R.id.textview5);
		optionIcon9 = findViewById(R.id.imageview9);
		optionLabel6 = findViewById(R.id.textview6);
		optionLabel7 = findViewById(R.id.textview7);
		optionCard9 = findViewById(R.id.cardview9);
		optionRow18 = findViewById(R.id.linear18);
		optionLabel8 = findViewById(R.id.textview8);
		optionIcon10 = findViewById(R.id.imageview10);
		optionLabel9 = findViewById(R.id.textview9);
		optionLabel10 = findViewById(R.id.textview10);
		optionCard10 = findViewById(R.id.cardview10);
		optionRow20 = findViewById(R.id.linear20);
		optionLabel11 = findViewById(R.id.textview11);
		optionIcon11 = findViewById(R.id.imageview11);
		optionLabel12 = findViewById(R.id.textview12);
		optionLabel13 = findViewById(R.id.textview13);
		optionCard13 = findViewById(R.id.cardview13);
		optionRow26 = findViewById(R.id.linear26);
		optionLabel20 = findViewById(R.id.textview20);
		optionIcon15 = findViewById(R.id.imageview15);
		optionLabel21 = findViewById(R.id.textview21);
		optionLabel22 = findViewById(R.id.textview22);
		// Both handles use MODE_PRIVATE and are opened before any listener is attached, so every
		// handler finds them non-null.
		langPrefs = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
		defaultPrefs = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
		
		// Each handler keeps the same order: optionally set langCode, write four keyed strings,
		// write the language value last, then launch MenuActivity. Every put uses its own editor
		// and commit(), which writes synchronously, so all values are stored before startActivity
		// runs; the boolean results of commit are ignored.
		optionLabel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				langPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				// The only value here that is not a fixed decoded string; it takes defaultLang as
				// it stands at click time, where the other handlers use fallbackLang instead.
				langPrefs.edit().putString(StringDecoder.decode(""), defaultLang).commit();
				// The activity is not finished after starting the menu, so back navigation returns
				// to this chooser.
				launchIntent.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(launchIntent);
			}
		});
		
		optionLabel5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the three handlers that follow, this one clears langCode to empty instead
				// of assigning a decoded value.
				langCode = "";
				langPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				langPrefs.edit().putString(StringDecoder.decode(""), fallbackLang).commit();
				launchIntent.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(launchIntent);
			}
		});
		
		// Same sequence as the optionLabel5 handler, except that langCode receives a decoded
		// string.
		optionLabel8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				langCode = StringDecoder.decode("");
				langPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				langPrefs.edit().putString(StringDecoder.decode(""), fallbackLang).commit();
				launchIntent.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(launchIntent);
			}
		});
		
		// Identical in structure to the optionLabel8 handler, with its own decoded arguments.
		optionLabel11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				langCode = StringDecoder.decode("");
				langPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				langPrefs.edit().putString(StringDecoder.decode(""), fallbackLang).commit();
				launchIntent.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(launchIntent);
			}
		});
		
		// Last of the four handlers that end by storing fallbackLang and opening the menu.
		optionLabel20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				langCode = StringDecoder.decode("");
				langPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				defaultPrefs.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
				langPrefs.edit().putString(StringDecoder.decode(""), fallbackLang).commit();
				launchIntent.setClass(getApplicationContext(), MenuActivity.class);
				startActivity(launchIntent);
			}
		});
		
	}
	
	// استایل دهی برای گزینه ها 
	private void applyButtonStyles() {
		// Everything below runs in one try. The first exception, for instance a font asset that
		// createFromAsset cannot load, skips every later step, including the two language
		// assignments at the end, and the empty catch leaves no trace.
		try {
			
			// Applies normal style to a typeface loaded from the app's assets folder; each label
			// loads its own Typeface instance.
			optionLabel3.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
			// The anonymous GradientDrawable subclass adds withStyle, which sets corner radius,
			// stroke and fill and returns itself so the drawable can be built and passed in one
			// expression. Here 50 is the corner radius in pixels, 2 the stroke width in pixels,
			// 0xff757575 an opaque gray outline and 0xffffffff an opaque white fill.
			optionLabel3.setBackground(new GradientDrawable() {
					public GradientDrawable withStyle(int radius, int strokeWidth, int strokeColor, int fillColor) {
						setCornerRadius(radius);
						setStroke(strokeWidth, strokeColor);
						setColor(fillColor);
						return this;
					}
					}.withStyle(50, 2, 0xff757575, 0xffffffff));
					// The same font and shape are repeated for the other four clickable labels,
					// each with a separate drawable instance, so all five buttons look alike.
					optionLabel5.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
					optionLabel5.setBackground(new GradientDrawable() {
					public GradientDrawable withStyle(int radius, int strokeWidth, int strokeColor, int fillColor) {
						setCornerRadius(radius);
						setStroke(strokeWidth, strokeColor);
						setColor(fillColor);
						return this;
					}
					}.withStyle(50, 2, 0xff757575, 0xffffffff));
					optionLabel8.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
					optionLabel8.setBackground(new GradientDrawable() {
					public GradientDrawable withStyle(int radius, int strokeWidth, int strokeColor, int fillColor) {
						setCornerRadius(radius);
						setStroke(strokeWidth, strokeColor);
						setColor(fillColor);
						return this;
					}
					}.withStyle(50, 2, 0xff757575, 0xffffffff));
					optionLabel11.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
					optionLabel11.setBackground(new GradientDrawable() {
					public GradientDrawable withStyle(int radius, int strokeWidth, int strokeColor, int fillColor) {
						setCornerRadius(radius);
						setStroke(strokeWidth, strokeColor);
						setColor(fillColor);
						return this;
					}
					}.withStyle(50, 2, 0xff757575, 0xffffffff));
					optionLabel20.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
					optionLabel20.setBackground(new GradientDrawable() {
					public GradientDrawable withStyle(int radius, int strokeWidth, int strokeColor, int fillColor) {
						setCornerRadius(radius);
						setStroke(strokeWidth, strokeColor);
						setColor(fillColor);
						return this;
					}
					}.withStyle(50, 2, 0xff757575, 0xffffffff));
					
					// Assigned only after all five labels are styled; if any earlier step throws,
					// both stay empty and the handlers then commit an empty string as the language
					// value.
					defaultLang = StringDecoder.decode("");
					fallbackLang = StringDecoder.decode("");
					
					} catch (Exception e) {
					
				}
				
			}
			
			}
