/*
 * Paints a single row of tile bitmaps taken by index from the main UI's panel view. onDraw keeps
 * the canvas it receives and passes tileIndices to drawTiles, so the list must be set before the
 * view draws.
 */
package com.lemon.play.majiang;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

//该类的功能：用于仅画牌

public class CusView extends View {
    public Canvas canvas;
    public List<Integer> tileIndices;  //当前需要画的所有牌序
    int[] tileBuffer = new int[16];
    int counter;

    public CusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    int dpToPx(float dp) {
        // Rounds to the nearest pixel, so 10 dp at density 1.5 gives 15.
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    public void drawTiles(Canvas canvas, List<Integer> indices) {  //画牌，画在 onDraw 保存的画布上
        // Every tile is spaced by the first bitmap's width; with width 60, positions 0, 1, 2 land
        // at x = 0, 60, 120.
        int tileWidth = MainUI.uiinstance.m_panelView.tileBitmaps[0].getWidth();
        for (int i = 0; i < indices.size(); i++) {
            System.out.println("@=" + MainUI.uiinstance.m_panelView.tileBitmaps[indices.get(i)]);
            System.out.println("#=" + this.canvas);
            this.canvas.drawBitmap(MainUI.uiinstance.m_panelView.tileBitmaps[indices.get(i)], 0 + i * tileWidth, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stored before drawing, since drawTiles paints on this field rather than on its
        // parameter.
        this.canvas = canvas;
        drawTiles(canvas, this.tileIndices);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are the specs' sizes whatever their modes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }
}
