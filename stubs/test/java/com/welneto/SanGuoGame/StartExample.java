// The start example: plays the engine's part and no more. It starts UE3JavaApp under Robolectric, signs a DK
// account in through the DK stand-in, calls LkClient.Login() and prints what the engine received.
// Run it with: mvn -B test -Dtest=StartExample
package com.welneto.SanGuoGame;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.entry.DkBaseUserInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		DkPlatform.getInstance().setAccount(new DkBaseUserInfo("10086", "example-session"));

		Robolectric.buildActivity(UE3JavaApp.class).setup();
		LkClient.Login();

		System.out.println("The engine received:");
		for (List<Object> call : ShadowUE3JavaApp.received()) {
			System.out.println("  " + call);
		}
	}
}
