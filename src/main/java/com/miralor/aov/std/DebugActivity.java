package com.miralor.aov.std;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.StringDecoder;

/**
 * Opened by SketchApplication's crash handler: shows the stack trace it is given.
 */
public class DebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug);
        TextView trace = findViewById(R.id.textview1);
        trace.setText(getIntent().getStringExtra(StringDecoder.decode("")));
    }
}
