/*
 * Start screen with two actions: one opens the system picker for any image type, the other opens
 * SettingActivity. When the picker returns a Uri, onActivityResult passes it as a string to
 * BlurActivity, together with a flag marking it as a gallery pick.
 */
package com.km.photoblurmagnify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.km.photoblurmagnify.beans.AppConstant;

public class MainActivity extends Activity {

	/**
	 * Request code that ties the picker's reply back to onActivityResult.
	 */
	private static final int REQUEST_PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void onPickPhotoClick(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	public void onSettingsClick(View view) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, cancelled picks, a null Intent and an Intent without a Uri all fall
		// through, and nothing happens.
		if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent intent = new Intent(this, BlurActivity.class);
			intent.putExtra(AppConstant.EXTRA_IMAGE_URI, data.getData().toString());
			intent.putExtra(AppConstant.EXTRA_FROM_GALLERY, true);
			startActivity(intent);
		}
	}
}
