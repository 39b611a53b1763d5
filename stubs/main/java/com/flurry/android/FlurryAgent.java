// Stand-in for the Flurry analytics agent, which is not rebuilt here: the methods Flurry.Init looks up,
// each logging what it received under the tag FlurryAgent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void setVersionName(String versionName) {
		Log.d(TAG, "setVersionName " + versionName);
	}

	/**
	 * Always returns 1 in this stub, unlike Flurry, which reports the version of the agent library
	 * itself.
	 */
	public static int getAgentVersion() {
		return 1;
	}

	public static void setReportLocation(boolean enabled) {
		Log.d(TAG, "setReportLocation " + enabled);
	}

	public static void setLogEnabled(boolean enabled) {
		Log.d(TAG, "setLogEnabled " + enabled);
	}

	public static void setLogLevel(int level) {
		Log.d(TAG, "setLogLevel " + level);
	}

	public static void setContinueSessionMillis(long millis) {
		Log.d(TAG, "setContinueSessionMillis " + millis);
	}

	public static void setLogEvents(boolean enabled) {
		Log.d(TAG, "setLogEvents " + enabled);
	}

	public static void setUseHttps(boolean enabled) {
		Log.d(TAG, "setUseHttps " + enabled);
	}

	public static void setCaptureUncaughtExceptions(boolean enabled) {
		Log.d(TAG, "setCaptureUncaughtExceptions " + enabled);
	}

	/**
	 * Only logs the key here, unlike Flurry, which starts a session and reports events to its
	 * servers.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "onStartSession " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "onEndSession");
	}

	public static void logEvent(String eventName, boolean timed) {
		Log.d(TAG, "logEvent " + eventName + " " + timed);
	}

	public static void endTimedEvent(String eventName) {
		Log.d(TAG, "endTimedEvent " + eventName);
	}

	public static void logEvent(String eventName, Map<String, String> params, boolean timed) {
		Log.d(TAG, "logEvent " + eventName + " " + params + " " + timed);
	}

	public static void onError(String errorId, String message, String errorClass) {
		Log.d(TAG, "onError " + errorId + " " + message + " " + errorClass);
	}

	public static void setAge(int age) {
		Log.d(TAG, "setAge " + age);
	}

	public static void setGender(byte gender) {
		Log.d(TAG, "setGender " + gender);
	}

	public static void setUserId(String userId) {
		Log.d(TAG, "setUserId " + userId);
	}
}
