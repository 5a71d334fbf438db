/*
 * Opens the app's SQLite database through SQLiteOpenHelper, and before that fills the database
 * path with the bundled asset by copying it in STEPS chunks while posting progress messages to a
 * Handler. onCreate builds no tables, so copyDatabase has to have written the file before query
 * first opens it.
 */
package com.miraVo.americanweirdlaws;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens the database of states and laws. The schema and the data come with the file in the assets,
 * which copyDatabase writes to the database path on first launch.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "americanweirdlaws.db";
	private static final int DATABASE_VERSION = 1; // the file's PRAGMA user_version
	/**
	 * Also sets the chunk count and so the buffer size in copyDatabase.
	 */
	static final int STEPS = 256; // the progress bar's maximum

	private Context context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Copies the bundled database in 256 steps. Posts 0 at the start, 1 after each step and 2 once
	 * the file is written and closed.
	 */
	public void copyDatabase(Handler handler) throws IOException {
		handler.sendEmptyMessage(0);
		File file = context.getDatabasePath(DATABASE_NAME);
		file.getParentFile().mkdirs();
		DataInputStream in = new DataInputStream(context.getAssets().open(DATABASE_NAME));
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				long size = in.available(); // an asset's stream knows its whole length
				// Each chunk is a difference of floors of size*step/STEPS, so it never exceeds
				// size/STEPS+1 bytes; for 1000 bytes the buffer holds 4.
				byte[] buffer = new byte[(int) (size / STEPS + 1)];
				long copied = 0;
				for (int step = 1; step <= STEPS; step++) {
					// At step 256 this is size minus copied, so the chunks add up to exactly size;
					// for 1000 bytes step 1 copies 3 and step 2 copies 7-3=4.
					int length = (int) (size * step / STEPS - copied);
					// readFully keeps reading until length bytes arrive, and throws EOFException
					// if the asset ends sooner.
					in.readFully(buffer, 0, length);
					out.write(buffer, 0, length);
					copied += length;
					handler.sendEmptyMessage(1);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		handler.sendEmptyMessage(2);
	}

	public Cursor query(String sql, String[] selectionArgs) {
		// getWritableDatabase opens the file at the database path, creating it if it is missing.
		return getWritableDatabase().rawQuery(sql, selectionArgs);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// the schema comes with the copied file
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
