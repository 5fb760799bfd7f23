/*
 * Shows the about screen: the activity's whole content is inflated from the activity_about layout.
 */
package com.draronia.whatsapplock;

import android.app.Activity;
import android.os.Bundle;

public class Aboutapp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
