/*
 * Pairs a category id with its display name; the numeric id can be set but has no getter here.
 */
package com.ixrabex.spirit.common;

public class CategoryBean {
	private int id;
	private String categoryId;
	private String categoryName;

	public void setId(int id) {
		this.id = id;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
