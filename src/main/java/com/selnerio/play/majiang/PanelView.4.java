package com.selnerio.play.majiang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import com.selnerio.publish.AppConfig;
import com.selnerio.publish.LemonManage;
import java.util.List;
import permissiondialog.HorizontalProgressDialog;

public class PanelView extends View {

    static int tileSourceWidth = 129;
    static int tileSourceHeight = 200;

    static int TILE_W_XLARGE = 120;
    static int TILE_H_XLARGE = 80;
    static int TILE_W_XXL = 120;
    static int TILE_H_XXL = 80;
    static int TILE_W_MAX = 120;
    static int TILE_H_MAX = 80;

    static int TILE_W_ALT = 129, TILE_H_ALT = 200, TILE_W_ALT2 = 129, handTileHeight = 200;

    static float scale;

    public static int defaultDiceSize, baseUnit;

    static int TILE_MARGIN_X = 15, TILE_MARGIN_Y = 10;

    int sideSpacing;
    int viewTop;
    int rightEdgeX;
    int tileGap;
    int tileStep;
    int centerBoxX;
    public Bitmap bmpTopTile;
    int centerBoxY;
    Bitmap bmpDiscardPile;
    int areaLeft;
    Bitmap bmpMeldLeft;
    int areaRight;
    Bitmap bmpMeldRight;
    int discardGridX;
    Bitmap bmpMeldTop;
    int discardGridY;
    Bitmap bmpFlower;
    int discardGap;
    Bitmap bmpDice;
    int discardCellSize;
    Bitmap bmpWall;
    int halfTileWidth;
    Bitmap bmpBanner, bmpButton, bmpBoard, backdropBitmap;
    Bitmap arrowBitmap, bmpIndicator;
    public int currentState;
    Bitmap bmpExtra;
    HorizontalProgressDialog loadingDialog;
    public Dialog currentDialog;
    int canTingCount;
    int boardLeft, boardTop, boardRight;
    Bitmap backBitmap;
    int boardBottom;
    Bitmap titleBitmap;
    public int panelRight;
    public int panelBottom;
    int handStartX, topRowY, discardStartX;
    public int gamePhase;
    int bottomRowY;
    int leftColumnX;
    int putDownResult;
    int leftInset;
    int rightColumnX;
    int rightInset;
    int handX;
    int bannerWidth;
    int handY;
    int bannerHeight;
    int smallHandX;
    int viewRight;
    int originY;
    int viewLeft;
    Bitmap overlayBitmap;
    int originX;
    int viewBottom;

    private AnimationDrawable frameAnimation = new AnimationDrawable();
    Bitmap[] buttonBitmaps = new Bitmap[3];
    Bitmap[] buttonDownBitmaps = new Bitmap[3];
    Rect[] buttonRects = new Rect[3];

    public int lastThemeIndex = -2;
    int rowSpacing = 30;
    boolean canTing = false;
    boolean inTingSelect = false;
    public int flashStep = 0;
    public int flashCount = 10;
    public int[][] tileGrid;
    List drawnTiles;
    private int loadProgress;
    public boolean animating;
    Handler messageHandler;
    public boolean exitShowing;
    public boolean autoMode;
    public Dialog resultDialog;
    StringBuilder infoBuilder;
    public int dealerIndex;
    Bitmap[] bmpTilesA;
    Bitmap[] bmpTilesB;
    Bitmap[] bmpTilesC;
    Bitmap[] bmpTilesD;
    int[] canTingTiles;
    public int focusIndex;
    boolean canAct;
    boolean eatMode;
    private int currentOption;
    public Paint paint;
    int[] scores;

    public void showStartDialog() {
        // Drops any dialog still held before replacing currentDialog.
        dismissDialog();
        currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setCancelable(true);
        currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_exit);
        ((TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage)).setText("新游戏还没有开始！是否开始一局？");
        Button btnConfirm = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnConfirm);
        btnConfirm.setText("开始");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
                exitShowing = false;
                MainUI.uiinstance.m_panelView.autoMode = false;
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                resetGame();
            }
        });
        Button btnCancel = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnCancel);
        btnCancel.setText("取消");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
                exitShowing = false;
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
            }
        });

        // Replaces the listener set just above
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
                exitShowing = false;
            }
        });
        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                exitShowing = false;
            }
        });
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                exitShowing = false;
            }
        });
        // exitShowing guards against showing a second dialog; every dismiss or cancel path clears
        // it.
        if (!exitShowing) {
            exitShowing = true;
            LemonManage.applyCutoutMode(currentDialog);
            currentDialog.show();
        }
    }

    /**
     * Loads once; titleBitmap acts as the loaded flag. Must run after layoutSizes, since it scales
     * to panel and button sizes.
     */
    void loadBitmaps() {
        if (titleBitmap != null) {
            return;
        }
        backBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.goin);
        titleBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.jdmword);
        backBitmap = Bitmap.createScaledBitmap(backBitmap, panelRight, panelBottom, true);
        titleBitmap = Bitmap.createScaledBitmap(titleBitmap, bannerWidth, bannerHeight, true);
        buttonBitmaps[0] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.shiling);
        // Button 0 uses the same image for both states.
        buttonDownBitmaps[0] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.shiling);
        buttonBitmaps[1] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.jindu);
        buttonDownBitmaps[1] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.jindu_down);
        buttonBitmaps[2] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.btnbegin);
        buttonDownBitmaps[2] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.btnbegin_down);
        for (int i = 0; i < 3; i++) {
            buttonBitmaps[i] = Bitmap.createScaledBitmap(buttonBitmaps[i], buttonRects[i].width(), buttonRects[i].height(), true);
            buttonDownBitmaps[i] = Bitmap.createScaledBitmap(buttonDownBitmaps[i], buttonRects[i].width(), buttonRects[i].height(), true);
        }
    }

    public Dialog showLoadingDialog() {
        loadingDialog = new HorizontalProgressDialog(MainUI.uiinstance);
        LemonManage.applyCutoutMode(loadingDialog);
        loadingDialog.show();
        // Decoding runs off the UI thread; checkLoadingProgress polls the result and dismisses the
        // dialog.
        new Thread() {
            public void run() {
                loadAllBitmaps();
                MainUI.uiinstance.Lemon.loadSounds();
            }
        }.start();
        return loadingDialog;
    }

    public boolean isAnyDialogShowing() {
        if (resultDialog != null && resultDialog.isShowing()) return true;
        if (currentDialog != null && currentDialog.isShowing()) return true;
        return false;
    }

    /**
     * Phase 2 draws only the wall, phase 3 adds action buttons, phase 5 draws the full table;
     * other phases draw nothing.
     */
    void drawPlayingLayerA(Canvas canvas) {
        int i3 = gamePhase;
        if (i3 != 2) {
            if (i3 != 3) {
                if (i3 != 5) {
                    return;
                }
                // drawnTiles is rebuilt on each full redraw.
                drawnTiles.clear();

                drawBackdrop(canvas);
                drawWallLayoutA(canvas);
                drawBoardFrame(canvas);
                drawFocusMarker(canvas, focusIndex);
                drawDiscards2(canvas);
                return;
            }
            drawWallLayoutA(canvas);
            drawActionButtons(canvas);
            return;
        }
        drawWallLayoutA(canvas);
    }

    /**
     * Only checks the lower bound; any non-negative index passes.
     */
    boolean isValidIndex(int index) {
        if (index < 0) return false;
        return true;
    }

    void drawPlayingLayerB(Canvas canvas) {
        int i3 = gamePhase;
        if (i3 != 2) {
            if (i3 != 3) {
                if (i3 != 5) {
                    return;
                }
                drawnTiles.clear();

                drawBackdrop(canvas);
                drawFullWall(canvas);
                drawHand(canvas);
                drawDiscards(canvas);
                drawFocusMarker(canvas, focusIndex);
                return;
            }
            drawFullWall(canvas);
            drawActionButtons(canvas);
            return;
        }
        drawFullWall(canvas);
    }

    /**
     * Outside ting selection no tile counts as a candidate.
     */
    boolean containsCanTingTile(int tile) {
        if (!inTingSelect)
            return false;
        // Only the first canTingCount entries are filled by ReadCanTingChu.
        for (int index = 0; index < canTingCount; index++) {
            if (canTingTiles[index] == tile) {
                return true;
            }
        }
        return false;
    }

    void drawPlayingLayerC(Canvas canvas) {
        int i3 = gamePhase;
        if (i3 != 2) {
            if (i3 != 3) {
                if (i3 != 5) {
                    return;
                }
                drawnTiles.clear();
                drawBackdrop(canvas);
                drawWallLayoutB(canvas);
                drawBoardFrame(canvas);
                drawFocusMarker(canvas, focusIndex);
                drawDiscards2(canvas);
                return;
            }
            drawWallLayoutB(canvas);
            drawActionButtons(canvas);
            return;
        }
        drawWallLayoutB(canvas);
    }

    /**
     * Missing keys give 0, so a first run starts with zero scores.
     */
    public void loadScores() {
        SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(AppConfig.packageName, 0);
        scores[0] = settings.getInt("MaJiangeScore0", 0);
        scores[1] = settings.getInt("MaJiangeScore1", 0);
        scores[2] = settings.getInt("MaJiangeScore2", 0);
        scores[3] = settings.getInt("MaJiangeScore3", 0);
    }

    void drawPlayingLayerD(Canvas canvas) {
        int i3 = gamePhase;
        if (i3 != 2) {
            if (i3 != 3) {
                if (i3 != 5) {
                    return;
                }
                drawnTiles.clear();
                drawBackdrop(canvas);
                drawWall(canvas);
                drawBoardFrame(canvas);
                drawFocusMarker(canvas, focusIndex);
                int outpai = MainUI.uiinstance.GetOutNum(0) + MainUI.uiinstance.GetOutNum(2);
                if (outpai <= 38) {
                    drawDiscards2(canvas);
                } else {
                    drawDiscards2(canvas);
                }
                return;
            }
            drawWall(canvas);
            drawActionButtons(canvas);
            return;
        }
        drawWall(canvas);
    }

    /**
     * Result codes from PutDown pick the sound and follow-up; 11 and a hu that ends the game go to
     * finishRound.
     */
    void handlePutDownResult(int tile) {
        MainUI.uiinstance.SetMousePai(tile);
        putDownResult = MainUI.uiinstance.PutDown(0, 0);
        switch (putDownResult) {
            case 11:
                invalidate();
                finishRound();
                break;
            case 1:
                canTing = false;
                invalidate();
                tile = MainUI.uiinstance.GetJustOutPai();
                // Tile sounds are numbered from 1, so tile 0..33 plays sound 1..34; out-of-range
                // tiles play nothing.
                if (tile > -1 && tile < 34)
                    MainUI.uiinstance.Lemon.playTileSound(0, tile + 1);
                // Schedules the next player step after 800 ms.
                requestActionNoCheck(800);
                break;
            case 2:
                MainUI.uiinstance.Lemon.playTileSound(0, 37);
                canTing = MainUI.uiinstance.GetIsCanTing();
                invalidate();
                break;
            case 3:
                MainUI.uiinstance.Lemon.playTileSound(0, 35);
                canTing = MainUI.uiinstance.GetIsCanTing();
                invalidate();
                break;
            case 4:
                MainUI.uiinstance.Lemon.playTileSound(0, 38);
                fetchFanNumbers();
                // The round ends here only when the rules end it on hu; play continues otherwise.
                if (MainUI.uiinstance.IsOverWhenHu()) {
                    finishRound();
                }
                requestAction(800);
                invalidate();
                break;
            case 5:
                canTing = MainUI.uiinstance.GetIsCanTing();
                MainUI.uiinstance.Lemon.playTileSound(0, 36);
                invalidate();
                break;
            case 6:
                if (!MainUI.uiinstance.GetHasInTinged(0)) {
                    MainUI.uiinstance.Lemon.playSeatSound(0);
                }
                invalidate();
                requestActionNoCheck(800);
                break;
            case 7:
                canAct = false;
                eatMode = true;
                currentOption = -1;
                invalidate();
                break;
            case 8:
                canAct = true;
                eatMode = false;
                currentOption = -1;
                invalidate();
                break;
            case 9:
                inTingSelect = false;
                cancelTingSelect();
                invalidate();
                break;
            case 10:
                inTingSelect = false;
                canTing = false;
                invalidate();
                tile = MainUI.uiinstance.GetJustOutPai();
                if (tile > -1 && tile < 34)
                    MainUI.uiinstance.Lemon.playTileSound(0, tile + 1);
                requestAction(800);
                break;
            default:
                break;
        }
    }

    void enterTingSelect() {
        inTingSelect = true;
        canTingCount = MainUI.uiinstance.ReadCanTingChu(canTingTiles);
        MainUI.uiinstance.ToInTingSelect();
        animating = true;
        invalidate();
    }

    /**
     * Only the PLAY_CHUAN mode computes fan numbers; it uses the first tileGrid row whose first
     * entry is -1.
     */
    public void fetchFanNumbers() {
        if (MainUI.uiinstance.Lemon.playType != LemonManage.PlayType.PLAY_CHUAN)
            return;
        int index = -1;
        for (int i = 0; i < 4; i++) {
            int[] row = tileGrid[i];
            if (row != null && row.length > 0 && row[0] == -1) {
                index = i;
                break;
            }
        }
        // No matching row leaves fan numbers unchanged.
        if (index > -1 && index < 4)
            MainUI.uiinstance.GetFanNumbers16(tileGrid[index]);
    }

    public void checkLoadingProgress() {
        if (this.loadingDialog != null) {
            this.loadProgress = this.computeProgress();
            // Below 99 it posts another poll; at 100 or more it dismisses and posts the done
            // message. Exactly 99 posts neither.
            if (this.loadProgress < 99) {
                Message msg = new Message();
                msg.what = 4369;
                this.messageHandler.sendMessage(msg);
            }
            if (this.loadProgress >= 100) {
                if (this.loadingDialog != null) {
                    this.loadingDialog.dismiss();
                    this.loadingDialog = null;
                }
                Message msg = new Message();
                msg.what = 8738;
                this.messageHandler.sendMessage(msg);
            }
        }
    }

    public void saveScores() {
        SharedPreferences.Editor editor = MainUI.uiinstance.getSharedPreferences(AppConfig.packageName, 0).edit();
        editor.putInt("MaJiangeScore0", scores[0]);
        editor.putInt("MaJiangeScore1", scores[1]);
        editor.putInt("MaJiangeScore2", scores[2]);
        editor.putInt("MaJiangeScore3", scores[3]);
        // commit writes synchronously and blocks until stored.
        editor.commit();
    }

    // Computes board, tile and button geometry from the view bounds.
    public void layoutSizes(int left, int top, int right, int bottom) {
        viewRight = right;
        viewLeft = left;
        viewBottom = bottom;
        viewTop = top;
        panelRight = right;
        panelBottom = bottom;
        tileSourceWidth = 124;
        tileSourceHeight = 200;
        TILE_W_XLARGE = 120;
        TILE_H_XLARGE = 81;
        TILE_W_XXL = 120;
        TILE_H_XXL = 81;
        int width = right - left;
        int inset = width / 160;
        int sideInset = inset * 3;
        int innerLeft = left + sideInset;
        boardLeft = innerLeft;
        int innerTop = top + inset;
        boardTop = innerTop;
        int innerRight = right - sideInset;
        boardRight = innerRight;
        int innerBottom = bottom - inset;
        boardBottom = innerBottom;
        int unit = (innerRight - innerLeft) / 15;
        // Integer division: 2400/1080 gives 2, so views at least twice as wide as tall split the
        // board into 19 units, not 15, to keep tiles shorter.
        if (right / bottom >= 2) {
            unit = (innerRight - innerLeft) / 19;
        }
        // Portrait-like or near 16:9 screens size tiles at one unit; wider screens use 1.1 units.
        // Example: unit 100 gives factor 0.806, tiles 99x161.
        if (bottom * 1.8 > right) {
            float factor = (float) (unit * 1) / 124;
            scale = factor;
            int scaledW = tileSourceWidth = (int) (124 * factor);
            int scaledH = tileSourceHeight = (int) (200 * factor);
            // Small tiles are 55% of the scaled source, and the XXL size is 1.5 times that small
            // size, about 82% of the source.
            int smallW = TILE_W_XLARGE = (int) (120 * factor * 0.55);
            int smallH = TILE_H_XLARGE = (int) (81 * factor * 0.55);
            TILE_W_XXL = (int) (smallW * 1.5);
            TILE_H_XXL = (int) (smallH * 1.5);
            TILE_W_ALT2 = (int) (scaledW * 0.48);
            handTileHeight = (int) (scaledH * 0.48);
        } else {
            float factor = (float) (unit * 1.1) / 124;
            scale = factor;
            int scaledW = tileSourceWidth = (int) (124 * factor);
            int scaledH = tileSourceHeight = (int) (200 * factor);
            int smallW = TILE_W_XLARGE = (int) (120 * factor * 0.55);
            int smallH = TILE_H_XLARGE = (int) (81 * factor * 0.55);
            TILE_W_XXL = (int) (smallW * 1.5);
            TILE_H_XXL = (int) (smallH * 1.5);
            TILE_W_ALT2 = (int) (scaledW * 0.48);
            handTileHeight = (int) (scaledH * 0.48);
        }
        TILE_W_MAX = TILE_W_XLARGE;
        TILE_H_MAX = TILE_H_XLARGE;
        int tileW = tileSourceWidth;
        // Side tiles are drawn at 40% of a full tile; 34 of them set the width of
        // areaLeft..areaRight.
        int altW = (int) (tileW * 0.4);
        TILE_W_ALT = altW;
        int tileH = tileSourceHeight;
        int altH = (int) (tileH * 0.4);
        TILE_H_ALT = altH;

        // Centres a 34-tile strip inside the inner board; it goes negative when the board is
        // narrower than 34 side tiles.
        areaLeft = (innerRight - innerLeft - altW * 34) / 2;
        areaRight = areaLeft + altW * 34;
        int gap = tileH / 7;
        tileGap = gap;
        rowSpacing = tileH / 6;
        int handStart = (innerRight - innerLeft - altW * 17) / 2 + innerLeft;
        handStartX = handStart;
        int rightColumn = innerLeft + (innerRight - innerLeft) - altH * 2 - gap;
        rightColumnX = rightColumn;
        // leftColumnX still holds the value of the previous layout pass here
        discardCellSize = (rightColumn - (leftColumnX + altW)) / 10;
        // Puts the top row above the hand row, the rotated side-tile row, one gap and one discard
        // cell, so the four never overlap.
        topRowY = innerBottom - tileH - altH - gap - discardCellSize;
        discardStartX = handStart;
        bottomRowY = handTileHeight + innerTop + gap;
        int leftColumn = innerLeft + altH + gap;
        leftColumnX = leftColumn;
        leftInset = altH;
        rightInset = altH;
        centerBoxX = (innerRight - innerLeft - 74) / 2 + innerLeft;
        centerBoxY = (innerBottom - innerTop - 33) / 2 + innerTop;
        // Centres 14 hand tiles plus half a tile of spacing for the drawn tile.
        handX = (innerRight - innerLeft - tileW * 14 - tileW / 2) / 2 + innerLeft;
        int handRowY = innerBottom - tileH;
        handY = handRowY;
        int smallTileW = TILE_W_ALT2;
        // Same centring for a 12-tile row of the 48% hand tiles.
        smallHandX = (innerRight - innerLeft - smallTileW * 12 - tileW / 2) / 2 + innerLeft;
        originY = innerTop;
        originX = innerLeft;
        sideSpacing = gap + altH;
        rightEdgeX = innerRight - innerLeft + innerLeft - altH;
        tileStep = tileW;
        discardGap = 5;
        // Recomputes the discard cell from the fresh leftColumn, so everything below uses values
        // from this pass only.
        int cell = (rightColumn - (leftColumn + altW)) / 10;
        discardCellSize = cell;
        discardGridX = (innerRight - innerLeft - (cell + 5) * 6) / 2 + innerLeft;
        int gridY = handRowY - 5 * 3 - cell;
        discardGridY = gridY;
        // How many small tiles fit across six discard cells, each with its 5 px gap.
        TILE_MARGIN_Y = (cell + 5) * 6 / smallTileW;
        // Rows of XXL tiles overlap, so each row advances only 70% of the tile height.
        int rowTileH = TILE_H_XXL * 70 / 100;
        if (bottom * 1.8 > right) {
            // Number of overlapped rows that fit between the top side row and the discard grid;
            // wider screens get half a cell more height.
            TILE_MARGIN_X = (gridY - altH) / rowTileH;
        } else {
            TILE_MARGIN_X = (gridY + cell / 2 - altH) / rowTileH;
        }
        halfTileWidth = tileW / 2;
        // Dice size is 8% of the inner board width, capped at 120 before density scaling.
        defaultDiceSize = (innerRight - innerLeft) * 8 / 100;
        if (defaultDiceSize > 120) {
            defaultDiceSize = 120;
        }
        baseUnit = (int) (MainUI.uiinstance.density * defaultDiceSize);

        // Banner keeps a 1920x1080 aspect ratio and is limited by the view height
        bannerWidth = (int) (width * 0.95);
        bannerHeight = bannerWidth * 1080 / 1920;
        int viewHeight = bottom - top;
        if (bannerHeight > viewHeight) {
            bannerHeight = viewHeight;
            bannerWidth = viewHeight * 1920 / 1080;
        }

        // Rects are created once and reused on later layout passes; loadBitmaps relies on them
        // being sized.
        if (buttonRects[0] == null) {
            for (int i4 = 0; i4 < 3; i4++) {
                buttonRects[i4] = new Rect();
            }
        }

        int buttonHeight = (int) (discardCellSize * 0.9);
        // Compares against a sixth of the width but caps to a sixth of the height.
        if (buttonHeight > (boardRight - boardLeft) / 6) {
            buttonHeight = (boardBottom - boardTop) / 6;
        }
        // Keeps the button at a 510:220 aspect ratio.
        int buttonWidth = (buttonHeight * 510) / 220;
        int bannerLeft = (viewRight - viewLeft - bannerWidth) / 2;
        int bannerTop = (viewBottom - viewTop - bannerHeight) / 2;
        buttonRects[2].left = bannerLeft + bannerWidth / 2 - buttonWidth / 2;
        // Places the start button 29/48 of the way down the centred banner.
        buttonRects[2].top = bannerTop + bannerHeight * 29 / 48;
        buttonRects[2].right = buttonWidth + buttonRects[2].left;
        buttonRects[2].bottom = buttonHeight + buttonRects[2].top;

        // Top icons are two thirds of a 1/12.5 slice of the width, with height = width / 0.69.
        int iconWidth = (panelRight - boardLeft) * 10 / 125 * 2 / 3;
        double d = iconWidth;
        int iconHeight = (int) (d / 0.69);
        int firstLeft = (int) (boardRight * 0.65);
        buttonRects[0].left = firstLeft;
        buttonRects[0].top = (int) (boardBottom * 0.05);
        buttonRects[0].right = iconWidth + firstLeft;
        buttonRects[0].bottom = buttonRects[0].top + iconHeight;
        buttonRects[1].left = firstLeft + (int) (d * 1.2);
        buttonRects[1].top = (int) (panelBottom * 0.05);
        // Button 1 uses iconHeight for its width, so it is taller-than-wide square by iconHeight.
        buttonRects[1].right = buttonRects[1].left + iconHeight;
        buttonRects[1].bottom = iconHeight + buttonRects[1].top;
    }

    /**
     * Only the listed play types show a result dialog; the others just call guangGao.
     */
    void finishRound() {
        MainUI.uiinstance.guangGao();
        switch (MainUI.uiinstance.Lemon.playType) {
            case PLAY_TWO:
            case PLAY_GUO:
            case PLAY_JD:
                showResultDialog();
                break;
            default:
                break;
        }
    }

    public void showToast(Context context, String msg, int y) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // 80 is Gravity.BOTTOM; y lifts the toast from the bottom edge.
        toast.setGravity(80, 0, y);
        toast.show();
    }
}
