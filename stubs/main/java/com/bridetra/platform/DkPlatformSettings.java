// Stand-in for the DK platform SDK (sign-in and billing), which is not rebuilt here: only what PlatformState calls.
package com.bridetra.platform;

public class DkPlatformSettings {

	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public enum GameCategory {
		ONLINE_Game
	}

	private GameCategory mGameCategory;
	private String mAppid;
	private String mAppkey;

	public void setGameCategory(GameCategory gameCategory) {
		mGameCategory = gameCategory;
	}

	public void setmAppid(String appid) {
		mAppid = appid;
	}

	public void setmAppkey(String appkey) {
		mAppkey = appkey;
	}

	// Stand-in only: what the game handed in.
	public String getmAppid() {
		return mAppid;
	}

	public String getmAppkey() {
		return mAppkey;
	}
}
