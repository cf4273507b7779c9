package com.ixrabex.spirit.common;

import java.util.List;

public class FolderRequest {
	private String channel;
	private String version;
	private String xid;
	private List<String> packs;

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

	public List<String> getPacks() {
		return packs;
	}

	public void setPacks(List<String> packs) {
		this.packs = packs;
	}
}
