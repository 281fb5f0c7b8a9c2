package com.selnerio.play.majiang;

import static com.selnerio.play.majiang.MainUITest.click;
import static com.selnerio.play.majiang.MainUITest.create;
import static com.selnerio.play.majiang.MainUITest.launch;
import static com.selnerio.play.majiang.MainUITest.prefs;
import static com.selnerio.play.majiang.MainUITest.started;
import static com.selnerio.play.majiang.MainUITest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.selnerio.publish.AppConfig;
import com.selnerio.publish.LemonManage.PlayType;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.uuapps.play.majiang.mi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import permissiondialog.AdManager;
import permissiondialog.RuleActivity;

/**
 * The board as a person uses it: touches where PanelView draws its buttons and tiles, the menu
 * button and the about dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	/**
	 * Seat names by engine seat index, spelled as the result dialog shows them. Seat 0 is the
	 * person.
	 */
	static final String[] SEAT = { "您", "下家", "对家", "上家" };

	@After
	public void closeDialogs() {
		Screen.closeDialogs();
	}

	/** One display frame: the board sets its button states while it draws. */
	static void frame(MainUI ui) {
		// The board sets buttonRects and its lit flags while drawing. A touch without a frame
		// would hit stale geometry.
		View root = ui.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void touch(MainUI ui, int action, int x, int y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		// Sent to the panel directly, so the event does not pass through the window's dialogs.
		ui.m_panelView.dispatchTouchEvent(e);
		e.recycle();
	}

	static void tap(MainUI ui, int x, int y) {
		frame(ui);
		touch(ui, MotionEvent.ACTION_DOWN, x, y);
		touch(ui, MotionEvent.ACTION_UP, x, y);
	}

	/** Selection screen button i (0 introduction, 1 conduct notice, 2 start). */
	static void tapButton(MainUI ui, int i) {
		Rect r = ui.m_panelView.buttonRects[i];
		tap(ui, r.centerX(), r.centerY());
	}

	/** Action row cell k (0 吃, 1 碰, 2 杠, 3 胡, 4 听, 5 过), where drawActionButtons draws it. */
	static void tapAction(MainUI ui, int k) {
		PanelView p = ui.m_panelView;
		// Centre of action cell k. For example, k=5 (过) lies 5 × (cell + gap) right of
		// discardGridX, plus half a cell.
		tap(ui, p.discardGridX + k * (p.discardCellSize + p.discardGap) + p.discardCellSize / 2, p.discardGridY + p.discardCellSize / 2);
	}

	/** Own hand slot 0..12, or 14 for the drawn tile, where drawHandTiles draws it. */
	static void tapHand(MainUI ui, int slot) {
		PanelView p = ui.m_panelView;
		int w = PanelView.tileSourceWidth;
		// The drawn tile sits 8 + w/5 px after the 13 hand tiles. With w=60, slot 14's centre is
		// handX + 780 + 20 + 30 = handX + 830.
		int x = p.handX + w * slot + w / 2 + (slot == 14 ? 8 + w / 5 - w : 0);
		tap(ui, x, p.handY + PanelView.tileSourceHeight / 2);
	}

	static void menu(MainUI ui, int item) {
		// performClick returns true only when a click listener is attached.
		assertTrue(ui.MenuButton.performClick());
		PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(shadowOf(m).isShowing());
		// The item listener is called directly, because the popup shown under Robolectric has no
		// real item views to touch.
		shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().findItem(item));
	}

	/** Taps 开始 on the selection screen: the dice roll, then the deal. */
	static void startGame(MainUI ui) {
		// The play type changes at once. The dice and the deal follow on timers.
		tapButton(ui, 2);
		assertEquals(PlayType.PLAY_JD, ui.Lemon.playType);
		assertEquals(View.VISIBLE, ui.MenuButton.getVisibility());
		awaitDeal(ui);
	}

	static void awaitDeal(MainUI ui) {
		PanelView p = ui.m_panelView;
		// gameState goes 2, then 3 once the dice are set, then 5 when the dealt round runs.
		assertEquals(2, p.gameState);
		assertTrue(Screen.runUntil(5000, () -> p.gameState == 3));
		// Dice values are 0-based: 0..5 stand for faces 1..6.
		assertTrue(p.diceValue1 >= 0 && p.diceValue1 < 6 && p.diceValue2 >= 0 && p.diceValue2 < 6);
		assertTrue(Screen.runUntil(5000, () -> p.gameState == 5));
		assertTrue(ui.GetbRun());
		int[] hand = new int[13];
		for (int seat = 0; seat < 4; seat++) {
			ui.GetPaiInHand(seat, hand);
			// Tile codes are 0..33, one per kind, 34 kinds.
			for (int t : hand) assertTrue("13 tiles for seat " + seat, t >= 0 && t < 34);
		}
	}

	static boolean humanWaits(MainUI ui) {
		// The person may act only when the board is idle, the engine runs and it is seat 0's turn,
		// with either a drawn tile in hand or a claim window open.
		return !PanelView.IS_BUSY && ui.GetbRun() && ui.GetnActive() == 0 && (ui.GetwjState(0) == 1 || ui.GetbwjState());
	}

	/** Plays until the result dialog shows: discards by touching hand tiles, passes with 过 on a claim. */
	static Dialog playRound(MainUI ui) {
		PanelView p = ui.m_panelView;
		for (int turn = 0;; turn++) {
			// Each wait allows up to 30 s of looper time.
			assertTrue("round stalled", Screen.runUntil(30000, () -> p.resultDialog != null && p.resultDialog.isShowing() || humanWaits(ui)));
			if (p.resultDialog != null && p.resultDialog.isShowing()) return p.resultDialog;
			boolean claim = ui.GetbwjState();
			if (claim) {
				tapAction(ui, 5);
			} else {
				// Alternates between the last hand slot and the drawn tile. Both are expected to
				// discard, giving result 1.
				tapHand(ui, turn % 2 == 0 ? 12 : 14);
			}
			// putDownResult 6 is a pass and 1 is a discard. IS_BUSY shows the next engine step has
			// been queued.
			assertEquals(claim ? 6 : 1, p.putDownResult);
			assertTrue("next step requested", PanelView.IS_BUSY);
		}
	}

	/** The result dialog names who won and how; the running totals change by the shown score and are saved. */
	static void checkResult(MainUI ui, Dialog d, int[] before) {
		PanelView p = ui.m_panelView;
		// who < 0 is a drawn game. Type 1 is a win on a discard, type 2 a self-draw; any other
		// type is titled as a big win.
		int who = ui.GetnWhoHu(), type = ui.GetnHuType();
		String title = text(d, R.id.titile);
		if (who < 0) {
			assertEquals("流局", title);
			assertArrayEquals(before, p.scores);
		} else {
			assertEquals(type == 1 ? SEAT[ui.GetChuPaiUser()] + "点炮了" : type == 2 ? SEAT[who] + "自摸了" : "哈哈,大胡", title);
			assertTrue(text(d, R.id.ying_score).startsWith(SEAT[who]));
			assertTrue(p.scores[who] > before[who]);
			// one line per seat, each with that seat's change of its running total
			Set<Integer> seats = new HashSet<>();
			for (int id : new int[] { R.id.ying_score, R.id.shu0_value, R.id.shu1_value, R.id.shu2_value }) {
				String line = text(d, id);
				// Each line is a seat name, 得分数:( then the change of that seat's total. The set
				// fails on a seat listed twice.
				int seat = Arrays.asList(SEAT).indexOf(line.substring(0, line.indexOf("得分数:(")));
				assertTrue(line, seats.add(seat));
				assertEquals(line, p.scores[seat] - before[seat], Integer.parseInt(line.substring(line.indexOf('(') + 1, line.indexOf(')'))));
			}
			Screen.run(100); // laid out: the fan list fits the width
			assertTrue(text(d, R.id.fanzhong).contains("番"));
		}
		int sum = 0;
		for (int i = 0; i < 4; i++) {
			// Totals are saved under MaJiangeScore0..3. The -1 default makes a missing key fail.
			assertEquals(p.scores[i], prefs().getInt("MaJiangeScore" + i, -1));
			sum += p.scores[i] - before[i];
		}
		// Zero-sum. For example, an 8-fan self-draw gives +144 to the winner and -48 to each other
		// seat.
		assertEquals(0, sum);
	}

	/** The selection screen's buttons. */
	@Test
	public void selectionScreenButtons() throws Exception {
		MainUI ui = create();
		// Dismisses the dialog shown on creation so the board's buttons can be tapped.
		click(Screen.dialog(), R.id.tv_ok);
		tapButton(ui, 2); // the login has not answered yet
		assertEquals("登录未完成，请稍候!", ShadowToast.getTextOfLatestToast());
		assertEquals(PlayType.PLAY_SELECT, ui.Lemon.playType);
		// Waits up to 60 s for the login and for the loading dialog to close before testing the
		// other buttons.
		assertTrue(Screen.runUntil(60000, () -> ui.dengluState && ui.m_panelView.loadingDialog == null));
		Screen.run(300);

		String[] says = { "本游戏是一款", "禁止利用本游戏" };
		for (int i = 0; i < 2; i++) {
			tapButton(ui, i);
			Dialog d = Screen.dialog();
			assertTrue(text(d, R.id.tvMessage).contains(says[i]));
			click(d, R.id.btnqueding);
			assertFalse(d.isShowing());
		}
		// pressed on one button, released on another: no tap
		Rect r1 = ui.m_panelView.buttonRects[1], r2 = ui.m_panelView.buttonRects[2];
		touch(ui, MotionEvent.ACTION_DOWN, r1.centerX(), r1.centerY());
		touch(ui, MotionEvent.ACTION_UP, r2.centerX(), r2.centerY());
		assertEquals(PlayType.PLAY_SELECT, ui.Lemon.playType);
		assertEquals(null, Screen.dialog());

		startGame(ui);
	}

	/**
	 * Rounds played by touches; the result dialog's 再来一局 deals again, a result dismissed with back
	 * leaves the board where the menu starts a new round, and 返回 goes back to the selection screen.
	 */
	@Test
	public void roundsPlayedByTouchEndWithResultAndGoOn() throws Exception {
		MainUI ui = launch();
		PanelView p = ui.m_panelView;
		startGame(ui);
		// Three rounds, one for each way out of a result: 再来一局, back, and 返回.
		for (int round = 0; round < 3; round++) {
			// A copy taken before the round, because p.scores changes in place.
			int[] before = p.scores.clone();
			Dialog d = playRound(ui);
			assertTrue(ui.GetbOver());
			checkResult(ui, d, before);
			if (round == 0) {
				click(d, R.id.confirm_button); // 再来一局
				awaitDeal(ui);
			} else if (round == 1) {
				// cancel acts like the back key. The play type stays JD, so 重新开始 from the menu can
				// deal again.
				d.cancel();
				assertEquals(PlayType.PLAY_JD, ui.Lemon.playType);
				menu(ui, R.id.menu_begin);
				awaitDeal(ui);
			} else {
				click(d, R.id.cancel_button); // 返回
				assertFalse(d.isShowing());
				assertEquals(PlayType.PLAY_SELECT, ui.Lemon.playType);
				assertEquals(View.GONE, ui.MenuButton.getVisibility());
			}
		}
	}

	/** The menu during a running round. */
	@Test
	public void menuInARound() throws Exception {
		MainUI ui = launch();
		startGame(ui);
		menu(ui, R.id.menu_set);
		Intent set = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(Settings.class.getName(), set.getComponent().getClassName());

		menu(ui, R.id.menu_begin); // the round is running: only a notice
		Dialog d = Screen.dialog();
		assertEquals("游戏已经开始！", text(d, R.id.tvMessage));
		click(d, R.id.btnqueding);
		assertFalse(d.isShowing());
		// Still 5: the notice did not restart the round.
		assertEquals(5, ui.m_panelView.gameState);

		menu(ui, R.id.about);
		d = Screen.dialog();
		click(d, R.id.outClose);
		assertFalse(d.isShowing());

		menu(ui, R.id.menu_exit);
		d = Screen.dialog();
		assertEquals("当前局未结束，您要放弃吗？", text(d, R.id.tvMessage));
		click(d, R.id.btnCancel); // 放弃并返回
		assertEquals(PlayType.PLAY_SELECT, ui.Lemon.playType);
		assertEquals(View.GONE, ui.MenuButton.getVisibility());
	}

	/** The about dialog's rows. */
	@Test
	public void aboutDialogRows() throws Exception {
		MainUI ui = launch();
		startGame(ui);
		menu(ui, R.id.about);
		Dialog about = Screen.dialog();
		String version = ui.getPackageManager().getPackageInfo(ui.getPackageName(), 0).versionName;
		assertEquals("当前版本：V" + version, text(about, R.id.version));
		AdManager ads = AdManager.getInstance();
		// Indexed by getNoAdStatus: 0 is the video offer, 1 is ad-free today, 2 is the manager's
		// own text.
		String[] status = { "点击看视频获取免广告时间", "广告状态：当日免除插屏广告", ads.getAdStatusText() };
		assertEquals(status[ads.getNoAdStatus()], text(about, R.id.tv_title));
		int[] rows = { R.id.yonghuxieyie, R.id.yinsizhengce };
		for (int i = 0; i < 2; i++) {
			click(about, rows[i]);
			Intent rule = started(ui);
			assertEquals(RuleActivity.class.getName(), rule.getComponent().getClassName());
			// The default is the opposite of the expected value, so a missing extra fails the
			// check.
			assertEquals(i == 1, rule.getBooleanExtra("privateRule", i == 0));
		}

		if (ads.getNoAdStatus() == 0) { // the reward video offer: the stand-in has no ad to show
			click(about, R.id.tv_title);
			assertFalse(about.isShowing());
			Screen.run(100);
			assertEquals("暂无广告，请稍后重试免广告", ShadowToast.getTextOfLatestToast());
		}

		// revoke consent: 取消 keeps it, 确定 clears it and ends the app a second later
		for (int confirm = 0; confirm < 2; confirm++) {
			menu(ui, R.id.about);
			about = Screen.dialog();
			click(about, R.id.chexiao);
			assertFalse(about.isShowing());
			Dialog revoke = Screen.dialog();
			assertTrue(text(revoke, R.id.tvMessage).contains("撤销隐私协议"));
			click(revoke, confirm == 0 ? R.id.btnCancel : R.id.btnConfirm);
			assertFalse(revoke.isShowing());
			// The consent flag is kept under the key AppConfig.channelId.
			assertEquals(confirm == 0, prefs().getBoolean(AppConfig.channelId, false));
			// 1.1 s covers the one-second delay before the process is killed.
			Screen.run(1100);
			assertEquals(confirm == 1, ShadowProcess.wasKilled(Process.myPid()));
		}
		// Cleared so that the logout loop below cannot pass on the earlier kill.
		ShadowProcess.clearKilledProcesses();

		// log out: 否 closes; 是 clears the local data and ends the app after 5 s
		for (int confirm = 0; confirm < 2; confirm++) {
			menu(ui, R.id.about);
			about = Screen.dialog();
			click(about, R.id.outlogin);
			Dialog logout = Screen.dialog();
			assertNotSame(about, logout);
			assertTrue(text(logout, R.id.tvMessage).contains("注销"));
			click(logout, confirm == 0 ? R.id.btnCancel : R.id.btnConfirm);
			assertFalse(logout.isShowing());
		}
		// Only the 是 pass shows this tip, and it is the latest dialog after the loop.
		Dialog tip = Screen.dialog();
		assertEquals("正在注销您的账户及清除所有个人信息，请稍候！", text(tip, R.id.warnmessage));
		// The prefs directory is removed at once. The kill follows after 5 s.
		assertFalse(new File(ui.getApplicationInfo().dataDir, "shared_prefs").exists());
		Screen.run(5100);
		assertFalse(tip.isShowing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** A known deal (engine.c test layout 1): the lit 胡 self-draws a hand of exactly 8 fan. */
	@Test
	public void selfDrawnWinShowsItsFans() throws Exception {
		MainUI ui = launch();
		PanelView p = ui.m_panelView;
		int[] before = p.scores.clone();
		ui.SetZhuang(0);
		ui.SetPaiTest(-1);
		startGame(ui);
		assertTrue(Screen.runUntil(5000, () -> humanWaits(ui)));
		frame(ui);
		assertTrue("胡 lit", p.huLit);
		tapAction(ui, 3);
		assertEquals(4, p.putDownResult);
		Dialog d = p.resultDialog;
		assertTrue(d.isShowing());
		assertEquals("您自摸了", text(d, R.id.titile));
		// Worked: 8 fan × 6 = 48 per loser, so the winner gets 3 × 48 = 144.
		int share = 6 * 8; // each loser pays 6 × fan, the self-drawing winner takes three shares
		assertEquals("您得分数:(" + 3 * share + ")", text(d, R.id.ying_score));
		for (int id : new int[] { R.id.shu0_value, R.id.shu1_value, R.id.shu2_value }) assertTrue(text(d, id).endsWith(":(" + -share + ")"));
		checkResult(ui, d, before);
		String fans = text(d, R.id.fanzhong);
		for (String f : new String[] { "不求人 4番", "平和 2番", "断幺 2番" }) assertTrue(fans, fans.contains(f));
		// split with limit -1 keeps trailing pieces, so this counts every 番. Exactly three fan
		// entries are listed.
		assertEquals(fans, 3, fans.split("番", -1).length - 1);
	}

	/**
	 * The choice among chows (seed 6, dice 1 and 1, the human discarding each drawn tile and passing):
	 * 上家's 四饼 then offers three chows; 吃, a tile that only the last offered chow uses, 吃 melds that chow.
	 */
	@Test
	public void chowPickedByTouchIsMelded() throws Exception {
		MainUI ui = launch();
		PanelView p = ui.m_panelView;
		ui.SetZhuang(0);
		ui.SetPaiTest(6);
		tapButton(ui, 2);
		assertTrue(Screen.runUntil(5000, () -> p.gameState == 3));
		// Set between gameState 3 and 5, so the deal uses these dice and not the rolled ones.
		p.diceValue1 = p.diceValue2 = 0; // the dice show 1 and 1: a fixed wall break for the seeded shuffle
		assertTrue(Screen.runUntil(5000, () -> p.gameState == 5));
		int[] eat = new int[32];
		while (true) {
			assertTrue("round stalled", Screen.runUntil(30000, () -> humanWaits(ui)));
			// GetCanEat returns two hand places per chow. More than 2 means there are at least two
			// chows to choose from.
			if (ui.GetbwjState() && ui.GetCanEat(eat) > 2) break;
			if (ui.GetbwjState()) tapAction(ui, 5); else tapHand(ui, 14);
		}
		// The last chow's places are eat[last] and eat[last + 1]. place must belong to that chow
		// alone, so tapping it picks only that chow.
		int n = ui.GetCanEat(eat) / 2, last = 2 * (n - 1), place = eat[last];
		assertEquals(3, n);
		// If the first place is shared with an earlier chow, its second place is used instead.
		for (int i = 0; i < last; i++) if (eat[i] == place) place = eat[last + 1];
		int[] hand = new int[13];
		ui.GetPaiInHand(0, hand);
		// A melded chow is recorded by its lowest tile: either the claimed tile or one of the two
		// hand tiles.
		int lowest = Math.min(ui.GetJustOutPai(), Math.min(hand[eat[last]], hand[eat[last + 1]]));

		tapAction(ui, 0);
		// 7 asks for a choice among chows. After the place tap, 吃 gives 3, the chow melded.
		assertEquals(7, p.putDownResult);
		tapHand(ui, place);
		frame(ui);
		frame(ui);
		tapAction(ui, 0);
		assertEquals(3, p.putDownResult);
		int[] chows = new int[4];
		assertEquals(1, ui.GetEatCount(0, chows));
		assertEquals(lowest, chows[0]);
	}

	/**
	 * Ting (layout 4: a ready hand drawing 北): 听 marks the one candidate, a wrong place leaves the
	 * choice, place 14 declares; then the board plays on by itself to the result. The waiting-tile hint
	 * row and the fan text (rules dialog) answer taps.
	 */
	@Test
	public void tingIsDeclaredByTouchAndPlaysOn() throws Exception {
		MainUI ui = launch();
		PanelView p = ui.m_panelView;
		int[] before = p.scores.clone();
		ui.SetZhuang(0);
		ui.SetPaiTest(-4);
		startGame(ui);
		assertTrue(Screen.runUntil(5000, () -> humanWaits(ui)));
		// Near the top-left of the board, where the minimum-fan caption is drawn.
		tap(ui, p.handX + 4, 4); // the 【N番起和】 text at the top left
		Dialog rules = Screen.dialog();
		assertTrue(text(rules, R.id.tvMessage).startsWith("1：起和番数可以设置"));
		click(rules, R.id.btnqueding);
		assertFalse(rules.isShowing());

		// A point 2 px inside the corner of action cell 4 (听).
		int x = p.discardGridX + 4 * (p.discardCellSize + p.discardGap) + 2, y = p.discardGridY + 2;
		for (int round = 0; round < 2; round++) {
			frame(ui);
			assertTrue("听 lit", p.canTing);
			touch(ui, MotionEvent.ACTION_DOWN, x, y);
			assertTrue(p.inTingSelect);
			assertTrue(p.containsCanTingTile(14));
			for (int i = 0; i < 13; i++) assertFalse(p.containsCanTingTile(i));
			touch(ui, MotionEvent.ACTION_UP, x, y);
			// Press and release only open the ting selection (result 0). The next hand tap
			// decides.
			assertEquals(0, p.putDownResult);
			assertTrue(p.inTingSelect);
			tapHand(ui, round == 0 ? 5 : 14);
			assertFalse(p.inTingSelect);
			// 9 means place 5 is no ting discard and the selection closes. 10 means place 14
			// declares ting.
			assertEquals(round == 0 ? 9 : 10, p.putDownResult);
			assertEquals(round == 1, ui.GetHasInTinged(0));
		}
		int[] river = new int[64];
		ui.GetOutPai(0, river);
		assertEquals(1, ui.GetOutNum(0));
		// 30 is the 北 drawn in this layout, now seat 0's only discard.
		assertEquals(30, river[0]);
		assertFalse(p.canTing);

		tap(ui, x, y); // the self-draw hint row over the action row
		assertEquals(2, p.handRects.size());
		assertEquals("可自摸【一万、四万】\n可抓和【一万、四万】", ShadowToast.getTextOfLatestToast());

		// no more touches: each own turn the drawn tile goes out by itself, claims are passed
		while (p.resultDialog == null || !p.resultDialog.isShowing()) {
			int n = ui.GetOutNum(0);
			// Progress is seen as seat 0's river growing. A 60 s window with no new discard and no
			// result fails.
			assertTrue("auto-play stalled", Screen.runUntil(60000, () -> ui.GetOutNum(0) != n || p.resultDialog != null && p.resultDialog.isShowing()));
		}
		assertTrue(ui.GetbOver());
		checkResult(ui, p.resultDialog, before);
	}
}
