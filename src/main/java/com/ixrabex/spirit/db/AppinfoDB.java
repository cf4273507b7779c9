/*
 * Stores app rows (uid, package, version, label, category id) in the "apps" table and reads them
 * back newest first. The read methods keep only rows for which WizardUtil.getPackageInfo returns
 * non-null. getInstallAppsByCid also deletes the rows that fail this check. Each read runs in a
 * transaction that is marked successful even if an exception was caught, so partial work is still
 * committed. All methods share the one writable database opened in the constructor.
 */
package com.ixrabex.spirit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrabex.spirit.common.AppBean;
import com.ixrabex.spirit.utils.WizardUtil;

import java.util.ArrayList;
import java.util.List;

public class AppinfoDB {
	public static final String TABLE_NAME = "apps";
	public static final String TABLE_ID = "id";
	public static final String UID = "uid";
	public static final String PKG = "pkg";
	public static final String VERSION = "version";
	public static final String LABLE = "lable";
	public static final String CATEGORYID = "categoryId";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public AppinfoDB(DatabaseHelper dbHelper) {
		mDbHelper = dbHelper;
		// The writable database is opened once here and used by every method of this instance.
		mDb = mDbHelper.getWritableDatabase();
	}

	/**
	 * DDL run by DatabaseHelper.onCreate; because id is INTEGER PRIMARY KEY, SQLite assigns it
	 * when saveApp leaves it out.
	 */
	static String getCreateTableSQL() {
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		query.append(TABLE_ID).append(" INTEGER PRIMARY KEY,");
		query.append(UID).append(" INTEGER ,");
		query.append(PKG).append(" TEXT,");
		query.append(VERSION).append(" INTEGER ,");
		query.append(LABLE).append(" TEXT ,");
		query.append(CATEGORYID).append(" TEXT");
		query.append(");");
		return query.toString();
	}

	/**
	 * Inserts one row per bean with no check for an existing package, so saving the same package
	 * twice leaves two rows. Each insert runs outside any transaction.
	 */
	public void saveApp(List<AppBean> list) {
		for (AppBean app : list) {
			ContentValues cv = new ContentValues();
			cv.put(AppinfoDB.UID, app.getUid());
			cv.put(AppinfoDB.PKG, app.getPkg());
			cv.put(AppinfoDB.VERSION, app.getVersion());
			cv.put(AppinfoDB.LABLE, app.getLable());
			cv.put(AppinfoDB.CATEGORYID, app.getCategoryId());
			mDb.insert(AppinfoDB.TABLE_NAME, null, cv);
		}
	}

	/**
	 * Sets categoryId on every row whose pkg is listed; a pkg with no row matches nothing and is
	 * skipped.
	 */
	public void updateCategory(List<String> list, String categoryId) {
		mDb.beginTransaction();
		try {
			for (String pkg : list) {
				System.out.println("pkg:"+pkg);
				ContentValues cv = new ContentValues();
				cv.put(AppinfoDB.CATEGORYID, categoryId);
				mDb.update(AppinfoDB.TABLE_NAME, cv, PKG+"=?", new String[]{pkg});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs in finally, so updates that finished before a caught exception are still
			// committed.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}

	}

	public List<AppBean> getInstallApps(Context context) {
		List<AppBean> list = new ArrayList<AppBean>();
		mDb.beginTransaction();
		try {
			// Ordered by id descending, so the most recently inserted rows come first.
			Cursor cursor = mDb.query(AppinfoDB.TABLE_NAME, new String[] {
					AppinfoDB.TABLE_ID, AppinfoDB.PKG, AppinfoDB.VERSION,
					AppinfoDB.LABLE, AppinfoDB.CATEGORYID }, null, null, null,
					null, AppinfoDB.TABLE_ID + " DESC");
			while (cursor.moveToNext()) {
				AppBean app = new AppBean();
				// Cursor indexes follow the projection order: 0 id, 1 pkg, 2 version, 3 lable, 4
				// categoryId. The stored uid is not read back.
				app.setId(cursor.getInt(0));
				app.setLable(cursor.getString(3));
				app.setPkg(cursor.getString(1));
				app.setVersion(cursor.getInt(2));
				app.setCategoryId(cursor.getString(4));
				// Rows with no package info are skipped here but stay in the table.
				if (WizardUtil.getPackageInfo(context,
						app.getPkg()) != null) {
					list.add(app);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		return list;
	}
	public List<AppBean> getInstallAppsByCid(Context context,String categoryId) {
		List<AppBean> list = new ArrayList<AppBean>();
		mDb.beginTransaction();
		try {
			Cursor cursor = mDb.query(AppinfoDB.TABLE_NAME, new String[] {
					AppinfoDB.TABLE_ID, AppinfoDB.PKG, AppinfoDB.VERSION,
					AppinfoDB.LABLE, AppinfoDB.CATEGORYID }, AppinfoDB.CATEGORYID + " = ?",
					new String[] { categoryId }, null, null,
					AppinfoDB.TABLE_ID + " DESC");
			while (cursor.moveToNext()) {
				AppBean app = new AppBean();
				app.setId(cursor.getInt(0));
				app.setLable(cursor.getString(3));
				app.setPkg(cursor.getString(1));
				app.setVersion(cursor.getInt(2));
				app.setCategoryId(cursor.getString(4));
				if (WizardUtil.getPackageInfo(context,
						app.getPkg()) != null) {
					list.add(app);
				}else {
					// Deletes every row with this package, including rows in other categories,
					// inside the open transaction while the cursor is still being read.
					delByPkg(app.getPkg());
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		return list;
	}

	/**
	 * Returns the newest row for the package, or null if there is none or the query fails.
	 */
	public AppBean getAppByPkg(String pkg) {
		AppBean app = null;
		mDb.beginTransaction();
		try {
			Cursor cursor = mDb.query(AppinfoDB.TABLE_NAME, new String[] {
					AppinfoDB.TABLE_ID, AppinfoDB.PKG, AppinfoDB.VERSION,
					AppinfoDB.LABLE, AppinfoDB.CATEGORYID }, AppinfoDB.PKG
					+ " = ?", new String[] { pkg }, null, null,
					AppinfoDB.TABLE_ID + " DESC");
			if (cursor.moveToNext()) {
				app = new AppBean();
				app.setId(cursor.getInt(0));
				app.setLable(cursor.getString(3));
				app.setPkg(cursor.getString(1));
				app.setVersion(cursor.getInt(2));
				app.setCategoryId(cursor.getString(4));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		return app;
	}

	/**
	 * Runs in the caller's transaction when one is open, otherwise on its own.
	 */
	public void delByPkg(String pkg) {
		mDb.delete(TABLE_NAME, PKG + "=? ", new String[] { pkg });
	}
}
