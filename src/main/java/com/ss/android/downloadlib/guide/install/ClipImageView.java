/*
 * ImageView that, while clipping is on, clips its drawing to a rounded rectangle the size of the
 * view, optionally filled with a color beneath the image. onDraw rebuilds the path on each draw
 * from radii set by setRadius or setRoundRadius and from the paint made by setBackgroundColor.
 */
package com.ss.android.downloadlib.guide.install;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipImageView extends ImageView {
    private Path path; // 闭合路径，系统会根据路径来进行图片的裁剪

    private boolean clip = true; // 是否需要裁剪

    private float[] radii; // 用于描述 path 4 个圆角的 8 个半径值，以左上角为起点，顺时针旋转

    private RectF rect; // 裁切区域

    private Paint paint; // 画笔

    public ClipImageView(Context context) {
        super(context);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        path = new Path();
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clip) {
            // 添加路径
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            if (radii != null) {
                path.addRoundRect(rect, radii, Path.Direction.CW);
            }
            // 抗锯齿
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // 裁切
            canvas.clipPath(path);
            // Fill is drawn inside the clip first, so the image from super.onDraw lands on top.
            if (paint != null) {
                canvas.drawPath(path, paint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * 改变背景色
     *
     * @param color 颜色int值
     */
    @Override
    public void setBackgroundColor(int color) {
        // Does not call super, so the view's real background stays unchanged; the color appears
        // only inside the clip and only while clip is true.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * 设置是否需要裁剪
     *
     * @param clip 是否裁剪
     */
    public void setClip(boolean clip) {
        this.clip = clip;
    }

    /**
     * 设置图片的圆角半径
     *
     * @param radii 圆角半径数组
     */
    public void setRadius(float[] radii) {
        // Other lengths are ignored and keep the previous radii; the array is kept by reference,
        // not copied.
        if (radii != null && radii.length == 8) {
            this.radii = radii;
        }
    }

    /**
     * 设置四个边角的圆角弧度（切成规则的圆角矩形）
     *
     * @param radius 圆角弧度
     */
    public void setRoundRadius(int radius) {
        // Non-positive radius is ignored; 12 becomes eight 12f values, giving each corner an x and
        // y radius of 12.
        if (radius > 0) {
            setRadius(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
    }
}
