/*
 * Starts the game under Robolectric and drives LkClient's static entry points against the
 * DkPlatform singleton on the test classpath. It checks the engine callbacks that ShadowUE3JavaApp
 * records as lists of a name and its arguments. Because the singleton outlives each test,
 * startGame logs out any account and clears the recording before each test. logIn clears it again,
 * so a test sees only what follows login.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.entry.DkBaseUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The plugin SDK calls, through LkClient as the engine calls it, after the game has started. */
@RunWith(RobolectricTestRunner.class)
public class LkClientTest {

	private final DkPlatform dk = DkPlatform.getInstance();
	private ActivityController<UE3JavaApp> game;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(UE3JavaApp.class).setup();
		dk.dkLogout(null);
		ShadowUE3JavaApp.reset();
	}

	private void logIn() {
		dk.setAccount(new DkBaseUserInfo("10086", "session-1"));
		LkClient.Login();
		ShadowUE3JavaApp.reset();
	}

	/**
	 * Builds an expected recorded call: call("NativeCallback_FinishPay", 0) gives
	 * [NativeCallback_FinishPay, 0].
	 */
	private static List<Object> call(Object... nameAndArgs) {
		return Arrays.asList(nameAndArgs);
	}

	@Test
	public void shippedSettingsLandInTheirFieldsByTheFlagRules() {
		// The expected values of the shipped settings, listed in the same order as the fields.
		assertEquals(Arrays.asList("10001", "dk-app-key", "20001", "ad-001", "元宝", "游戏内货币", "1001", "10",
				"http://localhost/pay/notify", "cp-01", "android"),
				Arrays.asList(LkClient.AppId, LkClient.AppKey, LkClient.AppGameID, LkClient.ADID,
						LkClient.BuyProductName, LkClient.BuyProductDesc, LkClient.BuyProductId, LkClient.BuyRate,
						LkClient.NotifyURL, LkClient.CPID, LkClient.TargetType));
		// "true" sets a flag, "false" leaves it; only ShowChangeAccount is cleared, by "false"
		assertEquals(Arrays.asList(true, false, true, false, false, true),
				Arrays.asList(LkClient.ShowUserCenter, LkClient.ShowUserBBS, LkClient.ShowUserFeedBack,
						LkClient.ShowExitMsg, LkClient.ShowChangeAccount, LkClient.bUsingPlatformExit));
	}

	@Test
	public void loginTellsTheEngineTheAccountOrTheCancel() throws Exception {
		dk.setAccount(new DkBaseUserInfo("10086", "session-1"));
		LkClient.Login();
		List<Object> login = ShadowUE3JavaApp.received().get(0);
		// Only the name and code are compared here; the message is JSON, read below.
		assertEquals(call("NativeCallback_FinishLogin", 0), login.subList(0, 2));
		JSONObject msg = new JSONObject((String) login.get(2));
		assertEquals("10086", msg.getString("uid"));
		assertEquals("session-1", msg.getString("sessionId"));

		ShadowUE3JavaApp.reset();
		// With no account set, login is expected to end in a cancel with a non-zero code.
		dk.setAccount(null);
		LkClient.Login();
		List<Object> cancel = ShadowUE3JavaApp.received().get(0);
		assertEquals("NativeCallback_FinishLogin", cancel.get(0));
		assertTrue((Integer) cancel.get(1) != 0);
	}

	@Test
	public void payReachesTheChargeCentreOnlyWhenLoggedIn() {
		// Before login the pay is refused with a toast and no engine callback.
		LkClient.Pay("token", "10086", "order-1", "6", "info", "元宝", "desc", "1001", "10", "url", "");
		assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowUE3JavaApp.received().isEmpty());

		logIn();
		LkClient.Pay("token", "10086", "order-2", "6", "info", "元宝", "desc", "1001", "10", "url", "");
		// The order fields that the stub recorded from the charge call.
		assertEquals(Arrays.asList(10, "元宝", "order-2", "info"), dk.getOrder());
		assertEquals(call("NativeCallback_FinishPay", 0), ShadowUE3JavaApp.received().get(0).subList(0, 2));
	}

	@Test
	public void userCenterOpensOnlyWhenLoggedIn() {
		LkClient.UserCenter();
		assertEquals("您还没有登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(dk.isAccountScreenOpen());

		logIn();
		LkClient.UserCenter();
		assertTrue(dk.isAccountScreenOpen());
	}

	@Test
	public void gameLogoutTellsTheEngineGameLogoutOnly() {
		logIn();
		LkClient.Logout();
		assertFalse(dk.dkIsLogined());
		// The game's own logout answers through the stored logout callback, which the engine sees
		// as GameLogout only.
		assertEquals(Arrays.asList(call("NativeCallback_GameLogout")), ShadowUE3JavaApp.received());
	}

	@Test
	public void logoutInsideDkScreensTellsTheEngineFinishLogoutOnly() {
		logIn();
		// This first logout uses up the one-shot logout callback. The logout inside the account
		// screen below therefore finds it cleared and goes to the switch-account callback, whose
		// message reaches the engine as FinishLogout.
		LkClient.Logout();
		logIn();
		LkClient.UserCenter();
		dk.logoutInAccountScreen();
		assertEquals(Arrays.asList(call("NativeCallback_FinishLogout", 0, "switch account")),
				ShadowUE3JavaApp.received());
	}

	@Test
	public void exitLeavesThePlatformAndReleasesDk() {
		logIn();
		LkClient.Exit();
		// The exit result shows only in the UE3 log, as its message text.
		assertTrue(ShadowLog.getLogsForTag("UE3").stream().anyMatch(log -> log.msg.contains("msg=leave platform")));
		assertFalse(dk.dkIsLogined());
		// Settings are null once DK has been released.
		assertNull(dk.getSettings());
	}

	@Test
	public void lifecycleAndChannelHooksReachThePlugin() {
		game.get().onActivityResult(1, 2, null);
		// setup already ran create, start and resume; these follow in order.
		game.pause().stop().destroy();
		LkClient.EnterBBS();
		LkClient.EnterUserFeedBack();
		LkClient.createRole("s1", "{}");
		LkClient.enterGame("s1", "{}");
		LkClient.setSid("s1");

		List<String> hooks = new ArrayList<>();
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("BasePluginInterface")) {
			hooks.add(log.msg);
		}
		// Starts at the first onCreate, so hooks logged before the activity was created don't
		// count.
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onActivityResult", "onPause", "onStop",
				"onDestroy", "enterBBS", "feedback", "createRole", "enterGame", "setSid"),
				hooks.subList(hooks.indexOf("onCreate"), hooks.size()));
	}
}
