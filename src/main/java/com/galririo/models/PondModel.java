package com.galririo.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galririo.settings.KoiPreferenceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The koi of one pond, kept in step with their rows in the database.
 */
public class PondModel {
	static final String TABLE = "koi";

	private final SQLiteDatabase db;
	private final int pondId;
	private final List<KoiModel> koiModels = new ArrayList<KoiModel>();

	PondModel(SQLiteDatabase db, int pondId) {
		this.db = db;
		this.pondId = pondId;
		// Rows are ordered by _id, so koi load in the order they were inserted.
		Cursor cursor = db.query(TABLE, new String[] { "_id", "species", "size" }, "pond = ?",
				new String[] { String.valueOf(pondId) }, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				KoiModel koi = new KoiModel();
				koi.id = cursor.getLong(0);
				koi.species = cursor.getString(1);
				// A size text that is not a KoiSize name makes valueOf throw, and the pond then
				// fails to load.
				koi.size = KoiModel.KoiSize.valueOf(cursor.getString(2));
				koi.fromDB = true;
				koi.pondId = pondId;
				koiModels.add(koi);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * This returns the live list itself, so changes made through it never reach the database.
	 */
	public List<KoiModel> getKoiModels() {
		return koiModels;
	}

	public void addKoiModel(KoiModel koi) {
		ContentValues values = new ContentValues();
		// The row takes the koi's own pondId, not this pond's id, so the caller must set it.
		values.put("pond", koi.pondId);
		values.put("species", koi.species);
		values.put("size", koi.size.name());
		// insert returns the new row id, or -1 when the insert fails; fromDB is set either way.
		koi.id = db.insert(TABLE, null, values);
		koi.fromDB = true;
		koiModels.add(koi);
	}

	public void removeKoiModel(KoiModel koi) {
		// A koi never written has no row, so it only leaves the list.
		if (koi.fromDB) {
			db.delete(TABLE, "_id = ?", new String[] { String.valueOf(koi.id) });
		}
		// KoiModel does not override equals, so this removes this very object.
		koiModels.remove(koi);
	}

	public void updateKoiSpecies(KoiModel koi, String species) {
		koi.species = species;
		update(koi, "species", species);
	}

	public void updateKoiSize(KoiModel koi, KoiModel.KoiSize size) {
		koi.size = size;
		update(koi, "size", size.name());
	}

	private void update(KoiModel koi, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		// The row is matched by id alone. The koi must already have been written, or no row
		// changes.
		db.update(TABLE, values, "_id = ?", new String[] { String.valueOf(koi.id) });
	}

	/**
	 * Brings back the pond that a new install starts with: one MEDIUM koi of each free species.
	 */
	public void reset() {
		// Every row of this pond goes first, so koi added before a reset do not remain.
		db.delete(TABLE, "pond = ?", new String[] { String.valueOf(pondId) });
		koiModels.clear();
		for (String species : KoiPreferenceFragment.freeSpeciesSet) {
			KoiModel koi = new KoiModel();
			koi.species = species;
			koi.size = KoiModel.KoiSize.MEDIUM;
			koi.pondId = pondId;
			addKoiModel(koi);
		}
	}
}
