package com.selnerio.play.majiang;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.selnerio.publish.LemonManage;
import java.util.List;

public class PanelView extends View {

    static int tileSourceWidth = 129;
    static int tileSourceHeight = 200;
    static int TILE_H_XXL = 80;
    static int TILE_H_ALT = 200;
    static int TILE_W_ALT2 = 129;
    static int handTileHeight = 200;

    // 动作请求防抖/串行执行标记
    static boolean IS_BUSY;

    public Bitmap backBitmap;
    public Bitmap backTileBitmap;
    Bitmap bmpBackground;
    Bitmap backdropBitmap;
    Bitmap bmpBoard;
    Bitmap bmpFlower;
    Bitmap bmpCornerA;
    Bitmap bmpCornerB;
    Bitmap bmpCornerC;
    Bitmap bmpMeldRight;
    Bitmap bmpSide;

    public int pendingCount;
    int cornerRadius;
    int chairX;

    // 底部手牌栏起点
    int bottomHandStartX;
    int bottomHandStartY;

    Bitmap bmpTopTile;

    private ImageView fanImageView = null;

    public int selectedIndex = -2;

    Handler goonHandler = new Handler();
    Handler actionHandler = new Handler();
    Handler nextHandler = new Handler();
    Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    Handler drawHandler = new Handler();

    List drawnTiles;
    public boolean autoMode;
    public Dialog resultDialog;                  /// 和牌弹窗
    String fanText;
    // 番种文本可显示的最大字符数
    public int currentState;

    Bitmap[] bmpTilesA;
    Bitmap[] bmpTilesE;
    Bitmap[] bmpTilesF;

    int[] canTingTiles;
    public int focusIndex;
    boolean canAct;
    private int currentOption;
    // 四家累计得分
    int[] optionCodes;

    public void showResultDialog() {
        MainUI.uiinstance.getLayoutInflater();
        resultDialog = new Dialog(MainUI.uiinstance, net.uuapps.ad.R.style.POLICY_DIALOG_resout);
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setCancelable(true);
        resultDialog.setContentView(net.uuapps.play.majiang.mi.R.layout.result);
        int screenWidth = MainUI.uiinstance.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams params = resultDialog.getWindow().getAttributes();
        // The dialog width is 65% of the screen. For example, a 1920 px wide screen gives 1248 px.
        params.width = (int) (screenWidth * 0.65); // 占屏幕宽度x%
        resultDialog.getWindow().setAttributes(params);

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
                // currentState and the text unchanged rather than dividing into a negative count.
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

                // currentState is set before getfan() because getfan() reads it to cut fanText to
                // fit. For example, a 300 px wide view and a 20 px glyph give maxCount 15, so
                // currentState is 29.
                currentState = 2*maxCount -1;
                getfan();
                String newText = fanText;
                System.out.println("能容纳的文字：" + newText);
                fanView.setText(newText);
            }
        });


        // This call runs before layout, so it uses whatever currentState holds at this point. The
        // global layout listener later calls getfan() again and replaces the text with the fitted
        // version.
        int fan=getfan();
        System.out.println("番种="+fan);

        // This is the base multiplier for every score below. With fan 2, one payer owes 6*2 = 12
        // and a full payout is 36.
        int mayFan=6;

        int UserScore = 0;
        int scoreNext = 0;       //下家
        int scoreOpposite = 0;   //对家
        int scorePrev = 0;       //上家
        int scoreSelf = 0;       //您
        String title;
        int huType = MainUI.uiinstance.GetnHuType();
        switch (huType) {
            case 1:
                title = whoseTurnStr + "点炮了";
                // When dianPaoEnabled is set, a discard win is paid like a self-draw, so the
                // winner gets three shares (36 at fan 2) instead of one (12).
                if (MainUI.uiinstance.Lemon.dianPaoEnabled) {
                    UserScore = mayFan * fan * 3;
                } else {
                    UserScore = mayFan * fan;
                }
                break;

            case 2:
                title = "自摸了";
                UserScore=mayFan * fan * 3;
                // On a self-draw, each of the three others loses one share. scoreSelf is set here
                // as well, so the winner's own slot is never read as zero.
                scoreNext = mayFan * fan*-1;
                scoreOpposite = scoreNext;
                scorePrev = scoreOpposite;
                scoreSelf = scorePrev;
                break;

            case 3:
                title = "哈哈,大胡";
                UserScore=mayFan * fan * 3;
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
        // This block runs after the hu-type switch and overwrites the loser values. With dianPao
        // on, all four slots get -1 share. With it off, only the seat returned by GetChuPaiUser (0
        // self, 1 next, 2 opposite, 3 prev) is set again; the others keep what the switch gave
        // them.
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
                // optionCodes holds running totals across rounds, indexed 0 self, 1 next, 2
                // opposite, 3 prev. The winner's slot gets UserScore and the other three get their
                // loser values. saveScores() afterwards persists these totals.
                optionCodes[0] = optionCodes[0] + UserScore;
                optionCodes[1] = optionCodes[1] + scoreNext;
                optionCodes[2] = optionCodes[2] + scoreOpposite;
                optionCodes[3] = optionCodes[3] + scorePrev;
                yingScore = "您得分数:(" + UserScore + ")";
                shu0="下家得分数:("+scoreNext+")";
                shu1="对家得分数:("+scoreOpposite+")";
                shu2="上家得分数:("+scorePrev+")";
                // In this branch the sound choice depends on UserScore. In the other branches it
                // depends on scoreSelf, so the local player hears the win sound only when their
                // own score is positive.
                if(UserScore>0){
                    MainUI.uiinstance.Lemon.playSound(79);
                }else{
                    MainUI.uiinstance.Lemon.playSound(83);
                }
                winnerName="您";
                break;
            case 1:
                optionCodes[1] = optionCodes[1] + UserScore;
                optionCodes[0] = optionCodes[0] + scoreSelf;
                optionCodes[2] = optionCodes[2] + scoreOpposite;
                optionCodes[3] = optionCodes[3] + scorePrev;
                yingScore = "下家得分数:("+ UserScore + ")";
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
                optionCodes[2] = optionCodes[2] + UserScore;
                optionCodes[0] = optionCodes[0] + scoreSelf;
                optionCodes[1] = optionCodes[1] + scoreNext;
                optionCodes[3] = optionCodes[3] + scorePrev;
                yingScore = "对家得分数:("+ UserScore + ")";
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
                optionCodes[3] = optionCodes[3] + UserScore;
                optionCodes[0] = optionCodes[0] + scoreSelf;
                optionCodes[1] = optionCodes[1] + scoreNext;
                optionCodes[2] = optionCodes[2] + scoreOpposite;
                yingScore="上家得分数:("+UserScore+")";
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
            // If GetnWhoHu is outside 0..3, no total changes and the score lines are empty
            // strings. saveScores() still runs.
            default:
                winnerName="俺";
                yingScore="";
                shu0="";
                shu1="";
                shu2="";
                break;
        }
        saveScores();

        // For a self-draw, the title is rebuilt with the winner's name, replacing the title from
        // the switch that used the discarder's name.
        if (2 == MainUI.uiinstance.GetnHuType()) {
            title = winnerName + "自摸了";
        }
        TextView fanshu = (TextView) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.ying_score);
        TextView shu2view = (TextView)  resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.shu0_value);
        TextView shu3view = (TextView)  resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.shu1_value);
        TextView shu4view = (TextView)  resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.shu2_value);
        // In two-player mode the only opponent sits opposite, so every "下家" label is relabelled
        // "对家". Only the text changes; optionCodes indices stay the same.
        if(MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_TWO){
            yingScore=yingScore.replace("下家", "对家");
            shu0=shu0.replace("下家", "对家");
            shu1=shu1.replace("下家", "对家");
            shu2=shu2.replace("下家", "对家");
        }
        fanshu.setText(yingScore);
        // With fan 0, the fan line is blanked here. The layout listener can still set text
        // afterwards, because it does not check fan.
        fanView.setText((fan>0)?fanText:"");
        shu2view.setText(shu0);
        shu3view.setText(shu1);
        shu4view.setText(shu2);
        ((TextView) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.titile)).setText(title);

        Button cancel = (Button) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every way of closing the dialog (cancel, confirm, outside tap) sets autoMode
                // back to true. Only confirm also calls resetGame().
                autoMode=true;
                if (resultDialog != null) {
                    resultDialog.dismiss();
                }
                MainUI.uiinstance.Lemon.playTileSound(0,77);
                hideMenuButton();
            }
        });

        Button con_bu = (Button) resultDialog.findViewById(net.uuapps.play.majiang.mi.R.id.confirm_button);
        con_bu.setOnClickListener(new View.OnClickListener() {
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

        // The checks run in order: hu, then gang, then a plain discard. A possible hu always wins
        // over a gang.
        if (MainUI.uiinstance.GetbCanHu()) {//是否可胡
            handlePutDownResult(103);
            return;
        }
        if (MainUI.uiinstance.GetbCanGang()) {//是否可杠

            // A gang that leaves the ting result unchanged is taken automatically. Ting is
            // recomputed and the next step is scheduled 800 ms later, so the turn continues after
            // the replacement draw.
            if(MainUI.uiinstance.CheckGangNoChange()){

                handlePutDownResult(102);
                MainUI.uiinstance.ReDoTing();
                scheduleAutoPlay(800);
                return;
            }

            // If the new tile index is valid, the action is 14 after a redraw. Otherwise it is
            // 104. The gang branch ends the same way as the plain path below.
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

    public void schedulePause(int delayTime) {
        drawHandler.postDelayed(phaseRunnable, delayTime);
    }

    /**
     * delayTime is only passed through. autoPlayStep does not use it, and the gang branch always
     * reschedules with 800.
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

        // In PLAY_SELECT mode nothing is posted and IS_BUSY is left untouched.
        if(LemonManage.PlayType.PLAY_SELECT == MainUI.uiinstance.Lemon.playType){
            //selection模式 不支持自动模式
            return;
        }

        // IS_BUSY is static, so one pending request blocks requests from every PanelView. A
        // request that arrives while it is true is dropped, not queued. Nothing in this method
        // clears it.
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
        // pendingCount is reset for the next round.
        updateTileTheme();
        loadAllBitmaps();
        pendingCount=0;
    }

    /**
     * 绘制己方手牌及杠牌
     * */
    void drawHand(Canvas canvas) {
        int bottomFirstNonGang = MainUI.uiinstance.GetPaiStart(1);
        // Each hand read fills 13 slots. Index 12 is drawn leftmost, because x = start + (12 - i)
        // * width.
        int[] bottomHandTiles = new int[13];
        MainUI.uiinstance.GetPaiInHand(1, bottomHandTiles);
        int topFirstNonGang = MainUI.uiinstance.GetPaiStart(2);
        int[] topHandTiles = new int[13];
        MainUI.uiinstance.GetPaiInHand(2, topHandTiles);


        int rightFirstNonGang = MainUI.uiinstance.GetPaiStart(3);
        int[] rightHandTiles = new int[13];
        MainUI.uiinstance.GetPaiInHand(3, rightHandTiles);

        // With TILE_H_XXL 80, hei_temp is 56.
        int hei_temp = (TILE_H_XXL * 70) / 100;

        boolean isEndOfHand = MainUI.uiinstance.GetbOver();
        if (isEndOfHand) {
            // 牌局结束，手牌全部亮出

            if (MainUI.uiinstance.GetwjState(1) == 1) {
                int newTopTile = MainUI.uiinstance.GetwjNewPai(1);
                if (newTopTile >= 0 && isIndexInRange(newTopTile, bmpTilesE)) {
                    // The drawn tile sits one tile past the hand plus an 8 px gap: 13 * 129 + 8 =
                    // 1685 px from bottomHandStartX.
                    drawBitmapAt(canvas, bmpTilesE[newTopTile],
                            bottomHandStartX + TILE_W_ALT2 * 13 + 8, bottomHandStartY, null);
                }
            }

            // The loop counts down so that tiles are drawn left to right on screen. At i = 12, x
            // is the start; at i = 0, x is start + 1548.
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
                    // Each gang takes three slots: 0-2, 3-5, 6-8, 9-11. mePosition is the middle
                    // slot. The fourth tile is shown by raising that slot by TILE_H_ALT / 6, which
                    // is 33 px.
                    int mePosition=i*3+1;

                    if(underTheLight[i]==1){

                        if(isIndexInRange(bottomHandTiles[mePosition], bmpTilesE )){
                            drawBitmapAt(canvas, bmpTilesE[bottomHandTiles[mePosition]],
                                    bottomHandStartX + (12 - mePosition) * TILE_W_ALT2, bottomHandStartY-hua_pai_dir,null);
                        }
                    }else{    //暗杠处理
                        // For a concealed gang, the two side slots and the raised middle slot are
                        // drawn as tile backs (bmpTilesF[34]) in place of the faces.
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
            // hei_top = 80 * 40 / 100 = 32 and wid_top = 56 * 2 = 112. The source tile half is
            // scaled into a 32 x 112 bitmap.
            int hei_top = (TILE_H_XXL * 40) / 100;
            int wid_top = (hei_temp * 200) / 100;

            Bitmap t_flip = Bitmap.createBitmap(bmpTilesA[34], tileSourceWidth / 2, 0, tileSourceWidth / 2, tileSourceHeight);
            t_flip = Bitmap.createScaledBitmap(t_flip, hei_top, wid_top, true);

            t_flip = Bitmap.createBitmap(bmpTilesA[34], 0, 0, (tileSourceWidth / 2), tileSourceHeight);
            t_flip = Bitmap.createScaledBitmap(t_flip, hei_top, wid_top, true);
            int marginY = -wid_top / 3;

            // 牌背
            Bitmap inBox = Bitmap.createBitmap(bmpTilesE[34], 0, 0, TILE_W_ALT2, handTileHeight);

            // State 1 means a drawn tile is waiting, so its slot is drawn face-down to the right
            // of the hand.
            if (MainUI.uiinstance.GetwjState(1) == 1) {
                drawBitmapAt(canvas, inBox,
                        bottomHandStartX + TILE_W_ALT2 * 13 + 8, bottomHandStartY, null);
            }


            // Slots at or above bottomFirstNonGang are drawn as backs. Slots below it are melded
            // tiles and are shown face-up. When the value is 0 or less, the whole hand is drawn as
            // backs.
            if (bottomFirstNonGang > 0) {
                // 起始位置之后的牌画牌背
                for (int i = 12; i >= bottomFirstNonGang; i--) {
                    drawBitmapAt(canvas, inBox,
                            bottomHandStartX + (12 - i) * TILE_W_ALT2, bottomHandStartY, null);
                }
                // 起始位置之前的牌画牌面，并记录
                for (int i = bottomFirstNonGang-1; i >= 0; i--) {
                    // The recorded value is one-based (tile + 1), and empty slots (negative) are
                    // skipped. Each draw call appends again.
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

}
