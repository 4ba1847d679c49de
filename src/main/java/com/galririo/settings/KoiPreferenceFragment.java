/*
 * Shows the current pond's koi as a list and lets the user add, edit and delete them, up to
 * KOI_LIMIT of 9. onCreateView builds viewItemList from PondsManager's current pond; each row map
 * holds a thumbnail drawable, a size label and a delete icon bound by SimpleAdapter, plus the
 * KoiModel under MODELKEY. Add and row clicks open the one shared KoiEditorDialog with a fresh
 * confirm listener that changes the pond model first, then mirrors the change into the row map and
 * invalidates the list. A species the dialog reports as unpurchased sends the user to the store
 * fragment through the activity's switchFragment.
 */
package com.galririo.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galririo.models.KoiModel;
import com.galririo.models.PondModel;
import com.galririo.models.PondsManager;
import com.free.fish.live.wallpaperapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KoiPreferenceFragment extends PreferenceFragment {

	/**
	 * Four species codes, all keys of speciesThumbnailMap; the double-brace anonymous subclass is
	 * why serialVersionUID is declared.
	 */
	public static final Set<String> freeSpeciesSet = new LinkedHashSet<String>(){
        private static final long serialVersionUID = 1L;
    	{
			add("KOIA1");
			add("KOIA2");
			add("KOIA3");
			add("KOIA4");
    	}
	};

	/**
	 * Insertion order fixes sizeItems: SMALL at 0, MEDIUM at 1, BIG at 2.
	 */
	public static final Map<KoiModel.KoiSize, Integer> sizeEnumStringResMap = new LinkedHashMap<KoiModel.KoiSize, Integer>() {
		private static final long serialVersionUID = 1L;
	{
		put(KoiModel.KoiSize.SMALL, R.string.koi_size_small);
		put(KoiModel.KoiSize.MEDIUM, R.string.koi_size_medium);
		put(KoiModel.KoiSize.BIG, R.string.koi_size_big);
	}};

	/**
	 * Insertion order fixes speciesItems indices, KOIA1 at 0 through KOIB2 at 8; note KOIB1 and
	 * KOIB2 use the koi8 and koi9 drawables.
	 */
	public static final Map<String, Integer> speciesThumbnailMap = new LinkedHashMap<String, Integer>(){
        private static final long serialVersionUID = 1L;
		{
			put("KOIA1", R.drawable.koi1);
			put("KOIA2", R.drawable.koi2);
			put("KOIA3", R.drawable.koi3);
			put("KOIA4", R.drawable.koi4);
			put("KOIA5", R.drawable.koi5);
			put("KOIA6", R.drawable.koi6);
			put("KOIA7", R.drawable.koi7);
			put("KOIB1", R.drawable.koi8);
			put("KOIB2", R.drawable.koi9);
    	}
	};



	/**
	 * Copies of the two maps' key orders, so indexOf turns a model's species and size into the
	 * positions passed to setCurrentItems; for example KOIA5 gives 4 and BIG gives 2.
	 */
	private ArrayList<String> speciesItems;
	private List<KoiModel.KoiSize> sizeItems;


	/**
	 * Checked against the pond model's koi count, not the row list.
	 */
	private static final int KOI_LIMIT = 9;

	/**
	 * Adapter data; row position indexes it, and rows are kept in the same order as the pond's koi
	 * list at build time.
	 */
	List<Map<String, Object>> viewItemList = new ArrayList<Map<String, Object>>();

	/**
	 * from[i] binds to to[i]; MODELKEY is absent from from, so SimpleAdapter ignores the stored
	 * model.
	 */
	private static final String[] from = new String[]{"Preview", "Size", "Delete"};
	private static final String MODELKEY = "KOIMODEL";
	private static final int[] to = new int[]{R.id.koiPreviewImage, R.id.koiSize, R.id.koiDeletion};

	private KoiPondSettings prefActivity;
	private KoiEditorDialog koiEditorDialog;
	/**
	 * Read by getView as well as the edit button, so rows bound later get the same delete-area
	 * visibility.
	 */
	private boolean editMode;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be KoiPondSettings or this cast throws ClassCastException.
		prefActivity = (KoiPondSettings) getActivity();

		// One dialog serves both adding and editing; each open installs its own confirm listener.
		koiEditorDialog = new KoiEditorDialog(prefActivity);
		editMode = false;

		speciesItems = new ArrayList<String>();
		for (String species:speciesThumbnailMap.keySet()) {
			speciesItems.add(species);
		}
		sizeItems = new ArrayList<KoiModel.KoiSize>();
		for (KoiModel.KoiSize size:sizeEnumStringResMap.keySet()) {
			sizeItems.add(size);
		}
	}


	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final Typeface typeface = Typeface.createFromAsset(
				prefActivity.getAssets(), "fonts/century-gothic.ttf");

		prefActivity.updateActionBar(R.string.pref_koi_custom, R.drawable.custumkoi);
		final Resources res = prefActivity.getResources();

		View rootView = inflater.inflate(R.layout.koi_listview, container, false);

		final ListView listView = (ListView)rootView.findViewById(R.id.koi_listview);
		// Cleared because the view is rebuilt each time the fragment returns from the back stack;
		// without it rows would double.
		viewItemList.clear();

		List<KoiModel> koiModels = PondsManager.getInstance().getCurrentPond().getKoiModels();
		for(final KoiModel model : koiModels) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put(from[0], speciesThumbnailMap.get(model.species));
			item.put(from[1], res.getString(sizeEnumStringResMap.get(model.size).intValue()));
			item.put(from[2], R.drawable.remove_icon);
			item.put(MODELKEY, model);
			viewItemList.add(item);
		}

		final Button editButton = (Button) rootView.findViewById(R.id.deleteButton);
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editMode = !editMode;
				editButton.setText(editMode ? R.string.koi_done : R.string.koi_edit);
				editButton.setTextColor(getResources().getColor(R.color.colorPrimary));
				// getChildAt covers only rows currently on screen and returns null beyond them;
				// off-screen rows pick up editMode when getView binds them.
				for(int i = 0 ; i< viewItemList.size(); i++){
					View listItem = listView.getChildAt(i);
					if(listItem != null) {
						View deleteArea = listItem.findViewById(R.id.deleteArea);
						deleteArea.setVisibility(editMode ? View.VISIBLE : View.GONE);


						// Fades the delete area in (0 to 1) when entering edit mode and out (1 to
						// 0) when leaving, over 300 ms.
						AlphaAnimation alphaAnimation = new AlphaAnimation(editMode ? 0.f : 1.f, editMode ? 1.f : 0.f);
						alphaAnimation.setDuration(300);
						deleteArea.startAnimation(alphaAnimation);
					}
				}
			}
		});

		final Button addButton = (Button) rootView.findViewById(R.id.addButton);
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(PondsManager.getInstance().getCurrentPond().getKoiModels().size() >= KOI_LIMIT) {
					Toast.makeText(getActivity(), getResources().getString(R.string.koi_count_limit_hint), Toast.LENGTH_SHORT).show();
				}else{
					koiEditorDialog.setConfirmListenner(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(koiEditorDialog.isCurrentKoiPurchased()){
								KoiModel koi = new KoiModel();
								koi.size = koiEditorDialog.getSize();
								koi.species = koiEditorDialog.getSpecies();
								koi.fromDB = false;
								koi.pondId = 0;
								// The pond model is updated before the matching row is appended,
								// keeping row order equal to pond order.
								PondsManager.getInstance().getCurrentPond().addKoiModel(koi);
								Map<String, Object> item = new HashMap<String, Object>();
								item.put(from[0], speciesThumbnailMap.get(koi.species));
								item.put(from[1], getString(sizeEnumStringResMap.get(koi.size)));
								item.put(from[2], R.drawable.remove_icon);
								item.put(MODELKEY, koi);
								viewItemList.add(item);
								listView.invalidateViews();
								koiEditorDialog.dismiss();
								// Cleared after use; the next add or edit installs a new listener.
								koiEditorDialog.setConfirmListenner(null);
								// Example: 8 koi plus this add makes 9, reaching the limit, so the
								// add button turns red.
								if(PondsManager.getInstance().getCurrentPond().getKoiModels().size() >= KOI_LIMIT){
									addButton.setTextColor(Color.RED);
								}
							}else{
								// Unpurchased species: send the user to the store
								prefActivity.switchFragment(prefActivity.koiFragment, prefActivity.storeFragment);
								koiEditorDialog.dismiss();
							}

						}
					});
					// Opens at index 1 of each list, which in speciesItems and sizeItems is KOIA2
					// and MEDIUM.
					koiEditorDialog.setCurrentItems(1, 1);
					koiEditorDialog.show();
				}
			}
		});
		// Sets the red limit state on first display, matching what add and delete set later.
		if(koiModels.size() >= KOI_LIMIT){
			addButton.setTextColor(Color.RED);
		}

		if (KoiPondSettings.useGothic) {
			editButton.setTypeface(typeface);
			addButton.setTypeface(typeface);
		}



		// getView re-attaches the delete listener on every bind because recycled convertViews
		// still carry the listener of an earlier position.
		SimpleAdapter adapter = new SimpleAdapter(getActivity(), viewItemList, R.layout.koi_item, from, to) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View item = super.getView(position, convertView, parent);
				TextView koiSize = (TextView) item.findViewById(R.id.koiSize);
				if (KoiPondSettings.useGothic) {
					koiSize.setTypeface(typeface, Typeface.NORMAL);
				}
				View deleteArea = item.findViewById(R.id.deleteArea);
				deleteArea.setVisibility(editMode ? View.VISIBLE : View.GONE);
				deleteArea.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(getString(R.string.koi_editor_dialog_title));
						builder.setIcon(R.drawable.ic_launcher);
						builder.setMessage(R.string.koi_remove_dialog_message);
						// The negative button, labelled confirm, does the removal; the positive
						// one, labelled cancel, just closes.
						builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses the position captured at bind time to take the model from
								// the row, then removes it from both the row list and the pond.
								KoiModel model = (KoiModel)viewItemList.get(position).get(MODELKEY);
								viewItemList.remove(position);
								PondsManager.getInstance().getCurrentPond().removeKoiModel(model);
								listView.invalidateViews();
								// Example: deleting one of 9 koi leaves 8, below the limit, so the
								// add button goes back to white.
								if(PondsManager.getInstance().getCurrentPond().getKoiModels().size() < KOI_LIMIT){
									addButton.setTextColor(Color.WHITE);
								}
							}

						});
						builder.setPositiveButton(R.string.cancel, null);

						AlertDialog alert = builder.create();
						alert.show();
					}
				});
				return item;
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				final KoiModel updatedModel = (KoiModel)viewItemList.get(position).get(MODELKEY);
				// indexOf gives -1 if the model's species or size is not in the lists.
				koiEditorDialog.setCurrentItems(speciesItems.indexOf(updatedModel.species), sizeItems.indexOf(updatedModel.size));
				koiEditorDialog.show();
				koiEditorDialog.setConfirmListenner(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(koiEditorDialog.isCurrentKoiPurchased()){
							PondModel currentPond = PondsManager.getInstance().getCurrentPond();
							Map<String, Object> item = viewItemList.get(position);
							String newSpecies = koiEditorDialog.getSpecies();
							// Only changed fields are written through the pond; the row then reads
							// back from updatedModel, so it shows whatever the update left in the
							// model.
							if(!newSpecies.equals(updatedModel.species)){
								currentPond.updateKoiSpecies(updatedModel, newSpecies);
								item.put(from[0], speciesThumbnailMap.get(updatedModel.species));
							}

							KoiModel.KoiSize newSize = koiEditorDialog.getSize();
							if(!newSize.equals(updatedModel.size)){
								currentPond.updateKoiSize(updatedModel, newSize);
								item.put(from[1], getString(sizeEnumStringResMap.get(updatedModel.size)));
							}
							listView.invalidateViews();
							koiEditorDialog.dismiss();
							koiEditorDialog.setConfirmListenner(null);
						}else{
							// Unpurchased species: send the user to the store
							prefActivity.switchFragment(prefActivity.koiFragment, prefActivity.storeFragment);
							koiEditorDialog.dismiss();
						}
					}
				});
			}
		});


		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		if(koiEditorDialog != null){
			// Refreshed on every resume, including the return from the store fragment that
			// unpurchased choices lead to.
			koiEditorDialog.updateKoiItems();
		}
	}

}
