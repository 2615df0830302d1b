/*
 * Runs a store screen with two horizontal carousels and a vertical list of game entries, all built
 * from JSON arrays cached in the `advance` preferences. At launch `refreshHome` and
 * `refreshTrending` send requests through two `HistoryStore` instances. Each one sends at most
 * once every five seconds, going by a stored timestamp. Their callbacks save the raw response into
 * preferences and then call `loadHome` or `loadTrending`, which parse that cached text with Gson
 * and attach fresh adapters. `onStart` renders whatever is already cached, and the header labels
 * come from a JSON object in the same preferences. Tapping an entry that has a required key copies
 * its fields into preferences and opens `InstallationActivity`; otherwise it shows a message.
 */
package com.miralor.aov.std;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import unnamed.ScreenTransition;
import unnamed.StringDecoder;

/**
 * The adapters read the activity's list fields directly when binding, while their item counts come
 * from the list passed to their constructor, so each adapter must be built from the same list
 * object that the field currently holds.
 */
public class StoreActivity extends AppCompatActivity {

private Timer Timer1 = new Timer();

private String apimode = "";
private double o = 0;
private double refresh = 0;
private HashMap<String, Object> datas = new HashMap<>();
/**
 * Epoch seconds of the last home request as read back from preferences, or 0 when none is stored.
 */
private double homeRequestTime = 0;
private double trendingRequestTime = 0;
/**
 * One map shared by both requests; `initializeLogic` puts a single entry into it, taken from
 * preferences.
 */
private HashMap<String, Object> requestParams = new HashMap<>();
private HashMap<String, Object> headerTexts = new HashMap<>();
private ArrayList<HashMap<String, Object>> listmap2 = new ArrayList<>();
private ArrayList<HashMap<String, Object>> hiatus = new ArrayList<>();
/**
 * Replaced as a whole by `loadHome` and read by `ResultViewAdapter` during binding and clicks.
 */
private ArrayList<HashMap<String, Object>> recommendedList = new ArrayList<>();
/**
 * Replaced as a whole by `loadTrending`. It is read by `Recyclerview1Adapter`, `Listview1Adapter`
 * and the list's item-click listener, all indexing it by position.
 */
private ArrayList<HashMap<String, Object>> trendingList = new ArrayList<>();
private Intent adu = new Intent();

private LinearLayout bg;
private LinearLayout linear1;
private TextView title;
private LinearLayout searchBG;
private LinearLayout titlesMenu;
private RecyclerView recommendedGame;
private LinearLayout content;
private ListView listview1;
private ScrollView scroll;
private LinearLayout searchMenuBG;
private ImageView searchIcon;
private TextView textview1;
private LinearLayout recommendedBG;
private LinearLayout newBG;
private TextView recommendedTitle;
private LinearLayout linear2;
private LinearLayout recommendedLine;
private RecyclerView trendingGames;
private LinearLayout trendingBG;
private TextView newTitle;
private LinearLayout trendingSpace;
private LinearLayout sharingan;
private ImageView trendingIcon;
private TextView trendingTitle;
private HistoryStore homeRequest;
private HistoryStore.FetchCallback homeRequestListener;
private SharedPreferences general;
/**
 * Stores the cached responses, the request timestamps, the header JSON and the fields of the
 * selected item passed on to the next screen.
 */
private SharedPreferences advance;
private HistoryStore trendingRequest;
private HistoryStore.FetchCallback trendingRequestListener;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
// `initialize` must run before `initializeLogic`, because the logic uses the view fields,
// preferences and request objects assigned there.
setContentView(R.layout.store);
initialize(savedInstanceState);
FirebaseApp.initializeApp(this);
initializeLogic();
}

private void initialize(Bundle _savedInstanceState) {
bg = findViewById(R.id.bg);
linear1 = findViewById(R.id.linear1);
title = findViewById(R.id.title);
searchBG = findViewById(R.id.searchBG);
titlesMenu = findViewById(R.id.titlesMenu);
recommendedGame = findViewById(R.id.recommendedGame);
content = findViewById(R.id.content);
scroll = findViewById(R.id.scroll);
searchMenuBG = findViewById(R.id.searchMenuBG);
searchIcon = findViewById(R.id.searchIcon);
textview1 = findViewById(R.id.textview1);
recommendedBG = findViewById(R.id.recommendedBG);
newBG = findViewById(R.id.newBG);
recommendedTitle = findViewById(R.id.recommendedTitle);
recommendedLine = findViewById(R.id.recommendedLine);
newTitle = findViewById(R.id.newTitle);
linear2 = findViewById(R.id.linear2);
trendingBG = findViewById(R.id.trendingBG);
trendingGames = findViewById(R.id.trendingGames);
listview1 = findViewById(R.id.listview1);
trendingTitle = findViewById(R.id.trendingTitle);
trendingSpace = findViewById(R.id.trendingSpace);
trendingIcon = findViewById(R.id.trendingIcon);
sharingan = findViewById(R.id.sharingan);
// Each section uses its own `HistoryStore`, so every response reaches its own callback.
homeRequest = new HistoryStore(this);
general = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
advance = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
trendingRequest = new HistoryStore(this);


recommendedGame.addOnScrollListener(new RecyclerView.OnScrollListener() {
@Override
public void onScrollStateChanged(RecyclerView _recyclerView, int _newState) {
super.onScrollStateChanged(_recyclerView, _newState);

}

@Override
public void onScrolled(RecyclerView _recyclerView, int _scrollX, int _scrollY) {
super.onScrolled(_recyclerView, _scrollX, _scrollY);

}
});
searchMenuBG.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {

}
});
recommendedBG.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
// Switches to the recommended section and re-parses the cached home data without a network
// request.
recommendedLine.setVisibility(View.VISIBLE);
linear2.setVisibility(View.GONE);
loadHome();
}
});
newBG.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
// Shows the second section without reloading anything; the carousels keep the data from the last
// load.
linear2.setVisibility(View.VISIBLE);
recommendedLine.setVisibility(View.GONE);
}
});
listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
@Override
public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
// Only entries that contain this key open the install screen. The entry is looked up in
// `trendingList` by position, so the list view must be showing that same list.
if (trendingList.get(_position).containsKey(StringDecoder.decode(""))) {
// Writes one fixed value and then six fields of the entry, each committed synchronously so they
// are on disk before `InstallationActivity` starts. Each copied field must be present, since
// `toString` on a missing value throws and nothing here catches it.
advance.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(_position).get(StringDecoder.decode("")).toString()).commit();
startActivity(new Intent(StoreActivity.this, InstallationActivity.class));
ScreenTransition.open(StoreActivity.this);
}
else {
MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
}
}
});
homeRequestListener = new HistoryStore.FetchCallback() {
@Override
public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
// The raw body is saved first so `loadHome` can read it back from preferences. The same cached
// text also serves later starts before any new response arrives.
advance.edit().putString(StringDecoder.decode(""), _response).commit();
loadHome();
}

// Errors are dropped. The old cache stays in place, and the saved timestamp still holds off
// another request for five seconds.
@Override
public void onErrorResponse(String _tag, String _message) {

}
};
trendingRequestListener = new HistoryStore.FetchCallback() {
@Override
public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
advance.edit().putString(StringDecoder.decode(""), _response).commit();
loadTrending();
}

@Override
public void onErrorResponse(String _tag, String _message) {

}
};
}

private void initializeLogic() {
refreshHome();
refreshTrending();
// An exception anywhere in this block silently skips the steps after it.
try {
listview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
loadHeader();
// `setStatusBarColor` exists from API 21. The translucent flag is cleared and bar-background
// drawing is enabled so that the color actually shows.
if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
Window w = getWindow();
w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
w.setStatusBarColor(0xff252836);
}
// The same single parameter goes to both requests.
requestParams.put(StringDecoder.decode(""), advance.getString(StringDecoder.decode(""), ""));
homeRequest.setParams(requestParams);
trendingRequest.setParams(requestParams);
trendingRequest.setParams(requestParams);
for(int _repeat7 = 0; _repeat7 < 7; _repeat7++) {
HashMap<String, Object> inner = new HashMap<>();
inner.put(StringDecoder.decode(""), StringDecoder.decode(""));
hiatus.add(inner);
}
recommendedGame.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
trendingGames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
// The trending carousel starts hidden. `linear2` is `INVISIBLE` rather than `GONE`, so it keeps
// its space until the second tab shows it.
trendingGames.setVisibility(View.GONE);
linear2.setVisibility(View.INVISIBLE);
}catch(Exception e){
}
}

@Override
public void onStart() {
super.onStart();
// Each load runs only when its cached value is non-empty. This also happens on every return to the
// screen, for example back from `InstallationActivity`.
if (!advance.getString(StringDecoder.decode(""), "").equals("")) {
loadTrending();
}
if (!advance.getString(StringDecoder.decode(""), "").equals("")) {
loadHome();
}
}

@Override
public void onBackPressed() {
// Replaces the default back behavior with an explicit move to `MenuActivity` and a closing
// transition. `super` is not called, so this method does not finish the activity.
startActivity(new Intent(StoreActivity.this, MenuActivity.class));
ScreenTransition.close(this);
}
public void refreshHome() {
// With no stored timestamp the time counts as 0, so the first run always fetches. A stored value
// must parse as a number.
if (advance.contains(StringDecoder.decode(""))) {
homeRequestTime = Double.parseDouble(advance.getString(StringDecoder.decode(""), ""));
}
else {
homeRequestTime = 0;
}
// fetch again only when the last request is more than 5 seconds old
if (homeRequestTime + 5 < currentTimeSeconds()) {
// The timestamp is saved before sending, so a slow or failed request still blocks another one for
// five seconds.
advance.edit().putString(StringDecoder.decode(""), String.valueOf((long)(currentTimeSeconds()))).commit();
homeRequest.JSONAPI(StringDecoder.decode(""), StringDecoder.decode("").concat(StringDecoder.decode("")), StringDecoder.decode(""), homeRequestListener);
}
}
// current time in whole seconds
public double currentTimeSeconds() {
// The millisecond count is divided as a `long` before it widens to `double`, so the fraction is
// dropped: 12345 ms gives 12.0.
return new Date().getTime() / 1000L;
}
public void loadHome() {
try {
// Gson returns null for an empty cache, which the next line turns into an empty list. Malformed
// JSON throws, is caught below, and leaves the adapters as they were.
recommendedList = new Gson().fromJson(advance.getString(StringDecoder.decode(""), ""), new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
if (recommendedList == null) recommendedList = new ArrayList<>();
recommendedGame.setAdapter(new ResultViewAdapter(recommendedList));
// The list view is rebuilt here from the current `trendingList`, not in `loadTrending`, so it
// shows the trending entries parsed before this call.
listview1.setAdapter(new Listview1Adapter(trendingList));
((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
}catch(Exception e){

}
}
public void loadTrending() {
try {
// Same parse rules as `loadHome`, but only the trending carousel gets a new adapter.
trendingList = new Gson().fromJson(advance.getString(StringDecoder.decode(""), ""), new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
if (trendingList == null) trendingList = new ArrayList<>();
trendingGames.setAdapter(new Recyclerview1Adapter(trendingList));
}catch(Exception e){
}
}
public void refreshTrending() {
try {
// Same five-second throttle as `refreshHome`, but inside a try block, so a stored time that can't
// be parsed skips the request silently.
if (advance.contains(StringDecoder.decode(""))) {
trendingRequestTime = Double.parseDouble(advance.getString(StringDecoder.decode(""), ""));
}
else {
trendingRequestTime = 0;
}
// fetch again only when the last request is more than 5 seconds old
if (trendingRequestTime + 5 < currentTimeSeconds()) {
advance.edit().putString(StringDecoder.decode(""), String.valueOf((long)(currentTimeSeconds()))).commit();
trendingRequest.JSONAPI(StringDecoder.decode(""), StringDecoder.decode("").concat(StringDecoder.decode("")), StringDecoder.decode(""), trendingRequestListener);
}
}catch(Exception e){
}
}
public void loadHeader() {
try {
// An empty cache parses to null and the first `get` throws. A missing key throws on `toString`. In
// both cases the exception text is shown as a message, and labels set before the failure keep
// their new text.
headerTexts = new Gson().fromJson(advance.getString(StringDecoder.decode(""), ""), new TypeToken<HashMap<String,Object>>(){}.getType());
textview1.setText(headerTexts.get(StringDecoder.decode("")).toString());
title.setText(headerTexts.get(StringDecoder.decode("")).toString());
recommendedTitle.setText(headerTexts.get(StringDecoder.decode("")).toString());
newTitle.setText(headerTexts.get(StringDecoder.decode("")).toString());
trendingTitle.setText(headerTexts.get(StringDecoder.decode("")).toString());
}catch(Exception e){
MessageHelper.showMessage(getApplicationContext(), e.toString());
}
}

/**
 * The row count comes from `_data`, while each row's text and image are read from `trendingList`.
 */
public class Listview1Adapter extends BaseAdapter {
ArrayList<HashMap<String,Object>> _data;
public Listview1Adapter(ArrayList<HashMap<String,Object>> _arr) {
_data = _arr;
}

@Override
public int getCount() {
return _data.size();
}

@Override
public Object getItem(int _index) {
return getEntry(_index);
}

public HashMap<String,Object> getEntry(int _index) {
return _data.get(_index);
}

@Override
public long getItemId(int _index) {
return _index;
}

@Override
public View getView(final int _position, View _v, ViewGroup _container) {
LayoutInflater _inflater = getLayoutInflater();
View _view = _v;
// Recycled rows are reused and only inflated when none is supplied. Every field is set again on
// each call, so old content does not linger.
if (_view == null) {
_view = _inflater.inflate(R.layout.allhero, null);
}

final LinearLayout linear1 = _view.findViewById(R.id.linear1);
final CardView cardview1 = _view.findViewById(R.id.cardview1);
final LinearLayout linear2 = _view.findViewById(R.id.linear2);
final TextView textview3 = _view.findViewById(R.id.textview3);
final ImageView imageview1 = _view.findViewById(R.id.imageview1);
final TextView textview2 = _view.findViewById(R.id.textview2);
final TextView textview1 = _view.findViewById(R.id.textview1);

textview2.setText(trendingList.get(_position).get(StringDecoder.decode("")).toString());
textview1.setText(trendingList.get(_position).get(StringDecoder.decode("")).toString());
textview2.setTextColor(0xffe0e0e0);
Glide.with(getApplicationContext()).load(Uri.parse(trendingList.get(_position).get(StringDecoder.decode("")).toString())).into(imageview1);
textview3.setText(StringDecoder.decode(""));
// Builds a rounded outline in place: radius 50, a 2-pixel grey stroke and a fill of 0, which is
// fully transparent.
textview3.setBackground(new GradientDrawable() { public GradientDrawable getIns(int radius, int strokeWidth, int strokeColor, int fillColor) { setCornerRadius(radius); setStroke(strokeWidth, strokeColor); setColor(fillColor); return this; } }.getIns(50, 2, 0xff757575, 0));
return _view;
}
}

/**
 * The count comes from `mData`, while cell content and clicks read `recommendedList` by position.
 */
public class ResultViewAdapter extends RecyclerView.Adapter {
ArrayList<HashMap<String, Object>> mData;
public ResultViewAdapter(ArrayList<HashMap<String, Object>> _arr) {
mData = _arr;
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
return createHolder(parent, viewType);
}

public ViewHolder createHolder(ViewGroup parent, int viewType) {
LayoutInflater _inflater = getLayoutInflater();
View _v = _inflater.inflate(R.layout.recommended, null);
// Inflating with a null parent discards the root's layout params, so they are set explicitly here:
// full width, wrap height.
RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
_v.setLayoutParams(_lp);
return new ViewHolder(_v);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
bindHolder((ViewHolder) holder, position);
}

public void bindHolder(ViewHolder holder, final int position) {
View _view = holder.itemView;

final CardView bg = _view.findViewById(R.id.bg);
final LinearLayout content = _view.findViewById(R.id.content);
final ImageView gameImage = _view.findViewById(R.id.game_image);
final LinearLayout overlay = _view.findViewById(R.id.overlay);
final LinearLayout linear1 = _view.findViewById(R.id.linear1);
final LinearLayout menu = _view.findViewById(R.id.menu);
final ImageView like = _view.findViewById(R.id.like);
final TextView gameName = _view.findViewById(R.id.game_name);
final ImageView buy = _view.findViewById(R.id.buy);

menu.setBackgroundColor(0xaf252836);
// Loads the typeface from assets again on every bind.
gameName.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
// A radius of 100 with a solid fill gives a pill- or circle-shaped background behind the like
// icon.
like.setBackground(new GradientDrawable() { public GradientDrawable getIns(int radius, int fillColor) { setCornerRadius(radius); setColor(fillColor); return this; } }.getIns(100, 0xff252836));
Glide.with(getApplicationContext()).load(Uri.parse(recommendedList.get(position).get(StringDecoder.decode("")).toString())).into(gameImage);
gameName.setText(recommendedList.get(position).get(StringDecoder.decode("")).toString());
// The listener captures the bind-time position. If the list changes without a new adapter, a click
// can reach a different entry or go out of range.
overlay.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
// Same handoff as the list click: a key check, one fixed value, then six fields copied into
// preferences before `InstallationActivity` opens.
if (recommendedList.get(position).containsKey(StringDecoder.decode(""))) {
advance.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
advance.edit().putString(StringDecoder.decode(""), recommendedList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), recommendedList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), recommendedList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), recommendedList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), recommendedList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), recommendedList.get(position).get(StringDecoder.decode("")).toString()).commit();
startActivity(new Intent(StoreActivity.this, InstallationActivity.class));
ScreenTransition.open(StoreActivity.this);
}
else {
MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
}
}
});
}

@Override
public int getItemCount() {
return mData.size();
}

public class ViewHolder extends RecyclerView.ViewHolder {
public ViewHolder(View v) {
super(v);
}
}
}

/**
 * The same pattern as `ResultViewAdapter`, applied to `trendingList` with the trending cell
 * layout.
 */
public class Recyclerview1Adapter extends RecyclerView.Adapter {
ArrayList<HashMap<String, Object>> mData;
public Recyclerview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
mData = _arr;
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
return createHolder(parent, viewType);
}

public ViewHolder createHolder(ViewGroup parent, int viewType) {
LayoutInflater _inflater = getLayoutInflater();
View _v = _inflater.inflate(R.layout.tranding, null);
RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
_v.setLayoutParams(_lp);
return new ViewHolder(_v);
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
bindHolder((ViewHolder) holder, position);
}

public void bindHolder(ViewHolder holder, final int position) {
View _view = holder.itemView;

final CardView bg = _view.findViewById(R.id.bg);
final LinearLayout con = _view.findViewById(R.id.con);
final ImageView gameImage = _view.findViewById(R.id.game_image);
final LinearLayout overlay = _view.findViewById(R.id.overlay);
final LinearLayout menu = _view.findViewById(R.id.menu);
final TextView gameName = _view.findViewById(R.id.game_name);
final ImageView buy = _view.findViewById(R.id.buy);

menu.setBackgroundColor(0xaf252836);
// A bad entry throws inside this block and is swallowed. The cell then stays partly filled, and if
// the failure comes before the listener is set, it has no click action.
try {
gameName.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
Glide.with(getApplicationContext()).load(Uri.parse(trendingList.get(position).get(StringDecoder.decode("")).toString())).into(gameImage);
gameName.setText(trendingList.get(position).get(StringDecoder.decode("")).toString());
overlay.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
// Entries without this key show a message instead of opening the install screen. Each copied field
// must be present, or `toString` throws and the catch block swallows it.
if (trendingList.get(position).containsKey(StringDecoder.decode(""))) {
advance.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), trendingList.get(position).get(StringDecoder.decode("")).toString()).commit();
startActivity(new Intent(StoreActivity.this, InstallationActivity.class));
ScreenTransition.open(StoreActivity.this);
}
else {
MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
}
}
});
}catch(Exception e){
}
}

@Override
public int getItemCount() {
return mData.size();
}

public class ViewHolder extends RecyclerView.ViewHolder {
public ViewHolder(View v) {
super(v);
}
}
}

}
