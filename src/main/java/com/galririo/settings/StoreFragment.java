/*
 * Shows the in-app upgrade items in a grid, each row built from a per-SKU preview drawable and a
 * string-array resource, with a button that starts a purchase flow. onCreate registers with
 * IABManager and starts billing setup asynchronously. A tap made before setup succeeds is kept in
 * cachedSku and replayed from the setup callback. buildItemMapList fills a model list and an
 * adapter map list in the same order, so a grid position indexes both. When onItemPurchased is
 * called, the lists are rebuilt and the grid redrawn. handleActivityResult passes activity results
 * on to the billing helper.
 */
package com.galririo.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.galririo.billing.IabHelper;
import com.galririo.billing.IabResult;
import com.galririo.billing.Purchase;
import com.galririo.fish.live.wallpaper.freeapp.KoiPondApplication;
import com.galririo.models.BaitsManager;
import com.free.fish.live.wallpaperapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreFragment extends PreferenceFragment implements
		IABManager.OnItemPuchasedListener {
	private GridView itemsGridView;
	private IabHelper iabHelper;
	/**
	 * Set true only in the setup callback on success; while false, taps only overwrite cachedSku.
	 */
	private boolean iabHelperSetUp;
	/**
	 * Given to launchPurchaseFlow so the returned activity result can be matched to this purchase
	 * flow.
	 */
	private static final int PURCHASE_REQUEST_CODE = 10001;
	// SKU the user asked for before billing setup finished
	private String cachedSku;

	/**
	 * Map keys and the view ids they bind to, paired by index: "Price" binds to the itemPrice
	 * button.
	 */
	final String[] from = new String[] { "Preview", "Title", "Price", "Summary" };
	final int[] to = new int[] { R.id.itemPreviewImage, com.google.android.gms.R.id.title, R.id.itemPrice,
			R.id.itemSummary };

	/**
	 * Adapter rows; the adapter holds this list object, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<Map<String, Object>> itemMapList = new ArrayList<Map<String, Object>>();
	/**
	 * Parallel to itemMapList: index i in both describes the same SKU.
	 */
	private List<PurchaseItemModel> itemModelList = new ArrayList<PurchaseItemModel>();

	/**
	 * addItemModel unboxes the value for its SKU, so every SKU it is given needs an entry here.
	 */
	private Map<String, Integer> skuPreviewMap = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;
		{
			put("koipond_custom_bg", R.drawable.purchase_custombg);
			put("koipond_baits", R.drawable.purchase_baits);
			put("koipond_koi_pack_1", R.drawable.purchase_koipack1);
			put("koipond_gyro_sensor", R.drawable.purchase_sensor);
			put("koipond_fish_school", R.drawable.purchase_school);
			put("remove_koi_ads", R.drawable.purchase_adsfree);
		}
	};
	/**
	 * Each array is read as title, summary and price text at indexes 0, 1 and 2.
	 */
	private Map<String, Integer> skuResMap = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;

		{
			put("koipond_custom_bg", R.array.custom_bg_pack);
			put("koipond_baits", R.array.baits_pack);
			put("koipond_koi_pack_1", R.array.koi_pack1);
			put("koipond_gyro_sensor", R.array.gyro_sensor_pack);
			put("koipond_fish_school", R.array.fish_school_pack);
			put("remove_koi_ads", R.array.remove_ads);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cachedSku = null;
		// Paired with removeListener in onDestroy so a destroyed fragment stops receiving purchase
		// notifications.
		IABManager.getInstance().addListener(this);

		iabHelperSetUp = false;
		iabHelper = new IabHelper(KoiPondApplication.getContext(),
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");

		// Setup finishes asynchronously; a failed result leaves iabHelperSetUp false.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess()) {
					iabHelperSetUp = true;
					if (cachedSku != null) {
						purchaseItem(cachedSku);
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		IABManager.getInstance().removeListener(this);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The hosting activity must be a KoiPondSettings, or this cast throws.
		KoiPondSettings prefActivity = (KoiPondSettings) getActivity();

		prefActivity.updateActionBar(R.string.pref_upgrades_store, R.drawable.store);

		final Typeface typeface = Typeface.createFromAsset(prefActivity.getAssets(),
				"fonts/century-gothic.ttf");
		final Typeface elephantTypeface = Typeface.createFromAsset(prefActivity.getAssets(),
				"fonts/elephant.ttf");

		// Must run before the adapter is built, since the adapter reads itemMapList.
		buildItemMapList();
		View storeView = inflater.inflate(R.layout.store, container, false);
		itemsGridView = (GridView) storeView.findViewById(R.id.items_gridview);

		SimpleAdapter itemGridAdapter = new SimpleAdapter(getActivity(), itemMapList,
				R.layout.koistore_item, from, to) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super binds the map values; the code below then restyles the row and sets the
				// button text from the row's status.
				View view = super.getView(position, convertView, parent);

				final Button purchaseButton = (Button) view.findViewById(R.id.itemPrice);
				purchaseButton.setTypeface(elephantTypeface);
				TextView title = (TextView) view.findViewById(com.google.android.gms.R.id.title);
				TextView summary = (TextView) view.findViewById(R.id.itemSummary);

				if (KoiPondSettings.useGothic) {
					title.setTypeface(typeface);
					summary.setTypeface(typeface);
				}

				// position indexes itemModelList, which buildItemMapList keeps in the same order
				// as the grid rows. Before setup, only the last tapped SKU is remembered.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sku = itemModelList.get(position).key;
						if (iabHelperSetUp) {
							purchaseItem(sku);
						} else {
							cachedSku = sku;
						}
					}
				};

				// PURCHASED clears the listener so a recycled view does not keep a click handler
				// from an unpurchased row.
				switch (itemModelList.get(position).status) {
				case PURCHASED:
					purchaseButton.setText(R.string.purchased);
					purchaseButton.setOnClickListener(null);
					break;
				case UNPURCHASED:
					purchaseButton.setText("UNLOCK");
					purchaseButton.setOnClickListener(listener);
					break;
				default:
					break;
				}

				return view;
			}
		};
		itemsGridView.setAdapter(itemGridAdapter);
		return storeView;
	}

	/**
	 * Clearing first keeps repeated calls from duplicating rows; the call order fixes the grid
	 * order.
	 */
	private void buildItemMapList() {
		itemMapList.clear();
		itemModelList.clear();
		addItemModel("koipond_custom_bg");
		addItemModel("koipond_baits");
		addItemModel("koipond_koi_pack_1");
		addItemModel("koipond_gyro_sensor");
		addItemModel("koipond_fish_school");
		addItemModel("remove_koi_ads");

		for (PurchaseItemModel model : itemModelList) {
			Map<String, Object> viewItem = new HashMap<String, Object>();
			viewItem.put(from[0], model.previewImageId);
			viewItem.put(from[1], model.title);
			// Example: price text "1.99" parses to 1.99f, giving "$ 1.99".
			viewItem.put(from[2], "$ " + model.price);
			viewItem.put(from[3], model.summary);
			itemMapList.add(viewItem);
		}
	}

	private void addItemModel(String sku) {
		PurchaseItemModel itemModel = new PurchaseItemModel();
		itemModel.key = sku;
		itemModel.previewImageId = skuPreviewMap.get(sku).intValue();
		String[] itemInfos = getResources().getStringArray(skuResMap.get(sku));
		itemModel.title = itemInfos[0];
		itemModel.summary = itemInfos[1];
		try {
			itemModel.price = Float.parseFloat(itemInfos[2]);
		} catch (Exception ex) {

		}
		// Status is a snapshot taken at build time; it changes only when the lists are rebuilt.
		if (IABManager.getInstance().isItemPurchased(itemModel.key)) {
			itemModel.status = PurchaseStatus.PURCHASED;
		} else {
			itemModel.status = PurchaseStatus.UNPURCHASED;
		}
		itemModelList.add(itemModel);
	}

	/**
	 * Starts the billing flow for one SKU. On failure the result message is shown as a toast. On
	 * success the SKU is recorded as purchased, and infinite baits are set if baits are now owned.
	 * Exceptions thrown while launching are only logged.
	 */
	public void purchaseItem(String sku) {
		try {
			iabHelper.launchPurchaseFlow(getActivity(), sku, PURCHASE_REQUEST_CODE,
					new IabHelper.OnIabPurchaseFinishedListener() {
						@Override
						public void onIabPurchaseFinished(IabResult result, Purchase info) {
							if (result.isFailure()) {
								Toast.makeText(getActivity(), result.getMessage(),
										Toast.LENGTH_SHORT).show();
							} else {
								IABManager.getInstance().setItemPurchaseStatus(info.getSku(), true);
								if (IABManager.getInstance().isBaitsPurchased())
									BaitsManager.getInstance().setInfiniteBaits();
							}
						}
					});
		} catch (Exception ex) {
			Log.e("IAB", ex.getMessage());
		}
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			iabHelper.handleActivityResult(requestCode, resultCode, data);
		} catch (Exception ex) {
			Log.e("IAB", ex.getMessage());
		}
	}

	@Override
	public void onItemPurchased(String sku) {
		// Before onCreateView the grid is null and the notification is ignored; onCreateView
		// rebuilds the lists anyway.
		if (itemsGridView != null) {
			buildItemMapList();
			itemsGridView.invalidateViews();
		}
	}
}
