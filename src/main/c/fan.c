/* fan.c - fan (番) evaluation of a winning hand under the Chinese official (国标) rules.
 * Every way of reading the hand (4 sets + pair, 七对, 十三幺, 全不靠/七星不靠, 组合龙 + set + pair) is scored
 * with the exclusion rules and the highest total is kept. Fan ids: the enum below; values: fan_value. */
#include <string.h>
#include "fan.h"

enum {
    DSX = 0, DSY = 1, LYS = 2, JLBD = 3, SIGANG = 4, LQD = 5, SSY = 6,           /* 大四喜 大三元 绿一色 九莲宝灯 四杠 连七对 十三幺 */
    QYJ = 10, XSX = 11, XSY = 12, ZYS = 13, SIAK = 14, YSSLH = 15,              /* 清幺九 小四喜 小三元 字一色 四暗刻 一色双龙会 */
    YS4TS = 20, YS4JG = 21, YS4BG = 30, SANGANG = 31, HYJ = 32,                /* 一色四同顺 一色四节高 一色四步高 三杠 混幺九 */
    QD = 40, QSK = 41, QYS = 42, YS3TS = 43, YS3JG = 44, QDA = 45, QZ = 46, QX = 47, QXBK = 48,
                                /* 七对 全双刻 清一色 一色三同顺 一色三节高 全大 全中 全小 七星不靠 */
    QL = 50, SSSLH = 51, YS3BG = 52, QDW = 53, STK = 54, SANAK = 55,            /* 清龙 三色双龙会 一色三步高 全带五 三同刻 三暗刻 */
    SFK = 60, QBK = 61, ZHL = 62, DYW = 63, XYW = 64,                           /* 三风刻 全不靠 组合龙 大于五 小于五 */
    HL = 70, TBD = 71, SS3TS = 72, HDLY = 73, GSKH = 74, QGH = 75, SS3JG = 76, WF = 77,
                                /* 花龙 推不倒 三色三同顺 海底捞月 杠上开花 抢杠和 三色三节高 无番 */
    PPH = 80, HYS = 81, SS3BG = 82, WMQ = 83, QQR = 84, SAG = 85, SJK = 86,    /* 碰碰和 混一色 三色三步高 五门齐 全求人 双暗杠 双箭刻 */
    QDY = 90, BQR = 91, SMG = 92, HJZ = 93,                                     /* 全带幺 不求人 双明杠 和绝张 */
    JK = 100, QF = 101, MF = 102, MQQ = 103, PH = 104, SGY = 105, STK2 = 106, SAK2 = 107, AG = 108, DY = 109,
                                /* 箭刻 圈风刻 门风刻 门前清 平和 四归一 双同刻 双暗刻 暗杠 断幺 */
    ZM = 110, YBG = 111, XXF = 112, LL = 113, LSF = 114, YJK = 115, MG = 116, QYM = 117, WZ = 118,
    BZ = 119, KZ = 120, DDJ = 121  /* 自摸 一般高 喜相逢 连六 老少副 幺九刻 明杠 缺一门 无字 边张 坎张 单钓将 */
};

static int fan_value(int id)
{
    static const int v[13] = { 88, 64, 48, 32, 24, 16, 12, 8, 6, 4, 2, 1, 1 };
    return v[id / 10];
}

/* Exclusions: the first id of a row, when counted, cancels the others (rows in id order, larger fans first). */
#define E 255
static const unsigned char EXCL[][9] = {
    { DSX, SFK, PPH, QF, MF, YJK, XSX, E },
    { DSY, JK, SJK, XSY, E },
    { LYS, HYS, QYM, E },
    { JLBD, QYS, MQQ, BQR, WZ, E },
    { SIGANG, SANGANG, PPH, DDJ, E },
    { LQD, QD, QYS, WZ, MQQ, BQR, DDJ, E },
    { SSY, WMQ, HYJ, MQQ, BQR, DDJ, E },
    { QYJ, HYJ, PPH, QDY, YJK, WZ, STK2, E },
    { XSX, SFK, YJK, E },
    { XSY, JK, SJK, E },
    { ZYS, HYJ, PPH, QDY, YJK, QYM, E },
    { SIAK, SANAK, PPH, MQQ, BQR, E },
    { YSSLH, QD, QYS, PH, WZ, YBG, LSF, E },
    { YS4TS, YS3TS, YBG, SGY, E },
    { YS4JG, YS3JG, PPH, E },
    { HYJ, PPH, QDY, YJK, E },
    { QD, MQQ, BQR, DDJ, E },
    { QSK, PPH, DY, WZ, E },
    { QYS, WZ, E },
    { QDA, DYW, WZ, E },
    { QZ, DY, WZ, E },
    { QX, XYW, WZ, E },
    { QXBK, QBK, WMQ, MQQ, BQR, DDJ, E },
    { SSSLH, PH, WZ, XXF, LSF, E },
    { QDW, DY, WZ, E },
    { QBK, WMQ, MQQ, BQR, DDJ, E },
    { DYW, WZ, E },
    { XYW, WZ, E },
    { TBD, QYM, E },
    { HDLY, ZM, E },
    { GSKH, ZM, E },
    { QGH, HJZ, E },
    { QQR, DDJ, E },
    { SAG, AG, SAK2, E },
    { SJK, JK, E },
    { BQR, MQQ, ZM, E },
    { SMG, MG, E },
    { PH, WZ, E },
    { DY, WZ, E },
};

typedef struct { int kind, t, open; } Set;   /* kind 0 chow (t = lowest), 1 pung, 2 kong; open = claimed meld */

typedef struct {
    const FanHand *h;
    int all[34], conc[34];   /* every tile of the hand / the concealed ones */
    Set meld[4]; int nm, nopen;
    int sd;                  /* self-drawn */
    int unique;              /* the hand waited on one tile only */
    int nine_gates, knitted; /* 九莲宝灯 shape / 组合龙 body being enumerated */
    int check, ok;           /* completeness test only / found a complete reading */
    int best, bf[128];
} Ctx;

static int is_num(int t) { return t < 27; }
static int is_term(int t) { return t < 27 && (t % 9 == 0 || t % 9 == 8); }
static int is_wind(int t) { return t >= 27 && t <= 30; }
static int is_dragon(int t) { return t >= 31; }

/* ---- relations between sets ---- */
static int chow2(int a, int b)
{
    if (a / 9 != b / 9) return a % 9 == b % 9 ? XXF : -1;
    if (a == b) return YBG;
    if (a - b == 3 || b - a == 3) return LL;
    if ((a % 9 == 0 && b % 9 == 6) || (a % 9 == 6 && b % 9 == 0)) return LSF;
    return -1;
}

static int pung2(int a, int b)
{
    if (is_num(a) && is_num(b) && a / 9 != b / 9 && a % 9 == b % 9) return STK2;
    if (is_dragon(a) && is_dragon(b)) return SJK;
    return -1;
}

static void sort_ints(int *x, int n)
{
    for (int i = 1; i < n; i++)
        for (int j = i; j > 0 && x[j - 1] > x[j]; j--) { int t = x[j]; x[j] = x[j - 1]; x[j - 1] = t; }
}

/* x sorted ascending */
static int chow3(const int *x)
{
    int a = x[0], b = x[1], c = x[2];
    if (a / 9 == b / 9 && b / 9 == c / 9) {
        if (a == b && b == c) return YS3TS;
        if (b - a == 3 && c - b == 3) return QL;
        if (b - a == c - b && (b - a == 1 || b - a == 2)) return YS3BG;
    } else if (a / 9 != b / 9 && b / 9 != c / 9 && a / 9 != c / 9) {
        int r[3] = { a % 9, b % 9, c % 9 };
        sort_ints(r, 3);
        if (r[0] == r[2]) return SS3TS;
        if (r[1] == r[0] + 1 && r[2] == r[1] + 1) return SS3BG;
        if (r[0] == 0 && r[1] == 3 && r[2] == 6) return HL;
    }
    return -1;
}

static int pung3(const int *x)
{
    int a = x[0], b = x[1], c = x[2];
    if (is_num(a) && is_num(b) && is_num(c)) {
        if (a / 9 == b / 9 && b / 9 == c / 9) return (b == a + 1 && c == b + 1) ? YS3JG : -1;
        if (a / 9 != b / 9 && b / 9 != c / 9 && a / 9 != c / 9) {
            int r[3] = { a % 9, b % 9, c % 9 };
            sort_ints(r, 3);
            if (r[0] == r[2]) return STK;
            if (r[1] == r[0] + 1 && r[2] == r[1] + 1) return SS3JG;
        }
        return -1;
    }
    if (is_wind(a) && is_wind(b) && is_wind(c)) return SFK;
    if (is_dragon(a) && is_dragon(b) && is_dragon(c)) return DSY;
    return -1;
}

static int chow4(const int *x)
{
    if (x[0] / 9 != x[3] / 9) return -1;
    if (x[0] == x[3]) return YS4TS;
    int d = x[1] - x[0];
    if ((d == 1 || d == 2) && x[2] - x[1] == d && x[3] - x[2] == d) return YS4BG;
    return -1;
}

static int pung4(const int *x)
{
    if (is_num(x[0]) && x[0] / 9 == x[3] / 9 && x[3] - x[0] == 3) return YS4JG;
    if (x[0] == 27 && x[3] == 30) return DSX;
    return -1;
}

/* Fans among n (<= 4) chows or pungs, tiles in x. A fan of 4 sets takes all; else a fan of 3 sets, the fourth
 * combining once more with one of them; else pairs (chows: each set combines at most once more than it
 * is new, i.e. n - connected groups fans, different kinds first; pungs: every pair). */
static void group_fans(int *x, int n, int chow, int f[128])
{
    sort_ints(x, n);
    if (n == 4) {
        int k = chow ? chow4(x) : pung4(x);
        if (k >= 0) { f[k]++; return; }
    }
    if (n >= 3) {
        int bk = -1, bskip = 3;
        for (int skip = (n == 4 ? 0 : 3); skip <= 3; skip++) {
            int y[3], m = 0;
            for (int i = 0; i < n; i++) if (i != skip) y[m++] = x[i];
            int k = chow ? chow3(y) : pung3(y);
            if (k >= 0 && (bk < 0 || fan_value(k) > fan_value(bk))) { bk = k; bskip = skip; }
        }
        if (bk >= 0) {
            f[bk]++;
            if (n == 4) {
                int e = -1;
                for (int i = 0; i < 4; i++) {
                    if (i == bskip) continue;
                    int k = chow ? chow2(x[i], x[bskip]) : pung2(x[i], x[bskip]);
                    if (k >= 0 && (e < 0 || k < e)) e = k;
                }
                if (e >= 0) f[e]++;
            }
            return;
        }
    }
    if (!chow) {
        for (int i = 0; i < n; i++)
            for (int j = i + 1; j < n; j++) { int k = pung2(x[i], x[j]); if (k >= 0) f[k]++; }
        return;
    }
    int grp[4], cnt[4] = { 0 }, limit = 0, taken = 0;
    for (int i = 0; i < n; i++) grp[i] = i;
    for (int i = 0; i < n; i++)
        for (int j = i + 1; j < n; j++) {
            int k = chow2(x[i], x[j]);
            if (k < 0) continue;
            cnt[k - YBG]++;
            int gi = grp[i], gj = grp[j];
            if (gi != gj) { limit++; for (int m = 0; m < n; m++) if (grp[m] == gj) grp[m] = gi; }
        }
    for (int k = 0; k < 4; k++) if (cnt[k] && taken < limit) { f[YBG + k]++; cnt[k]--; taken++; }
    for (int k = 0; k < 4; k++) while (cnt[k] && taken < limit) { f[YBG + k]++; cnt[k]--; taken++; }
}

/* ---- fans of the tiles as a whole ---- */
static int is_reversible(int t)
{
    if (t == 33) return 1;
    if (t >= 18 && t <= 26) { int r = t - 18; return r != 5 && r != 6; }   /* 1234589 饼 */
    if (t >= 9 && t <= 17) { int r = t - 9; return r != 0 && r != 2 && r != 6; } /* 245689 条 */
    return 0;
}

static int is_green(int t)
{
    return t == 32 || t == 10 || t == 11 || t == 12 || t == 14 || t == 16;   /* 23468 条, 发 */
}

static void tile_fans(const int *a, int f[128])
{
    int suits = 0, wind = 0, drag = 0, th = 0, allth = 1, allhon = 1, allterm = 1, rev = 1, green = 1, ranks = 0;
    for (int t = 0; t < 34; t++) {
        if (!a[t]) continue;
        if (is_num(t)) {
            suits |= 1 << (t / 9); ranks |= 1 << (t % 9); allhon = 0;
            if (is_term(t)) th = 1; else allth = allterm = 0;
        } else {
            if (is_wind(t)) wind = 1; else drag = 1;
            th = 1; allterm = 0;
        }
        rev &= is_reversible(t);
        green &= is_green(t);
    }
    int ns = (suits & 1) + (suits >> 1 & 1) + (suits >> 2 & 1), hon = wind || drag;
    if (!hon) f[WZ] = 1;
    if (ns == 2) f[QYM] = 1;
    if (ns == 1) f[hon ? HYS : QYS] = 1;
    if (ns == 3 && wind && drag) f[WMQ] = 1;
    if (!th) f[DY] = 1;
    if (rev) f[TBD] = 1;
    if (green) f[LYS] = 1;
    if (allhon) f[ZYS] = 1;
    else if (allterm) f[QYJ] = 1;
    else if (allth) f[HYJ] = 1;
    if (!hon) {
        if (!(ranks & ~0x7)) f[QX] = 1;
        else if (!(ranks & ~0xF)) f[XYW] = 1;
        else if (!(ranks & ~0x1C0)) f[QDA] = 1;
        else if (!(ranks & ~0x1E0)) f[DYW] = 1;
        else if (!(ranks & ~0x38)) f[QZ] = 1;
    }
}

/* 门前清/不求人/全求人/自摸 and the fans of the winning moment */
static void win_fans(const Ctx *c, int f[128])
{
    const FanHand *h = c->h;
    if (c->nopen == 0) f[c->sd ? BQR : MQQ] = 1;
    else if (c->nopen == 4 && !c->sd) f[QQR] = 1;
    if (c->sd) f[ZM] = 1;
    if (h->last_tile) f[HDLY] = 1;
    if (h->kong_replacement) f[GSKH] = 1;
    if (h->robbing_kong) f[QGH] = 1;
    if (h->win_tile_last_of_kind) f[HJZ] = 1;
}

/* Apply the exclusions, total the fans (无番 when none), keep the best reading. */
static void take(Ctx *c, int f[128])
{
    if (c->check) { c->ok = 1; return; }
    for (unsigned r = 0; r < sizeof EXCL / sizeof EXCL[0]; r++)
        if (f[EXCL[r][0]])
            for (int i = 1; EXCL[r][i] != E; i++) f[EXCL[r][i]] = 0;
    int total = 0;
    for (int i = 0; i < 122; i++) total += f[i] * fan_value(i);
    if (total == 0) { f[WF] = 1; total = fan_value(WF); }
    if (total > c->best) { c->best = total; memcpy(c->bf, f, sizeof c->bf); }
}

/* ---- a reading as sets + pair: cs = the concealed sets found, the melds are added here ---- */
static void score_sets(Ctx *c, const Set *cs, int ncs, int pair)
{
    if (c->check) { c->ok = 1; return; }
    const FanHand *h = c->h;
    const int win = h->win_tile;
    int f[128] = { 0 };
    Set s[4];
    int n = 0, ch[4], nc = 0, pu[4], np = 0, nk = 0, nak = 0, nconc = 0, win_in_chow = 0;
    for (int i = 0; i < c->nm; i++) s[n++] = c->meld[i];
    for (int i = 0; i < ncs; i++) {
        s[n++] = cs[i];
        if (cs[i].kind == 0 && win >= cs[i].t && win <= cs[i].t + 2) win_in_chow = 1;
    }
    for (int i = 0; i < n; i++) {
        if (s[i].kind == 0) { ch[nc++] = s[i].t; continue; }
        pu[np++] = s[i].t;
        if (s[i].kind == 2) { nk++; if (!s[i].open) nak++; }
        /* a pung completed by a claimed winning tile is not concealed (unless the tile can sit in a chow) */
        if (!s[i].open && !(s[i].kind == 1 && !c->sd && s[i].t == win && !win_in_chow)) nconc++;
    }
    /* kongs and concealed pungs */
    if (nk == 4) f[SIGANG] = 1;
    else if (nk == 3) f[SANGANG] = 1;
    else if (nk == 2) { if (nak == 2) f[SAG] = 1; else if (nak == 0) f[SMG] = 1; else f[AG] = f[MG] = 1; }
    else if (nk == 1) f[nak ? AG : MG] = 1;
    if (nconc == 4) f[SIAK] = 1;
    else if (nconc == 3) f[SANAK] = 1;
    else if (nconc == 2 && !f[SAG]) f[SAK2] = 1;
    if (np == 4) f[PPH] = 1;
    for (int i = 0; i < np; i++) {
        if (is_dragon(pu[i])) f[JK]++;
        else if (is_term(pu[i])) f[YJK]++;
    }
    /* chows */
    int twin = 0;
    if (nc == 4 && is_num(pair) && pair % 9 == 4) {   /* 双龙会: 123 and 789 twice, pair of 5 */
        int lo[3] = { 0 }, hi[3] = { 0 }, other = 0;
        for (int i = 0; i < 4; i++) {
            if (ch[i] % 9 == 0) lo[ch[i] / 9]++; else if (ch[i] % 9 == 6) hi[ch[i] / 9]++; else other = 1;
        }
        int ps = pair / 9, a = (ps + 1) % 3, b = (ps + 2) % 3;
        if (!other && lo[ps] == 2 && hi[ps] == 2) f[YSSLH] = twin = 1;
        else if (!other && lo[a] == 1 && hi[a] == 1 && lo[b] == 1 && hi[b] == 1) f[SSSLH] = twin = 1;
    }
    if (!twin) group_fans(ch, nc, 1, f);
    group_fans(pu, np, 0, f);
    /* the pair */
    if ((nc == 4 || (c->knitted && nc == 1)) && is_num(pair)) f[PH] = 1;
    if (f[SJK] && is_dragon(pair)) { f[XSY] = 1; f[SJK] = 0; }
    if (f[SFK] && is_wind(pair)) { f[XSX] = 1; f[SFK] = 0; }
    /* wind pungs: 圈风刻/门风刻, else 幺九刻 unless inside 三风刻/小四喜/大四喜 */
    if (!f[DSX])
        for (int i = 0; i < np; i++) {
            if (!is_wind(pu[i])) continue;
            int w = pu[i] - 27, r = (w == h->round_wind), m = (w == h->seat_wind);
            if (r) f[QF] = 1;
            if (m) f[MF] = 1;
            if (!r && !m && !f[SFK] && !f[XSX]) f[YJK]++;
        }
    /* what every set and the pair contain */
    if (!c->knitted) {
        int yao = is_term(pair) || !is_num(pair), five = is_num(pair) && pair % 9 == 4;
        int even = nc == 0 && is_num(pair) && pair % 9 % 2 == 1;
        for (int i = 0; i < n; i++) {
            int t = s[i].t;
            if (s[i].kind == 0) {
                yao += t % 9 == 0 || t % 9 == 6;
                five += t % 9 >= 2 && t % 9 <= 4;
            } else {
                yao += is_term(t) || !is_num(t);
                five += is_num(t) && t % 9 == 4;
                even += is_num(t) && t % 9 % 2 == 1;
            }
        }
        if (yao == 5) f[QDY] = 1;
        if (five == 5) f[QDW] = 1;
        if (even == 5) f[QSK] = 1;
    }
    tile_fans(c->all, f);
    for (int t = 0; t < 34; t++) if (c->all[t] == 4) f[SGY]++;   /* four of a kind not used as a kong */
    f[SGY] -= nk;
    win_fans(c, f);
    /* 边张/坎张/单钓将: only when the hand waited on this one tile; at most one */
    if (c->unique) {
        int edge = 0, closed = 0;
        for (int i = 0; i < ncs; i++) {
            int t = cs[i].t;
            if (cs[i].kind != 0) continue;
            if ((t % 9 == 0 && win == t + 2) || (t % 9 == 6 && win == t)) edge = 1;
            else if (win == t + 1) closed = 1;
        }
        if (edge) f[BZ] = 1;
        else if (closed) f[KZ] = 1;
        else if (pair == win) f[DDJ] = 1;
    }
    if (c->knitted) f[ZHL] = 1;
    if (c->nine_gates) { f[JLBD] = 1; if (f[YJK]) f[YJK]--; }
    take(c, f);
}

/* Enumerate the concealed tiles cnt as sets (n found so far, need in all) after the pair was taken. */
static void dfs(Ctx *c, int *cnt, Set *s, int n, int need, int pair)
{
    int t = 0;
    while (t < 34 && !cnt[t]) t++;
    if (t == 34 || n == need) {
        if (t == 34 && n == need) score_sets(c, s, n, pair);
        return;
    }
    if (cnt[t] >= 3) {
        cnt[t] -= 3; s[n].kind = 1; s[n].t = t; s[n].open = 0;
        dfs(c, cnt, s, n + 1, need, pair);
        cnt[t] += 3;
    }
    if (is_num(t) && t % 9 <= 6 && cnt[t + 1] && cnt[t + 2]) {
        cnt[t]--; cnt[t + 1]--; cnt[t + 2]--; s[n].kind = 0; s[n].t = t; s[n].open = 0;
        dfs(c, cnt, s, n + 1, need, pair);
        cnt[t]++; cnt[t + 1]++; cnt[t + 2]++;
    }
}

static void decompose(Ctx *c, int *cnt, int need)
{
    Set s[4];
    for (int p = 0; p < 34; p++) {
        if (cnt[p] < 2) continue;
        cnt[p] -= 2;
        dfs(c, cnt, s, 0, need, p);
        cnt[p] += 2;
    }
}

/* The 6 knitted sequences: suit s uses ranks {k, k+3, k+6}, k = perm[i][s]. */
static const int PERM[6][3] = { {0,1,2}, {0,2,1}, {1,0,2}, {1,2,0}, {2,0,1}, {2,1,0} };

static int in_knit(int i, int t) { return is_num(t) && t % 9 % 3 == PERM[i][t / 9]; }

/* ---- all readings of the hand ---- */
static void run(Ctx *c)
{
    const FanHand *h = c->h;
    int cnt[34];
    memcpy(cnt, c->conc, sizeof cnt);
    if (c->nm == 0) {
        int odd = 0, distinct = 0, orph = 0, honors = 0;
        for (int t = 0; t < 34; t++) {
            odd |= cnt[t] & 1;
            distinct += cnt[t] > 0;
            if (is_term(t) || !is_num(t)) { orph += cnt[t] > 0; if (!is_num(t)) honors += cnt[t] > 0; }
        }
        if (!odd) {                                                     /* 七对 / 连七对 */
            int f[128] = { 0 }, lo = 0, lian = 0;
            while (!cnt[lo]) lo++;
            if (is_num(lo) && lo % 9 <= 2) {
                lian = 1;
                for (int t = 0; t < 34; t++) if ((t >= lo && t < lo + 7) != (cnt[t] == 2)) lian = 0;
            }
            f[lian ? LQD : QD] = 1;
            tile_fans(c->all, f);
            for (int t = 0; t < 34; t++) if (cnt[t] == 4) f[SGY]++;
            win_fans(c, f);
            take(c, f);
        }
        if (orph == 13 && distinct == 13) {                             /* 十三幺 */
            int f[128] = { 0 };
            f[SSY] = 1;
            tile_fans(c->all, f);
            win_fans(c, f);
            take(c, f);
        }
        if (distinct == 14)                                             /* 全不靠 / 七星不靠 */
            for (int i = 0; i < 6; i++) {
                int knit = 0;
                for (int t = 0; t < 27; t++) knit += cnt[t] && in_knit(i, t);
                if (knit + honors != 14) continue;
                int f[128] = { 0 };
                f[honors == 7 ? QXBK : QBK] = 1;
                if (knit == 9) f[ZHL] = 1;
                tile_fans(c->all, f);
                win_fans(c, f);
                take(c, f);
                break;
            }
    }
    if (c->nm <= 1)                                                     /* 组合龙 + set + pair */
        for (int i = 0; i < 6; i++) {
            int have = 1;
            for (int t = 0; t < 27; t++) if (in_knit(i, t) && !cnt[t]) have = 0;
            if (!have) continue;
            for (int t = 0; t < 27; t++) if (in_knit(i, t)) cnt[t]--;
            c->knitted = 1;
            decompose(c, cnt, 1 - c->nm);
            c->knitted = 0;
            for (int t = 0; t < 27; t++) if (in_knit(i, t)) cnt[t]++;
        }
    if (c->nm == 0 && is_num(h->win_tile)) {                            /* 九莲宝灯: 1112345678999 + any of it */
        static const int NG[9] = { 3, 1, 1, 1, 1, 1, 1, 1, 3 };
        int b = h->win_tile / 9 * 9, ng = 1;
        for (int t = 0; t < 34; t++) {
            int want = (t >= b && t < b + 9) ? NG[t - b] + (t == h->win_tile) : 0;
            if (cnt[t] != want) ng = 0;
        }
        c->nine_gates = ng;
    }
    decompose(c, cnt, 4 - c->nm);
    c->nine_gates = 0;
}

/* Fill the context; 0 if the data cannot be a 14-tile hand. */
static int setup(Ctx *c, const FanHand *h)
{
    memset(c, 0, sizeof *c);
    c->h = h;
    if (h->nmelds < 0 || h->nmelds > 4 || h->nconcealed != 14 - 3 * h->nmelds) return 0;
    if (h->win_tile < 0 || h->win_tile > 33) return 0;
    for (int i = 0; i < h->nconcealed; i++) {
        int t = h->concealed[i];
        if (t < 0 || t > 33) return 0;
        c->conc[t]++; c->all[t]++;
    }
    for (int i = 0; i < h->nmelds; i++) {
        int ty = h->meld_type[i], t = h->meld_tile[i];
        if (ty < 1 || ty > 4 || t < 0 || t > 33) return 0;
        Set *m = &c->meld[c->nm++];
        m->t = t; m->open = ty != 4; m->kind = ty == 1 ? 0 : ty == 2 ? 1 : 2;
        if (ty != 4) c->nopen++;
        if (ty == 1) {
            if (!is_num(t) || t % 9 > 6) return 0;
            c->all[t]++; c->all[t + 1]++; c->all[t + 2]++;
        } else c->all[t] += ty == 2 ? 3 : 4;
    }
    for (int t = 0; t < 34; t++) if (c->all[t] > 4) return 0;
    c->sd = h->self_drawn || h->kong_replacement;
    return 1;
}

int fan_is_complete(const FanHand *h)
{
    Ctx c;
    if (!h || !setup(&c, h)) return 0;
    c.check = 1;
    run(&c);
    return c.ok;
}

/* Did the hand without its winning tile wait on exactly one tile? */
static int unique_wait(const FanHand *h, const int *all)
{
    FanHand x = *h;
    int at = -1, n = 0;
    for (int i = 0; i < h->nconcealed; i++) if (h->concealed[i] == h->win_tile) at = i;
    if (at < 0) return 0;
    for (int t = 0; t < 34 && n < 2; t++) {
        if (all[t] - (t == h->win_tile) >= 4) continue;
        x.concealed[at] = t;
        n += fan_is_complete(&x);
    }
    return n == 1;
}

int fan_evaluate(const FanHand *h, int flags[128])
{
    Ctx c;
    if (flags) memset(flags, 0, 128 * sizeof flags[0]);
    if (!h || !setup(&c, h)) return 0;
    c.unique = unique_wait(h, c.all);
    run(&c);
    if (c.best > 0 && flags)
        for (int i = 0; i < 128; i++) flags[i] = c.bf[i] > 0;
    return c.best;
}
