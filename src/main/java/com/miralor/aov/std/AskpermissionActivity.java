/*
 * Shows a screen with a toolbar, a header image, a title, a message and one button. onCreate
 * inflates the layout, binds the views and the button's listener, initializes Firebase and finally
 * calls loadData. The toolbar's navigation arrow acts like the system back button.
 */
package com.miralor.aov.std;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.FirebaseApp;

public class AskpermissionActivity extends AppCompatActivity {
	
	private Toolbar toolbar;
	private AppBarLayout appBar;
	private CoordinatorLayout coordinatorLayout;
	private LinearLayout mainLayout;
	private ImageView headerImage;
	private TextView titleText;
	private TextView messageText;
	private Button actionButton;
	
	private AlertDialog.Builder firstDialogBuilder;
	private AlertDialog.Builder secondDialogBuilder;
	private Intent firstIntent = new Intent();
	private Intent secondIntent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askpermission);
		// Views and listeners are set up before Firebase is initialized and before loadData runs.
		initViews(savedInstanceState);
		FirebaseApp.initializeApp(this);
		loadData();
	}
	
	private void initViews(Bundle savedInstanceState) {
		appBar = findViewById(R.id._app_bar);
		coordinatorLayout = findViewById(R.id._coordinator);
		toolbar = findViewById(R.id._toolbar);
		setSupportActionBar(toolbar);
		// getSupportActionBar returns the toolbar installed just above, so setSupportActionBar has
		// to come first.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Behaves like the system back button, normally finishing this screen.
				onBackPressed();
			}
		});
		
		mainLayout = findViewById(R.id.linear1);
		headerImage = findViewById(R.id.img_header);
		titleText = findViewById(R.id.txt_title);
		messageText = findViewById(R.id.txt_msg);
		actionButton = findViewById(R.id.button);
		firstDialogBuilder = new AlertDialog.Builder(this);
		secondDialogBuilder = new AlertDialog.Builder(this);
		
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
	}
	
	private void loadData() {
		
	}
}
