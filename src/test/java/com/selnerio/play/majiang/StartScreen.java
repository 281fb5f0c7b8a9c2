package com.selnerio.play.majiang;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts MainUI, writes the first-run
 * policy dialog to target/screen-1-policy.png, taps 同意 as a person would, runs the app until the
 * loading dialog has closed and writes the selection screen to target/screen-2-select.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
	@Test
	public void start() throws Exception {
		Screen.install();
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		// A full second so the policy dialog is drawn before the shot.
		Screen.run(1000);
		Screen.shot(ui, "screen-1-policy");
		// When consent is already stored no dialog shows, and the tap is skipped.
		if (Screen.dialog() != null) {
			Screen.dialog().findViewById(net.uuapps.play.majiang.mi.R.id.tv_ok).performClick();
		}
		// The result is ignored: the second shot is written even if loading never ends.
		Screen.runUntil(60000, () -> ui.dengluState && Screen.dialog() == null);
		Screen.run(1000);
		Screen.shot(ui, "screen-2-select");
	}
}
