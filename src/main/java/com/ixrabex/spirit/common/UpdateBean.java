/*
 * Pairs an integer status with an apk string, each with a plain getter and setter.
 */
package com.ixrabex.spirit.common;

public class UpdateBean {
	private int status;
	private String apk;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}
}
