/*
 * A settings row that shows a bitmap thumbnail in its widget area. The bitmap can arrive before or
 * after the row's view is bound, and whichever happens last pushes it into the bg_thumbnail image
 * view.
 */
package com.galririo.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.free.fish.live.wallpaperapp.R;

public class ImagePickerPreference extends Preference {
	
	private View contentView;
	private Bitmap thumbnail;
	
    public ImagePickerPreference(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        setLayoutResource(R.layout.preference_holo);
        setWidgetLayoutResource(R.layout.pref_custombg);
    }
    
    @Override
    protected void onBindView(View view) {
		super.onBindView(view);
		
		// The bound view is kept so that a later setThumbnail call can reach the image view
		// without waiting for another bind.
		contentView = view;
		
		updateThumbnail();
    }
    
    protected void setThumbnail(Bitmap bm){
    	
    	thumbnail = bm;
    	
    	updateThumbnail();
    }
    
    private void updateThumbnail() {
		
    	// Before the first bind there is no view yet, so the bitmap is only stored here and gets
    	// applied when onBindView runs.
    	if (contentView != null) {
    		ImageView iv = (ImageView)contentView.findViewById(R.id.bg_thumbnail);
    		iv.setImageBitmap(thumbnail);
    	}
    }
}
