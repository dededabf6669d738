package com.brilavel.minecraft.brawl_stars.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * GL view for {@link MC3DRenderer}; a horizontal drag turns the model, one degree per dp.
 */
public class MC3DSurfaceView extends GLSurfaceView {
    private MC3DRenderer renderer;
    private float density = 1f;
    private float lastX;

    public MC3DSurfaceView(Context context) {
        super(context);
    }

    public MC3DSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** density is the display density, used to turn dragged pixels into dp. */
    public void setRenderer(MC3DRenderer renderer, float density) {
        super.setRenderer(renderer);
        this.renderer = renderer;
        this.density = density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                renderer.addRotation(dx / density);
                break;
        }
        return true;
    }
}
