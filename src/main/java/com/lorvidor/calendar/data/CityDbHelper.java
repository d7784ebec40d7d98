/*
 * Gives read and write access to the tmpcity table of a city database file, and queries on any
 * table in that file. The constructor first has CityDbUtil copy the database into place, then gets
 * the file path and opens it read-write through a DatabaseOpener. Every other method works on that
 * one open handle until close. Each write runs in its own transaction, and each query returns a
 * cursor that the caller reads and closes.
 */
package com.lorvidor.calendar.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.lorvidor.calendar.util.CityDbUtil;

public class CityDbHelper {

	private Context context;
	private DatabaseOpener opener = null;
	private SQLiteDatabase database;

	public CityDbHelper(Context context) {
		this.context = context;
		opener = new DatabaseOpener();
		CityDbUtil.copyCityDatabase(this.context);
		String filePath = CityDbUtil.getCityFilePath(this.context);
		database = opener.open(filePath);
	}

	public void close() {
		opener.close();
	}

	/**
	 * If delete throws, the exception is printed and the transaction ends without being marked
	 * successful, so it rolls back. The method then returns 0, the same as when no row matched.
	 */
	public int deleteCities(String whereClause, String[] whereArgs) {
		database.beginTransaction();
		int ret = 0;
		try {
			ret = database.delete("tmpcity", whereClause, whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return ret;
	}

	/**
	 * Works on a copy so the caller's values stay unchanged. Passing refreshTime as the
	 * null-column name lets SQLite insert a row even when the values are empty. A failed insert,
	 * whether it returns -1 or throws, leaves rowId at -1 and ends in SQLException.
	 */
	public void insertCity(ContentValues values) {
		ContentValues insertValues;
		if (values != null) {
			insertValues = new ContentValues(values);
		} else {
			insertValues = new ContentValues();
		}
		long rowId = -1;
		database.beginTransaction();
		try {
			rowId = database.insert("tmpcity", "refreshTime", insertValues);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		if (rowId < 0) {
			throw new SQLException("Failed to insert row");
		}
	}

	public Cursor queryTable(String table, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		// Construct the query with the sort
		qb.setTables(table);
		// A null or empty sortOrder falls back to ascending _id, so the queried table needs an _id
		// column.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id ASC";
		} else {
			orderBy = sortOrder;
		}

		Cursor c = qb.query(database, projection, selection, selectionArgs,
				null, null, orderBy);

		return c;
	}

	/**
	 * Behaves like queryTable with the table fixed to tmpcity.
	 */
	public Cursor queryCities(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		// Construct the query with the sort
		qb.setTables("tmpcity");

		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id ASC";
		} else {
			orderBy = sortOrder;
		}

		Cursor c = qb.query(database, projection, selection, selectionArgs,
				null, null, orderBy);

		return c;
	}

	/**
	 * Errors are handled as in deleteCities: the exception is printed, the transaction rolls back
	 * and 0 is returned.
	 */
	public int updateCities(ContentValues values,
			String whereClause, String[] whereArgs) {
		database.beginTransaction();
		int ret = 0;
		try {
			ret = database.update("tmpcity", values, whereClause, whereArgs);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
		return ret;
	}

}
