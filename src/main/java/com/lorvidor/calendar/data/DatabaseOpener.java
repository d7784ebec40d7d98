/*
 * Opens a SQLite file read-write without localized collators and keeps the last handle so close
 * can release it; close before open does nothing.
 */
package com.lorvidor.calendar.data;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseOpener {

	private SQLiteDatabase database;
	
	public void close() {
		if(database != null) {
			database.close();
		}
	}

	public SQLiteDatabase open(String path) {
		database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS|SQLiteDatabase.OPEN_READWRITE);
		return database;
	}
}
