/* engine.c - libtqmajiang, the game engine behind MainUI's native methods.
 * One process-wide state G. Seats: 0 human (bottom), 1 right, 2 opposite, 3 left; turn order 0->1->2->3.
 * Round phases: IDLE (no round) -> SetPai -> DRAW/AI/HUMAN/DISCARDED/CLAIM -> END.
 * Each Goon() is one visible step; the human's moves come in via SetMousePai + PutDown. */
#include <jni.h>
#include <string.h>
#include <stdint.h>
#include <time.h>
#include "fan.h"

#define JF(type, name) JNIEXPORT type JNICALL Java_com_selnerio_play_majiang_MainUI_##name

enum { PH_IDLE, PH_DRAW, PH_AI, PH_HUMAN, PH_DISCARDED, PH_CLAIM, PH_END };
enum { CL_NONE, CL_CHI, CL_PENG, CL_GANG, CL_HU };          /* claim kinds */
enum { M_CHI = 1, M_PENG = 2, M_MINGGANG = 3, M_ANGANG = 4 }; /* meld types as in fan.h */

typedef struct {
	int cnt[34];              /* concealed tiles, not counting the new tile */
	int newt;                 /* the 14th tile (drawn, or moved there after chi/peng), -1 if none */
	int nm, mt[4], mtile[4];  /* melds: type, tile (chow: lowest) */
	int river[64], nriver;
	int tinged;
} Seat;

static struct {
	int inited;
	uint32_t seed;
	int playtype, minfan, state, nfirst, sezi, dealer, next_dealer, test;
	int tiles[136];           /* shuffled tiles in ring order */
	int wall[136];            /* by wall entry (see ring_entry), -1 = gone */
	int order[136];           /* wall entries in draw order from the break */
	int left;
	Seat p[4];
	int phase, run, over, turn, active, drew, after_kong, rob;  /* rob: out_tile is a tile added to a pung (抢杠) */
	int out_tile, out_user, human_passed, mouse;
	/* the human's current options */
	int can_hu, can_peng, can_chi, can_gangc, ngang, gang[8], nchi, chi[3][2];
	int esel, gsel, sel_eat, sel_gang, tingsel, nplace, place[15];
	int nzimo, zimo[34], nzhua, zhua[34];
	/* result of the round */
	int winner, hutype, fan, flags[128], fen[4];
} G;

/* ---------- random numbers (own LCG: same on every CPU) and wall ---------- */
static uint32_t rnd(void) { G.seed = G.seed * 1664525u + 1013904223u; return G.seed >> 8; }

/* ring position r (clockwise: blocks 0,3,2,1, stacks ascending, upper before lower) -> wall entry */
static int ring_entry(int r) { static const int blk[4] = { 0, 3, 2, 1 }; return 34 * blk[r / 34] + r % 34; }

static void restack(void)
{
	for (int r = 0; r < 136; r++) G.wall[ring_entry(r)] = G.tiles[r];
	G.left = 136;
}

static int take(int i) { int t = G.wall[G.order[i]]; G.wall[G.order[i]] = -1; G.left--; return t; }

static int draw_front(void)
{
	for (int i = 0; i < 136; i++) if (G.wall[G.order[i]] >= 0) return take(i);
	return -1;
}

static int draw_back(void)  /* replacement tile from the other end, upper tile of the stack first */
{
	for (int i = 135; i >= 0; i--)
		if (G.wall[G.order[i]] >= 0) return take((i & 1) && G.wall[G.order[i - 1]] >= 0 ? i - 1 : i);
	return -1;
}

/* ---------- hands ---------- */
static int layout(int s, int out[13])  /* 13 slots: melds (3 each), then sorted concealed; returns start */
{
	Seat *p = &G.p[s];
	int n = 0;
	for (int m = 0; m < p->nm; m++)
		for (int k = 0; k < 3; k++) out[n++] = p->mtile[m] + (p->mt[m] == M_CHI ? k : 0);
	for (int t = 0; t < 34; t++)
		for (int c = 0; c < p->cnt[t] && n < 13; c++) out[n++] = t;
	while (n < 13) out[n++] = -1;
	return 3 * p->nm;
}

static void add_meld(int s, int type, int tile) { Seat *p = &G.p[s]; p->mt[p->nm] = type; p->mtile[p->nm++] = tile; }

static void merge_new(int s) { Seat *p = &G.p[s]; if (p->newt >= 0) { p->cnt[p->newt]++; p->newt = -1; } }

static void move_highest(int s)  /* after chi/peng the 14th tile sits in the new-tile place */
{
	Seat *p = &G.p[s];
	for (int t = 33; t >= 0; t--) if (p->cnt[t]) { p->cnt[t]--; p->newt = t; return; }
}

static int meld_count(int s, int t)
{
	int n = 0;
	for (int m = 0; m < G.p[s].nm; m++) {
		int a = G.p[s].mtile[m], ty = G.p[s].mt[m];
		n += ty == M_CHI ? (t >= a && t <= a + 2) : (t == a) * (ty == M_PENG ? 3 : 4);
	}
	return n;
}

static int visible(int t)  /* copies of t in the rivers and exposed melds */
{
	int n = 0;
	for (int s = 0; s < 4; s++) {
		for (int i = 0; i < G.p[s].nriver; i++) n += G.p[s].river[i] == t;
		for (int m = 0; m < G.p[s].nm; m++) if (G.p[s].mt[m] != M_ANGANG) {
			int a = G.p[s].mtile[m];
			n += G.p[s].mt[m] == M_CHI ? (t >= a && t <= a + 2) : (t == a) * (G.p[s].mt[m] == M_PENG ? 3 : 4);
		}
	}
	return n;
}

static void mkhand(int s, const int c[34], int win, int self, FanHand *h)
{
	memset(h, 0, sizeof *h);
	for (int t = 0; t < 34; t++)
		for (int k = 0; k < c[t] && h->nconcealed < 14; k++) h->concealed[h->nconcealed++] = t;
	h->nmelds = G.p[s].nm;
	memcpy(h->meld_type, G.p[s].mt, sizeof h->meld_type);
	memcpy(h->meld_tile, G.p[s].mtile, sizeof h->meld_tile);
	h->win_tile = win;
	h->self_drawn = self;
	h->seat_wind = (s - G.dealer + 4) % 4;
	h->round_wind = 0;
}

/* fan of seat s winning on tile win with concealed tiles c (win included); 0 if not complete */
static int hand_fan(int s, const int c[34], int win, int self, int *flags)
{
	FanHand h;
	int tmp[128];
	mkhand(s, c, win, self, &h);
	h.last_tile = G.left == 0;
	h.kong_replacement = self && G.after_kong;
	h.robbing_kong = !self && G.rob;
	h.win_tile_last_of_kind = visible(win) - (self ? 0 : 1) >= 3;  /* an offered discard still lies in its river */
	return fan_is_complete(&h) ? fan_evaluate(&h, flags ? flags : tmp) : 0;
}

static int fan_ok(int f) { return f > 0 && f >= G.minfan; }

static int completes(int s, int t)  /* seat s in its 13-tile state wins with t (shape only) */
{
	FanHand h;
	int *c = G.p[s].cnt, r;
	if (c[t] + meld_count(s, t) >= 4) return 0;
	c[t]++;
	mkhand(s, c, t, 0, &h);
	r = fan_is_complete(&h);
	c[t]--;
	return r;
}

static uint64_t waits(int s)
{
	uint64_t w = 0;
	for (int t = 0; t < 34; t++) if (completes(s, t)) w |= 1ull << t;
	return w;
}

static int nbits(uint64_t w) { int n = 0; for (; w; w &= w - 1) n++; return n; }

static int self_hu_fan(int s, int *flags)
{
	Seat *p = &G.p[s];
	int c[34];
	if (!G.drew || p->newt < 0) return 0;
	memcpy(c, p->cnt, sizeof c);
	c[p->newt]++;
	return hand_fan(s, c, p->newt, 1, flags);
}

static int discard_hu_fan(int s, int t)
{
	int c[34];
	memcpy(c, G.p[s].cnt, sizeof c);
	c[t]++;
	return hand_fan(s, c, t, 0, NULL);
}

/* own-turn gang: a concealed four or a tile added to an own pung */
static void gang_meld(int s, int g)
{
	Seat *p = &G.p[s];
	merge_new(s);
	if (p->cnt[g] == 4) { p->cnt[g] = 0; add_meld(s, M_ANGANG, g); return; }
	p->cnt[g]--;
	for (int m = 0; m < p->nm; m++) if (p->mt[m] == M_PENG && p->mtile[m] == g) p->mt[m] = M_MINGGANG;
}

static int gang_opts(int s, int *out)  /* own turn, right after a draw */
{
	Seat *p = &G.p[s];
	int c[34], n = 0;
	if (!G.drew || G.left == 0 || p->newt < 0) return 0;
	memcpy(c, p->cnt, sizeof c);
	c[p->newt]++;
	for (int t = 0; t < 34; t++) if (c[t] == 4) out[n++] = t;
	for (int m = 0; m < p->nm; m++) if (p->mt[m] == M_PENG && c[p->mtile[m]]) out[n++] = p->mtile[m];
	return n;
}

static int gang_keeps(int s, int g, int claim)  /* the gang leaves the seat's waits unchanged */
{
	Seat save = G.p[s];
	uint64_t before = waits(s), after;
	if (claim) { G.p[s].cnt[g] -= 3; add_meld(s, M_MINGGANG, g); }
	else gang_meld(s, g);
	after = waits(s);
	G.p[s] = save;
	return before == after;
}

/* ---------- the human's options ---------- */
static void clear_offers(void)
{
	G.can_hu = G.can_peng = G.can_chi = G.can_gangc = G.ngang = G.nchi = 0;
	G.esel = G.gsel = G.tingsel = G.nplace = 0;
	G.sel_eat = G.sel_gang = -1;
}

static void ting_lists(void)  /* the human's winning tiles by self-draw and on a discard */
{
	G.nzimo = G.nzhua = 0;
	for (int t = 0; t < 34; t++) if (completes(0, t)) {
		int c[34];
		memcpy(c, G.p[0].cnt, sizeof c);
		c[t]++;
		if (fan_ok(hand_fan(0, c, t, 1, NULL))) G.zimo[G.nzimo++] = t;
		if (fan_ok(hand_fan(0, c, t, 0, NULL))) G.zhua[G.nzhua++] = t;
	}
}

static void human_turn_offers(void)
{
	Seat *p = &G.p[0], save;
	int opts[8], n = gang_opts(0, opts), slots[13], start, ok[34] = { 0 };
	clear_offers();
	G.can_hu = fan_ok(self_hu_fan(0, NULL));
	for (int i = 0; i < n; i++)
		if (!p->tinged || gang_keeps(0, opts[i], 0)) G.gang[G.ngang++] = opts[i];
	if (p->tinged || p->newt < 0) return;
	/* ting candidates: the places whose discard leaves a ready hand */
	save = *p;
	merge_new(0);
	for (int t = 0; t < 34; t++) if (p->cnt[t]) { p->cnt[t]--; ok[t] = waits(0) != 0; p->cnt[t]++; }
	*p = save;
	start = layout(0, slots);
	for (int i = start; i < 13; i++) if (slots[i] >= 0 && ok[slots[i]]) G.place[G.nplace++] = i;
	if (ok[p->newt]) G.place[G.nplace++] = 14;
}

static void enter_turn(int s)
{
	G.turn = G.active = s;
	G.phase = s == 0 ? PH_HUMAN : PH_AI;
	if (s == 0) human_turn_offers();
}

/* ---------- round end ---------- */
static void end_round(void)
{
	G.phase = PH_END;
	G.run = 0;
	G.over = 1;
	G.next_dealer = (G.winner < 0 || G.winner == G.dealer) ? G.dealer : (G.dealer + 1) % 4;
	clear_offers();
}

static void win(int s, int self)
{
	Seat *p = &G.p[s];
	int t = self ? p->newt : G.out_tile, c[34];
	memcpy(c, p->cnt, sizeof c);
	c[t]++;
	G.fan = hand_fan(s, c, t, self, G.flags);
	if (!self) { G.p[G.out_user].nriver--; p->newt = t; }  /* the winning tile shows as the new tile */
	G.winner = G.active = s;
	G.hutype = self ? 2 : 1;
	for (int i = 0; i < 4; i++)  /* MCR scoring: base 8 from each loser, the fan from the payer(s) */
		G.fen[i] = i == s ? (self ? 3 * (8 + G.fan) : 24 + G.fan) : self ? -(8 + G.fan) : i == G.out_user ? -(8 + G.fan) : -8;
	end_round();
}

/* ---------- turns ---------- */
static void discard(int s, int t)
{
	Seat *p = &G.p[s];
	merge_new(s);
	p->cnt[t]--;
	if (p->nriver < 64) p->river[p->nriver++] = t;
	G.out_tile = t;
	G.out_user = G.active = s;
	G.phase = PH_DISCARDED;
	G.human_passed = G.drew = G.after_kong = 0;
	clear_offers();
}

static int goon_draw(void)
{
	if (G.left == 0) { G.winner = -1; G.hutype = 0; G.fan = 0; end_round(); return 2; }  /* 流局 */
	G.p[G.turn].newt = draw_front();
	G.drew = 1;
	G.after_kong = 0;
	enter_turn(G.turn);
	return G.turn == 0 ? 20 : 10;
}

static void do_gang(int s, int g)
{
	gang_meld(s, g);
	G.p[s].newt = draw_back();
	G.drew = G.after_kong = 1;
	enter_turn(s);
}

/* a claim by seat s on the current discard; a,b = the chow's own tiles */
static void apply_claim(int s, int kind, int a, int b)
{
	Seat *p = &G.p[s];
	int d = G.out_tile;
	if (kind == CL_HU) { win(s, 0); return; }
	G.p[G.out_user].nriver--;
	G.drew = G.after_kong = 0;
	clear_offers();
	if (kind == CL_GANG) {
		p->cnt[d] -= 3;
		add_meld(s, M_MINGGANG, d);
		p->newt = draw_back();
		G.drew = G.after_kong = 1;
	} else {
		if (kind == CL_PENG) { p->cnt[d] -= 2; add_meld(s, M_PENG, d); }
		else { p->cnt[a]--; p->cnt[b]--; add_meld(s, M_CHI, a < d ? a : d); }
		move_highest(s);
	}
	enter_turn(s);
}

/* seat s's chows on discard d, the highest first: the board's chi drawer keeps a pick only in that order */
static int chi_opts(int s, int d, int out[3][2])
{
	int *c = G.p[s].cnt, r = d % 9, n = 0;
	if (d >= 27) return 0;
	if (r <= 6 && c[d + 1] && c[d + 2]) { out[n][0] = d + 1; out[n++][1] = d + 2; }
	if (r >= 1 && r <= 7 && c[d - 1] && c[d + 1]) { out[n][0] = d - 1; out[n++][1] = d + 1; }
	if (r >= 2 && c[d - 2] && c[d - 1]) { out[n][0] = d - 2; out[n++][1] = d - 1; }
	return n;
}

/* ---------- computer players ---------- */
static int keep_value(int s, int t)  /* how useful tile t is in seat s's hand (its concealed pool) */
{
	int *c = G.p[s].cnt, v = 5 * (c[t] - 1), r = t % 9;
	if (t >= 27) return v + (c[t] >= 2 && (t >= 31 || t == 27 || t - 27 == (s - G.dealer + 4) % 4) ? 3 : 0);
	if (r > 0 && c[t - 1]) v += 3;
	if (r < 8 && c[t + 1]) v += 3;
	if (r > 1 && c[t - 2]) v += 2;
	if (r < 7 && c[t + 2]) v += 2;
	return v + (r >= 2 && r <= 6);
}

static int ai_choose_discard(int s)  /* after merge_new: prefer a ready hand, else the least useful tile */
{
	int *c = G.p[s].cnt, best = -1, bestv = -1000000;
	for (int t = 0; t < 34; t++) if (c[t]) {
		int v;
		c[t]--;
		uint64_t w = waits(s);
		if (w) {
			int q = 0;
			for (int u = 0; u < 34; u++) if (w >> u & 1) q += fan_ok(discard_hu_fan(s, u));
			v = 1000 + 10 * q + nbits(w);
		}
		c[t]++;
		if (!w) v = -4 * keep_value(s, t) + (t >= 27 ? 2 : (t % 9 == 0 || t % 9 == 8));
		if (v > bestv) { bestv = v; best = t; }
	}
	return best;
}

static int gang_or_rob(int s, int g);

static int ai_turn(void)
{
	int s = G.turn, opts[8], n;
	if (fan_ok(self_hu_fan(s, NULL))) { win(s, 1); return 3; }
	n = gang_opts(s, opts);
	for (int i = 0; i < n; i++)
		if (gang_keeps(s, opts[i], 0)) return gang_or_rob(s, opts[i]);
	merge_new(s);
	discard(s, ai_choose_discard(s));
	return 5;
}

static int isolated(int s, int t)
{
	int *c = G.p[s].cnt, r = t % 9;
	if (t >= 27) return 1;
	for (int k = -2; k <= 2; k++) if (k && r + k >= 0 && r + k <= 8 && c[t + k]) return 0;
	return 1;
}

/* the computers' best claim on the current discard (hu > gang/peng > chi, nearest seat first) */
static int ai_claim(int *who, int *a, int *b)
{
	int d = G.out_tile, q = G.out_user;
	for (int k = 1; k < 4; k++) {
		int s = (q + k) % 4;
		if (s && fan_ok(discard_hu_fan(s, d))) { *who = s; return CL_HU; }
	}
	if (G.rob) return CL_NONE;
	for (int k = 1; k < 4; k++) {
		int s = (q + k) % 4, *c = G.p[s].cnt;
		if (!s || c[d] < 2 || waits(s)) continue;
		*who = s;
		if (c[d] == 3 && G.left > 0) return CL_GANG;
		if (c[d] == 2 && isolated(s, d)) return CL_PENG;
	}
	int s = (q + 1) % 4, o[3][2], n;
	if (s && (n = chi_opts(s, d, o)) && !waits(s))
		for (int i = 0; i < n; i++)
			if (G.p[s].cnt[o[i][0]] == 1 && G.p[s].cnt[o[i][1]] == 1 && !G.p[s].cnt[d]) {
				*who = s; *a = o[i][0]; *b = o[i][1];
				return CL_CHI;
			}
	return CL_NONE;
}

static int human_claim_offers(int ai)  /* fills the human's claim options that outrank the computers' claim */
{
	Seat *p = &G.p[0];
	int d = G.out_tile;
	clear_offers();
	G.can_hu = fan_ok(discard_hu_fan(0, d));
	if (ai < CL_PENG && p->cnt[d] == 3 && G.left > 0 && (!p->tinged || gang_keeps(0, d, 1))) {
		G.can_gangc = 1;
		G.gang[G.ngang++] = d;
	}
	if (!p->tinged) {
		G.can_peng = ai < CL_PENG && p->cnt[d] >= 2;
		if (ai < CL_CHI && G.out_user == 3) G.nchi = chi_opts(0, d, G.chi);
		G.can_chi = G.nchi > 0;
	}
	return G.can_hu || G.ngang || G.can_peng || G.can_chi;
}

static int goon_discarded(void)
{
	static const int code[5] = { 0, 9, 8, 7, 6 };
	int who = -1, a = -1, b = -1, ai = ai_claim(&who, &a, &b);
	if (!G.human_passed && G.out_user != 0 && !(G.rob && ai && who > G.out_user) && human_claim_offers(G.rob ? CL_HU : ai)) {
		G.phase = PH_CLAIM;
		G.active = 0;
		return 1;
	}
	clear_offers();
	if (ai) { apply_claim(who, ai, a, b); return code[ai]; }
	if (G.rob) {  /* nobody robbed: the tile goes back onto the pung */
		G.rob = 0;
		G.p[G.out_user].nriver--;
		G.p[G.out_user].newt = G.out_tile;
		do_gang(G.out_user, G.out_tile);
		return 4;
	}
	G.turn = (G.out_user + 1) % 4;
	return goon_draw();
}

/* own-turn gang: a concealed one is made (4); an added one is first offered to the others (抢杠和) like a
 * discard: made (4), robbed by a computer (6) or the human's claim window (1) */
static int gang_or_rob(int s, int g)
{
	if (G.p[s].cnt[g] + (G.p[s].newt == g) == 4) { do_gang(s, g); return 4; }
	G.rob = 1;
	discard(s, g);
	return goon_discarded();
}

/* ---------- the human's actions ---------- */
static int slot_tile(int place)
{
	int sl[13], start = layout(0, sl);
	if (place == 14) return G.p[0].newt;
	return place >= start && place < 13 ? sl[place] : -1;
}

static int in_list(int v, const int *l, int n) { for (int i = 0; i < n; i++) if (l[i] == v) return 1; return 0; }

static int put_human_turn(int code)
{
	Seat *p = &G.p[0];
	if (G.tingsel) {
		if (code == 105) return 0;
		if (code >= 0 && code <= 14) {
			G.tingsel = 0;
			if (!in_list(code, G.place, G.nplace)) return 9;
			discard(0, slot_tile(code));
			p->tinged = 1;
			ting_lists();
			return 10;
		}
		G.tingsel = 0;
	}
	if (code >= 0 && code <= 14) {
		int t = slot_tile(code);
		if (t < 0 || G.gsel || (p->tinged && code != 14)) return 0;
		discard(0, t);
		return 1;
	}
	switch (code) {
	case 102:
		if (!G.ngang) return 0;
		if (G.ngang > 1 && !G.gsel && !p->tinged) { G.gsel = 1; return 8; }
		return gang_or_rob(0, in_list(G.sel_gang, G.gang, G.ngang) ? G.sel_gang : G.gang[0]) == 4 ? 2 : 11;
	case 103:
		if (!G.can_hu) return 0;
		win(0, 1);
		return 4;
	case 104:
		if (G.gsel) G.gsel = 0;
		else G.can_hu = G.ngang = 0;
		return 6;
	}
	return 0;
}

static int put_claim(int code)
{
	int k = 0;
	switch (code) {
	case 100:
		if (!G.can_chi) return 0;
		if (G.nchi > 1 && !G.esel) { G.esel = 1; return 7; }
		for (int i = 0; i < G.nchi; i++) if (G.chi[i][0] == G.sel_eat) k = i;
		apply_claim(0, CL_CHI, G.chi[k][0], G.chi[k][1]);
		return 3;
	case 101:
		if (!G.can_peng) return 0;
		apply_claim(0, CL_PENG, -1, -1);
		return 5;
	case 102:
		if (!G.can_gangc) return 0;
		apply_claim(0, CL_GANG, -1, -1);
		return 2;
	case 103:
		if (!G.can_hu) return 0;
		win(0, 0);
		return 4;
	case 104:
		clear_offers();
		G.human_passed = 1;
		G.phase = PH_DISCARDED;
		return 6;
	}
	return 0;
}

/* ---------- state setup ---------- */
static void start_round(void)
{
	memset(G.p, 0, sizeof G.p);
	for (int s = 0; s < 4; s++) G.p[s].newt = -1;
	G.dealer = G.next_dealer;
	G.phase = PH_IDLE;
	G.run = G.over = G.drew = G.after_kong = G.human_passed = G.rob = 0;
	G.turn = G.active = G.dealer;
	G.out_tile = G.out_user = G.winner = -1;
	G.hutype = G.fan = 0;
	memset(G.flags, 0, sizeof G.flags);
	memset(G.fen, 0, sizeof G.fen);
	clear_offers();
	restack();
}

static void init_all(void)
{
	uint32_t seed = G.seed;
	memset(&G, 0, sizeof G);
	G.seed = seed;
	G.inited = 1;
	G.playtype = 2;
	for (int i = 0; i < 136; i++) G.tiles[i] = i / 4;
	start_round();
	G.over = 1;
}

static void put(JNIEnv *e, jintArray a, const int *v, int n)  /* copy n ints, never past the array */
{
	jint buf[136];
	if (!a || n <= 0) return;
	jsize len = (*e)->GetArrayLength(e, a);
	if (n > len) n = len;
	if (n > 136) n = 136;
	for (int i = 0; i < n; i++) buf[i] = v[i];
	(*e)->SetIntArrayRegion(e, a, 0, n, buf);
}

static int seat_ok(int u) { return u >= 0 && u < 4; }
static int own_phase(void) { return G.phase == PH_HUMAN || G.phase == PH_CLAIM; }

/* ---------- JNI: round control ---------- */
JF(jint, TestOneOne)(JNIEnv *e, jobject o)
{
	if (!G.inited) { G.seed = (uint32_t)time(NULL); init_all(); }
	return 0;
}
JF(void, Clear)(JNIEnv *e, jobject o) { init_all(); }
JF(jint, SetPlayType)(JNIEnv *e, jobject o, jint t) { G.playtype = t; return 0; }
JF(void, Over)(JNIEnv *e, jobject o) { G.phase = PH_END; G.run = 0; G.over = 1; clear_offers(); restack(); }
JF(void, Start)(JNIEnv *e, jobject o) { if (!G.inited) init_all(); start_round(); }
JF(void, MaRuffle)(JNIEnv *e, jobject o)
{
	for (int i = 0; i < 136; i++) G.tiles[i] = i / 4;
	for (int i = 135; i > 0; i--) { int j = rnd() % (i + 1), t = G.tiles[i]; G.tiles[i] = G.tiles[j]; G.tiles[j] = t; }
	restack();
}
JF(void, MaSortMaj)(JNIEnv *e, jobject o) { restack(); }
/* SetPaiTest(i): i >= 0 seeds the next MaRuffle; i = -k makes the next SetPai give seat 0 layout k's
 * 13 tiles and put its 14th first in the wall (for the dealer's first draw) */
static const int test_layouts[4][14] = {
	{ 1, 2, 11, 12, 13, 16, 16, 22, 23, 23, 24, 24, 25, 3 },     /* 平和 断幺, 4m self-drawn */
	{ 0, 0, 3, 3, 10, 10, 15, 15, 22, 22, 26, 26, 28, 28 },     /* 七对, 南 self-drawn */
	{ 0, 1, 11, 12, 13, 22, 23, 24, 23, 24, 25, 30, 30, 2 },    /* 5 fan: 3m on an edge wait */
	{ 1, 2, 11, 12, 13, 16, 16, 22, 23, 23, 24, 24, 25, 30 },   /* ready, draws 北 */
};
JF(void, SetPaiTest)(JNIEnv *e, jobject o, jint i) { if (i >= 0) G.seed = (uint32_t)i; else if (i >= -4) G.test = -i; }

static void swap_out(int t, int x, int from)  /* a copy of t outside seat 0 (seats 1-3, wall from draw from) becomes x */
{
	for (int s = 1; s < 4; s++) if (G.p[s].cnt[t]) { G.p[s].cnt[t]--; G.p[s].cnt[x]++; return; }
	for (int i = from; i < 136; i++) if (G.wall[G.order[i]] == t) { G.wall[G.order[i]] = x; return; }
}
JF(void, SetSezi)(JNIEnv *e, jobject o, jint s) { G.sezi = s < 0 ? 0 : s > 10 ? 10 : s; }
JF(void, SetZhuang)(JNIEnv *e, jobject o, jint z) { G.dealer = G.next_dealer = z & 3; }
JF(void, SetPai)(JNIEnv *e, jobject o)
{
	int sum = G.sezi + 2, side = (G.dealer + sum - 1) % 4, b = 0, r0;
	static const int blk[4] = { 0, 3, 2, 1 };
	if (G.run || G.phase != PH_IDLE) return;
	while (blk[b] != side) b++;
	r0 = 34 * b + 2 * sum;  /* break: the dice count stacks along the dice-chosen side */
	for (int i = 0; i < 136; i++) G.order[i] = ring_entry((r0 + i) % 136);
	for (int round = 0; round < 4; round++)
		for (int k = 0; k < 4; k++)
			for (int n = 0; n < (round < 3 ? 4 : 1); n++) G.p[(G.dealer + k) % 4].cnt[draw_front()]++;
	if (G.test) {  /* test layout: swap the tiles into seat 0's hand and to the next draw (order[52]) */
		const int *l = test_layouts[G.test - 1];
		int want[34] = { 0 }, *c = G.p[0].cnt, x = 0;
		for (int i = 0; i < 13; i++) want[l[i]]++;
		for (int t = 0; t < 34; t++)
			while (c[t] < want[t]) {
				while (c[x] <= want[x]) x++;
				c[x]--; c[t]++;
				swap_out(t, x, 52);
			}
		if ((x = G.wall[G.order[52]]) != l[13]) { G.wall[G.order[52]] = l[13]; swap_out(l[13], x, 53); }
		G.test = 0;
	}
	G.run = 1;
	G.over = 0;
	G.turn = G.active = G.dealer;
	G.phase = PH_DRAW;
}
JF(jint, Goon)(JNIEnv *e, jobject o)
{
	switch (G.phase) {
	case PH_DRAW: return goon_draw();
	case PH_AI: return ai_turn();
	case PH_HUMAN: return 20;
	case PH_DISCARDED: return goon_discarded();
	case PH_CLAIM: return 1;
	}
	return -1;
}
JF(void, SetMousePai)(JNIEnv *e, jobject o, jint i) { G.mouse = i; }
JF(jint, PutDown)(JNIEnv *e, jobject o, jint index, jint result)
{
	if (G.phase == PH_HUMAN) return put_human_turn(G.mouse);
	if (G.phase == PH_CLAIM) return put_claim(G.mouse);
	return 0;
}
JF(void, SetnFirst)(JNIEnv *e, jobject o, jint i) { G.nfirst = i; }
JF(jint, SetHuNumber)(JNIEnv *e, jobject o, jint i) { G.minfan = i; return 0; }
JF(jint, GetHuNumber)(JNIEnv *e, jobject o) { return G.minfan; }
JF(void, SetState)(JNIEnv *e, jobject o, jint s) { G.state = s; }
JF(jint, GetState)(JNIEnv *e, jobject o) { return G.state; }
JF(jboolean, IsOverWhenHu)(JNIEnv *e, jobject o) { return JNI_TRUE; }
JF(void, ClearGangScore)(JNIEnv *e, jobject o, jint i) { }
JF(void, GetPaiBytes)(JNIEnv *e, jobject o, jbyteArray b, jint n) { }  /* bytes stay as they are */

/* ---------- JNI: state getters ---------- */
JF(jboolean, GetbRun)(JNIEnv *e, jobject o) { return G.run != 0; }
JF(jboolean, GetbOver)(JNIEnv *e, jobject o) { return G.over != 0; }
JF(jint, GetnActive)(JNIEnv *e, jobject o) { return G.active; }
JF(jboolean, GetbwjState)(JNIEnv *e, jobject o) { return G.phase == PH_CLAIM; }
JF(jboolean, GetbCanChi)(JNIEnv *e, jobject o) { return G.phase == PH_CLAIM && G.can_chi; }
JF(jboolean, GetbCanPeng)(JNIEnv *e, jobject o) { return G.phase == PH_CLAIM && G.can_peng; }
JF(jboolean, GetbCanGang)(JNIEnv *e, jobject o) { return own_phase() && G.ngang > 0; }
JF(jboolean, GetbCanHu)(JNIEnv *e, jobject o) { return own_phase() && G.can_hu; }
JF(jboolean, GetbSelect)(JNIEnv *e, jobject o) { return G.esel || G.gsel; }
JF(jint, GetJustOutPai)(JNIEnv *e, jobject o) { return G.out_tile; }
JF(jint, GetChuPaiUser)(JNIEnv *e, jobject o) { return G.out_user; }
JF(jint, GetnHuType)(JNIEnv *e, jobject o) { return G.hutype; }
JF(jint, GetnWhoHu)(JNIEnv *e, jobject o) { return G.winner; }
JF(jint, GetnFenShou)(JNIEnv *e, jobject o, jint u) { return seat_ok(u) ? G.fen[u] : 0; }
JF(jint, ReadPaiState)(JNIEnv *e, jobject o, jint i) { return 0; }

JF(jint, GetPaiStart)(JNIEnv *e, jobject o, jint u) { return seat_ok(u) ? 3 * G.p[u].nm : 0; }
JF(void, GetPaiInHand)(JNIEnv *e, jobject o, jint u, jintArray a)
{
	int sl[13];
	if (seat_ok(u)) { layout(u, sl); put(e, a, sl, 13); }
}
JF(jint, GetwjState)(JNIEnv *e, jobject o, jint u) { return seat_ok(u) && G.p[u].newt >= 0; }
JF(jint, GetwjNewPai)(JNIEnv *e, jobject o, jint u) { return seat_ok(u) ? G.p[u].newt : -1; }
JF(void, GetGangPai)(JNIEnv *e, jobject o, jint u, jintArray a)
{
	int g[4] = { 0 };
	if (!seat_ok(u)) return;
	for (int m = 0; m < G.p[u].nm; m++) g[m] = G.p[u].mt[m] == M_MINGGANG ? 1 : G.p[u].mt[m] == M_ANGANG ? 2 : 0;
	put(e, a, g, 4);
}
JF(jint, GetOutPai)(JNIEnv *e, jobject o, jint u, jintArray a)
{
	if (!seat_ok(u)) return 0;
	put(e, a, G.p[u].river, G.p[u].nriver);
	return G.p[u].nriver;
}
JF(jint, GetOutNum)(JNIEnv *e, jobject o, jint u) { return seat_ok(u) ? G.p[u].nriver : 0; }
JF(void, GetPaiQiangData)(JNIEnv *e, jobject o, jintArray a) { put(e, a, G.wall, 136); }
JF(jint, FindPaiPos)(JNIEnv *e, jobject o, jint u, jint t)
{
	int sl[13], start;
	if (!seat_ok(u)) return -1;
	start = layout(u, sl);
	for (int i = start; i < 13; i++) if (sl[i] == t) return i;
	return -1;
}

/* meld lists by kind (uncalled) */
static int melds_of(JNIEnv *e, int u, jintArray a, int t1, int t2)
{
	int v[4], n = 0;
	if (!seat_ok(u)) return 0;
	for (int m = 0; m < G.p[u].nm; m++) if (G.p[u].mt[m] == t1 || G.p[u].mt[m] == t2) v[n++] = G.p[u].mtile[m];
	put(e, a, v, n);
	return n;
}
JF(jint, GetEatCount)(JNIEnv *e, jobject o, jint u, jintArray a) { return melds_of(e, u, a, M_CHI, M_CHI); }
JF(jint, GetPengCount)(JNIEnv *e, jobject o, jint u, jintArray a) { return melds_of(e, u, a, M_PENG, M_PENG); }
JF(jint, GetGangCount)(JNIEnv *e, jobject o, jint u, jintArray a) { return melds_of(e, u, a, M_MINGGANG, M_ANGANG); }
JF(jint, GetAnGangCount)(JNIEnv *e, jobject o, jint u, jintArray a) { return melds_of(e, u, a, M_ANGANG, M_ANGANG); }

/* ---------- JNI: chi / gang choice ---------- */
JF(jint, GetCanEat)(JNIEnv *e, jobject o, jintArray a)
{
	int v[6], sl[13], start;
	if (G.phase != PH_CLAIM || !G.can_chi) return 0;
	start = layout(0, sl);
	for (int i = 0; i < G.nchi; i++)
		for (int k = 0; k < 2; k++) {
			int j = start;
			while (j < 12 && sl[j] != G.chi[i][k]) j++;
			v[2 * i + k] = j;
		}
	put(e, a, v, 2 * G.nchi);
	return 2 * G.nchi;
}
JF(jint, GetCanGang)(JNIEnv *e, jobject o, jintArray a)
{
	if (!own_phase()) return 0;
	put(e, a, G.gang, G.ngang);
	return G.ngang;
}
JF(void, CheckInAndSetEat)(JNIEnv *e, jobject o, jint place)
{
	int t = G.phase == PH_CLAIM ? slot_tile(place) : -1;
	for (int i = 0; t >= 0 && i < G.nchi; i++)
		if (G.chi[i][0] == t || G.chi[i][1] == t) { G.sel_eat = G.chi[i][0]; return; }
}
JF(void, CheckInAndSetGang)(JNIEnv *e, jobject o, jint place)
{
	int t = own_phase() ? slot_tile(place) : -1;
	if (t >= 0 && in_list(t, G.gang, G.ngang)) G.sel_gang = t;
}
JF(void, SetSelectEat)(JNIEnv *e, jobject o, jint i) { G.sel_eat = i; }
JF(jint, GetSelectEat)(JNIEnv *e, jobject o) { return G.sel_eat; }
JF(void, SetSelectGang)(JNIEnv *e, jobject o, jint i) { G.sel_gang = i; }
JF(jint, GetSelectGang)(JNIEnv *e, jobject o) { return G.sel_gang; }

/* ---------- JNI: ting ---------- */
JF(jboolean, GetIsCanTing)(JNIEnv *e, jobject o) { return G.phase == PH_HUMAN && !G.p[0].tinged && G.nplace > 0; }
JF(jint, ReadCanTingChu)(JNIEnv *e, jobject o, jintArray a)
{
	if (G.phase != PH_HUMAN || G.p[0].tinged) return 0;
	put(e, a, G.place, G.nplace);
	return G.nplace;
}
JF(void, ToInTingSelect)(JNIEnv *e, jobject o) { if (G.phase == PH_HUMAN && !G.p[0].tinged && G.nplace) G.tingsel = 1; }
JF(void, CancelTingSelect)(JNIEnv *e, jobject o) { G.tingsel = 0; }
JF(jboolean, GetHasInTinged)(JNIEnv *e, jobject o, jint u) { return seat_ok(u) && G.p[u].tinged; }
JF(jboolean, GetHasInHued)(JNIEnv *e, jobject o, jint u) { return seat_ok(u) && G.winner == u; }
JF(jboolean, DoTing)(JNIEnv *e, jobject o, jint u)
{
	if (!seat_ok(u) || !G.run || G.p[u].tinged || G.p[u].newt >= 0 || !waits(u)) return JNI_FALSE;
	G.p[u].tinged = 1;
	if (u == 0) ting_lists();
	return JNI_TRUE;
}
JF(void, ReDoTing)(JNIEnv *e, jobject o) { if (G.p[0].tinged) ting_lists(); }
JF(jboolean, CheckGangNoChange)(JNIEnv *e, jobject o)
{
	if (!own_phase()) return JNI_FALSE;
	for (int i = 0; i < G.ngang; i++) if (gang_keeps(0, G.gang[i], G.phase == PH_CLAIM)) return JNI_TRUE;
	return JNI_FALSE;
}
JF(jint, GetTingPaiAsZimo)(JNIEnv *e, jobject o, jintArray a)
{
	if (!G.p[0].tinged) return 0;
	put(e, a, G.zimo, G.nzimo);
	return G.nzimo;
}
JF(jint, GetTingPaiAsZhua)(JNIEnv *e, jobject o, jintArray a)
{
	if (!G.p[0].tinged) return 0;
	put(e, a, G.zhua, G.nzhua);
	return G.nzhua;
}
JF(jint, GetCanHuList)(JNIEnv *e, jobject o, jint u, jintArray a)
{
	int v[34], n = 0;
	uint64_t w = seat_ok(u) ? waits(u) : 0;
	for (int t = 0; t < 34; t++) if (w >> t & 1) v[n++] = t;
	put(e, a, v, n);
	return n;
}
JF(jboolean, GetIsHuOnlyOne)(JNIEnv *e, jobject o, jint u) { return seat_ok(u) && nbits(waits(u)) == 1; }

/* ---------- JNI: results ---------- */
JF(jint, GetResultNumbers)(JNIEnv *e, jobject o, jintArray a) { put(e, a, G.flags, 128); return G.fan; }
JF(jint, GetFanNumbers16)(JNIEnv *e, jobject o, jintArray a)
{
	int v[16] = { G.fan };
	put(e, a, v, 16);
	return G.fan;
}

/* ---------- JNI: other play types (not reachable in JD) ---------- */
JF(jint, GetBirds)(JNIEnv *e, jobject o, jint j, jintArray a) { return 0; }
JF(void, GetCanHuMaxFanNumberAsChuan)(JNIEnv *e, jobject o, jint s, jintArray a)
{
	static const int zero[4] = { 0 };
	put(e, a, zero, 4);
}
JF(jint, GetGFXYData)(JNIEnv *e, jobject o, jint pai, jint g, jintArray a) { return 0; }
