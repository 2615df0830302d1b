package com.miralor.aov.std;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

/**
 * ================================================================================
 * STORE SEARCH ACTIVITY
 * ================================================================================
 *
 * This activity shows the storesreach layout. Its view binding and UI setup
 * methods are currently empty.
 */
public class StoresreachActivity extends AppCompatActivity {

    // ============================================================================
    // LIFECYCLE METHODS
    // ============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storesreach);

        // Bind views
        bindViews(savedInstanceState);

        // Initialize Firebase
        FirebaseApp.initializeApp(this);

        // Set up UI
        setupUi();
    }

    // ============================================================================
    // INITIALIZATION METHODS
    // ============================================================================

    /**
     * View binding; currently does nothing.
     */
    private void bindViews(Bundle savedInstanceState) {
    }

    /**
     * UI setup; currently does nothing.
     */
    private void setupUi() {
    }
}
