/*
 * Robolectric tests of MainUI's start: the first-run policy dialog and its two rule links, the
 * consent flag stored in preferences, the login and loading dialogs, the selection screen, refusal
 * closing the app, and the back key during a round and on the selection screen. BoardTest reuses
 * the static helpers prefs, create, launch, click, text and started. create calls Screen.install
 * before the activity is built. launch builds on create: it agrees to the policy, then waits up to
 * 60 s of looper time for the login and the loading to end.
 */
package com.selnerio.play.majiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnerio.publish.AppConfig;
import com.selnerio.publish.LemonManage;

import java.security.Permission;
import java.util.Arrays;
import java.util.Comparator;

import net.uuapps.play.majiang.mi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import permissiondialog.HorizontalProgressDialog;
import permissiondialog.RuleActivity;

/** The start (policy dialog, consent, login, loading, selection screen) and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainUITest {

	/**
	 * Opens the preference file named by AppConfig.packageName, which the tests read for the
	 * consent flag and the saved score totals.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.packageName, Context.MODE_PRIVATE);
	}

	/** LemonManage keeps the policy dialog in a static: one left showing would block the next test's. */
	@After
	public void closeDialogs() {
		Screen.closeDialogs();
	}

	/** Starts MainUI as the launcher does; the policy dialog (first run) shows and stays up. */
	static MainUI create() {
		Screen.install();
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		// Lets posted work run for 300 ms so the policy dialog is up before Screen.dialog() asks
		// for it.
		Screen.run(300);
		return ui;
	}

	/** Starts MainUI, agrees to the policy, and waits for the login and the loading dialog to end. */
	static MainUI launch() {
		MainUI ui = create();
		click(Screen.dialog(), R.id.tv_ok);
		// The condition waits for both the login answer and the end of loading, since
		// loadingDialog is set to null only once loading is over.
		assertTrue(Screen.runUntil(60000, () -> ui.dengluState && ui.m_panelView.loadingDialog == null));
		Screen.run(300);
		return ui;
	}

	static void click(Dialog d, int id) {
		// performClick returns false when the view has no click listener, so this also checks that
		// the button is wired.
		assertTrue(d.findViewById(id).performClick());
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Intent started(MainUI ui) {
		// Each call consumes the next recorded activity start, so calls pair one to one with the
		// clicks before them; the ui argument is not used.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void firstRunAsksConsentThenLogsInLoadsAndShowsSelection() throws Exception {
		MainUI ui = create();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ui.getRequestedOrientation());
		assertTrue((ui.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		Dialog policy = Screen.dialog();
		assertEquals(View.VISIBLE, policy.findViewById(R.id.yszc_tongyitishi).getVisibility());
		assertFalse("no login before consent", ui.dengluState);
		// the two 《…》 links in the text
		TextView tv = policy.findViewById(R.id.tv_text);
		Spanned s = (Spanned) tv.getText();
		ClickableSpan[] links = s.getSpans(0, s.length(), ClickableSpan.class);
		// The link order is not guaranteed by getSpans, so the spans are sorted by start offset:
		// the first link is the user agreement and the second the privacy policy.
		Arrays.sort(links, Comparator.comparingInt(s::getSpanStart));
		assertEquals(2, links.length);
		for (int i = 0; i < 2; i++) {
			assertEquals('《', s.charAt(s.getSpanStart(links[i])));
			links[i].onClick(tv);
			Intent rule = started(ui);
			assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
			// The default is the opposite of the expected value, so a missing extra fails in both
			// rounds.
			assertEquals(i == 1, rule.getBooleanExtra("privateRule", i == 0));
		}
		click(policy, R.id.tv_ok);
		assertFalse(policy.isShowing());
		assertTrue(prefs().getBoolean(AppConfig.channelId, false));
		// The dialog is held in a local because m_panelView.loadingDialog becomes null when
		// loading ends, as checked below.
		HorizontalProgressDialog loading = ui.m_panelView.loadingDialog;
		assertTrue(loading.isShowing());
		assertEquals("登录中，请稍候...", text(ui.dengluAlertDialog, R.id.warnmessage));
		assertTrue(Screen.runUntil(60000, () -> ui.dengluState && !loading.isShowing()));
		assertFalse(ui.dengluAlertDialog.isShowing());
		// A progress above zero shows that the bar advanced before the dialog closed, and
		// computeProgress then reports 100.
		assertTrue(((ProgressBar) loading.findViewById(R.id.progress_bar)).getProgress() > 0);
		assertNull(ui.m_panelView.loadingDialog);
		assertEquals(100, ui.m_panelView.computeProgress());
		assertEquals(LemonManage.PlayType.PLAY_SELECT, ui.Lemon.playType);
		assertEquals(1, ui.m_panelView.gameState);
		assertEquals(View.GONE, ui.MenuButton.getVisibility());

		// second start: consent is stored, no policy dialog, straight to login and loading
		MainUI again = Robolectric.buildActivity(MainUI.class).setup().get();
		// No showing dialog may carry the policy's tv_ok button, because the consent stored by the
		// first activity skips the policy.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertTrue(d.findViewById(R.id.tv_ok) == null || !d.isShowing());
		}
		assertTrue(Screen.runUntil(60000, () -> again.dengluState && again.m_panelView.loadingDialog == null));
		// its own loading dialog was shown (it may be gone already when setup() returns)
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof HorizontalProgressDialog && d != loading));
	}

	@Test
	public void disagreeClosesTheApp() throws Exception {
		MainUI ui = create();
		click(Screen.dialog(), R.id.tv_cancel);
		// Refusing finishes the activity and kills the process, and it leaves the consent flag
		// unset and no login done.
		assertTrue(ui.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertFalse(prefs().getBoolean(AppConfig.channelId, false));
		assertFalse(ui.dengluState);
	}

	/** Back in a game asks to leave the round; back on the selection screen runs the platform exit. */
	@Test
	public void backKeyLeavesTheRoundThenExits() throws Exception {
		MainUI ui = launch();
		BoardTest.startGame(ui);
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = Screen.dialog();
		assertEquals("当前局未结束，您要放弃吗？", text(ask, R.id.tvMessage));
		click(ask, R.id.btnConfirm); // 取消: stay in the round
		assertEquals(LemonManage.PlayType.PLAY_JD, ui.Lemon.playType);
		ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		click(Screen.dialog(), R.id.btnCancel); // 放弃并返回
		assertEquals(LemonManage.PlayType.PLAY_SELECT, ui.Lemon.playType);
		assertEquals(View.GONE, ui.MenuButton.getVisibility());

		// A one-element array lets the anonymous SecurityManager count exit calls, since a
		// captured local cannot be reassigned.
		int[] exits = {0};
		SecurityManager old = System.getSecurityManager();
		// System.exit calls checkExit first, and throwing there stops the JVM exit so the call can
		// be counted. The empty checkPermission lets every other permission check pass.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits[0]++;
				throw new SecurityException("exit");
			}
		});
		try {
			ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// The exit does not happen within the key event: the activity is still running just
			// after it, and it finishes and exits once within the next 300 ms of looper time.
			assertFalse(ui.isFinishing());
			Screen.run(300);
		} finally {
			// Restored in finally so that a failed assertion does not leave later tests with exit
			// blocked.
			System.setSecurityManager(old);
		}
		assertTrue(ui.isFinishing());
		assertEquals(1, exits[0]);
	}
}
