package com.brilavel.minecraft.brawl_stars.render;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SkinRender {
    /**
     * True for a classic skin (4-pixel-wide arms), false for a slim one (3-pixel arms).
     * <p>
     * Rule: a slim skin leaves the last two columns of the classic right arm's back face
     * (x 54..55, y 20..31 in the 64x64 layout) fully transparent. A null bitmap and the old
     * 64x32 layout count as classic.
     */
    public static boolean isSteveSkin(Bitmap bitmap) {
        if (bitmap == null || bitmap.getHeight() == 32) {
            return true;
        }
        for (int x = 54; x <= 55; x++) {
            for (int y = 20; y <= 31; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
