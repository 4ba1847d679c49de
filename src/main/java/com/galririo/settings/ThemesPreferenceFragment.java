/*
 * Lists background themes from four parallel string-array resources and marks each one as locked,
 * owned or selected. initViewsData fills themeModels and the adapter maps in the same order, so a
 * list position indexes both. Tapping a locked theme switches to the store fragment. Tapping any
 * other theme makes it the only SELECTED row, saves its name as the current theme, turns the
 * custom background off, and notifies PreferencesManager of both changes. Themes marked
 * unpurchased in resources are unlocked once IABManager reports the theme pack as bought.
 */
package com.galririo.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galririo.datareader.SharedPreferenceHelper;
import com.galririo.waterpond.PreferencesManager;
import com.free.fish.live.wallpaperapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemesPreferenceFragment extends PreferenceFragment {

	/**
	 * SelectionImage is always 0, so the bound image starts empty and getView sets the buy icon
	 * for locked rows.
	 */
	private static String[] from = new String[] { "Preview", "Title", "SelectionImage" };
	private static int[] to = new int[] { R.id.backgroundPreviewImage, R.id.backgroundTitle,
			R.id.backgroundSelectionImage };
	private List<Map<String, Object>> themeDataMaps = new ArrayList<Map<String, Object>>();
	private List<ThemeModel> themeModels = new ArrayList<ThemeModel>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		KoiPondSettings prefActivity = (KoiPondSettings) getActivity();
		prefActivity.updateActionBar(R.string.pref_themes_bg, R.drawable.themeicon);
		initViewsData();
		View contentView = inflater.inflate(R.layout.themes_listview, container, false);
		final ListView listView = (ListView) contentView.findViewById(R.id.themes_listview);
		SimpleAdapter themeListAdapter = new SimpleAdapter(this.getActivity(), themeDataMaps,
				R.layout.themes_item, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View itemView = super.getView(position, convertView, parent);
				ImageView selection = (ImageView) itemView.findViewById(R.id.backgroundSelectionImage);
				TextView title = (TextView) itemView.findViewById(R.id.backgroundTitle);
				// The checkbox shows selection: unchecked for owned rows, checked for the selected
				// row, hidden for locked rows.
				CheckBox checkbox = (CheckBox) itemView.findViewById(com.google.android.gms.R.id.checkbox);
				title.setTextColor(Color.BLACK);
				switch (themeModels.get(position).status) {
				case PURCHASED:
					title.setTextColor(Color.WHITE);
					title.setPadding(0, 10, 0, 0);
					checkbox.setVisibility(View.VISIBLE);
					checkbox.setChecked(false);
					break;
				case UNPURCHASED:
					title.setTextColor(Color.rgb(170, 170, 170));
					checkbox.setVisibility(View.GONE);
					selection.setVisibility(View.VISIBLE);
					selection.setImageResource(R.drawable.buy);
					break;
				case SELECTED:
					title.setTextColor(Color.WHITE);
					title.setPadding(0, 10, 0, 0);
					checkbox.setVisibility(View.VISIBLE);
					checkbox.setChecked(true);
					break;
				default:
					break;
				}
				return itemView;
			}
		};
		listView.setAdapter(themeListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ThemeModel clickedModel = themeModels.get(position);
				// A locked theme sends the user to the store instead of selecting it.
				if (clickedModel.status.equals(ThemeStatus.UNPURCHASED)) {
					KoiPondSettings prefActivity = (KoiPondSettings) getActivity();
					prefActivity.switchFragment(prefActivity.themesFragment, prefActivity.storeFragment);
				} else {
					// Only the tapped row becomes SELECTED, and any other SELECTED row reverts to
					// PURCHASED; locked rows are untouched. Example: [SELECTED, PURCHASED,
					// UNPURCHASED] with row 1 tapped becomes [PURCHASED, SELECTED, UNPURCHASED].
					for (int i = 0; i < themeModels.size(); i++) {
						switch (themeModels.get(i).status) {
						case PURCHASED:
							if (i == position)
								themeModels.get(i).status = ThemeStatus.SELECTED;
							break;
						case SELECTED:
							if (i != position)
								themeModels.get(i).status = ThemeStatus.PURCHASED;
							break;
						default:
							break;
						}
					}
					// Redraws the rows so getView picks up the new statuses.
					listView.invalidateViews();
					// The preference key is the enum constant's name, and the value is the theme's
					// internal name, not its title.
					SharedPreferenceHelper.getInstance().putString(
							PreferencesManager.PreferenceChangedType.CURRENTTHEME.toString(), clickedModel.name);
					PreferencesManager.getInstance()
							.notifyPreferenceChanged(PreferencesManager.PreferenceChangedType.CURRENTTHEME);
					// Choosing a built-in theme always turns the custom background off.
					SharedPreferenceHelper.getInstance().putBoolean(
							PreferencesManager.PreferenceChangedType.CUSTOMBGENABLE.toString(), false);
					PreferencesManager.getInstance()
							.notifyPreferenceChanged(PreferencesManager.PreferenceChangedType.CUSTOMBGENABLE);
				}
			}
		});
		return contentView;
	}

	private void initViewsData() {
		themeModels.clear();
		themeDataMaps.clear();
		// All four arrays are indexed by the same i, so each needs at least as many items as
		// themeNames.
		String[] themeNames = getResources().getStringArray(R.array.themesName);
		String[] themeTitles = getResources().getStringArray(R.array.themesEntry);
		String[] themeThumbnail = getResources().getStringArray(R.array.themesThumbnail);
		String[] themeStatus = getResources().getStringArray(R.array.themesStatus);
		String currentTheme = PreferencesManager.getInstance().theme;
		for (int i = 0; i < themeNames.length; i++) {
			ThemeModel model = new ThemeModel();
			model.name = themeNames[i];
			model.title = themeTitles[i];
			// getIdentifier returns 0 if no drawable has that name.
			model.previewImageId = getResources().getIdentifier(themeThumbnail[i], "drawable",
					getActivity().getPackageName());
			// Defaults to owned. A row is locked only if its resource status is "UNPURCHASED" (any
			// case) and the pack is not bought. The current-theme check runs last, so it overrides
			// both.
			model.status = ThemeStatus.PURCHASED;
			if (themeStatus[i].equalsIgnoreCase(ThemeStatus.UNPURCHASED.toString())
					&& !IABManager.getInstance().isThemePack1Purchased()) {
				model.status = ThemeStatus.UNPURCHASED;
			}
			if (model.name.equalsIgnoreCase(currentTheme)) {
				model.status = ThemeStatus.SELECTED;
			}
			themeModels.add(model);
			Map<String, Object> themeDataMap = new HashMap<String, Object>();
			themeDataMap.put(from[0], model.previewImageId);
			themeDataMap.put(from[1], model.title);
			themeDataMap.put(from[2], 0);
			themeDataMaps.add(themeDataMap);
		}
	}

}
