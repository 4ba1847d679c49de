/*
 * Dialog for picking a koi species and a size on two wheels, with a buy icon over species that are
 * not yet unlocked. The constructor builds parallel lists from the static maps in
 * KoiPreferenceFragment: speciesItems and koiItems share one index per species, sizeItems and the
 * size string resources share one index per size, and each adapter prebuilds one view per entry in
 * that same order. Callers set the start positions with setCurrentItems, attach a confirm handler,
 * then read getSpecies, getSize and isCurrentKoiPurchased; updateKoiItems re-checks unlocks after
 * a purchase.
 */
package com.galririo.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galririo.models.KoiModel;
import com.galririo.uiwidgets.wheel.AbstractWheelAdapter;
import com.galririo.uiwidgets.wheel.OnWheelChangedListener;
import com.galririo.uiwidgets.wheel.OnWheelClickedListener;
import com.galririo.uiwidgets.wheel.WheelView;
import com.free.fish.live.wallpaperapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KoiEditorDialog extends Dialog {
	
	private View contentView;
	
	/**
	 * Index i here always describes the same species as speciesItems index i, because both lists
	 * are filled in one pass over the map's keys.
	 */
	private List<KoiSettingItem >koiItems = new ArrayList<KoiSettingItem>();
	private List<String> speciesItems = new ArrayList<String>();
	private List<KoiModel.KoiSize> sizeItems;
	
	private WheelView speciesWheel;
	private WheelView sizeWheel;
	private Typeface typeface;
	
	public KoiEditorDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating against a throwaway FrameLayout with attachToRoot false lets the layout's root
		// parameters resolve without attaching it anywhere.
		contentView = inflater.inflate(R.layout.koi_editor_dialog, new FrameLayout(context), false);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/century-gothic.ttf");
		
		setContentView(contentView);
		
		TextView title = (TextView)contentView.findViewById(R.id.koiEditorTitle);
		TextView speciesTitle = (TextView)contentView.findViewById(R.id.koiEditorSpecies);
		TextView sizeTitle = (TextView)contentView.findViewById(R.id.koiEditorSize);
		
		for (String species : KoiPreferenceFragment.speciesThumbnailMap.keySet()) {
			speciesItems.add(species);
			PurchaseStatus status = PurchaseStatus.UNPURCHASED;
			
			// A species counts as unlocked when it is in the free set or when the koi pack has
			// been bought.
			if (KoiPreferenceFragment.freeSpeciesSet.contains(species) || IABManager.getInstance().isKoiPack1Purchased()) {
				status = PurchaseStatus.PURCHASED;
			}
			
			koiItems.add(new KoiSettingItem(species, status));
		}

        // The dialog's findViewById only finds these wheels because setContentView already ran;
        // the adapter must also come after the species loop, since it reads speciesItems.
        speciesWheel = (WheelView)findViewById(R.id.speciesWheel);
        speciesWheel.setViewAdapter(new SpeciesAdapter(context));
        speciesWheel.setVisibleItems(3);
        
        speciesWheel.addClickingListener(new OnWheelClickedListener(){

			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Only locked species react to a tap; the context must be the KoiPondSettings
				// activity, or these casts throw.
				KoiSettingItem item = koiItems.get(itemIndex); 
				
				switch(item.status) {
				case UNPURCHASED:
					// Locked species: send the user to the store
					((KoiPondSettings)context).switchFragment(((KoiPondSettings)context).koiFragment, ((KoiPondSettings)context).storeFragment);
					KoiEditorDialog.this.dismiss();
					break;
				case PURCHASED:
				default:
					break;
				}
			}
        	
        });
        
        speciesWheel.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each selection change refreshes the wheel so the visible items are redrawn.
				wheel.invalidateWheel(false);
			}
        	
        });
        
        sizeItems = new ArrayList<KoiModel.KoiSize>();
        List<Integer> sizeTypeRes = new ArrayList<Integer>();
        
        // Keys and string resources are added in the same step, so wheel position i yields
        // sizeItems.get(i) and label sizeTypeRes.get(i).
        for (Map.Entry<KoiModel.KoiSize, Integer> entry : KoiPreferenceFragment.sizeEnumStringResMap.entrySet()) {
        	
        	sizeItems.add(entry.getKey());
        	sizeTypeRes.add(entry.getValue());
        }
        
        sizeWheel = (WheelView)findViewById(R.id.sizeWheel);
        sizeWheel.setViewAdapter(new SizeAdapter(context, sizeTypeRes));
        sizeWheel.setVisibleItems(3);
        
        sizeWheel.addChangingListener(new OnWheelChangedListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// For the size wheel this refresh is what lets getItem recolor the newly centered
				// label.
				sizeWheel.invalidateWheel(false);
			}
        });
        
        final Button confirmButton = (Button)contentView.findViewById(R.id.confirmButton);
        Button cancelButton = (Button)contentView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        if (KoiPondSettings.useGothic) {
        	title.setTypeface(typeface, Typeface.NORMAL);
        	speciesTitle.setTypeface(typeface, Typeface.NORMAL);
        	sizeTitle.setTypeface(typeface, Typeface.NORMAL);
        	confirmButton.setTypeface(typeface, Typeface.NORMAL);
        	cancelButton.setTypeface(typeface, Typeface.NORMAL);
        }
	}
	
	/**
	 * Both indices follow the map iteration order used in the constructor, so they must come from
	 * that same order.
	 */
	public void setCurrentItems(int currentSpeciesIndex, int currentSizeIndex) {
		
		speciesWheel.setCurrentItem(currentSpeciesIndex);
		sizeWheel.setCurrentItem(currentSizeIndex);
	}
	
	public String getSpecies(){
		
		return speciesItems.get(speciesWheel.getCurrentItem());
	}
	
	public KoiModel.KoiSize getSize(){
		
		return sizeItems.get(sizeWheel.getCurrentItem());
	}
	
	/**
	 * The dialog does not dismiss itself on confirm; the supplied listener decides what happens.
	 */
	public void setConfirmListenner(View.OnClickListener listener) {
		
		Button confirmButton = (Button)contentView.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(listener);
	}
	
	public boolean isCurrentKoiPurchased() {
		
		return koiItems.get(speciesWheel.getCurrentItem()).status == PurchaseStatus.PURCHASED;
	}
	
	/**
	 * Once the pack is owned, every locked item flips to unlocked and the wheel is refreshed so
	 * getItem clears the buy icons.
	 */
	public void updateKoiItems() {
		
		for ( KoiSettingItem item : koiItems) {
			switch(item.status) {
			case UNPURCHASED:
				if (IABManager.getInstance().isKoiPack1Purchased())
				{
					item.status = PurchaseStatus.PURCHASED;
					speciesWheel.invalidateWheel(true);
				}
				break;
			case PURCHASED:
			default:
				break;
			}
		}
	}
	
	private class SpeciesAdapter extends AbstractWheelAdapter {
		
		/**
		 * Id used to find the buy icon again inside each prebuilt frame.
		 */
		private final int IMAGE_VIEW_ID = 10000;
		private List<View> views = new ArrayList<View>();
		
		public SpeciesAdapter(Context context) {
			
			Resources r = context.getResources();
			// The row height is 80 dp in pixels, with the width scaled by the thumbnail aspect
			// ratio: at density 2 and a 1.5 ratio, each frame is 240 by 160 px.
			float px = 80 * r.getDisplayMetrics().density;
			float widthHeightRatio = getWidthHeightRatio(context);
			
			LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams((int)(px*widthHeightRatio), (int) px);
			FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
			FrameLayout.LayoutParams buyingIconParams = new FrameLayout.LayoutParams((int) (40*r.getDisplayMetrics().density),(int) (40*r.getDisplayMetrics().density));
			buyingIconParams.gravity = Gravity.CENTER;
			
			int margin = (int) (20*r.getDisplayMetrics().density);
			// The horizontal margin scales by the same ratio so the inset image keeps the
			// thumbnail's shape: 20 dp at density 2 gives 40 px top and bottom and 60 px on the
			// sides.
			int horiMargin = (int) (margin*widthHeightRatio);
			imageParams.setMargins(horiMargin, margin, horiMargin, margin);
			
			frameParams.gravity = Gravity.CENTER_HORIZONTAL;
			
			for(int i=0; i<speciesItems.size(); i++) {

				FrameLayout frameLayout = new FrameLayout(context);
				ImageView view = new ImageView(context);

				ImageView buyingIcon = new ImageView(context);
				buyingIcon.setId(IMAGE_VIEW_ID);
				frameLayout.addView(view);
				frameLayout.addView(buyingIcon);
				
				// The thumbnail is set as the background, and the buy icon sits centered on top of
				// it in the same frame.
				view.setBackgroundResource(KoiPreferenceFragment.speciesThumbnailMap.get(speciesItems.get(i)));
				view.setLayoutParams(imageParams);
				buyingIcon.setLayoutParams(buyingIconParams);
				frameLayout.setLayoutParams(frameParams);
		        
				views.add(frameLayout);
			}
		}
		
		private float getWidthHeightRatio(Context context){
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Reads the size of the second species' thumbnail, so at least two species are
			// required here or get(1) throws.
			BitmapFactory.decodeResource(context.getResources(),KoiPreferenceFragment.speciesThumbnailMap.get(speciesItems.get(1)),options);
			// inJustDecodeBounds fills only the width and height without decoding pixels; a 300 by
			// 200 image gives 1.5.
			return 1.0f*options.outWidth / options.outHeight;
		}

		@Override
		public int getItemsCount() {
			return speciesItems.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			
			// The prebuilt view for that index is returned each time and convertView is ignored;
			// only the buy icon is updated to the current status.
			View view = views.get(index);
			ImageView buyingIcon = (ImageView) view.findViewById(IMAGE_VIEW_ID);
			
			KoiSettingItem item = koiItems.get(index);
			
			switch(item.status) {
			case UNPURCHASED:
				buyingIcon.setImageResource(R.drawable.buy_koi);
				break;
			case PURCHASED:
				// Resource id 0 clears the icon for unlocked species.
				buyingIcon.setImageResource(0);
				break;
			default:
				break;
			}
			
			return view;
		}
		
		
	}
	
	private class SizeAdapter extends AbstractWheelAdapter {
		
		private final int TEXTVIEW_ID = 10000;
		private final int SELECT_COLOR = Color.WHITE;
		private final int UNSELECT_COLOR = 0xff2dcefb;
		private List<View> views = new ArrayList<View>();
		
		public SizeAdapter(Context context, List<Integer> sizeTypeRefList) {
			Resources r = context.getResources();
			float px = 80 * r.getDisplayMetrics().density;
			float widthHeightRatio = getWidthHeightRatio(context);
			
			LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams((int) (px*widthHeightRatio),(int) px);
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);
			
			// The size rows take their aspect ratio from the same species thumbnail, so both
			// wheels have rows of the same shape.
			int horiMargin = (int) (15*widthHeightRatio);
			textParams.setMargins(horiMargin, 15, horiMargin, 15);
			
			frameParams.gravity = Gravity.CENTER_HORIZONTAL;
			
			for(int i=0; i<sizeTypeRefList.size(); i++) {

				FrameLayout frameLayout = new FrameLayout(context);
				TextView view = new TextView(context);
				view.setTextSize(18);
				view.setGravity(Gravity.CENTER);
				view.setId(TEXTVIEW_ID);
				
				if (KoiPondSettings.useGothic) {
					view.setTypeface(typeface, Typeface.NORMAL);
				}
				
				frameLayout.addView(view);
				view.setText(r.getString(sizeTypeRefList.get(i)));
				view.setLayoutParams(textParams);
				frameLayout.setLayoutParams(frameParams);
		        
				views.add(frameLayout);
			}
		}
		
		private float getWidthHeightRatio(Context context){
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(),KoiPreferenceFragment.speciesThumbnailMap.get(speciesItems.get(1)),options);
			return 1.0f*options.outWidth / options.outHeight;
		}

		@Override
		public int getItemsCount() {
			return views.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			
			View view = views.get(index);
			TextView text = (TextView) view.findViewById(TEXTVIEW_ID);
			
			// The label at the wheel's current position is white and every other label is the
			// light blue.
			if (index == sizeWheel.getCurrentItem()) {
				text.setTextColor(SELECT_COLOR); 
			} else {
				text.setTextColor(UNSELECT_COLOR); 
			}
			
			return view;
		}
	}
	
	
	/**
	 * Status is mutable so that updateKoiItems can unlock items while the dialog is open.
	 */
	static class KoiSettingItem {
		String species;
		PurchaseStatus status;
		
		public KoiSettingItem(String species, PurchaseStatus status) {
			this.species = species;
			this.status = status;
		}
	}
}
