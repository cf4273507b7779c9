/*
 * The identity sent with a request: channel, version code as text, and xid. AppsActivity sends it
 * as the Gson-serialised "json" parameter, and FolderRequest extends it with packages.
 */
package com.ixrabex.spirit.common;

public class RecommendRequest {
	private String channel;
	private String version;
	private String xid;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getXid() {
		return xid;
	}

	public void setXid(String xid) {
		this.xid = xid;
	}
}
