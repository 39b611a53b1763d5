/*
 * Starts the game and checks that the DK channel was initialised from the app's settings in
 * landscape, and that the engine heard exactly one FinishInit.
 */
package com.welneto.SanGuoGame;

import static org.junit.Assert.assertEquals;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startInitialisesTheChannelFromTheManifestAndTellsTheEngine() {
		// Cleared before setup, so the recording holds only what startup sends.
		ShadowUE3JavaApp.reset();
		Robolectric.buildActivity(UE3JavaApp.class).setup();

		assertEquals(Arrays.asList(Arrays.asList("NativeCallback_FinishInit", 0, "init finish")),
				ShadowUE3JavaApp.received());
		DkPlatformSettings settings = DkPlatform.getInstance().getSettings();
		assertEquals("10001", settings.getmAppid());
		assertEquals("dk-app-key", settings.getmAppkey());
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, DkPlatform.getInstance().getScreenOrientation());
		// LkClient keeps its own copy of the game id.
		assertEquals("20001", LkClient.AppGameID);
	}
}
