/*
 * Runs an editing screen that keeps a list of entries, each a string map with a title, a detail
 * and a note, stored as one JSON array in SharedPreferences. onCreate binds the views, initializes
 * Firebase, then calls loadData, which parses the stored header list into a horizontal
 * RecyclerView and the stored entry list into a ListView. Tapping a header copies its title into
 * the title field, the save button appends a new entry, a tap on a row loads that entry into the
 * fields, and a long press offers delete, overwrite or copy-to-clipboard. Every change rewrites
 * the whole list to preferences and rebuilds the ListView adapter.
 */
package com.miralor.aov.std;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.StringDecoder;

public class AdminActivity extends AppCompatActivity {
	
	private Toolbar toolbar;
	private AppBarLayout appBar;
	private CoordinatorLayout coordinatorLayout;
	private LinearLayout mainLayout;
	private RecyclerView headerRecycler;
	private EditText titleEdit;
	private EditText detailEdit;
	private EditText noteEdit;
	private Button saveButton;
	private ListView itemListView;
	
	private SharedPreferences headerPrefs;
	private SharedPreferences itemPrefs;
	
	private AlertDialog.Builder dialogBuilder;
	
	private String selectedTitle = "";
	/**
	 * Replaced by a fresh map on each save, so entries already added to items are not changed by
	 * later saves.
	 */
	private HashMap<String, Object> currentItem = new HashMap<>();
	/**
	 * Only its whole part is used, cast to long when appended to titles. Each press of save raises
	 * it by one, and each long press lowers it by one.
	 */
	private double counter = 0;
	private ArrayList<HashMap<String, Object>> headerItems = new ArrayList<>();
	/**
	 * loadData replaces this reference with the parsed list, so each adapter is rebuilt from it
	 * afterwards rather than kept from before.
	 */
	private ArrayList<HashMap<String, Object>> items = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admin);
		// initViews must run first, because loadData reads the preference objects and views
		// assigned there.
		initViews(savedInstanceState);
		FirebaseApp.initializeApp(this);
		loadData();
	}
	
	private void initViews(Bundle savedInstanceState) {
		appBar = findViewById(R.id._app_bar);
		coordinatorLayout = findViewById(R.id._coordinator);
		toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar installed by setSupportActionBar just above, so
		// these calls depend on that order.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mainLayout = findViewById(R.id.linear1);
		headerRecycler = findViewById(R.id.recyclerview1);
		titleEdit = findViewById(R.id.textview);
		detailEdit = findViewById(R.id.edittext2);
		noteEdit = findViewById(R.id.edittext3);
		saveButton = findViewById(R.id.button1);
		itemListView = findViewById(R.id.listview1);
		// Both files are opened in private mode under names from StringDecoder. headerPrefs is
		// only read in this class, while itemPrefs is both read and rewritten.
		headerPrefs = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
		itemPrefs = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
		dialogBuilder = new AlertDialog.Builder(this);
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The counter rises before the empty-title check, so a rejected press still
				// advances the number used for the next title.
				counter++;
				if (titleEdit.getText().toString().equals("")) {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				} else {
					currentItem = new HashMap<>();
					// The title gets a space and the counter appended: with the counter going from
					// 2 to 3 and the title "Hero", the stored title is "Hero 3".
					currentItem.put(StringDecoder.decode(""), titleEdit.getText().toString().concat(" ".concat(String.valueOf((long) (counter)))));
					currentItem.put(StringDecoder.decode(""), detailEdit.getText().toString());
					currentItem.put(StringDecoder.decode(""), noteEdit.getText().toString());
					items.add(currentItem);
					// commit writes synchronously and stores the whole list each time, replacing
					// the previous JSON.
					itemPrefs.edit().putString(StringDecoder.decode(""), new Gson().toJson(items)).commit();
					itemListView.setAdapter(new ItemAdapter(items));
					((BaseAdapter) itemListView.getAdapter()).notifyDataSetChanged();
					// The title field is left filled, so several entries can be added under the
					// same title in a row.
					detailEdit.setText("");
					noteEdit.setText("");
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
			}
		});
		
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				// Each lookup calls toString on the value, so every entry must hold all three
				// keys.
				titleEdit.setText(items.get(_position).get(StringDecoder.decode("")).toString());
				detailEdit.setText(items.get(_position).get(StringDecoder.decode("")).toString());
				noteEdit.setText(items.get(_position).get(StringDecoder.decode("")).toString());
			}
		});
		
		itemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> _parent, View _view, int _position, long _id) {
				// Lowered on every long press, whichever button is then chosen or if the dialog is
				// dismissed.
				counter--;
				dialogBuilder.setTitle(StringDecoder.decode(""));
				// The single builder is reused, so each long press resets the title and all three
				// buttons, and the listeners capture this press's position.
				dialogBuilder.setPositiveButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						// Removing by index shifts later entries down one place before the list is
						// redisplayed and saved.
						items.remove(_position);
						itemListView.setAdapter(new ItemAdapter(items));
						((BaseAdapter) itemListView.getAdapter()).notifyDataSetChanged();
						itemPrefs.edit().putString(StringDecoder.decode(""), new Gson().toJson(items)).commit();
						MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
					}
				});
				dialogBuilder.setNegativeButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						// Overwrites the entry in place from the current fields. The suffix uses
						// the counter after this press lowered it: 3 becomes 2, so "Hero" is
						// stored as "Hero 2".
						items.get(_position).put(StringDecoder.decode(""), titleEdit.getText().toString().concat(" ".concat(String.valueOf((long) (counter)))));
						items.get(_position).put(StringDecoder.decode(""), detailEdit.getText().toString());
						items.get(_position).put(StringDecoder.decode(""), noteEdit.getText().toString());
						itemListView.setAdapter(new ItemAdapter(items));
						((BaseAdapter) itemListView.getAdapter()).notifyDataSetChanged();
						itemPrefs.edit().putString(StringDecoder.decode(""), new Gson().toJson(items)).commit();
						MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
					}
				});
				// Copies the whole list as JSON to the clipboard, using a service name and label
				// from StringDecoder, then also shows that JSON as a message.
				dialogBuilder.setNeutralButton(StringDecoder.decode(""), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						((ClipboardManager) getSystemService(StringDecoder.decode(""))).setPrimaryClip(ClipData.newPlainText(StringDecoder.decode(""), new Gson().toJson(items)));
						MessageHelper.showMessage(getApplicationContext(), new Gson().toJson(items));
					}
				});
				dialogBuilder.create().show();
				// Returning true consumes the long press, so the item click handler does not also
				// fire for it.
				return true;
			}
		});
	}
	
	private void loadData() {
		// A missing value reads as the "" default. Then only a message is shown, and the header
		// row gets no adapter or layout manager.
		if (!headerPrefs.getString(StringDecoder.decode(""), "").equals("")) {
			// The TypeToken carries the full generic type, which Gson needs to build a list of
			// maps instead of raw objects.
			headerItems = new Gson().fromJson(headerPrefs.getString(StringDecoder.decode(""), ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			headerRecycler.setAdapter(new HeaderAdapter(headerItems));
			headerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			headerRecycler.setHasFixedSize(true);
		}
		else {
			MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
		}
		if (!itemPrefs.getString(StringDecoder.decode(""), "").equals("")) {
			// From here on, saves append to the stored entries and rewrite them together.
			items = new Gson().fromJson(itemPrefs.getString(StringDecoder.decode(""), ""), new TypeToken<ArrayList<HashMap<String, Object>>>(){}.getType());
			itemListView.setAdapter(new ItemAdapter(items));
			((BaseAdapter) itemListView.getAdapter()).notifyDataSetChanged();
		}
		else {
			MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
		}
	}
	
	
	/**
	 * Counts rows from data, but getView reads the activity's items list. Every construction here
	 * passes items, so the two are the same list.
	 */
	public class ItemAdapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> data;
		
		public ItemAdapter(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		
		public HashMap<String, Object> getItemAt(int pos) {
			return data.get(pos);
		}
		
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public Object getItem(int pos) {
			return getItemAt(pos);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			
			if (convertView == null) {
				// A recycled row view is reused as is; a new one is inflated only when none is
				// passed in.
				convertView = inflater.inflate(R.layout.allhero, null);
			}
			
			final LinearLayout linear1 = convertView.findViewById(R.id.linear1);
			final CardView cardview1 = convertView.findViewById(R.id.cardview1);
			final LinearLayout linear2 = convertView.findViewById(R.id.linear2);
			final TextView price = convertView.findViewById(R.id.textview3);
			final  ImageView image = convertView.findViewById(R.id.imageview1);
			final  TextView  txt_name = convertView.findViewById(R.id.textview2);
			final  TextView  txt_tag = convertView.findViewById(R.id.textview1);
			
			txt_name.setText(items.get(position).get(StringDecoder.decode("")).toString());
			txt_tag.setText(items.get(position).get(StringDecoder.decode("")).toString());
			// Every row shows the same fixed price text.
			price.setText(StringDecoder.decode(""));
			// Glide loads the image from a string held in the entry, showing the placeholder while
			// loading, and rounds the corners with a radius of 2 pixels.
			Glide.with(getApplicationContext()).load(items.get(position).get(StringDecoder.decode("")).toString()).placeholder(R.drawable.mystery_skin).transform(new RoundedCorners(2)).into(image);
			return convertView;
		}
	}
	
	
	/**
	 * getItemCount uses data while bindHolder reads headerItems. The only construction passes
	 * headerItems, so both describe the same list.
	 */
	public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.HeaderHolder> {
		
		ArrayList<HashMap<String, Object>> data;
		
		public HeaderAdapter(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
		}
		
		@Override
		public HeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}
		
		@Override
		public void onBindViewHolder(HeaderHolder holder, int position) {
			bindHolder(holder, position);
		}
		
		@Override
		public int getItemCount() {
			return data.size();
		}
		
		public HeaderHolder createHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so layout params are set by hand. bindHolder later
			// replaces them.
			View v = getLayoutInflater().inflate(R.layout.admin2, null);
			RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			v.setLayoutParams(lp);
			return new HeaderHolder(v);
		}
		
		public void bindHolder(HeaderHolder holder, int position) {
			View view = holder.itemView;
			final TextView tag = view.findViewById(R.id.textview1);
			// Wrap-content in both directions lets each tag in the horizontal row take only its
			// text's width.
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			if(headerItems.get(position).containsKey(StringDecoder.decode(""))) {
				tag.setText(headerItems.get(position).get(StringDecoder.decode("")).toString());
			}
			
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position captured at bind time picks the entry. Here toString runs
					// without the containsKey check, so a tap needs the entry to hold that key.
					selectedTitle = headerItems.get(position).get(StringDecoder.decode("")).toString();
					titleEdit.setText(headerItems.get(position).get(StringDecoder.decode("")).toString());
					MessageHelper.showMessage(getApplicationContext(), headerItems.get(position).get(StringDecoder.decode("")).toString());
				}
			});
		}
		
		public class HeaderHolder extends RecyclerView.ViewHolder {
			public HeaderHolder(View v) {
				super(v);
			}
		}
	}
}
