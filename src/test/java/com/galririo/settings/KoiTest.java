/*
 * Tests the koi list screen in settings. It lists the four default koi, adds koi through an editor
 * dialog with species and size wheels, enforces a nine-koi limit, edits a tapped koi and deletes
 * koi in edit mode. The wheels are driven by synthetic touch sequences whose distances are whole
 * multiples of a third of the wheel height. Saved results are checked by resetting the
 * PondsManager singleton, so the pond is read back from storage and not from memory.
 */
package com.galririo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.free.fish.live.wallpaperapp.R;
import com.galririo.KoiPondTestBase;
import com.galririo.models.KoiModel;
import com.galririo.models.PondModel;
import com.galririo.models.PondsManager;
import com.galririo.uiwidgets.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class KoiTest extends KoiPondTestBase {

	/**
	 * Opens settings and clicks the koi customisation preference, which shows koiFragment.
	 */
	private static KoiPondSettings openKoiScreen() {
		KoiPondSettings settings = startSettings(null);
		clickPreference(settings.mainFragment, R.string.pref_key_koi_custom);
		return settings;
	}

	private static ListView koiList(KoiPondSettings settings) {
		return (ListView) settings.koiFragment.getView().findViewById(R.id.koi_listview);
	}

	/** The pond as a new start of the app loads it from the database. */
	private static List<KoiModel> reloadedKoi() {
		// Setting ourInstance to null makes getInstance build a new manager, so a change that was
		// never written to storage will not appear in the list.
		ReflectionHelpers.setStaticField(PondsManager.class, "ourInstance", null);
		return PondsManager.getInstance().getCurrentPond().getKoiModels();
	}

	private static void touch(WheelView wheel, int action, float y) {
		long now = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/** Drags the wheel up by the given number of items (down when negative), or taps it with 0. */
	private static void drag(Dialog dialog, int wheelId, float fromSlot, int items) {
		WheelView wheel = (WheelView) dialog.findViewById(wheelId);
		// Treats the wheel as three visible rows of equal height; slot 1 is the middle row.
		float itemHeight = wheel.getHeight() / 3f;
		// Example: for a 300 px wheel, itemHeight is 100. From slot 1, moving 1 item goes from
		// y=150 to y=50, one row up. With items equal to 0, down, move and up all land on the same
		// point, which acts as a tap.
		touch(wheel, MotionEvent.ACTION_DOWN, (fromSlot + 0.5f) * itemHeight);
		touch(wheel, MotionEvent.ACTION_MOVE, (fromSlot + 0.5f - items) * itemHeight);
		touch(wheel, MotionEvent.ACTION_UP, (fromSlot + 0.5f - items) * itemHeight);
		// Idling runs the wheel's posted scrolling work, so the selection is final before the next
		// step.
		idle();
	}

	private static Dialog openEditor(KoiPondSettings settings) {
		settings.koiFragment.getView().findViewById(R.id.addButton).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void koiAreListedAndAddedThroughTheEditorWheels() {
		KoiPondSettings settings = openKoiScreen();
		ListView list = koiList(settings);
		// The default pond has four koi, and row 0 must show a preview image and the size label
		// "Medium".
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.koiPreviewImage)).getDrawable());
		assertEquals("Medium", ((TextView) row.findViewById(R.id.koiSize)).getText());

		Dialog editor = openEditor(settings);
		// Moving species up one item and size down one item must give KOIA3 and SMALL for the new
		// koi.
		drag(editor, R.id.speciesWheel, 1, 1);
		drag(editor, R.id.sizeWheel, 1, -1);
		editor.findViewById(R.id.confirmButton).performClick();

		assertFalse(editor.isShowing());
		assertEquals(5, list.getAdapter().getCount());
		// Index 4 is the fifth koi, added after the four defaults.
		KoiModel added = reloadedKoi().get(4);
		assertEquals("KOIA3", added.species);
		assertEquals(KoiModel.KoiSize.SMALL, added.size);
	}

	@Test
	public void aTapOnALockedSpeciesOpensTheStore() {
		KoiPondSettings settings = openKoiScreen();
		Dialog editor = openEditor(settings);
		// Scrolls the species wheel two items and then taps the row below the middle. That species
		// is locked, so the tap opens the store and closes the editor without adding a koi.
		drag(editor, R.id.speciesWheel, 1, 2);

		drag(editor, R.id.speciesWheel, 2, 0);

		assertTrue(settings.storeFragment.isAdded());
		assertFalse(editor.isShowing());
		assertEquals(4, reloadedKoi().size());
	}

	@Test
	public void atNineKoiAddingIsRefusedAndTheButtonTurnsRed() {
		PondModel pond = PondsManager.getInstance().getCurrentPond();
		// Four big KOIA1 koi on top of the four defaults make eight, one below the limit.
		for (int i = 0; i < 4; i++) {
			KoiModel koi = new KoiModel();
			koi.species = "KOIA1";
			koi.size = KoiModel.KoiSize.BIG;
			pond.addKoiModel(koi);
		}
		KoiPondSettings settings = openKoiScreen();
		Button add = (Button) settings.koiFragment.getView().findViewById(R.id.addButton);
		// White text on the add button means adding is still allowed; the text turns red once the
		// ninth koi is saved.
		assertEquals(Color.WHITE, add.getCurrentTextColor());

		// Confirming without touching the wheels saves a ninth koi with the editor's starting
		// choices.
		openEditor(settings).findViewById(R.id.confirmButton).performClick();
		assertEquals(Color.RED, add.getCurrentTextColor());
		assertEquals(9, reloadedKoi().size());

		// At nine koi, pressing add shows the limit toast and opens no editor, so the latest
		// dialog found is not showing.
		Dialog editor = openEditor(settings);
		assertEquals(settings.getString(R.string.koi_count_limit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isShowing());
	}

	@Test
	public void aTappedKoiIsEditedAndKeptInTheDatabase() {
		KoiPondSettings settings = openKoiScreen();
		ListView list = koiList(settings);

		// Clicks the third row (position 2) to open the editor for that existing koi.
		list.performItemClick(null, 2, 2);
		idle();
		Dialog editor = ShadowDialog.getLatestDialog();
		// Moving species back one item and size up one must give KOIA2 and BIG, and the row's size
		// label must change to "Big".
		drag(editor, R.id.speciesWheel, 1, -1);
		drag(editor, R.id.sizeWheel, 1, 1);
		editor.findViewById(R.id.confirmButton).performClick();

		assertEquals("Big", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.koiSize)).getText());
		KoiModel edited = reloadedKoi().get(2);
		assertEquals("KOIA2", edited.species);
		assertEquals(KoiModel.KoiSize.BIG, edited.size);
	}

	@Test
	public void editShowsTheDeleteAreasAndDeleteAsksToConfirm() {
		KoiPondSettings settings = openKoiScreen();
		ListView list = koiList(settings);
		Button edit = (Button) settings.koiFragment.getView().findViewById(R.id.deleteButton);

		// The delete button switches edit mode on: its label becomes koi_done and the rows show
		// their delete areas.
		edit.performClick();
		idle();
		assertEquals(settings.getString(R.string.koi_done), edit.getText());
		View deleteArea = list.getChildAt(0).findViewById(R.id.deleteArea);
		assertEquals(View.VISIBLE, deleteArea.getVisibility());

		// Clicking a delete area only asks; storage still holds four koi until the dialog's
		// negative button confirms.
		deleteArea.performClick();
		assertEquals(4, reloadedKoi().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(3, list.getAdapter().getCount());
		// With the first koi removed, the former second koi, KOIA2, is now first in storage.
		assertEquals("KOIA2", reloadedKoi().get(0).species);
	}
}
