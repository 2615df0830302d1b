package com.miralor.aov.std;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.firebase.FirebaseApp;

/**
 * ================================================================================
 * STORE DIALOG ACTIVITY
 * ================================================================================
 *
 * This activity shows the storedialogment layout. It only binds its views
 * (layout sections, texts, images, a progress bar, an input field and a
 * toggle group); no further behaviour is set up.
 */
public class StoredialogmentActivity extends AppCompatActivity {

    // ============================================================================
    // VIEW DECLARATIONS
    // ============================================================================

    private LinearLayout layoutFirst;
    private LinearLayout layoutSecond;
    private LinearLayout layoutThird;
    private LinearLayout layoutFourth;
    private LinearLayout layoutFifth;
    private LinearLayout layoutSixth;
    private LinearLayout layoutEleventh;
    private LinearLayout layoutTwelfth;
    private TextView textViewSixth;
    private TextView resultText;
    private ImageView imageViewSecond;
    private ProgressBar progressBar;
    private EditText inputField;
    private TextView textViewSecond;
    private ImageView imageViewFirst;
    private TextView textViewThird;
    private MaterialButtonToggleGroup toggleGroup;
    private MaterialButton firstToggleButton;
    private MaterialButton secondToggleButton;
    private TextView textViewFourth;

    // ============================================================================
    // LIFECYCLE METHODS
    // ============================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storedialogment);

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
     * Bind all views from the XML layout.
     */
    private void bindViews(Bundle savedInstanceState) {
        // Bind layout sections
        layoutFirst = findViewById(R.id.linear4);
        layoutThird = findViewById(R.id.linear6);
        layoutSecond = findViewById(R.id.linear5);
        layoutFourth = findViewById(R.id.linear7);
        layoutFifth = findViewById(R.id.linear8);
        layoutTwelfth = findViewById(R.id.linear12);
        layoutSixth = findViewById(R.id.linear9);
        layoutEleventh = findViewById(R.id.linear11);

        // Bind text views
        textViewSixth = findViewById(R.id.textview6);
        resultText = findViewById(R.id.result);
        textViewSecond = findViewById(R.id.textview2);
        textViewThird = findViewById(R.id.textview3);
        textViewFourth = findViewById(R.id.textview4);

        // Bind image views
        imageViewSecond = findViewById(R.id.imageview2);
        imageViewFirst = findViewById(R.id.imageview1);

        // Bind progress bar
        progressBar = findViewById(R.id.progressbar1);

        // Bind input field
        inputField = findViewById(R.id.edittext1);

        // Bind toggle group components
        toggleGroup = findViewById(R.id.linear16);
        firstToggleButton = findViewById(R.id.linear17);
        secondToggleButton = findViewById(R.id.linear18);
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
    public void onStart() {
        super.onStart();
    }
}
