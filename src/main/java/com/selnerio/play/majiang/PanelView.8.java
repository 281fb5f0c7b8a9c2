package com.selnerio.play.majiang;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.selnerio.publish.ChannelInfo;
import com.selnerio.publish.LemonManage;
import java.util.List;
import net.uuapps.ad.R;

/**
 * 游戏主面板视图类。
 * <p>
 * 使用自定义 Canvas 绘制牌桌、手牌、操作按钮与提示信息，并处理触摸事件。
 * </p>
 *
 * @see MainUI        主界面Activity类
 * @see LemonManage
 */
public class PanelView
extends View {
    Bitmap[] bmpTilesA;
    Bitmap[] bmpTilesD;
    Bitmap[] bmpTilesE;

    /** 听牌提示所用的牌图 */
    Bitmap[] bmpTilesF;

    /** 牌背原图宽度 */
    static int tileSourceWidth = 129;

    /** 牌背原图高度 */
    static int tileSourceHeight = 200;

    static int TILE_W_XLARGE = 120;

    static int TILE_H_XLARGE = 80;

    static int TILE_H_XXL = 80;

    private static float TEXT_SIZE_LARGE = 20;

    Bitmap[] bmpLeftHand = new Bitmap[3];

    Bitmap[] bmpRightHand = new Bitmap[3];

    /** 按钮区域矩形数组 */
    Rect[] buttonRects = new Rect[3];
    
    /** 当前触摸点坐标 */
    public Point touchPoint = new Point();

    private static float TEXT_SIZE_SMALL = 16;

    public Paint paint;
    Bitmap bmpBoard;
    Bitmap bmpCornerA;
    Bitmap bmpCornerB;
    Bitmap bmpCornerC;
    Bitmap bmpIndicator;
    Bitmap bmpButton;
    Bitmap bmpBanner;
    Bitmap bmpBannerAlt;
    Bitmap bmpWall;
    Bitmap bmpBackground;
    Bitmap backdropBitmap;
    Bitmap bmpDice;
    Bitmap bmpFlower;
    Bitmap bmpBottomHand;
    int sideOffsetX;
    int sideOffsetY;
    int handRightX;
    int boardRight;
    int handBottomX;
    int handLeftY;
    int offsetY;
    int cornerY;
    int centerY;
    int discardCellSize;
    int boardMargin;
    int boardTop;
    int areaRight;
    int cellWidth;
    int bannerWidth;
    int bannerHeight;
    int cellWidth2;
    int iconSize;
    Bitmap backBitmap;
    int fullWidth;
    int paddingX;

    public int focusIndex = -2;
    /** 等于 5 时绘制听牌提示与牌面 */
    public int pendingCount;
    public int currentState;
    public int margin;
    public int pendingAction;

    Bitmap bmpDiscardPile;
    Bitmap bmpMeldLeft;
    Bitmap bmpMeldRight;
    Bitmap bmpMeldTop;
    boolean canAct;
    private Paint dotPaint;
    public Paint linePaint;
    public int lastThemeIndex;
    int[] optionCodes;
    public int selectedIndex = -2;
    private Rect clipRect;
    private int currentOption;
    boolean eatMode;

    public Dialog resultDialog;
    public Dialog currentDialog;
    Dialog tipDialog;
    public Bitmap bgBitmap;
    private float touchStartX;
    private float touchStartY;
    private float touchDistance;
    int cornerRadius;

    int areaLeft;
    int discardSpacing = 30;
    int offsetX;
    private ImageView leftDiceView = null;
    private String lastMessage;
    int paddingY;
    private Point[] actionPoints = new Point[4];
    boolean canOption5 = false;
    boolean canTing = false;
    boolean canOption0 = false;
    boolean canOption2 = false;
    boolean canOption3 = false;
    boolean canHu = false;
    int cellSize;
    int chairX;
    int chairY;
    public List<RectF> handRects;
    public List<RectF> discardRects;
    List drawnTiles;
    public Bitmap overlayBitmap;

    /**
     * 弹出注销账户确认框；确认后清除本地数据，5 秒后结束进程。
     */
    public void showCancelAccountDialog() {
        // Any dialog already open is closed first, so currentDialog refers only to the one built
        // here.
        dismissDialog();

        currentDialog = new Dialog(MainUI.uiinstance, R.style.POLICY_about);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setCancelable(true);
        currentDialog.setContentView(R.layout.dialog_exit);

        TextView tvMessage = currentDialog.findViewById(R.id.tvMessage);
        tvMessage.setText("　　该操作将注销《" + MainUI.uiinstance.getString(R.string.app_name) + "》游戏账户，"
                + "清除游戏内个人信息，完成后退出App。\n"
                + "　　本次注销不影响您的" + ChannelInfo.channelName + "账号。"
                + "注销后再次登录会新建游戏账号，"
                + "所有游戏数据重置为初始状态，不可找回。\n"
                + "　　⚠️注销立即生效，无冷静期。\n"
                + "　　请确认是否继续？");

        Button btnConfirm = currentDialog.findViewById(R.id.btnConfirm);
        btnConfirm.setText("是");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                currentDialog.dismiss();
                // The progress tip is built only after the confirm dialog is dismissed, so the two
                // never show together. It is kept in a field so the delayed task below can close
                // it.
                tipDialog = new Dialog(MainUI.uiinstance, R.style.POLICY_about);
                tipDialog.setCanceledOnTouchOutside(true);
                tipDialog.setCancelable(true);
                tipDialog.setContentView(R.layout.alertwarn);
                TextView tipMessage = tipDialog.findViewById(R.id.warnmessage);
                tipMessage.setText("正在注销您的账户及清除所有个人信息，请稍候！");

                LemonManage.applyCutoutMode(tipDialog);
                tipDialog.show();

                // User data is cleared synchronously on the calling (UI) thread before the delay
                // starts, so the 5 s wait begins only after clearing returns.
                clearUserData(MMUApplication.getAppContext());

                // This runs on the main looper, so dismissing the dialog happens on the UI thread.
                // The process is ended 5000 ms later whether or not clearing finished cleanly.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        // This ends the whole app process. Nothing after this point runs, and no
                        // activity lifecycle callbacks are guaranteed.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 5000);
            }
        });

        Button btnCancel = currentDialog.findViewById(R.id.btnCancel);
        btnCancel.setText("否");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                currentDialog.dismiss();
            }
        });

        LemonManage.applyCutoutMode(currentDialog);
        currentDialog.show();
    }

    /**
     * 发起注销账户流程。
     */
    public void requestCancelAccount() {
        showCancelAccountDialog();
    }

    /**
     * 绘制操作按钮区域（吃/碰/杠/胡等）以及当前行动玩家的标识。
     * <p>
     * 根据当前状态更新按钮的启用/禁用状态，每个按钮按启用与否绘制不同图片。
     * </p>
     *
     * @param canvas 画布对象
     */
    void drawActionButtons(Canvas canvas) {
        // All button flags are reset on every draw, so a state from an earlier frame never leaves
        // a button lit. canTing is not reset here and keeps whatever value it was given elsewhere.
        this.canOption2 = false;
        this.canOption3 = false;
        this.canOption0 = false;
        this.canHu = false;
        this.canOption5 = false;

        // 读取按钮状态
        if (MainUI.uiinstance.GetbRun() && MainUI.uiinstance.GetnActive() == 0) {
            // Buttons are enabled only while a round is running and player 0 is the active one.
            if (MainUI.uiinstance.GetbCanGang()) {
                this.canOption2 = true;
            }
            if (MainUI.uiinstance.GetbCanHu()) {
                this.canOption3 = true;
            }
            if (MainUI.uiinstance.GetbwjState()) {
                if (MainUI.uiinstance.GetbCanChi()) {
                    this.canOption0 = true;
                }
                if (MainUI.uiinstance.GetbCanPeng()) {
                    // The GetbCanPeng result drives canHu, and canHu selects the image pair for
                    // slot 1 below.
                    this.canHu = true;
                }
            }
            // In selection mode, canAct forces slot 2 on. Otherwise eatMode forces slot 0 on. The
            // two are exclusive, and canAct wins.
            if (MainUI.uiinstance.GetbSelect()) {
                if (this.canAct) {
                    this.canOption2 = true;
                } else if (this.eatMode) {
                    this.canOption0 = true;
                }
            }
            // Slot 5 is lit when any of the four option flags is set. canTing does not take part.
            this.canOption5 = this.canOption0 || this.canHu || this.canOption2 || this.canOption3;
        }

        // 吃按钮仅在这两种玩法下显示
        if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_JD || MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_GUO) {
            if (this.canOption0) {
                // Slot i is drawn at boardTop + i * (discardCellSize + boardMargin), with
                // boardRight as the other coordinate. For example, with boardTop 10,
                // discardCellSize 60 and boardMargin 5, slot 3 lands at 205. Slot 0 is drawn only
                // in the two play types tested above.
                this.drawBitmapAt(canvas, this.bmpDice, (float) (this.boardTop + 0 * (this.discardCellSize + this.boardMargin)), (float) this.boardRight, null);
            } else {
                this.drawBitmapAt(canvas, this.bmpFlower, (float) (this.boardTop + 0 * (this.discardCellSize + this.boardMargin)), (float) this.boardRight, null);
            }
        }

        if (this.canHu) {
            this.drawBitmapAt(canvas, this.bmpIndicator, (float) (this.boardTop + (this.discardCellSize + this.boardMargin)), (float) this.boardRight, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpButton, (float) (this.boardTop + (this.discardCellSize + this.boardMargin)), (float) this.boardRight, null);
        }

        if (this.canOption2) {
            this.drawBitmapAt(canvas, this.bmpBanner, (float) (this.boardTop + (this.discardCellSize + this.boardMargin) * 2), (float) this.boardRight, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpBannerAlt, (float) (this.boardTop + (this.discardCellSize + this.boardMargin) * 2), (float) this.boardRight, null);
        }

        if (this.canOption3) {
            this.drawBitmapAt(canvas, this.bmpWall, (float) (this.boardTop + (this.discardCellSize + this.boardMargin) * 3), (float) this.boardRight, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpBackground, (float) (this.boardTop + (this.discardCellSize + this.boardMargin) * 3), (float) this.boardRight, null);
        }

        if (this.canTing) {
            this.drawBitmapAt(canvas, this.bmpCornerB, (float) (this.boardTop + 4 * (this.discardCellSize + this.boardMargin)), (float) this.boardRight, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpCornerC, (float) (this.boardTop + 4 * (this.discardCellSize + this.boardMargin)), (float) this.boardRight, null);
        }

        if (this.canOption5) {
            this.drawBitmapAt(canvas, this.bmpBoard, (float) (this.boardTop + 5 * (this.discardCellSize + this.boardMargin)), this.boardRight, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpCornerA, (float) (this.boardTop + 5 * (this.discardCellSize + this.boardMargin)), this.boardRight, null);
        }

        // 当前行动玩家的标识
        Bitmap meldBitmap;
        // This default covers any GetnActive value outside 0..3.
        meldBitmap = this.bmpMeldLeft;
        switch (MainUI.uiinstance.GetnActive()) {
            case 0: {
                meldBitmap = this.bmpMeldLeft;
                break;
            }
            case 1: {
                meldBitmap = this.bmpMeldTop;
                break;
            }
            case 2: {
                meldBitmap = this.bmpDiscardPile;
                break;
            }
            case 3: {
                // This is the last case, so the missing break has no effect.
                meldBitmap = this.bmpMeldRight;
            }
        }
        // The active-player marker takes slot 6, right after the six button slots.
        this.drawBitmapAt(canvas, meldBitmap, (float) (this.boardTop + 6 * (this.discardCellSize + this.boardMargin)), (float) this.boardRight, null);
    }

    /**
     * 绘制起和番数提示信息文本。
     *
     * @param canvas 画布对象
     */
    void drawInfoMessage(Canvas canvas) {
        // 初始化画笔（仅一次）
        if (this.dotPaint == null) {
            // The paint is created once and reused on later draws.
            this.dotPaint = new Paint();
            this.dotPaint.setColor(0xFFFFFFFF);
            this.dotPaint.setAntiAlias(true);
            this.dotPaint.setTextAlign(Paint.Align.LEFT);
        }

        // 初始化文字边界矩形（仅一次）
        if (this.clipRect == null) {
            this.clipRect = new Rect();
        }

        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        float density = getResources().getDisplayMetrics().density;

        // 按字体缩放设置字号（仅一次）
        if (this.touchDistance == 0.0f) {
            this.touchDistance = TEXT_SIZE_LARGE * scaledDensity;
            this.dotPaint.setTextSize(this.touchDistance);
        }

        // 根据起和番数设置提示消息
        switch (MainUI.uiinstance.GetHuNumber()) {
            case 0: {
                MainUI.uiinstance.Lemon.updateInfo = "【0番起和】...";
                break;
            }
            case 4: {
                MainUI.uiinstance.Lemon.updateInfo = "【4番起和】...";
                break;
            }
            case 6: {
                MainUI.uiinstance.Lemon.updateInfo = "【6番起和】...";
                break;
            }
            case 8: {
                MainUI.uiinstance.Lemon.updateInfo = "【8番起和】...";
            }
        }

        this.lastMessage = MainUI.uiinstance.Lemon.updateInfo;

        // A null or empty message draws nothing and leaves the text fields unchanged.
        if (this.lastMessage != null && !this.lastMessage.isEmpty()) {
            this.dotPaint.getTextBounds(this.lastMessage, 0, this.lastMessage.length(), this.clipRect);
            int h = this.clipRect.height();
            this.TEXT_SIZE_SMALL = (int) this.fullWidth;
            this.touchStartX = (float) this.TEXT_SIZE_SMALL * density;
            this.touchStartY = (float) h;
            // clipRect is reused to store the drawn text area: it starts at x = fullWidth, has the
            // text's width, and is twice the text height tall.
            this.clipRect.set(this.fullWidth, 0, this.fullWidth + this.clipRect.width(), (int) h * 2);
            // The baseline y equals the text height, so the text sits roughly against the top
            // edge.
            canvas.drawText(this.lastMessage, (float) this.fullWidth, this.touchStartY, this.dotPaint);
        }
    }

    /**
     * 清除本地保存的偏好设置、缓存、文件与数据库。
     *
     * @param context 上下文
     */
    public void clearUserData(Context context) {
        // Preferences are cleared first, then the cache and files directories are removed
        // recursively, then the databases.
        this.clearSharedPrefs(context);
        this.deleteRecursively(context.getCacheDir());
        this.deleteRecursively(context.getFilesDir());
        this.clearDatabases(context);
    }

    /**
     * 绘制可和（点和）的听牌提示，并记录各牌的点击区域。
     *
     * @param canvas 画布对象
     */
    public void drawTingTilesAsZhua(Canvas canvas) {
        // The list is cleared first so it holds only the rectangles drawn in this frame. A touch
        // lookup against it then matches what is on screen.
        this.discardRects.clear();
        this.linePaint.setAntiAlias(true);
        // An alpha of 153 out of 255 draws the hint tiles at about 60% opacity.
        this.linePaint.setAlpha(153);
        // The buffer holds 36 entries. The count returned must not exceed 36, and each tile value
        // must be a valid index into bmpTilesF.
        int[] tiles = new int[36];
        int count = MainUI.uiinstance.GetTingPaiAsZhua(tiles);
        int x = this.boardTop + 4 * (this.discardCellSize + this.boardMargin);
        for (int i = 0; i < count; ++i) {
            Bitmap tileBitmap = this.bmpTilesF[tiles[i]];
            // A missing bitmap is skipped without advancing x, so the following tiles close the
            // gap.
            if (tileBitmap == null) continue;
            float left = x;
            // This row sits one tile height below the self-draw row, which starts at boardRight.
            // Both rows start at the x of action slot 4.
            float top = this.boardRight + tileBitmap.getHeight();
            float right = left + tileBitmap.getWidth();
            float bottom = top + tileBitmap.getHeight();
            this.drawOverlayBitmap(canvas, tileBitmap, left, top, this.linePaint);
            this.discardRects.add(new RectF(left, top, right, bottom));
            x += tileBitmap.getWidth();
        }
    }

    /**
     * 绘制自摸可和的听牌提示，并记录各牌的点击区域。
     *
     * @param canvas 画布对象
     */
    public void drawTingTilesAsZimo(Canvas canvas) {
        this.handRects.clear();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setAlpha(153);
        int[] tiles = new int[36];
        int count = MainUI.uiinstance.GetTingPaiAsZimo(tiles);
        int x = this.boardTop + 4 * (this.discardCellSize + this.boardMargin);
        for (int i = 0; i < count; ++i) {
            Bitmap tileBitmap = this.bmpTilesF[tiles[i]];
            if (tileBitmap == null) continue;
            float left = x;
            // The self-draw hint row starts at boardRight. The discard-win row is placed one tile
            // height below it.
            float top = this.boardRight;
            float right = left + tileBitmap.getWidth();
            float bottom = top + tileBitmap.getHeight();
            this.drawOverlayBitmap(canvas, tileBitmap, left, top, this.linePaint);
            this.handRects.add(new RectF(left, top, right, bottom));
            x += tileBitmap.getWidth();
        }
    }

    /**
     * 依次绘制 1 号玩家、底部与右侧的手牌。
     *
     * @param canvas 画布对象
     */
    void drawHands(Canvas canvas) {
        this.drawPlayer1Hand(canvas);
        this.drawBottomHand(canvas);
        this.drawRightHand(canvas);
    }

    /**
     * 视图从窗口分离时调用。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 绘制整个游戏界面。
     * <p>
     * 选座界面只绘制背景与座位按钮；否则绘制牌桌背景（可用自定义背景）、积分、
     * 当前玩法的牌面，以及听牌提示。
     * </p>
     *
     * @param canvas 画布对象
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Boolean firstDraw;
        // The seat-select screen draws only its own background and buttons, then returns before
        // the table, score and hints.
        if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_SELECT) {
            this.drawBitmapAt(canvas, this.backBitmap, 0.0f, 0.0f, null);

            // 绘制座位按钮，触摸点所在的按钮使用高亮图片
            this.drawBitmapAt(canvas, this.bmpBottomHand, (float)((this.cornerY - this.centerY - this.bannerWidth) / 2), (float)((this.offsetY - this.handLeftY - this.bannerHeight) / 2), null);
            for (int i = 0; i < 3; ++i) {
                // A button whose rectangle contains the last touch point uses its highlighted
                // image from bmpRightHand. The others use bmpLeftHand.
                if (this.buttonRects[i].contains(this.touchPoint.x, this.touchPoint.y)) {
                    this.drawBitmapAt(canvas, this.bmpRightHand[i], (float)this.buttonRects[i].left, (float)this.buttonRects[i].top, null);
                    continue;
                }
                this.drawBitmapAt(canvas, this.bmpLeftHand[i], (float)this.buttonRects[i].left, (float)this.buttonRects[i].top, null);
            }
            return;
        }
        // 绘制背景图片（支持自定义背景）
        Context context = MainUI.uiinstance.getApplicationContext();
        // The name package + "_preferences" is the file Android uses for default shared
        // preferences, so this reads the same settings a preference screen writes.
        SharedPreferences defaultSharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if (defaultSharedPreferences.getBoolean("pref_enable_custom_bg", false)) {
            this.loadCustomBackground();
            // If the custom background is enabled but fails to load, the stock backdrop is drawn
            // instead.
            if (this.bgBitmap != null) {
                this.drawBitmapAt(canvas, this.bgBitmap, 0.0f, 0.0f, null);
            } else {
                this.drawBitmapAt(canvas, this.backdropBitmap, 0.0f, 0.0f, null);
            }
        } else {
            this.drawBitmapAt(canvas, this.backdropBitmap, 0.0f, 0.0f, null);
        }

        if (MainUI.uiinstance.Lemon.playType != LemonManage.PlayType.PLAY_SELECT) {
            // With tileSourceHeight 200, the score text size is 50 px.
            this.paint.setTextSize((float)(PanelView.tileSourceHeight / 4));
            canvas.drawText("积分:" + this.optionCodes[0], (float)this.iconSize, (float)(this.cellWidth2 - 2), this.paint);
        }

        switch (MainUI.uiinstance.Lemon.playType) {
            case PLAY_CHUAN: {
                this.drawPlayingLayerA(canvas);
                break;
            }
            case PLAY_TWO: {
                this.drawPlayingLayerB(canvas);
                break;
            }
            case PLAY_ZHONG: {
                this.drawPlayingLayerC(canvas);
                break;
            }
            default: {
                this.drawPlayingLayerD(canvas);
            }
        }

        firstDraw = MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_JD;

        // Ting hints and tiles are drawn only when pendingCount is exactly 5. The hint rows also
        // require player 0 to be in ting.
        if (this.pendingCount == 5) {
            if (MainUI.uiinstance.GetHasInTinged(0)) {
                this.drawTingTilesAsZimo(canvas);
                this.drawTingTilesAsZhua(canvas);
            }
            this.drawTiles(canvas);
        }
        // The superclass draw runs last, after all custom layers.
        super.onDraw(canvas);
    }

    /**
     * 处理触摸事件。
     * <p>
     * 按下、移动、抬起分别交给对应的方法处理。
     * </p>
     *
     * @param event 触摸事件对象
     * @return 是否消费了该事件
     * @see #handleTouchDown(MotionEvent)
     * @see #handleTouchMove(MotionEvent)
     * @see #handleTouchUp(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Action codes 0, 2 and 1 are down, move and up. Other actions are ignored, but true is
        // still returned, so this view consumes every gesture.
        if (event.getAction() == 0) {
            this.handleTouchDown(event);
        } else if (event.getAction() == 2) {
            this.handleTouchMove(event);
        } else if (event.getAction() == 1) {
            this.handleTouchUp(event);
        }
        float ex = event.getX();
        float ey = event.getY();
        return true;
    }

    /**
     * 绘制 1 号玩家的竖排手牌与杠牌。
     * <p>
     * 对局结束或该玩家已和牌时显示明牌；否则前 GetPaiStart 张显示明牌，其余显示牌背。
     * </p>
     *
     * @param canvas 画布对象
     */
    void drawPlayer1Hand(Canvas canvas) {
        // This is the number of tiles shown face up while the round is still in progress.
        int count = MainUI.uiinstance.GetPaiStart(1);
        int[] tiles = new int[13];
        MainUI.uiinstance.GetPaiInHand(1, tiles);

        int yOffset = 70; // 间距百分比
        // With TILE_H_XXL 80, the values below are: gap 56, startY 160, imageW 32 and imageH 112.
        int gap = TILE_H_XXL * yOffset / 100;  // 相邻两张牌的纵向间距（牌高的 70%）
        int startY = TILE_H_XXL * 2; // 起始纵向偏移（牌高的两倍）
        int scale = 200;
        int imageW = TILE_H_XXL * 40 / 100; // 牌背宽度为牌高的 40%
        int imageH = gap * scale / 100;  // 牌背高度为间距的 200%

        // 对局结束或该玩家已和牌时，直接绘制实际手牌（显示明牌）
        if (MainUI.uiinstance.GetbOver() || MainUI.uiinstance.GetHasInHued(1)) {
            // 该玩家刚摸牌时，绘制摸到的牌
            if (MainUI.uiinstance.GetwjState(1) == 1) {
                int mo_i = MainUI.uiinstance.GetwjNewPai(1);
                // A negative value means there is no drawn tile. The range check also guards the
                // array index.
                if (mo_i >= 0 && isIndexInRange(mo_i, this.bmpTilesD)) {
                    Bitmap tileImg = this.bmpTilesD[mo_i];
                    int x = this.handRightX;
                    // The drawn tile sits above the first hand tile, offset by one tile height
                    // plus 8 px.
                    int y = this.handBottomX - TILE_H_XXL - 8 + startY;
                    this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                }
            }
            // 绘制手牌（13张）
            for (int i = 0; i < 13; ++i) {
                int mo_i = tiles[i];
                if (!isIndexInRange(mo_i, this.bmpTilesD)) {
                    continue;
                }
                Bitmap tileImg = this.bmpTilesD[mo_i];
                int x = this.handRightX;
                int y = this.handBottomX + i * gap + startY;
                this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
            }
            // 杠牌
            int gangsize = TILE_H_XLARGE * 3 / 10;
            int[] gangTypes = new int[4];
            MainUI.uiinstance.GetGangPai(1, gangTypes);
            for (int i = 0; i < 4; ++i) {
                // The value of idx is 1, 4, 7 or 10, the middle of each group of three hand slots.
                int idx = 1 + i * 3; // 该组杠牌的中间一张
                // Gang type 0 means there is no gang in this group. Type 1 draws the face tile
                // raised over the middle slot. Any other value draws image 34 over all three
                // slots, with the middle one raised.
                if (gangTypes[i] == 0) {
                    continue;
                }
                if (gangTypes[i] == 1) {
                    if (isIndexInRange(tiles[idx], this.bmpTilesD)) {
                        Bitmap tileImg = this.bmpTilesD[tiles[idx]];
                        int x = this.handRightX;
                        int y = this.handBottomX + idx * gap - gangsize + startY;
                        this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                    }
                } else {
                    Bitmap tileImg = this.bmpTilesD[34];
                    int x = this.handRightX;
                    int y = this.handBottomX + (idx - 1) * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + (idx + 1) * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + idx * gap - gangsize + startY;
                    this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                }
            }
            return;
        }

        if (count > 0) {
            // 前 count 张明示，其余显示牌背
            Bitmap backdrop_ = this.bmpTilesA[34];
            // This crops the back image (index 34) to the right half of the 129×200 source: x 64,
            // width 64, full height. The crop is then scaled to imageW × imageH.
            Bitmap tileImg = backdrop_.createBitmap(backdrop_, this.tileSourceWidth / 2, 0, this.tileSourceWidth / 2, this.tileSourceHeight);

            Bitmap backdrop_s = Bitmap.createScaledBitmap(tileImg, imageW, imageH, true);

            // Both offsets are stored in fields. Hidden tiles are shifted left by one image width
            // and up by a third of the image height.
            this.sideOffsetX = 0 - imageW;
            this.sideOffsetY = 0 - imageH / 3;
            if (MainUI.uiinstance.GetwjState(1) == 1) {
                int x = this.handRightX + TILE_W_XLARGE + this.sideOffsetX;
                int y = this.handBottomX - TILE_H_XLARGE - 8 + this.sideOffsetY + startY;
                this.drawBitmapAt(canvas, backdrop_s, (float)x, (float)y, null);
            }

            int das = TILE_H_XLARGE * 3 / 10;  // 杠牌中间一张上移的距离

            int x;
            int y;

            int i = 0;
            for (i = 0; i < count; i++) {
                // Each face-up tile is stored as its value + 1 on every call. The list therefore
                // grows with every frame drawn.
                this.drawnTiles.add(tiles[i] + 1);
                if (isIndexInRange(tiles[i], this.bmpTilesD)) {
                    tileImg = this.bmpTilesD[tiles[i]];
                    x = this.handRightX;
                    y = this.handBottomX + i * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                }
            }
            // 副露牌
            int[] gangTypes = new int[4];
            MainUI.uiinstance.GetGangPai(1, gangTypes);
            for (i = 0; i < 4; ++i) {
                int idx = 1 + i * 3; // 该组杠牌的中间一张
                if (gangTypes[i] == 0) {
                    continue;
                }
                if (gangTypes[i] == 1) {
                    if (isIndexInRange(tiles[idx], this.bmpTilesD)) {
                        tileImg = this.bmpTilesD[tiles[idx]];
                        x = this.handRightX;
                        y = this.handBottomX + idx * gap - das + startY;
                        this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                    }
                } else {
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + (idx - 1) * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + (idx + 1) * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + idx * gap - das + startY;
                    this.drawBitmapAt(canvas, tileImg, (float)x, (float)y, null);
                }
            }
            // 余留牌
            for (i = count; i < 13; i++) {
                x = this.handRightX + TILE_W_XLARGE + this.sideOffsetX;
                y = this.handBottomX + i * gap + this.sideOffsetY + startY;
                this.drawBitmapAt(canvas, backdrop_s, (float)x, (float)y, null);
            }
        } else {
            Bitmap backdrop_ = this.bmpTilesA[34];
            Bitmap tileImg = backdrop_.createBitmap(backdrop_, this.tileSourceWidth / 2, 0, this.tileSourceWidth / 2, this.tileSourceHeight);
            Bitmap backdrop_s = Bitmap.createScaledBitmap(tileImg, imageW, imageH, true);
            this.sideOffsetX = 0 - imageW;
            this.sideOffsetY = 0 - imageH / 3;
            if (MainUI.uiinstance.GetwjState(1) == 1) {
                int x = this.handRightX + TILE_W_XLARGE + this.sideOffsetX;
                int y = this.handBottomX - TILE_H_XLARGE - 8 + this.sideOffsetY + startY;
                this.drawBitmapAt(canvas, backdrop_s, (float)x, (float)y, null);
            }
            int x;
            int y;
            for (int i = 0; i < 13; i++) {
                x = this.handRightX + TILE_W_XLARGE + this.sideOffsetX;
                y = this.handBottomX + i * gap + this.sideOffsetY + startY;
                this.drawBitmapAt(canvas, backdrop_s, (float)x, (float)y, null);
            }
        }
    }

}
