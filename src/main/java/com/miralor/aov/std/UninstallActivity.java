package com.miralor.aov.std;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseApp;

/**
 * Uninstall screen with a toolbar, an image and a text.
 * Only binds its views; no further content is set up.
 */
public class UninstallActivity extends AppCompatActivity {
    
    // ===== UI COMPONENTS =====
    private LinearLayout contentLayout; // Main content layout
    private TextView messageText; // Message text
    private CoordinatorLayout coordinatorLayout; // Main coordinator layout
    private ImageView imageView; // Image display
    private Toolbar toolbar; // Top toolbar with back button
    private AppBarLayout appBar; // App bar container
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uninstall);
        
        // Initialize all UI components
        initialize(savedInstanceState);
        
        // Initialize Firebase
        FirebaseApp.initializeApp(this);
        
        // Set up UI
        initializeLogic();
    }
    
    /**
     * Initialize all UI components and set up toolbar.
     */
    private void initialize(Bundle savedInstanceState) {
        // Find all view components
        appBar = findViewById(R.id._app_bar);
        coordinatorLayout = findViewById(R.id._coordinator);
        toolbar = findViewById(R.id._toolbar);
        setSupportActionBar(toolbar);
        
        // Set up toolbar with back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Show back arrow
        getSupportActionBar().setHomeButtonEnabled(true); // Enable back button
        
        // Handle back button click
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed(); // Go back to previous screen
            }
        });
        
        // Initialize content components
        contentLayout = findViewById(R.id.linear1);
        imageView = findViewById(R.id.imageview1);
        messageText = findViewById(R.id.textview1);
    }
    
    /**
     * Initialize UI logic and styling.
     * Currently empty.
     */
    private void initializeLogic() {
    }
}
