/*
 * Stand-in for the image crop library, which is not served here: picks an image with the system
 * picker and crops it in CropImageActivity, a small working replacement for the library's screen.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Crop {
	public static final int REQUEST_PICK = 9001;
	public static final int REQUEST_CROP = 9002;

	static final String EXTRA_SQUARE = "square";

	private final Intent cropIntent = new Intent();

	private Crop(Uri source, Uri destination) {
		cropIntent.setData(source);
		cropIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, destination);
	}

	public static Crop of(Uri source, Uri destination) {
		return new Crop(source, destination);
	}

	public Crop asSquare() {
		cropIntent.putExtra(EXTRA_SQUARE, true);
		return this;
	}

	public void start(Activity activity) {
		cropIntent.setClass(activity, CropImageActivity.class);
		activity.startActivityForResult(cropIntent, REQUEST_CROP);
	}

	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}
}
