package com.miralor.aov.std;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import unnamed.StringDecoder;

/**
 * ================================================================================
 * SET WALLPAPER ACTIVITY
 * ================================================================================
 *
 * This activity displays a wallpaper preview and allows the user to set it
 * as wallpaper, either with the default call or for the lock screen only.
 *
 * Features:
 * - Full-screen wallpaper preview (loaded from a URL passed as intent extra)
 * - Two buttons: one for the default wallpaper and one for the lock screen
 * - Button labels loaded from JSON stored in SharedPreferences
 * - Styled buttons with ripple effects
 * - Layout drawn behind a transparent status bar
 */
public class SetwallpaperActivity extends AppCompatActivity {

    // ============================================================================
    // VIEW DECLARATIONS
    // ============================================================================

    /** Root layout for full-screen wallpaper */
    private LinearLayout wallpaperLayout;

    /** Container for the action buttons */
    private LinearLayout buttonLayout;

    /** Button to set the wallpaper with the default call */
    private Button homeButton;

    /** Button to set wallpaper as lock screen */
    private Button lockButton;

    // ============================================================================
    // DATA VARIABLES
    // ============================================================================

    /** SharedPreferences for storing/retrieving data */
    private SharedPreferences prefs;

    /** URL of the wallpaper image to display and set */
    private String imageUrl = "";

    /** Map parsed from the JSON stored in SharedPreferences */
    private HashMap<String, Object> dataMap = new HashMap<>();

    // ============================================================================
    // LIFECYCLE METHODS
    // ============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setwallpaper);

        // Bind all views
        bindViews(savedInstanceState);

        // Initialize Firebase
        FirebaseApp.initializeApp(this);

        // Set up UI and load wallpaper
        setupUi();
    }

    // ============================================================================
    // INITIALIZATION METHODS
    // ============================================================================

    /**
     * Bind all views from the XML layout.
     * Sets up button click listeners for setting wallpaper.
     */
    private void bindViews(Bundle savedInstanceState) {
        // Find views by ID
        wallpaperLayout = findViewById(R.id.full);
        buttonLayout = findViewById(R.id.linear3);
        homeButton = findViewById(R.id.button1);
        lockButton = findViewById(R.id.button2);
        prefs = getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);

        // Home button - set the previewed background as wallpaper
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    wallpaperManager.setBitmap(((BitmapDrawable) wallpaperLayout.getBackground()).getBitmap());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Lock button - set wallpaper for lock screen
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    wallpaperManager.setBitmap(((BitmapDrawable) wallpaperLayout.getBackground()).getBitmap(), null, true, WallpaperManager.FLAG_LOCK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Initialize the UI with styling and load the wallpaper image.
     */
    private void setupUi() {
        // Load button text from stored data
        loadButtonLabels();

        // Style the buttons
        styleButton(homeButton, StringDecoder.decode(""), StringDecoder.decode(""), 50, 0, StringDecoder.decode(""));
        styleButton(lockButton, StringDecoder.decode(""), StringDecoder.decode(""), 50, 0, StringDecoder.decode(""));

        // Draw the layout behind a transparent status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Load the wallpaper image if URL was provided
        if (getIntent().hasExtra(StringDecoder.decode(""))) {
            imageUrl = getIntent().getStringExtra(StringDecoder.decode(""));
            LinearLayout fullLayout = findViewById(R.id.full);
            new Thread(() -> loadImageFromUrl(fullLayout, imageUrl)).start();
        }
    }

    // ============================================================================
    // IMAGE LOADING METHODS
    // ============================================================================

    /**
     * Load an image from a URL into a view as the background.
     * Also used as the wallpaper source for setting home/lock screen wallpaper.
     * Runs off the main thread; the background is set on the view's thread.
     *
     * @param view The view to set the background image on
     * @param imageUrl The URL of the image to load
     */
    void loadImageFromUrl(View view, String imageUrl) {
        try {
            // Allow network operations on this thread
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Open connection to the URL
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            // Decode the bitmap
            final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            connection.disconnect();

            // Set as view background (this will be used for wallpaper)
            view.post(() -> view.setBackgroundDrawable(new BitmapDrawable(bitmap)));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ============================================================================
    // UTILITY METHODS
    // ============================================================================

    /**
     * Programmatically create and apply a styled background to a view.
     * Creates an outlined shape with ripple effect.
     */
    public void styleButton(View view, String bgColor, String rippleColor, double radius, double strokeWidth, String strokeColor) {
        // Create a rounded rectangle drawable
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(bgColor));
        gradientDrawable.setCornerRadius((float) radius);
        gradientDrawable.setStroke((int) strokeWidth, Color.parseColor(StringDecoder.decode("") + strokeColor.replace(StringDecoder.decode(""), "")));

        // Wrap with ripple effect for touch feedback
        RippleDrawable rippleDrawable = new RippleDrawable(
                new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(rippleColor)}),
                gradientDrawable, null);

        view.setBackground(rippleDrawable);
    }

    /**
     * Load button labels from the JSON stored in SharedPreferences
     * and apply them to the buttons.
     */
    public void loadButtonLabels() {
        try {
            // Get all stored data
            String configJson = prefs.getString(StringDecoder.decode(""), "");
            dataMap = new Gson().fromJson(configJson,
                    new TypeToken<HashMap<String, Object>>() {}.getType());

            // Set button texts
            homeButton.setText(dataMap.get(StringDecoder.decode("")).toString());
            lockButton.setText(dataMap.get(StringDecoder.decode("")).toString());

        } catch (Exception e) {
            MessageHelper.showMessage(getApplicationContext(), e.toString());
        }
    }
}
