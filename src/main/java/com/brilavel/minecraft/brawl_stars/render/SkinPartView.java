package com.brilavel.minecraft.brawl_stars.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One area of the 64x64 skin, enlarged as a grid of square pixels; a tap reports the skin pixel
 * under it. Transparent pixels show the grey background.
 */
public class SkinPartView extends View {
    public interface OnPixelTapListener {
        void onPixelTap(int x, int y);
    }

    private final Paint paint = new Paint();
    private Bitmap skin;
    /** The shown area in skin pixels. */
    Rect area;
    private OnPixelTapListener listener;

    public SkinPartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkin(Bitmap skin) {
        this.skin = skin;
        invalidate();
    }

    public void setArea(Rect area) {
        this.area = area;
        invalidate();
    }

    public void setOnPixelTapListener(OnPixelTapListener listener) {
        this.listener = listener;
    }

    /** Side of one skin pixel on screen, so that the whole area fits. */
    private float cell() {
        return Math.min((float) getWidth() / area.width(), (float) getHeight() / area.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (skin == null) {
            return;
        }
        float cell = cell();
        for (int y = 0; y < area.height(); y++) {
            for (int x = 0; x < area.width(); x++) {
                paint.setColor(skin.getPixel(area.left + x, area.top + y));
                // One screen pixel is left out on each cell's far sides, which draws the grid.
                canvas.drawRect(x * cell, y * cell, (x + 1) * cell - 1, (y + 1) * cell - 1, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            float cell = cell();
            int x = (int) (event.getX() / cell);
            int y = (int) (event.getY() / cell);
            if (x < area.width() && y < area.height()) {
                listener.onPixelTap(area.left + x, area.top + y);
            }
        }
        return true;
    }
}
