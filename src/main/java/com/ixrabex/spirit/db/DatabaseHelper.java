/*
 * Opens the "wizard" SQLite database and creates its four tables. It also hands out one lazily
 * built accessor per table, so all accessors share this helper's database. onCreate builds the
 * tables in one transaction. A version change drops all four tables and rebuilds them empty.
 */
package com.ixrabex.spirit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_DBNAME = "wizard";
	/**
	 * Raising this value runs onUpgrade, which throws away every stored row.
	 */
	private static final int DB_VERSION = 2;

	private RecommendDB recommendDb;
	private AppinfoDB appinfoDB;
	private CustomDB customDB;
	private CategoryDB categoryDb;

	public DatabaseHelper(Context context) {
		super(context, DB_DBNAME, null, DB_VERSION);
	}

	/**
	 * Built on first call and reused after that; every accessor opens its writable database
	 * through this helper.
	 */
	public RecommendDB getRecommendDB() {
		if (recommendDb == null) {
			recommendDb = new RecommendDB(this);
		}
		return recommendDb;
	}

	public AppinfoDB getAppinfoDB() {
		if (appinfoDB == null) {
			appinfoDB = new AppinfoDB(this);
		}
		return appinfoDB;
	}
	
	public CustomDB getCustomDB() {
		if(customDB==null){
			customDB=new CustomDB(this);
		}
		return customDB;
	}
	public CategoryDB getCategoryDB() {
		if(categoryDb==null){
			categoryDb=new CategoryDB(this);
		}
		return categoryDb;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All four tables are created in one transaction, so a failure partway leaves none of them
		// committed.
		db.beginTransaction();
		db.execSQL(AppinfoDB.getCreateTableSQL());
		db.execSQL(CustomDB.getCreateTableSQL());
		db.execSQL(CategoryDB.getCreateTableSQL());
		db.execSQL(RecommendDB.getCreateTableSQL());
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        db.execSQL("DROP TABLE IF EXISTS "+AppinfoDB.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+CustomDB.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+CategoryDB.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+RecommendDB.TABLE_NAME);
        db.setTransactionSuccessful();
		db.endTransaction();
		// Runs after the drop transaction has ended, so the tables are recreated by onCreate's own
		// transaction.
		onCreate(db);
	}

}
