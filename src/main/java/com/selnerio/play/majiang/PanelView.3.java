package com.selnerio.play.majiang;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import net.uuapps.play.majiang.mi.R;

public class PanelView extends View{

	
	
	/**
	 * Reloads the backdrop and the two tile-back bitmaps only when the theme index changes;
	 * lastThemeIndex starts at -2 so the first call always loads.
	 */
	public void updateTileTheme() {
		int i = MainUI.uiinstance.Lemon.themeIndex;
		// The early return also skips rescaling, so a call after margin or paddingX change keeps
		// the old sizes until the theme index changes.
		if(i==lastThemeIndex) return;
		lastThemeIndex = i;
		// Indexes 0 to 36 each map to their own backdrop; any other index falls back to the first
		// one.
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
		
		// Both tile backs are decoded fresh on every theme change, so scaling below never
		// compounds on an already scaled bitmap.
		this.backTileBitmap = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.shiling);
		this.bmpTopTile = BitmapFactory.decodeResource(MainUI.uiinstance.getResources(), R.drawable.jindu);
		// The backdrop is stretched to margin by paddingX, so both must be positive before this
		// runs; a zero size makes createScaledBitmap throw.
		backdropBitmap = Bitmap.createScaledBitmap(backdropBitmap, margin, paddingX, true);
		// One tenth of the board width over 12.5, in integer steps: with margin 1080 and boardLeft
		// 80, (1000*10)/125 gives 80. Multiplying before dividing keeps the fraction from being
		// truncated to zero early.
		int _baseUnit = (margin-boardLeft)*10/125;
		// Computed from paddingX and boardTop2 the same way, with 52 in place of 125, but nothing
		// below reads it.
		int _baseUnitY = (paddingX-boardTop2)*10/52;
		// Width is two thirds of the base unit and height is that width over 0.69: with a unit of
		// 80, 80*2/3 is 53 in integer math, and 53/0.69 casts to 76. A unit under 2 gives width 0,
		// which createScaledBitmap rejects.
		if(backTileBitmap != null)backTileBitmap = Bitmap.createScaledBitmap(backTileBitmap, (int)(_baseUnit*2/3), (int)(_baseUnit*2/3/0.69), true);
		// Width is 0.7 of the base unit and height that over 0.92: with a unit of 80, width 56 and
		// height 60.
		if(bmpTopTile != null)bmpTopTile = Bitmap.createScaledBitmap(bmpTopTile, (int)(_baseUnit*0.7f), (int)(_baseUnit*0.7f/0.92), true);
	}
	
	
	
	/**
	 * Loads and scales every tile and icon bitmap once. selectedIndex acts as the guard: once it
	 * is 2, later calls return at once, and it is set before any loading so a second call during
	 * loading also returns.
	 */
	public void loadAllBitmaps() {		
		if(this.selectedIndex == 2)return;
		this.selectedIndex = 2;
		// flashStep counts finished stages out of flashCount and checkLoadingProgress is called
		// after each, so the progress display advances stage by stage; there are eleven increments
		// against a count of 16.
		this.flashStep = 0;this.flashCount = 16;
		
		bmpTableBack = loadAssetBitmap("sezi.dmt");  
		
		// Scaled to ten base units by three, so baseUnit must already be positive here.
		bmpTableBack = Bitmap.createScaledBitmap(bmpTableBack,baseUnit*10,baseUnit*3, true) ;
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
		// Each array needs 35 entries filled above; a null entry or an array shorter than 35 makes
		// this loop throw.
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
		// bmpTilesF is filled from the unscaled bmpTilesB images, so it must run before
		// bmpTilesB[i] is overwritten on the next line; swapping them would rescale an already
		// shrunk bitmap.
		for (int i = 0; i < 35; i++) {
			// Hand-size copies use TILE_W_ALT2 by handTileHeight, while the table copies use
			// tileSourceWidth by tileSourceHeight.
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
		// The two side sets share TILE_W_XXL by TILE_H_XXL, which is wider than tall, unlike the
		// upright sets.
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
		bmpDice = loadAssetBitmap("c1.dmt");
		bmpFlower = loadAssetBitmap("c2.dmt");
		// All icons below are squared to discardCellSize, which must be set and positive before
		// loading starts.
		bmpDice = Bitmap.createScaledBitmap(bmpDice,this.discardCellSize,this.discardCellSize, true) ;
		bmpFlower = Bitmap.createScaledBitmap(bmpFlower,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpIndicator = loadAssetBitmap("p1.dmt");
		bmpButton = loadAssetBitmap("p2.dmt");
		bmpIndicator = Bitmap.createScaledBitmap(bmpIndicator,this.discardCellSize,this.discardCellSize, true) ;
		bmpButton = Bitmap.createScaledBitmap(bmpButton,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpBanner = loadAssetBitmap("g1.dmt");
		bmpBanner2 = loadAssetBitmap("g2.dmt");
		bmpBanner = Bitmap.createScaledBitmap(bmpBanner,this.discardCellSize,this.discardCellSize, true) ;
		bmpBanner2 = Bitmap.createScaledBitmap(bmpBanner2,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpWall = loadAssetBitmap("hu.dmt");
		bmpBackground = loadAssetBitmap("h2.dmt");
		bmpWall = Bitmap.createScaledBitmap(bmpWall,this.discardCellSize,this.discardCellSize, true) ;
		bmpBackground = Bitmap.createScaledBitmap(bmpBackground,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpBoard = loadAssetBitmap("guo1.dmt");
		bmpCornerA = loadAssetBitmap("guo2.dmt");
		bmpBoard = Bitmap.createScaledBitmap(bmpBoard,this.discardCellSize,this.discardCellSize, true) ;
		bmpCornerA = Bitmap.createScaledBitmap(bmpCornerA,this.discardCellSize,this.discardCellSize, true) ;
		flashStep++;
		checkLoadingProgress();
		bmpCornerB = loadAssetBitmap("t1.dmt");
		bmpCornerC = loadAssetBitmap("t2.dmt");
		bmpCornerB = Bitmap.createScaledBitmap(bmpCornerB,this.discardCellSize,this.discardCellSize, true) ;
		bmpCornerC = Bitmap.createScaledBitmap(bmpCornerC,this.discardCellSize,this.discardCellSize, true) ;
		
		
		bmpMeldLeft = loadAssetBitmap("rdown.dmt");
		bmpMeldRight = loadAssetBitmap("rright.dmt");
		bmpDiscardPile = loadAssetBitmap("rup.dmt");
		bmpMeldTop = loadAssetBitmap("rleft.dmt");
		// Progress here advances before the four images above are scaled, unlike the other stages.
		flashStep++;
		checkLoadingProgress();
		bmpMeldLeft = Bitmap.createScaledBitmap(bmpMeldLeft,this.discardCellSize,this.discardCellSize, true) ;
		bmpMeldRight = Bitmap.createScaledBitmap(bmpMeldRight,this.discardCellSize,this.discardCellSize, true) ;
		bmpDiscardPile = Bitmap.createScaledBitmap(bmpDiscardPile,this.discardCellSize,this.discardCellSize, true) ;
		bmpMeldTop = Bitmap.createScaledBitmap(bmpMeldTop,this.discardCellSize,this.discardCellSize, true) ;
		
		
		arrowBitmap = loadAssetBitmap("arror.dmt");
		// The arrow is squared to arrowSize, separate from the discard cell size.
		arrowBitmap = Bitmap.createScaledBitmap(arrowBitmap,this.arrowSize,this.arrowSize, true);
	
		loadActionIcons();

		// Forcing flashStep to flashCount marks loading complete even though fewer increments were
		// made than the count.
		this.flashStep = this.flashCount;
		checkLoadingProgress();
	}
	
	
	

	/**
	 * Side length in pixels used for every square icon scaled in loadAllBitmaps.
	 */
	int discardCellSize ;
	
	/**
	 * Default pixel sizes for scaled tiles; they are static, so every PanelView shares them.
	 */
	static int TILE_W_ALT2 = 129;
	static int tileSourceWidth = 129;
	static int tileSourceHeight = 200;
	static int handTileHeight = 200;
	static int TILE_W_XXL = 120;
	static int TILE_H_XXL = 80;

	 Bitmap bmpFlower;
	 Bitmap bmpMeldLeft;
	 Bitmap[] bmpTilesA;
	 Bitmap[] bmpTilesB;
	 Bitmap[] bmpTilesF;
	 Bitmap[] bmpTilesC;
	 Bitmap[] bmpTilesD;
	 Bitmap[] bmpTilesE;
	 
	 Bitmap bmpDice;
	 Bitmap bmpDiscardPile;
	 Bitmap arrowBitmap;
	 Bitmap bmpMeldTop;
	 Bitmap bmpMeldRight;
	 Bitmap bmpIndicator;
	 Bitmap bmpButton;
	 Bitmap bmpWall;
	 Bitmap bmpBackground;
	 Bitmap bmpBanner;
	 Bitmap bmpBanner2;
	 Bitmap bmpBoard;
	 Bitmap bmpCornerA;
	 Bitmap bmpCornerB;
	 Bitmap bmpCornerC;
	 
	 
		
	/**
	 * Target width and height of the backdrop, also used to derive the tile-back base unit.
	 */
	public int margin, paddingX;
	int bottomMargin;
	int bannerWidth, bannerHeight;
	
	Bitmap customBackground;
	
	
	public Bitmap  bmpTopTile,backTileBitmap;

	Bitmap backdropBitmap;
	
	int arrowSize, boardLeft, boardTop2;


	Rect[] buttonRects = new Rect[3];

	public Bitmap bmpTableBack;
	
	
	/**
	 * Static and shared across instances; loadAllBitmaps sizes bmpTableBack from it.
	 */
	public static int baseUnit;
	

	int drawPhase;
	/**
	 * Value 2 means bitmaps were loaded; -2 means not yet.
	 */
	public int selectedIndex = -2;
	/**
	 * -2 is outside the theme range so the first updateTileTheme call never returns early.
	 */
	public int lastThemeIndex = -2;
	public int flashStep = 0;
	public int flashCount = 10;
	private Point[] actionPoints = new Point[4];
	public int[][] tileGrid;
	
	
}
