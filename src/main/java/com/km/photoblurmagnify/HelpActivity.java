/*
 * Shows the help_text string as the whole screen, using a plain TextView built in code rather than
 * a layout.
 */
package com.km.photoblurmagnify;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setText(R.string.help_text);
		setContentView(textView);
	}
}
