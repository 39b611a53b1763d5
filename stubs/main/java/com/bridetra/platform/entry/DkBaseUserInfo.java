// Stand-in for the DK platform SDK (sign-in and billing), which is not rebuilt here: only what PlatformState calls.
package com.bridetra.platform.entry;

public class DkBaseUserInfo {

	private final String mUid;
	private final String mSessionId;

	public DkBaseUserInfo(String uid, String sessionId) {
		mUid = uid;
		mSessionId = sessionId;
	}

	public String getUid() {
		return mUid;
	}

	public String getSessionId() {
		return mSessionId;
	}
}
