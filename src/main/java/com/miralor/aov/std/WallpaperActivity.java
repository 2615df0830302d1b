package com.miralor.aov.std;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.StringDecoder;

/**
 * ================================================================================
 * WALLPAPER ACTIVITY
 * ================================================================================
 *
 * This activity displays a grid of wallpapers in a staggered grid layout.
 * Users can browse different wallpapers and select one.
 *
 * Features:
 * - Staggered grid layout (2 columns of varying heights)
 * - Each wallpaper shown as a rounded card
 * - Loads the wallpaper list from JSON stored in SharedPreferences
 * - Click on wallpaper opens SetwallpaperActivity
 * - Uses Glide for image loading
 */
public class WallpaperActivity extends AppCompatActivity {

    // ============================================================================
    // VIEW DECLARATIONS
    // ============================================================================

    private LinearLayout headerLayout;

    private LinearLayout topSection;

    private TextView titleText;

    /** RecyclerView for displaying the wallpaper grid */
    private RecyclerView wallpaperList;

    // ============================================================================
    // DATA VARIABLES
    // ============================================================================

    /** SharedPreferences for storing/retrieving data */
    private SharedPreferences prefs;

    private HashMap<String, Object> dataMap = new HashMap<>();

    /** List of wallpaper data (URLs and info) */
    private ArrayList<HashMap<String, Object>> wallpapers = new ArrayList<>();

    /** Intent for navigating to wallpaper detail */
    private Intent detailIntent = new Intent();

    // ============================================================================
    // LIFECYCLE METHODS
    // ============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper);

        // Bind all views
        bindViews(savedInstanceState);

        // Initialize Firebase
        FirebaseApp.initializeApp(this);

        // Set up window and load wallpapers
        setupWindow();
    }

    // ============================================================================
    // INITIALIZATION METHODS
    // ============================================================================

    /**
     * Bind all views from the XML layout.
     */
    private void bindViews(Bundle savedInstanceState) {
        headerLayout = findViewById(R.id.linear23);
        topSection = findViewById(R.id.linear24);
        wallpaperList = findViewById(R.id.recyclerViewStagged);
        titleText = findViewById(R.id.textview7);
        prefs = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
    }

    /**
     * Set up window styling and load wallpaper data.
     */
    private void setupWindow() {
        // Light status bar on a white background
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(0xFFFFFFFF);

        // Set navigation bar color on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(0xFFFFFFFF);
        }

        // Load wallpapers from stored data
        loadWallpapers();
    }

    // ============================================================================
    // WALLPAPER LOADING
    // ============================================================================

    /**
     * Load wallpapers from SharedPreferences and display in RecyclerView.
     * Uses StaggeredGridLayoutManager for varying item heights.
     */
    public void loadWallpapers() {
        try {
            // Parse JSON to get wallpaper list
            String json = prefs.getString(StringDecoder.decode(""), "");
            wallpapers = new Gson().fromJson(json,
                    new TypeToken<ArrayList<HashMap<String, Object>>>() {}.getType());
            if (wallpapers == null) wallpapers = new ArrayList<>();

            // Set up staggered grid layout with 2 columns
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            wallpaperList.setLayoutManager(layoutManager);
            wallpaperList.setAdapter(new WallpaperAdapter(wallpapers));
            wallpaperList.setHasFixedSize(true);

        } catch (Exception e) {
            // Errors are ignored
        }
    }

    // ============================================================================
    // WALLPAPER ADAPTER CLASS
    // ============================================================================

    /**
     * RecyclerView.Adapter for displaying wallpapers.
     * Uses rounded corners for a card appearance.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter {

        /** Reference to the wallpaper list data */
        private ArrayList<HashMap<String, Object>> items;

        /**
         * Constructor - pass wallpaper data to the adapter
         */
        public WallpaperAdapter(ArrayList<HashMap<String, Object>> items) {
            this.items = items;
        }

        /**
         * ViewHolder class that holds references to each item's views
         */
        public class WallpaperViewHolder extends RecyclerView.ViewHolder {
            public WallpaperViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Create a new ViewHolder for each item in the grid.
         * Inflates the list_wallpapers layout for each item.
         */
        public WallpaperViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.list_wallpapers, null);
            // Full width, height wraps the content
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new WallpaperViewHolder(view);
        }

        /**
         * Bind wallpaper data to the views in each grid item.
         * Uses Glide with RoundedCorners for image loading.
         */
        public void bindItem(WallpaperViewHolder viewHolder, final int position) {
            View view = viewHolder.itemView;

            // Find views in the item layout
            LinearLayout overlay = view.findViewById(R.id.overlay);
            LinearLayout linear2 = view.findViewById(R.id.linear2);
            LinearLayout linear1 = view.findViewById(R.id.linear1);
            ImageView likeButton = view.findViewById(R.id.like);
            ImageView badge = view.findViewById(R.id.badge);
            LinearLayout linear3 = view.findViewById(R.id.linear3);
            ImageView imageView = view.findViewById(R.id.image);

            // Show the badge
            badge.setVisibility(View.VISIBLE);

            // Load image using Glide with rounded corners
            Glide.with(getApplicationContext())
                    .load(wallpapers.get(position).get(StringDecoder.decode("")).toString())
                    .placeholder(R.drawable.mystery_skin)
                    .transform(new RoundedCorners(30))
                    .into(imageView);

            // Create rounded white background
            class GradientDrawablePlus extends GradientDrawable {
                public GradientDrawable build(int cornerRadius, int color) {
                    this.setCornerRadius(cornerRadius);
                    this.setColor(color);
                    return this;
                }
            }

            imageView.setBackground(new GradientDrawablePlus().build(100, 0xFFFFFFFF));

            // Set click listener to open detail view
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
                    // Pass the wallpaper URL as extra
                    detailIntent.putExtra(StringDecoder.decode(""), wallpapers.get(position).get(StringDecoder.decode("")).toString());
                    detailIntent.setClass(getApplicationContext(), SetwallpaperActivity.class);
                    startActivity(detailIntent);
                }
            });
        }

        /**
         * Return the total number of items in the wallpaper grid
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Create ViewHolder for RecyclerView
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        /**
         * Bind data to ViewHolder
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WallpaperViewHolder) holder, position);
        }
    }
}
