/*
 * One category in a folder reply: its cid, its category name and the package names grouped under
 * it, held as a list rather than the single package of AppBean.
 */
package com.ixrabex.spirit.common;

import java.util.List;

public class FolderResponse {
	private String cid;
	private String category;
	private List<String> pkg;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public List<String> getPkg() {
		return pkg;
	}

	public void setPkg(List<String> pkg) {
		this.pkg = pkg;
	}
}
