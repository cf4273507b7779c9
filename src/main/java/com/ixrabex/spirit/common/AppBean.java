/*
 * Holds one installed app: uid, package name, version code, label and category id.
 * WizardUtil.getInstalled fills every field but id and sets the category to "0"; id has a setter
 * but no getter here.
 */
package com.ixrabex.spirit.common;

public class AppBean {
	private int id;
	private int uid;
	private String pkg;
	private int version;
	private String lable;
	private String categoryId;

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
}
