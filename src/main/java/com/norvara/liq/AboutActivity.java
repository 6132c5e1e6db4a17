/*
 * Displays the about layout as a screen of its own, with no state or behaviour beyond what the
 * base activity gives.
 */
package com.norvara.liq;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a short text on what the app computes.
 */
public class AboutActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
