/*
 * Describes one recommended app. AppsActivity fills a list of these from the "recommend" reply
 * with Gson, which matches JSON keys to these field names, so renaming a field changes what is
 * read. AppsActivity also builds entries for its installed-app grids, setting only appid "0", pack
 * and name and leaving the other fields null or zero.
 */
package com.ixrabex.spirit.common;

public class RecommendApp {
	private String appid;
	private String name;
	private String icon;
	private String apk;
	private String pack;
	private String cid;
	private String size;
	private String description;
	private int status;
	private long did;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getDid() {
		return did;
	}

	public void setDid(long did) {
		this.did = did;
	}
}
