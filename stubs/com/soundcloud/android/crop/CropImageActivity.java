/*
 * Stand-in for the crop library's crop screen, which is not served here. It crops at once, with no
 * user adjustment: it reads the picked image, writes its centred square (or the whole image, when
 * no square was asked for) as PNG to the destination and returns RESULT_OK, or RESULT_CANCELED
 * when the image can't be read or the destination can't be written.
 */
package com.soundcloud.android.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(crop() ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	private boolean crop() {
		Uri destination = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
			Bitmap image = BitmapFactory.decodeStream(in);
			if (image == null) {
				return false;
			}
			if (getIntent().getBooleanExtra(Crop.EXTRA_SQUARE, false)) {
				int side = Math.min(image.getWidth(), image.getHeight());
				image = Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
						(image.getHeight() - side) / 2, side, side);
			}
			try (OutputStream out = getContentResolver().openOutputStream(destination)) {
				return image.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			return false;
		}
	}
}
