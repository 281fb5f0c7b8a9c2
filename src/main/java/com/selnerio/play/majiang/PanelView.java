package com.selnerio.play.majiang;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.selnerio.publish.LemonManage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import permissiondialog.DownloadDialog;

/**
 * Game board view. Holds tile bitmaps, layout geometry and option flags, and drives engine steps
 * through Handler-posted runnables on the thread that built it.
 */
public class PanelView extends View {

    static final int TILE_W_SMALL = 129;
    static final int TILE_H_SMALL = 200;
    static final int TILE_W_MEDIUM = 120;
    static final int TILE_H_MEDIUM = 80;

    /**
     * These sizes are static, so every PanelView instance shares them. Layout code that changes
     * them affects all views.
     */
    static int handTileWidth = 129;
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
    static float scale;
    public static int baseUnit;
    public static int defaultDiceSize;

    private static final String PREF_ENABLE_CUSTOM_BG = "pref_enable_custom_bg";
    private static final String CUSTOM_BG_FILE_NAME = "user_final_bg.png";
    private static float TEXT_SIZE_LARGE = 20.0f;
    private static float TEXT_SIZE_SMALL = 16.0f;
    private static final int MAX_PLAYERS = 3;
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
    static final int DELAY_MS_LONG = 800;
    static int TILE_MARGIN_X = 15;
    static int TILE_MARGIN_Y = 10;
    static boolean goonPending;
    static boolean roundOver;
    private static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/download_test/";

    public Bitmap backBitmap;
    int bannerWidth;
    int bannerHeight;
    public float ratioX;
    int handRightX;
    int discardX;
    public float ratioY;
    int boardMargin;
    public Bitmap backTileBitmap;
    int topMargin;
    public Bitmap bmpTopTile;
    int tileMargin;
    Bitmap bmpDiscardPile;
    int imgWidth;
    Bitmap bmpMeldLeft;
    int imgHeight;
    Bitmap bmpMeldRight;
    int topRowY;
    Bitmap bmpMeldTop;
    int bottomRowY;
    Bitmap arrowBitmap;
    int sideOffsetY;
    Bitmap bmpDice;
    int discardCellSize;
    Bitmap bmpFlower;
    int bottomMargin;
    Bitmap bmpIndicator;
    int diceValue1;
    Bitmap bmpButton;
    int diceValue2;
    private Paint textPaint;
    Bitmap bmpWall;
    public int chairX;
    private String statusText;
    Bitmap bmpBackground;
    public int chairY;
    private Rect textBounds;
    Bitmap bmpBanner;
    public int roundIndex;
    private float startX;
    Bitmap bmpCenter;
    public int currentPlayer;
    private float startY;
    Bitmap bmpBoard;
    private float dragDistance;
    Bitmap bmpCornerA;
    Bitmap bmpCornerB;
    DownloadDialog progressDialog;
    Bitmap bmpCornerC;
    Dialog exitDialog;
    public Dialog currentDialog;
    int tileWidth;
    int boardLeft;
    int boardTop2;
    int viewWidth;
    Bitmap bmpHelp;
    int boardBottom;
    Bitmap bmpClose;
    public int bottomHandStartX;
    public int bottomHandStartY;
    int areaLeft;
    int areaRight;
    int viewHeight;
    public int pendingCount;
    int tileSpacing;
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
    public Bitmap bmpTableBack;
    int rightAreaX;
    int rightAreaY;
    Bitmap backdropBitmap;
    int leftX;
    int leftAreaY;
    private ImageView leftDiceView = null;
    private ImageView fanImageView = null;
    private AnimationDrawable frameAnimation = new AnimationDrawable();
    private AnimationDrawable glowAnimation = new AnimationDrawable();
    Bitmap[] bmpLeftHand = new Bitmap[3];
    Bitmap[] bmpRightHand = new Bitmap[3];
    Rect[] buttonRects = new Rect[3];
    public Point touchPoint = new Point();
    /**
     * -2 stays apart from -1, which other fields such as focusIndex and currentOption use for
     * "none".
     */
    public int selectedIndex = -2;
    public int lastThemeIndex = -2;
    int textPadding = 30;
    List<Integer> gangOptions = new ArrayList<>();
    List<Integer> eatOptions = new ArrayList<>();
    boolean canGang = false;
    boolean canHu = false;
    boolean canPeng = false;
    boolean canChi = false;
    boolean canPass = false;
    boolean canTing = false;
    boolean hasPenghu = false;
    public int roundCount = 0;
    public int hintDelay = 10;
    Handler actionHandler = new Handler();
    Runnable actionRunnable = new Runnable() {
        @Override
        public void run() {
            // The argument 14 is passed to handlePutDownResult every time this runnable fires.
            PanelView.this.handlePutDownResult(14);
        }
    };
    Handler goonHandler = new Handler();
    // Lets the game engine continue and reacts to the step it reports.
    Runnable goonRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before calling Goon, so a re-post made while this result is being handled is
            // not blocked by a stale flag.
            PanelView.goonPending = false;
            int result = MainUI.uiinstance.Goon();
            System.out.println("Goon=" + result);
            // A result of -1 only queries GetbOver. No action is re-requested, so the loop stops
            // here.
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
                    case 1:
                        if (MainUI.uiinstance.GetHasInTinged(0)) {
                            checkPendingAction();
                            selectedOptions.clear();
                        }
                        break;
                    case 2:
                        finishRound();
                        break;
                    case 3:
                    // Cases 3 and 6 share sound 38. finishRound runs only when IsOverWhenHu holds,
                    // but requestAction(800) is still queued after it either way.
                    case 6: {
                        int active = MainUI.uiinstance.GetnActive();
                        MainUI.uiinstance.Lemon.playTileSound(active, 38);
                        fetchFanNumbers();
                        if (MainUI.uiinstance.IsOverWhenHu()) {
                            finishRound();
                        }
                        requestAction(800);
                        break;
                    }
                    case 4:
                    case 7: {
                        int active = MainUI.uiinstance.GetnActive();
                        MainUI.uiinstance.Lemon.playTileSound(active, 37);
                        // The gang score is cleared for the active seat right after the sound
                        // plays and before the next step is requested.
                        MainUI.uiinstance.ClearGangScore(active);
                        requestAction(800);
                        break;
                    }
                    case 5: {
                        MainUI.uiinstance.RequestChapingGG();
                        int chuPaiUser = MainUI.uiinstance.GetChuPaiUser();
                        int outTile = MainUI.uiinstance.GetJustOutPai();
                        // Only indexes 0..33 have a sound. That is one per entry in tileNames, and
                        // the sound id is the index plus 1, so tile 0 plays sound 1 and tile 33
                        // plays sound 34.
                        if (outTile > -1 && outTile < 34) {
                            LemonManage manage = MainUI.uiinstance.Lemon;
                            manage.playTileSound(chuPaiUser, outTile + 1);
                        }
                        requestAction(800);
                        break;
                    }
                    case 8: {
                        int active = MainUI.uiinstance.GetnActive();
                        MainUI.uiinstance.Lemon.playTileSound(active, 36);
                        requestAction(800);
                        break;
                    }
                    case 9: {
                        int active = MainUI.uiinstance.GetnActive();
                        MainUI.uiinstance.Lemon.playTileSound(active, 35);
                        requestAction(800);
                        break;
                    }
                    case 10:
                        requestAction(800);
                        break;
                    default:
                        break;
                }
            }
            // Redraws after every step, including the -1 and default paths.
            invalidate();
        }
    };
    Handler nextHandler = new Handler();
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
            // Values 1 and 5 are not handled, so once pendingCount reaches STATE_FIVE, later runs
            // do nothing.
            switch (pendingCount) {
                case 2:
                    // The state moves forward before the pause is scheduled, so the next run of
                    // this runnable lands in the STATE_THREE branch.
                    pendingCount = STATE_THREE;
                    schedulePause(1000);
                    // Each die is 0..5, not 1..6. Drawing code must add 1 or index a 0-based image
                    // set.
                    diceValue1 = (int) (Math.random() * 6);
                    try {
                        // This sleep blocks the thread running the runnable for 300 ms. It is the
                        // Handler's thread, normally the UI thread.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    diceValue2 = (int) (Math.random() * 6);
                    stopAnimations();
                    // Options from the previous hand are dropped before the new round, so stale
                    // chow, pong or gang choices cannot be shown.
                    gangOptions.clear();
                    selectedOptions.clear();
                    eatOptions.clear();
                    MainUI.uiinstance.m_panelView.invalidate();
                    break;

                case STATE_THREE:
                    pendingCount = STATE_FOUR;
                    MainUI.uiinstance.m_panelView.invalidate();
                    schedulePause(500);
                    break;

                case STATE_FOUR:
                    // startNewRound runs before the state becomes STATE_FIVE.
                    startNewRound();
                    pendingCount = STATE_FIVE;
                    MainUI.uiinstance.m_panelView.invalidate();
                    break;
            }
        }
    };
    private Bitmap[] actionIcons = new Bitmap[4];
    private Bitmap[] huedTileBitmaps = new Bitmap[4];
    private Point[] actionPoints = new Point[4];
    public int[][] tileGrid;
    public Bitmap bgBitmap;
    public boolean bgErrorShown;
    int tileTextSize;
    int nameTextSize;
    List drawnTiles;
    int drawnCount;
    int discardCount;
    public String[] tileNames;
    public Paint linePaint;
    public List<RectF> discardRects;
    public List<RectF> handRects;
    List<Integer> selectedOptions;
    private int pendingAction;
    public boolean animating;
    Handler messageHandler;
    public boolean exitShowing;
    public boolean showScores;
    public int[] handCounts;
    public int[] meldCounts;
    public int lastDiscard;
    public boolean autoMode;
    public Dialog resultDialog;
    StringBuilder infoBuilder;
    String fanText;
    public int currentState;
    int[] wallData;
    Bitmap[] bmpTilesA;
    Bitmap[] bmpTilesB;
    Bitmap[] bmpTilesC;
    Bitmap[] bmpTilesD;
    Bitmap[] bmpTilesE;
    Bitmap[] bmpTilesF;
    int[] tileFlags;
    public int focusIndex;
    boolean canAct;
    boolean eatMode;
    private int currentOption;
    public Paint paint;
    int[] optionCodes;

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // tileGrid is 4 rows by 16 columns of tile codes.
        tileGrid = new int[4][16];
        bgBitmap = null;
        bgErrorShown = false;
        tileTextSize = 28;
        nameTextSize = 28;
        drawnTiles = new ArrayList<>();
        drawnCount = 0;
        discardCount = 0;
        // There are 34 tile names in order: characters 1-9, bamboo 1-9, dots 1-9, then winds and
        // dragons. The order matches the engine's tile indexes 0..33.
        tileNames = new String[]{"一万", "二万", "三万", "四万", "五万", "六万", "七万", "八万", "九万", "一条", "二条", "三条",
                "四条", "五条", "六条", "七条", "八条", "九条", "一饼", "二饼", "三饼", "四饼", "五饼", "六饼", "七饼", "八饼", "九饼",
                "东风", "南风", "西风", "北风", "中", "发", "白"};
        linePaint = new Paint();
        discardRects = new ArrayList<>();
        handRects = new ArrayList<>();
        selectedOptions = new ArrayList<>();
        pendingAction = 0;
        animating = false;
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // 0x1111 pushes pendingAction into the download dialog as progress. 0x2222 builds
                // the dice views on this handler's thread.
                if (what == 0x1111) {
                    if (progressDialog != null) {
                        progressDialog.updateProgress(pendingAction);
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
        currentState = 0;
        // 136 slots hold the full wall (34 kinds × 4). -1 marks an empty slot.
        wallData = new int[136];
        for (int i = 0; i < 136; i++) {
            wallData[i] = -1;
        }
        // 35 slots per set, so index 34 fits alongside the 34 tile faces 0..33.
        bmpTilesA = new Bitmap[35];
        bmpTilesB = new Bitmap[35];
        bmpTilesC = new Bitmap[35];
        bmpTilesD = new Bitmap[35];
        bmpTilesE = new Bitmap[35];
        bmpTilesF = new Bitmap[35];
        tileFlags = new int[64];
        focusIndex = -1;
        canAct = false;
        eatMode = false;
        currentOption = -1;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(30);
        optionCodes = new int[4];
    }

    /**
     * Loads the ting and hu badges for four seats. It must run after layout fields such as
     * discardCellSize, boardLeft, viewWidth, boardTop2, boardBottom, handRightX, leftX and
     * discardX are set, otherwise the scaled sizes and points come out as 0 or wrong.
     * createScaledBitmap rejects a size of 0.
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
        // Entry 0 is drawn at twice the cell size, while the three others stay one cell. For
        // example, a 60 px cell gives a 120 px icon for entry 0 and 60 px for the rest.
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
        // Point 0 is centred horizontally in the area right of boardLeft. It sits 2.5 hand-tile
        // heights above boardBottom, so with a height of 200 it is 500 px up.
        actionPoints[0] = new Point(boardLeft + (viewWidth - boardLeft - discardCellSize * 2) / 2,
                (int) (boardBottom - handTileHeight * 2.5f));
        actionPoints[1] = new Point(handRightX + rightTileWidth - discardCellSize, boardTop2
                + (boardBottom - boardTop2 - discardCellSize) / 2);
        actionPoints[2] = new Point(boardLeft + (viewWidth - boardLeft - discardCellSize) / 2,
                discardX);
        actionPoints[3] = new Point(leftX + discardX, boardTop2
                + (boardBottom - boardTop2 - discardCellSize) / 2);
    }

    private void onCloseClick(View view) {
        MainUI.uiinstance.Lemon.playTileSound(0, 77);
        this.currentDialog.dismiss();
    }

    /**
     * Returns the user's photo background, or null. When the preference is off, it also frees any
     * cached bitmap so memory is returned at once.
     */
    private Bitmap loadCustomBackground() {
        Context context = MainUI.uiinstance.getApplicationContext();

        // Reads the default preference file name (package + "_preferences"), the same file that
        // PreferenceManager's default preferences use.
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        boolean isCustomBgEnabled = preferences.getBoolean(PREF_ENABLE_CUSTOM_BG, false);
        if (!isCustomBgEnabled) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
            return null;
        }

        // Reuses the cached bitmap, so the file is decoded only once per enable.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            return bgBitmap;
        }

        File picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturesDir == null) {
            System.out.println("获取应用图片目录失败");
            return null;
        }
        File finalImageFile = new File(picturesDir, CUSTOM_BG_FILE_NAME);

        if (!finalImageFile.exists()) {
            // bgErrorShown limits the missing-file toast to once per view, even though this method
            // runs on every call.
            if (!bgErrorShown) {
                Toast.makeText(MainUI.uiinstance, "找不到照片背景，请重新选择", Toast.LENGTH_SHORT).show();
            }
            bgErrorShown = true;
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        try {
            // decodeFile returns null rather than throwing on an unreadable image, so callers must
            // handle null either way.
            bgBitmap = BitmapFactory.decodeFile(finalImageFile.getAbsolutePath(), options);
        } catch (Exception e) {
            System.out.println("照片背景图片加载异常：" + e.getMessage());
            bgBitmap = null;
        }

        return bgBitmap;
    }

    /**
     * Recycles every owned bitmap. Any later draw using these fields would hit recycled bitmaps,
     * so the view must not be drawn again unless they are reloaded.
     */
    private void recycleAllBitmaps() {
        recycleBitmapArray(bmpTilesA);
        recycleBitmapArray(bmpTilesB);
        recycleBitmapArray(bmpTilesC);
        recycleBitmapArray(bmpTilesD);
        recycleBitmapArray(bmpTilesE);
        recycleBitmapArray(bmpTilesF);
        recycleBitmap(bmpTableBack);
        recycleBitmap(backdropBitmap);
        recycleBitmap(backTileBitmap);
        recycleBitmap(bmpTopTile);
        recycleBitmap(bmpDiscardPile);
        recycleBitmap(bmpMeldLeft);
        recycleBitmap(bmpMeldRight);
        recycleBitmap(bmpMeldTop);
        recycleBitmap(arrowBitmap);
        recycleBitmap(bmpDice);
        recycleBitmap(bmpFlower);
        recycleBitmap(bmpIndicator);
        recycleBitmap(bmpButton);
        recycleBitmap(bmpBanner);
        recycleBitmap(bmpCenter);
        recycleBitmap(bmpWall);
        recycleBitmap(bmpBackground);
        recycleBitmap(bmpBoard);
        recycleBitmap(bmpCornerA);
        recycleBitmap(bmpCornerB);
        recycleBitmap(bmpCornerC);
        recycleBitmapArray(actionIcons);
        recycleBitmapArray(huedTileBitmaps);

        // Only bgBitmap is nulled after recycling, so loadCustomBackground can tell it must decode
        // again. The other fields keep their recycled references.
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    private void recycleBitmapArray(Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            recycleBitmap(bitmap);
        }
    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice on the same bitmap is harmless.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Shows the rules dialog. It is cancelable by back press or by touching outside, and it is
     * shown only if not already visible.
     */
    private void showIntroDialog() {
        this.currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        this.currentDialog.setCanceledOnTouchOutside(true);
        this.currentDialog.setCancelable(true);
        this.currentDialog.setContentView(net.uuapps.play.majiang.mi.R.layout.dialog_jieshao);
        // create() is called before findViewById so the content views exist and the lookups do not
        // return null.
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
}
