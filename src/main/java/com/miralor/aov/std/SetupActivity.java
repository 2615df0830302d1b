/*
 * Handles the results of a document-access request for the setup screen. requestUriAccess adds
 * read, write and persistable grant flags to a shared Intent and starts it with request code 43.
 * onActivityResult then either repeats the request, when the decoded URI ends with a given suffix,
 * or persists the grant using the flags stored on that Intent.
 */
package com.miralor.aov.std;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.FirebaseApp;

import unnamed.StringDecoder;

public class SetupActivity extends AppCompatActivity {
	
	
	private LinearLayout rootLayout;
	private ImageView imageView;
	private TextView titleView;
	
	private boolean granted = false;
	
	/**
	 * Reused across requests: flags added in requestUriAccess build up here and are read back in
	 * onActivityResult to compute takeFlags.
	 */
	private Intent intent = new Intent();
	private String pendingPath = "";
	private String pendingName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup);
		initViews(savedInstanceState);
		FirebaseApp.initializeApp(this);
		setupUi();
	}
	
	private void initViews(Bundle savedInstanceState) {
		rootLayout = findViewById(R.id.linear1);
		imageView = findViewById(R.id.imageview1);
		titleView = findViewById(R.id.textview1);
	}
	
	private void setupUi() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 43 is the document access request started by requestUriAccess
		if (requestCode == 43) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri fullUri = data.getData();
					// Uri.decode turns percent escapes back into plain characters, so the suffix
					// is compared against the readable path.
					if (Uri.decode(fullUri.toString()).endsWith(StringDecoder.decode(""))) {
							MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
							requestUriAccess(fullUri.toString());
						} else {
							// The mask keeps only the read and write bits, because
							// takePersistableUriPermission accepts only those. If no request was
							// started on this instance, the result is 0.
							int takeFlags = (intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
							getContentResolver().takePersistableUriPermission(fullUri, takeFlags);
						}
					}
				} else {
					MessageHelper.showMessage(getApplicationContext(), StringDecoder.decode(""));
				}
			}
			// On Android 11 (API 30) and later, the 2000 result triggers an all-files access
			// check.
			if (requestCode == 2000) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					Environment.isExternalStorageManager();
				}
			}
		}
	
	
	public void requestUriAccess(final String _uri) {
		// Because the flags are OR'd in, calling this again only adds bits that are already set.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
		intent.setAction(StringDecoder.decode(""));
													intent.putExtra(StringDecoder.decode(""), Uri.parse(_uri));
																startActivityForResult(intent, 43);
	}
	
}
