package com.miralor.aov.std;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class InstallationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installation);
    }
}
