/*
 * Sends the user to pick KoiPondService as the live wallpaper. On API 16 and above it opens the
 * system screen for that exact wallpaper and closes. On older systems, or when no app handles that
 * screen, it shows a layout whose button opens the general live wallpaper chooser.
 */
package com.galririo.fish.live.wallpaper.freeapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

@SuppressLint("InlinedApi")
public class KoiPondActivity extends Activity {
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean showHint = true;
		
		if(Build.VERSION.SDK_INT >= 16) {
			try {
				
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, KoiPondService.class));
				startActivity(intent);
			
				// Reached only if startActivity did not throw, so the hint layout is skipped and
				// the activity finishes.
				showHint = false;
			}
			catch(ActivityNotFoundException e) {}	
		}
		
		if(showHint) showHintDialog();
		else finish();
	}
	
	private void showHintDialog() {
		// The window feature must be requested before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.main);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
		
		Button b = (Button) findViewById(R.id.selectWallpaperButton);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				try {
					startActivity(intent);
					
					// The toast shows the hint text followed by the app name in quotes. If no
					// chooser exists, the exception is caught and the activity stays open.
					Toast toast = Toast.makeText(KoiPondActivity.this, getResources().getString(R.string.wallpaper_choosing_hint) + " \"" + getResources().getString(R.string.app_name) + "\"", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
					finish();
				}
				catch(ActivityNotFoundException e) {}
			}
		});
	}
}
