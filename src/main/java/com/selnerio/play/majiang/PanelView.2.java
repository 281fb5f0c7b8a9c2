package com.selnerio.play.majiang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.aa;
import com.selnerio.publish.LemonManage;
import java.io.File;

public class PanelView extends View {
    static int tileSourceHeight = 200;
    public static int defaultDiceSize;
    public static int baseUnit;
    public Bitmap backgroundBitmap;
    public float scaleBase;
    int diceValue2;
    public float scaleFactor;
    Bitmap bmpFlower;
    Bitmap bmpMeldRight;
    int fanshu;
    public int focusIndex;
    public int currentPlayer;
    public int roundCount;
    Bitmap bmpCornerC;
    public int dealerIndex;
    Bitmap extraBitmap;
    public Dialog currentDialog;
    int handStartX;
    int leftX;
    int handRightX;
    int topRowY;
    int bottomRowY;
    int cellWidth;
    public Bitmap bmpTableBack;
    Bitmap backdropBitmap;
    int iconSize;
    private ImageView leftDiceView = null;
    private ImageView fanImageView = null;
    private AnimationDrawable frameAnimation = new AnimationDrawable();
    private AnimationDrawable glowAnimation = new AnimationDrawable();
    Bitmap[] bmpLeftHand = new Bitmap[3];
    Bitmap[] bmpRightHand = new Bitmap[3];
    int hintDelay = 30;
    private Bitmap[] actionIcons = new Bitmap[4];
    private Bitmap[] huedTileBitmaps = new Bitmap[4];
    private Point[] actionPoints = new Point[4];
    public String[] tileNames;
    public int dealerIndex2;
    boolean eatMode;
    private int currentOption;

    private void showIntroDialog2() {
        dismissDialog();
        // Local dialogs are not stored in currentDialog, so a later dismissDialog call will not
        // close them.
        final Dialog dialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        dialog.setCanceledOnTouchOutside(true);
        // Only the button closes this dialog, since it cannot be cancelled.
        dialog.setCancelable(false); // 禁止点击外部及返回键关闭弹框
        dialog.setContentView(net.uuapps.ad.R.layout.dialog_max_one_left);
        ((TextView) dialog.findViewById(net.uuapps.ad.R.id.tvMessage)).setText( "    1:" + "本游戏是一款玩法多样的麻将游戏;\n" +
                "    2:" + "本游戏无明显背景故事，主要玩法是传统玩法，游戏为朴素风格，主要的游戏画面为麻将牌;\n" +
                "    3:" + "根据国家相关要求，游戏中有用户实名认证系统，未通过实名认证的用户不可进入游戏。其中未成年人必须符合每周特定时段才能进入;");
        Button btncanser = (Button) dialog.findViewById(net.uuapps.ad.R.id.btnqueding);
        btncanser.setText("确定");
        btncanser.setOnClickListener(new View.OnClickListener() {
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

    private void showConductDialog() {
        dismissDialog();
        final Dialog dialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false); // 禁止点击外部及返回键关闭弹框
        dialog.setContentView(net.uuapps.ad.R.layout.dialog_max_one_left);
        ((TextView) dialog.findViewById(net.uuapps.ad.R.id.tvMessage)).setText("亲爱的用户您好：\n" +
                "　　为倡导绿色休闲游戏，打造健康绿色竞技娱乐平台，禁止利用本游戏及相关服务从事赌博以及任何其他违法违规行为，包括但不限于传播赌博等相关信息。一经核实，将被处以禁止进入游戏等处罚，情节严重的将向有关部门举报。希望大家切勿参与其中，与我们一起，共同营造和谐良好的游戏环境。");
        Button btncanser = (Button) dialog.findViewById(net.uuapps.ad.R.id.btnqueding);
        btncanser.setText("确定");
        btncanser.setOnClickListener(new View.OnClickListener() {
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

    private void showRulesDialog() {
        dismissDialog();
        currentDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_about);
        currentDialog.setCanceledOnTouchOutside(true);
        currentDialog.setTitle("起和番数说明");
        currentDialog.setCancelable(false); // 禁止点击外部及返回键关闭弹框
        currentDialog.setContentView(net.uuapps.ad.R.layout.dialog_max_one_left);
        ((TextView) currentDialog.findViewById(net.uuapps.ad.R.id.tvMessage)).setText( "1：起和番数可以设置\n" + "2：可吃、碰、杠\n" + "3：支持7对、全不靠、组合龙、特殊番种\n" + "4：6番、8番起和有难度，适合有一定麻将基础玩家\n" + "5：动态番影响听牌\n" +
                "例：以‘无番’8番听牌后，可能因为‘和绝张’后‘无番’番消失，所以存在极小概率低于起胡番胡牌的情况");
        Button btncanser = (Button) currentDialog.findViewById(net.uuapps.ad.R.id.btnqueding);
        btncanser.setText("确定");
        btncanser.setOnClickListener(new View.OnClickListener() {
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

    private void showReadyTilesToast() {
        System.out.println("停牌后，toast弹框");

        // 自摸牌
        int[] zimoCards = new int[36];
        // zimoCards holds 36 entries, so the count returned is expected never to exceed 36.
        int zimoCount = MainUI.uiinstance.GetTingPaiAsZimo(zimoCards);
        StringBuilder zimoBuffer = new StringBuilder("可自摸【");
        if (zimoCount > 0) {
            for (int i = 0; i < zimoCount; i++) {
                int card = zimoCards[i];
                // Indices outside tileNames are skipped silently, but the separator is still
                // appended, which can leave adjacent 、 marks.
                if (card >= 0 && card < tileNames.length) {
                    zimoBuffer.append(tileNames[card]);
                }
                if (i < zimoCount - 1) {
                    zimoBuffer.append("、");
                }
            }
            zimoBuffer.append("】");
        } else {
            // With nothing to show, the section becomes an empty string, so the toast may start or
            // end with a bare newline.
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
     * With a possible hu, a kong that leaves the wait unchanged, or a valid newly drawn tile, auto
     * play is scheduled after 800 ms; otherwise the result is handled immediately with code 104.
     */
    void checkPendingAction() {
        if (MainUI.uiinstance.GetbCanHu()) {
            scheduleAutoPlay(800);
        } else if (MainUI.uiinstance.GetbCanGang()) {
            boolean hasGang = MainUI.uiinstance.CheckGangNoChange();
            if (hasGang) {
                scheduleAutoPlay(800);
            } else {
                int newCard = MainUI.uiinstance.GetwjNewPai(0);
                if (isValidIndex(newCard)) {
                    scheduleAutoPlay(800);
                } else {
                    handlePutDownResult(104);
                }
            }
        } else {
            int newCard = MainUI.uiinstance.GetwjNewPai(0);
            if (isValidIndex(newCard)) {
                scheduleAutoPlay(800);
            } else {
                handlePutDownResult(104);
            }
        }
    }

    /**
     * context and dpSize are not used; this returns the width of "6" at the default Paint size and
     * typeface.
     */
    private static float measureTextWidth(Context context, float dpSize) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT);
        return paint.measureText("6");
    }

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isValidIndex2(int index) {
        return index >= 0;
    }

    /**
     * Both bounds are checked, so this is safe for any index; a null array throws.
     */
    public static boolean isIndexInRange(int index, Bitmap[] arr) {
        if (index >= arr.length) return false;
        return index >= 0;
    }

    /**
     * currentDialog is cleared only when it was showing. A dismissed but non-null reference is
     * kept and is replaced on the next assignment.
     */
    private void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    private void clearSharedPrefs(Context context) {
        File sharedPrefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");

        deleteRecursively(sharedPrefsDir);
    }

    public static void applyDialogWindowFlags(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // aa.a is only applied on API 28 and later; the attributes are written back in every case.
        if (Build.VERSION.SDK_INT >= 28) {
            aa.a(layoutParams, 1);
        }
        window.setAttributes(layoutParams);
    }

    private void clearDatabases(Context context) {
        File dbDir = new File(context.getApplicationInfo().dataDir, "databases");
        deleteRecursively(dbDir);

        File dbJournal = new File(context.getApplicationInfo().dataDir, "databases-journal");
        deleteRecursively(dbJournal);
    }

    /**
     * Children are deleted before the directory itself, because File.delete fails on a non-empty
     * directory. The first failure stops the walk and leaves the rest in place. A null file passes
     * the guard and then throws at delete.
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

    private void drawBitmapAt(Canvas canvas, Bitmap bitmap, Point point) {
        if (canvas != null && bitmap != null && point != null) {
            canvas.drawBitmap(bitmap, point.x, point.y, null);
        }
    }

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

    public void stopAnimations() {
        if (frameAnimation != null) frameAnimation.stop();
        if (glowAnimation != null) glowAnimation.stop();
        if (leftDiceView != null) leftDiceView.setVisibility(View.GONE);
        if (fanImageView != null) fanImageView.setVisibility(View.GONE);
    }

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
                // This button labelled 放弃并返回 leaves the round; btnConfirm is labelled 取消 and only
                // closes the dialog.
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


    public void initDiceViews() {
        int dl;
        int[] ary = new int[10];
        int[] result = new int[10];
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        MainUI.uiinstance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The dice row is placed 20% of the screen height down and centered horizontally; it must
        // sit inside a RelativeLayout, otherwise the layout-params cast fails.
        int marginTopInPx = (int) (metrics.heightPixels * 0.2);
        LinearLayout linearLayout = (LinearLayout) activity.findViewById(net.uuapps.play.majiang.mi.R.id.sezis);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // 上边距
        params.topMargin = marginTopInPx;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(params);
        leftDiceView = (ImageView) activity.findViewById(net.uuapps.play.majiang.mi.R.id.imageview1);
        leftDiceView.getLayoutParams();
        // computeLayout runs before baseUnit is read below, so it is expected to set the unit used
        // to size both views and to slice frames.
        computeLayout(defaultDiceSize, defaultDiceSize);
        fanImageView = (ImageView) activity.findViewById(net.uuapps.play.majiang.mi.R.id.imageview2);
        int targetUnit = baseUnit;
        int fixUnit = baseUnit;
        //设置背景图片的大小
        ViewGroup.LayoutParams leftLP = leftDiceView.getLayoutParams();
        leftLP.width = targetUnit;
        leftLP.height = fixUnit;
        leftDiceView.setLayoutParams(leftLP);

        //设置特效背景图片的大小
        ViewGroup.LayoutParams rightLP = fanImageView.getLayoutParams();
        rightLP.width = targetUnit;
        rightLP.height = fixUnit;
        fanImageView.setLayoutParams(rightLP);

        frameAnimation = new AnimationDrawable();
        for (int i = 0; i < ary.length; i++) {
            ary[i] = i;
        }

        // 随机打乱帧顺序
        for (int i = 0; i < ary.length; i++) {
            // Partial Fisher-Yates shuffle: pick a random remaining entry, store it at the end of
            // result, then shift the tail left so the first dl-1 slots of ary still hold the
            // unpicked values. Afterwards result is a permutation of 0..9, while ary is left
            // scrambled and must be refilled before reuse.
            dl = ary.length - i;
            int ix = (int) (Math.random() * dl);
            result[dl - 1] = ary[ix];
            for (int j = ix; j < dl - 1; j++) {
                ary[j] = ary[j + 1];
            }
        }

        for (int i = 0; i < ary.length; i++) {
            // Frame i is cut from row 0 of bmpTableBack at column result[i] * fixUnit. With
            // baseUnit 60 and result[i] 3, the cut starts at x=180 and is 60x60, so bmpTableBack
            // must be at least 10 units wide and 2 units tall.
            BitmapDrawable obj = new BitmapDrawable(Bitmap.createBitmap(bmpTableBack, result[i] * fixUnit, 0, targetUnit, fixUnit));
            frameAnimation.addFrame(obj, 200);
        }

        // Refill ary with 0..9, because the shuffle above consumed it in place; without this reset
        // the second shuffle would produce repeated frames instead of a permutation.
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

        glowAnimation = new AnimationDrawable();
        for (int i = 0; i < ary.length; i++) {
            // The glow frames come from the second row (y = fixUnit) of the same strip, shuffled
            // independently from the dice frames.
            BitmapDrawable obj = new BitmapDrawable(Bitmap.createBitmap(bmpTableBack, result[i] * fixUnit, fixUnit, targetUnit, fixUnit));
            glowAnimation.addFrame(obj, 200);
        }

        leftDiceView.setImageDrawable(frameAnimation);
        fanImageView.setImageDrawable(glowAnimation);
        // Both animations are built stopped and their views hidden; a caller must start and show
        // them explicitly.
        stopAnimations();
    }
}
