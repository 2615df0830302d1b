package com.miralor.aov.std;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseApp;

import java.util.Timer;

/**
 * Activity with a toolbar, a progress bar and a button. The button's click
 * handler and the UI setup are currently empty.
 */
public class TestunityActivity extends AppCompatActivity {

    // ============================================================================
    // VIEW DECLARATIONS
    // ============================================================================

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private AppBarLayout appBar;
    private Button actionButton;
    private CoordinatorLayout coordinatorLayout;

    // ============================================================================
    // DATA VARIABLES
    // ============================================================================

    /** Timer for scheduled tasks */
    private Timer timer = new Timer();

    private String jsonText = "";

    private String currentValue = "";

    private boolean testMode = false;

    // ============================================================================
    // LIFECYCLE METHODS
    // ============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testunity);

        // Initialize views
        bindViews(savedInstanceState);

        // Initialize Firebase
        FirebaseApp.initializeApp(this);

        // Set up the UI (empty in this version)
        setupUi();
    }

    // ============================================================================
    // INITIALIZATION METHODS
    // ============================================================================

    /**
     * Bind views from the XML layout.
     */
    private void bindViews(Bundle savedInstanceState) {
        // Find views by ID
        appBar = findViewById(R.id._app_bar);
        coordinatorLayout = findViewById(R.id._coordinator);
        toolbar = findViewById(R.id._toolbar);

        // Set the toolbar as the action bar
        setSupportActionBar(toolbar);

        // Enable back button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Handle toolbar back button click
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Progress bar - shows loading status
        progressBar = findViewById(R.id.progressbar1);

        // Action button
        actionButton = findViewById(R.id.button1);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * UI setup; currently does nothing.
     */
    private void setupUi() {
    }

    // ============================================================================
    // LIFECYCLE METHODS
    // ============================================================================

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
