// Stand-in for the DK platform SDK (sign-in and billing), which is not rebuilt here: only what PlatformState calls.
package com.bridetra.platform;

public class DkProCallbackListener {

	public interface OnUserLogoutLister {
		void onUserLogout();
	}

	public interface OnLoginProcessListener {
		void onLoginProcess(int code);
	}

	public interface OnExitChargeCenterListener {
		void doOrderCheck(boolean isNeedCheck, String orderId);
	}
}
