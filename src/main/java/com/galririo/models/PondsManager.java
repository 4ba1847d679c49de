/*
 * Builds one shared PondsManager on first use, opening ponds.db and loading pond 0 from it.
 * SQLiteOpenHelper calls onCreate inside the first getWritableDatabase on a new install. That call
 * sets the created flag, which the constructor reads next to fill the empty pond through reset.
 */
package com.galririo.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galririo.fish.live.wallpaper.freeapp.KoiPondApplication;

/**
 * Opens the ponds' database. The app uses one pond, number 0.
 */
public class PondsManager {
	private static PondsManager ourInstance;

	private PondModel currentPond;

	/**
	 * synchronized keeps two threads from each opening the database and building a pond.
	 */
	public static synchronized PondsManager getInstance() {
		if (ourInstance == null) {
			ourInstance = new PondsManager();
		}
		return ourInstance;
	}

	private PondsManager() {
		PondsDatabase database = new PondsDatabase(KoiPondApplication.getContext());
		// created can be read only after this line, because only the open runs onCreate.
		currentPond = new PondModel(database.getWritableDatabase(), 0);
		// A new install starts with the pond that a reset brings back.
		if (database.created) {
			currentPond.reset();
		}
	}

	public PondModel getCurrentPond() {
		return currentPond;
	}

	private static class PondsDatabase extends SQLiteOpenHelper {
		boolean created;

		PondsDatabase(Context context) {
			// At version 1 onUpgrade is never called, so it has no body.
			super(context, "ponds.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + PondModel.TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pond INTEGER, species TEXT, size TEXT)");
			created = true;
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
