/*
 * Draws a mahjong table on a custom View and turns touches into calls on the engine reached
 * through MainUI.uiinstance. layoutSizes derives the geometry from the view bounds. loadAllBitmaps
 * runs on a worker thread from showLoadingDialog and scales images to that geometry, so layout
 * must come first. resetGame sets gameState to STATE_TWO, and phaseRunnable steps it to
 * STATE_FIVE, where startNewRound begins automatic play. Each automatic step is goonRunnable,
 * queued by requestAction behind the static IS_BUSY flag; its result code picks sounds, scoring
 * and the next step. Touches become hand positions or action codes 100–105 that go to
 * handlePutDownResult.
 */
package com.selnerio.play.majiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selnerio.publish.AppConfig;
import com.selnerio.publish.ChannelInfo;
import com.selnerio.publish.LemonManage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import net.uuapps.play.majiang.mi.R;
import permissiondialog.AdManager;
import permissiondialog.HorizontalProgressDialog;
import permissiondialog.RuleActivity;

/**
 * Game board view. Holds tile bitmaps, layout geometry and option flags, and drives engine steps
 * through Handler-posted runnables on the thread that built it.
 *
 * 牌面绘制与交互视图。
 *
 * 游戏主面板视图类。
 * <p>
 * 使用自定义 Canvas 绘制牌桌、手牌、操作按钮与提示信息，并处理触摸事件。
 * </p>
 *
 * @see MainUI        主界面Activity类
 * @see LemonManage
 */
public class PanelView extends View {

    static final int TILE_W_SMALL = 129;
    static final int TILE_H_SMALL = 200;
    static final int TILE_W_MEDIUM = 120;
    static final int TILE_H_MEDIUM = 80;

    static int handTileWidth = 129;
    /**
     * layoutSizes reassigns this to 48% of the scaled tile height. It is the height of every
     * bmpTilesE and bmpTilesF image and the row step of the two-player discard rows. It is static,
     * so every instance sees the sizes from the last layout.
     */
    static int handTileHeight = 200;
    static int rightTileWidth = 120;
    static int rightTileHeight = 80;
    static int topTileWidth = 120;
    static int topTileHeight = 80;
    static int leftTileWidth = 120;
    static int leftTileHeight = 80;
    static int outTileWidth = 129;
    static int outTileHeight = 200;
    static int meldTileWidth = 129;
    static int meldTileHeight = 200;
    /**
     * Set by layoutSizes to the factor that scales a 124-pixel-wide source tile to one board unit:
     * unit/124 on screens narrower than 1.8:1, unit*1.1/124 otherwise.
     */
    static float scale;
    /**
     * Static and shared across instances; loadAllBitmaps sizes bmpDiceSheet from it.
     */
    /** 骰子源图单格尺寸 */
    public static int baseUnit;
    /** 骰子绘制尺寸 */
    public static int defaultDiceSize;

    /**
     * Boolean key in the "<package>_preferences" file. Both onDraw and loadCustomBackground read
     * it on every call, so switching it takes effect on the next frame.
     */
    private static final String PREF_ENABLE_CUSTOM_BG = "pref_enable_custom_bg";
    /**
     * Looked up in the app's external Pictures directory. loadCustomBackground decodes it at its
     * stored size with no scaling to the view.
     */
    private static final String CUSTOM_BG_FILE_NAME = "user_final_bg.png";
    /**
     * drawInfoMessage multiplies this by the font scaled density only while touchDistance is 0.
     * Later changes to it are not picked up, because the resulting size is cached there.
     */
    private static float TEXT_SIZE_LARGE = 20.0f;
    /**
     * drawInfoMessage overwrites this with handX each time it draws the hint text.
     */
    private static float TEXT_SIZE_SMALL = 16.0f;
    private static final int MAX_PLAYERS = 3;
    /**
     * Values of gameState. resetGame sets STATE_TWO and phaseRunnable moves it through STATE_THREE
     * and STATE_FOUR to STATE_FIVE. The drawing layers show the wall in STATE_TWO, the wall and
     * action row in STATE_THREE, nothing in STATE_FOUR and the full table in STATE_FIVE.
     * STATE_FIVE is also the only state in which touch down and move are tracked.
     */
    static final int STATE_ONE = 1;
    static final int STATE_TWO = 2;
    static final int STATE_THREE = 3;
    static final int STATE_FOUR = 4;
    static final int STATE_FIVE = 5;
    static final int MSG_DEAL_TILES = 100;
    static final int MSG_DRAW_TILE = 101;
    static final int MSG_DISCARD = 102;
    static final int MSG_CHOW = 103;
    static final int MSG_PONG = 104;
    static final int MSG_GANG = 105;
    /**
     * Delay in milliseconds for every queued engine step and automatic action in this class.
     */
    static final int DELAY_MS_LONG = 800;
    /**
     * layoutSizes recomputes both margins. TILE_MARGIN_X becomes the number of discards per side
     * column and TILE_MARGIN_Y the number per top or bottom row; drawDiscards2 wraps its rows at
     * these counts.
     */
    static int TILE_MARGIN_X = 15;
    static int TILE_MARGIN_Y = 10;
    static boolean roundOver;
    private static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/download_test/";

    /**
     * Background of the seat-selection screen. loadBitmaps scales it to panelRight by panelBottom
     * and onDraw draws it at the origin.
     */
    public Bitmap backBitmap;
    /**
     * layoutSizes computes the banner size. onDraw centres the banner in the view, and the start
     * button rectangle is placed inside it.
     */
    int bannerWidth;
    int bannerHeight;
    public float ratioX;
    /**
     * x of seat 1's vertical hand column. layoutSizes sets it to the inner right edge minus one
     * wall-tile height.
     */
    int handRightX;
    int discardX;
    public float ratioY;
    /**
     * updateTileTheme reloads and rescales this on every theme change.
     */
    public Bitmap backTileBitmap;
    int topMargin;
    public Bitmap bmpTopTile;
    int tileMargin;
    Bitmap bmpActiveUp;
    int imgWidth;
    Bitmap bmpActiveDown;
    int imgHeight;
    Bitmap bmpActiveRight;
    /**
     * layoutSizes puts this row in the lower half of the board: innerBottom minus a tile, a wall
     * tile, a gap and an action cell. That is 542 in a 2400x1080 view, above the action row at
     * 642.
     */
    int topRowY;
    Bitmap bmpActiveLeft;
    /**
     * Sits near the top edge: one small hand-tile height, the top inset and a gap below the view
     * top (147 in the 2400x1080 example).
     */
    int bottomRowY;
    /** 选择箭头图片 */
    Bitmap arrowBitmap;
    /**
     * drawPlayer1Hand sets this to minus a third of the side back height, and drawRightHand reads
     * it later in the same frame. drawHands must therefore call drawPlayer1Hand first.
     */
    int sideOffsetY;
    Bitmap bmpChiOn;
    /**
     * Square size of each action button and of the seat badges. layoutSizes sets it to a tenth of
     * the span between the left discard column's right edge and the right column. loadAllBitmaps
     * and loadActionIcons scale images to it, so layout must run before loading.
     */
    int discardCellSize;
    Bitmap bmpChiOff;
    int bottomMargin;
    Bitmap bmpPengOn;
    /** 第一颗骰子点数（源图列） */
    int diceValue1;
    Bitmap bmpPengOff;
    /** 第二颗骰子点数（源图列） */
    int diceValue2;
    private Paint textPaint;
    Bitmap bmpHuOn;
    /**
     * x of the left side wall and discard columns. layoutSizes sets it to the inner left edge plus
     * one wall-tile height and a gap.
     */
    public int chairX;
    private String statusText;
    Bitmap bmpHuOff;
    public int chairY;
    private Rect textBounds;
    Bitmap bmpGangOn;
    public int roundIndex;
    private float startX;
    Bitmap bmpCenter;
    /** 第二颗骰子X坐标 */
    public int dice2X;
    private float startY;
    Bitmap bmpGuoOn;
    private float dragDistance;
    Bitmap bmpGuoOff;
    Bitmap bmpTingOn;
    Bitmap bmpTingOff;
    Dialog exitDialog;
    /** 正在显示的 Dialog */
    public Dialog currentDialog;	//当前对话框引用
    int tileWidth;
    /**
     * Inner board edges from layoutSizes. boardLeft is three insets of width/160 in from the left;
     * boardTop2 and boardBottom are one inset in from the top and bottom.
     */
    int boardLeft;
    int boardTop2;
    /**
     * Equals the right bound passed to layoutSizes, not right minus left.
     */
    int viewWidth;
    Bitmap bmpHelp;
    int boardBottom;
    Bitmap bmpClose;
    // 底部手牌栏起点
    public int bottomHandStartX;
    public int bottomHandStartY;
    int areaLeft;
    int areaRight;
    int viewHeight;
    /** 等于 5 时绘制听牌提示与牌面 */
    /** 界面状态 */
    public int gameState;
    int tileSpacing;
    /** 箭头尺寸 */
    int arrowSize;
    int iconPadding;
    int cornerY;
    int leftDiceX;
    int leftDiceY;
    Bitmap fanBitmap;
    int handTileCount;
    int diceSize;
    int topAreaY;
    int fanWidth;
    int topAreaX;
    int fanHeight;
    /** 骰子图片 */
    public Bitmap bmpDiceSheet;
    int rightAreaX;
    int rightAreaY;
    Bitmap backdropBitmap;
    int leftX;
    int leftAreaY;
    /**
     * initDiceViews looks up both dice ImageViews once loading finishes. Until then they are null,
     * which is why stopAnimations and showOverlays test them.
     */
    private ImageView leftDiceView = null;
    private ImageView rightDiceView = null;
    /**
     * Starts as an empty AnimationDrawable, so resetGame can call start() before initDiceViews has
     * replaced it with the shuffled frames.
     */
    private AnimationDrawable leftDiceAnimation = new AnimationDrawable();
    private AnimationDrawable rightDiceAnimation = new AnimationDrawable();
    Bitmap[] bmpLeftHand = new Bitmap[3];
    Bitmap[] bmpRightHand = new Bitmap[3];
    /** 按钮区域矩形数组 */
    /** 选择界面的按钮区域 */
    Rect[] buttonRects = new Rect[3];
    /** 当前触摸点坐标 */
    /** 按下时的触摸位置 */
    public Point touchPoint = new Point();
    /**
     * Load guard. loadAllBitmaps returns at once when this is 2 and sets it to 2 on its first run,
     * so the images are decoded once per view.
     */
    public int selectedIndex = -2;
    /**
     * Theme index that updateTileTheme last loaded. The -2 start makes the first call load, unless
     * bgIndex itself is -2.
     */
    public int lastThemeIndex = -2;
    int textPadding = 30;
    /** 抬起显示的手牌位置 */
    List<Integer> gangOptions = new ArrayList<>();
    /** 显示箭头的手牌位置 */
    List<Integer> eatOptions = new ArrayList<>();
    boolean canGang = false; // 是否可以杠
    boolean pengLit = false;
    boolean canPeng = false;
    boolean canChi = false;
    boolean canPass = false;
    /**
     * Unlike the *Lit flags, drawActionButtons does not recompute this. Engine results set it from
     * GetIsCanTing. It lights action slot 4 and lets handleTouch return 105.
     */
    boolean canTing = false;  //是否可以听牌
    boolean hasPenghu = false;
    /** 第一颗骰子Y坐标 */
    public int dice1Y = 0;
    public int hintDelay = 10;
    /**
     * A Handler built with new Handler() binds to the Looper of the thread that constructs the
     * view, so runnables posted through these handlers run on that thread.
     */
    Handler actionHandler = new Handler();
    Runnable actionRunnable = new Runnable() {
        @Override
        public void run() {
            PanelView.this.handlePutDownResult(14);
        }
    };
    /**
     * Used by scheduleAutoPlay. Each call posts a new Runnable, so repeated calls queue separate
     * autoPlayStep runs.
     */
    Handler goonHandler = new Handler();
    // Lets the game engine continue and reacts to the step it reports.
    Runnable goonRunnable = new Runnable() {
        @Override
        public void run() {
            // IS_BUSY is cleared first. A requestAction issued while handling this result, as most
            // cases below do, can then queue the following step.
            PanelView.IS_BUSY = false;
            int result = MainUI.uiinstance.Goon();
            System.out.println("Goon=" + result);
            // -1 only queries GetbOver and queues nothing. The automatic chain stops here until
            // something calls requestAction again.
            if (result == -1) {
                MainUI.uiinstance.GetbOver();
            } else if (result == 20) {
                if (MainUI.uiinstance.GetHasInTinged(0)) {
                    checkPendingAction();
                    selectedOptions.clear();
                } else {
                    canTing = MainUI.uiinstance.GetIsCanTing();
                }
            } else {
                switch (result) {
                    // 1 acts like the in-ting branch of 20, but it leaves canTing unchanged when
                    // seat 0 is not in ting.
                    case 1:
                        if (MainUI.uiinstance.GetHasInTinged(0)) {
                            checkPendingAction();
                            selectedOptions.clear();
                        }
                        break;
                    // 2 ends the round through finishRound and queues no further step.
                    case 2:
                        finishRound();
                        break;
                    case 3:
                    // Cases 3 and 6 share sound 38. finishRound runs only when IsOverWhenHu holds,
                    // but requestAction(DELAY_MS_LONG) is still queued after it either way.
                    case 6: {
                        int active = MainUI.uiinstance.GetnActive();
                        MainUI.uiinstance.Lemon.playTileSound(active, 38);
                        fetchFanNumbers();
                        if (MainUI.uiinstance.IsOverWhenHu()) {
                            finishRound();
                        }
                        requestAction(DELAY_MS_LONG);
                        break;
                    }
                    // 4 and 7 play id 37 for the acting seat, clear that seat's kong score and
                    // continue. handlePutDownResult plays the same id for its result 2.
                    case 4:
                    case 7: {
                        int active = MainUI.uiinstance.GetnActive();
                        MainUI.uiinstance.Lemon.playTileSound(active, 37);
                        MainUI.uiinstance.ClearGangScore(active);
                        requestAction(DELAY_MS_LONG);
                        break;
                    }
                    // 5 calls RequestChapingGG, then plays the tile just discarded. Tile codes
                    // 0–33 map to ids 1–34, so a discarded code 9 plays id 10; any other code
                    // plays nothing.
                    case 5: {
                        MainUI.uiinstance.RequestChapingGG();
                        int chuPaiUser = MainUI.uiinstance.GetChuPaiUser();
                        int outTile = MainUI.uiinstance.GetJustOutPai();
                        if (outTile > -1 && outTile < 34) {
                            LemonManage manage = MainUI.uiinstance.Lemon;
                            manage.playTileSound(chuPaiUser, outTile + 1);
                        }
                        requestAction(DELAY_MS_LONG);
                        break;
                    }
                    // 8 and 9 play ids 36 and 35 for the acting seat; handlePutDownResult plays
                    // these ids for its results 5 and 3.
                    case 8: {
                        int active = MainUI.uiinstance.GetnActive();
                        MainUI.uiinstance.Lemon.playTileSound(active, 36);
                        requestAction(DELAY_MS_LONG);
                        break;
                    }
                    case 9: {
                        int active = MainUI.uiinstance.GetnActive();
                        MainUI.uiinstance.Lemon.playTileSound(active, 35);
                        requestAction(DELAY_MS_LONG);
                        break;
                    }
                    // 10 only continues the chain. Unlisted codes do nothing and, with IS_BUSY
                    // already cleared, wait for the next requestAction.
                    case 10:
                        requestAction(DELAY_MS_LONG);
                        break;
                    default:
                        break;
                }
            }
            // Every result, including -1, ends with a redraw.
            invalidate();
        }
    };
    Handler nextHandler = new Handler();
    /**
     * No-op posted by scheduleIdle; only its delay has an effect.
     */
    Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    Handler phaseHandler = new Handler();
    // Steps through the dice phases: 2 rolls the dice, 3 waits, 4 starts the round.
    Runnable phaseRunnable = new Runnable() {
        @Override
        public void run() {
            // Values 1 and 5 are not handled, so once gameState reaches STATE_FIVE, later runs
            // do nothing.
            switch (gameState) {
                case STATE_TWO:
                    gameState = STATE_THREE;
                    // The next phase is posted 1000 ms ahead before the dice values are chosen.
                    // Thread.sleep pauses the running thread 300 ms between the two values.
                    schedulePause(1000);
                    // Each die value is 0–5 and picks a face column in row 2 of bmpDiceSheet for
                    // drawDice. startNewRound passes the sum, 0–10, to SetSezi; two top faces give
                    // 5 + 5 = 10.
                    diceValue1 = (int) (Math.random() * 6);
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    diceValue2 = (int) (Math.random() * 6);
                    // Stops and hides both animated dice views, leaving the faces that drawDice
                    // paints from diceValue1 and diceValue2. It also clears every selection list
                    // for the new deal.
                    stopAnimations();
                    gangOptions.clear();
                    selectedOptions.clear();
                    eatOptions.clear();
                    MainUI.uiinstance.m_panelView.invalidate();
                    break;

                case STATE_THREE:
                    // STATE_THREE, with the wall and action row drawn, lasts the 1000 ms posted
                    // above. STATE_FOUR then waits another 500 ms before the deal.
                    gameState = STATE_FOUR;
                    MainUI.uiinstance.m_panelView.invalidate();
                    schedulePause(500);
                    break;

                case STATE_FOUR:
                    // startNewRound runs before gameState becomes STATE_FIVE. The step it queues
                    // runs 800 ms later and finds the view already in STATE_FIVE.
                    startNewRound();
                    gameState = STATE_FIVE;
                    MainUI.uiinstance.m_panelView.invalidate();
                    break;
            }
        }
    };
    /**
     * Indexed by seat 0–3. actionIcons holds the ting badges and huedTileBitmaps the win badges;
     * loadActionIcons fills both, and actionPoints with their positions.
     */
    private Bitmap[] actionIcons = new Bitmap[4];
    private Bitmap[] huedTileBitmaps = new Bitmap[4];
    private Point[] actionPoints = new Point[4];
    /**
     * Four rows of 16 codes. resetGame fills every entry with -1, and fetchFanNumbers passes the
     * first row whose entry 0 is still -1 to GetFanNumbers16.
     */
    public int[][] tileGrid;
    public Bitmap bgBitmap;
    /**
     * Set once the missing-background toast has appeared. Nothing in this class clears it, so that
     * toast shows at most once per view.
     */
    public boolean bgErrorShown;
    int tileTextSize;
    int nameTextSize;
    /** 已绘制的牌（牌编号 + 1） */
    List<Integer> drawnTiles;
    int drawnCount;
    int discardCount;
    /**
     * Indexed by tile code 0–33: 0–8 characters, 9–17 bamboo, 18–26 dots, 27–30 winds, 31–33
     * dragons. showReadyTilesToast skips codes outside this range.
     */
    public String[] tileNames;
    /**
     * Shared by both ting hint rows, which set its alpha to 153 of 255, about 60% opacity.
     */
    public Paint linePaint;
    /** 听牌后点击即提示的区域 */
    public List<RectF> discardRects;
    /** 听牌后点击即提示的区域 */
    public List<RectF> handRects;
    /** 抬起显示的手牌位置 */
    List<Integer> selectedOptions;
    public int pendingAction;
    public boolean animating;
    Handler messageHandler;
    /**
     * Set while the game-over dialog from onGameOverTap is up. Every way out of that dialog clears
     * it.
     */
    public boolean exitShowing;
    /** “游戏已经开始”对话框是否正在显示 */
    public boolean showScores;
    public int[] handCounts;
    public int[] meldCounts;
    public int lastDiscard;
    public boolean autoMode;
    public Dialog resultDialog;                  /// 和牌弹窗
    StringBuilder infoBuilder;
    String fanText;
    // 番种文本可显示的最大字符数
    public int fanTextMaxChars;
    /**
     * 136 wall slots. They are filled with -1 here and refreshed by GetPaiQiangData before each
     * wall draw; -1 marks a slot without a tile. The wall painters read the slots in pairs, one
     * pair per stacked column.
     */
    int[] wallData;
    /** 站立手牌图片数组 */
    Bitmap[] bmpTilesA;
    /**
     * Tile images by code 0–33 with the back at index 34, as in every bmpTiles array. B is scaled
     * to tileSourceWidth by tileSourceHeight. It draws seat 0's melded tiles, and its index 34
     * draws the back in the top and bottom walls.
     */
    Bitmap[] bmpTilesB;
    /** 倒下的牌图片数组，索引 34 为牌背 */
    Bitmap[] bmpTilesC;
    /**
     * D is sized like C (TILE_W_XXL by TILE_H_XXL) and draws seat 1's hand column and discards on
     * the right. C does the same for seat 3 on the left and supplies the back for the side walls.
     */
    Bitmap[] bmpTilesD;
    /**
     * E is TILE_W_ALT2 by handTileHeight and draws seat 2's hand and discards, and the opponent's
     * in two-player mode. F is built from B at the same small size and draws seat 0's discards,
     * the ting hints and the concealed-kong backs.
     */
    Bitmap[] bmpTilesE;
    /** 听牌提示所用的牌图 */
    Bitmap[] bmpTilesF;
    int[] tileFlags;
    /** 当前触摸命中的目标 */
    public int focusIndex;
    /** 杠牌选择模式 */
    /** 是否处于选杠状态 */
    boolean gangMode;
    /** 吃牌选择模式 */
    /** 是否处于选吃状态 */
    boolean eatMode;
    /** 当前选中的手牌位置 */
    private int currentOption;	//当前选中选项，-1 表示取消
    /**
     * Draws the running score in onDraw, which resets its text size each frame to a quarter of
     * tileSourceHeight.
     */
    public Paint paint;
    // 四家累计得分
    int[] totalScores;

    /**
     * Only allocates state. Geometry comes later from layoutSizes, images from loadBitmaps and
     * loadAllBitmaps, and the dice views from initDiceViews once loading completes.
     */
    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tileGrid = new int[4][16];
        bgBitmap = null;
        bgErrorShown = false;
        tileTextSize = 28;
        nameTextSize = 28;
        drawnTiles = new ArrayList<>();
        drawnCount = 0;
        discardCount = 0;
        tileNames = new String[]{"一万", "二万", "三万", "四万", "五万", "六万", "七万", "八万", "九万", "一条", "二条", "三条",
                "四条", "五条", "六条", "七条", "八条", "九条", "一饼", "二饼", "三饼", "四饼", "五饼", "六饼", "七饼", "八饼", "九饼",
                "东风", "南风", "西风", "北风", "中", "发", "白"};
        linePaint = new Paint();
        discardRects = new ArrayList<>();
        handRects = new ArrayList<>();
        selectedOptions = new ArrayList<>();
        pendingAction = 0;
        animating = false;
        // Receives the loading messages that checkLoadingProgress sends from the worker thread, so
        // progress updates and the dice-view setup run on the thread that built the view.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // 0x1111 pushes loadProgress into the loading dialog as progress. 0x2222 builds
                // the dice views on this handler's thread.
                if (what == 0x1111) {
                    if (loadingDialog != null) {
                        loadingDialog.setProgress(loadProgress);
                    }
                } else if (what == 0x2222) {
                    initDiceViews();
                }
            }
        };
        exitShowing = false;
        showScores = false;
        handCounts = new int[16];
        meldCounts = new int[16];
        lastDiscard = 0;
        autoMode = false;
        resultDialog = null;
        infoBuilder = new StringBuilder();
        fanText = "";
        fanTextMaxChars = 0;
        // Every slot starts empty, so a wall drawn before the first GetPaiQiangData shows no
        // tiles.
        wallData = new int[136];
        for (int i = 0; i < 136; i++) {
            wallData[i] = -1;
        }
        // 35 entries: codes 0–33 plus the back at 34.
        bmpTilesA = new Bitmap[35];
        bmpTilesB = new Bitmap[35];
        bmpTilesC = new Bitmap[35];
        bmpTilesD = new Bitmap[35];
        bmpTilesE = new Bitmap[35];
        bmpTilesF = new Bitmap[35];
        tileFlags = new int[64];
        focusIndex = -1;
        gangMode = false;
        eatMode = false;
        currentOption = -1;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(30);
        // scores and totalScores name the same array. loadScores and saveScores, which use scores,
        // therefore read and write the totals that showResultDialog adds to.
        totalScores = scores = new int[4];
    }

    /**
     * Decodes the four ting badges and the four win badges and scales them: seat 0 at twice
     * discardCellSize, the other seats at discardCellSize. It then fixes their positions.
     * loadAllBitmaps calls it last, so layoutSizes must already have run.
     */
    private void loadActionIcons() {
        actionIcons[0] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),
                net.uuapps.play.majiang.mi.R.drawable.ting);
        actionIcons[1] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),
                net.uuapps.play.majiang.mi.R.drawable.tingr);
        actionIcons[2] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),
                net.uuapps.play.majiang.mi.R.drawable.tingu);
        actionIcons[3] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),
                net.uuapps.play.majiang.mi.R.drawable.tingl);
        huedTileBitmaps[0] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),
                net.uuapps.play.majiang.mi.R.drawable.hule);
        huedTileBitmaps[1] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),
                net.uuapps.play.majiang.mi.R.drawable.huler);
        huedTileBitmaps[2] = BitmapFactory
                .decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.huleu);
        huedTileBitmaps[3] = BitmapFactory
                .decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.hulel);
        actionIcons[0] = Bitmap.createScaledBitmap(actionIcons[0], discardCellSize * 2,
                discardCellSize * 2, true);
        for (int i = 1; i < 4; i++) {
            actionIcons[i] = Bitmap.createScaledBitmap(actionIcons[i], discardCellSize,
                    discardCellSize, true);
        }
        huedTileBitmaps[0] = Bitmap.createScaledBitmap(huedTileBitmaps[0], discardCellSize * 2,
                discardCellSize * 2, true);
        for (int i = 1; i < 4; i++) {
            huedTileBitmaps[i] = Bitmap.createScaledBitmap(huedTileBitmaps[i], discardCellSize,
                    discardCellSize, true);
        }
        // Seat 0's badge is centred between boardLeft and viewWidth, two and a half hand-tile
        // heights above boardBottom. Seats 1 and 3 are centred vertically on their sides, seat 3
        // at x = leftX + discardX, and seat 2 sits at y = discardX.
        actionPoints[0] = new Point(boardLeft + (viewWidth - boardLeft - discardCellSize * 2) / 2,
                (int) (boardBottom - handTileHeight * 2.5f));
        actionPoints[1] = new Point(handRightX + rightTileWidth - discardCellSize, boardTop2
                + (boardBottom - boardTop2 - discardCellSize) / 2);
        actionPoints[2] = new Point(boardLeft + (viewWidth - boardLeft - discardCellSize) / 2,
                discardX);
        actionPoints[3] = new Point(leftX + discardX, boardTop2
                + (boardBottom - boardTop2 - discardCellSize) / 2);
    }

    /**
     * Click handler for the close glyph in showIntroDialog. It dismisses whatever currentDialog
     * holds at the moment of the click.
     */
    private void onCloseClick(View view) {
        MainUI.uiinstance.Lemon.playTileSound(0, 77);
        this.currentDialog.dismiss();
    }

    /**
     * Returns the cached custom background, loading it on first use. It returns null when the
     * preference is off, the Pictures directory is unavailable, the file is missing or decoding
     * fails; onDraw then falls back to the theme backdrop.
     */
    private Bitmap loadCustomBackground() {
        Context context = MainUI.uiinstance.getApplicationContext();

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        boolean isCustomBgEnabled = preferences.getBoolean(PREF_ENABLE_CUSTOM_BG, false);
        // Turning the preference off frees the cached image, so turning it on again reloads the
        // file.
        if (!isCustomBgEnabled) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
            return null;
        }

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            return bgBitmap;
        }

        // getExternalFilesDir returns null when shared storage is not available.
        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturesDir == null) {
            System.out.println("获取应用图片目录失败");
            return null;
        }
        File finalImageFile = new File(picturesDir, CUSTOM_BG_FILE_NAME);

        if (!finalImageFile.exists()) {
            if (!bgErrorShown) {
                Toast.makeText(MainUI.uiinstance, "找不到照片背景，请重新选择", Toast.LENGTH_SHORT).show();
            }
            bgErrorShown = true;
            return null;
        }

        // inJustDecodeBounds false asks for full pixels. The image is neither scaled nor
        // subsampled, so a large photo is decoded at its full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        try {
            // decodeFile returns null for data it cannot decode. bgBitmap then stays null, and the
            // next call goes through the file check again.
            bgBitmap = BitmapFactory.decodeFile(finalImageFile.getAbsolutePath(), options);
        } catch (Exception e) {
            System.out.println("照片背景图片加载异常：" + e.getMessage());
            bgBitmap = null;
        }

        return bgBitmap;
    }

    /**
     * Frees the pixel memory of every loaded image. The fields keep their references to the
     * recycled bitmaps; only bgBitmap is set to null. The view must not draw them again, and
     * loadAllBitmaps will not reload them while selectedIndex is 2.
     */
    private void recycleAllBitmaps() {
        recycleBitmapArray(bmpTilesA);
        recycleBitmapArray(bmpTilesB);
        recycleBitmapArray(bmpTilesC);
        recycleBitmapArray(bmpTilesD);
        recycleBitmapArray(bmpTilesE);
        recycleBitmapArray(bmpTilesF);
        recycleBitmap(bmpDiceSheet);
        recycleBitmap(backdropBitmap);
        recycleBitmap(backTileBitmap);
        recycleBitmap(bmpTopTile);
        recycleBitmap(bmpActiveUp);
        recycleBitmap(bmpActiveDown);
        recycleBitmap(bmpActiveRight);
        recycleBitmap(bmpActiveLeft);
        recycleBitmap(arrowBitmap);
        recycleBitmap(bmpChiOn);
        recycleBitmap(bmpChiOff);
        recycleBitmap(bmpPengOn);
        recycleBitmap(bmpPengOff);
        recycleBitmap(bmpGangOn);
        recycleBitmap(bmpCenter);
        recycleBitmap(bmpHuOn);
        recycleBitmap(bmpHuOff);
        recycleBitmap(bmpGuoOn);
        recycleBitmap(bmpGuoOff);
        recycleBitmap(bmpTingOn);
        recycleBitmap(bmpTingOff);
        recycleBitmapArray(actionIcons);
        recycleBitmapArray(huedTileBitmaps);

        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * Null arrays, null entries and already recycled entries are skipped.
     */
    private void recycleBitmapArray(Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            recycleBitmap(bitmap);
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Builds the rules summary dialog in currentDialog. create() runs before the views are looked
     * up, and the dialog is shown only if it is not already showing.
     */
    private void showIntroDialog() {
        this.currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        this.currentDialog.setCanceledOnTouchOutside(true);
        this.currentDialog.setCancelable(true);
        this.currentDialog.setContentView(net.uuapps.play.majiang.mi.R.layout.dialog_jieshao);
        this.currentDialog.create();
        final TextView tvMessage = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage);
        TextView btnClose = (TextView) currentDialog.findViewById(net.uuapps.play.majiang.mi.R.id.tvClose);

        btnClose.setText("❎");
        btnClose.setOnClickListener(this::onCloseClick);
        String strUpdateDescription = "1、可碰、杠，不能吃\n" + "2、必须缺门才能和\n" + "3、记分规则：\n" + "(龙七对、清一色杠3番)\n"
                + "(七对、清一色2番)\n" + " (对对胡1番)\n" + "※得分:2^番数次方*36,自摸再*3\n" + "※所有“有叫”玩家以可能胡的最大番收取“无叫”玩家积分\n"
                + "※刮风下雨以36的基数计分";
        tvMessage.setText(strUpdateDescription);
        if (!this.currentDialog.isShowing()) {
            this.currentDialog.show();
        }
    }
    /** 牌背原图高度 */
    /** 单张牌绘制高度 */
    static int tileSourceHeight = 200;
    public Bitmap backgroundBitmap;
    public float scaleBase;
    public float scaleFactor;
    int fanshu;
    /** 第一颗骰子X坐标 */
    public int dice1X;
    Bitmap extraBitmap;
    int handStartX;
    int cellWidth;
    int iconSize;
    /** 第二颗骰子Y坐标 */
    public int dice2Y;

    /**
     * Closes currentDialog, then shows a game description dialog held only in a local variable.
     * dismissDialog cannot reach it later; its button is the only way to close it.
     */
    private void showIntroDialog2() {
        dismissDialog();
        final Dialog dialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false); // 禁止点击外部及返回键关闭弹框
        dialog.setContentView(net.uuapps.ad.R.layout.dialog_max_one_left);
        ((TextView) dialog.findViewById(net.uuapps.ad.R.id.tvMessage)).setText( "    1:" + "本游戏是一款玩法多样的麻将游戏;\n" +
                "    2:" + "本游戏无明显背景故事，主要玩法是传统玩法，游戏为朴素风格，主要的游戏画面为麻将牌;\n" +
                "    3:" + "根据国家相关要求，游戏中有用户实名认证系统，未通过实名认证的用户不可进入游戏。其中未成年人必须符合每周特定时段才能进入;");
        Button btnOk = (Button) dialog.findViewById(net.uuapps.ad.R.id.btnqueding);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {}
        });
        LemonManage.applyCutoutMode(dialog);
        dialog.show();
    }

    /**
     * Same structure as showIntroDialog2, with a conduct notice. It is also local and not stored
     * in currentDialog.
     */
    private void showConductDialog() {
        dismissDialog();
        final Dialog dialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false); // 禁止点击外部及返回键关闭弹框
        dialog.setContentView(net.uuapps.ad.R.layout.dialog_max_one_left);
        ((TextView) dialog.findViewById(net.uuapps.ad.R.id.tvMessage)).setText("亲爱的用户您好：\n" +
                "　　为倡导绿色休闲游戏，打造健康绿色竞技娱乐平台，禁止利用本游戏及相关服务从事赌博以及任何其他违法违规行为，包括但不限于传播赌博等相关信息。一经核实，将被处以禁止进入游戏等处罚，情节严重的将向有关部门举报。希望大家切勿参与其中，与我们一起，共同营造和谐良好的游戏环境。");
        Button btnOk = (Button) dialog.findViewById(net.uuapps.ad.R.id.btnqueding);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        LemonManage.applyCutoutMode(dialog);
        dialog.show();
    }

    /**
     * Opened by a tap on the hint text (see handleTouchUp). Unlike the two local dialogs it is
     * stored in currentDialog, so the next dismissDialog closes it.
     */
    private void showRulesDialog() {
        dismissDialog();
        currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setTitle("起和番数说明");
        currentDialog.setCancelable(false); // 禁止点击外部及返回键关闭弹框
        currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_max_one_left);
        ((TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage)).setText( "1：起和番数可以设置\n" + "2：可吃、碰、杠\n" + "3：支持7对、全不靠、组合龙、特殊番种\n" + "4：6番、8番起和有难度，适合有一定麻将基础玩家\n" + "5：动态番影响听牌\n" +
                "例：以‘无番’8番听牌后，可能因为‘和绝张’后‘无番’番消失，所以存在极小概率低于起胡番胡牌的情况");
        Button btnOk = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnqueding);
        btnOk.setText("确定");
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                currentDialog.dismiss();
            }
        });
        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        LemonManage.applyCutoutMode(currentDialog);
        currentDialog.show();
    }

    /**
     * Lists the tiles that would complete the hand as a long toast lifted tileSourceHeight pixels:
     * one line for self-draw, one for a discard win. A line with no tiles is empty. Example:
     * self-draw codes 0 and 27 give 可自摸【一万、东风】.
     */
    private void showReadyTilesToast() {
        System.out.println("停牌后，toast弹框");

        // 自摸牌
        int[] zimoCards = new int[36];
        int zimoCount = MainUI.uiinstance.GetTingPaiAsZimo(zimoCards);
        StringBuilder zimoBuffer = new StringBuilder("可自摸【");
        if (zimoCount > 0) {
            for (int i = 0; i < zimoCount; i++) {
                int card = zimoCards[i];
                // An out-of-range code is skipped, but the separator after it is still written, so
                // separators follow the count GetTingPaiAsZimo returned.
                if (card >= 0 && card < tileNames.length) {
                    zimoBuffer.append(tileNames[card]);
                }
                if (i < zimoCount - 1) {
                    zimoBuffer.append("、");
                }
            }
            zimoBuffer.append("】");
        } else {
            zimoBuffer.setLength(0);
            zimoBuffer.append("");
        }

        // 抓胡牌
        int[] zhuaCards = new int[36];
        int zhuaCount = MainUI.uiinstance.GetTingPaiAsZhua(zhuaCards);
        StringBuilder zhuaBuffer = new StringBuilder("可抓和【");
        if (zhuaCount > 0) {
            for (int i = 0; i < zhuaCount; i++) {
                int card = zhuaCards[i];
                if (card >= 0 && card < tileNames.length) {
                    zhuaBuffer.append(tileNames[card]);
                }
                if (i < zhuaCount - 1) {
                    zhuaBuffer.append("、");
                }
            }
            zhuaBuffer.append("】");
        } else {
            zhuaBuffer.setLength(0);
            zhuaBuffer.append("");
        }
        showToast(MainUI.uiinstance.getApplicationContext(), zimoBuffer.toString() + "\n" + zhuaBuffer.toString(), tileSourceHeight);
    }

    /**
     * Chooses the automatic move while seat 0 is in ting. A possible win, a kong that
     * CheckGangNoChange accepts, or any drawn tile (GetwjNewPai(0) ≥ 0) hands over to autoPlayStep
     * after 800 ms. With no drawn tile it presses pass (104) at once.
     */
    void checkPendingAction() {
        if (MainUI.uiinstance.GetbCanHu()) {
            scheduleAutoPlay(DELAY_MS_LONG);
        } else if (MainUI.uiinstance.GetbCanGang()) {
            boolean hasGang = MainUI.uiinstance.CheckGangNoChange();
            if (hasGang) {
                scheduleAutoPlay(DELAY_MS_LONG);
            } else {
                int newCard = MainUI.uiinstance.GetwjNewPai(0);
                if (isValidIndex(newCard)) {
                    scheduleAutoPlay(DELAY_MS_LONG);
                } else {
                    handlePutDownResult(104);
                }
            }
        } else {
            int newCard = MainUI.uiinstance.GetwjNewPai(0);
            if (isValidIndex(newCard)) {
                scheduleAutoPlay(DELAY_MS_LONG);
            } else {
                handlePutDownResult(104);
            }
        }
    }

    private static float measureTextWidth(Context context, float dpSize) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT);
        return paint.measureText("6");
    }

    /**
     * Adds 0.5 before truncating so the result rounds to nearest: 10 dp at density 2.75 gives
     * (int) 28.0 = 28.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isValidIndex2(int index) {
        return index >= 0;
    }

    /**
     * Guards every bitmap lookup. -1 (an empty slot) and codes at or past the array length are
     * rejected, so unknown codes draw nothing.
     */
    public static boolean isIndexInRange(int index, Bitmap[] arr) {
        if (index >= arr.length) return false;
        return index >= 0;
    }

    /**
     * Only a showing dialog is dismissed and forgotten. A dialog that was built but not shown
     * keeps its reference.
     */
    private void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Deletes everything under <dataDir>/shared_prefs, the directory included.
     */
    private void clearSharedPrefs(Context context) {
        File sharedPrefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");

        deleteRecursively(sharedPrefsDir);
    }

    /**
     * Returns without change for a dialog that has no window.
     */
    public static void applyDialogWindowFlags(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The cutout mode is only set on API 28 and later; the attributes are written back in every
        // case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(layoutParams);
    }

    /**
     * Deletes the databases directory and a databases-journal entry beside it. delete() returns
     * false for an entry that does not exist.
     */
    private void clearDatabases(Context context) {
        File dbDir = new File(context.getApplicationInfo().dataDir, "databases");
        deleteRecursively(dbDir);

        File dbJournal = new File(context.getApplicationInfo().dataDir, "databases-journal");
        deleteRecursively(dbJournal);
    }

    /**
     * Depth-first: children are deleted before their directory. The first child that cannot be
     * deleted stops the walk and returns false, leaving the rest in place.
     */
    private boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteRecursively(new File(file, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Skips the draw when the canvas, the image or the position is null, for example before the
     * badges are loaded.
     */
    private void drawBitmapAt(Canvas canvas, Bitmap bitmap, Point point) {
        if (canvas != null && bitmap != null && point != null) {
            canvas.drawBitmap(bitmap, point.x, point.y, null);
        }
    }

    /**
     * Paints the per-seat result badges. For the same seat a win badge takes precedence over a
     * ting badge.
     */
    private void drawTiles(Canvas canvas) {
        if (canvas == null) return;

        // 绘制自家
        if (MainUI.uiinstance.GetHasInHued(0)) {
            drawBitmapAt(canvas, huedTileBitmaps[0], actionPoints[0]);
        } else if (MainUI.uiinstance.GetHasInTinged(0)) {
            drawBitmapAt(canvas, actionIcons[0], actionPoints[0]);
        }

        // 绘制其他玩家
        if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_TWO) {
            if (MainUI.uiinstance.GetHasInTinged(1)) {
                drawBitmapAt(canvas, actionIcons[2], actionPoints[2]);
            }
        } else {
            for (int i = 1; i < 4; i++) {
                if (MainUI.uiinstance.GetHasInHued(i)) {
                    drawBitmapAt(canvas, huedTileBitmaps[i], actionPoints[i]);
                } else if (MainUI.uiinstance.GetHasInTinged(i)) {
                    drawBitmapAt(canvas, actionIcons[i], actionPoints[i]);
                }
            }
        }
    }

    /**
     * The null checks cover calls made before initDiceViews has run.
     */
    public void stopAnimations() {
        if (leftDiceAnimation != null) leftDiceAnimation.stop();
        if (rightDiceAnimation != null) rightDiceAnimation.stop();
        if (leftDiceView != null) leftDiceView.setVisibility(View.GONE);
        if (rightDiceView != null) rightDiceView.setVisibility(View.GONE);
    }

    /**
     * The button with id btnCancel carries the 放弃并返回 label and returns to seat selection through
     * hideMenuButton. The one with id btnConfirm is labelled 取消 and only closes the dialog.
     */
    public void showExitConfirmDialog() {
        System.out.println("keyBackAlert");
        dismissDialog();

        currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setCancelable(true);
        currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_keyexit);
        ((TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage)).setText("当前局未结束，您要放弃吗？");
        Button button2 = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnCancel);
        button2.setText("放弃并返回");
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                hideMenuButton();
            }
        });
        Button button1 = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnConfirm);
        button1.setText("取消");
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentDialog.dismiss();
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
            }
        });
        LemonManage.applyCutoutMode(currentDialog);
        currentDialog.show();
    }

    /**
     * Runs from messageHandler once loading reaches 100%. It places the dice row 20% of the screen
     * height from the top and sizes both ImageViews to baseUnit. It then builds two 10-frame
     * animations from rows 0 and 1 of bmpDiceSheet, so loadAllBitmaps must already have scaled the
     * sheet.
     */
    public void initDiceViews() {
        int dl;
        int[] ary = new int[10];
        int[] result = new int[10];
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        MainUI.uiinstance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int marginTopInPx = (int) (metrics.heightPixels * 0.2);
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(net.uuapps.play.majiang.mi.R.id.sezis);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // 上边距
        params.topMargin = marginTopInPx;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(params);
        leftDiceView = (ImageView) activity.findViewById(net.uuapps.play.majiang.mi.R.id.imageview1);
        leftDiceView.getLayoutParams();
        // computeDicePositions places the drawn dice; baseUnit below sizes both views and slices
        // the frames.
        computeDicePositions(defaultDiceSize, defaultDiceSize);
        rightDiceView = (ImageView) activity.findViewById(net.uuapps.play.majiang.mi.R.id.imageview2);
        int targetUnit = baseUnit;
        int fixUnit = baseUnit;
        //设置背景图片的大小
        ViewGroup.LayoutParams leftLP = leftDiceView.getLayoutParams();
        leftLP.width = targetUnit;
        leftLP.height = fixUnit;
        leftDiceView.setLayoutParams(leftLP);

        //设置特效背景图片的大小
        ViewGroup.LayoutParams rightLP = rightDiceView.getLayoutParams();
        rightLP.width = targetUnit;
        rightLP.height = fixUnit;
        rightDiceView.setLayoutParams(rightLP);

        leftDiceAnimation = new AnimationDrawable();
        for (int i = 0; i < ary.length; i++) {
            ary[i] = i;
        }

        // 随机打乱帧顺序
        for (int i = 0; i < ary.length; i++) {
            // Each pass takes a random survivor from the first dl entries of ary, stores it at
            // result[dl-1] and closes the gap. result fills from the end with a permutation of
            // 0–9, and no frame repeats. On the first pass dl is 10 and ix is 0–9.
            dl = ary.length - i;
            int ix = (int) (Math.random() * dl);
            result[dl - 1] = ary[ix];
            for (int j = ix; j < dl - 1; j++) {
                ary[j] = ary[j + 1];
            }
        }

        for (int i = 0; i < ary.length; i++) {
            // Frame i is cut from row 0 of bmpDiceSheet at column result[i] * fixUnit. With
            // baseUnit 60 and result[i] 3, the cut starts at x=180 and is 60x60, so bmpDiceSheet
            // must be at least 10 units wide and 2 units tall.
            BitmapDrawable frame = new BitmapDrawable(Bitmap.createBitmap(bmpDiceSheet, result[i] * fixUnit, 0, targetUnit, fixUnit));
            // 200 ms per frame, so one cycle of ten frames takes 2 seconds.
            leftDiceAnimation.addFrame(frame, 200);
        }

        // ary is refilled because the first shuffle consumed it; the right die gets its own
        // independent order.
        for (int i = 0; i < ary.length; i++) {
            ary[i] = i;
        }

        for (int i = 0; i < ary.length; i++) {
            dl = ary.length - i;
            int ix = (int) (Math.random() * dl);
            result[dl - 1] = ary[ix];
            for (int j = ix; j < dl - 1; j++) {
                ary[j] = ary[j + 1];
            }
        }

        rightDiceAnimation = new AnimationDrawable();
        for (int i = 0; i < ary.length; i++) {
            // The right die's frames come from the second row (y = fixUnit) of the same strip,
            // shuffled independently from the left die's.
            BitmapDrawable frame = new BitmapDrawable(Bitmap.createBitmap(bmpDiceSheet, result[i] * fixUnit, fixUnit, targetUnit, fixUnit));
            rightDiceAnimation.addFrame(frame, 200);
        }

        leftDiceView.setImageDrawable(leftDiceAnimation);
        rightDiceView.setImageDrawable(rightDiceAnimation);
        // Both animations end stopped and hidden; resetGame shows and starts them for the roll.
        stopAnimations();
    }

	public void updateTileTheme() {
		int i = MainUI.uiinstance.Lemon.bgIndex;
		// The early return also skips rescaling, so a call after backdropWidth or backdropHeight
		// change keeps the old sizes until the theme index changes.
		if(i==lastThemeIndex) return;
		lastThemeIndex = i;
		// bgIndex 0–36 selects drawable b0–b36. Any other value falls back to b0.
		switch(i){
			case 0:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b0); break;
			case 1:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b1); break;
			case 2:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b2); break;
			case 3:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b3); break;
			case 4:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b4); break;
			case 5:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b5); break;
			case 6:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b6); break;
			case 7:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b7); break;
			case 8:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b8); break;
			case 9:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b9); break;
			case 10:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b10); break;
			case 11:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b11); break;
			case 12:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b12); break;
			case 13:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b13); break;
			case 14:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b14); break;
			case 15:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b15); break;
			case 16:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b16); break;
			case 17:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b17); break;
			case 18:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b18); break;
			case 19:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b19); break;
			case 20:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b20); break;
			case 21:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b21); break;
			case 22:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b22); break;
			case 23:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b23); break;
			case 24:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b24); break;
			case 25:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b25); break;
			case 26:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b26); break;
			case 27:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b27); break;
			case 28:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b28); break;
			case 29:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b29); break;
			case 30:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b30); break;
			case 31:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b31); break;
			case 32:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b32); break;
			case 33:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b33); break;
			case 34:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b34); break;
			case 35:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b35); break;
			case 36:this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b36); break;
		    default :this.backdropBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.b0); break;
		}
		
		this.backTileBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.shiling);
		this.bmpTopTile = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.jindu);
		// The backdrop is stretched to backdropWidth by backdropHeight, so both must be positive
		// before this runs; a zero size makes createScaledBitmap throw.
		backdropBitmap = Bitmap.createScaledBitmap(backdropBitmap, backdropWidth, backdropHeight, true);
		// One tenth of the board width over 12.5, in integer steps: with backdropWidth 1080 and
		// boardLeft 80, (1000*10)/125 gives 80. Multiplying before dividing keeps the fraction from
		// being truncated to zero early.
		int _baseUnit = (backdropWidth-boardLeft)*10/125;
		// Computed from backdropHeight and boardTop2 the same way, with 52 in place of 125, but
		// nothing below reads it.
		int _baseUnitY = (backdropHeight-boardTop2)*10/52;
		// Example: backdropWidth 2400 and boardLeft 45 give _baseUnit 188. The back tile becomes
		// 125 wide and (int)(125/0.69) = 181 tall. bmpTopTile becomes 131 wide and
		// (int)(131.6/0.92) = 143 tall.
		if(backTileBitmap != null)backTileBitmap = Bitmap.createScaledBitmap(backTileBitmap, _baseUnit*2/3, (int)(_baseUnit*2/3/0.69), true);
		if(bmpTopTile != null)bmpTopTile = Bitmap.createScaledBitmap(bmpTopTile, (int)(_baseUnit*0.7f), (int)(_baseUnit*0.7f/0.92), true);
	}
	
	/**
	 * Called on the worker thread from showLoadingDialog and again from resetRound; the
	 * selectedIndex guard makes only the first call do any work. Every image is scaled to sizes
	 * from layoutSizes, so a zero size left by a missing layout makes createScaledBitmap throw.
	 */
	public void loadAllBitmaps() {		
		if(this.selectedIndex == 2)return;
		this.selectedIndex = 2;
		// flashStep counts finished stages out of flashCount and checkLoadingProgress() is called
		// after each, so the progress display advances stage by stage; there are eleven increments
		// against a count of 16.
		this.flashStep = 0;this.flashCount = 16;
		
		// Every .dmt asset is read through loadAssetBitmap.
		bmpDiceSheet = loadAssetBitmap("sezi.dmt");  
		
		// The dice sheet becomes 10 by 3 cells of baseUnit. initDiceViews cuts rows 0 and 1 into
		// animation frames, and row 2 supplies the static faces for drawDice.
		bmpDiceSheet = Bitmap.createScaledBitmap(bmpDiceSheet,baseUnit*10,baseUnit*3, true) ;
		flashStep++;
		checkLoadingProgress();
		
		//load mj tiles
		bmpTilesA[0] = loadAssetBitmap("paidownli1.dmt");
		bmpTilesA[1] = loadAssetBitmap("paidownli2.dmt");
		bmpTilesA[2] = loadAssetBitmap("paidownli3.dmt");
		bmpTilesA[3] = loadAssetBitmap("paidownli4.dmt");
		bmpTilesA[4] = loadAssetBitmap("paidownli5.dmt");
		bmpTilesA[5] = loadAssetBitmap("paidownli6.dmt");
		bmpTilesA[6] = loadAssetBitmap("paidownli7.dmt");
		bmpTilesA[7] = loadAssetBitmap("paidownli8.dmt");
		bmpTilesA[8] = loadAssetBitmap("paidownli9.dmt");
		bmpTilesA[9] = loadAssetBitmap("paidownli10.dmt");
		bmpTilesA[10] = loadAssetBitmap("paidownli11.dmt");
		bmpTilesA[11] = loadAssetBitmap("paidownli12.dmt");
		bmpTilesA[12] = loadAssetBitmap("paidownli13.dmt");
		bmpTilesA[13] = loadAssetBitmap("paidownli14.dmt");
		bmpTilesA[14] = loadAssetBitmap("paidownli15.dmt");
		bmpTilesA[15] = loadAssetBitmap("paidownli16.dmt");
		bmpTilesA[16] = loadAssetBitmap("paidownli17.dmt");
		bmpTilesA[17] = loadAssetBitmap("paidownli18.dmt");
		bmpTilesA[18] = loadAssetBitmap("paidownli19.dmt");
		bmpTilesA[19] = loadAssetBitmap("paidownli20.dmt");
		bmpTilesA[20] = loadAssetBitmap("paidownli21.dmt"); 
		bmpTilesA[21] = loadAssetBitmap("paidownli22.dmt"); 
		bmpTilesA[22] = loadAssetBitmap("paidownli23.dmt"); 
		bmpTilesA[23] = loadAssetBitmap("paidownli24.dmt"); 
		bmpTilesA[24] = loadAssetBitmap("paidownli25.dmt"); 
		bmpTilesA[25] = loadAssetBitmap("paidownli26.dmt"); 
		bmpTilesA[26] = loadAssetBitmap("paidownli27.dmt"); 
		bmpTilesA[27] = loadAssetBitmap("paidownli28.dmt"); 
		bmpTilesA[28] = loadAssetBitmap("paidownli29.dmt"); 
		bmpTilesA[29] = loadAssetBitmap("paidownli30.dmt"); 
		bmpTilesA[30] = loadAssetBitmap("paidownli31.dmt"); 
		bmpTilesA[31] = loadAssetBitmap("paidownli32.dmt"); 
		bmpTilesA[32] = loadAssetBitmap("paidownli33.dmt"); 
		bmpTilesA[33] = loadAssetBitmap("paidownli34.dmt"); 
		bmpTilesA[34] = loadAssetBitmap("paidownli35.dmt");
		// Asset numbers 1–35 land at indexes 0–34, the last being the back image. bmpTilesA, the
		// standing-tile set, is scaled to the full tile size.
		for (int i = 0; i < 35; i++) {
			bmpTilesA[i] = Bitmap.createScaledBitmap(bmpTilesA[i], tileSourceWidth, tileSourceHeight , true);
		}
		flashStep++;
		checkLoadingProgress();
		bmpTilesB[0] = loadAssetBitmap("paidowntang1.dmt");
		bmpTilesB[1] = loadAssetBitmap("paidowntang2.dmt");
		bmpTilesB[2] = loadAssetBitmap("paidowntang3.dmt");
		bmpTilesB[3] = loadAssetBitmap("paidowntang4.dmt");
		bmpTilesB[4] = loadAssetBitmap("paidowntang5.dmt");
		bmpTilesB[5] = loadAssetBitmap("paidowntang6.dmt");
		bmpTilesB[6] = loadAssetBitmap("paidowntang7.dmt");
		bmpTilesB[7] = loadAssetBitmap("paidowntang8.dmt");
		bmpTilesB[8] = loadAssetBitmap("paidowntang9.dmt");
		bmpTilesB[9] = loadAssetBitmap("paidowntang10.dmt");
		bmpTilesB[10] = loadAssetBitmap("paidowntang11.dmt");
		bmpTilesB[11] = loadAssetBitmap("paidowntang12.dmt");
		bmpTilesB[12] = loadAssetBitmap("paidowntang13.dmt");
		bmpTilesB[13] = loadAssetBitmap("paidowntang14.dmt");
		bmpTilesB[14] = loadAssetBitmap("paidowntang15.dmt");
		bmpTilesB[15] = loadAssetBitmap("paidowntang16.dmt");
		bmpTilesB[16] = loadAssetBitmap("paidowntang17.dmt");
		bmpTilesB[17] = loadAssetBitmap("paidowntang18.dmt");
		bmpTilesB[18] = loadAssetBitmap("paidowntang19.dmt");
		bmpTilesB[19] = loadAssetBitmap("paidowntang20.dmt");
		bmpTilesB[20] = loadAssetBitmap("paidowntang21.dmt"); 
		bmpTilesB[21] = loadAssetBitmap("paidowntang22.dmt"); 
		bmpTilesB[22] = loadAssetBitmap("paidowntang23.dmt"); 
		bmpTilesB[23] = loadAssetBitmap("paidowntang24.dmt"); 
		bmpTilesB[24] = loadAssetBitmap("paidowntang25.dmt"); 
		bmpTilesB[25] = loadAssetBitmap("paidowntang26.dmt"); 
		bmpTilesB[26] = loadAssetBitmap("paidowntang27.dmt"); 
		bmpTilesB[27] = loadAssetBitmap("paidowntang28.dmt"); 
		bmpTilesB[28] = loadAssetBitmap("paidowntang29.dmt"); 
		bmpTilesB[29] = loadAssetBitmap("paidowntang30.dmt"); 
		bmpTilesB[30] = loadAssetBitmap("paidowntang31.dmt"); 
		bmpTilesB[31] = loadAssetBitmap("paidowntang32.dmt"); 
		bmpTilesB[32] = loadAssetBitmap("paidowntang33.dmt"); 
		bmpTilesB[33] = loadAssetBitmap("paidowntang34.dmt"); 
		bmpTilesB[34] = loadAssetBitmap("paidowntang35.dmt"); 
		// bmpTilesF is scaled from the unscaled B image before B itself is replaced, so F is not
		// made from the already shrunk B.
		for (int i = 0; i < 35; i++) {
			bmpTilesF[i] = Bitmap.createScaledBitmap(bmpTilesB[i], TILE_W_ALT2, PanelView.handTileHeight, true);
			bmpTilesB[i] = Bitmap.createScaledBitmap(bmpTilesB[i], tileSourceWidth, tileSourceHeight , true);
		}
		flashStep++;
		checkLoadingProgress();
		bmpTilesC[0] = loadAssetBitmap("paizuo1.dmt");
		bmpTilesC[1] = loadAssetBitmap("paizuo2.dmt");
		bmpTilesC[2] = loadAssetBitmap("paizuo3.dmt");
		bmpTilesC[3] = loadAssetBitmap("paizuo4.dmt");
		bmpTilesC[4] = loadAssetBitmap("paizuo5.dmt");
		bmpTilesC[5] = loadAssetBitmap("paizuo6.dmt");
		bmpTilesC[6] = loadAssetBitmap("paizuo7.dmt");
		bmpTilesC[7] = loadAssetBitmap("paizuo8.dmt");
		bmpTilesC[8] = loadAssetBitmap("paizuo9.dmt");
		bmpTilesC[9] = loadAssetBitmap("paizuo10.dmt");
		bmpTilesC[10] = loadAssetBitmap("paizuo11.dmt");
		bmpTilesC[11] = loadAssetBitmap("paizuo12.dmt");
		bmpTilesC[12] = loadAssetBitmap("paizuo13.dmt");
		bmpTilesC[13] = loadAssetBitmap("paizuo14.dmt");
		bmpTilesC[14] = loadAssetBitmap("paizuo15.dmt");
		bmpTilesC[15] = loadAssetBitmap("paizuo16.dmt");
		bmpTilesC[16] = loadAssetBitmap("paizuo17.dmt");
		bmpTilesC[17] = loadAssetBitmap("paizuo18.dmt");
		bmpTilesC[18] = loadAssetBitmap("paizuo19.dmt");
		bmpTilesC[19] = loadAssetBitmap("paizuo20.dmt");
		bmpTilesC[20] = loadAssetBitmap("paizuo21.dmt"); 
		bmpTilesC[21] = loadAssetBitmap("paizuo22.dmt"); 
		bmpTilesC[22] = loadAssetBitmap("paizuo23.dmt"); 
		bmpTilesC[23] = loadAssetBitmap("paizuo24.dmt"); 
		bmpTilesC[24] = loadAssetBitmap("paizuo25.dmt"); 
		bmpTilesC[25] = loadAssetBitmap("paizuo26.dmt"); 
		bmpTilesC[26] = loadAssetBitmap("paizuo27.dmt"); 
		bmpTilesC[27] = loadAssetBitmap("paizuo28.dmt"); 
		bmpTilesC[28] = loadAssetBitmap("paizuo29.dmt"); 
		bmpTilesC[29] = loadAssetBitmap("paizuo30.dmt"); 
		bmpTilesC[30] = loadAssetBitmap("paizuo31.dmt"); 
		bmpTilesC[31] = loadAssetBitmap("paizuo32.dmt"); 
		bmpTilesC[32] = loadAssetBitmap("paizuo33.dmt"); 
		bmpTilesC[33] = loadAssetBitmap("paizuo34.dmt"); 
		bmpTilesC[34] = loadAssetBitmap("paizuo35.dmt"); 
		// C and D use the side tile size, TILE_W_XXL by TILE_H_XXL.
		for (int i = 0; i < 35; i++) {
			bmpTilesC[i] = Bitmap.createScaledBitmap(bmpTilesC[i], PanelView.TILE_W_XXL, PanelView.TILE_H_XXL , true);
		}
		flashStep++;
		checkLoadingProgress();
		bmpTilesD[0] = loadAssetBitmap("paiyou1.dmt");
		bmpTilesD[1] = loadAssetBitmap("paiyou2.dmt");
		bmpTilesD[2] = loadAssetBitmap("paiyou3.dmt");
		bmpTilesD[3] = loadAssetBitmap("paiyou4.dmt");
		bmpTilesD[4] = loadAssetBitmap("paiyou5.dmt");
		bmpTilesD[5] = loadAssetBitmap("paiyou6.dmt");
		bmpTilesD[6] = loadAssetBitmap("paiyou7.dmt");
		bmpTilesD[7] = loadAssetBitmap("paiyou8.dmt");
		bmpTilesD[8] = loadAssetBitmap("paiyou9.dmt");
		bmpTilesD[9] = loadAssetBitmap("paiyou10.dmt");
		bmpTilesD[10] = loadAssetBitmap("paiyou11.dmt");
		bmpTilesD[11] = loadAssetBitmap("paiyou12.dmt");
		bmpTilesD[12] = loadAssetBitmap("paiyou13.dmt");
		bmpTilesD[13] = loadAssetBitmap("paiyou14.dmt");
		bmpTilesD[14] = loadAssetBitmap("paiyou15.dmt");
		bmpTilesD[15] = loadAssetBitmap("paiyou16.dmt");
		bmpTilesD[16] = loadAssetBitmap("paiyou17.dmt");
		bmpTilesD[17] = loadAssetBitmap("paiyou18.dmt");
		bmpTilesD[18] = loadAssetBitmap("paiyou19.dmt");
		bmpTilesD[19] = loadAssetBitmap("paiyou20.dmt");
		bmpTilesD[20] = loadAssetBitmap("paiyou21.dmt"); 
		bmpTilesD[21] = loadAssetBitmap("paiyou22.dmt"); 
		bmpTilesD[22] = loadAssetBitmap("paiyou23.dmt"); 
		bmpTilesD[23] = loadAssetBitmap("paiyou24.dmt"); 
		bmpTilesD[24] = loadAssetBitmap("paiyou25.dmt"); 
		bmpTilesD[25] = loadAssetBitmap("paiyou26.dmt"); 
		bmpTilesD[26] = loadAssetBitmap("paiyou27.dmt"); 
		bmpTilesD[27] = loadAssetBitmap("paiyou28.dmt"); 
		bmpTilesD[28] = loadAssetBitmap("paiyou29.dmt"); 
		bmpTilesD[29] = loadAssetBitmap("paiyou30.dmt"); 
		bmpTilesD[30] = loadAssetBitmap("paiyou31.dmt"); 
		bmpTilesD[31] = loadAssetBitmap("paiyou32.dmt"); 
		bmpTilesD[32] = loadAssetBitmap("paiyou33.dmt"); 
		bmpTilesD[33] = loadAssetBitmap("paiyou34.dmt"); 
		bmpTilesD[34] = loadAssetBitmap("paiyou35.dmt");
		for (int i = 0; i < 35; i++) {
			bmpTilesD[i] = Bitmap.createScaledBitmap(bmpTilesD[i], PanelView.TILE_W_XXL, PanelView.TILE_H_XXL , true);
		}
		flashStep++;
		checkLoadingProgress();
		bmpTilesE[0] = loadAssetBitmap("paidownping1.dmt");
		bmpTilesE[1] = loadAssetBitmap("paidownping2.dmt");
		bmpTilesE[2] = loadAssetBitmap("paidownping3.dmt");
		bmpTilesE[3] = loadAssetBitmap("paidownping4.dmt");
		bmpTilesE[4] = loadAssetBitmap("paidownping5.dmt");
		bmpTilesE[5] = loadAssetBitmap("paidownping6.dmt");
		bmpTilesE[6] = loadAssetBitmap("paidownping7.dmt");
		bmpTilesE[7] = loadAssetBitmap("paidownping8.dmt");
		bmpTilesE[8] = loadAssetBitmap("paidownping9.dmt");
		bmpTilesE[9] = loadAssetBitmap("paidownping10.dmt");
		bmpTilesE[10] = loadAssetBitmap("paidownping11.dmt");
		bmpTilesE[11] = loadAssetBitmap("paidownping12.dmt");
		bmpTilesE[12] = loadAssetBitmap("paidownping13.dmt");
		bmpTilesE[13] = loadAssetBitmap("paidownping14.dmt");
		bmpTilesE[14] = loadAssetBitmap("paidownping15.dmt");
		bmpTilesE[15] = loadAssetBitmap("paidownping16.dmt");
		bmpTilesE[16] = loadAssetBitmap("paidownping17.dmt");
		bmpTilesE[17] = loadAssetBitmap("paidownping18.dmt");
		bmpTilesE[18] = loadAssetBitmap("paidownping19.dmt");
		bmpTilesE[19] = loadAssetBitmap("paidownping20.dmt");
		bmpTilesE[20] = loadAssetBitmap("paidownping21.dmt"); 
		bmpTilesE[21] = loadAssetBitmap("paidownping22.dmt"); 
		bmpTilesE[22] = loadAssetBitmap("paidownping23.dmt");
		bmpTilesE[23] = loadAssetBitmap("paidownping24.dmt");
		bmpTilesE[24] = loadAssetBitmap("paidownping25.dmt"); 
		bmpTilesE[25] = loadAssetBitmap("paidownping26.dmt");
		bmpTilesE[26] = loadAssetBitmap("paidownping27.dmt");
		bmpTilesE[27] = loadAssetBitmap("paidownping28.dmt"); 
		bmpTilesE[28] = loadAssetBitmap("paidownping29.dmt"); 
		bmpTilesE[29] = loadAssetBitmap("paidownping30.dmt");
		bmpTilesE[30] = loadAssetBitmap("paidownping31.dmt");
		bmpTilesE[31] = loadAssetBitmap("paidownping32.dmt"); 
		bmpTilesE[32] = loadAssetBitmap("paidownping33.dmt"); 
		bmpTilesE[33] = loadAssetBitmap("paidownping34.dmt"); 
		bmpTilesE[34] = loadAssetBitmap("paidownping35.dmt");
		for (int i = 0; i < 35; i++) {
			bmpTilesE[i] = Bitmap.createScaledBitmap(bmpTilesE[i], TILE_W_ALT2, PanelView.handTileHeight , true);
		}
		flashStep++;
		checkLoadingProgress();
		//load icons
		bmpChiOn = loadAssetBitmap("c1.dmt");
		bmpChiOff = loadAssetBitmap("c2.dmt");
		// Each action icon has a lit and an unlit image, both scaled to a discardCellSize square;
		// drawActionButtons picks one per slot.
		bmpChiOn = Bitmap.createScaledBitmap(bmpChiOn,this.discardCellSize,this.discardCellSize, true) ;
		bmpChiOff = Bitmap.createScaledBitmap(bmpChiOff,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpPengOn = loadAssetBitmap("p1.dmt");
		bmpPengOff = loadAssetBitmap("p2.dmt");
		bmpPengOn = Bitmap.createScaledBitmap(bmpPengOn,this.discardCellSize,this.discardCellSize, true) ;
		bmpPengOff = Bitmap.createScaledBitmap(bmpPengOff,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpGangOn = loadAssetBitmap("g1.dmt");
		bmpGangOff = loadAssetBitmap("g2.dmt");
		bmpGangOn = Bitmap.createScaledBitmap(bmpGangOn,this.discardCellSize,this.discardCellSize, true) ;
		bmpGangOff = Bitmap.createScaledBitmap(bmpGangOff,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpHuOn = loadAssetBitmap("hu.dmt");
		bmpHuOff = loadAssetBitmap("h2.dmt");
		bmpHuOn = Bitmap.createScaledBitmap(bmpHuOn,this.discardCellSize,this.discardCellSize, true) ;
		bmpHuOff = Bitmap.createScaledBitmap(bmpHuOff,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpGuoOn = loadAssetBitmap("guo1.dmt");
		bmpGuoOff = loadAssetBitmap("guo2.dmt");
		bmpGuoOn = Bitmap.createScaledBitmap(bmpGuoOn,this.discardCellSize,this.discardCellSize, true) ;
		bmpGuoOff = Bitmap.createScaledBitmap(bmpGuoOff,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpTingOn = loadAssetBitmap("t1.dmt");
		bmpTingOff = loadAssetBitmap("t2.dmt");
		bmpTingOn = Bitmap.createScaledBitmap(bmpTingOn,this.discardCellSize,this.discardCellSize, true) ;
		bmpTingOff = Bitmap.createScaledBitmap(bmpTingOff,this.discardCellSize,this.discardCellSize, true) ;
		
		
		// Active-seat markers for slot 6 of the action row. They are scaled after this progress
		// step.
		bmpActiveDown = loadAssetBitmap("rdown.dmt");
		bmpActiveRight = loadAssetBitmap("rright.dmt");
		bmpActiveUp = loadAssetBitmap("rup.dmt");
		bmpActiveLeft = loadAssetBitmap("rleft.dmt");
		flashStep++;
		checkLoadingProgress();
		bmpActiveDown = Bitmap.createScaledBitmap(bmpActiveDown,this.discardCellSize,this.discardCellSize, true) ;
		bmpActiveRight = Bitmap.createScaledBitmap(bmpActiveRight,this.discardCellSize,this.discardCellSize, true) ;
		bmpActiveUp = Bitmap.createScaledBitmap(bmpActiveUp,this.discardCellSize,this.discardCellSize, true) ;
		bmpActiveLeft = Bitmap.createScaledBitmap(bmpActiveLeft,this.discardCellSize,this.discardCellSize, true) ;
		
		
		// The arrow marks selectable tiles and the latest discard. It is arrowSize square, half a
		// tile width.
		arrowBitmap = loadAssetBitmap("arror.dmt");
		arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap,this.arrowSize,this.arrowSize, true);
	
		// Runs last because it needs the layout positions as well as discardCellSize.
		loadActionIcons();

		// Setting flashStep to flashCount switches computeProgress to the sound-loading range,
		// 90–100%.
		this.flashStep = this.flashCount;
		checkLoadingProgress();
	}
	
	/**
	 * layoutSizes sets this to 48% of the scaled tile width. It is the width of bmpTilesE and
	 * bmpTilesF images and the x step of every top, bottom and ting-hint row.
	 */
	static int TILE_W_ALT2 = 129;
	/** 牌背原图宽度 */
	/** 单张牌绘制宽度 */
	static int tileSourceWidth = 129;
	/**
	 * Side tile size. layoutSizes makes it 1.5 times TILE_W_XLARGE by TILE_H_XLARGE, which are 55%
	 * of the scaled 120x81 side image. The side walls use the XLARGE size; side hands and discards
	 * use XXL.
	 */
	static int TILE_W_XXL = 120;
	static int TILE_H_XXL = 80;
	 Bitmap bmpGangOff;
	 
	/**
	 * Target size of the theme backdrop. layoutSizes sets these to the right and bottom bounds,
	 * and updateTileTheme needs both positive.
	 */
	public int backdropWidth, backdropHeight;
	
	Bitmap customBackground;
	
	/**
	 * y origin added to every tile that drawRightHand draws.
	 */
	int drawPhase;
	/** 进度步数 */
	public int flashStep = 0;
	/** 进度步数上限 */
	public int flashCount = 10;

    static int TILE_W_XLARGE = 120;
    static int TILE_H_XLARGE = 80;
    static int TILE_W_MAX = 120;
    static int TILE_H_MAX = 80;

    /**
     * Wall tile size, 40% of the scaled tile: 53 by 85 for a 133 by 214 tile.
     */
    static int TILE_W_ALT = 129, TILE_H_ALT = 200;

    int sideSpacing;
    int viewTop;
    int rightEdgeX;
    int tileGap;
    int tileStep;
    int centerBoxX;
    int centerBoxY;
    int discardGridX;
    int discardGridY;
    int discardGap;
    int halfTileWidth;
    Bitmap bmpExtra;
    /**
     * Non-null only while loading. checkLoadingProgress dismisses it and sets it to null at 100%;
     * after that further progress calls do nothing.
     */
    HorizontalProgressDialog loadingDialog;
    int canTingCount;
    Bitmap titleBitmap;
    public int panelRight;
    public int panelBottom;
    int discardStartX;
    int leftColumnX;
    int putDownResult;
    int leftInset;
    int rightColumnX;
    int rightInset;
    /** 手牌起始X坐标 */
    int handX;
    /** 手牌Y坐标 */
    int handY;
    int smallHandX;
    int viewRight;
    int originY;
    int viewLeft;
    public Bitmap overlayBitmap;
    int originX;
    int viewBottom;
    /**
     * Normal and pressed images of the three seat-selection buttons, scaled by loadBitmaps to
     * buttonRects.
     */
    Bitmap[] buttonBitmaps = new Bitmap[3];
    Bitmap[] buttonDownBitmaps = new Bitmap[3];
    int rowSpacing = 30;
    /**
     * True from enterTingSelect until the selection is cancelled or completed. While it is set,
     * containsCanTingTile reports candidates and drawHandTiles puts arrows over them.
     */
    boolean inTingSelect = false;
    /**
     * Last percentage from computeProgress; the 0x1111 message pushes it into the dialog.
     */
    private int loadProgress;
    /**
     * ReadCanTingChu fills canTingCount entries. containsCanTingTile compares them with hand
     * positions (0–12, or 14 for the drawn tile).
     */
    int[] canTingTiles = new int[16];
    int[] scores;

    /**
     * Offers a new round after the hand is over. exitShowing is set just before show, so a call
     * made while it is set builds a dialog but does not show it.
     */
    public void onGameOverTap() {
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
                // Start runs resetGame, which begins the dice roll for a new round.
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
        // The cancel and dismiss listeners clear exitShowing for every other way out of the
        // dialog.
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
        if (!exitShowing) {
            exitShowing = true;
            LemonManage.applyCutoutMode(currentDialog);
            currentDialog.show();
        }
    }

    /**
     * Loads the seat-selection images once; titleBitmap being non-null marks them loaded. It needs
     * panelRight, panelBottom, the banner size and buttonRects, so layoutSizes must run first.
     */
    void loadBitmaps() {
        if (titleBitmap != null) {
            return;
        }
        backBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.goin);
        titleBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.jdmword);
        backBitmap = Bitmap.createScaledBitmap(backBitmap, panelRight, panelBottom, true);
        titleBitmap = Bitmap.createScaledBitmap(titleBitmap, bannerWidth, bannerHeight, true);
        // Button 0 uses the same image for its normal and pressed state.
        buttonBitmaps[0] = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), net.uuapps.play.majiang.mi.R.drawable.shiling);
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

    /**
     * Shows the progress dialog and returns it while images and then sounds load in the
     * background. Progress 0–90 follows the images and 90–100 the sounds.
     */
    public Dialog showLoadingDialog() {
        loadingDialog = new HorizontalProgressDialog(MainUI.uiinstance);
        LemonManage.applyCutoutMode(loadingDialog);
        loadingDialog.show();
        // Decoding runs off the UI thread; checkLoadingProgress() polls the result and dismisses
        // the dialog.
        new Thread() {
            public void run() {
                loadAllBitmaps();
                MainUI.uiinstance.Lemon.loadSounds();
            }
        }.start();
        return loadingDialog;
    }

    /**
     * True when the result dialog or currentDialog is on screen. The local dialogs of
     * showIntroDialog2 and showConductDialog are not seen here.
     */
    public boolean isAnyDialogShowing() {
        if (resultDialog != null && resultDialog.isShowing()) return true;
        if (currentDialog != null && currentDialog.isShowing()) return true;
        return false;
    }

    /**
     * Four-seat drawing for PLAY_CHUAN. STATE_TWO draws the wall only, STATE_THREE the wall and
     * the action row. STATE_FIVE draws the hint text, the wall, the three opponent hands, seat 0's
     * hand and the four discard areas. Other states draw nothing.
     */
    void drawPlayingLayerA(Canvas canvas) {
        int state = gameState;
        if (state != STATE_TWO) {
            if (state != STATE_THREE) {
                if (state != STATE_FIVE) {
                    return;
                }
                // drawnTiles is rebuilt on every full frame; the hand and discard painters append
                // each visible face-up tile as code + 1.
                drawnTiles.clear();

                drawInfoMessage(canvas);
                drawWallLayoutA(canvas);
                drawHands(canvas);
                drawHandTiles(canvas, focusIndex);
                drawDiscards2(canvas);
                return;
            }
            drawWallLayoutA(canvas);
            drawActionButtons(canvas);
            return;
        }
        drawWallLayoutA(canvas);
    }

    boolean isValidIndex(int index) {
        if (index < 0) return false;
        return true;
    }

    /**
     * Two-seat drawing for PLAY_TWO: hint text, the 34-column wall, the opponent's hand along the
     * top edge, both discard areas and seat 0's hand.
     */
    void drawPlayingLayerB(Canvas canvas) {
        int state = gameState;
        if (state != STATE_TWO) {
            if (state != STATE_THREE) {
                if (state != STATE_FIVE) {
                    return;
                }
                drawnTiles.clear();

                drawInfoMessage(canvas);
                drawFullWall(canvas);
                drawHand(canvas);
                drawDiscards(canvas);
                drawHandTiles(canvas, focusIndex);
                return;
            }
            drawFullWall(canvas);
            drawActionButtons(canvas);
            return;
        }
        drawFullWall(canvas);
    }

    /**
     * False outside ting selection, so stale canTingTiles never produce arrows.
     */
    boolean containsCanTingTile(int tile) {
        if (!inTingSelect)
            return false;
        for (int index = 0; index < canTingCount; index++) {
            if (canTingTiles[index] == tile) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same sequence as drawPlayingLayerA, except that drawWallLayoutB sizes the wall rows from
     * bottomRowCount.
     */
    void drawPlayingLayerC(Canvas canvas) {
        int state = gameState;
        if (state != STATE_TWO) {
            if (state != STATE_THREE) {
                if (state != STATE_FIVE) {
                    return;
                }
                drawnTiles.clear();
                drawInfoMessage(canvas);
                drawWallLayoutB(canvas);
                drawHands(canvas);
                drawHandTiles(canvas, focusIndex);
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
     * Reads the four running totals from the preferences file named by AppConfig.packageName; a
     * missing key gives 0. The array is the one showResultDialog adds to.
     */
    public void loadScores() {
        SharedPreferences settings = MainUI.uiinstance.getSharedPreferences(AppConfig.packageName, Context.MODE_PRIVATE);
        scores[0] = settings.getInt("MaJiangeScore0", 0);
        scores[1] = settings.getInt("MaJiangeScore1", 0);
        scores[2] = settings.getInt("MaJiangeScore2", 0);
        scores[3] = settings.getInt("MaJiangeScore3", 0);
    }

    /**
     * Fallback for the remaining play types. It uses the four-sided 17-column wall from drawWall.
     */
    void drawPlayingLayerD(Canvas canvas) {
        int state = gameState;
        if (state != STATE_TWO) {
            if (state != STATE_THREE) {
                if (state != STATE_FIVE) {
                    return;
                }
                drawnTiles.clear();
                drawInfoMessage(canvas);
                drawWall(canvas);
                drawHands(canvas);
                drawHandTiles(canvas, focusIndex);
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
     * Sends a touch code to the engine through SetMousePai and PutDown(0, 0), then reacts to the
     * result. The codes come from handleTouch and the automatic paths: hand positions 0–12, 14 for
     * the drawn tile, and 100–105 for the eat, peng, kong, win, pass and ting slots.
     */
    void handlePutDownResult(int tile) {
        MainUI.uiinstance.SetMousePai(tile);
        putDownResult = MainUI.uiinstance.PutDown(0, 0);
        switch (putDownResult) {
            // 11 redraws once more and ends the round.
            case 11:
                invalidate();
                finishRound();
                break;
            // 1 turns ting off and plays the tile just discarded (codes 0–33 as ids 1–34). It
            // continues through requestActionNoCheck, which does not check for PLAY_SELECT.
            case 1:
                canTing = false;
                invalidate();
                tile = MainUI.uiinstance.GetJustOutPai();
                if (tile > -1 && tile < 34)
                    MainUI.uiinstance.Lemon.playTileSound(0, tile + 1);
                requestActionNoCheck(DELAY_MS_LONG);
                break;
            // 2, 3 and 5 play ids 37, 35 and 36 and refresh canTing. No engine step is queued.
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
            // 4 mirrors goonRunnable's cases 3 and 6 for seat 0: id 38, fan lookup, finishRound
            // when the engine ends on a win, and then the next step.
            case 4:
                MainUI.uiinstance.Lemon.playTileSound(0, 38);
                fetchFanNumbers();
                if (MainUI.uiinstance.IsOverWhenHu()) {
                    finishRound();
                }
                requestAction(DELAY_MS_LONG);
                invalidate();
                break;
            case 5:
                canTing = MainUI.uiinstance.GetIsCanTing();
                MainUI.uiinstance.Lemon.playTileSound(0, 36);
                invalidate();
                break;
            // 6 plays the seat sound only when seat 0 is not in ting, then continues through
            // requestActionNoCheck.
            case 6:
                if (!MainUI.uiinstance.GetHasInTinged(0)) {
                    MainUI.uiinstance.Lemon.playSeatSound(0);
                }
                invalidate();
                requestActionNoCheck(DELAY_MS_LONG);
                break;
            // 7 and 8 enter eat or kong selection with no option chosen yet; drawHandTiles then
            // marks the candidates.
            case 7:
                gangMode = false;
                eatMode = true;
                currentOption = -1;
                invalidate();
                break;
            case 8:
                gangMode = true;
                eatMode = false;
                currentOption = -1;
                invalidate();
                break;
            // 9 leaves ting selection both in this view and in the engine.
            case 9:
                inTingSelect = false;
                MainUI.uiinstance.CancelTingSelect();
                invalidate();
                break;
            // 10 ends ting selection and plays the discarded tile like case 1. It continues
            // through requestAction, which does nothing in PLAY_SELECT.
            case 10:
                inTingSelect = false;
                canTing = false;
                invalidate();
                tile = MainUI.uiinstance.GetJustOutPai();
                if (tile > -1 && tile < 34)
                    MainUI.uiinstance.Lemon.playTileSound(0, tile + 1);
                requestAction(DELAY_MS_LONG);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the hand positions that may be discarded for ting and tells the engine. The redraw
     * then lets drawHandTiles put arrows over them.
     */
    void enterTingSelect() {
        inTingSelect = true;
        canTingCount = MainUI.uiinstance.ReadCanTingChu(canTingTiles);
        MainUI.uiinstance.ToInTingSelect();
        animating = true;
        invalidate();
    }

    /**
     * Runs only for PLAY_CHUAN. resetGame sets every tileGrid entry to -1, so right after a reset
     * row 0 is the row passed to GetFanNumbers16.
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
        if (index > -1 && index < 4)
            MainUI.uiinstance.GetFanNumbers16(tileGrid[index]);
    }

    /**
     * Called from the loading thread after each stage. 4369 and 8738 are the 0x1111 and 0x2222
     * codes that messageHandler handles. Below 99% the dialog progress is updated; at 100% or more
     * the dialog closes and the dice views are built. Exactly 99% sends neither message.
     */
    public void checkLoadingProgress() {
        if (this.loadingDialog != null) {
            this.loadProgress = this.computeProgress();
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

    /**
     * commit() writes synchronously on the calling thread.
     */
    public void saveScores() {
        SharedPreferences.Editor editor = MainUI.uiinstance.getSharedPreferences(AppConfig.packageName, Context.MODE_PRIVATE).edit();
        editor.putInt("MaJiangeScore0", scores[0]);
        editor.putInt("MaJiangeScore1", scores[1]);
        editor.putInt("MaJiangeScore2", scores[2]);
        editor.putInt("MaJiangeScore3", scores[3]);
        editor.commit();
    }

    // Computes board, tile and button geometry from the view bounds.
    public void layoutSizes(int left, int top, int right, int bottom) {
        viewRight = right;
        viewLeft = left;
        viewBottom = bottom;
        viewTop = top;
        backdropWidth = viewWidth = panelRight = right;
        backdropHeight = panelBottom = bottom;
        // The source sizes are reset before scaling, so repeated layouts start from the same
        // values. The example values below assume a 2400x1080 view at the origin.
        tileSourceWidth = 124;
        tileSourceHeight = 200;
        TILE_W_XLARGE = 120;
        TILE_H_XLARGE = 81;
        TILE_W_XXL = 120;
        TILE_H_XXL = 81;
        int width = right - left;
        // inset is 1/160 of the width (15 in the example). The sides use three insets (45) and top
        // and bottom one, giving an inner area of 45–2355 by 15–1065.
        int inset = width / 160;
        int sideInset = inset * 3;
        int innerLeft = left + sideInset;
        boardLeft = innerLeft;
        int innerTop = top + inset;
        boardTop2 = innerTop;
        int innerRight = right - sideInset;
        int innerBottom = bottom - inset;
        boardBottom = innerBottom;
        int unit = (innerRight - innerLeft) / 15;
        // right/bottom is integer division, so 2400/1080 = 2 selects 19 units instead of 15:
        // 2310/19 = 121.
        if (right / bottom >= 2) {
            unit = (innerRight - innerLeft) / 19;
        }
        // Screens narrower than 1.8:1 scale the 124-pixel source to one unit; wider ones scale it
        // to 1.1 units. The example (1944 < 2400) takes the second branch with factor 133.1/124.
        // That gives a tile 133 by 214, a side tile 70 by 47, XXL 105 by 70 and a small tile 63 by
        // 102.
        if (bottom * 1.8 > right) {
            float factor = (float) (unit * 1) / 124;
            scale = factor;
            int scaledW = tileSourceWidth = (int) (124 * factor);
            int scaledH = tileSourceHeight = (int) (200 * factor);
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
        // Wall tiles are 40% of the tile: 53 by 85 in the example.
        int altW = (int) (tileW * 0.4);
        TILE_W_ALT = altW;
        int tileH = tileSourceHeight;
        int altH = (int) (tileH * 0.4);
        TILE_H_ALT = altH;

        // Offset of a centred 34-tile row: (inner width - 34 wall tiles)/2, with no innerLeft
        // added. In the example (2310 - 1802)/2 = 254.
        areaLeft = (innerRight - innerLeft - altW * 34) / 2;
        areaRight = areaLeft + altW * 34;
        int gap = tileH / 7;
        tileGap = gap;
        rowSpacing = tileH / 6;
        int handStart = (innerRight - innerLeft - altW * 17) / 2 + innerLeft;
        handStartX = handStart;
        // The right column sits two wall heights and a gap left of the inner right edge (2155).
        // The left column sits a wall height and a gap right of innerLeft (160). A tenth of the
        // span between them sets discardCellSize (194).
        int rightColumn = innerLeft + (innerRight - innerLeft) - altH * 2 - gap;
        rightWallX = rightColumnX = rightColumn;
        int leftColumn = innerLeft + altH + gap;
        chairX = leftColumnX = leftColumn;
        discardCellSize = (rightColumn - (leftColumnX + altW)) / 10;
        // topRowY lands below the board's middle: 1065 - 214 - 85 - 30 - 194 = 542. bottomRowY is
        // 102 + 15 + 30 = 147.
        topRowY = innerBottom - tileH - altH - gap - discardCellSize;
        discardStartX = handStart;
        bottomRowY = handTileHeight + innerTop + gap;
        leftInset = altH;
        rightInset = altH;
        centerBoxX = (innerRight - innerLeft - 74) / 2 + innerLeft;
        centerBoxY = (innerBottom - innerTop - 33) / 2 + innerTop;
        // Seat 0's hand is centred for 14.5 tiles: 13, the drawn tile and its gap. That is 236 in
        // the example, with handY 851, one tile above innerBottom.
        handX = (innerRight - innerLeft - tileW * 14 - tileW / 2) / 2 + innerLeft;
        int handRowY = innerBottom - tileH;
        handY = handRowY;
        int smallTileW = TILE_W_ALT2;
        // The hand row at the top edge centres 12 small tiles plus half a full tile: 789 in the
        // example.
        bottomHandStartX = smallHandX = (innerRight - innerLeft - smallTileW * 12 - tileW / 2) / 2 + innerLeft;
        bottomHandStartY = originY = innerTop;
        leftX = originX = innerLeft;
        sideSpacing = gap + altH;
        handRightX = rightEdgeX = innerRight - innerLeft + innerLeft - altH;
        tileStep = tileW;
        discardGap = 5;
        int cell = discardCellSize;
        // Six action cells of discardCellSize + 5 are centred (x 603) and placed 15 px plus one
        // cell above the hand (y 642).
        discardGridX = (innerRight - innerLeft - (cell + 5) * 6) / 2 + innerLeft;
        int gridY = handRowY - 5 * 3 - cell;
        discardGridY = gridY;
        // Top and bottom discard rows are as wide as the action row: 1194/63 = 18 tiles. Side
        // columns hold as many 70%-overlapped XXL tiles as fit above the action row: (642 + 97 -
        // 85)/49 = 13.
        TILE_MARGIN_Y = (cell + 5) * 6 / smallTileW;
        int rowTileH = TILE_H_XXL * 70 / 100;
        if (bottom * 1.8 > right) {
            TILE_MARGIN_X = (gridY - altH) / rowTileH;
        } else {
            TILE_MARGIN_X = (gridY + cell / 2 - altH) / rowTileH;
        }
        arrowSize = halfTileWidth = tileW / 2;
        // The dice are 8% of the inner width, capped at 120 (184 is capped here). baseUnit scales
        // that by MainUI's density to get the cell size of the dice sheet, e.g. 360 at density 3.
        defaultDiceSize = (innerRight - innerLeft) * 8 / 100;
        if (defaultDiceSize > 120) {
            defaultDiceSize = 120;
        }
        baseUnit = (int) (MainUI.uiinstance.density * defaultDiceSize);

        // Banner keeps a 1920x1080 aspect ratio and is limited by the view height
        bannerWidth = (int) (width * 0.95);
        // In the example 2280 x 1282 is taller than the view, so the banner becomes 1920 x 1080.
        bannerHeight = bannerWidth * 1080 / 1920;
        int viewHeight = bottom - top;
        if (bannerHeight > viewHeight) {
            bannerHeight = viewHeight;
            bannerWidth = viewHeight * 1920 / 1080;
        }

        // The three rectangles are created on the first layout and reused afterwards.
        if (buttonRects[0] == null) {
            for (int i = 0; i < 3; i++) {
                buttonRects[i] = new Rect();
            }
        }

        // The start button is 90% of a cell tall (174) and 510:220 as wide (403). It is centred on
        // the banner and starts 29/48 of the way down it.
        int buttonHeight = (int) (discardCellSize * 0.9);
        if (buttonHeight > (innerRight - boardLeft) / 6) {
            buttonHeight = (boardBottom - boardTop2) / 6;
        }
        int buttonWidth = (buttonHeight * 510) / 220;
        int bannerLeft = (viewRight - viewLeft - bannerWidth) / 2;
        int bannerTop = (viewBottom - viewTop - bannerHeight) / 2;
        buttonRects[2].left = bannerLeft + bannerWidth / 2 - buttonWidth / 2;
        buttonRects[2].top = bannerTop + bannerHeight * 29 / 48;
        buttonRects[2].right = buttonWidth + buttonRects[2].left;
        buttonRects[2].bottom = buttonHeight + buttonRects[2].top;

        // The other two buttons sit near the top right: icon 125 wide and 181 high in the example.
        // The first starts at 65% of innerRight (1530); the second starts 1.2 icon widths further
        // right and is iconHeight wide.
        int iconWidth = (panelRight - boardLeft) * 10 / 125 * 2 / 3;
        int iconHeight = (int) (iconWidth / 0.69);
        int firstLeft = (int) (innerRight * 0.65);
        buttonRects[0].left = firstLeft;
        buttonRects[0].top = (int) (boardBottom * 0.05);
        buttonRects[0].right = iconWidth + firstLeft;
        buttonRects[0].bottom = buttonRects[0].top + iconHeight;
        buttonRects[1].left = firstLeft + (int) (iconWidth * 1.2);
        buttonRects[1].top = (int) (panelBottom * 0.05);
        buttonRects[1].right = buttonRects[1].left + iconHeight;
        buttonRects[1].bottom = iconHeight + buttonRects[1].top;
    }

    /**
     * Calls MainUI.guangGao, then shows the result dialog only for PLAY_TWO, PLAY_GUO and PLAY_JD.
     * Other play types end here without a dialog.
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
        // y lifts the toast from the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, y);
        toast.show();
    }

    // 动作请求防抖/串行执行标记
    static boolean IS_BUSY;
    Bitmap bmpSide;
    int cornerRadius;
    /**
     * Carries phaseRunnable for schedulePause.
     */
    Handler drawHandler = new Handler();

    /**
     * Builds the end-of-round dialog. It scores each seat from the fan count, adds the scores to
     * the running totals, saves them and plays a sound for seat 0's outcome. The fan text is
     * filled twice: once now and again once the text view has a measured width.
     */
    public void showResultDialog() {
        MainUI.uiinstance.getLayoutInflater();
        resultDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_DIALOG_resout);
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setCancelable(true);
        resultDialog.setContentView(net.uuapps.play.majiang.mi.R.layout.result);
        int screenWidth = MainUI.uiinstance.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = resultDialog.getWindow().getAttributes();
        params.width = (int) (screenWidth * 0.65); // 占屏幕宽度x%
        resultDialog.getWindow().setAttributes(params);

        // Seats are named from seat 0's side: 0 you, 1 next, 2 opposite, 3 previous. The
        // discarder's name goes into the title.
        int whoseTurn = MainUI.uiinstance.GetChuPaiUser();
        String whoseTurnStr;
        switch (whoseTurn) {
            case 0: whoseTurnStr = "您"; break;
            case 1: whoseTurnStr = "下家"; break;
            case 2: whoseTurnStr = "对家"; break;
            case 3: whoseTurnStr = "上家"; break;
            default: whoseTurnStr = "有人"; break;
        }


        final TextView fanView = (TextView) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.fanzhong);
        System.out.println("宽度=" + fanView.getWidth());
        fanView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                fanView.getViewTreeObserver().removeOnGlobalLayoutListener(this); // 移除监听器
                int availableWidth = fanView.getWidth() - fanView.getPaddingLeft() - fanView.getPaddingRight();
                // Before the first layout pass the width can be 0. Returning here leaves
                // fanTextMaxChars and the text unchanged rather than dividing into a negative
                // count.
                if (availableWidth <= 0) {
                    System.out.println("Lemon  控件宽度异常，无法计算");
                    return;
                }
                // 测量单个汉字的宽度（例如测量“中”字）
                Paint paint = fanView.getPaint();
                float singleChineseWidth = paint.measureText("中");
                if (singleChineseWidth <= 0) {
                    System.out.println("Lemon  文字宽度计算异常");
                    return;
                }
                // 计算能容纳的汉字数量
                int maxCount = (int) (availableWidth / singleChineseWidth);


                System.out.println("Lemon TextView 宽度：" + availableWidth + "px");
                System.out.println("Lemon 一个汉字宽度：" + singleChineseWidth + "px");
                System.out.println("Lemon 能容纳的汉字数量：" + maxCount + "个");

                // fanTextMaxChars is set before getfan() because getfan() reads it to cut fanText
                // to fit. For example, a 300 px wide view and a 20 px glyph give maxCount 15, so
                // fanTextMaxChars is 29.
                fanTextMaxChars = 2*maxCount -1;
                getfan();
                String newText = fanText;
                System.out.println("能容纳的文字：" + newText);
                fanView.setText(newText);
            }
        });


        // This call runs before layout, so it uses whatever fanTextMaxChars holds at this point.
        // The global layout listener later calls getfan() again and replaces the text with the
        // fitted version.
        int fan=getfan();
        System.out.println("番种="+fan);

        // Points per fan. Example, fan 3: a self-draw or big win gives the winner 6*3*3 = 54 and
        // sets every loser value to -18.
        int mayFan=6;

        int winnerScore = 0;
        int scoreNext = 0;       //下家
        int scoreOpposite = 0;   //对家
        int scorePrev = 0;       //上家
        int scoreSelf = 0;       //您
        String title;
        int huType = MainUI.uiinstance.GetnHuType();
        switch (huType) {
            case 1:
                title = whoseTurnStr + "点炮了";
                // With dianPaoEnabled a discard win pays the winner three times, as a self-draw
                // does; otherwise once.
                if (MainUI.uiinstance.Lemon.dianPaoEnabled) {
                    winnerScore = mayFan * fan * 3;
                } else {
                    winnerScore = mayFan * fan;
                }
                break;

            case 2:
                title = "自摸了";
                winnerScore=mayFan * fan * 3;
                scoreNext = mayFan * fan*-1;
                scoreOpposite = scoreNext;
                scorePrev = scoreOpposite;
                scoreSelf = scorePrev;
                break;

            case 3:
                title = "哈哈,大胡";
                winnerScore=mayFan * fan * 3;
                scoreNext = mayFan * fan*-1;
                scoreOpposite = scoreNext;
                scorePrev = scoreOpposite;
                scoreSelf = scorePrev;
                break;

            default:
                title = "流局";
                break;
        }


        System.out.println("谁点炮了="+MainUI.uiinstance.GetChuPaiUser());
        // With dianPaoEnabled every loser value becomes -mayFan*fan. Otherwise only the
        // discarder's value is set here, on top of whatever the hu-type switch left. Example: fan
        // 2, no dianPao, seat 1 discarded: winner 12, scoreNext -12, the others 0.
        if(MainUI.uiinstance.Lemon.dianPaoEnabled){
            scoreNext = -1*mayFan*fan;
            scorePrev = scoreNext;
            scoreSelf = scorePrev;
            scoreOpposite = scoreSelf;
        }else{
            switch (MainUI.uiinstance.GetChuPaiUser()) {
                case 0:  scoreSelf = mayFan * fan*-1;   break;
                case 1:  scoreNext = mayFan * fan*-1;   break;
                case 2:  scoreOpposite = mayFan * fan*-1;   break;
                case 3:  scorePrev = mayFan * fan*-1;   break;
            }
        }


        String winnerName;
        String yingScore;
        String shu0;
        String shu1;
        String shu2;
        switch (MainUI.uiinstance.GetnWhoHu()) {
            case 0:
                // totalScores holds running totals across rounds, indexed 0 self, 1 next, 2
                // opposite, 3 prev. The winner's slot gets winnerScore and the other three get
                // their loser values. saveScores() afterwards persists these totals.
                totalScores[0] = totalScores[0] + winnerScore;
                totalScores[1] = totalScores[1] + scoreNext;
                totalScores[2] = totalScores[2] + scoreOpposite;
                totalScores[3] = totalScores[3] + scorePrev;
                yingScore = "您得分数:(" + winnerScore + ")";
                shu0="下家得分数:("+scoreNext+")";
                shu1="对家得分数:("+scoreOpposite+")";
                shu2="上家得分数:("+scorePrev+")";
                // In this branch the sound choice depends on winnerScore. In the other branches it
                // depends on scoreSelf, so the local player hears the win sound only when their
                // own score is positive.
                if(winnerScore>0){
                    MainUI.uiinstance.Lemon.playSound(79);
                }else{
                    MainUI.uiinstance.Lemon.playSound(83);
                }
                winnerName="您";
                break;
            case 1:
                totalScores[1] = totalScores[1] + winnerScore;
                totalScores[0] = totalScores[0] + scoreSelf;
                totalScores[2] = totalScores[2] + scoreOpposite;
                totalScores[3] = totalScores[3] + scorePrev;
                yingScore = "下家得分数:("+ winnerScore + ")";
                shu0="您得分数:("+scoreSelf+")";
                shu1="对家得分数:("+scoreOpposite+")";
                shu2="上家得分数:("+scorePrev+")";
                if(scoreSelf>0){
                    MainUI.uiinstance.Lemon.playSound(79);
                }else{
                    MainUI.uiinstance.Lemon.playSound(83);
                }
                winnerName="下家";
                break;
            case 2:
                totalScores[2] = totalScores[2] + winnerScore;
                totalScores[0] = totalScores[0] + scoreSelf;
                totalScores[1] = totalScores[1] + scoreNext;
                totalScores[3] = totalScores[3] + scorePrev;
                yingScore = "对家得分数:("+ winnerScore + ")";
                shu0="您得分数:("+scoreSelf+")";
                shu1="下家得分数:("+scoreNext+")";
                shu2="上家得分数:("+scorePrev+")";
                if(scoreSelf>0){
                    MainUI.uiinstance.Lemon.playSound(79);
                }else{
                    MainUI.uiinstance.Lemon.playSound(83);
                }
                winnerName="对家";
                break;
            case 3:
                totalScores[3] = totalScores[3] + winnerScore;
                totalScores[0] = totalScores[0] + scoreSelf;
                totalScores[1] = totalScores[1] + scoreNext;
                totalScores[2] = totalScores[2] + scoreOpposite;
                yingScore="上家得分数:("+winnerScore+")";
                shu0="您得分数:("+scoreSelf+")";
                shu1="下家得分数:("+scoreNext+")";
                shu2="对家得分数:("+scoreOpposite+")";
                if(scoreSelf>0){
                    MainUI.uiinstance.Lemon.playSound(79);
                }else{
                    MainUI.uiinstance.Lemon.playSound(83);
                }
                winnerName="上家";
                break;
            // No winner: the labels stay empty and the totals are unchanged, but saveScores still
            // runs.
            default:
                winnerName="俺";
                yingScore="";
                shu0="";
                shu1="";
                shu2="";
                break;
        }
        saveScores();

        // A self-draw title names the winner instead of the discarder.
        if (2 == MainUI.uiinstance.GetnHuType()) {
            title = winnerName + "自摸了";
        }
        TextView fanshu = (TextView) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.ying_score);
        TextView shu2view = (TextView)  resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.shu0_value);
        TextView shu3view = (TextView)  resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.shu1_value);
        TextView shu4view = (TextView)  resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.shu2_value);
        // In two-player mode the only opponent sits opposite, so every "下家" label is relabelled
        // "对家". Only the text changes; totalScores indices stay the same.
        if(MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_TWO){
            yingScore=yingScore.replace("下家", "对家");
            shu0=shu0.replace("下家", "对家");
            shu1=shu1.replace("下家", "对家");
            shu2=shu2.replace("下家", "对家");
        }
        fanshu.setText(yingScore);
        // The fan list is shown only when getfan reported a positive count.
        fanView.setText((fan>0)?fanText:"");
        shu2view.setText(shu0);
        shu3view.setText(shu1);
        shu4view.setText(shu2);
        ((TextView) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.titile)).setText(title);

        Button cancel = (Button) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.cancel_button);
        // Cancel returns to seat selection through hideMenuButton. Confirm starts a new round with
        // resetGame. Both set autoMode first.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoMode=true;
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
                MainUI.uiinstance.Lemon.playTileSound(0,77);
                hideMenuButton();
            }
        });

        Button confirmButton = (Button) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoMode=true;
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
                MainUI.uiinstance.Lemon.playTileSound(0,77);
                resetGame();
            }
        });



        // Cancelling with back or an outside tap only sets autoMode; the table stays as it is.
        resultDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                System.out.println("点击屏幕之外取消");
                autoMode=true;
            }
        });
        LemonManage.applyCutoutMode(resultDialog);
        resultDialog.show();
    }

    /**
     * 出牌/摸牌流水线：
     * 1. 可胡：handlePutDownResult(103)
     * 2. 可杠且杠后不改变听牌：102，重新判听后 scheduleAutoPlay(800)
     * 3. 新牌有效：invalidate + 14；否则 104。
     */
    void autoPlayStep(int delayTime) {

        if (MainUI.uiinstance.GetbCanHu()) {//是否可胡
            handlePutDownResult(103);
            return;
        }
        if (MainUI.uiinstance.GetbCanGang()) {//是否可杠

            // A kong that keeps the ting is taken, ReDoTing refreshes the ting state, and another
            // automatic step follows in 800 ms. Any other kong falls through to the drawn-tile
            // check.
            if(MainUI.uiinstance.CheckGangNoChange()){

                handlePutDownResult(102);
                MainUI.uiinstance.ReDoTing();
                scheduleAutoPlay(DELAY_MS_LONG);
                return;
            }

            // With a drawn tile the automatic move is 14. Without one it presses pass (104).
            if(isValidIndex(MainUI.uiinstance.GetwjNewPai(0))){
                invalidate();
                handlePutDownResult(14);
            }else{
                handlePutDownResult(104);
            }

            return;
        }
        if(isValidIndex(MainUI.uiinstance.GetwjNewPai(0))){
            invalidate();
            handlePutDownResult(14);
        }else{
            handlePutDownResult(104);
        }
    }

    public void scheduleIdle(int delayTime) {
        nextHandler.postDelayed(emptyRunnable, delayTime);
    }

    /**
     * Posts the same phaseRunnable instance each time. Every call adds another run, so two pending
     * posts advance gameState twice.
     */
    public void schedulePause(int delayTime) {
        drawHandler.postDelayed(phaseRunnable, delayTime);
    }

    /**
     * The delay is captured by a new anonymous Runnable, so calls do not replace one another.
     */
    void scheduleAutoPlay(int delayTime) {
        goonHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayStep(delayTime);
            }
        }, delayTime);
    }

    /**
     * 请求自动执行一步（加锁防重复）
     * */
    public void requestAction(int delayTime) {

        if(LemonManage.PlayType.PLAY_SELECT == MainUI.uiinstance.Lemon.playType){
            //selection模式 不支持自动模式
            return;
        }

        // The lock is the static IS_BUSY, shared by every instance and cleared only by
        // goonRunnable and startNewRound. While it is set, further requests are dropped, not
        // queued.
        if (IS_BUSY) {
            return;
        }
        IS_BUSY = true; // 锁定
        actionHandler.postDelayed(goonRunnable, delayTime);
    }

    /**
     * 不检查玩法类型，直接排入 goonRunnable
     * @param delayTime 延迟毫秒数
     */
    public void requestActionNoCheck(int delayTime) {
        // Same lock as requestAction but without the PLAY_SELECT check. handlePutDownResult and
        // startNewRound use it, so seat 0's own moves keep the engine going in every play type.
        if (IS_BUSY) {
            return;
        }
        IS_BUSY = true; // 锁定
        actionHandler.postDelayed(goonRunnable, delayTime);
    }

    /**
     * 牌桌重置
     **/
    void resetRound() {
        // Tile bitmaps are reloaded after the theme update so the new theme's images are used.
        // gameState is reset for the next round.
        updateTileTheme();
        // loadAllBitmaps returns at once after its first run (selectedIndex is 2), so here only
        // updateTileTheme changes images. gameState 0 makes the drawing layers draw nothing until
        // resetGame sets STATE_TWO.
        loadAllBitmaps();
        gameState=0;
    }

    /**
     * 绘制己方手牌及杠牌
     * */
    void drawHand(Canvas canvas) {
        // Draws the two-player opponent, seat 1, along the top edge. Positions are mirrored:
        // position i is drawn at bottomHandStartX + (12 - i) small tiles, so position 12 is
        // leftmost. The drawn tile sits 13 widths and 8 px from the start. When the hand is over,
        // every tile is face up.
        int bottomFirstNonGang = MainUI.uiinstance.GetPaiStart(1);
        int[] bottomHandTiles = new int[13];
        MainUI.uiinstance.GetPaiInHand(1, bottomHandTiles);
        int topFirstNonGang = MainUI.uiinstance.GetPaiStart(2);
        int[] topHandTiles = new int[13];
        MainUI.uiinstance.GetPaiInHand(2, topHandTiles);


        int rightFirstNonGang = MainUI.uiinstance.GetPaiStart(3);
        int[] rightHandTiles = new int[13];
        MainUI.uiinstance.GetPaiInHand(3, rightHandTiles);

        int hei_temp = (TILE_H_XXL * 70) / 100;

        boolean isEndOfHand = MainUI.uiinstance.GetbOver();
        if (isEndOfHand) {
            // 牌局结束，手牌全部亮出

            if (MainUI.uiinstance.GetwjState(1) == 1) {
                int newTopTile = MainUI.uiinstance.GetwjNewPai(1);
                if (newTopTile >= 0 && isIndexInRange(newTopTile, bmpTilesE)) {
                    drawBitmapAt(canvas, bmpTilesE[newTopTile],
                            bottomHandStartX + TILE_W_ALT2 * 13 + 8, bottomHandStartY, null);
                }
            }

            for (int i = 12; i >= 0; i--) {
                if (isIndexInRange(bottomHandTiles[i], bmpTilesE)) {
                    drawBitmapAt(canvas, bmpTilesE[bottomHandTiles[i]],
                            bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                }
            }

            //自己的暗杠/明杠
            int[] underTheLight = new int[4]; // 四组杠的状态
            MainUI.uiinstance.GetGangPai(1,underTheLight);
            int hua_pai_dir =TILE_H_ALT/6;
            for (int i = 0; i < 4; i++) {
                if (underTheLight[i] != 0) {
                    int mePosition=i*3+1;

                    if(underTheLight[i]==1){

                        if(isIndexInRange(bottomHandTiles[mePosition], bmpTilesE )){
                            drawBitmapAt(canvas, bmpTilesE[bottomHandTiles[mePosition]],
                                    bottomHandStartX + (12 - mePosition) * TILE_W_ALT2, bottomHandStartY-hua_pai_dir,null);
                        }
                    }else{    //暗杠处理
                        drawBitmapAt(canvas, bmpTilesF[34],
                                bottomHandStartX + (12 - (mePosition-1)) * TILE_W_ALT2, bottomHandStartY, null);
                        drawBitmapAt(canvas, bmpTilesF[34],
                                bottomHandStartX + (12 - (mePosition+1)) * TILE_W_ALT2, bottomHandStartY, null);
                        drawBitmapAt(canvas, bmpTilesF[34],
                                bottomHandStartX + (12 - (mePosition)) * TILE_W_ALT2, bottomHandStartY-hua_pai_dir, null);
                    }
                }
            }

        } else {
            int hei_top = (TILE_H_XXL * 40) / 100;
            int wid_top = (hei_temp * 200) / 100;

            Bitmap t_flip = Bitmap.createBitmap(bmpTilesA[34], tileSourceWidth / 2, 0, tileSourceWidth / 2, tileSourceHeight);
            t_flip = Bitmap.createScaledBitmap(t_flip, hei_top, wid_top, true);

            t_flip = Bitmap.createBitmap(bmpTilesA[34], 0, 0, (tileSourceWidth / 2), tileSourceHeight);
            t_flip = Bitmap.createScaledBitmap(t_flip, hei_top, wid_top, true);
            int marginY = -wid_top / 3;

            // 牌背
            Bitmap inBox = Bitmap.createBitmap(bmpTilesE[34], 0, 0, TILE_W_ALT2, handTileHeight);

            if (MainUI.uiinstance.GetwjState(1) == 1) {
                drawBitmapAt(canvas, inBox,
                        bottomHandStartX + TILE_W_ALT2 * 13 + 8, bottomHandStartY, null);
            }


            if (bottomFirstNonGang > 0) {
                // 起始位置之后的牌画牌背
                for (int i = 12; i >= bottomFirstNonGang; i--) {
                    drawBitmapAt(canvas, inBox,
                            bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                }
                // 起始位置之前的牌画牌面，并记录
                for (int i = bottomFirstNonGang-1; i >= 0; i--) {
                    int drawn = bottomHandTiles[i]+1;
                    if (bottomHandTiles[i] >= 0) {
                        drawnTiles.add(drawn);
                        if (isIndexInRange(bottomHandTiles[i], bmpTilesE)) {
                            drawBitmapAt(canvas, bmpTilesE[bottomHandTiles[i]],
                                    bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                        }
                    }

                }

                //自己的暗杠/明杠
                int[] underTheLight = new int[4]; // 四组杠的状态
                MainUI.uiinstance.GetGangPai(1,underTheLight);
                int hua_pai_dir =TILE_H_ALT/6;
                for (int i = 0; i < 4; i++) {
                    if (underTheLight[i] != 0) {
                        int mePosition=i*3+1;

                        if(underTheLight[i]==1){
                            if(isIndexInRange(bottomHandTiles[mePosition], bmpTilesE )){
                                drawBitmapAt(canvas, bmpTilesE[bottomHandTiles[mePosition]],
                                        bottomHandStartX + (12 - mePosition) * TILE_W_ALT2, bottomHandStartY-hua_pai_dir,null);
                            }
                        }else{    //暗杠处理
                            drawBitmapAt(canvas, bmpTilesF[34],
                                    bottomHandStartX + (12 - (mePosition-1)) * TILE_W_ALT2, bottomHandStartY, null);
                            drawBitmapAt(canvas, bmpTilesF[34],
                                    bottomHandStartX + (12 - (mePosition+1)) * TILE_W_ALT2, bottomHandStartY, null);
                            drawBitmapAt(canvas, bmpTilesF[34],
                                    bottomHandStartX + (12 - (mePosition)) * TILE_W_ALT2, bottomHandStartY-hua_pai_dir, null);
                        }

                    }
                }

            } else {
                // 全部画牌背
                for (int i = 12; i >= 0; i--) {
                    drawBitmapAt(canvas, inBox,
                            bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                }
            }
        }
    }


	int bottomRowCount;

	boolean gangLit = false;
	boolean huLit = false;
	boolean chiLit = false;
	boolean guoLit = false;

	int offsetY;

	int[] extraData;

	/**
	 * 绘制双方打出的牌，并在最后一张出牌上方画箭头
	 */
    void drawDiscards(Canvas canvas) {
        int areaWidth = areaRight - areaLeft;
        int cellWidth = TILE_W_ALT2;
        int perRow = areaWidth / cellWidth;
        int startX = boardLeft + ((viewWidth - boardLeft) - (cellWidth * perRow)) / 2;

        int[] outPai0 = new int[64];
        int[] outPai1 = new int[64];
        MainUI.uiinstance.GetOutPai(0, outPai0);
        int outNum0 = MainUI.uiinstance.GetOutNum(0);
        MainUI.uiinstance.GetOutPai(1, outPai1);
        int outNum1 = MainUI.uiinstance.GetOutNum(1);
        int topBaseY = topRowY - ((TILE_H_ALT * 6) / 5);
        int chuPaiUser = MainUI.uiinstance.GetChuPaiUser();
        if (chuPaiUser != 0) {
            if (chuPaiUser == 1 && outNum1 == 0) {
                chuPaiUser = -1;
            }
        } else if (outNum0 == 0) {
            chuPaiUser = -1;
        }
        int bottomBaseY = bottomRowY + TILE_H_ALT;
        int bottomFullRows = outNum1 / perRow;
        Point point = new Point(0, 0);

        for (int row = 0; row < bottomFullRows; ++row) {
            int rowStart = row * perRow;
            for (int col = rowStart; col < rowStart + perRow; ++col) {
                int paiValue = outPai1[col];
                int tx =  startX + (perRow - 1 - (col % perRow)) * TILE_W_ALT2;
                int ty = bottomBaseY + handTileHeight * row * 1;
                if (isIndexInRange(paiValue, bmpTilesE)) {
                    drawBitmapAt( canvas, bmpTilesE[paiValue], tx, ty, null);
                    if (chuPaiUser == 1) {
                        point.x = tx + (TILE_W_ALT2 - arrowSize) / 2;
                        point.y = ty - arrowSize * 2 / 3;
                    }
                }
            }
        }

        for (int rem = 0; rem < outNum1 % perRow; ++rem) {
            int paiValue = outPai1[bottomFullRows * perRow + rem];
            int tx =  startX + (perRow - 1 - rem) * TILE_W_ALT2;
            int ty = bottomBaseY + handTileHeight * bottomFullRows * 1;
            if (isIndexInRange(paiValue, bmpTilesE)) {
                drawBitmapAt( canvas, bmpTilesE[paiValue], tx, ty, null);
                if (chuPaiUser == 1) {
                    point.x = tx + (TILE_W_ALT2 - arrowSize) / 2;
                    point.y = ty - arrowSize * 2 / 3;
                }
            }
        }

        int topFullRows = outNum0 / perRow;
        for (int row = 0; row < topFullRows; ++row) {
            int rowStart = row * perRow;
            for (int col = rowStart; col < rowStart + perRow; ++col) {
                int paiValue = outPai0[col];
                int tx =  startX + (col - rowStart) * TILE_W_ALT2;
                int ty = topBaseY - handTileHeight * row * 1;
                if (isIndexInRange(paiValue, bmpTilesF)) {
                    drawBitmapAt( canvas, bmpTilesF[paiValue], tx, ty, null);
                    if (chuPaiUser == 0) {
                        point.x = tx + (TILE_W_ALT2 - arrowSize) / 2;
                        point.y = ty - arrowSize * 2 / 3;
                    }
                }
            }
        }

        for (int rem = 0; rem < outNum0 % perRow; ++rem) {
            int paiValue = outPai0[topFullRows * perRow + rem];
            int tx =  startX + rem * TILE_W_ALT2;
            int ty = topBaseY - handTileHeight * topFullRows * 1;
            if (isIndexInRange(paiValue, bmpTilesF)) {
                drawBitmapAt( canvas, bmpTilesF[paiValue], tx, ty, null);
                if (chuPaiUser == 0) {
                    point.x = tx + (TILE_W_ALT2 - arrowSize) / 2;
                    point.y = ty - arrowSize * 2 / 3;
                }
            }
        }

        if (point.x != 0 && point.y != 0) {
            drawBitmapAt( canvas, arrowBitmap, point.x, point.y, null);
        }
    }

	void startNewRound()
	{
		MainUI.uiinstance.SetSezi(diceValue1 + diceValue2);
		IS_BUSY = false;
		MainUI.uiinstance.SetPai();
		canTing = false;
		canGang = false;
		requestActionNoCheck(DELAY_MS_LONG);
	}

	/**
	 * 显示全场详图
    */
	void drawFullWall(Canvas canvas) {
        drawDice(canvas);
		MainUI.uiinstance.GetPaiQiangData(wallData);
		Bitmap originalTile = bmpTilesB[34];
		Bitmap croppedTile = Bitmap.createBitmap(originalTile, 0, 0, tileSourceWidth, tileSourceHeight);
		Bitmap scaledTile = Bitmap.createScaledBitmap(croppedTile, TILE_W_ALT, TILE_H_ALT, true); // 缩放后的图片

		// 上方 1 排
		for (int i = 0; i < 68; i += 2) {
			int j = 33 - i/2;
			int left = wallData[i];
			int top = wallData[i + 1];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile, areaLeft + j * TILE_W_ALT, topRowY + scaledTile.getHeight() / 3, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile, areaLeft + j * TILE_W_ALT, topRowY - TILE_H_ALT/5 + scaledTile.getHeight() / 3, null);
				} else {
					drawBitmapAt(canvas, scaledTile, areaLeft + j * TILE_W_ALT, topRowY + scaledTile.getHeight() / 3, null);
				}
			}

		}
		// 下方 1 排
		for (int i = 0; i < 68; i += 2) {
			int j = i / 2;
			int left = wallData[i + 68];
			int top = wallData[i + 69];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile, areaLeft + j * TILE_W_ALT, bottomRowY , null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile, areaLeft + j * TILE_W_ALT, bottomRowY - TILE_H_ALT/5, null);
				} else {
					drawBitmapAt(canvas, scaledTile, areaLeft + j * TILE_W_ALT, bottomRowY , null);
				}
			}

		}
	}

	/**
	 * 绘制牌墙（张数取 tileSpacing）
	 */
	void drawWallLayoutA(Canvas canvas) {
        drawDice(canvas);
        MainUI.uiinstance.GetPaiQiangData(wallData);
		Bitmap originalTile = bmpTilesB[34];
		Bitmap croppedTile = Bitmap.createBitmap(originalTile, 0, 0, tileSourceWidth, tileSourceHeight);
		Bitmap scaledTile = Bitmap.createScaledBitmap(croppedTile, TILE_W_ALT, TILE_H_ALT, true);
		handStartX = boardLeft + (viewWidth - boardLeft - TILE_W_ALT * tileSpacing/2)/2;
		// 上方 1 排
		for (int i = 0; i < tileSpacing; i += 2) {
			int j = 13 - i / 2;
			int left = wallData[i];
			int top = wallData[i + 1];

			if (top != -1) {
				drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, topRowY + scaledTile.getHeight() / 3, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, topRowY - TILE_H_ALT/5 + scaledTile.getHeight() / 3, null);
				} else {
					drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, topRowY + scaledTile.getHeight() / 3, null);
				}
			}
		}
		// 下方 1 排
		for (int i = 0; i < tileSpacing; i += 2) {
			int j = i / 2;
			int left = wallData[i + 68];
			int top = wallData[i + 69];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, bottomRowY , null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, bottomRowY - TILE_H_ALT/5, null);
				} else {
					drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, bottomRowY , null);
				}
			}
		}

		// 左右两侧
		Bitmap originalTile1 = bmpTilesC[34];
		Bitmap croppedTile1 = Bitmap.createBitmap(originalTile1, 0, 0, TILE_W_XXL, TILE_H_XXL);
		Bitmap scaledTile1 = Bitmap.createScaledBitmap(croppedTile1, TILE_W_XLARGE, TILE_H_XLARGE, true);
		int rowYBase = TILE_H_XLARGE * 78/100;
		int totalHeightA = tileSpacing * rowYBase;
        int startYA = (topRowY + bottomRowY) / 2 + TILE_H_ALT / 2 - totalHeightA / 4;
		int stackLift = TILE_H_XLARGE/3;
		int z = 0;
		for (int i = tileSpacing - 1; i >= 0; i -= 2) {
			int left = wallData[101 + i];
			int top = wallData[102 + i];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile1, iconSize, startYA + z * rowYBase, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile1,  iconSize, startYA + z * rowYBase - stackLift, null);
				} else {
					drawBitmapAt(canvas, scaledTile1, iconSize, startYA + z * rowYBase, null);
				}
			}
			z++;
		}
		z = 0;
		for (int i = 0; i < tileSpacing; i += 2) {
			int left = wallData[34 + i];
			int top = wallData[35 + i];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase  - stackLift, null);
				} else {
					drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase, null);
				}
			}
			z++;
		}
	}

	public void hideMenuButton() {
		MainUI.uiinstance.Lemon.playType = LemonManage.PlayType.PLAY_SELECT;
		Activity mainUI = (Activity) getContext();
		MainUI.uiinstance.MenuButton = mainUI.findViewById(net.uuapps.play.majiang.mi.R.id.MenuButton);
		MainUI.uiinstance.MenuButton.setVisibility(View.GONE);
		MainUI.uiinstance.m_panelView.invalidate();
	}

	/**
	 * 指定 可以杠的牌或者吃牌
	* @param selectIndex 需要杠或者吃的牌的编码
	 */
	boolean trySelectOption(int selectIndex)
	{
		if (!(((currentOption != selectIndex && selectIndex < 20) || (selectIndex > 20 && gangOptions.size() == 0)) && (this.gangMode || this.eatMode))) {
			return false;
		} else if (selectIndex >= 20 || this.eatOptions.indexOf(selectIndex) != -1) {
			this.currentOption = selectIndex;
			if (this.selectedOptions.size() > 0) {
				if (this.selectedOptions.get(0) == this.currentOption) {
					// 点击相同选项，不操作
				} else {
					this.selectedOptions.clear();
					MainUI.uiinstance.Lemon.playSound(80);
					if (this.currentOption != -1 && this.currentOption < 100) {
						this.selectedOptions.add(this.currentOption);
					}
				}

				if (this.currentOption == -1) this.selectedOptions.clear();	//选择取消时，清空选项
			} else {
				this.selectedOptions.clear();
				if ( this.currentOption != -1 && this.currentOption < 100) {
					this.selectedOptions.add( this.currentOption);
				}
				if (MainUI.uiinstance.GetnActive() == 0 && this.selectedOptions.size() > 0) {
					MainUI.uiinstance.Lemon.playSound(80);
				}
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	public void showOverlays() {
		if (this.leftDiceView != null) {
			this.leftDiceView.setVisibility(View.VISIBLE);
		}

		if (this.rightDiceView != null) {
			this.rightDiceView.setVisibility(View.VISIBLE);
		}
	}

	/*
		动作按钮与底部手牌区域的触摸处理
	 */
	void handleTouch(int touchX, int touchY, boolean isClick)
	{
		boolean isNotPai = true;	//点击未选中有效选项
		int touchPaiValue  =  -1;	//触摸到的动作按钮编号或手牌位置

		// Six action buttons sit side by side, each cell being discardCellSize + discardGap wide.
		if (touchX > discardGridX && touchX < discardGridX + (discardCellSize + discardGap) * 6 && touchY > discardGridY && touchY < discardGridY + discardCellSize) {
			int groupIndex = (touchX - discardGridX) / (discardCellSize + discardGap);
			if (groupIndex == 0 && this.chiLit) {
				touchPaiValue = 100;
			} else if (groupIndex == 1 && this.pengLit) {
				touchPaiValue = 101;
			} else if (groupIndex == 2 && this.gangLit) {
				touchPaiValue = 102;
			} else if (groupIndex == 3 && this.huLit) {
				touchPaiValue = 103;
			} else if (groupIndex == 4 && this.canTing) {
				// 听牌
				touchPaiValue = 105;
			}else if (groupIndex == 5 && this.guoLit) {
				touchPaiValue = 104;
			}
		}


		if (MainUI.uiinstance.GetHasInTinged(0)) {
			return;
		}

		//手牌	0 排
		if (MainUI.uiinstance.GetnActive() == 0) {
			if (touchX > handX && touchX < handX + tileSourceWidth * 13 && touchY > handY && touchY < handY + tileSourceHeight) {	//手牌
				touchPaiValue = (touchX - handX)/tileSourceWidth;
				if (touchPaiValue < MainUI.uiinstance.GetPaiStart(0)) {
					touchPaiValue = -1;
				}
			}
			if (touchX > tileSourceWidth*13 + handX + 8 + tileSourceWidth/5 && touchX < tileSourceWidth*14 + handX + 8 + tileSourceWidth/5 && touchY > handY && touchY < handY + tileSourceHeight) {	//摸到的牌
				touchPaiValue = 14;
			}
		}


		
		if (this.gangMode) {
			if (touchPaiValue > -1) {
				this.focusIndex = touchPaiValue;
			}
		} else if (!this.eatMode) {
			this.focusIndex = touchPaiValue;
		} else if (touchPaiValue > 20) {
			this.focusIndex = touchPaiValue;
		} else if (this.eatOptions.indexOf(touchPaiValue) != -1) {
			this.focusIndex = touchPaiValue;
		}

		if (isClick) {
			isNotPai = !trySelectOption(touchPaiValue);
			if (!isNotPai && this.currentOption < 20 && MainUI.uiinstance.GetbSelect()) {
				if (this.gangMode) {
					MainUI.uiinstance.CheckInAndSetGang(this.currentOption);
				} else if (this.eatMode) {
					MainUI.uiinstance.CheckInAndSetEat(this.currentOption);
				}
				invalidate();
			}
		}

		if (isNotPai && !this.gangMode && !this.eatMode) {
			if (this.selectedOptions.size() > 0) {
				if (this.selectedOptions.get(0) == this.focusIndex) {

				} else {
					this.selectedOptions.clear();	// 清空选择
					MainUI.uiinstance.Lemon.playSound(80);

					if (this.focusIndex != -1 && this.focusIndex < 100) {
						selectedOptions.add(this.focusIndex);
					}
				}

				if (this.focusIndex == -1) {
					selectedOptions.clear();
				}
			} else {
				selectedOptions.clear();

				if (this.focusIndex != -1 && this.focusIndex < 100) {
					selectedOptions.add(this.focusIndex);
				}

				if (MainUI.uiinstance.GetnActive() == 0 && selectedOptions.size() > 0) {
					// 提示声音
					MainUI.uiinstance.Lemon.playSound(80);
				}
			}
		}

		MainUI.uiinstance.SetnFirst(this.focusIndex);
	}

	/**
	 * 绘制牌墙（张数取 bottomRowCount）
	 */
	void drawWallLayoutB(Canvas canvas) {
        drawDice(canvas);
        MainUI.uiinstance.GetPaiQiangData(wallData);
		Bitmap originalTile = bmpTilesB[34];
		Bitmap croppedTile = Bitmap.createBitmap(originalTile, 0, 0, tileSourceWidth, tileSourceHeight);
		Bitmap scaledTile = Bitmap.createScaledBitmap(croppedTile, TILE_W_ALT, TILE_H_ALT, true); // 缩放后的图片
		handStartX = boardLeft + (viewWidth - boardLeft - TILE_W_ALT * bottomRowCount/2)/2;
		// 上方 1 排
		for (int i = 0; i < bottomRowCount; i += 2) {
			int j = 13 - i / 2;
			int left = wallData[i];
			int top = wallData[i + 1];

			if (top != -1) {
				drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, topRowY + scaledTile.getHeight() / 3, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, topRowY - TILE_H_ALT/5 + scaledTile.getHeight() / 3, null);
				} else {
					drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, topRowY + scaledTile.getHeight() / 3, null);
				}
			}
		}
		// 下方 1 排
		for (int i = 0; i < bottomRowCount; i += 2) {
			int j = i / 2;
			int left = wallData[i + 68];
			int top = wallData[i + 69];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, bottomRowY , null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, bottomRowY - TILE_H_ALT/5, null);
				} else {
					drawBitmapAt(canvas, scaledTile, handStartX + j * TILE_W_ALT, bottomRowY , null);
				}
			}
		}

		// 左右两侧
		Bitmap originalTile1 = bmpTilesC[34];
		Bitmap croppedTile1 = Bitmap.createBitmap(originalTile1, 0, 0, TILE_W_XXL, TILE_H_XXL);
		Bitmap scaledTile1 = Bitmap.createScaledBitmap(croppedTile1, TILE_W_XLARGE, TILE_H_XLARGE, true);
		int rowYBase = TILE_H_XLARGE * 78/100;
		int totalHeightA = bottomRowCount * rowYBase;
		int startYA = (topRowY + bottomRowY) / 2 + TILE_H_ALT / 2 - totalHeightA / 4;
		int stackLift = TILE_H_XLARGE/3;
		int z = 0;
		for (int i = bottomRowCount - 1; i >= 0; i -= 2) {
			int left = wallData[101 + i];
			int top = wallData[102 + i];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile1, iconSize, startYA + z * rowYBase, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile1,  iconSize, startYA + z * rowYBase - stackLift, null);
				} else {
					drawBitmapAt(canvas, scaledTile1, iconSize, startYA + z * rowYBase, null);
				}
			}
			z++;
		}
		z = 0;
		for (int i = 0; i < bottomRowCount; i += 2) {
			int left = wallData[34 + i];
			int top = wallData[35 + i];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase  - stackLift, null);
				} else {
					drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase, null);
				}
			}
			z++;
		}
	}

	/**
	 * 菜单
	 */
	void onMenuAction(int menuOption) {

		if (menuOption > 1 && !MainUI.uiinstance.dengluState) {
			Toast.makeText(MainUI.uiinstance, "\u767b\u5f55\u672a\u5b8c\u6210\uff0c\u8bf7\u7a0d\u5019!", Toast.LENGTH_SHORT).show();
			return;
		}

		animating = false;
		switch (menuOption) {
			case 0:
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				showIntroDialog2();
				break;
			case 1:
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				showConductDialog();
				break;
			case 2:
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				MainUI.uiinstance.Lemon.playType = LemonManage.PlayType.PLAY_JD;
				resetRound();
				resetGame();
				MainUI.uiinstance.MenuButton.setVisibility(View.VISIBLE);
				break;
		}
	}
	static final int PLAYER_COUNT = 2;
	Rect[] sideRects = new Rect[3];

	Handler handler = new Handler();
	
	Bitmap bmpBottomHand;
	Bitmap bmpTopHand;
	
	/**
	 * Derives the dice positions from the view width and screen height. Example: viewWidth 1000,
	 * boardLeft 100, diceWidth 60 gives dice1X (900-120)/2 = 390 and dice2X 450; a 1920-pixel
	 * screen gives dice2Y and dice1Y 480.
	 */
	public void computeDicePositions(int diceWidth, int diceHeight) {
		DisplayMetrics dm = new DisplayMetrics();
		MainUI.uiinstance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int boardWidth = viewWidth - boardLeft * 1;
		dice1X = (boardWidth - (diceWidth * 2)) / 2;
		dice2Y = (int) (screenHeight * 0.25);
		dice1Y = dice2Y;
		dice2X = dice1X + diceWidth;
	}

	public int getfan() {
		String[] text = new String[128];
		
		for(int i=0;i<128;i++)
		{
			text[i]=null;
		}
		
		text[0]="大四喜 88番";
		text[1]="大三元 88番";
		text[2]="绿一色 88番";
		text[3]="九宝莲灯 88番";
		text[4]="四杠子 88番";
		text[5]="连七对 88番";
		text[6]="十三幺九 88番";
		text[10]="清幺九 64番";
		text[11]="小四喜 64番";
		text[12]="小三元 64番";
		text[13]="字一色 64番";
		text[14]="四暗刻 64番";
		text[15]="一色双龙会 64番";
		text[16]="四赖子 64番";

		text[20]="一色四同顺 48番";
		text[21]="一色四节高 48番";
		text[30]="一色四步高 32番";
		text[31]="三杠 32番";
		text[32]="混幺九 32番";
		text[40]="七对 24番";
		text[41]="全双刻 24番";
		text[42]="清一色 24番";
		text[43]="一色三同顺 24番";
		text[44]="一色三节高 24番";
		text[45]="全大 24番";
		text[46]="全中 24番";
		text[47]="全小 24番";
		text[48]="七星不靠 24番";
		text[50]="清龙 16番";
		text[51]="三色双龙会 16番";
		text[52]="一色三步高 16番";
		text[53]="全带五 16番";
		text[54]="三同刻 16番";
		text[55]="三暗刻 16番";


		text[60]="三风刻 12番";
		text[61]="全不靠 12番";
		text[62]="组合龙 12番";
		text[63]="大于五 12番";
		text[64]="小于五 12番";

		
		text[70]="花龙 8番";
		text[71]="推不倒 8番";
		text[72]="三色三同顺 8番";
		text[73]="海底捞月 8番";
		text[74]="杠上开花 8番";
		text[75]="抢杠和 8番";
		text[76]="三色三节高 8番";
		text[77]="无番 8番";

		text[80]="碰碰和 6番";
		text[81]="混一色 6番";
		text[82]="三色三步高 6番";
		text[83]="五门齐 6番";
		text[84]="全求人 6番";
		text[85]="双暗杠 6番";
		text[86]="双箭刻 6番";

		text[90]="全带幺 4番";
		text[91]="不求人 4番";
		text[92]="双明杠 4番";
		text[93]="和绝张 4番";

		text[100]="箭刻 2番";
		text[101]="圈风刻 2番";
		text[102]="门风刻 2番";
		text[103]="门前清 2番";
		text[104]="平和 2番";
		text[105]="四归一 2番";
		text[106]="双同刻 2番";
		text[107]="双暗刻 2番";
		text[108]="暗杠 2番";
		text[109]="断幺 2番";

		text[110]="自摸 1番";
		text[111]="一般高 1番";
		text[112]="喜相逢 1番";
		text[113]="连六 1番";
		text[114]="老少副 1番";
		text[115]="幺九刻 1番";
		text[116]="明杠 1番";
		text[117]="缺门 1番";
		text[118]="无字 1番";
		text[119]="边张 1番";		
		text[120]="坎张 1番";	
		text[121]="单钓将 1番";	
		
		if(fanTextMaxChars==0)
			fanTextMaxChars=46;
		
		MainUI.uiinstance.Lemon.startTextBuffer(fanTextMaxChars);
		int[] fanCounts=new int[128];
		infoBuilder.setLength(0);
		fanText="";
		int huNumber=MainUI.uiinstance.GetResultNumbers(fanCounts);
		for(int i=0;i<128;i++){
			 if(fanCounts[i]==1)
			 {
				MainUI.uiinstance.Lemon.addText(text[i]);
			 }
		}
		
		fanText= MainUI.uiinstance.Lemon.getOutputText();
		return huNumber;
	}
	
	public void showDiscardDialog() {
		dismissDialog();
		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
		currentDialog.setCanceledOnTouchOutside(true);
		currentDialog.setCancelable(true);
		currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_exit);

		TextView tvMessage = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage);

		tvMessage.setText("当前局未结束，是否放弃？");
		Button btnConfirm = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnConfirm);
		btnConfirm.setText("放弃");
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭弹窗
				currentDialog.dismiss();
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				
				resetGame();
				animating = false;
			}
		});
		Button btnCancel = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnCancel);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
			}
		});
		LemonManage.applyCutoutMode(currentDialog);
		currentDialog.show();
	}
	
	public void showAboutDialog() {
		dismissDialog();
		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
		currentDialog.setCanceledOnTouchOutside(true);
		currentDialog.setCancelable(true);
		currentDialog.setContentView(net.uuapps.ad.R.layout.layout_about);

		
		DisplayMetrics dm = MainUI.uiinstance.getResources().getDisplayMetrics();
        int scwidth = dm.widthPixels;
        currentDialog.getWindow().getAttributes().width = (int) (scwidth*0.5);
        
        LemonManage.applyCutoutMode(currentDialog);
        
		currentDialog.show();
		TextView tvMessage = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tv_title);
        if(AdManager.getInstance().getNoAdStatus()==0) {
        	tvMessage.setText("点击看视频获取免广告时间");
			tvMessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainUI.uiinstance.Lemon.playTileSound(0, 77);
			        MainUI.uiinstance.admanage.loadRewardVideoAd();
					currentDialog.dismiss();

				}
			});
		}else {
        	if(AdManager.getInstance().getNoAdStatus()==1){
				tvMessage.setText("广告状态：当日免除插屏广告");
			}
			if(AdManager.getInstance().getNoAdStatus()==2){
				tvMessage.setText(AdManager.getInstance().getAdStatusText());
			}
		}

		LinearLayout chexiao = (LinearLayout) currentDialog.findViewById(net.uuapps.ad.R.id.chexiao);
		chexiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();
				showRevokePrivacyDialog();
			}
		});
		
        LinearLayout userRules = (LinearLayout) currentDialog.findViewById(net.uuapps.ad.R.id.yonghuxieyie);
		userRules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				Intent intent = new Intent(MainUI.uiinstance,RuleActivity.class);
				intent.putExtra("privateRule", false);
				intent.putExtra("url", AppConfig.userRulesUrl);
				MainUI.uiinstance.startActivity(intent);
			}
		});
		
		LinearLayout privacyRulesUrl = (LinearLayout) currentDialog.findViewById(net.uuapps.ad.R.id.yinsizhengce);
		privacyRulesUrl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				Intent intent = new Intent(MainUI.uiinstance,RuleActivity.class);
				intent.putExtra("privateRule", true);
				intent.putExtra("url", AppConfig.privacyRulesUrl);
				MainUI.uiinstance.startActivity(intent);
			}
		});
		LinearLayout outlogin = (LinearLayout) currentDialog.findViewById(net.uuapps.ad.R.id.outlogin);
		outlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();
				requestCancelAccount();
			}
		});
		TextView version = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.version);
		PackageManager packageManager = MainUI.uiinstance.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(MainUI.uiinstance.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			System.out.println("Version Name: " + versionName);
			System.out.println("Version Code: " + versionCode);
			version.setText("当前版本："+"V"+versionName);

		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("========="+e.getMessage());

		}

		Button btnClose = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.outClose);
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				if (currentDialog != null)
					currentDialog.dismiss();
			}
		});
	}

	Bitmap loadAssetBitmap(String assetPath) {
		AssetManager assetManager = MainUI.uiinstance.getAssets();
		InputStream inputStream = null;
		Bitmap bitmapResult = null;
		try {
			inputStream = assetManager.open(assetPath);
			int dataLength = inputStream.available();
			byte[] dataBuffer = new byte[dataLength];
			int rawLength = inputStream.read(dataBuffer, 0, dataLength);
			MainUI.uiinstance.GetPaiBytes(dataBuffer, rawLength);
			ByteArrayInputStream byteStream = new ByteArrayInputStream(dataBuffer);
			bitmapResult = BitmapFactory.decodeStream(byteStream);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
		}
		return bitmapResult;
	}
	
	public void showRevokePrivacyDialog() {
		dismissDialog();
		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
		currentDialog.setCanceledOnTouchOutside(true);
		currentDialog.setCancelable(true);
		currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_exit);

		TextView tvMessage = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage);

		tvMessage.setText("　　您的隐私协议撤销后会造成部分功能受限，APP运行将受到影响，你确定撤销隐私协议并退出当前APP？");
		Button btnConfirm = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnConfirm);
		btnConfirm.setText("确定");
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();
				SharedPreferences prefs = MainUI.uiinstance.getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(AppConfig.channelId, false);
				edit.putBoolean("ysxyQX", false);
				edit.commit();
				// 延时结束进程，退出应用
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, 1000);

			}
		});
		Button btnCancel = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnCancel);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();

			}
		});
		LemonManage.applyCutoutMode(currentDialog);
		currentDialog.show();
	}

	void resetGame() {
		handRects.clear();
		discardRects.clear();
		for (int i = 0; i < tileGrid.length; i ++) {
			for (int j = 0; j < tileGrid[i].length; j ++) {
				tileGrid[i][j] = -1;
			}
		}
		MainUI.uiinstance.Over();
		MainUI.uiinstance.Start();
		MainUI.uiinstance.MaRuffle();
		MainUI.uiinstance.MaSortMaj();
		invalidate();
		
	    showOverlays();
		
		leftDiceAnimation.start();
		rightDiceAnimation.start();
		// The round enters STATE_TWO, and the 2000 ms pause is scheduled only after the hu limit
		// has been pushed to the engine.
		gameState = STATE_TWO;
		animating = false;
		MainUI.uiinstance.SetHuNumber(MainUI.uiinstance.Lemon.fanLimit);
		schedulePause(2000);	
		MainUI.uiinstance.Lemon.playTileSound(0, 78);
		MainUI.uiinstance.RequestChapingGG();
	}
    int sideOffsetX;
    int handBottomX;
    int handLeftY;
    int centerY;
    private Paint dotPaint;
    /** 点击后弹出规则对话框的文字区域 */
    private Rect clipRect;
    Dialog tipDialog;
    private float touchStartX;
    private float touchStartY;
    private float touchDistance;
    int discardSpacing = 30;
    int offsetX;
    private String lastMessage;
    int paddingY;
    int cellSize;

    /**
     * 弹出注销账户确认框；确认后清除本地数据，5 秒后结束进程。
     */
    public void showCancelAccountDialog() {
        dismissDialog();

        currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setCancelable(true);
        currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_exit);

        TextView tvMessage = currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage);
        tvMessage.setText("　　该操作将注销《" + MainUI.uiinstance.getString(net.uuapps.ad.R.string.app_name) + "》游戏账户，"
                + "清除游戏内个人信息，完成后退出App。\n"
                + "　　本次注销不影响您的" + ChannelInfo.channelName + "账号。"
                + "注销后再次登录会新建游戏账号，"
                + "所有游戏数据重置为初始状态，不可找回。\n"
                + "　　⚠️注销立即生效，无冷静期。\n"
                + "　　请确认是否继续？");

        Button btnConfirm = currentDialog.findViewById(net.uuapps.ad.R.id.btnConfirm);
        btnConfirm.setText("是");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainUI.uiinstance.Lemon.playTileSound(0, 77);
                currentDialog.dismiss();
                tipDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
                tipDialog.setCanceledOnTouchOutside(true);
                tipDialog.setCancelable(true);
                tipDialog.setContentView(net.uuapps.ad.R.layout.alertwarn);
                TextView tipMessage = tipDialog.findViewById(net.uuapps.ad.R.id.warnmessage);
                tipMessage.setText("正在注销您的账户及清除所有个人信息，请稍候！");

                LemonManage.applyCutoutMode(tipDialog);
                tipDialog.show();

                clearUserData(MMUApplication.getAppContext());

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 5000);
            }
        });

        Button btnCancel = currentDialog.findViewById(net.uuapps.ad.R.id.btnCancel);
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
        this.gangLit = false;
        this.huLit = false;
        this.chiLit = false;
        this.pengLit = false;
        this.guoLit = false;

        // 读取按钮状态
        if (MainUI.uiinstance.GetbRun() && MainUI.uiinstance.GetnActive() == 0) {
            if (MainUI.uiinstance.GetbCanGang()) {
                this.gangLit = true;
            }
            if (MainUI.uiinstance.GetbCanHu()) {
                this.huLit = true;
            }
            if (MainUI.uiinstance.GetbwjState()) {
                if (MainUI.uiinstance.GetbCanChi()) {
                    this.chiLit = true;
                }
                if (MainUI.uiinstance.GetbCanPeng()) {
                    this.pengLit = true;
                }
            }
            // In selection mode, gangMode forces slot 2 on. Otherwise eatMode forces slot 0 on. The
            // two are exclusive, and gangMode wins.
            if (MainUI.uiinstance.GetbSelect()) {
                if (this.gangMode) {
                    this.gangLit = true;
                } else if (this.eatMode) {
                    this.chiLit = true;
                }
            }
            this.guoLit = this.chiLit || this.pengLit || this.gangLit || this.huLit;
        }

        // 吃按钮仅在这两种玩法下显示
        if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_JD || MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_GUO) {
            if (this.chiLit) {
                // Slot i is drawn at discardGridX + i * (discardCellSize + discardGap), with
                // discardGridY as the other coordinate. For example, with discardGridX 10,
                // discardCellSize 60 and discardGap 5, slot 3 lands at 205. Slot 0 is drawn only
                // in the two play types tested above.
                this.drawBitmapAt(canvas, this.bmpChiOn, this.discardGridX + 0 * (this.discardCellSize + this.discardGap), this.discardGridY, null);
            } else {
                this.drawBitmapAt(canvas, this.bmpChiOff, this.discardGridX + 0 * (this.discardCellSize + this.discardGap), this.discardGridY, null);
            }
        }

        if (this.pengLit) {
            this.drawBitmapAt(canvas, this.bmpPengOn, this.discardGridX + (this.discardCellSize + this.discardGap), this.discardGridY, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpPengOff, this.discardGridX + (this.discardCellSize + this.discardGap), this.discardGridY, null);
        }

        if (this.gangLit) {
            this.drawBitmapAt(canvas, this.bmpGangOn, this.discardGridX + (this.discardCellSize + this.discardGap) * 2, this.discardGridY, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpGangOff, this.discardGridX + (this.discardCellSize + this.discardGap) * 2, this.discardGridY, null);
        }

        if (this.huLit) {
            this.drawBitmapAt(canvas, this.bmpHuOn, this.discardGridX + (this.discardCellSize + this.discardGap) * 3, this.discardGridY, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpHuOff, this.discardGridX + (this.discardCellSize + this.discardGap) * 3, this.discardGridY, null);
        }

        if (this.canTing) {
            this.drawBitmapAt(canvas, this.bmpTingOn, this.discardGridX + 4 * (this.discardCellSize + this.discardGap), this.discardGridY, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpTingOff, this.discardGridX + 4 * (this.discardCellSize + this.discardGap), this.discardGridY, null);
        }

        if (this.guoLit) {
            this.drawBitmapAt(canvas, this.bmpGuoOn, this.discardGridX + 5 * (this.discardCellSize + this.discardGap), this.discardGridY, null);
        } else {
            this.drawBitmapAt(canvas, this.bmpGuoOff, this.discardGridX + 5 * (this.discardCellSize + this.discardGap), this.discardGridY, null);
        }

        // 当前行动玩家的标识
        Bitmap activeMarker;
        activeMarker = this.bmpActiveDown;
        switch (MainUI.uiinstance.GetnActive()) {
            case 0: {
                activeMarker = this.bmpActiveDown;
                break;
            }
            case 1: {
                activeMarker = this.bmpActiveLeft;
                break;
            }
            case 2: {
                activeMarker = this.bmpActiveUp;
                break;
            }
            case 3: {
                activeMarker = this.bmpActiveRight;
            }
        }
        this.drawBitmapAt(canvas, activeMarker, this.discardGridX + 6 * (this.discardCellSize + this.discardGap), this.discardGridY, null);
    }

    /**
     * 绘制起和番数提示信息文本。
     *
     * @param canvas 画布对象
     */
    void drawInfoMessage(Canvas canvas) {
        // 初始化画笔（仅一次）
        if (this.dotPaint == null) {
            this.dotPaint = new Paint();
            this.dotPaint.setColor(Color.WHITE);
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

        if (this.lastMessage != null && !this.lastMessage.isEmpty()) {
            this.dotPaint.getTextBounds(this.lastMessage, 0, this.lastMessage.length(), this.clipRect);
            int h = this.clipRect.height();
            this.TEXT_SIZE_SMALL = this.handX;
            this.touchStartX = this.TEXT_SIZE_SMALL * density;
            this.touchStartY = h;
            // clipRect is reused to store the drawn text area: it starts at x = handX, has the
            // text's width, and is twice the text height tall.
            this.clipRect.set(this.handX, 0, this.handX + this.clipRect.width(), h * 2);
            canvas.drawText(this.lastMessage, this.handX, this.touchStartY, this.dotPaint);
        }
    }

    /**
     * 清除本地保存的偏好设置、缓存、文件与数据库。
     *
     * @param context 上下文
     */
    public void clearUserData(Context context) {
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
        this.discardRects.clear();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setAlpha(153);
        int[] tiles = new int[36];
        int count = MainUI.uiinstance.GetTingPaiAsZhua(tiles);
        int x = this.discardGridX + 4 * (this.discardCellSize + this.discardGap);
        for (int i = 0; i < count; ++i) {
            Bitmap tileBitmap = this.bmpTilesF[tiles[i]];
            if (tileBitmap == null) continue;
            float left = x;
            // This row sits one tile height below the self-draw row, which starts at discardGridY.
            // Both rows start at the x of action slot 4.
            float top = this.discardGridY + tileBitmap.getHeight();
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
        int x = this.discardGridX + 4 * (this.discardCellSize + this.discardGap);
        for (int i = 0; i < count; ++i) {
            Bitmap tileBitmap = this.bmpTilesF[tiles[i]];
            if (tileBitmap == null) continue;
            float left = x;
            // The self-draw hint row starts at discardGridY. The discard-win row is placed one tile
            // height below it.
            float top = this.discardGridY;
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
        if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_SELECT) {
            this.drawBitmapAt(canvas, this.backBitmap, 0.0f, 0.0f, null);

            // 绘制座位按钮，触摸点所在的按钮使用高亮图片
            this.drawBitmapAt(canvas, this.titleBitmap, (this.viewRight - this.viewLeft - this.bannerWidth) / 2, (this.viewBottom - this.viewTop - this.bannerHeight) / 2, null);
            for (int i = 0; i < 3; ++i) {
                // A button whose rectangle contains the last touch point uses its highlighted
                // image from buttonDownBitmaps. The others use buttonBitmaps.
                if (this.buttonRects[i].contains(this.touchPoint.x, this.touchPoint.y)) {
                    this.drawBitmapAt(canvas, this.buttonDownBitmaps[i], this.buttonRects[i].left, this.buttonRects[i].top, null);
                    continue;
                }
                this.drawBitmapAt(canvas, this.buttonBitmaps[i], this.buttonRects[i].left, this.buttonRects[i].top, null);
            }
            return;
        }
        // 绘制背景图片（支持自定义背景）
        Context context = MainUI.uiinstance.getApplicationContext();
        SharedPreferences defaultSharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if (defaultSharedPreferences.getBoolean(PREF_ENABLE_CUSTOM_BG, false)) {
            this.loadCustomBackground();
            if (this.bgBitmap != null) {
                this.drawBitmapAt(canvas, this.bgBitmap, 0.0f, 0.0f, null);
            } else {
                this.drawBitmapAt(canvas, this.backdropBitmap, 0.0f, 0.0f, null);
            }
        } else {
            this.drawBitmapAt(canvas, this.backdropBitmap, 0.0f, 0.0f, null);
        }

        if (MainUI.uiinstance.Lemon.playType != LemonManage.PlayType.PLAY_SELECT) {
            this.paint.setTextSize(PanelView.tileSourceHeight / 4);
            canvas.drawText("积分:" + this.totalScores[0], this.iconSize, this.handY - 2, this.paint);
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

        // The action row, ting hints and tiles are drawn only in STATE_FIVE. The hint rows also
        // require player 0 to be in ting.
        if (this.gameState == STATE_FIVE) {
            this.drawActionButtons(canvas);
            if (MainUI.uiinstance.GetHasInTinged(0)) {
                this.drawTingTilesAsZimo(canvas);
                this.drawTingTilesAsZhua(canvas);
            }
            this.drawTiles(canvas);
        }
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
        // Other actions are ignored, but true is still returned, so this view consumes every
        // gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.handleTouchDown(event);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.handleTouchMove(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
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
        int count = MainUI.uiinstance.GetPaiStart(1);
        int[] tiles = new int[13];
        MainUI.uiinstance.GetPaiInHand(1, tiles);

        int yOffset = 70; // 间距百分比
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
                if (mo_i >= 0 && isIndexInRange(mo_i, this.bmpTilesD)) {
                    Bitmap tileImg = this.bmpTilesD[mo_i];
                    int x = this.handRightX;
                    int y = this.handBottomX - TILE_H_XXL - 8 + startY;
                    this.drawBitmapAt(canvas, tileImg, x, y, null);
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
                this.drawBitmapAt(canvas, tileImg, x, y, null);
            }
            // 杠牌
            int gangsize = TILE_H_XLARGE * 3 / 10;
            int[] gangTypes = new int[4];
            MainUI.uiinstance.GetGangPai(1, gangTypes);
            for (int i = 0; i < 4; ++i) {
                int idx = 1 + i * 3; // 该组杠牌的中间一张
                if (gangTypes[i] == 0) {
                    continue;
                }
                if (gangTypes[i] == 1) {
                    if (isIndexInRange(tiles[idx], this.bmpTilesD)) {
                        Bitmap tileImg = this.bmpTilesD[tiles[idx]];
                        int x = this.handRightX;
                        int y = this.handBottomX + idx * gap - gangsize + startY;
                        this.drawBitmapAt(canvas, tileImg, x, y, null);
                    }
                } else {
                    Bitmap tileImg = this.bmpTilesD[34];
                    int x = this.handRightX;
                    int y = this.handBottomX + (idx - 1) * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, x, y, null);
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + (idx + 1) * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, x, y, null);
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + idx * gap - gangsize + startY;
                    this.drawBitmapAt(canvas, tileImg, x, y, null);
                }
            }
            return;
        }

        if (count > 0) {
            // 前 count 张明示，其余显示牌背
            Bitmap tileBack = this.bmpTilesA[34];
            Bitmap tileImg = tileBack.createBitmap(tileBack, this.tileSourceWidth / 2, 0, this.tileSourceWidth / 2, this.tileSourceHeight);

            Bitmap scaledBack = Bitmap.createScaledBitmap(tileImg, imageW, imageH, true);

            this.sideOffsetX = 0 - imageW;
            this.sideOffsetY = 0 - imageH / 3;
            if (MainUI.uiinstance.GetwjState(1) == 1) {
                int x = this.handRightX + TILE_W_XLARGE + this.sideOffsetX;
                int y = this.handBottomX - TILE_H_XLARGE - 8 + this.sideOffsetY + startY;
                this.drawBitmapAt(canvas, scaledBack, x, y, null);
            }

            int gangOffset = TILE_H_XLARGE * 3 / 10;  // 杠牌中间一张上移的距离

            int x;
            int y;

            int i = 0;
            for (i = 0; i < count; i++) {
                // Each face-up tile is stored as its value + 1; the playing layers clear the list
                // before each full redraw.
                this.drawnTiles.add(tiles[i] + 1);
                if (isIndexInRange(tiles[i], this.bmpTilesD)) {
                    tileImg = this.bmpTilesD[tiles[i]];
                    x = this.handRightX;
                    y = this.handBottomX + i * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, x, y, null);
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
                        y = this.handBottomX + idx * gap - gangOffset + startY;
                        this.drawBitmapAt(canvas, tileImg, x, y, null);
                    }
                } else {
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + (idx - 1) * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, x, y, null);
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + (idx + 1) * gap + startY;
                    this.drawBitmapAt(canvas, tileImg, x, y, null);
                    tileImg = this.bmpTilesD[34];
                    x = this.handRightX;
                    y = this.handBottomX + idx * gap - gangOffset + startY;
                    this.drawBitmapAt(canvas, tileImg, x, y, null);
                }
            }
            // 余留牌
            for (i = count; i < 13; i++) {
                x = this.handRightX + TILE_W_XLARGE + this.sideOffsetX;
                y = this.handBottomX + i * gap + this.sideOffsetY + startY;
                this.drawBitmapAt(canvas, scaledBack, x, y, null);
            }
        } else {
            Bitmap tileBack = this.bmpTilesA[34];
            Bitmap tileImg = tileBack.createBitmap(tileBack, this.tileSourceWidth / 2, 0, this.tileSourceWidth / 2, this.tileSourceHeight);
            Bitmap scaledBack = Bitmap.createScaledBitmap(tileImg, imageW, imageH, true);
            this.sideOffsetX = 0 - imageW;
            this.sideOffsetY = 0 - imageH / 3;
            if (MainUI.uiinstance.GetwjState(1) == 1) {
                int x = this.handRightX + TILE_W_XLARGE + this.sideOffsetX;
                int y = this.handBottomX - TILE_H_XLARGE - 8 + this.sideOffsetY + startY;
                this.drawBitmapAt(canvas, scaledBack, x, y, null);
            }
            int x;
            int y;
            for (int i = 0; i < 13; i++) {
                x = this.handRightX + TILE_W_XLARGE + this.sideOffsetX;
                y = this.handBottomX + i * gap + this.sideOffsetY + startY;
                this.drawBitmapAt(canvas, scaledBack, x, y, null);
            }
        }
    }
    int rightWallX;

    void drawBottomHand(Canvas canvas) {
        int p3status = MainUI.uiinstance.GetPaiStart(2);
        int p3players[] = new int[13];
        MainUI.uiinstance.GetPaiInHand(2, p3players);
        int step = TILE_H_XXL * 70 / 100;
        boolean over = MainUI.uiinstance.GetbOver();
        if (!over && !MainUI.uiinstance.GetHasInHued(2)) {
            Bitmap back = Bitmap.createBitmap(bmpTilesE[34], 0, 0, TILE_W_ALT2, handTileHeight);
            if (MainUI.uiinstance.GetwjState(2) == 1) {
                drawBitmapAt(canvas, back, bottomHandStartX + TILE_W_ALT2 * 13 + 8, bottomHandStartY, null);
            }
            if (p3status > 0) {
                for (int i = 12; i >= p3status; i--) {
                    drawBitmapAt(canvas, back, bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                }

                for (int i = p3status - 1; i >= 0; i--) {
                    if (p3players[i] >= 0) {
                        drawnTiles.add(p3players[i] + 1);
                        if (isIndexInRange(p3players[i], bmpTilesE))
                            drawBitmapAt(canvas, bmpTilesE[p3players[i]], bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                    }
                }

                int p3gangpai[] = new int[4];
                MainUI.uiinstance.GetGangPai(2, p3gangpai);
                int gangOffset = TILE_H_ALT / 6;

                for (int i = 0; i < 4; i++) {
                    int flag = p3gangpai[i];
                    if (flag != 0) {
                        // middle tile of the three-tile group
                        int gange = i * 3 + 1;
                        if (flag == 1) {
                            if (isIndexInRange(p3players[gange], bmpTilesE))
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
                if (newTile >= 0 && isIndexInRange(newTile, bmpTilesE)) {
                    drawBitmapAt(canvas, bmpTilesE[newTile], bottomHandStartX + TILE_W_ALT2 * 13 + 8, bottomHandStartY, null);
                }
            }
            for (int i = 12; i >= 0; i--) {
                if (isIndexInRange(p3players[i], bmpTilesE))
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
                        if (isIndexInRange(p3players[gange], bmpTilesE))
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
        int step = TILE_H_XXL * 70 / 100;

        if (!MainUI.uiinstance.GetbOver() && !MainUI.uiinstance.GetHasInHued(3)) {
            int backWidth = TILE_H_XXL * 40 / 100;
            int backHeight = step * 200 / 100;
            Bitmap back = Bitmap.createScaledBitmap(Bitmap.createBitmap(bmpTilesA[34], 0, 0, tileSourceWidth / 2, tileSourceHeight), backWidth, backHeight, true);
            if (p2status > 0) {
                int backX = leftX + TILE_W_XLARGE + sideOffsetX;
                for (int i = 0; i < p2status; i++) {
                    drawnTiles.add(p2players[i] + 1);
                    if (isIndexInRange(p2players[i], bmpTilesC))
                        drawBitmapAt(canvas, bmpTilesC[p2players[i]], leftX, drawPhase + i * step, null);
                }
                int p2gangpai[] = new int[4];
                MainUI.uiinstance.GetGangPai(3, p2gangpai);
                int gangOffset = TILE_H_XLARGE * 3 / 10;

                for (int i = 0; i < 4; i++) {
                    int flag = p2gangpai[i];
                    if (flag != 0) {
                        int gange = i * 3 + 1;
                        if (flag == 1) {
                            if (isIndexInRange(p2players[gange], bmpTilesC))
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
                drawBitmapAt(canvas, back, leftX + TILE_W_XLARGE + sideOffsetX, drawPhase + step * 13 + 8 + sideOffsetY, null);
            }
        } else {
            for (int i = 0; i < 13; i++) {
                if (isIndexInRange(p2players[i], bmpTilesC))
                    drawBitmapAt(canvas, bmpTilesC[p2players[i]], leftX, drawPhase + i * step, null);
            }
            if (MainUI.uiinstance.GetwjState(3) == 1) {
                int newTile = MainUI.uiinstance.GetwjNewPai(3);
                if (newTile >= 0 && isIndexInRange(newTile, bmpTilesC))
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
                        if (isIndexInRange(p2players[gange], bmpTilesC))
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

        final int SPACING_Y = tileSourceHeight / 8;
        final int BOTTOM_ROW_ARROW_Y = topRowY - handTileHeight - SPACING_Y;
        final int SPACING = (this.cornerY - centerY - bmpTilesF[0].getWidth() * TILE_MARGIN_Y) / 2;
        final int RIGHT_X = this.rightWallX;
        final int TILE_W = TILE_W_XXL;
        final int RIGHT_INNER_X = RIGHT_X - TILE_W;
        final int RIGHT_OUTER_X = RIGHT_INNER_X - TILE_W;
        final int LEFT_INNER_X = chairX + TILE_W;
        final int LEFT_OUTER_X = TILE_W + LEFT_INNER_X;
        final int TOP_X = discardGridX;
        final int SIDE_STEP = TILE_H_XXL * 70 / 100;
        final int ARROW_SIZE = arrowSize;
        final int TILE_SIZE_Y = ARROW_SIZE * 2 / 3;

        // the arrow marks the latest discard; no arrow when that player has discarded nothing
        int discardPlayer = MainUI.uiinstance.GetChuPaiUser();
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
            int posX = TOP_X + (topRowMax - 1 - index) * TILE_W_ALT2;

            if (isIndexInRange(tile, bmpTilesE)) {
                drawBitmapAt(canvas, bmpTilesE[tile], posX, BOTTOM_Y, null);
                drawnTiles.add(tile + 1);
            }
        }

        if (p3Num <= topRowMax && discardPlayer == 2) {
            drawBitmapAt(canvas, arrowBitmap,
                    (topRowMax - 1 - (topRowCount - 1)) * TILE_W_ALT2 + TOP_X + (TILE_W_ALT2 - ARROW_SIZE) / 2,
                    BOTTOM_Y - TILE_SIZE_Y, null);
            discardPlayer = -1;
        }
        if (p3Num > topRowMax) {
            for (int j = topRowMax; j < p3Num; j++) {
                int tile = p3[j];
                int posX = (topRowMax - 1 - (j - topRowMax)) * TILE_W_ALT2 + TOP_X;

                if (isIndexInRange(tile, bmpTilesE)) {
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
        if (p1Num > bottomMax) {
            for (int index = bottomMax; index < p1Num; index++) {
                int tile = p1[index];
                int posX = (index - TILE_MARGIN_Y) * TILE_W_ALT2 + TOP_X;

                if (isIndexInRange(tile, bmpTilesF)) {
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

            if (isIndexInRange(tile, bmpTilesF)) {
                Bitmap bitmap = bmpTilesF[tile];
                drawBitmapAt(canvas, bitmap, posX, BOTTOM_ROW_ARROW_Y + bitmap.getHeight() / 3, null);
                drawnTiles.add(tile + 1);
            }
        }
        if (p1Num <= bottomMax && discardPlayer == 0) {
            float arrowX = TOP_X + (bottomCount - 1) * TILE_W_ALT2 + (TILE_W_ALT2 - ARROW_SIZE) / 2;
            final int BOTTOM_ARROW_TOP = BOTTOM_ROW_ARROW_Y - TILE_SIZE_Y;
            drawBitmapAt(canvas, arrowBitmap, arrowX, BOTTOM_ARROW_TOP + bmpTilesF[0].getHeight() / 3, null);
        }

        final int sideMax = TILE_MARGIN_X;
        int startY = this.chairY;
        int rightCount;
        if (p2Num > sideMax) {
            for (int j = sideMax; j < p2Num; j++) {
                int tile = p2[j];
                int posY = (j - TILE_MARGIN_X) * SIDE_STEP + startY;

                if (isIndexInRange(tile, bmpTilesD)) {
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
            if (isIndexInRange(tile, bmpTilesD)) {
                drawBitmapAt(canvas, bmpTilesD[tile], RIGHT_INNER_X, posY, null);
                drawnTiles.add(tile + 1);
            }
        }

        if (discardPlayer == 1) {
            drawBitmapAt(canvas, arrowBitmap,
                    (TILE_W_XXL - ARROW_SIZE) / 2 + RIGHT_INNER_X,
                    startY + (rightCount - 1) * SIDE_STEP - TILE_SIZE_Y, null);
            discardPlayer = -1;
        }

        int startX = this.iconPadding;
        int leftCount;
        if (p4Num > sideMax) {
            int adjust = sideMax - (p4Num - sideMax);
            for (int index = sideMax; index < p4Num; index++) {
                int tile = p4[index];
                int posY = (index - TILE_MARGIN_X + adjust) * SIDE_STEP + startX;

                if (isIndexInRange(tile, bmpTilesC)) {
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

            if (isIndexInRange(tile, bmpTilesC)) {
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

    public void drawBitmapAt(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        if (bitmap != null) canvas.drawBitmap(bitmap, x, y, paint);
    }

    void drawWall(Canvas canvas) {
        drawDice(canvas);

        final int TILE_INDEX = 34;
        final int TILE_WIDTH = tileSourceWidth;
        final int TILE_HEIGHT = tileSourceHeight;

        MainUI.uiinstance.GetPaiQiangData(wallData);

        // ========== 上墙（17列） ==========

        int x, y, index;
        Bitmap bmp = bmpTilesB[TILE_INDEX];
        Bitmap slideBmp = Bitmap.createBitmap(bmp, 0, 0, TILE_WIDTH, TILE_HEIGHT);
        slideBmp = Bitmap.createScaledBitmap(slideBmp, TILE_W_ALT, TILE_H_ALT, true);
        handStartX = boardLeft + ((viewWidth - boardLeft) - TILE_W_ALT * 17) / 2;
        y = topRowY;
        index = 0;
        for (int col = 0, drawCol = 0; col < 34; col += 2, drawCol++) {
            if (wallData[index + col + 1] != -1)
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * (16 - drawCol), y + slideBmp.getHeight() / 3, null);
            if (wallData[index + col] == -1) continue;
            if (wallData[index + col + 1] != -1)
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * (16 - drawCol), y - TILE_H_ALT / 5 + slideBmp.getHeight() / 3, null);
            else
                drawBitmapAt(canvas, slideBmp, handStartX + TILE_W_ALT * (16 - drawCol), y + slideBmp.getHeight() / 3, null);
        }

        // ========== 下墙（17列）==========
        y = bottomRowY;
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
        y = (topRowY + bottomRowY) / 2 + TILE_H_ALT / 2 - TILE_H_XLARGE * 78 / 100 * 34 / 4;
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

    public void drawOverlayBitmap(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        if (bitmap != null) canvas.drawBitmap(bitmap, x, y, paint);
    }
	Bitmap bmpDiceFace;

	Bitmap bmpFireCracker;
	Bitmap dialogBg;
	int tingSelection;

	/**
	 * 计算进度：前 90 由 flashStep 决定，其后 10 由加载进度决定。
	 *
	 * @return 0~100 之间的值
	 */
	public int computeProgress() {
		int progress;
		if (this.flashStep < this.flashCount) {
			progress = (this.flashStep * 90 / this.flashCount);
		} else {
			progress = MainUI.uiinstance.Lemon.loadProgress * 10 / MainUI.uiinstance.Lemon.soundTotal + 90;
		}
		return progress;
	}

	int[] gradientColors;

	/**
	 * 失败弹窗：显示"听牌选择错误"提示。
	 */
	public void showTingErrorDialog() {
		dismissDialog();

		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
		currentDialog.setCanceledOnTouchOutside(true);
		currentDialog.setCancelable(true);

		currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_one);
		TextView txt = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage);
		txt.setText("听牌选择错误，如果还想继续听，请再点‘听’！");

		Button btnqueding = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnqueding);
		btnqueding.setText("确定");
		btnqueding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View cv) {
				currentDialog.dismiss();
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
			}
		});
		LemonManage.applyCutoutMode(currentDialog);
		currentDialog.show();
	}

	int handTopY;

	/**
	 * 绘制玩家手牌区域。
	 *
	 * @param canvas      绘制画布
	 * @param handIndex   触摸选中的手牌位置（-1 表示无，14 表示摸到的牌）
	 */
	void drawHandTiles(android.graphics.Canvas canvas, int handIndex) {
		int[] handArray = new int[13];
		MainUI.uiinstance.GetPaiStart(0);
		// 获取玩家手牌列表
		MainUI.uiinstance.GetPaiInHand(0, handArray);

		if (MainUI.uiinstance.GetbSelect()) {
			// ==== 杠牌选择 ====
			if (gangMode) {
				selectedOptions.clear();
				if (currentOption == -1 || handIndex != -1) {
					// 查询可杠列表
					final int[] gangCodes = new int[32];
					int gangCount = MainUI.uiinstance.GetCanGang(gangCodes);
					// 标记是否选中当前索引
					boolean isSelected = false;
					eatOptions.clear();
					for (int j = 0; j < gangCount; j++) {
						int drawnTile = MainUI.uiinstance.GetwjNewPai(0);
						int gangTile = gangCodes[j];
						if (gangTile == drawnTile) {// 摸到的牌
							eatOptions.add(14);
							if (14 == handIndex) {
								isSelected = true;
							}
						} else {// 手中已有的牌
							int idx = MainUI.uiinstance.FindPaiPos(0, gangTile);
							eatOptions.add(idx);
							if (idx == handIndex) {
								isSelected = true;
							}
						}
						// 尚未选择时默认取第一个
						if (currentOption == -1) {
							currentOption = eatOptions.get(0);
							handIndex = currentOption;
							gangOptions.clear();
							gangOptions.add(currentOption);
						}
						if (isSelected || handIndex > 20) {
							if (handIndex < 20) {
								gangOptions.clear();
							}
							// 在有效范围内
							if ((-1 < handIndex && handIndex <= 12) || handIndex == 14) {
								int tileCode;
								if (14 == handIndex) {
									tileCode = MainUI.uiinstance.GetwjNewPai(0);
								} else {
									tileCode = handArray[handIndex];
								}
								// 在可杠列表中找到
								boolean canGangFound = false;
								for (int k = 0; k < gangCount; k++) {
									if (tileCode == gangCodes[k]) {
										canGangFound = true;
										break;
									}
								}
								if (canGangFound) {
									gangOptions.add(handIndex);
									MainUI.uiinstance.SetSelectGang(tileCode);
								}
							}
						}
					}
				}
			} else if (eatMode) {
				// ==== 吃牌选择 ====
				gangOptions.clear();
				eatOptions.clear();
				// 查询可吃列表，每两项为一组
				final int[] eatCodes = new int[32];
				int eatCount = MainUI.uiinstance.GetCanEat(eatCodes);
				for (int j = 0; j < eatCount / 2; j++) {
					int eatPos0 = eatCodes[j * 2];
					int eatPos1 = eatCodes[j * 2 + 1];
					// 点击位置属于这一组
					if (handIndex == eatPos0 || handIndex == eatPos1) {
						gangOptions.add(eatPos0);
						gangOptions.add(eatCodes[j * 2 + 1]);
						int eatTileCode = handArray[eatCodes[j * 2]];
						if (isValidIndex2(eatTileCode)) {
							MainUI.uiinstance.SetSelectEat(handArray[eatCodes[j * 2]]);
						}
						break;
					}
					// 否则沿用已选中的吃牌
					int selectedTile = MainUI.uiinstance.GetSelectEat();
					if (-1 != selectedTile) {
						int selectedPos = MainUI.uiinstance.FindPaiPos(0, selectedTile);
						currentOption = selectedPos;
						if (selectedPos == eatCodes[j * 2] || selectedPos == eatCodes[j * 2 + 1]) {
							gangOptions.add(eatCodes[j * 2]);
							gangOptions.add(eatCodes[j * 2 + 1]);
							int eatTileCode = handArray[eatCodes[j * 2]];
							if (isValidIndex2(eatTileCode)) {
								MainUI.uiinstance.SetSelectEat(handArray[eatCodes[j * 2]]);
							}
							break;
						}
					}
				}
				// 有多种吃法时全部标记
				if (eatCount > 2) {
					for (int j = 0; j < eatCount; j++) {
						eatOptions.add(eatCodes[j]);
					}
				}
			}
		}

		// ==== 手牌绘制 ====
		if (MainUI.uiinstance.GetbOver() || MainUI.uiinstance.GetHasInHued(0)) {
			// 对局结束或已胡：全部按倒下的牌绘制
			for (int i = 0; i < 13; i++) {
				if (isIndexInRange(handArray[i], bmpTilesB)) {
					drawBitmapAt(canvas, bmpTilesB[handArray[i]],
							handX + tileSourceWidth * i, handY, null);
				}
			}
			if (MainUI.uiinstance.GetwjState(0) == 1) {
				int drawnTile = MainUI.uiinstance.GetwjNewPai(0);
				if (isIndexInRange(drawnTile, bmpTilesB)) {
					drawBitmapAt(canvas, bmpTilesB[drawnTile],
							handX + tileSourceWidth * 13 + 8 + bmpTilesA[drawnTile].getWidth() / 5,
							handY, null);
				}
			}
		} else {
			// 对局中：已吃碰杠的牌倒下，其余站立
			int handCount = MainUI.uiinstance.GetPaiStart(0);
			for (int i = 0; i < handCount; i++) {
				// Each fallen tile is appended to drawnTiles as tile id + 1; the playing layers
				// clear the list before each full redraw.
				drawnTiles.add(handArray[i] + 1);
				if (isIndexInRange(handArray[i], bmpTilesB)) {
					drawBitmapAt(canvas, bmpTilesB[handArray[i]],
							handX + tileSourceWidth * i, handY, null);
				}
			}
			boolean shouldLift;
			int liftOffset = tileSourceHeight / 6;
			for (int i = handCount; i < 13; i++) {
				// 被选中的牌抬起
				shouldLift = gangOptions.indexOf(i) != -1 || selectedOptions.indexOf(i) != -1;
				int yOffset = shouldLift ? -liftOffset : 0;
				if (isIndexInRange(handArray[i], bmpTilesA)) {
					drawBitmapAt(canvas, bmpTilesA[handArray[i]],
							handX + tileSourceWidth * i, handY + yOffset, null);
				}
				// 箭头
				if (eatOptions.indexOf(i) != -1) {
					int arrowLeft = handX + tileSourceWidth * i + (tileSourceWidth - arrowSize) / 2;
					drawBitmapAt(canvas, arrowBitmap, arrowLeft, handY + yOffset - arrowSize * 2 / 3, null);
				}
				// 听牌箭头
				if (containsCanTingTile(i)) {
					int arrowLeft = handX + tileSourceWidth * i + (tileSourceWidth - arrowSize) / 2;
					drawBitmapAt(canvas, arrowBitmap, arrowLeft, handY + yOffset - arrowSize * 2 / 3, null);
				}
			}
			// 摸到的牌
			if (MainUI.uiinstance.GetwjState(0) == 1) {
				int drawnTile = MainUI.uiinstance.GetwjNewPai(0);
				shouldLift = gangOptions.indexOf(14) != -1 || selectedOptions.indexOf(14) != -1;
				int yOffset = shouldLift ? -liftOffset : 0;
				if (isIndexInRange(drawnTile, bmpTilesA)) {
					drawBitmapAt(canvas, bmpTilesA[drawnTile],
							handX + tileSourceWidth * 13 + 8 + tileSourceWidth / 5,
							handY + yOffset, null);
				}
				if (eatOptions.indexOf(14) != -1) {
					int arrowLeft = handX + tileSourceWidth * 13 + 8 + (tileSourceWidth - arrowSize) / 2
							+ bmpTilesA[drawnTile].getWidth() / 5;
					drawBitmapAt(canvas, arrowBitmap, arrowLeft, handY + yOffset - arrowSize * 2 / 3, null);
				}
				// 牌是否在听列表中
				if (containsCanTingTile(14)) {
					int arrowLeft = handX + tileSourceWidth * 13 + 8 + (tileSourceWidth - arrowSize) / 2
							+ bmpTilesA[drawnTile].getWidth() / 5;
					drawBitmapAt(canvas, arrowBitmap, arrowLeft, handY + yOffset - arrowSize * 2 / 3, null);
				}
			}
		}

		// 杠牌叠放的第四张：1 为明杠，其他非零值画牌背
		int[] gangFloorArr = new int[4];
		MainUI.uiinstance.GetGangPai(0, gangFloorArr);
		int gangLiftOffset = tileSourceHeight / 5;
		for (int i = 0; i < 4; i++) {
			if (gangFloorArr[i] != 0) {
				if (gangFloorArr[i] == 1) {
					if (isIndexInRange(handArray[i * 3], bmpTilesB)) {
						drawBitmapAt(canvas, bmpTilesB[handArray[i * 3]],
								handX + tileSourceWidth * (i * 3 + 1), handY - gangLiftOffset, null);
					}
				} else {
					// Index 34 in bmpTilesB is the tile back.
					drawBitmapAt(canvas, bmpTilesB[34],
							handX + tileSourceWidth * (i * 3 + 1), handY - gangLiftOffset, null);
				}
			}
		}
	}

	/**
	 * 绘制两颗骰子。
	 */
	void drawDice(android.graphics.Canvas canvas) {
		if (bmpDiceSheet != null) {
			Rect srcRect = new Rect(diceValue1 * baseUnit, baseUnit * 2,
					(diceValue1 + 1) * baseUnit, baseUnit * 3);
			Rect dstRect = new Rect(dice1X, dice1Y,
					dice1X + defaultDiceSize, dice1Y + defaultDiceSize);
			canvas.drawBitmap(bmpDiceSheet, srcRect, dstRect, null);

			srcRect = new Rect(diceValue2 * baseUnit, baseUnit * 2,
					(diceValue2 + 1) * baseUnit, baseUnit * 3);
			dstRect = new Rect(dice2X, dice2Y,
					dice2X + defaultDiceSize, dice2Y + defaultDiceSize);
			canvas.drawBitmap(bmpDiceSheet, srcRect, dstRect, null);
		}
	}

	/**
	 * 按下处理（Down）：选择界面记录按下位置，对局中更新触摸目标。
	 */
	public void handleTouchDown(MotionEvent ev) {
		System.out.println("Event_ACTION_DOWN 按下");
		float touchX = ev.getX();
		float touchY = ev.getY();
		if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_SELECT) {
			for (int i = 0; i < 3; i++) {
				int x = (int) touchX;
				int y = (int) touchY;
				if (buttonRects[i].contains(x, y)) {
					touchPoint.x = x;
					touchPoint.y = y;
					invalidate();
					return;
				}
			}
			return;
		}
		if (MainUI.uiinstance.GetHasInTinged(0)) {
			return;
		}
		// Touch tracking runs only in STATE_FIVE; other states ignore touches in play.
		if (gameState == STATE_FIVE) {
			handleTouch((int) touchX, (int) touchY, true);
			if (-1 != focusIndex) {
				if (105 == focusIndex) {
					enterTingSelect();
					return;
				}
			} else if (inTingSelect) {
				// 点空白处取消听牌选择
				inTingSelect = false;
				tingSelection = 0;
				canTing = true;
				MainUI.uiinstance.CancelTingSelect();
			}
			invalidate();
		}
	}

	/**
	 * 提示“游戏已经开始”。
	 */
	public void resumeGame() {
		dismissDialog();
		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);

		currentDialog.setCanceledOnTouchOutside(false);
		currentDialog.setCancelable(false);
		currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_one);
		TextView txt = (TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage);
		txt.setText("游戏已经开始！");

		Button btnqueding = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnqueding);
		btnqueding.setText("确定");
		btnqueding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View cv) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				showScores = false;
				currentDialog.dismiss();
			}
		});
		currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 对话框关闭时重置状态
				showScores = false;
			}
		});
		if (!showScores) {
			showScores = true;
			LemonManage.applyCutoutMode(currentDialog);
			currentDialog.show();
		}
	}

	/**
	 * 移动处理（Move）：对局中随触摸位置更新触摸目标。
	 */
	public void handleTouchMove(MotionEvent ev) {
		System.out.println("Event_ACTION_MOVE 移动");
		if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_SELECT) {
			return;
		}
		float touchX = ev.getX();
		float touchY = ev.getY();

		if (MainUI.uiinstance.GetbOver()) {return;}

		if (gameState == STATE_FIVE) {
			handleTouch((int) touchX, (int) touchY, true);
			invalidate();
		}
	}

	/**
	 * 退出确认：显示确认/取消退出的对话框。
	 */
	public void showExitDialog() {
		dismissDialog();
		currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
		currentDialog.setCanceledOnTouchOutside(true);
		currentDialog.setCancelable(true);
		currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_exit_center);
		Button btnConfirm = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnConfirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View cv) {
				currentDialog.dismiss();
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				// gameState -1 stops touch handling in the window before the process exits.
				gameState = -1;
				MainUI.uiinstance.Lemon.soundOpened = 0;
				MainUI.uiinstance.finish();
				System.exit(0);
			}
		});
		Button btnCancel = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View cv) {
				MainUI.uiinstance.Lemon.playTileSound(0, 77);
				currentDialog.dismiss();
			}
		});
		LemonManage.applyCutoutMode(currentDialog);
		currentDialog.show();
	}

	/**
	 * 抬起处理（Up）：处理触摸结束事件，执行按钮或出牌操作。
	 */
	public void handleTouchUp(MotionEvent ev) {
		float touchX = ev.getX();
		float touchY = ev.getY();
		if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_SELECT) {
			// 按下与抬起都在同一按钮内才算点击
			for (int i = 0; i < 3; i++) {
				if (buttonRects[i].contains((int) touchX, (int) touchY)) {
					if (buttonRects[i].contains(touchPoint.x, touchPoint.y)) {
						onMenuAction(i);
					}
				}
			}
			touchPoint.x = 0;
			touchPoint.y = 0;
			invalidate();
			return;
		}
		try {
			if (clipRect.contains((int) touchX, (int) touchY)) {
				System.out.println("点击命中文字！");

				showRulesDialog();
				return;
			} else {
				System.out.println("未命中文字区域");
			}
		} catch (Exception ex) {}
		// 检查游戏结束状态
		if (MainUI.uiinstance.Lemon.playType != LemonManage.PlayType.PLAY_SELECT) {
			if (MainUI.uiinstance.GetbOver()) {
				onGameOverTap();
				return;
			}
		}
		if (MainUI.uiinstance.GetbOver()) {return;}
		// 听牌后点击这些区域给出提示
		if (MainUI.uiinstance.GetHasInTinged(0)) {
			for (android.graphics.RectF handRect : handRects) {
				if (handRect.contains(touchX, touchY)) {
					showReadyTilesToast();
					return;
				}
			}
			for (android.graphics.RectF pileRect : discardRects) {
				if (pileRect.contains(touchX, touchY)) {
					showReadyTilesToast();
					return;
				}
			}
		}
		if (MainUI.uiinstance.GetnActive() != 0) {return;}
		handleTouch((int) touchX, (int) touchY, false);
		if (gangMode) {
			// 选杠状态
			if (102 == focusIndex || 104 == focusIndex || 103 == focusIndex) {
				selectedOptions.clear();
				gangOptions.clear();
				eatOptions.clear();
				handlePutDownResult(focusIndex);
				gangMode = false;
				MainUI.uiinstance.SetSelectGang(-1);
			}
		} else if (eatMode) {
			// 选吃状态
			if (100 == focusIndex || 104 == focusIndex || 103 == focusIndex) {
				selectedOptions.clear();
				gangOptions.clear();
				eatOptions.clear();
				handlePutDownResult(focusIndex);
				eatMode = false;
				MainUI.uiinstance.SetSelectEat(-1);
			}
		} else {
			if (gameState == STATE_FIVE) {
				if (MainUI.uiinstance.GetHasInTinged(0) == false && -1 != focusIndex) {
					selectedOptions.clear();
					gangOptions.clear();
					eatOptions.clear();
					handlePutDownResult(focusIndex);
				}
			}
		}
		focusIndex = -1;
	}

	/**
	 * 牌编号转中文牌名，无效编号返回空串。
	 */
	String tileName(int tileId) {
		int t = tileId + 1;
		if (t > -1 && t <= 34) {
			String name;
			if (t >= 1 && t <= 9) {
				name = t + "万";
			} else if (t >= 10 && t <= 18) {
				name = (t - 9) + "条";
			} else if (t >= 19 && t <= 27) {
				name = (t - 18) + "筒";
			} else {
				switch (t) {
					case 28: name = "东风"; break;
					case 29: name = "南风"; break;
					case 30: name = "西风"; break;
					case 31: name = "北风"; break;
					case 32: name = "中"; break;
					case 33: name = "发"; break;
					case 34: name = "白"; break;
					default: name = ""; break;
				}
			}
			return name;
		} else {
			return "";
		}
	}
}
