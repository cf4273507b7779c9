package com.ixrabex.spirit.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

/**
 * Mobile data through ConnectivityManager's hidden calls. Where the platform has no such call,
 * the state is read from the mobile network's info and nothing is changed.
 */
public class MobileDataSwitch {

	private ConnectivityManager connectivityManager;

	public MobileDataSwitch(ConnectivityManager connectivityManager) {
		this.connectivityManager = connectivityManager;
	}

	public boolean getMobileDataStatus() {
		try {
			Method method = ConnectivityManager.class
					.getMethod("getMobileDataEnabled");
			return (Boolean) method.invoke(connectivityManager);
		} catch (Exception e) {
			NetworkInfo info = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return info != null && info.isConnected();
		}
	}

	public void setMobileDataStatus(boolean enabled) {
		try {
			Method method = ConnectivityManager.class.getMethod(
					"setMobileDataEnabled", boolean.class);
			method.invoke(connectivityManager, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
