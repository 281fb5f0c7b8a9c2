/* fan.h */
#ifndef FAN_H
#define FAN_H
typedef struct {
    int concealed[14]; int nconcealed;  /* concealed tiles INCLUDING the winning tile, ids 0..33 */
    int meld_type[4];                   /* 1 chow, 2 pung, 3 exposed kong (incl. added), 4 concealed kong */
    int meld_tile[4];                   /* chow: its lowest tile; otherwise the tile */
    int nmelds;
    int win_tile;                       /* 0..33 */
    int self_drawn;                     /* 1 = 自摸 */
    int last_tile;                      /* 1 = won on the last tile of the wall (海底捞月/妙手回春) */
    int kong_replacement;               /* 1 = won on a kong replacement draw (杠上开花) */
    int robbing_kong;                   /* 1 = 抢杠和 */
    int win_tile_last_of_kind;          /* 1 = the other three of win_tile are already visible (和绝张) */
    int seat_wind, round_wind;          /* 0..3 = 东南西北 */
} FanHand;
/* Returns 1 if the tiles form a winning hand (4 sets + pair, 7 pairs, 13 orphans, 全不靠/七星不靠, 组合龙 hands). */
int fan_is_complete(const FanHand *h);
/* Best total fan of a complete hand (>=1 when complete, since 无番 counts 8); sets flags[id]=1 for each fan
   counted (fan ids of fan.c, array of 128, zeroed by the function). Returns 0 if not complete. */
int fan_evaluate(const FanHand *h, int flags[128]);
#endif
