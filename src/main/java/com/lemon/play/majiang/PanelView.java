/*
 * Draws a four-seat mahjong table on a custom Android View and turns touches into tile and action
 * choices, reading all game state from MainUI.uiinstance instead of keeping its own copy.
 * computeLayout sizes the board and every tile set from the view size, then loadTileBitmaps loads
 * the tile, button and dice images and scales them to those sizes, and onDraw shows only the
 * background until loadStep reaches 10. A round opens with diceTask stepping gameState from
 * STATE_TWO to STATE_FIVE, after which startRound calls SetSezi and SetPai and starts turnTask,
 * which calls Goon every DELAY_MS and reacts to each code it returns. In STATE_FIVE each frame
 * draws the wall, the other three seats, the player's hand, the action bar and the discard rivers,
 * and drawActionButtons refreshes the can* flags that updateHover later uses for hit testing.
 * Touch DOWN and MOVE set hoverIndex and lift the touched tile, and UP passes that index to
 * performAction, which calls PutDown and decides whether polling resumes.
 */
package com.lemon.play.majiang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PanelView extends View {
	/**
	 * Size of the small tiles used for discards and the top seat's hand; computeLayout overwrites
	 * both with 48% of the scaled hand tile size. They are static, so every PanelView shares them.
	 */
	static int tileWidthBase = 129, tileHeightBase = 200;

	/**
	 * Ratio of the chosen tile slot width to the 124-pixel design width of a hand tile, stored by
	 * computeLayout.
	 */
	static float layoutScale;

	/**
	 * Side in pixels of each die on screen: 8% of the board width, capped at 120.
	 */
	static int diceSize;

	/**
	 * Side of one cell in the scaled dice sheet, which loadTileBitmaps scales to 10 by 3 cells;
	 * drawDice reads its faces from the third row.
	 */
	static int diceCellSize;

	/**
	 * Display phases held in gameState: diceTask moves 2 to 3 to 4 to 5, and onDraw draws nothing
	 * past the background in 1 and 4, the wall in 2, wall and dice in 3, and the full table in 5.
	 */
	static final int STATE_ONE = 1;
	static final int STATE_TWO = 2;
	static final int STATE_THREE = 3;
	static final int STATE_FOUR = 4;
	static final int STATE_FIVE = 5;
	/**
	 * Action-bar codes stored in hoverIndex. They are all 100 or more, so the "< 100" tests in
	 * updateHover, drawOwnHand and onTouchEvent keep them apart from hand positions 0 to 14.
	 */
	static final int OP_CHI = 100;
	static final int OP_PENG = 101;
	static final int OP_GANG = 102;
	static final int OP_HU = 103;
	static final int OP_PASS = 104;
	static final int OP_TING = 105;
	/**
	 * Delay in milliseconds before each turnTask run and before the automatic discard.
	 */
	static final int DELAY_MS = 800;
	/**
	 * Tiles per discard row or column; a seat's 16th and later discards go to a second row.
	 */
	static final int MAX_VISIBLE_TILES = 15;
	/**
	 * Set when turnTask is posted and cleared at the start of its run, so at most one turnTask is
	 * pending. Being static, the flag is shared by all instances.
	 */
	static boolean turnScheduled = false;
	static boolean rollPending = false;
	/**
	 * Design sizes; the mutable fields below start at the same values and are rescaled by
	 * computeLayout.
	 */
	static final int DEFAULT_TILE_WIDTH = 129;
	static final int DEFAULT_TILE_HEIGHT = 200;
	static final int DEFAULT_DISCARD_WIDTH = 120;
	static final int DEFAULT_DISCARD_HEIGHT = 80;
	/**
	 * Current pixel sizes of each tile set. computeLayout resets and scales them and
	 * loadTileBitmaps scales the images to them, so layout has to run before loading.
	 */
	static int handTileWidth = 129;
	static int handTileHeight = 200;
	static int discardWidth = 120;
	static int discardHeight = 80;
	static int sideTileWidth = 120;
	static int sideTileHeight = 80;
	static int meldWidth = 120;
	static int meldHeight = 80;
	static int topTileWidth = 129;
	static int topTileHeight = 200;
	/**
	 * Target folder for saveBitmap, built once when the class loads from the external storage
	 * root.
	 */
	private static final String saveDirectory = Environment.getExternalStorageDirectory() + "/download_test/";
	Bitmap gangOffBitmap;
	Bitmap passOnBitmap;
	Bitmap passOffBitmap;
	Bitmap tingOnBitmap;
	/**
	 * Number of valid entries in tingPaiList, as returned by ReadCanTingChu.
	 */
	int tingCount;
	Bitmap tingOffBitmap;
	Bitmap tingHintBitmap;
	/**
	 * Board rectangle inside the view margins, set by computeLayout; most other positions are
	 * derived from it.
	 */
	int boardLeft;
	int boardTop;
	int boardRight;
	int boardBottom;
	public int viewWidth;
	public int viewHeight;
	int wallX;
	int discardBaseY;
	int wallY;
	int seatTopY;
	int seatRightX;
	int seatRightY;
	int seatLeftX;
	int seatLeftY;
	int handStartX;
	int handY;
	int rightHandX;
	int rightHandY;
	/**
	 * Current display phase, one of the STATE_ constants; public so other code can start or read
	 * the dice sequence.
	 */
	public int gameState;
	int oppositeHandX;
	int oppositeHandY;
	/**
	 * Code returned by the most recent PutDown call in performAction.
	 */
	int putDownResult;
	int leftHandX;
	int leftHandY;
	int wallOffsetX;
	int wallOffsetY;
	/**
	 * Top-left corner of the action bar; each slot is tileSize wide with actionGap pixels between
	 * slots, six buttons plus the seat marker in a seventh slot.
	 */
	int actionBarX;
	int actionBarY;
	int actionGap;
	Bitmap diceBitmap;
	/**
	 * Side of each action-bar button image, and half the side of the ting hint image.
	 */
	int tileSize;
	Bitmap backgroundBitmap;
	/**
	 * Side of the triangular arrow marker, half a hand tile wide.
	 */
	int arrowSize;
	Bitmap seatUpMark;
	/**
	 * Face index 0 to 5 of the first die; it picks the sprite column in drawDice and adds to
	 * dieTwoValue in startRound.
	 */
	int dieOneValue;
	Bitmap seatDownMark;
	int dieTwoValue;
	Bitmap seatLeftMark;
	/**
	 * Screen position of the first die; centerLayout places the second one diceSize... to its
	 * right by the given width.
	 */
	public int diceX;
	Bitmap seatRightMark;
	public int diceY;
	Bitmap arrowBitmap;
	public int dieTwoX;
	Bitmap chiOnBitmap;
	public int dieTwoY;
	Bitmap chiOffBitmap;
	Bitmap pengOnBitmap;
	Bitmap pengOffBitmap;
	Bitmap huOnBitmap;
	Bitmap huOffBitmap;
	Bitmap gangOnBitmap;
	/**
	 * Extra pixels the tile under the finger is raised; computeLayout sets it to a sixth of the
	 * hand tile height.
	 */
	int selectLift = 30;
	/**
	 * Button states rebuilt by every drawActionButtons call; updateHover reads them, so hit
	 * testing follows the flags of the last drawn frame.
	 */
	boolean canGang = false;
	boolean canHu = false;
	boolean canChi = false;
	boolean canPeng = false;
	boolean canAnyAction = false;
	/**
	 * Enables the ting button; performAction and turnTask refresh it from GetIsCanTing.
	 */
	boolean isTing = false;
	/**
	 * True while the player is choosing which tile to discard for ting; isTingable marks tiles
	 * only in this mode.
	 */
	boolean tingSelecting = false;
	/**
	 * Loading progress: loadTileBitmaps raises loadStep group by group and onDraw skips the table
	 * until it reaches 10.
	 */
	int loadStep = 0;
	int loadTotal = 10;
	Handler actionHandler = new Handler();
	/**
	 * Plays the slot at position 14, the slot updateHover and drawOwnHand use for the freshly
	 * drawn tile, as if the player had released on it.
	 */
	Runnable autoDiscardTask = new Runnable() {
		@Override
		public void run() {
			performAction(14);
		}
	};
	Handler turnHandler = new Handler();
	/**
	 * Polls the game once per run: the code from Goon picks a reaction, and most branches post the
	 * task again so play keeps moving without input.
	 */
	Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			// Cleared first so that a scheduleTurn call made inside this run can post the next
			// run.
			turnScheduled = false;
			// This local shadows the gameState field; it holds the code from Goon, not the display
			// phase.
			int gameState = MainUI.uiinstance.Goon();
			int chuPai = -1;
			int activeIndex = 0;
			boolean testHu = false;
			// -1 keeps polling every DELAY_MS until GetbOver reports the end, then only redraws.
			if (gameState == -1) {
				if (!MainUI.uiinstance.GetbOver()) {
					scheduleTurn(DELAY_MS);
				}
				invalidate();
				return;
			}
			switch (gameState) {
			case 1:
				// While already in ting the view answers for the player, HU when GetbCanHu allows
				// it and PASS otherwise, and returns without posting; the PutDown result inside
				// performAction decides whether polling resumes.
				if (MainUI.uiinstance.GetHasInTinged()) {
					if (MainUI.uiinstance.GetbCanHu()) {
						performAction(OP_HU);
					} else {
						performAction(OP_PASS);
					}
					invalidate();
					return;
				}
				break;
			case 2:
				// Shows the result dialog and does not post the task again, so polling stops here.
				MainUI.uiinstance.ShowResultDialog();
				break;
			case 3:
				activeIndex = MainUI.uiinstance.GetnActive();
				MainUI.uiinstance.Lemon.Play(activeIndex, 38);
				MainUI.uiinstance.ShowResultDialog();
				break;
			case 4:
				activeIndex = MainUI.uiinstance.GetnActive();
				MainUI.uiinstance.Lemon.Play(activeIndex, 37);
				MainUI.uiinstance.ClearGangScore(activeIndex);
				scheduleTurn(DELAY_MS);
				break;
			case 5:// 出牌
				// The seat reported by GetChuPaiUser and its tile go to Lemon.Play as tile + 1, so
				// tiles 0 to 33 give codes 1 to 34; any other value is skipped.
				activeIndex = MainUI.uiinstance.GetChuPaiUser();
				chuPai = MainUI.uiinstance.GetJustOutPai();
				if (chuPai > -1 && chuPai < 34) {
					MainUI.uiinstance.Lemon.Play(activeIndex, chuPai + 1);
				}
				scheduleTurn(DELAY_MS);
				break;
			case 6:
				activeIndex = MainUI.uiinstance.GetnActive();
				MainUI.uiinstance.Lemon.Play(activeIndex, 38);
				MainUI.uiinstance.ShowResultDialog();
				break;
			case 7:
				activeIndex = MainUI.uiinstance.GetnActive();
				MainUI.uiinstance.Lemon.Play(activeIndex, 37);
				MainUI.uiinstance.ClearGangScore(activeIndex);
				scheduleTurn(DELAY_MS);
				break;
			case 8:
				activeIndex = MainUI.uiinstance.GetnActive();
				MainUI.uiinstance.Lemon.Play(activeIndex, 36);
				scheduleTurn(DELAY_MS);
				break;
			case 9:
				activeIndex = MainUI.uiinstance.GetnActive();
				MainUI.uiinstance.Lemon.Play(activeIndex, 35);
				scheduleTurn(DELAY_MS);
				break;
			case 10:
				// Codes 10 and 11 only keep the polling going.
				scheduleTurn(DELAY_MS);
				break;
			case 11:
				scheduleTurn(DELAY_MS);
				break;
			case 20:
				// In ting with no win possible the drawn tile is discarded automatically after
				// DELAY_MS and this branch posts no new poll; that discard's result restarts it.
				// Outside ting the ting button state is refreshed and polling continues.
				if (MainUI.uiinstance.GetHasInTinged()) {
					testHu = MainUI.uiinstance.GetbCanHu();
					if (testHu) {
						performAction(OP_HU);
					} else {
						invalidate();
						delayAutoDiscard(DELAY_MS);
					}
				} else {
					isTing = MainUI.uiinstance.GetIsCanTing();
					scheduleTurn(DELAY_MS);
				}
				break;
			default:
				break;
			}
			// Every branch that does not return early redraws so the new state shows.
			invalidate();
		}
	};
	Handler noopHandler = new Handler();
	Runnable noopTask = new Runnable() {
		@Override
		public void run() {
		}
	};
	Handler diceHandler = new Handler();
	/**
	 * Runs the dice sequence: posted with STATE_TWO set, it rolls after 1000 ms, shows the dice,
	 * waits 500 ms more and then starts the round, 1500 ms in all.
	 */
	Runnable diceTask = new Runnable() {
		@Override
		public void run() {
			switch (gameState) {
			case STATE_TWO:
				// The phase is advanced before the follow-up is posted, so the next run takes the
				// STATE_THREE branch.
				gameState = STATE_THREE;
				delayDiceRoll(1000);
				// Math.random() is below 1, so the value is 0 to 5 and stays inside the six sprite
				// columns drawDice reads.
				dieOneValue = (int) (Math.random() * 6);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				dieTwoValue = (int) (Math.random() * 6);
				MainUI.uiinstance.HideSezi();
				MainUI.uiinstance.m_panelView.invalidate();
				break;
			case STATE_THREE:
				gameState = STATE_FOUR;
				MainUI.uiinstance.m_panelView.invalidate();
				delayDiceRoll(500);
				break;
			case STATE_FOUR:
				// startRound runs before the phase becomes STATE_FIVE and before the redraw, so
				// the first full frame already sees its result.
				startRound();
				gameState = STATE_FIVE;
				MainUI.uiinstance.m_panelView.invalidate();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Raw list of tile ids plus one for every face-up tile drawn in the current frame; onDraw
	 * clears it at the start of each STATE_FIVE frame.
	 */
	List drawnTileIds = new ArrayList();
	/**
	 * Holds at most one hand position, the tile currently lifted by touch; button codes are never
	 * stored.
	 */
	List<Integer> hoverTileIds = new ArrayList<Integer>();
	/**
	 * Wall slots filled by GetPaiQiangData, with -1 for an empty slot; drawWall reads them as four
	 * sides of 34: 0 to 33, 34 to 67, 68 to 101 and 102 to 135.
	 */
	int[] paiQiangData = new int[136];
	/**
	 * One image per tile kind in each orientation: entries 0 to 33 are tile faces indexed by tile
	 * id, and entry 34 is the image drawn for concealed tiles.
	 */
	Bitmap[] raisedTileBitmaps = new Bitmap[35];
	Bitmap[] ownTileBitmaps = new Bitmap[35];
	Bitmap[] leftTileBitmaps = new Bitmap[35];
	Bitmap[] rightTileBitmaps = new Bitmap[35];
	Bitmap[] oppositeTileBitmaps = new Bitmap[35];
	Bitmap[] smallTileBitmaps = new Bitmap[35];
	/**
	 * Hand positions that may be discarded for ting, filled by ReadCanTingChu; only the first
	 * tingCount entries count.
	 */
	int[] tingPaiList = new int[16];
	/**
	 * -1 when nothing is touched, 0 to 12 for a hand position, 14 for the drawn tile, and an OP_
	 * code for an enabled action button.
	 */
	public int hoverIndex = -1;
	/**
	 * Chosen by performAction: PutDown code 8 selects gang choice, code 7 selects chi choice;
	 * drawActionButtons, drawOwnHand and onTouchEvent all branch on it while GetbSelect is true.
	 */
	boolean gangMode = false;
	public Paint paint;

	/**
	 * Sets up the bold white paint used for the score text; onDraw resets its text size every
	 * frame.
	 */
	public PanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(30);
	}

	void startRound() {
		// Both dice are 0-based, so the sum passed to SetSezi is 0 to 10; faces 3 and 5 give 2 + 4
		// = 6.
		int diceTotal = dieOneValue + dieTwoValue;
		MainUI.uiinstance.SetSezi(diceTotal);
		rollPending = false;
		MainUI.uiinstance.SetPai();
		isTing = false;
		tingSelecting = false;
		// Clearing both ting flags before the first poll keeps state from the last round from
		// enabling the ting button.
		scheduleTurnIfIdle(DELAY_MS);
	}

	/**
	 * Maps a touch point to hoverIndex, updates the single lifted tile and reports the index
	 * through SetnFirst. The hand test runs after the button test and wins where the two overlap.
	 */
	void updateHover(int mouseX, int mouseY) {
		hoverIndex = -1;
		if (mouseX > actionBarX
				&& mouseX < actionBarX + (tileSize + actionGap) * 6
				&& mouseY > actionBarY && mouseY < actionBarY + tileSize) {
			// Slots are tileSize + actionGap wide: with tileSize 60 and actionGap 5, x =
			// actionBarX + 140 gives 140 / 65 = 2, the gang slot. A disabled button leaves -1.
			int slot = (mouseX - actionBarX) / (tileSize + actionGap);
			switch (slot) {
			case 0:
				if (canChi)
					hoverIndex = OP_CHI;
				break;
			case 1:
				if (canPeng)
					hoverIndex = OP_PENG;
				break;
			case 2:
				if (canGang)
					hoverIndex = OP_GANG;
				break;
			case 3:
				if (canHu)
					hoverIndex = OP_HU;
				break;
			case 4:
				if (isTing)
					hoverIndex = OP_TING;
				break;
			case 5:
				if (canAnyAction)
					hoverIndex = OP_PASS;
				break;
			}
		}
		if (MainUI.uiinstance.GetnActive() == 0) {
			if (mouseX > handStartX
					&& mouseX < handStartX + handTileWidth * 13
					&& mouseY > handY
					&& mouseY < handY + handTileHeight) {
				// Positions before GetPaiStart(0) are the exposed melds drawn flat by drawOwnHand
				// and cannot be chosen; with a start of 3, touching position 1 gives -1.
				hoverIndex = (mouseX - handStartX) / handTileWidth;
				if (hoverIndex < MainUI.uiinstance.GetPaiStart(0)) {
					hoverIndex = -1;
				}
			}
			// 新摸的牌
			if (mouseX > handStartX + handTileWidth * 13 + 8
					&& mouseX < handStartX + handTileWidth * 14 + 8
					&& mouseY > handY
					&& mouseY < handY + handTileHeight) {
				hoverIndex = 14;
			}
		}
		// A tile was already lifted: when the touch moves off it the lift is replaced, or dropped
		// when nothing is touched, and PlayChutop(80) is called for the change.
		if (hoverTileIds.size() > 0) {
			if (hoverTileIds.get(0) != hoverIndex) {
				hoverTileIds.clear();
				MainUI.uiinstance.Lemon.PlayChutop(80);
				if (hoverIndex != -1 && hoverIndex < 100)
					hoverTileIds.add(hoverIndex);
			}
			if (hoverIndex == -1) {
				hoverTileIds.clear();
			}
		} else {
			// Nothing was lifted: a new tile is lifted and PlayChutop(80) is called only when seat
			// 0 is the active seat.
			hoverTileIds.clear();
			if (hoverIndex != -1 && hoverIndex < 100)
				hoverTileIds.add(hoverIndex);
			if (MainUI.uiinstance.GetnActive() == 0) {
				if (hoverTileIds.size() > 0)
					MainUI.uiinstance.Lemon.PlayChutop(80);
			}
		}
		MainUI.uiinstance.SetnFirst(hoverIndex);
	}

	/**
	 * Centers two dice side by side in the board: with a 1000 by 600 board and width 60, diceX =
	 * (1000 - 120) / 2 = 440, diceY = 270 and the second die starts at 500. The positions are
	 * measured from the board size alone, without boardLeft or boardTop.
	 */
	void centerLayout(int selfTipWidth, int selfTipHeight) {
		int contentWidth = boardRight - boardLeft;
		int contentHeight = boardBottom - boardTop;
		diceX = (contentWidth - selfTipWidth * 2) / 2;
		diceY = (contentHeight - selfTipHeight) / 2;
		dieTwoX = diceX + selfTipWidth;
		dieTwoY = diceY;
	}

	/**
	 * Reads a whole asset into memory and decodes it as a bitmap, returning null when the asset
	 * cannot be read and BitmapFactory's null when the bytes do not decode.
	 */
	Bitmap loadBitmap(String path) {
		AssetManager am = MainUI.uiinstance.getAssets();
		Bitmap bitmap1 = null;
		try (InputStream ips = am.open(path)) {
			// available() on an asset stream gives the byte count used to size the buffer in one
			// read.
			int size = ips.available();
			byte[] bytes = new byte[size];
			int len = ips.read(bytes, 0, size);
			// The buffer goes to GetPaiBytes before decoding, so whatever that call does to the
			// array is what BitmapFactory then decodes.
			MainUI.uiinstance.GetPaiBytes(bytes, len);
			Bitmap bitmap = BitmapFactory
					.decodeStream(new ByteArrayInputStream(bytes));
			bitmap1 = bitmap;
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap1;
	}

	/**
	 * Rebuilds the can* flags from MainUI and draws the six buttons and the active seat's marker;
	 * the flags stay set until the next frame and drive updateHover.
	 */
	void drawActionButtons(Canvas canvas) {
		canGang = false;
		canHu = false;
		canChi = false;
		canPeng = false;
		canAnyAction = false;

		// All flags stay false while GetbRun is false, so every button draws in its off state.
		if (MainUI.uiinstance.GetbRun()) {
			if (MainUI.uiinstance.GetbCanGang())
				canGang = true;
			if (MainUI.uiinstance.GetbCanHu())
				canHu = true;
			if (MainUI.uiinstance.GetbwjState()) {
				if (MainUI.uiinstance.GetbCanChi())
					canChi = true;
				if (MainUI.uiinstance.GetbCanPeng())
					canPeng = true;
			}
			// During a selection started by PutDown code 7 or 8, the matching button stays on even
			// if the game reports no option for it.
			if (MainUI.uiinstance.GetbSelect()) {
				if (gangMode) {
					canGang = true;
				} else {
					canChi = true;
				}
			}
			// The pass button is lit when any of chi, peng, gang or hu is; ting does not count.
			if (canChi || canPeng || canGang || canHu) {
				canAnyAction = true;
			}
		}

		int drawx = actionBarX;
		int drawy = actionBarY;
		int actionStep = tileSize + actionGap;
		int startX = drawx;

		if (canChi) {
			canvas.drawBitmap(chiOnBitmap, startX + actionStep * 0, drawy, null);
		} else {
			canvas.drawBitmap(chiOffBitmap, startX + actionStep * 0, drawy,
					null);
		}
		if (canPeng) {
			canvas.drawBitmap(pengOnBitmap, startX + actionStep * 1, drawy, null);
		} else {
			canvas.drawBitmap(pengOffBitmap, startX + actionStep * 1, drawy,
					null);
		}
		if (canGang) {
			canvas.drawBitmap(gangOnBitmap, startX + actionStep * 2, drawy,
					null);
		} else {
			canvas.drawBitmap(gangOffBitmap, startX + actionStep * 2, drawy, null);
		}
		if (canHu) {
			canvas.drawBitmap(huOnBitmap, startX + actionStep * 3, drawy, null);
		} else {
			canvas.drawBitmap(huOffBitmap, startX + actionStep * 3, drawy, null);
		}
		if (isTing) {
			canvas.drawBitmap(tingOnBitmap, startX + actionStep * 4, drawy, null);
		} else {
			canvas.drawBitmap(tingOffBitmap, startX + actionStep * 4, drawy,
					null);
		}
		if (canAnyAction) {
			canvas.drawBitmap(passOnBitmap, startX + actionStep * 5, drawy, null);
		} else {
			canvas.drawBitmap(passOffBitmap, startX + actionStep * 5, drawy,
					null);
		}

		// 先把座次标识画在这里
		Bitmap bt = seatDownMark;
		switch (MainUI.uiinstance.GetnActive()) {
		case 0:
			bt = seatDownMark;
			break;
		case 1:
			bt = seatRightMark;
			break;
		case 2:
			bt = seatUpMark;
			break;
		case 3:
			bt = seatLeftMark;
			break;
		}
		canvas.drawBitmap(bt, startX + actionStep * 6, drawy, null);
	}

	/**
	 * Draws seats 1, 2 and 3: all 13 tiles face up after the game ends, otherwise the first
	 * GetPaiStart(n) tiles of each seat face up as exposed melds with the rest as concealed tips,
	 * plus gang marks and the drawn tile. Seat 1 uses rightTileBitmaps at leftHandX, seat 2
	 * oppositeTileBitmaps at rightHandX, seat 3 leftTileBitmaps at oppositeHandX.
	 */
	void drawPlayerHands(Canvas canvas) {
		int sideHandSize = MainUI.uiinstance.GetPaiStart(1);
		int[] intPai = new int[13];
		MainUI.uiinstance.GetPaiInHand(1, intPai);
		int handSize = MainUI.uiinstance.GetPaiStart(2);
		int[] intPaihand = new int[13];
		MainUI.uiinstance.GetPaiInHand(2, intPaihand);
		int opposite = MainUI.uiinstance.GetPaiStart(3);
		int[] intPaiopposite = new int[13];
		MainUI.uiinstance.GetPaiInHand(3, intPaiopposite);
		// Side tiles overlap: each is placed 70% of its height below the previous, so a height of
		// 60 gives a step of 42.
		int sideTileStep = sideTileHeight * 70 / 100;
		if (MainUI.uiinstance.GetbOver()) {
			if (MainUI.uiinstance.GetwjState(1) == 1) {// 摸起一张右家的牌
				int newPaiLeftIndex = MainUI.uiinstance.GetwjNewPai(1);
				if (newPaiLeftIndex >= 0)
					canvas.drawBitmap(rightTileBitmaps[newPaiLeftIndex],
							leftHandX, leftHandY - sideTileHeight - 8, null);
			}
			// 画右家手牌
			for (int i = 0; i < 13; ++i) {
				canvas.drawBitmap(rightTileBitmaps[intPai[i]], leftHandX, leftHandY
						+ i * sideTileStep, null);
			}

			if (MainUI.uiinstance.GetwjState(2) == 1) {// 摸起一张对家的牌
				int newPaihindex = MainUI.uiinstance.GetwjNewPai(2);
				if (newPaihindex >= 0)
					canvas.drawBitmap(oppositeTileBitmaps[newPaihindex],
							rightHandX + oppositeTileBitmaps[0].getWidth()
									* 2 + 13 * tileWidthBase + 8, rightHandY,
							null);
			}
			// 对家手牌
			for (int i = 12; i >= 0; --i) {
				// The top seat runs right to left: position 12 is drawn first at the left edge and
				// position 0 at twelve tile widths further right, with the whole row shifted two
				// tile widths in this finished view.
				canvas.drawBitmap(
						oppositeTileBitmaps[intPaihand[i]],
						rightHandX + oppositeTileBitmaps[0].getWidth() * 2 + (12 - i)
								* tileWidthBase, rightHandY, null);
			}
			// 画左家手牌
			for (int i = 0; i < 13; ++i) {
				canvas.drawBitmap(leftTileBitmaps[intPaiopposite[i]],
						oppositeHandX,
						oppositeHandY + i * sideTileStep, null);
			}
			// 摸起一张左家的牌
			if (MainUI.uiinstance.GetwjState(3) == 1) {
				int newPaioppsoiteIndex = MainUI.uiinstance.GetwjNewPai(3);
				if (newPaioppsoiteIndex >= 0)
					canvas.drawBitmap(leftTileBitmaps[newPaioppsoiteIndex],
							oppositeHandX, oppositeHandY + sideTileStep
									* 13 + 8, null);
			}

		} else {// 游戏没有结束
			// Concealed side tiles are halves of the concealed-tile image cropped from
			// raisedTileBitmaps[34] (right half for sideTip, left half for sideNewTip) and scaled
			// to 40% of a side tile height by two steps; height 60 and step 42 give 24 by 84.
			int leftTipWidth = sideTileHeight * 40 / 100;
			int leftTipHeight = sideTileStep * 200 / 100;
			Bitmap sideTip = Bitmap
					.createScaledBitmap(Bitmap.createBitmap(raisedTileBitmaps[34],
							handTileWidth / 2, 0, handTileWidth / 2,
							handTileHeight), leftTipWidth, leftTipHeight,
							true);
			Bitmap sideNewTip = Bitmap
					.createScaledBitmap(Bitmap.createBitmap(raisedTileBitmaps[34], 0, 0,
							handTileWidth / 2, handTileHeight),
							leftTipWidth, leftTipHeight, true);
			// Tips are shifted left by their own width and up by a third of their height from the
			// face-up column.
			int bL = -leftTipWidth;
			int bT = -leftTipHeight / 3;
			if (MainUI.uiinstance.GetwjState(1) == 1) {// 摸起一张右家的牌
				canvas.drawBitmap(sideTip, leftHandX + discardWidth + bL,
						leftHandY - discardHeight - 8 + bT, null);
			}
			if (sideHandSize > 0) {
				int tipStart = leftHandX + discardWidth + bL;
				// 右家手牌
				for (int i = 0; i < sideHandSize; ++i) {
					int id = intPai[i];
					drawnTileIds.add(id + 1);
					canvas.drawBitmap(rightTileBitmaps[intPai[i]], leftHandX, leftHandY
							+ i * sideTileStep, null);
				}
				int[] gp = new int[4];
				MainUI.uiinstance.GetGangPai(1, gp);
				int bestYs = discardHeight * 3 / 10;
				// gp holds one entry per meld group; group i covers positions 3i to 3i+2 with its
				// middle at j = 3i+1. A value of 1 lifts a face-up copy over the middle, any other
				// nonzero value covers both outer tiles and the lifted middle with concealed
				// images; for i = 2 that is positions 6, 8 and 7.
				for (int i = 0; i < 4; ++i) {// 画杠(标识)先把杠画上面
					if (gp[i] != 0) {
						int j = i * 3 + 1;
						if (gp[i] == 1) {
							canvas.drawBitmap(rightTileBitmaps[intPai[j]],
									leftHandX, leftHandY + j
											* sideTileStep - bestYs,
											null);
						} else {
							canvas.drawBitmap(rightTileBitmaps[34],
									leftHandX, leftHandY + (j - 1)
											* sideTileStep, null);
							canvas.drawBitmap(rightTileBitmaps[34],
									leftHandX, leftHandY + (j + 1)
											* sideTileStep, null);
							canvas.drawBitmap(rightTileBitmaps[34],
									leftHandX, leftHandY + j
											* sideTileStep - bestYs,
											null);
						}
					}
				}
				// Positions from the meld count to 12 are the concealed part of the hand.
				for (int i = sideHandSize; i < 13; ++i) {
					canvas.drawBitmap(sideTip, tipStart,
							leftHandY + i * sideTileStep + bT, null);
				}
			} else {
				int tipStart = leftHandX + discardWidth + bL;
				for (int i = 0; i < 13; ++i) {
					canvas.drawBitmap(sideTip, tipStart,
							leftHandY + i * sideTileStep + bT, null);
				}
			}

			// 对家手牌
			Bitmap oppositeTip = Bitmap.createBitmap(
							oppositeTileBitmaps[34], 0, 0, tileWidthBase,
							tileHeightBase);
			if (MainUI.uiinstance.GetwjState(2) == 1) {// 摸起一张对家的牌
				canvas.drawBitmap(oppositeTip, rightHandX + 13 * tileWidthBase
						+ 8, rightHandY, null);
			}
			// The concealed top tiles are drawn first, then the face-up melds from the highest
			// position down, all at x = rightHandX + (12 - i) * tileWidthBase.
			if (handSize > 0) {
				for (int i = 12; i >= handSize; --i) {
					canvas.drawBitmap(oppositeTip, rightHandX + (12 - i)
							* tileWidthBase, rightHandY, null);
				}
				for (int i = handSize - 1; i >= 0; --i) {
					// Negative ids are skipped so no array lookup uses them.
					if (intPaihand[i] >= 0) {
						drawnTileIds.add(intPaihand[i] + 1);
						canvas.drawBitmap(oppositeTileBitmaps[intPaihand[i]],
								rightHandX + (12 - i) * tileWidthBase, rightHandY,
								null);
					}
				}
				int[] gp = new int[4];
				MainUI.uiinstance.GetGangPai(2, gp);
				// The top seat's gang mark rises a sixth of a top tile height, while the side
				// seats use 30% of discardHeight.
				int bestYs = topTileHeight / 6;
				for (int i = 0; i < 4; ++i) {// 画杠(标识)先把杠画上面
					if (gp[i] != 0) {
						int j = i * 3 + 1;
						if (gp[i] == 1) {
							canvas.drawBitmap(oppositeTileBitmaps[intPaihand[j]],
									rightHandX + (12 - j) * tileWidthBase,
									rightHandY
											- bestYs,
									null);
						} else {
							canvas.drawBitmap(smallTileBitmaps[34], rightHandX
									+ (12 - (j - 1)) * tileWidthBase, rightHandY,
									null);
							canvas.drawBitmap(smallTileBitmaps[34], rightHandX
									+ (12 - (j + 1)) * tileWidthBase, rightHandY,
									null);
							canvas.drawBitmap(smallTileBitmaps[34], rightHandX
									+ (12 - j) * tileWidthBase,
									rightHandY - bestYs,
									null);
						}
					}
				}
			} else {
				for (int i = 12; i >= 0; --i) {
					canvas.drawBitmap(oppositeTip, rightHandX + (12 - i)
							* tileWidthBase, rightHandY, null);
				}
			}

			// 画左家手牌
			int oppo = oppositeHandX + discardWidth + bL;

			if (opposite > 0) {
				for (int i = 0; i < opposite; ++i) {
					int id = intPaiopposite[i];
					drawnTileIds.add(id + 1);
					canvas.drawBitmap(leftTileBitmaps[id], oppositeHandX,
							oppositeHandY + i
							* sideTileStep,
							null);
				}
				int[] gp = new int[4];
				MainUI.uiinstance.GetGangPai(3, gp);
				int bestYs = discardHeight * 3 / 10;
				for (int i = 0; i < 4; ++i) {// 画杠(标识)先把杠画上面
					if (gp[i] != 0) {
						int j = i * 3 + 1;
						if (gp[i] == 1) {
							canvas.drawBitmap(leftTileBitmaps[intPaiopposite[j]],
									oppositeHandX, oppositeHandY + j
											* sideTileStep - bestYs,
											null);
						} else {
							canvas.drawBitmap(
									leftTileBitmaps[34],
									oppositeHandX, oppositeHandY + (j - 1)
									* sideTileStep,
									null);
							canvas.drawBitmap(leftTileBitmaps[34],oppositeHandX, oppositeHandY + (j + 1)
									* sideTileStep, null);
							canvas.drawBitmap(leftTileBitmaps[34],oppositeHandX, oppositeHandY + j
									* sideTileStep - bestYs,
									null);
						}
					}
				}
				// Seat 3 uses the left-half tip image, unlike seat 1.
				for (int i = opposite; i < 13; ++i) {
					canvas.drawBitmap(sideNewTip, oppo, oppositeHandY
							+ i * sideTileStep + bT, null);
				}
			} else {
				for (int i = 0; i < 13; ++i) {
					canvas.drawBitmap(sideNewTip, oppo, oppositeHandY
							+ i * sideTileStep + bT, null);
				}
			}

			// 摸起一张左家的牌
			if (MainUI.uiinstance.GetwjState(3) == 1) {
				canvas.drawBitmap(sideNewTip, oppositeHandX
						+ discardWidth + bL, oppositeHandY
						+ sideTileStep * 13 + 8 + bT,
						null);
			}
		}
	}

	/**
	 * Draws the four discard rivers from up to 30 tiles per seat and puts the arrow above the most
	 * recent discard of the seat GetChuPaiUser reports. lastDiscardSeat is reset to -1 after the
	 * arrow is drawn, so each frame shows at most one arrow.
	 */
	void drawDiscards(Canvas canvas) {
		int[] intPailist0 = new int[30];// 最多只记录前30张
		int[] intPailist1 = new int[30];
		int[] intPailist2 = new int[30];
		int[] intPailist3 = new int[30];
		MainUI.uiinstance.GetOutPai(0, intPailist0);
		MainUI.uiinstance.GetOutPai(1, intPailist1);
		MainUI.uiinstance.GetOutPai(2, intPailist2);
		MainUI.uiinstance.GetOutPai(3, intPailist3);
		int cnt0 = MainUI.uiinstance.GetOutNum(0);
		int cnt1 = MainUI.uiinstance.GetOutNum(1);
		int cnt2 = MainUI.uiinstance.GetOutNum(2);
		int cnt3 = MainUI.uiinstance.GetOutNum(3);
		int playerGap = handTileHeight / 8;
		int lastDiscardSeat = -1;
		int idToDraw = -1;

		// Centers a 15-tile row: with a board width of 1000 and tiles 50 wide, startX = boardLeft
		// + (1000 - 750) / 2 = boardLeft + 125.
		int startX = boardLeft
				+ (boardRight - boardLeft - tileWidthBase * MAX_VISIBLE_TILES)
				/ 2;
		int botStartY = discardBaseY - tileHeightBase - playerGap;
		int sideStep = sideTileHeight * 70 / 100;
		// An arrow is shown only when the reported seat has at least one discard.
		switch (MainUI.uiinstance.GetChuPaiUser()) {
		case 0:
			if (cnt0 == 0)
				lastDiscardSeat = -1;
			else
				lastDiscardSeat = 0;
			break;
		case 1:
			if (cnt1 == 0)
				lastDiscardSeat = -1;
			else
				lastDiscardSeat = 1;
			break;
		case 2:
			if (cnt2 == 0)
				lastDiscardSeat = -1;
			else
				lastDiscardSeat = 2;
			break;
		case 3:
			if (cnt3 == 0)
				lastDiscardSeat = -1;
			else
				lastDiscardSeat = 3;
			break;
		}
		// With more than 15 discards, tiles 15 and on go in a second row above the first; cnt0 =
		// 18 puts tiles 15 to 17 in columns 0 to 2 with the arrow over column 2, then cnt0 is
		// clamped so the first row draws only 15.
		if (cnt0 > MAX_VISIBLE_TILES) {
			for (int i = MAX_VISIBLE_TILES; i < cnt0; ++i) {// 超过15张的牌放到第二行
				int id = intPailist0[i];
				int x = startX + (i - MAX_VISIBLE_TILES) * tileWidthBase;
				canvas.drawBitmap(smallTileBitmaps[id], x, botStartY - tileHeightBase, null);
			}
			if (lastDiscardSeat == 0) {
				idToDraw = cnt0 - 1;
				int offX = (tileWidthBase - arrowSize) / 2;
				int offY = arrowSize * 2 / 3;
				canvas.drawBitmap(
						arrowBitmap,
						startX + (idToDraw - MAX_VISIBLE_TILES)
						* tileWidthBase + offX, botStartY - tileHeightBase
						- offY, null);
				lastDiscardSeat = -1;
			}
			cnt0 = MAX_VISIBLE_TILES;
		}
		for (int i = 0; i < cnt0; ++i) {
			int id = intPailist0[i];
			int x = startX + i * tileWidthBase;
			canvas.drawBitmap(smallTileBitmaps[id], x, botStartY, null);
			drawnTileIds.add(id + 1);
		}
		if (lastDiscardSeat == 0) {
			idToDraw = cnt0 - 1;
			int offX = (tileWidthBase - arrowSize) / 2;
			int offY = arrowSize * 2 / 3;
			canvas.drawBitmap(arrowBitmap, startX + idToDraw * tileWidthBase
					+ offX, botStartY - offY, null);
			lastDiscardSeat = -1;
		}

		// 右家牌河
		int startXL = seatLeftX - sideTileWidth - playerGap
				+ rightTileBitmaps[0].getWidth() / 2;
		int startYL = seatLeftY;
		if (cnt1 > MAX_VISIBLE_TILES) {
			for (int i = MAX_VISIBLE_TILES; i < cnt1; ++i) {
				int id = intPailist1[i];
				canvas.drawBitmap(rightTileBitmaps[id], startXL - sideTileWidth,
						startYL + (i - MAX_VISIBLE_TILES) * sideStep, null);
			}
			if (lastDiscardSeat == 1) {
				idToDraw = cnt1 - 1;
				canvas.drawBitmap(arrowBitmap, startXL - sideTileWidth
						+ (sideTileWidth - arrowSize) / 2, startYL
						+ (idToDraw - MAX_VISIBLE_TILES) * sideStep - arrowSize
						* 2 / 3, null);
				lastDiscardSeat = -1;
			}
			cnt1 = MAX_VISIBLE_TILES;
		}

		for (int i = 0; i < cnt1; ++i) {
			int id = intPailist1[i];
			canvas.drawBitmap(rightTileBitmaps[id], startXL, startYL + i
					* sideStep, null);
			drawnTileIds.add(id + 1);
		}
		if (lastDiscardSeat == 1) {
			idToDraw = cnt1 - 1;
			canvas.drawBitmap(arrowBitmap, startXL + (sideTileWidth - arrowSize)
					/ 2, startYL + idToDraw * sideStep - arrowSize * 2 / 3,
					null);
			lastDiscardSeat = -1;
		}

		int startXT = seatTopY + topTileHeight + playerGap;
		int upN = cnt2;
		if (cnt2 > MAX_VISIBLE_TILES) {
			upN = MAX_VISIBLE_TILES;
		}
		for (int i = 0; i < upN; ++i) {
			int id = intPailist2[i];
			// Seat 2's row is mirrored: tile i sits in column 14 - i, so the first discard is at
			// the right end.
			int x = startX + (MAX_VISIBLE_TILES - 1 - i) * tileWidthBase;
			canvas.drawBitmap(oppositeTileBitmaps[id], x, startXT, null);
			drawnTileIds.add(id + 1);
		}
		if (cnt2 <= MAX_VISIBLE_TILES) {
			if (lastDiscardSeat == 2) {
				idToDraw = upN - 1;
				int offX = (tileWidthBase - arrowSize) / 2;
				int offY = arrowSize * 2 / 3;
				canvas.drawBitmap(arrowBitmap, startX + (MAX_VISIBLE_TILES - 1 - idToDraw)
						* tileWidthBase + offX, startXT
						- offY, null);
				lastDiscardSeat = -1;
			}
		}
		// Seat 2's overflow row sits one small tile height below the first and is mirrored the
		// same way.
		if (cnt2 > MAX_VISIBLE_TILES) {
			for (int i = MAX_VISIBLE_TILES; i < cnt2; ++i) {
				int id = intPailist2[i];
				int x = startX + (MAX_VISIBLE_TILES - 1 - (i - MAX_VISIBLE_TILES)) * tileWidthBase;
				canvas.drawBitmap(oppositeTileBitmaps[id], x, startXT
						+ tileHeightBase, null);
			}
			if (lastDiscardSeat == 2) {
				idToDraw = cnt2 - 1 - MAX_VISIBLE_TILES;
				canvas.drawBitmap(arrowBitmap,
						startX + (MAX_VISIBLE_TILES - 1 - idToDraw) * tileWidthBase
								+ (tileWidthBase - arrowSize) / 2, startXT
								+ tileHeightBase - arrowSize * 2 / 3, null);
				lastDiscardSeat = -1;
			}
		}
		int startXR = seatRightX + discardWidth + playerGap;
		int startYR = seatRightY;
		// qq bottom-aligns the overflow column: cnt3 = 18 gives qq = 12, placing tiles 15 to 17 in
		// slots 12 to 14.
		if (cnt3 > MAX_VISIBLE_TILES) {
			int qq = 15 - (cnt3 - 15);
			for (int i = MAX_VISIBLE_TILES; i < cnt3; ++i) {
				int id = intPailist3[i];
				canvas.drawBitmap(leftTileBitmaps[id], startXR
						+ sideTileWidth, startYR
						+ (i - MAX_VISIBLE_TILES + qq) * sideStep, null);
			}
			if (lastDiscardSeat == 3) {
				idToDraw = cnt3 - 1;
				canvas.drawBitmap(arrowBitmap, startXR + sideTileWidth
						+ (sideTileWidth - arrowSize) / 2, startYR + (idToDraw
						- MAX_VISIBLE_TILES + qq)
						* sideStep - arrowSize * 2 / 3, null);
				lastDiscardSeat = -1;
			}
			cnt3 = MAX_VISIBLE_TILES;
		}
		// q bottom-aligns seat 3's column so its last discard lands in slot 14: cnt3 = 4 gives q =
		// 11 and slots 11 to 14.
		int q = 15 - cnt3;
		for (int i = 0; i < cnt3; ++i) {
			int id = intPailist3[i];
			canvas.drawBitmap(leftTileBitmaps[id], startXR, startYR + ((i + q) * sideStep), null);
			drawnTileIds.add(id + 1);
		}
		if (lastDiscardSeat == 3) {
			idToDraw = cnt3 - 1;
			canvas.drawBitmap(arrowBitmap,
					startXR + (sideTileWidth - arrowSize) / 2, startYR+ ((idToDraw + q) * sideStep) - arrowSize * 2 / 3,null);
			lastDiscardSeat = -1;
		}
	}

	/**
	 * Draws the wall's four sides as stacks of two slots from paiQiangData, leaving out each slot
	 * that holds -1; the upper slot of a stack is drawn after the lower one and shifted up so both
	 * show.
	 */
	void drawWall(Canvas canvas) {
		int tileStep = topTileWidth;
		MainUI.uiinstance.GetPaiQiangData(paiQiangData);
		// The concealed-tile image for the top and bottom sides is cut from the hand-size image
		// and scaled to the top tile size, again on every frame.
		Bitmap invalidwallBitmap = Bitmap
				.createScaledBitmap(Bitmap.createBitmap(
						ownTileBitmaps[34], 0, 0, handTileWidth, handTileHeight),
						topTileWidth, topTileHeight, true);
		int checki = 0;
		int checkj = 0;
		// The bottom side walks slot pairs (0,1), (2,3) and on; pair k goes in column 16 - k, so
		// the side fills 17 columns from right to left.
		while (checki < 34) {
			if (paiQiangData[0 + checki + 1] != -1) {
				canvas.drawBitmap(invalidwallBitmap, wallX
						+ tileStep * (16 - checkj), discardBaseY, null);
			}
			if (paiQiangData[0 + checki] != -1) {
				canvas.drawBitmap(invalidwallBitmap, wallX
						+ tileStep * (16 - checkj), discardBaseY - topTileHeight / 5,
						null);
			}
			checki += 2;
			checkj += 1;
		}
		checki = 0;
		checkj = 0;
		// The top side runs left to right from slot 68, shifted 6.5 tile widths right of wallX.
		while (checki < 34) {
			if (paiQiangData[68 + checki + 1] != -1) {
				canvas.drawBitmap(invalidwallBitmap, wallX
						+ tileStep * (checkj)
						+ (int) (invalidwallBitmap.getWidth() * 6.5), seatTopY, null);
			}
			if (paiQiangData[68 + checki] != -1) {
				canvas.drawBitmap(invalidwallBitmap, wallX
						+ tileStep * (checkj)
						+ (int) (invalidwallBitmap.getWidth() * 6.5),
						seatTopY - topTileHeight / 5, null);
			}
			checki += 2;
			checkj += 1;
		}
		// 左右两幢
		Bitmap invalidwallBitmaptray =
		Bitmap.createScaledBitmap(Bitmap.createBitmap(leftTileBitmaps[34], 0, 0,
				sideTileWidth, sideTileHeight), discardWidth, discardHeight,
				true);
		// Side stacks step down 78% of discardHeight: a height of 40 gives 31, and the upper slot
		// rises a third, 13.
		int olw = discardHeight * 78 / 100;
		// Both side Y origins are recomputed on every draw; drawDiscards reads them afterwards in
		// the same frame, so the rivers follow this value rather than the one set by
		// computeLayout.
		seatLeftY = seatRightY = boardTop
				+ (boardBottom - boardTop - olw
						* 17 - handTileHeight) / 2
				+ invalidwallBitmaptray.getHeight();
		int bt = discardHeight / 3;
		checki = 33;
		checkj = 0;
		// The right-hand side reads slots 135 down to 102 in pairs, starting two image heights
		// below seatRightY.
		while (checki >= 0) {
			if (paiQiangData[checki + 102] != -1) {
				canvas.drawBitmap(
						invalidwallBitmaptray,
						seatRightX,
						checkj * olw + seatRightY + invalidwallBitmaptray.getHeight()
						* 2, null);
			}
			if (paiQiangData[checki + 101] != -1) {
				canvas.drawBitmap(invalidwallBitmaptray, seatRightX, checkj
						* olw - bt + seatRightY
						+ invalidwallBitmaptray.getHeight()
						* 2, null);
			}
			checki -= 2;
			checkj += 1;
		}
		checki = 0;
		checkj = 0;
		// Slots 34 to 67 go to the column at seatLeftX, which also starts from seatRightY since
		// the two Y values are equal.
		while (checki < 34) {
			if (paiQiangData[34 + checki + 1] != -1) {
				canvas.drawBitmap(invalidwallBitmaptray, seatLeftX
						+ invalidwallBitmaptray.getWidth() / 2, checkj * olw
						+ seatRightY, null);
			}
			if (paiQiangData[34 + checki] != -1) {
				canvas.drawBitmap(invalidwallBitmaptray, seatLeftX
						+ invalidwallBitmaptray.getWidth() / 2, checkj * olw
						+ seatRightY - bt, null);
			}
			checki += 2;
			checkj += 1;
		}
	}

	/**
	 * Draws the player's hand with candidatePos as the touched position: in selection mode it
	 * first works out which tiles to lift as the current chi or gang choice and which to mark with
	 * arrows, then draws melds flat, concealed tiles raised, the drawn tile at slot 14, and gang
	 * marks.
	 */
	void drawOwnHand(Canvas canvas, int candidatePos) {
		MainUI.uiinstance.GetPaiStart(0);
		int[] intPai = new int[13];
		MainUI.uiinstance.GetPaiInHand(0, intPai);
		List<Integer> canPosition = new ArrayList<Integer>();
		List<Integer> jiaoPosition = new ArrayList<Integer>();
		if (MainUI.uiinstance.GetbSelect()) {// 选择吃或杠
			if (gangMode) {
				int[] canGang = new int[32];
				// Each gang candidate is a tile id; one matching the drawn tile maps to slot 14,
				// any other to its hand position from FindPaiPos.
				int gcnt = MainUI.uiinstance.GetCanGang(canGang);
				int tPos;
				int maxCanGang = 14;
				for (int i = 0; i < gcnt; ++i) {
					if (MainUI.uiinstance.GetwjNewPai(0) == canGang[i]) {
						tPos = maxCanGang;
					} else {
						tPos = MainUI.uiinstance.FindPaiPos(0, canGang[i]);
					}
					// The first gang that matches the hover or the stored choice is lifted and
					// stored. A tile hover that matches no gang clears the stored choice.
					if (candidatePos == tPos
							|| MainUI.uiinstance.GetSelectGang() == canGang[i]) {
						canPosition.add(tPos);
						MainUI.uiinstance.SetSelectGang(canGang[i]);
						break;
					} else {
						if (candidatePos < 100 && i == gcnt - 1) {
							MainUI.uiinstance.SetSelectGang(-1);
						}
					}
				}
				// Every gang candidate gets an arrow, however many there are.
				for (int i = 0; i < gcnt; ++i) {
					if (MainUI.uiinstance.GetwjNewPai(0) == canGang[i]) {
						jiaoPosition.add(maxCanGang);
					} else {
						jiaoPosition.add(MainUI.uiinstance.FindPaiPos(0,
								canGang[i]));
					}
				}
			} else {
				int[] canEat = new int[32];
				// canEat holds pairs of hand positions, one pair per chi option, so ecnt / 2
				// options.
				int ecnt = MainUI.uiinstance.GetCanEat(canEat);
				for (int i = 0; i < ecnt / 2; ++i) {
					// Touching either tile of a pair chooses it: with canEat {4, 5, 7, 8} a touch
					// on 8 lifts 7 and 8 and stores intPai[7] as the choice.
					if (candidatePos == canEat[2 * i]
							|| candidatePos == canEat[2 * i + 1]) {
						canPosition.add(canEat[2 * i]);
						canPosition.add(canEat[2 * i + 1]);
						MainUI.uiinstance.SetSelectEat(intPai[canEat[2 * i]]);
						break;
					} else {
						// With no pair touched, a stored choice is found again by tile id through
						// FindPaiPos and kept lifted.
						int selectTile = MainUI.uiinstance.GetSelectEat();
						int selectPos;
						if (-1 != selectTile) {
							selectPos = MainUI.uiinstance.FindPaiPos(0,
									selectTile);
							if (selectPos == canEat[2 * i]
									|| selectPos == canEat[2 * i + 1]) {
								canPosition.add(canEat[2 * i]);
								canPosition.add(canEat[2 * i + 1]);
								MainUI.uiinstance.SetSelectEat(intPai[canEat[2 * i]]);
								break;
							} else {
								// On the last pair, a non-button hover (under 100, including -1)
								// that matches neither the touch nor the stored choice clears the
								// stored choice.
								if (candidatePos < 100 && i == ecnt / 2 - 1) {
									MainUI.uiinstance.SetSelectEat(-1);
								}
							}
						}
					}
				}
				// Arrows mark chi options only when there are at least two pairs.
				if (ecnt > 2) {
					for (int i = 0; i < ecnt; ++i) {
						jiaoPosition.add(canEat[i]);
					}
				}
			}
		}
		if (MainUI.uiinstance.GetbOver()) {
			// 全部平铺
			for (int i = 0; i < 13; ++i) {
				canvas.drawBitmap(ownTileBitmaps[intPai[i]], handStartX
						+ i * handTileWidth, handY, null);
			}
			if (MainUI.uiinstance.GetwjState(0) == 1) {
				int newPaiIndex = MainUI.uiinstance.GetwjNewPai(0);
				int newPaiX = handStartX + 13 * handTileWidth + 8;
				canvas.drawBitmap(ownTileBitmaps[newPaiIndex], newPaiX, handY,
						null);
			}
		} else {
			// Exposed melds are drawn flat with ownTileBitmaps and the concealed tiles raised with
			// raisedTileBitmaps.
			int handSize = MainUI.uiinstance.GetPaiStart(0);
			for (int i = 0; i < handSize; ++i) {
				drawnTileIds.add(intPai[i] + 1);
				canvas.drawBitmap(ownTileBitmaps[intPai[i]], handStartX + i
						* handTileWidth, handY, null);
			}
			int toff = handTileHeight / 6;
			int yoff = 0;
			int i = handSize;
			while (i < 13) {
				if (canPosition.indexOf(i) == -1) {
					yoff = 0;
				} else {// 选中的吃或杠的牌抬起
					// A chosen chi or gang tile rises a sixth of the tile height; when it is also
					// touched selectLift adds on, so with height 120 both give 20 + 20 = 40
					// pixels.
					yoff = -toff;
				}
				int tileX = handStartX + i * handTileWidth;
				if (hoverTileIds.size() > 0) {
					if (i == hoverTileIds.get(0)) {// 当原位置鼠标经过时让其继续高出
						canvas.drawBitmap(raisedTileBitmaps[intPai[i]],
								tileX, handY + yoff - selectLift, null);
					} else {
						canvas.drawBitmap(raisedTileBitmaps[intPai[i]],
								tileX, handY + yoff, null);
					}
				} else {// 不悬空
					canvas.drawBitmap(raisedTileBitmaps[intPai[i]], tileX,
							handY + yoff, null);
				}
				if (jiaoPosition.indexOf(i) != -1) {
					int arrowX = tileX + (handTileWidth - arrowSize) / 2;
					int arrowY = handY + yoff - arrowSize * 2 / 3;
					canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
				}
				// During ting selection, tiles listed in tingPaiList get the same arrow.
				if (isTingable(i)) {
					int arrowX = tileX + (handTileWidth - arrowSize) / 2;
					int arrowY = handY + yoff - arrowSize * 2 / 3;
					canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
				}
				++i;
			}
			if (MainUI.uiinstance.GetwjState(0) == 1) {
				int newPaiIndex = MainUI.uiinstance.GetwjNewPai(0);
				int newPaiX = handStartX + 13 * handTileWidth + 8;
				if (hoverTileIds.size() > 0) {
					if (14 == hoverTileIds.get(0)) {// 当原位置鼠标经过时让其继续高出
						canvas.drawBitmap(raisedTileBitmaps[newPaiIndex], newPaiX, handY
								- selectLift, null);
					} else {
						canvas.drawBitmap(raisedTileBitmaps[newPaiIndex], newPaiX, handY,
								null);
					}
				} else {// 不悬空
					canvas.drawBitmap(raisedTileBitmaps[newPaiIndex], newPaiX, handY, null);
				}
				if (jiaoPosition.indexOf(14) != -1) {// 可吃可碰可杠可听的标画三角标
					// The arrow over the drawn tile for a chi or gang choice sits 2/5 of a tile
					// in, not centered like the ting arrow below.
					int arrowX = newPaiX + handTileWidth * 2 / 5;
					int arrowY = handY - arrowSize * 2 / 3;
					canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
				}
				if (isTingable(14)) {
					int arrowX = newPaiX + (handTileWidth - arrowSize) / 2;
					int arrowY = handY - arrowSize * 2 / 3;
					canvas.drawBitmap(arrowBitmap, arrowX, arrowY, null);
				}
			}
		}

		// Gang marks for seat 0 go over position 3i+1 of group i, a face-up copy of intPai[3i] for
		// value 1 and the concealed image otherwise.
		int[] gp = new int[4];
		MainUI.uiinstance.GetGangPai(0, gp);
		int bestYs = handTileHeight / 5;
		for (int i = 0; i < 4; ++i) {// 画杠(标识)先把杠画上面
			if (gp[i] != 0) {
				if (gp[i] == 1) {
					canvas.drawBitmap(ownTileBitmaps[intPai[i * 3]], handStartX
							+ (i * 3 + 1) * handTileWidth, handY - bestYs, null);
				} else {
					canvas.drawBitmap(ownTileBitmaps[34], handStartX
							+ (i * 3 + 1) * handTileWidth, handY - bestYs, null);
				}
			}
		}
	}

	void drawDice(Canvas canvas) {
		// Source cells come from the third row of the dice sheet, one column per face:
		// diceCellSize 80 and face 3 give (240, 160, 320, 240).
		Rect rect1 = new Rect(dieOneValue * diceCellSize, diceCellSize * 2,
				(dieOneValue + 1) * diceCellSize, diceCellSize * 3);
		Rect rect2 = new Rect(diceX, diceY, diceX + diceSize, diceY + diceSize);
		canvas.drawBitmap(diceBitmap, rect1, rect2, null);
		Rect rect3 = new Rect(dieTwoValue * diceCellSize, diceCellSize * 2,
				(dieTwoValue + 1) * diceCellSize, diceCellSize * 3);
		Rect rect4 = new Rect(dieTwoX, dieTwoY, dieTwoX + diceSize, dieTwoY + diceSize);
		canvas.drawBitmap(diceBitmap, rect3, rect4, null);
	}

	/**
	 * Chooses the background by Lemon.iBgIndex: -1 takes the packaged skbg drawable, 1 to 6 the
	 * matching asset and anything else b0, then scales it to the view size. viewWidth and
	 * viewHeight must be set first, since createScaledBitmap throws IllegalArgumentException for a
	 * zero size.
	 */
	public void loadBackground() {
		int gi = MainUI.uiinstance.Lemon.iBgIndex;
		switch (gi) {
		case -1:
			backgroundBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(),
					net.uuapps.play.majiang.mi.R.drawable.skbg);
			break;
		case 1:
			backgroundBitmap = loadBitmap("b1.dmt");
			break;
		case 2:
			backgroundBitmap = loadBitmap("b2.dmt");
			break;
		case 3:
			backgroundBitmap = loadBitmap("b3.dmt");
			break;
		case 4:
			backgroundBitmap = loadBitmap("b4.dmt");
			break;
		case 5:
			backgroundBitmap = loadBitmap("b5.dmt");
			break;
		case 6:
			backgroundBitmap = loadBitmap("b6.dmt");
			break;
		default:
			backgroundBitmap = loadBitmap("b0.dmt");
			break;
		}
		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,
				viewWidth, viewHeight, true);
	}

	/**
	 * Loads each image group from assets and scales it to the sizes computeLayout set, raising
	 * loadStep and calling RefreshViewPos after each group. loadStep goes 1 after the dice, 3, 5,
	 * 7, 9 and 11 after the five tile sets and ends at 18, so onDraw's threshold of 10 is passed
	 * once the fifth tile set is in.
	 */
	public void loadTileBitmaps() {
		loadStep = 0;
		loadTotal = 16;

		diceBitmap = loadBitmap("sezi.dmt");
		// The sheet is scaled to 10 by 3 cells of diceCellSize so drawDice can address faces by
		// cell.
		diceBitmap = Bitmap.createScaledBitmap(diceBitmap, 10 * diceCellSize,
				3 * diceCellSize, true);// 加载骰子
		++loadStep;
		MainUI.uiinstance.RefreshViewPos();

		int i = 0;
		raisedTileBitmaps[i++] = loadBitmap("paidownli1.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli2.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli3.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli4.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli5.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli6.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli7.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli8.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli9.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli10.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli11.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli12.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli13.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli14.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli15.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli16.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli17.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli18.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli19.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli20.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli21.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli22.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli23.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli24.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli25.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli26.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli27.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli28.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli29.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli30.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli31.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli32.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli33.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli34.dmt");
		raisedTileBitmaps[i++] = loadBitmap("paidownli35.dmt");
		// Every entry is rescaled, so any asset that failed to load would stop the loop here with
		// a null bitmap.
		for (i = 0; i < 35; ++i) {
			raisedTileBitmaps[i] = Bitmap.createScaledBitmap(raisedTileBitmaps[i],
					handTileWidth, handTileHeight, true);
		}
		loadStep += 2;
		MainUI.uiinstance.RefreshViewPos();

		// 自己的牌系列
		i = 0;
		ownTileBitmaps[i++] = loadBitmap("paidowntang1.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang2.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang3.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang4.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang5.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang6.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang7.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang8.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang9.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang10.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang11.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang12.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang13.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang14.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang15.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang16.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang17.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang18.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang19.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang20.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang21.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang22.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang23.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang24.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang25.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang26.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang27.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang28.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang29.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang30.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang31.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang32.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang33.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang34.dmt");
		ownTileBitmaps[i++] = loadBitmap("paidowntang35.dmt");
		for (i = 0; i < 35; ++i) {
			// smallTileBitmaps is made from the unscaled images before ownTileBitmaps is replaced
			// by the hand-size copies; swapping these two lines would build the small set from
			// already scaled images.
			smallTileBitmaps[i] = Bitmap.createScaledBitmap(ownTileBitmaps[i],
					tileWidthBase, tileHeightBase, true);// 丢出来的牌小
			ownTileBitmaps[i] = Bitmap.createScaledBitmap(ownTileBitmaps[i],
					handTileWidth, handTileHeight, true);
		}
		loadStep += 2;
		MainUI.uiinstance.RefreshViewPos();

		// 上家，左手
		i = 0;
		leftTileBitmaps[i++] = loadBitmap("paizuo1.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo2.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo3.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo4.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo5.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo6.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo7.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo8.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo9.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo10.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo11.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo12.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo13.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo14.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo15.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo16.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo17.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo18.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo19.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo20.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo21.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo22.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo23.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo24.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo25.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo26.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo27.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo28.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo29.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo30.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo31.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo32.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo33.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo34.dmt");
		leftTileBitmaps[i++] = loadBitmap("paizuo35.dmt");
		// Both side sets are scaled to sideTileWidth by sideTileHeight.
		for (i = 0; i < 35; ++i)
			leftTileBitmaps[i] = Bitmap.createScaledBitmap(leftTileBitmaps[i],
					sideTileWidth, sideTileHeight, true);
		loadStep += 2;
		MainUI.uiinstance.RefreshViewPos();

		// 下家，右手
		i = 0;
		rightTileBitmaps[i++] = loadBitmap("paiyou1.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou2.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou3.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou4.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou5.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou6.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou7.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou8.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou9.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou10.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou11.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou12.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou13.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou14.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou15.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou16.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou17.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou18.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou19.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou20.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou21.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou22.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou23.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou24.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou25.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou26.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou27.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou28.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou29.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou30.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou31.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou32.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou33.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou34.dmt");
		rightTileBitmaps[i++] = loadBitmap("paiyou35.dmt");
		for (i = 0; i < 35; ++i) {
			rightTileBitmaps[i] = Bitmap.createScaledBitmap(rightTileBitmaps[i],
					sideTileWidth, sideTileHeight, true);
		}
		loadStep += 2;
		MainUI.uiinstance.RefreshViewPos();

		// 对家，顶部
		i = 0;
		oppositeTileBitmaps[i++] = loadBitmap("paidownping1.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping2.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping3.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping4.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping5.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping6.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping7.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping8.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping9.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping10.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping11.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping12.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping13.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping14.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping15.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping16.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping17.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping18.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping19.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping20.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping21.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping22.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping23.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping24.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping25.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping26.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping27.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping28.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping29.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping30.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping31.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping32.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping33.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping34.dmt");
		oppositeTileBitmaps[i++] = loadBitmap("paidownping35.dmt");
		// The top seat's tiles share the small base size with the discards.
		for (i = 0; i < 35; ++i) {
			oppositeTileBitmaps[i] = Bitmap.createScaledBitmap(oppositeTileBitmaps[i],
					tileWidthBase, tileHeightBase, true);
		}

		loadStep += 2;
		MainUI.uiinstance.RefreshViewPos();

		// 吃按钮
		chiOnBitmap = loadBitmap("c1.dmt");
		chiOffBitmap = loadBitmap("c2.dmt");
		chiOnBitmap = Bitmap.createScaledBitmap(chiOnBitmap, tileSize, tileSize,
				true);
		chiOffBitmap = Bitmap.createScaledBitmap(chiOffBitmap, tileSize,
				tileSize, true);
		++loadStep;
		MainUI.uiinstance.RefreshViewPos();

		// 碰按钮
		pengOnBitmap = loadBitmap("p1.dmt");
		pengOffBitmap = loadBitmap("p2.dmt");
		pengOnBitmap = Bitmap.createScaledBitmap(pengOnBitmap, tileSize, tileSize,
				true);
		pengOffBitmap = Bitmap.createScaledBitmap(pengOffBitmap, tileSize,
				tileSize, true);
		++loadStep;
		MainUI.uiinstance.RefreshViewPos();

		// 杠按钮
		gangOnBitmap = loadBitmap("g1.dmt");
		gangOffBitmap = loadBitmap("g2.dmt");
		gangOnBitmap = Bitmap.createScaledBitmap(gangOnBitmap, tileSize,
				tileSize, true);
		gangOffBitmap = Bitmap.createScaledBitmap(gangOffBitmap, tileSize, tileSize,
				true);
		++loadStep;
		MainUI.uiinstance.RefreshViewPos();

		huOnBitmap = loadBitmap("hu.dmt");
		huOffBitmap = loadBitmap("h2.dmt");
		huOnBitmap = Bitmap.createScaledBitmap(huOnBitmap, tileSize, tileSize,
				true);
		huOffBitmap = Bitmap.createScaledBitmap(huOffBitmap, tileSize, tileSize,
				true);
		++loadStep;
		MainUI.uiinstance.RefreshViewPos();

		passOnBitmap = loadBitmap("guo1.dmt");
		passOffBitmap = loadBitmap("guo2.dmt");
		passOnBitmap = Bitmap.createScaledBitmap(passOnBitmap, tileSize, tileSize,
				true);
		passOffBitmap = Bitmap.createScaledBitmap(passOffBitmap, tileSize,
				tileSize, true);
		++loadStep;
		MainUI.uiinstance.RefreshViewPos();

		tingOnBitmap = loadBitmap("t1.dmt");
		tingOffBitmap = loadBitmap("t2.dmt");
		tingOnBitmap = Bitmap.createScaledBitmap(tingOnBitmap,
				tileSize, tileSize, true);
		tingOffBitmap = Bitmap.createScaledBitmap(tingOffBitmap, tileSize,
				tileSize, true);

		seatDownMark = loadBitmap("rdown.dmt");
		seatRightMark = loadBitmap("rright.dmt");
		seatUpMark = loadBitmap("rup.dmt");
		seatLeftMark = loadBitmap("rleft.dmt");
		++loadStep;
		MainUI.uiinstance.RefreshViewPos();

		seatDownMark = Bitmap.createScaledBitmap(seatDownMark, tileSize,
				tileSize,true);
		seatRightMark = Bitmap.createScaledBitmap(seatRightMark, tileSize,
				tileSize, true);
		seatUpMark = Bitmap.createScaledBitmap(seatUpMark, tileSize, tileSize,
				true);
		seatLeftMark = Bitmap.createScaledBitmap(seatLeftMark, tileSize,
				tileSize, true);

		arrowBitmap = loadBitmap("arror.dmt");
		arrowBitmap = Bitmap
				.createScaledBitmap(arrowBitmap, arrowSize, arrowSize, true);
		tingHintBitmap = loadBitmap("ting.dmt");
		tingHintBitmap = Bitmap.createScaledBitmap(tingHintBitmap, tileSize * 2,
				tileSize * 2, true);

		++loadStep;
		MainUI.uiinstance.RefreshViewPos();
	}

	/**
	 * True only during ting selection and only for positions listed in the first tingCount entries
	 * of tingPaiList.
	 */
	boolean isTingable(int idx) {
		if (!tingSelecting)
			return false;
		for (int i = 0; i < tingCount; ++i) {
			if (tingPaiList[i] == idx)
				return true;
		}
		return false;
	}

	/**
	 * Sends a hand position or OP_ code to the game through SetMousePai and PutDown(0, 0) and
	 * reacts to the code PutDown returns: 1 and 10 finish a discard and resume polling, 2, 3 and 5
	 * refresh the ting button, 4 ends the game, 6 resumes polling, 7 and 8 open chi or gang
	 * selection, and 9 reports a wrong ting choice.
	 */
	void performAction(int posi) {
		MainUI.uiinstance.SetMousePai(posi);
		int action = MainUI.uiinstance.PutDown(0, 0);
		int outPai = -1;
		putDownResult = action;
		switch (action) {
		case 1:
			isTing = false;
			invalidate();
			outPai = MainUI.uiinstance.GetJustOutPai();
			// Only tile ids 0 to 33 are passed to Lemon.Play, as codes 1 to 34.
			if (outPai > -1 && outPai < 34) {
				MainUI.uiinstance.Lemon.Play(0, outPai + 1);
			}
			// scheduleTurnIfIdle does nothing when a poll is already pending, so a discard made
			// while turnTask is queued does not post a second one.
			scheduleTurnIfIdle(DELAY_MS);
			break;
		case 2:
			MainUI.uiinstance.Lemon.Play(0, 37);
			isTing = MainUI.uiinstance.GetIsCanTing();
			invalidate();
			break;
		case 3:
			MainUI.uiinstance.Lemon.Play(0, 35);
			isTing = MainUI.uiinstance.GetIsCanTing();
			invalidate();
			break;
		case 4:
			MainUI.uiinstance.Lemon.Play(0, 38);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			MainUI.uiinstance.Lemon.Play(0, 79);
			MainUI.uiinstance.ShowResultDialog();
			break;
		case 5:
			isTing = MainUI.uiinstance.GetIsCanTing();
			MainUI.uiinstance.Lemon.Play(0, 36);
			invalidate();
			break;
		case 6:
			invalidate();
			scheduleTurnIfIdle(DELAY_MS);
			break;
		case 7:
			// Selection mode keeps polling while the player picks the tiles.
			scheduleTurn(DELAY_MS);
			gangMode = false;
			invalidate();
			break;
		case 8:
			scheduleTurn(DELAY_MS);
			gangMode = true;
			invalidate();
			break;
		case 9:
			// The failed choice leaves ting selection; isTing stays as it was, so the ting button
			// can be pressed again.
			tingSelecting = false;
			new AlertDialog.Builder(MainUI.uiinstance)
					.setTitle("友情提示")
					.setMessage(
							"听牌选择错误，如果还想继续听，请再点‘听’！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									MainUI.uiinstance.Lemon.Play(0, 77);
								}
							}).show();
			invalidate();
			break;
		case 10:
			// A ting discard clears both flags and, like code 1, passes the discarded tile to
			// Lemon.Play before polling resumes.
			tingSelecting = false;
			isTing = false;
			invalidate();
			outPai = MainUI.uiinstance.GetJustOutPai();
			if (outPai > -1 && outPai < 34) {
				MainUI.uiinstance.Lemon.Play(0, outPai + 1);
			}
			scheduleTurn(DELAY_MS);
			break;
		default:
			break;
		}
	}

	/**
	 * Enters ting selection: ReadCanTingChu fills tingPaiList and returns its count, which
	 * isTingable and drawOwnHand read on the redraw.
	 */
	void enterTingSelect() {
		tingSelecting = true;
		tingCount = MainUI.uiinstance.ReadCanTingChu(tingPaiList);
		MainUI.uiinstance.ToInTingSelect();
		MainUI.uiinstance.tingpai = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background is always drawn first; with iBgIndex -1 it is the only thing drawn.
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		if (MainUI.uiinstance.Lemon.iBgIndex != -1) {
			if (loadStep < 10) {
				return;
			}
			int drawy, drawx;
			switch (gameState) {
			case STATE_ONE:
				break;
			case STATE_TWO:
				drawWall(canvas);
				break;
			case STATE_THREE:
				drawWall(canvas);
				drawDice(canvas);
				break;
			case STATE_FOUR:
				break;
			case STATE_FIVE:
				// drawnTileIds is rebuilt each frame by the draw calls that follow, and drawWall
				// must run before drawDiscards because it resets the side Y origins the rivers
				// use.
				drawnTileIds.clear();
				drawWall(canvas);
				drawPlayerHands(canvas);
				drawOwnHand(canvas, hoverIndex);
				drawActionButtons(canvas);
				if (MainUI.uiinstance.GetOutNum(0) + MainUI.uiinstance.GetOutNum(2) <= 38) {
					drawDiscards(canvas);
				} else {
					drawDiscards(canvas);
				}
				break;
			}
			// The ting hint is centered across the board and sits two button sizes above its
			// bottom edge.
			if (MainUI.uiinstance.GetHasInTinged() && MainUI.uiinstance.tingpai) {
				drawx = boardLeft + (boardRight - boardLeft - tileSize * 2)
						/ 2;
				drawy = boardBottom - tileSize * 2;
				canvas.drawBitmap(tingHintBitmap, drawx, drawy, null);
			}
			// The score label uses a quarter of the hand tile height as its text size and sits
			// just above the hand.
			int tt = handTileHeight / 4;
			paint.setTextSize(tt);
			canvas.drawText("积分:" + MainUI.uiinstance.m_Score[0], handStartX, handY - 2,
					paint);
		}

		super.onDraw(canvas);
	}

	/**
	 * Handles touches in three modes: after a finished game it offers a new one, on the start
	 * screen (iBgIndex -1) a tap in the start area begins play, and during play DOWN and MOVE
	 * update the hover while UP performs it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MainUI.uiinstance.Lemon.iBgIndex != -1 && MainUI.uiinstance.wancheng
				&& MainUI.uiinstance.GetbOver()) {
			// The dialog is only built while the activity is not finishing.
			if (!MainUI.uiinstance.isFinishing()) {
				new AlertDialog.Builder(
						MainUI.uiinstance)
						.setTitle("友情提示")
						.setMessage("新游戏还没有开始！是否开始一局？")
						.setPositiveButton("开始",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										MainUI.uiinstance.wancheng = false;
										MainUI.uiinstance.Lemon.Play(0, 77);
										MainUI.uiinstance.DoBegin();
										MainUI.uiinstance.tingpai = false;
									}
								})
						.setNegativeButton(
								"取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										MainUI.uiinstance.Lemon.Play(0, 77);
									}
								}).show();
			}
			return super.onTouchEvent(event);
		}
		float xx = event.getX();// 触点坐标x
		float xy = event.getY();// 触点坐标y
		float pertageX = xx / this.viewWidth;
		float pertageY = xy / this.viewHeight;
		if (MainUI.uiinstance.Lemon.iBgIndex == -1) {
			// The start area is 30% to 70% of the width and 70% to 92% of the height; on a 1000 by
			// 600 view that is x 300 to 700 and y 420 to 552.
			if (pertageX > 0.3 && pertageX < 0.7 && pertageY > 0.7
					&& pertageY < 0.92) {
				MainUI.isbeginclick = true;
				MainUI.uiinstance.Lemon.LoadVoice();
				// 初始化背景图
				MainUI.uiinstance.m_panelView.loadBackground();
				MainUI.uiinstance.Lemon.CheckAndChangeGG(7);
				MainUI.uiinstance.TestOneOne();

				MainUI.uiinstance.Lemon.Play(0, 77);
				MainUI.uiinstance.DoBegin();
				MainUI.uiinstance.tingpai = false;
			}
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			updateHover((int) xx, (int) xy);
			if (-1 != hoverIndex) {
				// In selection mode, touching a tile sends its position to CheckInAndSetGang or
				// CheckInAndSetEat and returns before any action is taken.
				if (hoverIndex < 100 && MainUI.uiinstance.GetbSelect()) {
					if (gangMode) {
						MainUI.uiinstance.CheckInAndSetGang(hoverIndex);
					} else {
						MainUI.uiinstance.CheckInAndSetEat(hoverIndex);
					}
					invalidate();
					return super.onTouchEvent(event);
				}
				if (OP_TING == hoverIndex) {
					enterTingSelect();
					return super.onTouchEvent(event);
				}
			} else {// 鼠标移到空白处取消听口
				// Touching empty space during ting selection cancels it and re-enables the ting
				// button.
				if (tingSelecting) {
					tingSelecting = false;
					tingCount = 0;
					isTing = true;
					MainUI.uiinstance.CancelTingSelect();
					invalidate();
				}
			}
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			updateHover((int) xx, (int) xy);
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Release acts on the hoverIndex left by the last DOWN or MOVE, so it plays the tile
			// or button under the finger when it lifted, or passes -1 when nothing was touched.
			hoverTileIds.clear();
			performAction(hoverIndex);
		}
		return true;
	}

	/**
	 * Resets the design tile sizes and scales them to fit the board, then places each seat, the
	 * wall, the action bar and the dice. Example with a 1600-wide view and left 0: margin 10,
	 * board 30 to 1570, slot 102, scale 102 / 124 = 0.823, hand tiles 102 by 164, discards 59 by
	 * 43, side tiles 76 by 55, small tiles 48 by 78.
	 */
	void computeLayout(int left, int top, int viewW, int viewH) {
		viewWidth = viewW;
		viewHeight = viewH;
		handTileWidth = 124;
		handTileHeight = 200;
		discardWidth = 120;
		discardHeight = 81;
		sideTileWidth = 120;
		sideTileHeight = 81;

		// One margin unit is 1/160 of the usable width; the board keeps three units at the sides
		// and one at top and bottom.
		int margin = (viewW - left) / 160;
		boardLeft = left + margin * 3;
		boardTop = top + margin;
		boardRight = viewW - margin * 3;
		boardBottom = viewH - margin;

		// A narrow screen fits 15 hand tiles across the board, a wide one 19.
		int w = (boardRight - boardLeft) / 15;
		// 宽屏时按19张牌的宽度缩放
		float tileWidth = viewW / viewH >= 2 ? (boardRight - boardLeft) / 19 : w;
		float scale = tileWidth / handTileWidth;
		layoutScale = scale;
		// 统一缩放层参数

		handTileWidth = (int) (handTileWidth * scale);
		handTileHeight = (int) (handTileHeight * scale);
		// Side tile sizes below are derived from the already scaled discard sizes, so these lines
		// must stay in this order.
		discardWidth = (int) (discardWidth * scale * 0.60);
		discardHeight = (int) (discardHeight * scale * 0.65);
		sideTileWidth = (int) (discardWidth * 1.30);
		sideTileHeight = (int) (discardHeight * 1.30);
		tileWidthBase = (int) (handTileWidth * 0.48);
		tileHeightBase = (int) (handTileHeight * 0.48);
		meldWidth = discardWidth;
		meldHeight = discardHeight;
		topTileWidth = (int) (handTileWidth * 0.40);
		topTileHeight = (int) (handTileHeight * 0.40);

		int gap = handTileHeight / 7;
		selectLift = handTileHeight / 6;
		wallX = boardLeft + (boardRight - boardLeft - topTileWidth * 17) / 2;
		seatLeftX = boardRight - boardLeft + boardLeft - topTileHeight * 2
				- gap;
		seatLeftX = boardRight - boardLeft + boardLeft - topTileHeight * 4
				- gap;
		wallY = wallX;
		// The top seat sits below one small tile height plus a gap.
		seatTopY = tileHeightBase + boardTop + gap;
		seatRightX = boardLeft + topTileHeight + gap;
		// Action buttons are a tenth of the span between the right seat's wall column and the left
		// seat's.
		tileSize = (seatLeftX - (seatRightX + topTileWidth)) / 10;
		discardBaseY = boardBottom - handTileHeight - topTileHeight - gap
				- tileSize;
		seatLeftY = seatRightY = boardTop + (boardBottom - boardTop - topTileHeight
				* 17) / 2;

		wallOffsetX = boardLeft + (boardRight - boardLeft - 37 * 2) / 2;
		wallOffsetY = boardTop + (boardBottom - boardTop - 33) / 2;

		// The hand is centered as 14.5 tile widths: 13 tiles, the drawn tile and its gap.
		handStartX = boardLeft + (boardRight - boardLeft - handTileWidth * 14
				- handTileWidth / 2) / 2;
		handY = boardBottom - handTileHeight;

		rightHandX = boardLeft + (boardRight - boardLeft - tileWidthBase * 12
				- handTileWidth / 2) / 2 + margin * 20;
		rightHandY = boardTop;

		oppositeHandX = boardLeft;
		oppositeHandY = margin * 15 + handTileWidth;

		// 右家牌要靠右端
		leftHandX = boardRight - boardLeft + boardLeft - topTileHeight;
		leftHandX = boardRight - margin * 11 + boardLeft - topTileHeight;
		leftHandY = margin * 8 + handTileWidth;

		actionGap = 5;
		tileSize = (seatLeftX - (seatRightX + topTileWidth)) / 10;
		actionBarX = boardLeft
				+ (boardRight - boardLeft - (tileSize + actionGap) * 6) / 2;
		// The bar sits three gaps plus one button above the hand.
		actionBarY = handY - actionGap * 3 - tileSize;
		arrowSize = handTileWidth / 2;// 三角标的宽度
		// A 1540-wide board gives 123, capped to 120.
		diceSize = (boardRight - boardLeft) * 8 / 100;
		if (diceSize > 120) {
			diceSize = 120;
		}
		// The sprite cell is diceSize times the screen density, so the sheet loaded later is sized
		// in device pixels.
		diceCellSize = (int) (MainUI.uiinstance.density * diceSize);
	}

	/**
	 * Posts the empty noopTask after the delay.
	 */
	public void delayNoop(int durationMs) {
		noopHandler.postDelayed(noopTask, durationMs);
	}

	/**
	 * Each call posts another diceTask; nothing removes an earlier one, so two calls queue two
	 * runs.
	 */
	public void delayDiceRoll(int durationMs) {
		diceHandler.postDelayed(diceTask, durationMs);
	}

	/**
	 * Like delayDiceRoll, this does not remove an earlier post.
	 */
	public void delayAutoDiscard(int durationMs) {
		actionHandler.postDelayed(autoDiscardTask, durationMs);
	}

	/**
	 * Posts turnTask only when none is pending, using the shared turnScheduled flag.
	 */
	public void scheduleTurn(int delayMs) {
		if (turnScheduled)
			return;
		turnScheduled = true;
		turnHandler.postDelayed(turnTask, delayMs);
	}

	public void scheduleTurnIfIdle(int delayMs) {
		if (turnScheduled)
			return;
		turnScheduled = true;
		turnHandler.postDelayed(turnTask, delayMs);
	}

	/**
	 * Names a 0-based tile id: 0 to 8 are 1 to 9 万, 9 to 17 条, 18 to 26 筒, 27 to 33 the winds and
	 * dragons, anything else "". For example 12 gives id 13 and "4条".
	 */
	String tileName(int tileId) {
		int id = tileId + 1;
		if (id <= 0 || id > 34)
			return "";
		if (id >= 1 && id <= 9)
			return id + "万";
		if (id >= 10 && id <= 18)
			return (id - 9) + "条";
		if (id >= 19 && id <= 27)
			return (id - 18) + "筒";
		switch (id) {
		case 28:
			return "东风";
		case 29:
			return "南风";
		case 30:
			return "西风";
		case 31:
			return "北风";
		case 32:
			return "中";
		case 33:
			return "发";
		case 34:
			return "白";
		}
		return "";
	}

	/**
	 * Writes the bitmap as a PNG at full quality to saveDirectory plus the name and ".png",
	 * creating the folder first when it is missing. mkdir creates only the last level, failures
	 * opening the file propagate as IOException, while flush and close failures are only printed.
	 */
	public void saveBitmap(String bitName, Bitmap mBitmap) throws IOException {
		File dir = new File(saveDirectory);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File f = new File(saveDirectory + bitName + ".png");
		BufferedOutputStream stream = new BufferedOutputStream(
				new FileOutputStream(f));
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		try {
			stream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void onIdle() {
	}
}
