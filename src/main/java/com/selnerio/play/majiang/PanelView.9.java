package com.selnerio.play.majiang;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import java.util.List;

public class PanelView extends View {
    static int tileSourceWidth = 129;
    static int tileSourceHeight = 200;

    static int TILE_W_XLARGE = 120;
    static int TILE_H_XLARGE = 80;

    static int TILE_W_XXL = 120;
    static int TILE_H_XXL = 80;

    static int TILE_W_ALT = 129;
    static int TILE_H_ALT = 200;
    static int TILE_W_ALT2 = 129;
    static int handTileHeight = 200;
    static int TILE_MARGIN_X = 15;
    static int TILE_MARGIN_Y = 10;

    int drawPhase;
    int boardTop;
    Bitmap arrowBitmap;
    int arrowSize;
    int bottomMargin;
    int boardLeft;
    int viewWidth;
    int handStartX;
    int topRowY;
    int bottomRowY;
    int chairX;
    int roundIndex;
    int iconPadding;
    int rightWallX;
    int chairY;
    int bottomHandStartX;
    int cornerY;
    int bottomHandStartY;
    int centerY;
    int leftX;
    public Point touchPoint = new Point();
    List<Integer> drawnTiles;
    int sideOffsetX;
    int sideOffsetY;
    int[] wallData;
    Bitmap[] bmpTilesA;
    Bitmap[] bmpTilesB;
    Bitmap[] bmpTilesC;
    Bitmap[] bmpTilesD;
    Bitmap[] bmpTilesE;
    Bitmap[] bmpTilesF;
    public int focusIndex;
    private int currentOption;

    void drawBottomHand(Canvas canvas) {
        // Slots at and above p3status are drawn face down and slots below it face up. A value of 0
        // or less shows the whole hand face down.
        int p3status = MainUI.uiinstance.GetPaiStart(2);
        int p3players[] = new int[13];
        MainUI.uiinstance.GetPaiInHand(2, p3players);
        // step is never used in this method.
        int step = TILE_H_XXL * 70 / 100;
        boolean over = MainUI.uiinstance.GetbOver();
        if (!over && !MainUI.uiinstance.GetHasInHued(2)) {
            // Crops the index-34 image to TILE_W_ALT2 x handTileHeight, so that image must be at
            // least 129 x 200.
            Bitmap back = Bitmap.createBitmap(bmpTilesE[34], 0, 0, TILE_W_ALT2, handTileHeight);
            if (MainUI.uiinstance.GetwjState(2) == 1) {
                // The drawn tile sits one slot past the 13 hand slots plus an 8 px gap: 13 * 129 +
                // 8 = 1685 px from the start.
                drawBitmapAt(canvas, back, bottomHandStartX + TILE_W_ALT2 * 13 + 8, bottomHandStartY, null);
            }
            if (p3status > 0) {
                for (int i = 12; i >= p3status; i--) {
                    // Slots are laid out in reverse: slot 12 is at the left edge and slot 0 at 12
                    // * 129 = 1548 px.
                    drawBitmapAt(canvas, back, bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                }

                for (int i = p3status - 1; i >= 0; i--) {
                    // Negative slot values are skipped. Face-up tiles are added to drawnTiles as
                    // value + 1, so 0 stays free.
                    if (p3players[i] >= 0) {
                        drawnTiles.add(p3players[i] + 1);
                        if (IsIndexInRange(p3players[i], bmpTilesE))
                            drawBitmapAt(canvas, bmpTilesE[p3players[i]], bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                    }
                }

                int p3gangpai[] = new int[4];
                MainUI.uiinstance.GetGangPai(2, p3gangpai);
                // Kong group i covers slots 3i..3i+2. The fourth tile is drawn raised by 200 / 6 =
                // 33 px over the middle slot.
                int gangOffset = TILE_H_ALT / 6;

                for (int i = 0; i < 4; i++) {
                    int flag = p3gangpai[i];
                    if (flag != 0) {
                        // middle tile of the three-tile group
                        int gange = i * 3 + 1;
                        // Flag 1 shows the group's own tile raised. Any other nonzero flag covers
                        // all three slots and the raised one with the index-34 image from
                        // bmpTilesF.
                        if (flag == 1) {
                            if (IsIndexInRange(p3players[gange], bmpTilesE))
                                drawBitmapAt(canvas, bmpTilesE[p3players[gange]], bottomHandStartX + (12 - gange) * TILE_W_ALT2, bottomHandStartY - gangOffset, null);
                        } else {
                            drawBitmapAt(canvas, bmpTilesF[34], bottomHandStartX + (12 - (gange - 1)) * TILE_W_ALT2, bottomHandStartY, null);
                            drawBitmapAt(canvas, bmpTilesF[34], bottomHandStartX + (12 - (gange + 1)) * TILE_W_ALT2, bottomHandStartY, null);
                            drawBitmapAt(canvas, bmpTilesF[34], bottomHandStartX + (12 - gange) * TILE_W_ALT2, bottomHandStartY - gangOffset, null);
                        }
                    }
                }
            } else {
                for (int i = 12; i >= 0; i--) {
                    drawBitmapAt(canvas, back, bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                }
            }
        } else {
            if (MainUI.uiinstance.GetwjState(2) == 1) {
                int newTile = MainUI.uiinstance.GetwjNewPai(2);
                if (newTile >= 0 && IsIndexInRange(newTile, bmpTilesE)) {
                    drawBitmapAt(canvas, bmpTilesE[newTile], bottomHandStartX + TILE_W_ALT2 * 13 + 8, bottomHandStartY, null);
                }
            }
            // Once the round is over, or this player has won, every slot is shown face up and
            // nothing is added to drawnTiles.
            for (int i = 12; i >= 0; i--) {
                if (IsIndexInRange(p3players[i], bmpTilesE))
                    drawBitmapAt(canvas, bmpTilesE[p3players[i]], bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
            }

            int p3gangpai[] = new int[4];
            MainUI.uiinstance.GetGangPai(2, p3gangpai);
            int gangOffset = TILE_H_ALT / 6;

            for (int i = 0; i < 4; i++) {
                int flag = p3gangpai[i];
                if (flag != 0) {
                    int gange = i * 3 + 1;
                    if (flag == 1) {
                        if (IsIndexInRange(p3players[gange], bmpTilesE))
                            drawBitmapAt(canvas, bmpTilesE[p3players[gange]], bottomHandStartX + (12 - gange) * TILE_W_ALT2, bottomHandStartY - gangOffset, null);
                    } else {
                        drawBitmapAt(canvas, bmpTilesF[34], bottomHandStartX + (12 - (gange - 1)) * TILE_W_ALT2, bottomHandStartY, null);
                        drawBitmapAt(canvas, bmpTilesF[34], bottomHandStartX + (12 - (gange + 1)) * TILE_W_ALT2, bottomHandStartY, null);
                        drawBitmapAt(canvas, bmpTilesF[34], bottomHandStartX + (12 - gange) * TILE_W_ALT2, bottomHandStartY - gangOffset, null);
                    }
                }
            }
        }
    }


    void drawRightHand(Canvas canvas) {
        int p2status = MainUI.uiinstance.GetPaiStart(3);
        int p2players[] = new int[13];
        MainUI.uiinstance.GetPaiInHand(3, p2players);
        // Vertical step for side tiles is 80 * 70 / 100 = 56 px, so the tiles overlap.
        int step = TILE_H_XXL * 70 / 100;

        if (!MainUI.uiinstance.GetbOver() && !MainUI.uiinstance.GetHasInHued(3)) {
            // The face-down side tile is the left half of the source image (64 x 200), scaled to
            // 32 x 112 px.
            int backWidth = TILE_H_XXL * 40 / 100;
            int backHeight = step * 200 / 100;
            Bitmap back = Bitmap.createScaledBitmap(Bitmap.createBitmap(bmpTilesA[34], 0, 0, tileSourceWidth / 2, tileSourceHeight), backWidth, backHeight, true);
            if (p2status > 0) {
                int backX = leftX + TILE_W_XLARGE + sideOffsetX;
                // This hand runs top to bottom from drawPhase: face-up slots come first, then
                // face-down slots from p2status to 12, drawn in a separate column offset by
                // sideOffsetX/Y.
                for (int i = 0; i < p2status; i++) {
                    // Every revealed value is recorded, including negative ones; only the drawing
                    // is range-checked.
                    drawnTiles.add(p2players[i] + 1);
                    if (IsIndexInRange(p2players[i], bmpTilesC))
                        drawBitmapAt(canvas, bmpTilesC[p2players[i]], leftX, drawPhase + i * step, null);
                }
                int p2gangpai[] = new int[4];
                MainUI.uiinstance.GetGangPai(3, p2gangpai);
                // Side kongs are raised by 80 * 3 / 10 = 24 px.
                int gangOffset = TILE_H_XLARGE * 3 / 10;

                for (int i = 0; i < 4; i++) {
                    int flag = p2gangpai[i];
                    if (flag != 0) {
                        int gange = i * 3 + 1;
                        if (flag == 1) {
                            if (IsIndexInRange(p2players[gange], bmpTilesC))
                                drawBitmapAt(canvas, bmpTilesC[p2players[gange]], leftX, drawPhase + gange * step - gangOffset, null);
                        } else {
                            drawBitmapAt(canvas, bmpTilesC[34], leftX, drawPhase + (gange - 1) * step, null);
                            drawBitmapAt(canvas, bmpTilesC[34], leftX, drawPhase + (gange + 1) * step, null);
                            drawBitmapAt(canvas, bmpTilesC[34], leftX, drawPhase + gange * step - gangOffset, null);
                        }
                    }
                }
                for (int i = p2status; i < 13; i++) {
                    drawBitmapAt(canvas, back, backX, drawPhase + i * step + sideOffsetY, null);
                }
            } else {
                int backX = leftX + TILE_W_XLARGE + sideOffsetX;
                for (int i = 0; i < 13; i++) {
                    drawBitmapAt(canvas, back, backX, drawPhase + i * step + sideOffsetY, null);
                }
            }
            if (MainUI.uiinstance.GetwjState(3) == 1) {
                // The drawn tile sits 13 steps plus 8 px below drawPhase.
                drawBitmapAt(canvas, back, leftX + TILE_W_XLARGE + sideOffsetX, drawPhase + step * 13 + 8 + sideOffsetY, null);
            }
        } else {
            for (int i = 0; i < 13; i++) {
                if (IsIndexInRange(p2players[i], bmpTilesC))
                    drawBitmapAt(canvas, bmpTilesC[p2players[i]], leftX, drawPhase + i * step, null);
            }
            if (MainUI.uiinstance.GetwjState(3) == 1) {
                int newTile = MainUI.uiinstance.GetwjNewPai(3);
                if (newTile >= 0 && IsIndexInRange(newTile, bmpTilesC))
                    drawBitmapAt(canvas, bmpTilesC[newTile], leftX, drawPhase + step * 13 + 8, null);
            }
            int p2gangpai[] = new int[4];
            MainUI.uiinstance.GetGangPai(3, p2gangpai);
            int gangOffset = TILE_H_XLARGE * 3 / 10;

            for (int i = 0; i < 4; i++) {
                int flag = p2gangpai[i];
                if (flag != 0) {
                    int gange = i * 3 + 1;
                    if (flag == 1) {
                        if (IsIndexInRange(p2players[gange], bmpTilesC))
                            drawBitmapAt(canvas, bmpTilesC[p2players[gange]], leftX, drawPhase + gange * step - gangOffset, null);
                    } else {
                        drawBitmapAt(canvas, bmpTilesC[34], leftX, drawPhase + (gange - 1) * step, null);
                        drawBitmapAt(canvas, bmpTilesC[34], leftX, drawPhase + (gange + 1) * step, null);
                        drawBitmapAt(canvas, bmpTilesC[34], leftX, drawPhase + gange * step - gangOffset, null);
                    }
                }
            }
        }
    }

    void drawDiscards2(Canvas canvas) {
        final int BUF_SIZE = 64;
        int[] p1 = new int[BUF_SIZE];
        int[] p2 = new int[BUF_SIZE];
        int[] p3 = new int[BUF_SIZE];
        int[] p4 = new int[BUF_SIZE];
        MainUI.uiinstance.GetOutPai(0, p1);
        MainUI.uiinstance.GetOutPai(1, p2);
        MainUI.uiinstance.GetOutPai(2, p3);
        MainUI.uiinstance.GetOutPai(3, p4);
        int p1Num = MainUI.uiinstance.GetOutNum(0);
        int p2Num = MainUI.uiinstance.GetOutNum(1);
        int p3Num = MainUI.uiinstance.GetOutNum(2);
        int p4Num = MainUI.uiinstance.GetOutNum(3);

        // Discard rows hold TILE_MARGIN_Y (10) tiles at top and bottom and TILE_MARGIN_X (15) on
        // the sides. Extra tiles go to a second row.
        final int SPACING_Y = tileSourceHeight / 8;
        final int BOTTOM_ROW_ARROW_Y = topRowY - handTileHeight - SPACING_Y;
        // SPACING is never used below; it also reads bmpTilesF[0], which must be loaded.
        final int SPACING = (this.cornerY - centerY - bmpTilesF[0].getWidth() * TILE_MARGIN_Y) / 2;
        final int RIGHT_X = this.rightWallX;
        final int TILE_W = TILE_W_XXL;
        final int RIGHT_INNER_X = RIGHT_X - TILE_W;
        final int RIGHT_OUTER_X = RIGHT_INNER_X - TILE_W;
        final int LEFT_INNER_X = chairX + TILE_W;
        final int LEFT_OUTER_X = TILE_W + LEFT_INNER_X;
        final int TOP_X = boardTop;
        final int SIDE_STEP = TILE_H_XXL * 70 / 100;
        final int ARROW_SIZE = arrowSize;
        final int TILE_SIZE_Y = ARROW_SIZE * 2 / 3;

        // the arrow marks the latest discard; no arrow when that player has discarded nothing
        int discardPlayer = MainUI.uiinstance.GetChuPaiUser();
        // An unknown player value leaves discardPlayer unchanged, and then no arrow branch
        // matches.
        switch (discardPlayer) {
            case 0:
                if (p1Num == 0) discardPlayer = -1;
                break;
            case 1:
                if (p2Num == 0) discardPlayer = -1;
                break;
            case 2:
                if (p3Num == 0) discardPlayer = -1;
                break;
            case 3:
                if (p4Num == 0) discardPlayer = -1;
                break;
            default:
                break;
        }

        final int BOTTOM_Y = bottomRowY + TILE_H_ALT + SPACING_Y - handTileHeight / 4;
        final int topRowMax = TILE_MARGIN_Y;
        int topRowCount = topRowMax;
        if (p3Num <= topRowMax) {
            topRowCount = p3Num;
        }
        for (int index = 0; index < topRowCount; index++) {
            int tile = p3[index];
            // Player 2's row is mirrored: discard 0 is drawn in column 9 and discard 9 in column
            // 0.
            int posX = TOP_X + (topRowMax - 1 - index) * TILE_W_ALT2;

            if (IsIndexInRange(tile, bmpTilesE)) {
                drawBitmapAt(canvas, bmpTilesE[tile], posX, BOTTOM_Y, null);
                drawnTiles.add(tile + 1);
            }
        }

        // After the arrow is drawn, discardPlayer is set to -1 so later branches cannot draw a
        // second arrow.
        if (p3Num <= topRowMax && discardPlayer == 2) {
            drawBitmapAt(canvas, arrowBitmap,
                    (topRowMax - 1 - (topRowCount - 1)) * TILE_W_ALT2 + TOP_X + (TILE_W_ALT2 - ARROW_SIZE) / 2,
                    BOTTOM_Y - TILE_SIZE_Y, null);
            discardPlayer = -1;
        }
        // The overflow row sits one handTileHeight lower and also runs right to left. Its tiles
        // are not added to drawnTiles.
        if (p3Num > topRowMax) {
            for (int j = topRowMax; j < p3Num; j++) {
                int tile = p3[j];
                int posX = (topRowMax - 1 - (j - topRowMax)) * TILE_W_ALT2 + TOP_X;

                if (IsIndexInRange(tile, bmpTilesE)) {
                    drawBitmapAt(canvas, bmpTilesE[tile], posX, BOTTOM_Y + handTileHeight, null);
                }
            }
            if (discardPlayer == 2) {
                drawBitmapAt(canvas, arrowBitmap,
                        (topRowMax - 1 - (p3Num - 1 - topRowMax)) * TILE_W_ALT2 + TOP_X + (TILE_W_ALT2 - ARROW_SIZE) / 2,
                        BOTTOM_Y + handTileHeight - TILE_SIZE_Y, null);
                discardPlayer = -1;
            }
        }

        int bottomCount;
        final int bottomMax = TILE_MARGIN_Y;
        // Player 0's overflow row is drawn one handTileHeight above the first row, starting again
        // at TOP_X.
        if (p1Num > bottomMax) {
            for (int index = bottomMax; index < p1Num; index++) {
                int tile = p1[index];
                int posX = (index - TILE_MARGIN_Y) * TILE_W_ALT2 + TOP_X;

                if (IsIndexInRange(tile, bmpTilesF)) {
                    Bitmap bitmap = bmpTilesF[tile];
                    drawBitmapAt(canvas, bitmap, posX, BOTTOM_ROW_ARROW_Y - handTileHeight + bitmap.getHeight() / 3, null);
                }
            }

            if (discardPlayer == 0) {
                drawBitmapAt(canvas, arrowBitmap,
                        (p1Num - 1 - TILE_MARGIN_Y) * TILE_W_ALT2 + TOP_X + (TILE_W_ALT2 - ARROW_SIZE) / 2,
                        BOTTOM_ROW_ARROW_Y - handTileHeight - TILE_SIZE_Y + bmpTilesF[0].getHeight() / 3, null);
                discardPlayer = -1;
            }
            bottomCount = bottomMax;
        } else {
            bottomCount = p1Num;
        }

        for (int index = 0; index < bottomCount; index++) {
            int tile = p1[index];
            int posX = TILE_W_ALT2 * index + TOP_X;

            if (IsIndexInRange(tile, bmpTilesF)) {
                Bitmap bitmap = bmpTilesF[tile];
                drawBitmapAt(canvas, bitmap, posX, BOTTOM_ROW_ARROW_Y + bitmap.getHeight() / 3, null);
                drawnTiles.add(tile + 1);
            }
        }
        // Reaches the first row only when there was no overflow; otherwise the overflow branch has
        // already placed the arrow.
        if (p1Num <= bottomMax && discardPlayer == 0) {
            // The arrow is centred over the last tile: (129 - arrowSize) / 2 px into its column.
            float arrowX = TOP_X + (bottomCount - 1) * TILE_W_ALT2 + (TILE_W_ALT2 - ARROW_SIZE) / 2;
            final int BOTTOM_ARROW_TOP = BOTTOM_ROW_ARROW_Y - TILE_SIZE_Y;
            drawBitmapAt(canvas, arrowBitmap, arrowX, BOTTOM_ARROW_TOP + bmpTilesF[0].getHeight() / 3, null);
        }

        final int sideMax = TILE_MARGIN_X;
        int startY = this.chairY;
        int rightCount;
        // Player 1's overflow column sits one tile width further from the right wall. Both columns
        // start at chairY and run downward.
        if (p2Num > sideMax) {
            for (int j = sideMax; j < p2Num; j++) {
                int tile = p2[j];
                int posY = (j - TILE_MARGIN_X) * SIDE_STEP + startY;

                if (IsIndexInRange(tile, bmpTilesD)) {
                    drawBitmapAt(canvas, bmpTilesD[tile], RIGHT_OUTER_X, posY, null);
                }
            }
            rightCount = TILE_MARGIN_X;
            if (discardPlayer == 1) {
                drawBitmapAt(canvas, arrowBitmap,
                        RIGHT_OUTER_X + (TILE_W_XXL - ARROW_SIZE) / 2,
                        (p2Num - 1 - rightCount) * SIDE_STEP + startY - TILE_SIZE_Y, null);
                discardPlayer = -1;
            }
        } else {
            rightCount = p2Num;
        }

        for (int i = 0; i < rightCount; i++) {
            int tile = p2[i];
            int posY = i * SIDE_STEP + startY;
            if (IsIndexInRange(tile, bmpTilesD)) {
                drawBitmapAt(canvas, bmpTilesD[tile], RIGHT_INNER_X, posY, null);
                drawnTiles.add(tile + 1);
            }
        }

        // If the overflow branch drew the arrow, discardPlayer is already -1, so this only fires
        // for 15 or fewer discards.
        if (discardPlayer == 1) {
            drawBitmapAt(canvas, arrowBitmap,
                    (TILE_W_XXL - ARROW_SIZE) / 2 + RIGHT_INNER_X,
                    startY + (rightCount - 1) * SIDE_STEP - TILE_SIZE_Y, null);
            discardPlayer = -1;
        }

        int startX = this.iconPadding;
        int leftCount;
        if (p4Num > sideMax) {
            // Overflow tiles are pushed down so the column ends at row 14. For example, 18
            // discards give adjust 12, placing the 3 extra tiles in rows 12..14.
            int adjust = sideMax - (p4Num - sideMax);
            for (int index = sideMax; index < p4Num; index++) {
                int tile = p4[index];
                int posY = (index - TILE_MARGIN_X + adjust) * SIDE_STEP + startX;

                if (IsIndexInRange(tile, bmpTilesC)) {
                    drawBitmapAt(canvas, bmpTilesC[tile], LEFT_OUTER_X, posY, null);
                }
            }
            leftCount = TILE_MARGIN_X;

            if (discardPlayer == 3) {
                drawBitmapAt(canvas, arrowBitmap,
                        (TILE_W_XXL - ARROW_SIZE) / 2 + LEFT_OUTER_X,
                        (p4Num - 1 - leftCount + adjust) * SIDE_STEP + startX - TILE_SIZE_Y, null);
                discardPlayer = -1;
            }
        } else {
            leftCount = p4Num;
        }

        // the inner left row is bottom-aligned to the row length
        int adjust = TILE_MARGIN_X - leftCount;
        for (int index = 0; index < leftCount; index++) {
            int tile = p4[index];
            int posY = (index + adjust) * SIDE_STEP + startX;

            if (IsIndexInRange(tile, bmpTilesC)) {
                drawBitmapAt(canvas, bmpTilesC[tile], LEFT_INNER_X, posY, null);
                drawnTiles.add(tile + 1);
            }
        }
        if (discardPlayer == 3) {
            drawBitmapAt(canvas, arrowBitmap,
                    LEFT_INNER_X + (TILE_W_XXL - ARROW_SIZE) / 2,
                    startX + (leftCount - 1 + adjust) * SIDE_STEP - TILE_SIZE_Y, null);
        }
    }


    /**
     * A null bitmap is skipped silently, so unloaded images simply do not appear.
     */
    public void drawBitmapAt(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        if (bitmap != null) canvas.drawBitmap(bitmap, x, y, paint);
    }

    void drawWall(Canvas canvas) {
        drawPlayingLayerB(canvas);

        final int TILE_INDEX = 34;
        final int TILE_WIDTH = tileSourceWidth;
        final int TILE_HEIGHT = tileSourceHeight;

        // Refills wallData in place each frame; the loops below read indices up to 135.
        MainUI.uiinstance.GetPaiQiangData(wallData);

        // ========== 上墙（17列） ==========

        int x, y, index;
        Bitmap bmp = bmpTilesB[TILE_INDEX];
        Bitmap slideBmp = Bitmap.createBitmap(bmp, 0, 0, TILE_WIDTH, TILE_HEIGHT);
        slideBmp = Bitmap.createScaledBitmap(slideBmp, TILE_W_ALT, TILE_H_ALT, true);
        // Centres the 17 stacks in the space right of boardLeft, e.g. 17 * 129 = 2193 px of wall
        // width.
        handStartX = boardLeft + ((viewWidth - boardLeft) - TILE_W_ALT * 17) / 2;
        y = topRowY;
        index = 0;
        // wallData holds two entries per stack: col is the upper tile, col + 1 the lower, and -1
        // means the slot is empty. The top wall reads entries 0..33 and is drawn right to left, so
        // drawCol 0 lands at column 16.
        for (int col = 0, drawCol = 0; col < 34; col += 2, drawCol++) {
            // The lower tile is drawn first so the raised upper tile paints over it.
            if (wallData[index + col + 1] != -1)
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * (16 - drawCol), y + slideBmp.getHeight() / 3, null);
            // With no upper tile there is nothing more to draw for this stack.
            if (wallData[index + col] == -1) continue;
            // The upper tile is lifted by TILE_H_ALT / 5 (40 px) only when a lower tile sits under
            // it; alone, it drops to the base position.
            if (wallData[index + col + 1] != -1)
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * (16 - drawCol), y - TILE_H_ALT / 5 + slideBmp.getHeight() / 3, null);
            else
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * (16 - drawCol), y + slideBmp.getHeight() / 3, null);
        }

        // ========== 下墙（17列）==========
        y = bottomRowY;
        // The bottom wall reads entries 68..101 and runs left to right, mirroring the top wall.
        index = 68;
        for (int col = 0, drawCol = 0; col < 34; col += 2, drawCol++) {
            if (wallData[index + col + 1] != -1)
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * drawCol, y, null);
            if (wallData[index + col] == -1) continue;
            if (wallData[index + col + 1] != -1)
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * drawCol, y - TILE_H_ALT / 5, null);
            else
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * drawCol, y, null);
        }

        // ========== 侧墙（左右两侧，各17列）==========
        bmp = bmpTilesC[TILE_INDEX];
        slideBmp = Bitmap.createBitmap(bmp, 0, 0, TILE_W_XXL, TILE_H_XXL);
        bmp = slideBmp;
        slideBmp = Bitmap.createScaledBitmap(bmp, TILE_W_XLARGE, TILE_H_XLARGE, true);

        // left wall runs backwards from the last pair of its block
        x = chairX;
        // Centres 17 side stacks vertically. The side step is 80 * 78 / 100 = 62 px, so the start
        // is 62 * 34 / 4 = 527 px above the midpoint, plus half a top-wall tile. Integer division
        // runs left to right, so the rounding follows that order.
        y = (topRowY + bottomRowY) / 2 + TILE_H_ALT / 2 - TILE_H_XLARGE * 78 / 100 * 34 / 4;
        // The left wall reads entries 135 down to 102, so wallData must hold at least 136 values.
        // Here index - col is the lower tile and index - col - 1 the upper one.
        index = 135;
        for (int col = 0, drawCol = 0; col < 34; col += 2, drawCol++) {
            if (wallData[index - col] != -1)
                drawBitmapAt(canvas, slideBmp, x, y + TILE_H_XLARGE * 78 / 100 * drawCol, null);
            if (wallData[index - col - 1] == -1) continue;
            if (wallData[index - col] != -1)
                drawBitmapAt(canvas, slideBmp, x, y + TILE_H_XLARGE * 78 / 100 * drawCol - TILE_H_XLARGE / 3, null);
            else
                drawBitmapAt(canvas, slideBmp, x, y + TILE_H_XLARGE * 78 / 100 * drawCol, null);
        }

        x = rightWallX;
        // The right wall reads entries 34..67 in the same order as the top wall and is shifted
        // half a tile to the right.
        index = 34;
        for (int col = 0, drawCol = 0; col < 34; col += 2, drawCol++) {
            if (wallData[index + col + 1] != -1)
                drawBitmapAt(canvas, slideBmp, x + slideBmp.getWidth() / 2, y + TILE_H_XLARGE * 78 / 100 * drawCol, null);
            if (wallData[index + col] == -1) continue;
            if (wallData[index + col + 1] != -1)
                drawBitmapAt(canvas, slideBmp, x + slideBmp.getWidth() / 2, y + TILE_H_XLARGE * 78 / 100 * drawCol - TILE_H_XLARGE / 3, null);
            else
                drawBitmapAt(canvas, slideBmp, x + slideBmp.getWidth() / 2, y + TILE_H_XLARGE * 78 / 100 * drawCol, null);
        }
    }

    /**
     * Same behaviour as drawBitmapAt: a null bitmap is skipped.
     */
    public void drawOverlayBitmap(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        if (bitmap != null) canvas.drawBitmap(bitmap, x, y, paint);
    }
}
