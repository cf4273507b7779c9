/*
 * Stores recommended-app records in one SQLite table and reads them back as RecommendApp objects.
 * The constructor opens a writable database from the given helper once, and every method then
 * works on that shared handle. getCreateTableSQL supplies the schema for the helper to run. Rows
 * are written by saveApp, looked up by category or package, updated by package or by download id,
 * and deleted by package or all at once. Reads order by id descending, so the most recently
 * inserted match comes first.
 */
package com.ixrabex.spirit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrabex.spirit.common.RecommendApp;

import java.util.ArrayList;
import java.util.List;

public class RecommendDB {
	
	/**
	 * Column names shared by the schema, the inserts and the queries; renaming one changes the
	 * column that all three use.
	 */
	public static final String TABLE_NAME = "recommend";
	public static final String TABLE_ID = "id";
	public static final String APPID = "appid";
	public static final String NAME = "name";
	public static final String ICON = "icon";
	public static final String APK = "apk";
	public static final String PAKG = "pack";
	public static final String SIZE = "size";
	public static final String DESC = "description";
	public static final String CID = "cid";
	public static final String STATUS = "status";
	public static final String DOWNLOAD_ID = "did";
	
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;

	public RecommendDB(DatabaseHelper dbHelper) {

		this.mDbHelper = dbHelper;
		// Opened once here and kept for the life of this object; no method reopens or closes it.
		this.mDb = mDbHelper.getWritableDatabase();
		
	}

	/**
	 * Package-private so the database helper in this package can run it; the text must match the
	 * column constants used by the queries.
	 */
	static String getCreateTableSQL() {

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		
		// An INTEGER PRIMARY KEY column is SQLite's rowid, so saveApp never sets it and each
		// insert gets a larger id, which the "id DESC" ordering relies on.
		sb.append(TABLE_ID).append(" INTEGER PRIMARY KEY,");
		sb.append(APPID).append(" INTEGER ,");
		sb.append(NAME).append(" TEXT,");
		sb.append(ICON).append(" INTEGER ,");
		sb.append(APK).append(" TEXT ,");
		sb.append(PAKG).append(" TEXT ,");
		sb.append(SIZE).append(" TEXT ,");
		sb.append(DESC).append(" TEXT ,");
		sb.append(CID).append(" TEXT  ,");
		sb.append(STATUS).append(" TEXT ,");
		sb.append(DOWNLOAD_ID).append(" TEXT ");

		sb.append(");");
		return sb.toString();
	}

	/**
	 * Inserts one row per app, each in its own implicit transaction, without checking for an
	 * existing row with the same package, so duplicates can build up; an empty list writes
	 * nothing.
	 */
	public void saveApp(List<RecommendApp> apps) {

		for (RecommendApp app : apps) {
			
			ContentValues values = new ContentValues();
			
			values.put(APPID, app.getAppid());
			values.put(NAME, app.getName());
			values.put(ICON, app.getIcon());
			values.put(APK, app.getApk());
			values.put(PAKG, app.getPack());
			values.put(CID, app.getCid());
			values.put(STATUS, app.getStatus());
			values.put(DOWNLOAD_ID, app.getDid());
			values.put(SIZE, app.getSize());
			values.put(DESC, app.getDescription());
			
			// insert returns -1 on failure instead of throwing; the result is not checked, so a
			// failed row is skipped and the loop continues.
			mDb.insert(TABLE_NAME, null, values);
		}

	}

	public void delByPkg(String pkg) {

		mDb.beginTransaction();
		try {

			// Removes every row with this package, duplicates included; zero matches is not an
			// error.
			mDb.delete(TABLE_NAME, PAKG + "=?", new String[] { pkg });

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			// Runs whether or not delete threw, so the transaction is always marked successful
			// before it ends.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();

		}

	}
	
	public void delAll() {

		mDb.beginTransaction();
		try {

			// A null where-clause deletes all rows but keeps the table.
			mDb.delete(TABLE_NAME, null, null);

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			mDb.setTransactionSuccessful();
			mDb.endTransaction();

		}

	}

	/**
	 * Never returns null: with no match the list is empty, and if the query throws, the rows
	 * collected so far are returned by the last line.
	 */
	public List<RecommendApp> getRecommendAppsByCid(String cid) {

		List<RecommendApp> apps = new ArrayList<RecommendApp>();
		mDb.beginTransaction();
		try {
	
			Cursor cursor = mDb.query(
					TABLE_NAME, 
					new String[] {NAME,ICON,APK,PAKG,CID,STATUS,DOWNLOAD_ID,SIZE,DESC},
					CID + " = ?  ",
					new String[] { cid}, null, null,
					TABLE_ID + " DESC");

			while (cursor.moveToNext()) {

				RecommendApp app = new RecommendApp();
				app.setName(cursor.getString(0));
				app.setIcon(cursor.getString(1));
				app.setApk(cursor.getString(2));
				app.setPack(cursor.getString(3));
				app.setCid(cursor.getString(4));
				app.setStatus(cursor.getInt(5));
				app.setDid(cursor.getLong(6));
				app.setSize(cursor.getString(7));
				app.setDescription(cursor.getString(8));

				apps.add(app);
			}
			cursor.close();

			return apps;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		// Reached only after an exception inside the try block.
		return apps;

	}
	
	/**
	 * Unlike the category query, this runs outside a transaction and lets exceptions propagate.
	 * When several rows share a package, only the first row in id-descending order is read, so the
	 * newest insert wins.
	 */
	public RecommendApp getRecommendByPkg(String pkg) {
		
		 RecommendApp app = new RecommendApp();

			Cursor cursor = mDb.query(
					TABLE_NAME, 
					new String[] {NAME,ICON,APK,PAKG,CID,STATUS,DOWNLOAD_ID,SIZE,DESC},
					 PAKG + " = ?",
					new String[] { pkg}, null, null,
					TABLE_ID + " DESC");

			if (cursor.moveToNext()) {

				app.setName(cursor.getString(0));
				app.setIcon(cursor.getString(1));
				app.setApk(cursor.getString(2));
				app.setPack(cursor.getString(3));
				app.setCid(cursor.getString(4));
				app.setStatus(cursor.getInt(5));
				app.setDid(cursor.getLong(6));
				app.setSize(cursor.getString(7));
				app.setDescription(cursor.getString(8));

			}else{
				// Returns null rather than an empty object when no row has this package.
				app = null;
			}
			cursor.close();

		return app;
	}

	/**
	 * Sets status and download id on every row with this package; no match updates zero rows.
	 */
	public void updateStatus(String pkg, String status , String did) {

		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		values.put(DOWNLOAD_ID, did);
		mDb.update(TABLE_NAME, values, PAKG + "=?", new String[] { pkg });

	}

	/**
	 * The did argument is only the match key and is not written. Example: updateStatusById("2",
	 * "15") sets status "2" on each row whose did column is "15".
	 */
	public void updateStatusById(String status, String did) {

		ContentValues values = new ContentValues();
		values.put(STATUS, status);
		mDb.update(TABLE_NAME, values, DOWNLOAD_ID + "=?", new String[] {  did });
		
	}

}
