/*
 * Turns each channel event into a (code, message) call on one of the static callbacks in
 * BasePluginInterface: 0 with a fixed text or JSON for success, 1 for a login cancel.
 * BasePluginInterface's matching calls must store the callbacks before the event arrives; only
 * onLogoutFinish tolerates a missing one.
 */
package com.lk.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a channel's state: the events a channel reports, each handed on to the callback that
 * BasePluginInterface kept for it.
 */
public abstract class BasePlatformState {

	/**
	 * SUCCESS is the only status, so onPayFinish always reports code 0 with the message "SUCCESS".
	 */
	public enum PAY_STATUS {
		SUCCESS(0);

		final int code;

		PAY_STATUS(int code) {
			this.code = code;
		}
	}

	public void onInitFinish() {
		BasePluginInterface.initCallback.onFinish(0, "init finish");
	}

	public void onLoginFinish(String uid, String sessionId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("uid", uid);
			msg.put("sessionId", sessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The message is JSON, such as {"uid":"10086","sessionId":"session-1"}.
		BasePluginInterface.loginCallback.onFinish(0, msg.toString());
	}

	public void onLoginCancel() {
		// Code 1 marks the cancel, as against 0 for a finished login.
		BasePluginInterface.loginCallback.onFinish(1, "login cancel");
	}

	public void onPayFinish(PAY_STATUS status) {
		BasePluginInterface.payCallback.onFinish(status.code, status.name());
	}

	/**
	 * A logout the game asked for answers its own callback, once. Any other logout happened inside
	 * the platform's own screens and goes to the switch-account callback.
	 */
	public void onLogoutFinish() {
		BasePluginInterface.Callback callback = BasePluginInterface.logoutCallback;
		if (callback != null) {
			// Cleared before the call, so a logout raised from inside this callback goes to the
			// switch-account path rather than back to it.
			BasePluginInterface.logoutCallback = null;
			callback.onFinish(0, "logout finish");
		} else if (BasePluginInterface.switchAccountCallback != null) {
			BasePluginInterface.switchAccountCallback.onFinish(0, "switch account");
		}
	}

	public void onLeavePlatform() {
		BasePluginInterface.exitCallback.onFinish(0, "leave platform");
	}

	/**
	 * The value of the application's meta-data named key, as a String whatever its type, or null.
	 */
	public String getMeteDataByKey(Activity activity, String key) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// metaData is null when the manifest declares no meta-data; String.valueOf renders a
			// number entry as text, so an integer 10001 gives "10001".
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
