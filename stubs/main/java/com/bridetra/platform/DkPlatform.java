// Stand-in for the DK platform SDK (sign-in and billing), which is not rebuilt here: only what PlatformState
// calls, plus the stand-in-only calls marked below, through which a caller plays the user on DK's own screens.
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.entry.DkBaseUserInfo;

import java.util.Arrays;
import java.util.List;

public class DkPlatform {

	private static DkPlatform instance;

	private DkPlatformSettings mSettings;
	private int mScreenOrientation = -1;
	private DkProCallbackListener.OnUserLogoutLister mLogoutListener;
	private DkBaseUserInfo mAccount;
	private DkBaseUserInfo mSession;
	private boolean mPaid;
	private List<Object> mOrder;
	private boolean mAccountScreenOpen;

	public static synchronized DkPlatform getInstance() {
		if (instance == null) {
			instance = new DkPlatform();
		}
		return instance;
	}

	public void init(Context context, DkPlatformSettings settings) {
		mSettings = settings;
	}

	public void dkSetScreenOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		mLogoutListener = listener;
	}

	/** The login screen is not rebuilt: it signs in the account set through setAccount, or the user cancels. */
	public void dkLogin(Activity activity, DkProCallbackListener.OnLoginProcessListener listener) {
		if (mAccount == null) {
			listener.onLoginProcess(1106);
			return;
		}
		mSession = mAccount;
		listener.onLoginProcess(1021);
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Activity activity) {
		return mSession;
	}

	public boolean dkIsLogined() {
		return mSession != null;
	}

	/** The charge centre is not rebuilt: it keeps the order and is left at once, unpaid unless setPaid said so. */
	public void dkUniPayForCoin(Activity activity, int rate, String productName, String orderId, int amount,
			String customInfo, DkProCallbackListener.OnExitChargeCenterListener listener) {
		mOrder = Arrays.<Object>asList(rate, productName, orderId, customInfo);
		listener.doOrderCheck(mPaid, orderId);
	}

	public void dkAccountManager(Activity activity) {
		mAccountScreenOpen = true;
	}

	public void dkLogout(Activity activity) {
		mSession = null;
	}

	public void dkReleaseResource(Activity activity) {
		mSession = null;
		mSettings = null;
	}

	// Stand-in only: the account the login screen signs in; null makes the user cancel.
	public void setAccount(DkBaseUserInfo account) {
		mAccount = account;
	}

	// Stand-in only: whether the charge centre answers paid.
	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	// Stand-in only: the user logs out inside the account screen.
	public void logoutInAccountScreen() {
		mAccountScreenOpen = false;
		mSession = null;
		mLogoutListener.onUserLogout();
	}

	// Stand-in only: what the game handed in.
	public DkPlatformSettings getSettings() {
		return mSettings;
	}

	public int getScreenOrientation() {
		return mScreenOrientation;
	}

	public List<Object> getOrder() {
		return mOrder;
	}

	public boolean isAccountScreenOpen() {
		return mAccountScreenOpen;
	}
}
