package com.selnerio.play.majiang;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.selnerio.publish.LemonManage;
import java.util.ArrayList;
import java.util.List;

/**
 * 牌面绘制与交互视图。
 */
public class PanelView extends View {
	/** 正在显示的 Dialog */
	public Dialog currentDialog;
	/** “游戏已经开始”对话框是否正在显示 */
	public boolean showScores;

	/** 第一颗骰子X坐标 */
	public int dealerIndex;
	/** 第一颗骰子Y坐标 */
	public int roundCount;
	/** 第二颗骰子Y坐标 */
	public int dealerIndex2;
	/** 第二颗骰子X坐标 */
	public int currentPlayer;

	/** 第一颗骰子点数（源图列） */
	int diceValue1;
	/** 第二颗骰子点数（源图列） */
	int diceValue2;
	/** 骰子绘制尺寸 */
	public static int defaultDiceSize;
	/** 骰子源图单格尺寸 */
	public static int baseUnit;

	/** 选择箭头图片 */
	Bitmap arrowBitmap;
	Bitmap bmpMeldTop;
	Bitmap bmpFlower;
	Bitmap bmpDiceFace;
	/** 单张牌绘制宽度 */
	static int tileSourceWidth = 129;
	/** 单张牌绘制高度 */
	static int tileSourceHeight = 200;

	Bitmap bmpFireCracker;
	Bitmap dialogBg;

	Bitmap bmpIndicator;

	public int currentState;
	/** 界面状态 */
	public int pendingCount;
	Bitmap[] bmpLeftHand = new Bitmap[3];
	/** 选择界面的按钮区域 */
	Rect[] buttonRects = new Rect[3];
	/** 按下时的触摸位置 */
	public Point touchPoint = new Point();

	/** 听牌后点击即提示的区域 */
	public List<RectF> handRects;
	/** 听牌后点击即提示的区域 */
	public List<RectF> discardRects;
	/** 抬起显示的手牌位置 */
	List<Integer> gangOptions = new ArrayList<>();
	/** 显示箭头的手牌位置 */
	List<Integer> eatOptions = new ArrayList<>();
	boolean canTing = false;
	boolean canGang = false;
	/** 进度步数 */
	public int flashStep = 0;
	/** 进度步数上限 */
	public int flashCount = 10;
	Handler goonHandler = new Handler();

	private Bitmap[] actionIcons = new Bitmap[4];

	private AnimationDrawable glowAnimation = new AnimationDrawable();

	/** 点击后弹出规则对话框的文字区域 */
	private Rect clipRect;
	int tingSelection;
	/** 已绘制的牌（牌编号 + 1） */
	List drawnTiles;
	/** 抬起显示的手牌位置 */
	List<Integer> selectedOptions;
	/** 当前触摸命中的目标 */
	public int focusIndex;
	/** 是否处于选杠状态 */
	boolean canAct;
	/** 是否处于选吃状态 */
	boolean eatMode;
	/** 当前选中的手牌位置 */
	private int currentOption;

	/**
	 * 计算进度：前 90 由 flashStep 决定，其后 10 由加载进度决定。
	 *
	 * @return 0~100 之间的值
	 */
	public int calcGlowAngle() {
		int angle;
		if (this.flashStep < this.flashCount) {
			// The first flashCount steps map onto 0..90; e.g. flashStep 5 with flashCount 10 gives
			// 5*90/10 = 45. Multiply before dividing, or integer division collapses small steps to
			// 0.
			angle = (this.flashStep * 90 / this.flashCount);
		} else {
			// The last 10 points follow sound loading: loadProgress 3 of soundTotal 6 gives
			// 3*10/6+90 = 95. soundTotal must be non-zero here.
			angle = MainUI.uiinstance.Lemon.loadProgress * 10 / MainUI.uiinstance.Lemon.soundTotal + 90;
		}
		return angle;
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

	/** 站立手牌图片数组 */
	Bitmap[] bmpTilesA;
	Bitmap[] bmpTilesB;
	/** 倒下的牌图片数组，索引 34 为牌背 */
	Bitmap[] bmpTilesC;
	Bitmap[] bmpTilesD;
	Bitmap[] bmpTilesE;
	Bitmap[] bmpTilesF;

	int handTopY;
	int bottomHandStartY;
	int bottomHandStartX;
	int bottomMargin;
	/** 手牌起始X坐标 */
	int fullWidth;
	/** 手牌Y坐标 */
	int cellWidth2;

	/** 骰子图片 */
	public Bitmap bmpTableBack;
	/** 箭头尺寸 */
	int arrowSize;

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
			if (canAct) {
				selectedOptions.clear();
				// The gang list is rebuilt only when nothing is chosen yet (currentOption == -1)
				// or a tile was touched; otherwise the previous gangOptions lift stays as is.
				if (currentOption == -1 || handIndex != -1) {
					// 查询可杠列表
					final int[] gangCodes = new int[32];
					int gangCount = MainUI.uiinstance.GetCanGang(gangCodes);
					// 标记是否选中当前索引
					boolean isSelected = false;
					eatOptions.clear();
					for (int j = 0; j < gangCount; j++) {
						int drawnPos = MainUI.uiinstance.GetwjNewPai(0);
						int eatTile = gangCodes[j];
						// The drawn tile sits outside handArray and is addressed by the fixed
						// position 14, not by a FindPaiPos index.
						if (eatTile == drawnPos) {// 摸到的牌
							eatOptions.add(14);
							if (14 == handIndex) {
								isSelected = true;
							}
						} else {// 手中已有的牌
							int idx = MainUI.uiinstance.FindPaiPos(0, eatTile);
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
						// handIndex above 20 is a non-tile target; it keeps the current
						// gangOptions, and the range check below then rejects it as a tile
						// position.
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
				// GetCanEat fills pairs of hand positions, so eatCount / 2 is the number of ways
				// to eat; an odd final entry is ignored.
				for (int j = 0; j < eatCount / 2; j++) {
					int eatTile0 = eatCodes[j * 2];
					int eatTile1 = eatCodes[j * 2 + 1];
					// 点击位置属于这一组
					if (handIndex == eatTile0 || handIndex == eatTile1) {
						gangOptions.add(eatTile0);
						gangOptions.add(eatCodes[j * 2 + 1]);
						int gangTileCode = handArray[eatCodes[j * 2]];
						if (isValidIndex2(gangTileCode)) {
							MainUI.uiinstance.SetSelectEat(handArray[eatCodes[j * 2]]);
						}
						break;
					}
					// 否则沿用已选中的吃牌
					int selectedIndex = MainUI.uiinstance.GetSelectEat();
					if (-1 != selectedIndex) {
						int selectedPos = MainUI.uiinstance.FindPaiPos(0, selectedIndex);
						currentOption = selectedPos;
						if (selectedPos == eatCodes[j * 2] || selectedPos == eatCodes[j * 2 + 1]) {
							gangOptions.add(eatCodes[j * 2]);
							gangOptions.add(eatCodes[j * 2 + 1]);
							int gangTileCode = handArray[eatCodes[j * 2]];
							if (isValidIndex2(gangTileCode)) {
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
				if (isIndexInRange(handArray[i], bmpTilesC)) {
					drawBitmapAt(canvas, bmpTilesC[handArray[i]],
							fullWidth + tileSourceWidth * i, cellWidth2, null);
				}
			}
			if (MainUI.uiinstance.GetwjState(0) == 1) {
				int drawnTile = MainUI.uiinstance.GetwjNewPai(0);
				if (isIndexInRange(drawnTile, bmpTilesC)) {
					drawBitmapAt(canvas, bmpTilesC[drawnTile],
							fullWidth + tileSourceWidth * 13 + 8 + bmpTilesA[drawnTile].getWidth() / 5,
							cellWidth2, null);
				}
			}
		} else {
			// 对局中：已吃碰杠的牌倒下，其余站立
			int handCount = MainUI.uiinstance.GetPaiStart(0);
			for (int i = 0; i < handCount; i++) {
				// Each fallen tile is appended to drawnTiles as tile id + 1, on every call, so the
				// list grows with every repaint.
				drawnTiles.add(handArray[i] + 1);
				if (isIndexInRange(handArray[i], bmpTilesC)) {
					drawBitmapAt(canvas, bmpTilesC[handArray[i]],
							fullWidth + tileSourceWidth * i, cellWidth2, null);
				}
			}
			boolean shouldLift;
			int liftOffset = tileSourceHeight / 6;
			// Positions from GetPaiStart onward are the standing hand; those before it were drawn
			// fallen above as melds.
			for (int i = handCount; i < 13; i++) {
				// 被选中的牌抬起
				shouldLift = gangOptions.indexOf(i) != -1 || selectedOptions.indexOf(i) != -1;
				int yOffset = shouldLift ? -liftOffset : 0;
				if (isIndexInRange(handArray[i], bmpTilesA)) {
					drawBitmapAt(canvas, bmpTilesA[handArray[i]],
							fullWidth + tileSourceWidth * i, cellWidth2 + yOffset, null);
				}
				// 箭头
				if (eatOptions.indexOf(i) != -1) {
					int arrowLeft = fullWidth + tileSourceWidth * i + (tileSourceWidth - arrowSize) / 2;
					drawBitmapAt(canvas, arrowBitmap, arrowLeft, cellWidth2 + yOffset - arrowSize * 2 / 3, null);
				}
				// 听牌箭头
				if (containsCanTingTile(i)) {
					int arrowLeft = fullWidth + tileSourceWidth * i + (tileSourceWidth - arrowSize) / 2;
					drawBitmapAt(canvas, arrowBitmap, arrowLeft, cellWidth2 + yOffset - arrowSize * 2 / 3, null);
				}
			}
			// 摸到的牌
			if (MainUI.uiinstance.GetwjState(0) == 1) {
				int drawnTile = MainUI.uiinstance.GetwjNewPai(0);
				shouldLift = gangOptions.indexOf(14) != -1 || selectedOptions.indexOf(14) != -1;
				int yOffset = shouldLift ? -liftOffset : 0;
				if (isIndexInRange(drawnTile, bmpTilesA)) {
					drawBitmapAt(canvas, bmpTilesA[drawnTile],
							fullWidth + tileSourceWidth * 13 + 8 + tileSourceWidth / 5,
							cellWidth2 + yOffset, null);
				}
				if (eatOptions.indexOf(14) != -1) {
					int arrowLeft = fullWidth + tileSourceWidth * 13 + 8 + (tileSourceWidth - arrowSize) / 2
							+ bmpTilesA[drawnTile].getWidth() / 5;
					drawBitmapAt(canvas, arrowBitmap, arrowLeft, cellWidth2 + yOffset - arrowSize * 2 / 3, null);
				}
				// 牌是否在听列表中
				if (containsCanTingTile(14)) {
					int arrowLeft = fullWidth + tileSourceWidth * 13 + 8 + (tileSourceWidth - arrowSize) / 2
							+ bmpTilesA[drawnTile].getWidth() / 5;
					drawBitmapAt(canvas, arrowBitmap, arrowLeft, cellWidth2 + yOffset - arrowSize * 2 / 3, null);
				}
			}
		}

		// 杠牌叠放的第四张：1 为明杠，其他非零值画牌背
		int[] gangFloorArr = new int[4];
		MainUI.uiinstance.GetGangPai(0, gangFloorArr);
		int gangLiftOffset = tileSourceHeight / 5;
		// Each of up to four melds takes three slots, so meld i starts at i*3 and its fourth tile
		// is drawn raised above the middle slot i*3+1.
		for (int i = 0; i < 4; i++) {
			if (gangFloorArr[i] != 0) {
				if (gangFloorArr[i] == 1) {
					if (isIndexInRange(handArray[i * 3], bmpTilesC)) {
						drawBitmapAt(canvas, bmpTilesC[handArray[i * 3]],
								fullWidth + tileSourceWidth * (i * 3 + 1), cellWidth2 - gangLiftOffset, null);
					}
				} else {
					// Index 34 in bmpTilesC is the tile back.
					drawBitmapAt(canvas, bmpTilesC[34],
							fullWidth + tileSourceWidth * (i * 3 + 1), cellWidth2 - gangLiftOffset, null);
				}
			}
		}
	}

	/**
	 * 绘制两颗骰子。
	 */
	void drawDice(android.graphics.Canvas canvas) {
		if (bmpTableBack != null) {
			// The dice source image is a grid of baseUnit cells; the third row (baseUnit*2 to *3)
			// holds the faces, and the column is the die value, e.g. value 2 reads x 2u..3u.
			Rect srcRect = new Rect(diceValue1 * baseUnit, baseUnit * 2,
					(diceValue1 + 1) * baseUnit, baseUnit * 3);
			Rect dstRect = new Rect(dealerIndex, roundCount,
					dealerIndex + defaultDiceSize, roundCount + defaultDiceSize);
			canvas.drawBitmap(bmpTableBack, srcRect, dstRect, null);

			srcRect = new Rect(diceValue2 * baseUnit, baseUnit * 2,
					(diceValue2 + 1) * baseUnit, baseUnit * 3);
			// The second die's X is stored in currentPlayer and its Y in dealerIndex2.
			dstRect = new Rect(currentPlayer, dealerIndex2,
					currentPlayer + defaultDiceSize, dealerIndex2 + defaultDiceSize);
			canvas.drawBitmap(bmpTableBack, srcRect, dstRect, null);
		}
	}

	/**
	 * 按下处理（Down）：选择界面记录按下位置，对局中更新触摸目标。
	 */
	public void handleActionDown(MotionEvent ev) {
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
		// Touch tracking runs only while pendingCount is 5; other values ignore touches in play.
		if (pendingCount == 5) {
			handleTouch((int) touchX, (int) touchY, true);
			if (-1 != focusIndex) {
				// Target 105 is handled at press time rather than on release.
				if (105 == focusIndex) {
					handleSpecialButton();
					return;
				}
			} else if (canGang) {
				// 点空白处取消听牌选择
				canGang = false;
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
	public void showStartDialog() {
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
		// The showScores flag stops a second copy from showing; the dismiss listener clears it on
		// every close path, since the dialog cannot be cancelled by touch or back.
		if (!showScores) {
			showScores = true;
			LemonManage.applyCutoutMode(currentDialog);
			currentDialog.show();
		}
	}

	/**
	 * 移动处理（Move）：对局中随触摸位置更新触摸目标。
	 */
	public void handleActionMove(MotionEvent ev) {
		System.out.println("Event_ACTION_MOVE 移动");
		if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_SELECT) {
			return;
		}
		// Same crossed naming as in the up handler: touchY holds X and is passed first to
		// handleTouch, so the call still receives (x, y).
		float touchY = ev.getX();
		float touchX = ev.getY();

		if (MainUI.uiinstance.GetbOver()) {return;}

		if (pendingCount == 5) {
			handleTouch((int) touchY, (int) touchX, true);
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
				// pendingCount -1 stops touch handling in the window before the process exits.
				pendingCount = -1;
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
	public void handleActionUp(MotionEvent ev) {
		// getX() lands in touchY and getY() in touchX; every contains() below passes (touchY,
		// touchX), so the pair is still (x, y). Swap both names together or neither.
		float touchY = ev.getX();
		float touchX = ev.getY();
		if (MainUI.uiinstance.Lemon.playType == LemonManage.PlayType.PLAY_SELECT) {
			// 按下与抬起都在同一按钮内才算点击
			for (int i = 0; i < 3; i++) {
				// A tap counts only when the up point and the down point saved in touchPoint fall
				// in the same button; resetting touchPoint to 0,0 after every up means a stray up
				// with no prior down on a button does nothing.
				if (buttonRects[i].contains((int) touchY, (int) touchX)) {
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
			// clipRect may be null before layout; the empty catch turns that into "not hit" and
			// lets the tap fall through to the game handling below.
			if (clipRect.contains((int) touchY, (int) touchX)) {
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
				if (handRect.contains(touchY, touchX)) {
					showReadyTilesToast();
					return;
				}
			}
			for (android.graphics.RectF pileRect : discardRects) {
				if (pileRect.contains(touchY, touchX)) {
					showReadyTilesToast();
					return;
				}
			}
		}
		// Play input is accepted only when GetnActive() is 0.
		if (MainUI.uiinstance.GetnActive() != 0) {return;}
		handleTouch((int) touchY, (int) touchX, false);
		if (canAct) {
			// 选杠状态
			if (102 == focusIndex || 104 == focusIndex || 103 == focusIndex) {
				selectedOptions.clear();
				gangOptions.clear();
				eatOptions.clear();
				handlePutDownResult(focusIndex);
				canAct = false;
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
			if (pendingCount == 5) {
				if (MainUI.uiinstance.GetHasInTinged(0) == false && -1 != focusIndex) {
					selectedOptions.clear();
					gangOptions.clear();
					eatOptions.clear();
					handlePutDownResult(focusIndex);
				}
			}
		}
		// Reset on every release so a stale target never carries into the next gesture.
		focusIndex = -1;
	}

	/**
	 * 牌编号转中文牌名，无效编号返回空串。
	 */
	String tileName(int tileId) {
		// Tile ids are 0-based: 0..8 characters, 9..17 bamboo, 18..26 dots, 27..30 winds, 31..33
		// dragons; e.g. id 12 gives t 13, which is 4 bamboo. Ids outside -1..33 return an empty
		// string, and id -1 also gives an empty string through the default case.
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
