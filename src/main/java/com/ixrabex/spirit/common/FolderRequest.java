package com.ixrabex.spirit.common;

import java.util.List;

/**
 * The device's request (channel, version, xid) with the packages to categorise.
 */
public class FolderRequest extends RecommendRequest {
	private List<String> packs;

	public List<String> getPacks() {
		return packs;
	}

	public void setPacks(List<String> packs) {
		this.packs = packs;
	}
}
