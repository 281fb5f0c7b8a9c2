package com.selnerio.play.majiang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The native engine (libtqmajiang) driven the way PanelView drives it: full rounds with the
 * human discarding, claiming, choosing among chi/gang options and declaring ting, checking the return
 * codes and invariants after every step. The engine's shuffle is seeded through SetPaiTest.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	MainUI ui;
	Random rng;
	Set<String> seen = new HashSet<>();

	@Before
	public void setUp() {
		ui = Robolectric.buildActivity(MainUI.class).get();
		ui.TestOneOne();
		ui.SetPlayType(ui.JNI_PLAY_JD);
	}

	int put(int code) {
		// Codes as used here: 0..12 hand places, 14 the drawn tile, 100 吃, 101 碰, 102 杠, 103 胡,
		// 104 过, 105 听.
		ui.SetMousePai(code);
		return ui.PutDown(0, 0);
	}

	int[] wall() {
		// 136 = 34 kinds × 4. Taken tiles read back as negative.
		int[] w = new int[136];
		ui.GetPaiQiangData(w);
		return w;
	}

	/** resetGame and startNewRound as PanelView calls them. */
	void newRound(int seed, int minFan, int dice) {
		ui.SetPaiTest(seed);
		// Over, then Start. Each flag is checked after its call, so a missing call fails at that
		// point.
		ui.Over();
		assertTrue(ui.GetbOver());
		ui.Start();
		assertFalse(ui.GetbOver());
		assertFalse(ui.GetbRun());
		ui.MaRuffle();
		ui.MaSortMaj();
		for (int x : wall()) assertTrue("wall full before the deal", x >= 0);
		ui.SetHuNumber(minFan);
		// -1 before the deal: nothing runs yet.
		assertEquals(-1, ui.Goon());
		ui.SetSezi(dice);
		ui.SetPai();
		assertTrue(ui.GetbRun());
	}

	/** 136 tiles, four of each, in hands (gang 4th tiles via GetGangPai), new tiles, rivers and wall. */
	void checkTiles() {
		int[] cnt = new int[34];
		int holders = 0;
		for (int u = 0; u < 4; u++) {
			int[] h = new int[13];
			ui.GetPaiInHand(u, h);
			int start = ui.GetPaiStart(u);
			// Melds fill the first start slots in threes. Four melds give start 12.
			assertTrue(start % 3 == 0 && start <= 12);
			for (int i = 0; i < 13; i++) {
				assertTrue("13 real slots " + Arrays.toString(h), h[i] >= 0 && h[i] < 34);
				cnt[h[i]]++;
			}
			// Only the concealed part from start onward is kept sorted.
			for (int i = start; i < 12; i++) assertTrue("concealed sorted", h[i] <= h[i + 1]);
			int[] g = new int[4];
			ui.GetGangPai(u, g);
			for (int i = 0; i < 4; i++) if (g[i] != 0) {
				assertTrue(3 * i < start);
				// A kong keeps three tiles in its hand slots. Its fourth tile is counted again
				// from slot 3i+1.
				cnt[h[3 * i + 1]]++;
			}
			int nt = ui.GetwjNewPai(u);
			if (ui.GetwjState(u) == 1) {
				assertTrue(nt >= 0 && nt < 34);
				cnt[nt]++;
				holders++;
			} else {
				assertEquals(-1, nt);
			}
			int[] r = new int[64];
			int n = ui.GetOutNum(u);
			assertEquals(n, ui.GetOutPai(u, r));
			for (int i = 0; i < n; i++) cnt[r[i]]++;
		}
		for (int x : wall()) if (x >= 0) cnt[x]++;
		for (int t = 0; t < 34; t++) assertEquals("tile " + t, 4, cnt[t]);
		// While the round runs, at most one seat holds a drawn tile.
		if (!ui.GetbOver()) assertTrue(holders <= 1);
	}

	/** PanelView's auto-play after ting (checkPendingAction / autoPlayStep). */
	int autoPlay() {
		while (true) {
			// Same order as the board: win first, then a kong that leaves the waits unchanged,
			// else discard the drawn tile or pass.
			if (ui.GetbCanHu()) {
				assertEquals(4, put(103));
				return 4;
			}
			if (ui.GetbCanGang() && ui.CheckGangNoChange()) {
				assertEquals(2, put(102));
				// The waits are recomputed after the kong before the loop goes on.
				ui.ReDoTing();
				seen.add("auto gang");
				continue;
			}
			// No drawn tile means a claim window, and 104 passes.
			return ui.GetwjNewPai(0) >= 0 ? put(14) : put(104);
		}
	}

	int ownTurn() {
		assertTrue(ui.GetnActive() == 0 && ui.GetwjState(0) == 1 && !ui.GetbwjState());
		assertEquals(20, ui.Goon());
		if (ui.GetHasInTinged(0)) return autoPlay();
		// Codes that do not apply at this point return 0.
		assertEquals(0, put(100));
		assertEquals(0, put(105));
		if (ui.GetbCanHu() && rng.nextInt(4) > 0) {
			assertEquals(4, put(103));
			return 4;
		}
		if (ui.GetbCanGang() && rng.nextBoolean()) {
			int r = put(102);
			// 8 means several kongs are possible. The choice is set by hand place, or 14 for the
			// drawn tile.
			if (r == 8) {
				assertTrue(ui.GetbSelect());
				int[] opts = new int[32];
				int n = ui.GetCanGang(opts);
				int t = opts[rng.nextInt(n)];
				ui.CheckInAndSetGang(t == ui.GetwjNewPai(0) ? 14 : ui.FindPaiPos(0, t));
				assertEquals(t, ui.GetSelectGang());
				r = put(102);
				// Reset so that a later kong does not reuse this choice.
				ui.SetSelectGang(-1);
				seen.add("gang select");
			}
			assertEquals(2, r);
			seen.add("gang");
			checkTiles();
			// A kong gives seat 0 another draw, so the same seat acts again.
			return ownTurn();
		}
		if (ui.GetIsCanTing() && rng.nextInt(3) == 0) {
			int[] places = new int[15];
			int n = ui.ReadCanTingChu(places);
			assertTrue(n > 0);
			// A null array still returns the count.
			assertEquals(n, ui.ReadCanTingChu(null));
			ui.ToInTingSelect();
			assertEquals(0, put(105));
			Set<Integer> ok = new HashSet<>();
			for (int i = 0; i < n; i++) ok.add(places[i]);
			for (int p = ui.GetPaiStart(0); p < 13; p++) if (!ok.contains(p)) {
				// A place outside the candidates returns 9 and closes the selection, so the
				// selection is reopened.
				assertEquals(9, put(p));
				ui.ToInTingSelect();
				break;
			}
			assertEquals(10, put(places[rng.nextInt(n)]));
			assertTrue(ui.GetHasInTinged(0));
			int[] z = new int[36];
			int nz = ui.GetTingPaiAsZimo(z);
			for (int i = 0; i < nz; i++) assertTrue(z[i] >= 0 && z[i] < 34);
			seen.add("ting");
			return 10;
		}
		if (rng.nextInt(10) == 0) {
			// A pass on seat 0's own turn returns 6 and keeps the turn: Goon still returns 20.
			assertEquals(6, put(104));
			assertEquals(20, ui.Goon());
		}
		int start = ui.GetPaiStart(0);
		// Place 0 lies inside a meld and is refused with 0.
		if (start > 0) assertEquals(0, put(0));
		// One discard in three is the drawn tile. Otherwise it is a concealed place from start to
		// 12.
		int r = put(rng.nextInt(3) == 0 ? 14 : start + rng.nextInt(13 - start));
		assertEquals(1, r);
		// After the discard, 14 is refused because no drawn tile is left.
		assertEquals(0, put(14));
		return r;
	}

	int claimWindow() {
		assertTrue(ui.GetnActive() == 0 && ui.GetbwjState() && ui.GetwjState(0) == 0 && ui.GetwjNewPai(0) == -1);
		assertTrue(ui.GetChuPaiUser() > 0 && ui.GetJustOutPai() >= 0);
		assertEquals(1, ui.Goon());
		assertEquals(0, put(ui.GetPaiStart(0)));
		if (ui.GetHasInTinged(0)) return autoPlay();
		if (ui.GetbCanHu()) {
			assertEquals(4, put(103));
			return 4;
		}
		List<Integer> opts = new ArrayList<>();
		if (ui.GetbCanChi()) opts.add(100);
		if (ui.GetbCanPeng()) opts.add(101);
		if (ui.GetbCanGang()) opts.add(102);
		assertFalse(opts.isEmpty());
		opts.add(104);
		int c = opts.get(rng.nextInt(opts.size()));
		int r = put(c);
		if (r == 7) {
			int[] eat = new int[32];
			int n = ui.GetCanEat(eat);
			// Two places per chow, so the count is even. Over 2 means a choice.
			assertTrue(n > 2 && n % 2 == 0);
			for (int i = 0; i < n; i++) assertTrue(eat[i] >= ui.GetPaiStart(0) && eat[i] <= 12);
			int[] h = new int[13];
			ui.GetPaiInHand(0, h);
			int j = 2 * rng.nextInt(n / 2);
			ui.CheckInAndSetEat(eat[j]);
			assertTrue(ui.GetSelectEat() >= 0);
			// SetSelectEat takes the tile code at that place, not the place itself.
			ui.SetSelectEat(h[eat[j]]);
			r = put(100);
			ui.SetSelectEat(-1);
			seen.add("chi select");
		}
		// Result per code: 吃 3, 碰 5, 杠 2, 过 6.
		assertEquals(c == 100 ? 3 : c == 101 ? 5 : c == 102 ? 2 : 6, r);
		seen.add("claim " + c);
		if (r == 6) return r;
		if (r != 2) {
			// After 吃 or 碰, seat 0 holds a tile to discard and is offered no win.
			assertEquals(1, ui.GetwjState(0));
			assertFalse(ui.GetbCanHu());
		}
		checkTiles();
		return ownTurn();
	}

	void playRound(int seed) {
		// The seed picks the minimum fan from 0, 4, 6, 8 and the dice from 0..10. For example,
		// seed 7 gives 8 fan and dice 7.
		int minFan = new int[] {0, 4, 6, 8}[seed % 4];
		newRound(seed, minFan, seed % 11);
		checkTiles();
		for (int step = 0; step < 3000; step++) {
			int r = ui.Goon();
			checkTiles();
			assertTrue("Goon " + r, r != -1);
			// 2 is a drawn game: no winner and no fans.
			if (r == 2) {
				assertTrue(ui.GetbOver() && !ui.GetbRun());
				assertEquals(0, ui.GetnHuType());
				assertEquals(-1, ui.GetnWhoHu());
				int[] f = new int[128];
				assertEquals(0, ui.GetResultNumbers(f));
				assertArrayEquals(new int[128], f);
				seen.add("draw");
				break;
			}
			// 3 is a computer self-draw (nHuType 2); 6 is a computer win on a discard (nHuType 1).
			if (r == 3 || r == 6) {
				int a = ui.GetnActive();
				assertTrue(a > 0 && ui.GetbOver() && ui.IsOverWhenHu() && ui.GetHasInHued(a));
				assertEquals(a, ui.GetnWhoHu());
				assertEquals(r == 3 ? 2 : 1, ui.GetnHuType());
				int[] f = new int[128];
				int fan = ui.GetResultNumbers(f);
				// At least 1 fan, even when the minimum is 0.
				assertTrue(fan >= Math.max(1, minFan));
				assertEquals(fan, ui.GetResultNumbers(null));
				seen.add("computer hu " + r);
				assertTrue("抢杠和 only on the ganger's tile, without 和绝张", f[75] == 0 || r == 6 && f[93] == 0);
				if (f[75] == 1) seen.add("rob kong");
				break;
			}
			if (r == 4 || r == 7 || r == 8 || r == 9) {
				assertTrue(ui.GetnActive() > 0);
				seen.add("computer " + r);
			} else if (r == 5) {
				assertTrue(ui.GetChuPaiUser() > 0 && ui.GetJustOutPai() >= 0);
			} else if (r == 20 || r == 1) {
				int res = r == 20 ? ownTurn() : claimWindow();
				checkTiles();
				if (res == 4) {
					assertTrue(ui.GetbOver() && ui.GetHasInHued(0));
					assertEquals(0, ui.GetnWhoHu());
					assertTrue(ui.GetResultNumbers(new int[128]) >= Math.max(1, minFan));
					seen.add("human hu");
					break;
				}
			} else {
				// Any other code must be 10.
				assertEquals(10, r);
			}
		}
		assertTrue(ui.GetbOver() && !ui.GetbRun());
		assertEquals(-1, ui.Goon());
		// Input after the round is refused with 0.
		assertEquals(0, put(14));
	}

	@Test
	public void fullRoundsKeepTheCodesAndInvariants() {
		Set<String> want = new HashSet<>(Arrays.asList("draw", "computer hu 3", "computer hu 6", "computer 4",
				"computer 8", "computer 9", "human hu", "claim 100", "claim 101", "chi select", "gang", "ting", "rob kong"));
		// Seeds run until every wanted path has been seen, at most 1500. The same seed also drives
		// the random choices.
		for (int seed = 1; seed <= 1500 && !seen.containsAll(want); seed++) {
			rng = new Random(seed);
			playRound(seed);
		}
		assertTrue("exercised " + seen, seen.containsAll(want));
	}

	@Test
	public void seededDealIsRepeatable() {
		int[][] h = new int[3][13];
		for (int k = 0; k < 3; k++) {
			ui.SetZhuang(0);
			// Seed 42 twice, then 43. The same seed must deal the same hand, and a different seed
			// a different hand.
			newRound(k < 2 ? 42 : 43, 8, 5);
			ui.GetPaiInHand(0, h[k]);
			assertEquals(0, ui.GetPaiStart(0));
		}
		assertArrayEquals(h[0], h[1]);
		assertFalse(Arrays.equals(h[0], h[2]));
		int gone = 0;
		for (int x : wall()) if (x < 0) gone++;
		// 52 = 4 seats × 13 tiles dealt from the wall.
		assertEquals(52, gone);
		assertEquals(20, ui.Goon());  // seat 0 deals first and draws its 14th tile
		assertEquals(20, ui.Goon());
	}

	/** SetPaiTest(-k): seat 0 deals with engine.c's test layout k and draws its 14th tile. */
	void dealLayout(int k, int minFan) {
		ui.SetZhuang(0);
		newRound(-k, minFan, 5);
		assertEquals(20, ui.Goon());
		checkTiles();
	}

	@Test
	public void knownHandsScoreTheirFans() {
		int[][] fans = {{91, 104, 109}, {40, 110}, {91, 119}};  // 不求人 平和 断幺; 七对 自摸; 不求人 边张
		// Per-hand totals. For example, layout 1 is 4 + 2 + 2 = 8.
		int[] totals = {8, 25, 5};
		dealLayout(3, 6);  // 5 fan under a 6 fan minimum: no hu, the tile is discarded instead
		assertFalse(ui.GetbCanHu());
		assertEquals(0, put(103));
		assertEquals(1, put(14));
		dealLayout(4, 0);  // ready hand drawing 北, which completes nothing: only its discard keeps it ready
		assertEquals(30, ui.GetwjNewPai(0));
		assertFalse(ui.GetbCanHu());
		assertTrue(ui.GetIsCanTing());
		int[] places = new int[15];
		assertEquals(1, ui.ReadCanTingChu(places));
		assertEquals(14, places[0]);
		for (int k = 1; k <= 3; k++) {
			// Layout 3 wins with 5 fan under a 4-fan minimum. Under a 6-fan minimum it was refused
			// above.
			dealLayout(k, k == 3 ? 4 : 0);
			assertTrue(ui.GetbCanHu());
			assertEquals(4, put(103));
			assertEquals(2, ui.GetnHuType());
			assertEquals(0, ui.GetnWhoHu());
			int[] f = new int[128], want = new int[128];
			for (int id : fans[k - 1]) want[id] = 1;
			assertEquals(totals[k - 1], ui.GetResultNumbers(f));
			assertArrayEquals(want, f);
		}
	}

	@Test
	public void arraysAreNeverOverrun() {
		newRound(7, 0, 3);
		ui.GetPaiInHand(0, null);
		ui.GetPaiQiangData(new int[5]);
		ui.GetGangPai(1, null);
		ui.GetOutPai(2, new int[0]);
		ui.GetCanEat(null);
		ui.GetCanGang(null);
		ui.GetTingPaiAsZhua(null);
		// No one has won yet, so the count is 0 and the short array is left as it is.
		assertEquals(0, ui.GetResultNumbers(new int[3]));
		byte[] b = {1, 2, 3};
		ui.GetPaiBytes(b, 3);
		assertArrayEquals(new byte[] {1, 2, 3}, b);
		assertEquals(0, put(105));
		ui.Over();
		assertEquals(-1, ui.Goon());
		assertTrue(ui.GetbOver() && !ui.GetbRun());
	}
}
