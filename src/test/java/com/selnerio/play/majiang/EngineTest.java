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
	MainUI m;
	Random rng;
	Set<String> seen = new HashSet<>();

	@Before
	public void setUp() {
		m = Robolectric.buildActivity(MainUI.class).get();
		m.TestOneOne();
		m.SetPlayType(2);
	}

	int put(int code) {
		m.SetMousePai(code);
		return m.PutDown(0, 0);
	}

	int[] wall() {
		int[] w = new int[136];
		m.GetPaiQiangData(w);
		return w;
	}

	/** resetGame and startNewRound as PanelView calls them. */
	void newRound(int seed, int minFan, int dice) {
		m.SetPaiTest(seed);
		m.Over();
		assertTrue(m.GetbOver());
		m.Start();
		assertFalse(m.GetbOver());
		assertFalse(m.GetbRun());
		m.MaRuffle();
		m.MaSortMaj();
		for (int x : wall()) assertTrue("wall full before the deal", x >= 0);
		m.SetHuNumber(minFan);
		assertEquals(-1, m.Goon());
		m.SetSezi(dice);
		m.SetPai();
		assertTrue(m.GetbRun());
	}

	/** 136 tiles, four of each, in hands (gang 4th tiles via GetGangPai), new tiles, rivers and wall. */
	void checkTiles() {
		int[] cnt = new int[34];
		int holders = 0;
		for (int u = 0; u < 4; u++) {
			int[] h = new int[13];
			m.GetPaiInHand(u, h);
			int start = m.GetPaiStart(u);
			assertTrue(start % 3 == 0 && start <= 12);
			for (int i = 0; i < 13; i++) {
				assertTrue("13 real slots " + Arrays.toString(h), h[i] >= 0 && h[i] < 34);
				cnt[h[i]]++;
			}
			for (int i = start; i < 12; i++) assertTrue("concealed sorted", h[i] <= h[i + 1]);
			int[] g = new int[4];
			m.GetGangPai(u, g);
			for (int i = 0; i < 4; i++) if (g[i] != 0) {
				assertTrue(3 * i < start);
				cnt[h[3 * i + 1]]++;
			}
			int nt = m.GetwjNewPai(u);
			if (m.GetwjState(u) == 1) {
				assertTrue(nt >= 0 && nt < 34);
				cnt[nt]++;
				holders++;
			} else {
				assertEquals(-1, nt);
			}
			int[] r = new int[64];
			int n = m.GetOutNum(u);
			assertEquals(n, m.GetOutPai(u, r));
			for (int i = 0; i < n; i++) cnt[r[i]]++;
		}
		for (int x : wall()) if (x >= 0) cnt[x]++;
		for (int t = 0; t < 34; t++) assertEquals("tile " + t, 4, cnt[t]);
		if (!m.GetbOver()) assertTrue(holders <= 1);
	}

	/** PanelView's auto-play after ting (checkPendingAction / autoPlayStep). */
	int autoPlay() {
		while (true) {
			if (m.GetbCanHu()) {
				assertEquals(4, put(103));
				return 4;
			}
			if (m.GetbCanGang() && m.CheckGangNoChange()) {
				assertEquals(2, put(102));
				m.ReDoTing();
				seen.add("auto gang");
				continue;
			}
			return m.GetwjNewPai(0) >= 0 ? put(14) : put(104);
		}
	}

	int ownTurn() {
		assertTrue(m.GetnActive() == 0 && m.GetwjState(0) == 1 && !m.GetbwjState());
		assertEquals(20, m.Goon());
		if (m.GetHasInTinged(0)) return autoPlay();
		assertEquals(0, put(100));
		assertEquals(0, put(105));
		if (m.GetbCanHu() && rng.nextInt(4) > 0) {
			assertEquals(4, put(103));
			return 4;
		}
		if (m.GetbCanGang() && rng.nextBoolean()) {
			int r = put(102);
			if (r == 8) {
				assertTrue(m.GetbSelect());
				int[] opts = new int[32];
				int n = m.GetCanGang(opts);
				int t = opts[rng.nextInt(n)];
				m.CheckInAndSetGang(t == m.GetwjNewPai(0) ? 14 : m.FindPaiPos(0, t));
				assertEquals(t, m.GetSelectGang());
				r = put(102);
				m.SetSelectGang(-1);
				seen.add("gang select");
			}
			assertEquals(2, r);
			seen.add("gang");
			checkTiles();
			return ownTurn();
		}
		if (m.GetIsCanTing() && rng.nextInt(3) == 0) {
			int[] places = new int[15];
			int n = m.ReadCanTingChu(places);
			assertTrue(n > 0);
			assertEquals(n, m.ReadCanTingChu(null));
			m.ToInTingSelect();
			assertEquals(0, put(105));
			Set<Integer> ok = new HashSet<>();
			for (int i = 0; i < n; i++) ok.add(places[i]);
			for (int p = m.GetPaiStart(0); p < 13; p++) if (!ok.contains(p)) {
				assertEquals(9, put(p));
				m.ToInTingSelect();
				break;
			}
			assertEquals(10, put(places[rng.nextInt(n)]));
			assertTrue(m.GetHasInTinged(0));
			int[] z = new int[36];
			int nz = m.GetTingPaiAsZimo(z);
			for (int i = 0; i < nz; i++) assertTrue(z[i] >= 0 && z[i] < 34);
			seen.add("ting");
			return 10;
		}
		if (rng.nextInt(10) == 0) {
			assertEquals(6, put(104));
			assertEquals(20, m.Goon());
		}
		int start = m.GetPaiStart(0);
		if (start > 0) assertEquals(0, put(0));
		int r = put(rng.nextInt(3) == 0 ? 14 : start + rng.nextInt(13 - start));
		assertEquals(1, r);
		assertEquals(0, put(14));
		return r;
	}

	int claimWindow() {
		assertTrue(m.GetnActive() == 0 && m.GetbwjState() && m.GetwjState(0) == 0 && m.GetwjNewPai(0) == -1);
		assertTrue(m.GetChuPaiUser() > 0 && m.GetJustOutPai() >= 0);
		assertEquals(1, m.Goon());
		assertEquals(0, put(m.GetPaiStart(0)));
		if (m.GetHasInTinged(0)) return autoPlay();
		if (m.GetbCanHu()) {
			assertEquals(4, put(103));
			return 4;
		}
		List<Integer> opts = new ArrayList<>();
		if (m.GetbCanChi()) opts.add(100);
		if (m.GetbCanPeng()) opts.add(101);
		if (m.GetbCanGang()) opts.add(102);
		assertFalse(opts.isEmpty());
		opts.add(104);
		int c = opts.get(rng.nextInt(opts.size()));
		int r = put(c);
		if (r == 7) {
			int[] eat = new int[32];
			int n = m.GetCanEat(eat);
			assertTrue(n > 2 && n % 2 == 0);
			for (int i = 0; i < n; i++) assertTrue(eat[i] >= m.GetPaiStart(0) && eat[i] <= 12);
			int[] h = new int[13];
			m.GetPaiInHand(0, h);
			int j = 2 * rng.nextInt(n / 2);
			m.CheckInAndSetEat(eat[j]);
			assertTrue(m.GetSelectEat() >= 0);
			m.SetSelectEat(h[eat[j]]);
			r = put(100);
			m.SetSelectEat(-1);
			seen.add("chi select");
		}
		assertEquals(c == 100 ? 3 : c == 101 ? 5 : c == 102 ? 2 : 6, r);
		seen.add("claim " + c);
		if (r == 6) return r;
		if (r != 2) {
			assertEquals(1, m.GetwjState(0));
			assertFalse(m.GetbCanHu());
		}
		checkTiles();
		return ownTurn();
	}

	void playRound(int seed) {
		int minFan = new int[] {0, 4, 6, 8}[seed % 4];
		newRound(seed, minFan, seed % 11);
		checkTiles();
		for (int step = 0; step < 3000; step++) {
			int r = m.Goon();
			checkTiles();
			assertTrue("Goon " + r, r != -1);
			if (r == 2) {
				assertTrue(m.GetbOver() && !m.GetbRun());
				assertEquals(0, m.GetnHuType());
				assertEquals(-1, m.GetnWhoHu());
				int[] f = new int[128];
				assertEquals(0, m.GetResultNumbers(f));
				assertArrayEquals(new int[128], f);
				seen.add("draw");
				break;
			}
			if (r == 3 || r == 6) {
				int a = m.GetnActive();
				assertTrue(a > 0 && m.GetbOver() && m.IsOverWhenHu() && m.GetHasInHued(a));
				assertEquals(a, m.GetnWhoHu());
				assertEquals(r == 3 ? 2 : 1, m.GetnHuType());
				int[] f = new int[128];
				int fan = m.GetResultNumbers(f);
				assertTrue(fan >= Math.max(1, minFan));
				assertEquals(fan, m.GetResultNumbers(null));
				seen.add("computer hu " + r);
				assertTrue("抢杠和 only on the ganger's tile, without 和绝张", f[75] == 0 || r == 6 && f[93] == 0);
				if (f[75] == 1) seen.add("rob kong");
				break;
			}
			if (r == 4 || r == 7 || r == 8 || r == 9) {
				assertTrue(m.GetnActive() > 0);
				seen.add("computer " + r);
			} else if (r == 5) {
				assertTrue(m.GetChuPaiUser() > 0 && m.GetJustOutPai() >= 0);
			} else if (r == 20 || r == 1) {
				int res = r == 20 ? ownTurn() : claimWindow();
				checkTiles();
				if (res == 4) {
					assertTrue(m.GetbOver() && m.GetHasInHued(0));
					assertEquals(0, m.GetnWhoHu());
					assertTrue(m.GetResultNumbers(new int[128]) >= Math.max(1, minFan));
					seen.add("human hu");
					break;
				}
			} else {
				assertEquals(10, r);
			}
		}
		assertTrue(m.GetbOver() && !m.GetbRun());
		assertEquals(-1, m.Goon());
		assertEquals(0, put(14));
	}

	@Test
	public void fullRoundsKeepTheCodesAndInvariants() {
		Set<String> want = new HashSet<>(Arrays.asList("draw", "computer hu 3", "computer hu 6", "computer 4",
				"computer 8", "computer 9", "human hu", "claim 100", "claim 101", "chi select", "gang", "ting", "rob kong"));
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
			m.SetZhuang(0);
			newRound(k < 2 ? 42 : 43, 8, 5);
			m.GetPaiInHand(0, h[k]);
			assertEquals(0, m.GetPaiStart(0));
		}
		assertArrayEquals(h[0], h[1]);
		assertFalse(Arrays.equals(h[0], h[2]));
		int gone = 0;
		for (int x : wall()) if (x < 0) gone++;
		assertEquals(52, gone);
		assertEquals(20, m.Goon());  // seat 0 deals first and draws its 14th tile
		assertEquals(20, m.Goon());
	}

	/** SetPaiTest(-k): seat 0 deals with engine.c's test layout k and draws its 14th tile. */
	void dealLayout(int k, int minFan) {
		m.SetZhuang(0);
		newRound(-k, minFan, 5);
		assertEquals(20, m.Goon());
		checkTiles();
	}

	@Test
	public void knownHandsScoreTheirFans() {
		int[][] fans = {{91, 104, 109}, {40, 110}, {91, 119}};  // 不求人 平和 断幺; 七对 自摸; 不求人 边张
		int[] totals = {8, 25, 5};
		dealLayout(3, 6);  // 5 fan under a 6 fan minimum: no hu, the tile is discarded instead
		assertFalse(m.GetbCanHu());
		assertEquals(0, put(103));
		assertEquals(1, put(14));
		dealLayout(4, 0);  // ready hand drawing 北, which completes nothing: only its discard keeps it ready
		assertEquals(30, m.GetwjNewPai(0));
		assertFalse(m.GetbCanHu());
		assertTrue(m.GetIsCanTing());
		int[] places = new int[15];
		assertEquals(1, m.ReadCanTingChu(places));
		assertEquals(14, places[0]);
		for (int k = 1; k <= 3; k++) {
			dealLayout(k, k == 3 ? 4 : 0);
			assertTrue(m.GetbCanHu());
			assertEquals(4, put(103));
			assertEquals(2, m.GetnHuType());
			assertEquals(0, m.GetnWhoHu());
			int[] f = new int[128], want = new int[128];
			for (int id : fans[k - 1]) want[id] = 1;
			assertEquals(totals[k - 1], m.GetResultNumbers(f));
			assertArrayEquals(want, f);
		}
	}

	@Test
	public void arraysAreNeverOverrun() {
		newRound(7, 0, 3);
		m.GetPaiInHand(0, null);
		m.GetPaiQiangData(new int[5]);
		m.GetGangPai(1, null);
		m.GetOutPai(2, new int[0]);
		m.GetCanEat(null);
		m.GetCanGang(null);
		m.GetTingPaiAsZhua(null);
		assertEquals(0, m.GetResultNumbers(new int[3]));
		byte[] b = {1, 2, 3};
		m.GetPaiBytes(b, 3);
		assertArrayEquals(new byte[] {1, 2, 3}, b);
		assertEquals(0, put(105));
		m.Over();
		assertEquals(-1, m.Goon());
		assertTrue(m.GetbOver() && !m.GetbRun());
	}
}
