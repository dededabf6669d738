package com.brilavel.minecraft.brawl_stars.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the character with its skin, turning about the vertical axis by the drag rotation.
 */
public class MC3DRenderer implements GLSurfaceView.Renderer {
    /** Vertical field of view in degrees. */
    private static final float FIELD_OF_VIEW = 45f;
    /** Camera distance from the model centre; leaves a margin around the 32-pixel-tall model. */
    private static final float DISTANCE = 48f;

    public final CharacterModel mCharacter;

    private final Context context;
    private final int defaultSkinRaw;
    private final int[] textureId = new int[1];

    /** Skin on the model now; set on the GL thread. */
    Bitmap skin;
    /** Skin waiting to be uploaded on the next frame; guarded by this. */
    private Bitmap pendingSkin;
    /** Model rotation about Y in degrees, changed by dragging. */
    volatile float rotation;

    public MC3DRenderer(Context context, int defaultSkinRaw, boolean slim) {
        this.context = context;
        this.defaultSkinRaw = defaultSkinRaw;
        mCharacter = new CharacterModel(slim);
    }

    /**
     * Shows bitmap from the next frame on; safe to call from the UI thread. Null keeps the
     * current skin, or the default one if none was given.
     */
    public synchronized void updateTexture(Bitmap bitmap) {
        pendingSkin = bitmap;
    }

    void addRotation(float degrees) {
        rotation += degrees;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Bitmaps upload premultiplied; fully transparent skin pixels are dropped by the alpha
        // test so they leave the depth buffer alone.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0f);

        gl.glGenTextures(1, textureId, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);

        // A new surface has a new GL context, so the current skin has to be uploaded again.
        synchronized (this) {
            if (pendingSkin == null) {
                pendingSkin = skin;
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, FIELD_OF_VIEW, (float) width / height, 1f, 100f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        Bitmap next;
        synchronized (this) {
            next = pendingSkin;
            pendingSkin = null;
        }
        if (next == null && skin == null) {
            next = BitmapFactory.decodeResource(context.getResources(), defaultSkinRaw);
        }
        if (next != null) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, next, 0);
            skin = next;
        }

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -DISTANCE);
        gl.glRotatef(rotation, 0, 1, 0);
        mCharacter.draw(gl);
    }
}
