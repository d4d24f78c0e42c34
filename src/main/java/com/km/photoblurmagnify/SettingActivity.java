/*
 * Shows one toggle image for the magnify setting kept by PreferenceUtil, and each tap inverts the
 * stored value and redraws the image from it.
 */
package com.km.photoblurmagnify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.km.photoblurmagnify.utils.PreferenceUtil;

public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setting);
		populateViews();
	}

	private void populateViews() {
		// The image is picked from the stored preference alone.
		if (PreferenceUtil.isMagnifyEnable(this)) {
			((ImageView) findViewById(R.id.imageview_checkbox_mgnify)).setImageResource(R.drawable.toggle_on);
		} else {
			((ImageView) findViewById(R.id.imageview_checkbox_mgnify)).setImageResource(R.drawable.toggle_off);
		}
	}

	public void onClickImageView(View view) {
		// Inverts the saved flag, then populateViews re-reads it, so the image shows what was
		// stored.
		if (PreferenceUtil.isMagnifyEnable(this)) {
			PreferenceUtil.setEnableMagnify(this, false);
		} else {
			PreferenceUtil.setEnableMagnify(this, true);
		}
		populateViews();
	}

}
