/*
 * Forwards each BasePluginInterface entry point to the shared PlatformState instance, dropping
 * arguments that the wrapper does not take.
 */
package com.lk.sdk;

import android.app.Activity;
import android.util.Log;

public class PluginInterface extends BasePluginInterface<PlatformState> {

	private static PluginInterface instance;

	public static PluginInterface getInstance() {
		if (instance == null) {
			instance = new PluginInterface();
		}
        // Logs on every call, not only when the instance is first created.
        Log.d("BasePluginInterface", "getInstance:");
		return instance;
	}

	public void init(Activity activity) {
		PlatformState.getInstance().init(activity);
	}

	public void pay(String orderID, String amount, String customInfo, String productName, String productDesc,
			String productID, String rate, String notifyURL, String ext) {
		// Only rate, productName, orderID and customInfo are passed, in that order; amount,
		// productDesc, productID, notifyURL and ext are ignored.
		PlatformState.getInstance().pay(rate, productName,orderID,customInfo);
	}

	public void logout(String ext) {
		PlatformState.getInstance().logout();
	}

	public void deinit() {
		// onLeavePlatform is reported before the SDK resources are released.
		PlatformState.getInstance().onLeavePlatform();
		PlatformState.getInstance().destory();
	}

	public void userCenter(String ext) {
		PlatformState.getInstance().userCenter();
	}
	
	@Override
	protected void login(Activity activity,String ext) {
		PlatformState.getInstance().login();
	}

}
