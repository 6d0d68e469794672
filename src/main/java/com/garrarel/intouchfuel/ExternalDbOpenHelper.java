package com.garrarel.intouchfuel;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the station database that ships in assets: the first time it is copied into the app's
 * database folder, and from then on it is opened there.
 */
public class ExternalDbOpenHelper {
	private final Context context;
	private final String dbName;

	public ExternalDbOpenHelper(Context context, String dbName) {
		this.context = context;
		this.dbName = dbName;
	}

	/**
	 * Copies the asset only when no file exists yet, so a later change to the asset never replaces
	 * a copy already made. The database is opened read-only.
	 */
	public SQLiteDatabase openDataBase() {
		File dbFile = context.getDatabasePath(dbName);
		if (!dbFile.exists()) {
			// The databases folder may not exist before the app's first database, and
			// FileOutputStream cannot create it.
			dbFile.getParentFile().mkdirs();
			try (InputStream in = context.getAssets().open(dbName);
					OutputStream out = new FileOutputStream(dbFile)) {
				in.transferTo(out);
			} catch (IOException e) {
				// Rethrown as SQLException so callers handle one failure type for copying and
				// opening.
				throw new SQLException("Cannot copy " + dbName + " from assets", e);
			}
		}
		return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}
}
