/*
 * Keeps the category list in the "category" table as id, categoryId and categoryName rows.
 * saveCategory replaces the whole table, but only when the new list is non-empty. getCategorys
 * lists the rows newest first, and getCategoryName looks up a single name with a fixed fallback.
 * All methods share the writable database opened in the constructor.
 */
package com.ixrabex.spirit.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixrabex.spirit.common.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryDB {
	public static final String TABLE_NAME = "category";
	public static final String TABLE_ID = "id";
	public static final String CATEGORYID = "categoryId";
	public static final String CATEGORY = "categoryName";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public CategoryDB(DatabaseHelper dbHelper) {
		mDbHelper = dbHelper;
		mDb = mDbHelper.getWritableDatabase();
	}

	static String getCreateTableSQL() {
		StringBuilder query = new StringBuilder();
		query.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		query.append(TABLE_ID).append(" INTEGER PRIMARY KEY,");
		query.append(CATEGORYID).append(" TEXT ,");
		query.append(CATEGORY).append(" TEXT ");
		query.append(");");
		return query.toString();
	}

	public void saveCategory(List<CategoryBean> list) {
		// An empty list leaves the stored categories untouched, while a non-empty one wipes them
		// first. The inserts then run one by one outside a transaction.
		if(list.size()>0){
			delInitCategory();
		}
		for (CategoryBean categoryBean : list) {
			ContentValues cv = new ContentValues();
			cv.put(CATEGORYID, categoryBean.getCategoryId());
			cv.put(CATEGORY, categoryBean.getCategoryName());
			mDb.insert(TABLE_NAME, null, cv);
		}
	}
	
	public void delInitCategory() {
		mDb.beginTransaction();
		try {
			// Passing a null where clause deletes every row.
			mDb.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
	}
	
	
	public List<CategoryBean> getCategorys() {
		List<CategoryBean> list = new ArrayList<CategoryBean>();
		mDb.beginTransaction();
		try {
			Cursor cursor = mDb.query(TABLE_NAME,
					new String[] { TABLE_ID, CATEGORY,CATEGORYID }, null, null, null, null,
					TABLE_ID + " DESC");
			while (cursor.moveToNext()) {
				CategoryBean bean = new CategoryBean();
				bean.setCategoryId(cursor.getString(2));
				bean.setCategoryName(cursor.getString(1));
				bean.setId(cursor.getInt(0));
				list.add(bean);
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
	
	public String getCategoryName(String categoryid) {
		// Fallback name returned when no row has this category id or the query throws.
		String category="应用";
		mDb.beginTransaction();
		try {
			Cursor cursor = mDb.query(TABLE_NAME,
					new String[] {CATEGORY },CATEGORYID+"=?", new String[] { categoryid }, null, null,
					TABLE_ID + " DESC");
			// Only the first row is used, which is the newest one because of the id DESC order.
			if(cursor.moveToNext()) {
			    category=cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		return category;
	}
}
