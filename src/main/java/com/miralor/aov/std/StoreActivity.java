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

public class StoreActivity extends AppCompatActivity {

private Timer Timer1 = new Timer();

private String apimode = "";
private double o = 0;
private double refresh = 0;
private HashMap<String, Object> datas = new HashMap<>();
private double Firstime = 0;
private double lasttime = 0;
private HashMap<String, Object> skeleton_parameters = new HashMap<>();
private HashMap<String, Object> JsonTextFromFile = new HashMap<>();
private ArrayList<HashMap<String, Object>> listmap2 = new ArrayList<>();
private ArrayList<HashMap<String, Object>> hiatus = new ArrayList<>();
private ArrayList<HashMap<String, Object>> listmap1 = new ArrayList<>();
private ArrayList<HashMap<String, Object>> search = new ArrayList<>();
private Intent adu = new Intent();

private LinearLayout linear4;
private LinearLayout linear10;
private TextView textview1;
private LinearLayout linear11;
private LinearLayout linear12;
private RecyclerView resultView;
private LinearLayout linear6;
private ListView listview1;
private ScrollView vscroll1;
private LinearLayout linear14;
private ImageView imageview1;
private TextView textview2;
private LinearLayout linear7;
private LinearLayout linear28;
private TextView textview3;
private LinearLayout linear9;
private LinearLayout linear8;
private RecyclerView recyclerview1;
private LinearLayout linear25;
private TextView textview4;
private LinearLayout linear32;
private LinearLayout linear13;
private ImageView imageview2;
private TextView textview6;
private HistoryStore loadhome;
private HistoryStore.FetchCallback loadhomeListener;
private SharedPreferences general;
private SharedPreferences advance;
private HistoryStore datAPI;
private HistoryStore.FetchCallback datAPIListener;

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.store);
initialize(savedInstanceState);
FirebaseApp.initializeApp(this);
initializeLogic();
}

private void initialize(Bundle _savedInstanceState) {
linear4 = findViewById(R.id.bg);
linear10 = findViewById(R.id.linear1);
textview1 = findViewById(R.id.title);
linear11 = findViewById(R.id.searchBG);
linear12 = findViewById(R.id.titlesMenu);
resultView = findViewById(R.id.recommendedGame);
linear6 = findViewById(R.id.content);
vscroll1 = findViewById(R.id.scroll);
linear14 = findViewById(R.id.searchMenuBG);
imageview1 = findViewById(R.id.searchIcon);
textview2 = findViewById(R.id.textview1);
linear7 = findViewById(R.id.recommendedBG);
linear28 = findViewById(R.id.newBG);
textview3 = findViewById(R.id.recommendedTitle);
linear8 = findViewById(R.id.recommendedLine);
textview4 = findViewById(R.id.newTitle);
linear9 = findViewById(R.id.linear2);
linear25 = findViewById(R.id.trendingBG);
recyclerview1 = findViewById(R.id.trendingGames);
listview1 = findViewById(R.id.listview1);
textview6 = findViewById(R.id.trendingTitle);
linear32 = findViewById(R.id.trendingSpace);
imageview2 = findViewById(R.id.trendingIcon);
linear13 = findViewById(R.id.sharingan);
loadhome = new HistoryStore(this);
general = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
advance = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
datAPI = new HistoryStore(this);


resultView.addOnScrollListener(new RecyclerView.OnScrollListener() {
@Override
public void onScrollStateChanged(RecyclerView _recyclerView, int _newState) {
super.onScrollStateChanged(_recyclerView, _newState);

}

@Override
public void onScrolled(RecyclerView _recyclerView, int _scrollX, int _scrollY) {
super.onScrolled(_recyclerView, _scrollX, _scrollY);

}
});
linear14.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {

}
});
linear7.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
linear8.setVisibility(View.VISIBLE);
linear9.setVisibility(View.GONE);
loadHome();
}
});
linear28.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
linear9.setVisibility(View.VISIBLE);
linear8.setVisibility(View.GONE);
}
});
listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
@Override
public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
if (search.get(_position).containsKey(StringDecoder.decode(""))) {
advance.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(_position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(_position).get(StringDecoder.decode("")).toString()).commit();
startActivity(new Intent(StoreActivity.this, InstallationActivity.class));
ScreenTransition.open(StoreActivity.this);
}
else {
MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
}
}
});
loadhomeListener = new HistoryStore.FetchCallback() {
@Override
public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
advance.edit().putString(StringDecoder.decode(""), _response).commit();
loadHome();
}

@Override
public void onErrorResponse(String _tag, String _message) {

}
};
datAPIListener = new HistoryStore.FetchCallback() {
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
refreshskeleton();
try {
listview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
loadHeader();
if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
Window w = getWindow();
w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
w.setStatusBarColor(0xff252836);
}
skeleton_parameters.put(StringDecoder.decode(""), advance.getString(StringDecoder.decode(""), ""));
loadhome.setParams(skeleton_parameters);
datAPI.setParams(skeleton_parameters);
datAPI.setParams(skeleton_parameters);
for(int _repeat7 = 0; _repeat7 < 7; _repeat7++) {
HashMap<String, Object> inner = new HashMap<>();
inner.put(StringDecoder.decode(""), StringDecoder.decode(""));
hiatus.add(inner);
}
resultView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
recyclerview1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
recyclerview1.setVisibility(View.GONE);
linear9.setVisibility(View.INVISIBLE);
}catch(Exception f){
}
}

@Override
public void onStart() {
super.onStart();
if (!advance.getString(StringDecoder.decode(""), "").equals("")) {
loadTrending();
}
if (!advance.getString(StringDecoder.decode(""), "").equals("")) {
loadHome();
}
}

@Override
public void onBackPressed() {
startActivity(new Intent(StoreActivity.this, MenuActivity.class));
ScreenTransition.close(this);
}
public void refreshHome() {
if (advance.contains(StringDecoder.decode(""))) {
Firstime = Double.parseDouble(advance.getString(StringDecoder.decode(""), ""));
}
else {
Firstime = 0;
}
// fetch again only when the last request is more than 5 seconds old
if (Firstime + 5 < currentTimeSeconds()) {
advance.edit().putString(StringDecoder.decode(""), String.valueOf((long)(currentTimeSeconds()))).commit();
loadhome.JSONAPI(StringDecoder.decode(""), StringDecoder.decode("").concat(StringDecoder.decode("")), StringDecoder.decode(""), loadhomeListener);
}
}
// current time in whole seconds
public double currentTimeSeconds() {
return new Date().getTime() / 1000L;
}
public void loadHome() {
try {
listmap1 = new Gson().fromJson(advance.getString(StringDecoder.decode(""), ""), new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
if (listmap1 == null) listmap1 = new ArrayList<>();
resultView.setAdapter(new ResultViewAdapter(listmap1));
listview1.setAdapter(new Listview1Adapter(search));
((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
}catch(Exception Z){

}
}
public void loadTrending() {
try {
search = new Gson().fromJson(advance.getString(StringDecoder.decode(""), ""), new TypeToken<ArrayList<HashMap<String,Object>>>(){}.getType());
if (search == null) search = new ArrayList<>();
recyclerview1.setAdapter(new Recyclerview1Adapter(search));
}catch(Exception e){
}
}
public void refreshskeleton() {
try {
if (advance.contains(StringDecoder.decode(""))) {
lasttime = Double.parseDouble(advance.getString(StringDecoder.decode(""), ""));
}
else {
lasttime = 0;
}
// fetch again only when the last request is more than 5 seconds old
if (lasttime + 5 < currentTimeSeconds()) {
advance.edit().putString(StringDecoder.decode(""), String.valueOf((long)(currentTimeSeconds()))).commit();
datAPI.JSONAPI(StringDecoder.decode(""), StringDecoder.decode("").concat(StringDecoder.decode("")), StringDecoder.decode(""), datAPIListener);
}
}catch(Exception c){
}
}
public void loadHeader() {
try {
JsonTextFromFile = new Gson().fromJson(advance.getString(StringDecoder.decode(""), ""), new TypeToken<HashMap<String,Object>>(){}.getType());
textview2.setText(JsonTextFromFile.get(StringDecoder.decode("")).toString());
textview1.setText(JsonTextFromFile.get(StringDecoder.decode("")).toString());
textview3.setText(JsonTextFromFile.get(StringDecoder.decode("")).toString());
textview4.setText(JsonTextFromFile.get(StringDecoder.decode("")).toString());
textview6.setText(JsonTextFromFile.get(StringDecoder.decode("")).toString());
}catch(Exception w){
MessageHelper.showMessage(getApplicationContext(), w.toString());
}
}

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

textview2.setText(search.get(_position).get(StringDecoder.decode("")).toString());
textview1.setText(search.get(_position).get(StringDecoder.decode("")).toString());
textview2.setTextColor(0xffe0e0e0);
Glide.with(getApplicationContext()).load(Uri.parse(search.get(_position).get(StringDecoder.decode("")).toString())).into(imageview1);
textview3.setText(StringDecoder.decode(""));
textview3.setBackground(new GradientDrawable() { public GradientDrawable getIns(int radius, int strokeWidth, int strokeColor, int fillColor) { setCornerRadius(radius); setStroke(strokeWidth, strokeColor); setColor(fillColor); return this; } }.getIns(50, 2, 0xff757575, 0));
return _view;
}
}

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

final CardView cardview1 = _view.findViewById(R.id.bg);
final LinearLayout linear16 = _view.findViewById(R.id.content);
final ImageView imageview2 = _view.findViewById(R.id.game_image);
final LinearLayout linear34 = _view.findViewById(R.id.overlay);
final LinearLayout linear28 = _view.findViewById(R.id.linear1);
final LinearLayout linear15 = _view.findViewById(R.id.menu);
final ImageView imageview3 = _view.findViewById(R.id.like);
final TextView textview7 = _view.findViewById(R.id.game_name);
final ImageView imageview4 = _view.findViewById(R.id.buy);

linear15.setBackgroundColor(0xaf252836);
textview7.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
imageview3.setBackground(new GradientDrawable() { public GradientDrawable getIns(int radius, int fillColor) { setCornerRadius(radius); setColor(fillColor); return this; } }.getIns(100, 0xff252836));
Glide.with(getApplicationContext()).load(Uri.parse(listmap1.get(position).get(StringDecoder.decode("")).toString())).into(imageview2);
textview7.setText(listmap1.get(position).get(StringDecoder.decode("")).toString());
linear34.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
if (listmap1.get(position).containsKey(StringDecoder.decode(""))) {
advance.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
advance.edit().putString(StringDecoder.decode(""), listmap1.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), listmap1.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), listmap1.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), listmap1.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), listmap1.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), listmap1.get(position).get(StringDecoder.decode("")).toString()).commit();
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

final CardView cardview1 = _view.findViewById(R.id.bg);
final LinearLayout linear16 = _view.findViewById(R.id.con);
final ImageView imageview2 = _view.findViewById(R.id.game_image);
final LinearLayout linear34 = _view.findViewById(R.id.overlay);
final LinearLayout linear15 = _view.findViewById(R.id.menu);
final TextView textview7 = _view.findViewById(R.id.game_name);
final ImageView imageview4 = _view.findViewById(R.id.buy);

linear15.setBackgroundColor(0xaf252836);
try {
textview7.setTypeface(Typeface.createFromAsset(getAssets(), StringDecoder.decode("")), Typeface.NORMAL);
Glide.with(getApplicationContext()).load(Uri.parse(search.get(position).get(StringDecoder.decode("")).toString())).into(imageview2);
textview7.setText(search.get(position).get(StringDecoder.decode("")).toString());
linear34.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View _view) {
if (search.get(position).containsKey(StringDecoder.decode(""))) {
advance.edit().putString(StringDecoder.decode(""), StringDecoder.decode("")).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(position).get(StringDecoder.decode("")).toString()).commit();
advance.edit().putString(StringDecoder.decode(""), search.get(position).get(StringDecoder.decode("")).toString()).commit();
startActivity(new Intent(StoreActivity.this, InstallationActivity.class));
ScreenTransition.open(StoreActivity.this);
}
else {
MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
}
}
});
}catch(Exception B){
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
