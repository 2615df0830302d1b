/*
 * Shows a list of saved entries, each a map of three string values (name, text and an image URI),
 * kept as one JSON string in private SharedPreferences. onCreate binds the views first, then
 * setupUi styles the header and background, applies a font asset to the view tree, and either
 * loads the stored list or seeds fourteen entries through addEntry. Each addEntry call rewrites
 * the whole stored JSON and installs a fresh adapter. HistoryAdapter is always built from the
 * current entries list, so its item count and the rows it binds read the same list.
 */
package com.miralor.aov.std;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.StringDecoder;

public class RecalActivity extends AppCompatActivity {
	
	
	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	private LinearLayout actionLayout;
	private TextView titleView;
	private LinearLayout footerLayout;
	private RecyclerView historyList;
	
	/**
	 * Holds the whole entry list as a single JSON string; setupUi reads it and addEntry overwrites
	 * it.
	 */
	private SharedPreferences prefs;
	private HistoryStore store;
	private HistoryStore.FetchCallback listener;
	
	/**
	 * Set by applyFont before applyTypeface reads it, so the recursive walk loads the same asset
	 * path for every view.
	 */
	private String fontPath = "";
	private String fallbackPath = "";
	
	/**
	 * Shared with every HistoryAdapter built from it; setupUi replaces it with the deserialized
	 * list when stored data exists.
	 */
	private ArrayList<HashMap<String, Object>> entries = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recal);
		// initViews must run before setupUi, because setupUi and addEntry dereference prefs and
		// historyList.
		initViews(savedInstanceState);
		FirebaseApp.initializeApp(this);
		setupUi();
	}
	
	private void initViews(Bundle savedInstanceState) {
		rootLayout = findViewById(R.id.linear1);
		contentLayout = findViewById(R.id.linear2);
		actionLayout = findViewById(R.id.linear4);
		titleView = findViewById(R.id.textview1);
		footerLayout = findViewById(R.id.linear3);
		historyList = findViewById(R.id.recyclerview1);
		prefs = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
		store = new HistoryStore(this);
		listener = new HistoryStore.FetchCallback() {
			@Override
			public void onResponse(String tag, String response, HashMap<String, Object> responseHeaders) {
			}
			@Override
			public void onErrorResponse(String tag, String message) {
			}
		};
	}
	
	private void setupUi() {
		applyFont(StringDecoder.decode(""));
		// The density is truncated to an int, so 2.75 becomes 2 and the elevation below is 10 px
		// rather than 13.75.
		int density = (int)(getApplicationContext().getResources().getDisplayMetrics().density);
	
		int[] colors = {Color.parseColor(StringDecoder.decode("")), Color.parseColor(StringDecoder.decode(""))};
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		// All eight radii are zero, so the corners stay square, and the stroke width below is
		// density times 0, which is also zero.
		gradient.setCornerRadii(new float[] {0, 0, 0, 0, 0, 0, 0, 0});
		gradient.setStroke(density * 0, Color.parseColor(StringDecoder.decode("")));
		actionLayout.setElevation(density * 5);
	
		// A single empty state set matches every view state, so the ripple always uses this one
		// color.
		android.content.res.ColorStateList rippleColor = new android.content.res.ColorStateList(
						new int[][]{
										new int[]{}
						},
						new int[] {Color.parseColor(StringDecoder.decode(""))}
		);
	
		android.graphics.drawable.RippleDrawable ripple = new android.graphics.drawable.RippleDrawable(rippleColor, gradient, null);
		actionLayout.setBackground(ripple);
		actionLayout.setClickable(false);
		// With no layout limits and a transparent status bar, the root gradient is drawn behind
		// the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable(
						android.graphics.drawable.GradientDrawable.Orientation.BR_TL,
							new int[]{
											0xffcbd7fd,
											0xff33a0fc
									
							});
		rootLayout.setBackground(background);
		// An empty stored string means nothing was saved; otherwise Gson rebuilds the list of
		// maps, and since addEntry stores only strings, the values come back as strings.
		if (!prefs.getString(StringDecoder.decode(""), "").equals("")) {
			entries = new Gson().fromJson(prefs.getString(StringDecoder.decode(""), ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			historyList.setAdapter(new HistoryAdapter(entries));
			historyList.setLayoutManager(new LinearLayoutManager(RecalActivity.this));
			historyList.setHasFixedSize(false);
		}else {
			// Each addEntry call in this branch commits the growing list and replaces the adapter,
			// so seeding writes preferences fourteen times.
			if (prefs.getString(StringDecoder.decode(""), "").equals("")) {
				// Nothing stored yet: seed the default entries
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
				addEntry(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Builds the asset path as a prefix, then the font name, then a suffix, and applies it to the
	 * whole decor view, so only views already in the layout receive it.
	 */
	public void applyFont(final String fontname) {
		fontPath = StringDecoder.decode("").concat(fontname.concat(StringDecoder.decode("")));
		applyTypeface(RecalActivity.this, getWindow().getDecorView());
	}
	
	/**
	 * Rebuilds the Typeface on every recursive call and descends into each ViewGroup child.
	 * EditText and Button extend TextView, so the TextView branch handles them. If the asset fails
	 * to load, the exception occurs before any recursion, so one message is shown and no view
	 * changes.
	 */
	private void applyTypeface(Context context, View view) {
		try {
			Typeface typeface = Typeface.createFromAsset(getAssets(), fontPath);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					applyTypeface(context, group.getChildAt(i));
				}
			} else if (view instanceof TextView) {
				((TextView) view).setTypeface(typeface);
			} else if (view instanceof EditText) {
				((EditText) view).setTypeface(typeface);
			} else if (view instanceof Button) {
				((Button) view).setTypeface(typeface);
			}
		} catch (Exception e) {
			MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
		}
	}
	
	
	/**
	 * Appends one map with three keys, saves the full list synchronously with commit(), then
	 * replaces the adapter so the new row appears.
	 */
	public void addEntry(final String _name, final String _text, final String _uri) {
		HashMap<String, Object> map = new HashMap<>();
		map.put(StringDecoder.decode(""), _name);
		entries.add(map);
		// The index size − 1 is the map just appended, so these puts fill that same entry.
		entries.get(entries.size() - 1).put(StringDecoder.decode(""), _text);
		entries.get(entries.size() - 1).put(StringDecoder.decode(""), _uri);
		prefs.edit().putString(StringDecoder.decode(""), new Gson().toJson(entries)).commit();
		historyList.setAdapter(new HistoryAdapter(entries));
		historyList.setLayoutManager(new LinearLayoutManager(RecalActivity.this));
		historyList.setHasFixedSize(true);
	}
	
	/**
	 * Uses the raw Adapter type, so onBindViewHolder's cast depends on onCreateViewHolder always
	 * returning a HistoryViewHolder.
	 */
	public  class HistoryAdapter extends RecyclerView.Adapter {
		ArrayList<HashMap<String, Object>> items;
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindItem((HistoryViewHolder) holder, position);
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateItemView(parent, viewType);
		}
		
		
		public HistoryAdapter(ArrayList<HashMap<String, Object>> data) {
			items = data;
		}
		
		public HistoryViewHolder inflateItemView(ViewGroup parent, int viewType) {
			// Inflating with a null parent drops the root's XML layout params, which is why they
			// are set explicitly next.
			View view = getLayoutInflater().inflate(R.layout.recall, null);
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			return new HistoryViewHolder(view);
		}
		
		
		/**
		 * Reads the outer entries list by position and styles each row's root like the activity
		 * header. An exception anywhere in the try block stops the rest of that row's binding
		 * without any message.
		 */
		public void bindItem(HistoryViewHolder holder, final int position) {
			View view = holder.itemView;
			LinearLayout rootLayout = view.findViewById(R.id.linear1);
			TextView titleView = view.findViewById(R.id.textview1);
			LinearLayout contentLayout = view.findViewById(R.id.linear2);
			CardView cardBody = view.findViewById(R.id.cardview2);
			ImageView img = view.findViewById(R.id.imageview1);
			
			
			try {
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				titleView.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
				int density = (int)(getApplicationContext().getResources().getDisplayMetrics().density);
			
				int[] colors = {Color.parseColor(StringDecoder.decode("")), Color.parseColor(StringDecoder.decode(""))};
				GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
				gradient.setCornerRadii(new float[] {0, 0, 0, 0, 0, 0, 0, 0});
				gradient.setStroke(density * 0, Color.parseColor(StringDecoder.decode("")));
				rootLayout.setElevation(density * 5);
			
				android.content.res.ColorStateList rippleColor = new android.content.res.ColorStateList(
								new int[][]{
												new int[]{}
								},
								new int[] {Color.parseColor(StringDecoder.decode(""))}
				);
			
				android.graphics.drawable.RippleDrawable ripple = new android.graphics.drawable.RippleDrawable(rippleColor, gradient, null);
				rootLayout.setBackground(ripple);
				rootLayout.setClickable(false);
				// The title, image and click handler are set only when the entry's map contains
				// the checked key.
				if (entries.get(position).containsKey(StringDecoder.decode(""))) {
					titleView.setText(entries.get(position).get(StringDecoder.decode("")).toString());
					// Glide parses the third value as a Uri and loads it into the row's ImageView
					// with the application context.
					Glide.with(getApplicationContext()).load(Uri.parse(entries.get(position).get(StringDecoder.decode("")).toString())).into(img);
					rootLayout.setOnClickListener(new View.OnClickListener()  { @Override public void onClick(View _view) {
							// The final position is captured, so the click reads the entry at that
							// index when the user taps the row, not when it was bound.
							MessageHelper.showStyledMessage(getApplicationContext(), entries.get(position).get(StringDecoder.decode("")).toString(), 0xff000000, 12, 0xffFFFFFF, 12, MessageHelper.DEFAULT_POSITION);
						}
					});
				}
				
			} catch (Exception e) {
			}
	}
	
	@Override
	public int getItemCount() {
		// The count comes from items, which is the entries list passed to the constructor, so it
		// matches the indices bindItem uses.
		return items.size();
	}
	
	
	/**
	 * Holds no view references; bindItem looks up the row's views on each bind.
	 */
	public class HistoryViewHolder extends RecyclerView.ViewHolder {
		public HistoryViewHolder(View v) {
			super(v);
		}
			}

	
}
}
