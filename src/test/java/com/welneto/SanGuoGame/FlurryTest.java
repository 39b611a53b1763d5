/*
 * Starts the game activity under Robolectric and reads what Flurry handed the agent from the
 * entries logged under the FlurryAgent tag. The engine-data test changes each counted value by one
 * between two events, so the second event must carry the new values.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryTest {

	/**
	 * The last message logged under FlurryAgent; this throws if nothing was logged.
	 */
	private static String lastSentToAgent() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void engineDataReachesTheAgentWithTheValuesOfThisRun() throws Exception {
		UE3JavaApp game = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
		Flurry.LogEventEngineData("EngineData", 5, false);
		// The files directory is still empty, so PackageHash is empty.
		assertTrue(lastSentToAgent().matches(".*PackageHash=[,}].*"));

		long crashes = ApplicationInformation.GetNumCrashes();
		long warnings = ApplicationInformation.GetNumMemoryWarnings();
		// Runs the crash handler UE3JavaApp installed, which adds one to the stored count.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
		game.onLowMemory();
		Files.write(new File(game.getFilesDir(), "dlc1.pak").toPath(), new byte[3]);
		Flurry.LogEventEngineData("EngineData", 5, true);

		String sent = lastSentToAgent();
		assertTrue(sent, sent.startsWith("logEvent EngineData {") && sent.endsWith("} true"));
		for (String pair : new String[] { "DevBit=0", "DeviceModel=" + Build.MODEL, "DeviceType=" + Build.DEVICE,
				"NumCrashes=" + (crashes + 1), "NumMemoryWarnings=" + (warnings + 1), "EngineVersion=5",
				"AppVersion=1.0", "OSVersion=" + Build.VERSION.RELEASE }) {
			// The pair must follow { or a space and end at , or }, so "NumCrashes=1" does not
			// match "NumCrashes=10".
			assertTrue(sent + " lacks " + pair, sent.matches(".*[{ ]" + pair + "[,}].*"));
		}
		assertTrue(sent, sent.matches(".*PackageHash=[0-9a-f]{32}[,}].*"));
		// Nine = signs: the eight pairs plus PackageHash, so no other field is sent.
		assertEquals(9, sent.split("=").length - 1);
	}

	@Test
	public void userInfoReachesTheAgent() throws Exception {
		Robolectric.buildActivity(UE3JavaApp.class).setup();
		Flurry.SetUserInfo("player7", 30, "1");
		// SetUserInfo logs three calls: user id, then gender, then age last.
		assertEquals("setAge 30", lastSentToAgent());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals("setGender 1", logs.get(logs.size() - 2).msg);
		assertEquals("setUserId player7", logs.get(logs.size() - 3).msg);
	}
}
