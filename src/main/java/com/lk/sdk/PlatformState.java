/*
 * Wraps the DkPlatform SDK behind the callbacks of BasePlatformState. init stores the activity and
 * configures the SDK on that activity's UI thread. login, pay and userCenter post their SDK calls
 * to the same thread and report results through onLoginFinish, onLoginCancel and onPayFinish. init
 * must come first, since every other method uses mActivity, which stays null until then.
 */
package com.lk.sdk;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.entry.DkBaseUserInfo;

public class PlatformState extends BasePlatformState {

	private static final String TAG = "PlatfromSate";

	private static PlatformState instance;
	private Activity mActivity = null;

	/**
	 * The first call creates the shared instance; the logout listener registered in init reaches
	 * onLogoutFinish through this static field.
	 */
	public static PlatformState getInstance() {
		if (instance == null) {
			instance = new PlatformState();
		}
		return instance;
	}

	public void init(final Activity activity) {

		mActivity = activity;

		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				DkPlatformSettings info = new DkPlatformSettings();
				info.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
				// AppID and AppKey come from the activity's metadata via the inherited
				// getMeteDataByKey.
				info.setmAppid(getMeteDataByKey(mActivity,"AppID"));
				info.setmAppkey(getMeteDataByKey(mActivity,"AppKey"));
				DkPlatform.getInstance().init(mActivity.getApplicationContext(), info);

				DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);

				// Init success is reported as soon as the SDK init call returns, before the logout
				// listener is registered.
				onInitFinish();


				DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {

					public void onUserLogout() {
						instance.onLogoutFinish();
					}
				});

			}
		});
	}

	public void login() {

		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				DkPlatform.getInstance().dkLogin(mActivity, new DkProCallbackListener.OnLoginProcessListener() {

					public void onLoginProcess(int code) {
						switch(code)
						{
							case 1021:	// 登录成功
								DkBaseUserInfo bui = DkPlatform.getInstance().dkGetMyBaseInfo(mActivity);
								onLoginFinish(bui.getUid(), bui.getSessionId());
								break;
							case 1106:	// 用户取消登录
								onLoginCancel();
								break;
							// Any other code reports nothing, so the caller gets no callback at
							// all.
							default:
								return ;
						}
					}
				});
			}
		});
	}

	public void pay(final String rate, final String productName, final String oderId, final String customInfo) {
		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				boolean isLogin = DkPlatform.getInstance().dkIsLogined();
				if (isLogin == true) {
					// Integer.valueOf throws NumberFormatException if rate is not a plain integer,
					// and this happens inside the UI-thread runnable.
					DkPlatform.getInstance().dkUniPayForCoin(mActivity, Integer.valueOf(rate), productName, oderId, 0,
							customInfo, new DkProCallbackListener.OnExitChargeCenterListener() {
								// Success is reported whatever isNeedCheck holds; the orderId is
								// only logged.
								public void doOrderCheck(boolean isNeedCheck, String orderId) {
									Log.i(TAG, " orderId==" + orderId);

									onPayFinish(PAY_STATUS.SUCCESS);

								}
							});
				} else {
					// When the user is not logged in, only a toast is shown and onPayFinish is
					// never called.
					Toast.makeText(mActivity, "您还没有登录！", Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	public void userCenter() {
		mActivity.runOnUiThread(new Runnable() {

			public void run() {

				if (DkPlatform.getInstance().dkIsLogined()) {
					DkPlatform.getInstance().dkAccountManager(mActivity);
				} else {
					Toast.makeText(mActivity, "您还没有登录！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Runs on the caller's thread and reports onLogoutFinish directly, rather than waiting for the
	 * listener set in init.
	 */
	public void logout() {
		DkPlatform.getInstance().dkLogout(mActivity);
		onLogoutFinish();
	}
	/**
	 * Releases the SDK's resources but leaves mActivity and the instance in place.
	 */
	public void destory() {
		DkPlatform.getInstance().dkReleaseResource(mActivity);
	}
}
