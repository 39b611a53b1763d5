/*
 * Each public call that reports back stores the caller's callback in a static field and only then
 * runs the channel's abstract method, so an answer given during that method already finds its
 * callback. The fields are static and shared by every plugin instance, and each new call replaces
 * the previous callback. The pay and switch-account callbacks are set once through setters and
 * reused for every event.
 */
package com.lk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * Base of a channel's plugin. The calls that report back keep their callback here; the channel's
 * BasePlatformState hands its events on to them. The hooks do nothing but log unless a channel
 * overrides them.
 */
public abstract class BasePluginInterface<T extends BasePlatformState> {

	/**
	 * LkClientTest collects the hook names logged under this tag to check that calls reach the
	 * plugin.
	 */
	private static final String TAG = "BasePluginInterface";

	public interface Callback {
		void onFinish(int code, String msg);
	}

	/**
	 * Package-private so that BasePlatformState reads them directly; each stays null until its
	 * setter or call stores one.
	 */
	static Callback initCallback;
	static Callback loginCallback;
	static Callback payCallback;
	static Callback switchAccountCallback;
	static Callback logoutCallback;
	static Callback exitCallback;

	public void init(Activity activity, String ext, Callback callback) {
		initCallback = callback;
		init(activity);
	}

	public void login(Activity activity, String ext, Callback callback) {
		loginCallback = callback;
		login(activity, ext);
	}

	public void setPayCallback(Callback callback) {
		payCallback = callback;
	}

	public void setSwitchAccountCallBack(Callback callback) {
		switchAccountCallback = callback;
	}

	public void logout(String ext, Callback callback) {
		// Calling logout(ext) directly stores no callback, so its finish goes to the
		// switch-account callback instead.
		logoutCallback = callback;
		logout(ext);
	}

	public void deinit(Callback callback) {
		exitCallback = callback;
		deinit();
	}

	public abstract void init(Activity activity);

	/**
	 * Protected, unlike init(activity), so callers outside the package reach login only through
	 * the overload that stores the callback.
	 */
	protected abstract void login(Activity activity, String ext);

	public abstract void pay(String orderID, String amount, String customInfo, String productName, String productDesc,
			String productID, String rate, String notifyURL, String ext);

	public abstract void userCenter(String ext);

	public abstract void logout(String ext);

	public abstract void deinit();

	public void enterBBS(String ext) {
		Log.d(TAG, "enterBBS");
	}

	public void feedback(String ext) {
		Log.d(TAG, "feedback");
	}

	public void onCreate() {
		Log.d(TAG, "onCreate");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
	}

	public void onResume() {
		Log.d(TAG, "onResume");
	}

	public void onStart() {
		Log.d(TAG, "onStart");
	}

	public void onStop() {
		Log.d(TAG, "onStop");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	public void createRole(String serverId, String json) {
		Log.d(TAG, "createRole");
	}

	public void enterGame(String serverId, String json) {
		Log.d(TAG, "enterGame");
	}

	public void setSid(String serverId) {
		Log.d(TAG, "setSid");
	}
}
