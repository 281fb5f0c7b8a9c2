package com.selnerio.play.majiang;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.selnerio.publish.LemonManage;
import java.util.ArrayList;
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

	static boolean IS_LOCKED;

	public Dialog currentDialog;	//当前对话框引用


	private ImageView leftDiceView = null;

	private ImageView fanImageView = null;

	private AnimationDrawable frameAnimation = new AnimationDrawable();
	private AnimationDrawable glowAnimation = new AnimationDrawable();

	int cellWidth2;
	int iconSize;
	int topRowY;
	int bottomRowY;

	int chairX;
	int fullWidth;
	int boardTop;
	int boardLeft;
	int discardCellSize;
	int boardMargin;
	int boardRight;
	int arrowSize;

	Bitmap[] bmpTilesB;
	Bitmap[] bmpTilesC;
	Bitmap[] bmpTilesE;
	Bitmap[] bmpTilesF;
	Bitmap arrowBitmap;
	Bitmap backBitmap;

	int diceValue1;
	int diceValue2;

	public Point touchPoint = new Point();

	int areaLeft;
	int areaRight;
	int viewWidth;
	int handStartX;
	int bottomRowCount;
	int tileSpacing;
	public int currentState;

	List<Integer> gangOptions = new ArrayList<>();
	List<Integer> eatOptions = new ArrayList<>();

	boolean canOption2 = false;
	boolean canOption3 = false;
	boolean canOption0 = false;
	boolean canHu = false;
	boolean canOption5 = false;
	boolean canTing = false;  //是否可以听牌
	boolean canGang = false; // 是否可以杠

	private Bitmap[] actionIcons = new Bitmap[4];

	int offsetY;

	List<Integer> selectedOptions;

	public int dealerIndex;

	public int focusIndex;
	public boolean animating;

	/** 杠牌选择模式 */
	boolean canAct;
	/** 吃牌选择模式 */
	boolean eatMode;
	int[] wallData;

	private int currentOption;	//当前选中选项，-1 表示取消

	int[] extraData;

	/**
	 * 绘制双方打出的牌，并在最后一张出牌上方画箭头
	 */
    void drawDiscards(Canvas canvas) {
        // Tiles per discard row come from the free width between areaLeft and areaRight. For
        // example, 1300 px / 129 gives 10 per row. A row narrower than one tile makes perRow 0,
        // and the divisions below then fail.
        int areaWidth = areaRight - areaLeft;
        int cellWidth = TILE_W_ALT2;
        int perRow = areaWidth / cellWidth;
        // This centres the rows in the space to the right of boardLeft, so any left-over width is
        // split evenly on both sides.
        int startX = ((viewWidth - boardLeft) - (cellWidth * perRow)) / 2;

        int[] outPai0 = new int[64];
        int[] outPai1 = new int[64];
        MainUI.uiinstance.GetOutPai(0, outPai0);
        int outNum0 = MainUI.uiinstance.GetOutNum(0);
        MainUI.uiinstance.GetOutPai(1, outPai1);
        int outNum1 = MainUI.uiinstance.GetOutNum(1);
        int topBaseY = topRowY - ((TILE_H_ALT * 6) / 5);
        // The arrow marks the last discard of the player who discarded last. If that player has no
        // discards yet, chuPaiUser becomes -1 and no tile records an arrow position.
        int chuPaiUser = MainUI.uiinstance.GetChuPaiUser();
        if (chuPaiUser != 0) {
            if (chuPaiUser == 1 && outNum1 == 0) {
                chuPaiUser = -1;
            }
        } else if (outNum0 == 0) {
            chuPaiUser = -1;
        }
        // Player 1's discards start below the bottom row and grow downward, one handTileHeight per
        // row.
        int bottomBaseY = bottomRowY + TILE_H_ALT;
        int bottomFullRows = outNum1 / perRow;
        Point point = new Point(0, 0);

        for (int row = 0; row < bottomFullRows; ++row) {
            int rowStart = row * perRow;
            for (int col = rowStart; col < rowStart + perRow; ++col) {
                int paiValue = outPai1[col];
                // Player 1's rows fill from right to left: column 0 lands at the rightmost cell,
                // perRow - 1.
                int tx =  startX + (perRow - 1 - (col % perRow)) * TILE_W_ALT2;
                int ty = bottomBaseY + handTileHeight * row * 1;
                if (isIndexInRange(paiValue, bmpTilesE)) {
                    drawBitmapAt( canvas, bmpTilesE[paiValue], tx, ty, null);
                    if (chuPaiUser == 1) {
                        // The point is overwritten on every drawn tile, so after the loops it
                        // holds the last tile drawn for the discarding player. The arrow is
                        // centred on that tile and raised two thirds of its own size.
                        point.x = tx + (TILE_W_ALT2 - arrowSize) / 2;
                        point.y = ty - arrowSize * 2 / 3;
                    }
                }
            }
        }

        // This draws the partial last row. For example, 23 discards with 10 per row gives 2 full
        // rows and 3 here.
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

        // Player 0's discards start above the top row, grow upward and fill from left to right.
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

        // An arrow exactly at x 0 or y 0 is treated as "no arrow". The point starts at (0, 0) and
        // stays there when the discarding player has no drawable tile.
        if (point.x != 0 && point.y != 0) {
            drawBitmapAt( canvas, arrowBitmap, point.x, point.y, null);
        }
    }


	void startNewRound()
	{
		// The two dice values are passed on as their sum.
		MainUI.uiinstance.SetSezi(diceValue1 + diceValue2);
		IS_LOCKED = false;
		MainUI.uiinstance.SetPai();
		canTing = false;
		canGang = false;
		// The flags are cleared before the next action is requested, so listening and kong from
		// the previous round cannot carry over.
		requestActionNoCheck(800);
	}

	/**
	 * 显示全场详图
    */
	void drawFullWall(Canvas canvas) {
        drawBackground(canvas);
		// wallData holds one pair per stack: entry i is the lower tile and i + 1 the upper tile. A
		// value of -1 means that tile is gone.
		MainUI.uiinstance.GetPaiQiangData(wallData);
		// Index 34 of each tile set is the face-down tile used for the wall.
		Bitmap originalTile = bmpTilesB[34];
		Bitmap croppedTile = Bitmap.createBitmap(originalTile, 0, 0, tileSourceWidth, tileSourceHeight);
		Bitmap scaledTile = Bitmap.createScaledBitmap(croppedTile, TILE_W_ALT, TILE_H_ALT, true); // 缩放后的图片

		// 上方 1 排
		for (int i = 0; i < 68; i += 2) {
			// The top wall holds 34 stacks drawn in reverse, so the first pair lands at the right
			// end, column 33.
			int j = 33 - i/2;
			int left = wallData[i];
			int top = wallData[i + 1];
			if (top != -1) {
				// When both tiles of a stack remain, the second one is drawn a fifth of a tile
				// higher to show the stack. A lone tile sits at the base position.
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
			// The bottom wall's pairs start at index 68, after the 34 top pairs, and run left to
			// right.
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
        drawBackground(canvas);
        MainUI.uiinstance.GetPaiQiangData(wallData);
		Bitmap originalTile = bmpTilesB[34];
		Bitmap croppedTile = Bitmap.createBitmap(originalTile, 0, 0, tileSourceWidth, tileSourceHeight);
		Bitmap scaledTile = Bitmap.createScaledBitmap(croppedTile, TILE_W_ALT, TILE_H_ALT, true);
		// The wall is centred right of boardLeft. Each stack takes two entries, so the width is
		// TILE_W_ALT * tileSpacing / 2.
		handStartX = boardLeft + (viewWidth - boardLeft - TILE_W_ALT * tileSpacing/2)/2;
		// 上方 1 排
		for (int i = 0; i < tileSpacing; i += 2) {
			// Columns count down from 13, so this layout assumes at most 14 stacks (tileSpacing ≤
			// 28) per row.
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
		// Side stacks overlap vertically, each advancing 78% of a side tile's height.
		int rowYBase = TILE_H_XLARGE * 78/100;
		int totalHeightA = tileSpacing * rowYBase;
        int startYA = (topRowY + bottomRowY) / 2 + TILE_H_ALT / 2 - totalHeightA / 4;
		int sss = TILE_H_XLARGE/3;
		int z = 0;
		// The left side is read backward from offset 101, so its last pair is drawn at the top.
		for (int i = tileSpacing - 1; i >= 0; i -= 2) {
			int left = wallData[101 + i];
			int top = wallData[102 + i];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile1, iconSize, startYA + z * rowYBase, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile1,  iconSize, startYA + z * rowYBase - sss, null);
				} else {
					drawBitmapAt(canvas, scaledTile1, iconSize, startYA + z * rowYBase, null);
				}
			}
			z++;
		}
		z = 0;
		for (int i = 0; i < tileSpacing; i += 2) {
			// The right side reads pairs starting at offset 34 and draws them top to bottom.
			int left = wallData[34 + i];
			int top = wallData[35 + i];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase  - sss, null);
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
		// A choice below 20 passes only if it differs from the current one. A choice above 20
		// passes only when no kong options are listed. In both cases kong or chow selection mode
		// must be on. A choice of exactly 20 is always rejected here.
		if (!(((currentOption != selectIndex && selectIndex < 20) || (selectIndex > 20 && gangOptions.size() == 0)) && (this.canAct || this.eatMode))) {
			return false;
		} else if (selectIndex >= 20 || this.eatOptions.indexOf(selectIndex) != -1) {
			this.currentOption = selectIndex;
			if (this.selectedOptions.size() > 0) {
				if ((int)this.selectedOptions.get(0) == this.currentOption) {
					// 点击相同选项，不操作
				} else {
					this.selectedOptions.clear();
					MainUI.uiinstance.Lemon.playSound(80);
					// Button codes (100 and up) and the cancel value -1 are never stored as a
					// selected tile.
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
				// The sound plays only on this player's turn and only when a tile was actually
				// selected.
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

		if (this.fanImageView != null) {
			this.fanImageView.setVisibility(View.VISIBLE);
		}
	}


	/*
		动作按钮与底部手牌区域的触摸处理
	 */
	void handleTouch(int touchX, int touchY, boolean isClick)
	{
		boolean isNotPai = true;	//点击未选中有效选项
		int touchPaiValue  =  -1;	//触摸到的动作按钮编号或手牌位置

		// Six action buttons sit side by side, each cell being discardCellSize + boardMargin wide.
		// Note that the x test uses boardTop and the y test uses boardRight.
		if (touchX > boardTop && touchX < boardTop + (discardCellSize + boardMargin) * 6 && touchY > boardRight && touchY < boardRight + discardCellSize) {
			int groupIndex = (touchX - boardTop) / (discardCellSize + boardMargin);
			if (groupIndex == 0 && this.canOption0) {
				touchPaiValue = 100;
			} else if (groupIndex == 1 && this.canHu) {
				touchPaiValue = 101;
			} else if (groupIndex == 2 && this.canOption2) {
				touchPaiValue = 102;
			} else if (groupIndex == 3 && this.canOption3) {
				touchPaiValue = 103;
			} else if (groupIndex == 4 && this.canTing) {
				// 听牌
				touchPaiValue = 105;
			}else if (groupIndex == 5 && this.canOption5) {
				touchPaiValue = 104;
			}
		}


		// Once this player has declared listening, touches are ignored entirely, including on
		// action buttons.
		if (MainUI.uiinstance.GetHasInTinged(0)) {
			return;
		}

		//手牌	0 排
		if (MainUI.uiinstance.GetnActive() == 0) {
			// The hand has up to 13 tiles in a row, and the slot index is the tile position. Slots
			// before GetPaiStart(0) are melded tiles and cannot be picked.
			if (touchX > fullWidth && touchX < fullWidth + tileSourceWidth * 13 && touchY > cellWidth2 && touchY < cellWidth2 + tileSourceHeight) {	//手牌
				touchPaiValue = (touchX - fullWidth)/tileSourceWidth;
				if (touchPaiValue < MainUI.uiinstance.GetPaiStart(0)) {
					touchPaiValue = -1;
				}
			}
			// The drawn tile sits after the 13 hand slots with a gap of 8 px plus a fifth of a
			// tile. It gets the fixed index 14.
			if (touchX > tileSourceWidth*13 + fullWidth + 8 + tileSourceWidth/5 && touchX < tileSourceWidth*14 + fullWidth + 8 + tileSourceWidth/5 && touchY > cellWidth2 && touchY < cellWidth2 + tileSourceHeight) {	//摸到的牌
				touchPaiValue = 14;
			}
		}


		
		// In kong mode, a touch outside every target keeps the previous focus. Outside any
		// selection mode, focus follows the touch, including -1.
		if (this.canAct) {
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
			// A confirmed tile choice, when the engine expects a selection, is sent as a kong or a
			// chow depending on the mode.
			if (!isNotPai && this.currentOption < 20 && MainUI.uiinstance.GetbSelect()) {
				if (this.canAct) {
					MainUI.uiinstance.CheckInAndSetGang(this.currentOption);
				} else if (this.eatMode) {
					MainUI.uiinstance.CheckInAndSetEat(this.currentOption);
				}
				invalidate();
			}
		}

		// An ordinary tap on a tile selects it, and tapping a different tile replaces the
		// selection. The selection is cleared when the focus is -1.
		if (isNotPai && !this.canAct && !this.eatMode) {
			if (this.selectedOptions.size() > 0) {
				if ((int)this.selectedOptions.get(0) == this.focusIndex) {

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

		// The engine is always told the final focus, even when the touch hit nothing.
		MainUI.uiinstance.SetnFirst(this.focusIndex);
	}




	/**
	 * 绘制牌墙（张数取 bottomRowCount）
	 */
	void drawWallLayoutB(Canvas canvas) {
        drawBackground(canvas);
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
		int clip = TILE_H_XLARGE/3;
		int z = 0;
		for (int i = bottomRowCount - 1; i >= 0; i -= 2) {
			int left = wallData[101 + i];
			int top = wallData[102 + i];
			if (top != -1) {
				drawBitmapAt(canvas, scaledTile1, iconSize, startYA + z * rowYBase, null);
			}
			if (left != -1) {
				if (top != -1) {
					drawBitmapAt(canvas, scaledTile1,  iconSize, startYA + z * rowYBase - clip, null);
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
					drawBitmapAt(canvas, scaledTile1, chairX + scaledTile1.getWidth()/2, startYA + z * rowYBase  - clip, null);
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

		// Options above 1 need a completed login. The first two menu entries stay available before
		// that.
		if (menuOption > 1 && !MainUI.uiinstance.dengluState) {
			Toast.makeText(MainUI.uiinstance, "\u767b\u5f55\u672a\u5b8c\u6210\uff0c\u8bf7\u7a0d\u5019!", Toast.LENGTH_SHORT).show();
			return;
		}

		// Any running animation is stopped before the menu action starts.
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
				// Round state is reset before game state, and the menu button is shown again
				// afterwards.
				resetRound();
				resetGame();
				MainUI.uiinstance.MenuButton.setVisibility(View.VISIBLE);
				break;
		}
	}
}
