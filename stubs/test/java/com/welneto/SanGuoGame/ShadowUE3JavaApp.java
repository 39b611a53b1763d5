// Stand-in for the engine's native side (UnrealEngine3), which is not rebuilt here: a Robolectric shadow of
// UE3JavaApp's native methods that receives and records every NativeCallback_ call, name and arguments in
// order, and logs it. It decides nothing. robolectric.properties registers it for every run.
package com.welneto.SanGuoGame;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(UE3JavaApp.class)
public class ShadowUE3JavaApp extends ShadowActivity {

	private static final List<List<Object>> received = new ArrayList<>();

	private static void receive(String name, Object... args) {
		List<Object> call = new ArrayList<>();
		call.add(name);
		call.addAll(Arrays.asList(args));
		synchronized (received) {
			received.add(call);
		}
		Log.d("UE3Engine", call.toString());
	}

	/** Every call received so far, in order: each the callback's name followed by its arguments. */
	public static List<List<Object>> received() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	/** The calls received so far under one name. */
	public static List<List<Object>> received(String name) {
		List<List<Object>> calls = new ArrayList<>();
		for (List<Object> call : received()) {
			if (call.get(0).equals(name)) {
				calls.add(call);
			}
		}
		return calls;
	}

	/** Forgets what was received; Robolectric keeps it from one test to the next. */
	public static void reset() {
		synchronized (received) {
			received.clear();
		}
	}

	@Implementation
	protected void NativeCallback_FinishInit(int code, String msg) {
		receive("NativeCallback_FinishInit", code, msg);
	}

	@Implementation
	protected void NativeCallback_FinishLogin(int code, String msg) {
		receive("NativeCallback_FinishLogin", code, msg);
	}

	@Implementation
	protected void NativeCallback_FinishLogout(int code, String msg) {
		receive("NativeCallback_FinishLogout", code, msg);
	}

	@Implementation
	protected void NativeCallback_FinishPay(int code, String msg) {
		receive("NativeCallback_FinishPay", code, msg);
	}

	@Implementation
	protected void NativeCallback_GameLogout() {
		receive("NativeCallback_GameLogout");
	}

	@Implementation
	protected static void NativeCallback_CompleteRequestString(int requestID, boolean bFailed, String response) {
		receive("NativeCallback_CompleteRequestString", requestID, bFailed, response);
	}

	@Implementation
	protected static void NativeCallback_CompleteDownLoadFile(int requestID, boolean bFailed) {
		receive("NativeCallback_CompleteDownLoadFile", requestID, bFailed);
	}

	@Implementation
	protected static void NativeCallback_ProcessDownLoadFile(int requestID, int fileSize, int downLoadFileSize) {
		receive("NativeCallback_ProcessDownLoadFile", requestID, fileSize, downLoadFileSize);
	}
}
