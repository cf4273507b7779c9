/*
 * Stores apps that have been added by hand in the "custom" table, one row per package.
 * getCustomApp returns the rows that WizardUtil.getPackageInfo still resolves, numbered from 1,
 * and deletes the rows it does not resolve. Every write runs in a transaction that is marked
 * successful even after a caught exception. All methods share the writable database opened in the
 * constructor.
 */
package com.ixrabex.spirit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.utils.WizardUtil;

import java.util.HashMap;
import java.util.Map;

public class CustomDB {
	public static final String TABLE_NAME = "custom";
	public static final String TABLE_ID = "id";
	public static final String PKG = "pkg";
	public static final String VERSION = "version";
	public static final String LABLE = "lable";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public CustomDB(DatabaseHelper dbHelper) {
		mDbHelper = dbHelper;
		mDb = mDbHelper.getWritableDatabase();
	}

	static String getCreateTableSQL() {
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		query.append(TABLE_ID).append(" INTEGER PRIMARY KEY,");
		query.append(PKG).append(" TEXT,");
		query.append(VERSION).append(" INTEGER ,");
		query.append(LABLE).append(" TEXT ");
		query.append(");");
		return query.toString();
	}

	public void saveCustomApp(AppBean app) {
		// The delete-then-insert keeps one row per package and gives the app a fresh id, which
		// moves it to the front of the newest-first order.
		delAppByPkg(app.getPkg());
		ContentValues cv = new ContentValues();
		cv.put(CustomDB.PKG, app.getPkg());
		cv.put(CustomDB.VERSION, app.getVersion());
		cv.put(CustomDB.LABLE, app.getLable());
		mDb.insert(CustomDB.TABLE_NAME, null, cv);
	}

	public Map<Integer, AppBean> getCustomApp(Context context) {
		Map<Integer, AppBean> map = new HashMap<Integer, AppBean>();
		mDb.beginTransaction();
		try {
			Cursor cursor = mDb
					.query(TABLE_NAME, new String[] { TABLE_ID, PKG, VERSION,
							LABLE }, null, null, null, null,
							TABLE_ID + " DESC");
			// Keys run 1, 2, 3… over the kept rows only, in newest-first order. For example, rows
			// with ids 7, 5 and 3 where 5 fails the check give {1: id 7, 2: id 3}, and row 5 is
			// deleted. Because it is a HashMap, look entries up by key rather than by iteration
			// order.
			int i = 1;
			while (cursor.moveToNext()) {
				if (WizardUtil.getPackageInfo(context,
						cursor.getString(1)) != null) {
					AppBean app = new AppBean();
					app.setId(cursor.getInt(0));
					app.setLable(cursor.getString(3));
					app.setPkg(cursor.getString(1));
					app.setVersion(cursor.getInt(2));
					map.put(i, app);
					i = i + 1;
				} else {
					// This delete opens its own transaction, which is nested inside the one begun
					// above.
					delAppByPkg(cursor.getString(1));
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		return map;
	}

	/**
	 * The id is passed as a string bind argument; the result is null when no row matches or the
	 * query throws.
	 */
	public AppBean getAppById(String id) {
		AppBean app = null;
		mDb.beginTransaction();
		try {
			Cursor cursor = mDb
					.query(TABLE_NAME, new String[] { TABLE_ID, PKG, VERSION,
							LABLE }, TABLE_ID + " = ?", new String[] { id },
							null, null, TABLE_ID + " DESC");
			if (cursor.moveToNext()) {
				app = new AppBean();
				app.setId(cursor.getInt(0));
				app.setLable(cursor.getString(3));
				app.setPkg(cursor.getString(1));
				app.setVersion(cursor.getInt(2));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		return app;
	}

	public void delAppByPkg(String pkg) {
		mDb.beginTransaction();
		try {
			mDb.delete(TABLE_NAME, PKG + "=?", new String[] { pkg });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
	}
}
