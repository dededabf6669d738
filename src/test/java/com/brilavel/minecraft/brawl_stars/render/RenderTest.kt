/*
 * Robolectric tests of the rendering classes on their own, with fakeGl in place of a GL context.
 * They check how SkinRender.isSteveSkin tells classic skins from slim ones and which front-face
 * texture coordinates CharacterModel gives its boxes. They also check that the arm swing moves
 * only while the model runs and where MC3DRenderer gets its skin. skin() makes an all-green
 * bitmap, so only the pixels a test clears stand out.
 */
package com.brilavel.minecraft.brawl_stars.render

import android.graphics.Bitmap
import android.graphics.Color
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.fakeGl as gl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RenderTest {

    private fun skin(height: Int = 64) =
        Bitmap.createBitmap(64, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }

    @Test
    fun isSteveSkin_classicSlimAndOldLayout() {
        assertTrue(SkinRender.isSteveSkin(skin()))
        // An old-layout 64 x 32 skin and a null skin both count as classic.
        assertTrue(SkinRender.isSteveSkin(skin(32)))
        assertTrue(SkinRender.isSteveSkin(null))

        val slim = skin()
        // Clearing only this 2 x 12 block makes the skin count as slim.
        for (x in 54..55) for (y in 20..31) slim.setPixel(x, y, Color.TRANSPARENT)
        assertFalse(SkinRender.isSteveSkin(slim))
    }

    /** u0, v0, u1, v1 of a box's front face, in skin pixels. */
    private fun front(box: CharacterModel.Box) =
        listOf(box.texCoords.get(0), box.texCoords.get(1), box.texCoords.get(4), box.texCoords.get(5)).map { it * 64 }

    @Test
    fun model_mapsFrontFacesToSkinLayout() {
        val classic = CharacterModel(false)
        val slim = CharacterModel(true)
        // The values are texCoords times 64. Slim arms are 3 px wide rather than 4, so the right
        // arm's front ends at 47 instead of 48. The slim left arm's front lies in the lower half,
        // from (36, 52).
        assertEquals(listOf(8f, 8f, 16f, 16f), front(classic.head.inner))
        assertEquals(listOf(40f, 8f, 48f, 16f), front(classic.head.outer))
        assertEquals(listOf(44f, 20f, 48f, 32f), front(classic.rightArm.inner))
        assertEquals(listOf(44f, 20f, 47f, 32f), front(slim.rightArm.inner))
        assertEquals(listOf(36f, 52f, 39f, 64f), front(slim.leftArm.inner))
    }

    @Test
    fun model_swingsOnlyWhenRunning() {
        val model = CharacterModel(false)
        // While the model is not running, drawing leaves the angle at exactly 0.
        repeat(3) { model.draw(gl) }
        assertEquals(0f, model.swingAngle, 0f)

        model.setRunning(true)
        model.draw(gl)
        val first = model.swingAngle
        // Each draw while running moves the angle on, so two successive frames differ by more than
        // 0.01.
        model.draw(gl)
        assertTrue(first > 0f)
        assertNotEquals(first, model.swingAngle, 0.01f)

        model.setRunning(false)
        // Stopping puts the angle back to exactly 0 on the very next draw.
        model.draw(gl)
        assertEquals(0f, model.swingAngle, 0f)
    }

    /**
     * Create, size and draw, in the order GLSurfaceView calls them.
     */
    private fun render(renderer: MC3DRenderer) {
        renderer.onSurfaceCreated(gl, null)
        renderer.onSurfaceChanged(gl, 100, 200)
        renderer.onDrawFrame(gl)
    }

    @Test
    fun renderer_usesGivenSkin() {
        val bitmap = skin()
        val renderer = MC3DRenderer(RuntimeEnvironment.getApplication(), R.raw.mhf_alex, false)
        renderer.updateTexture(bitmap)
        render(renderer)
        // The renderer keeps the very bitmap it was given, not a copy of it.
        assertSame(bitmap, renderer.skin)
    }

    @Test
    fun renderer_fallsBackToDefaultSkin() {
        val renderer = MC3DRenderer(RuntimeEnvironment.getApplication(), R.raw.mhf_alex, true)
        // With no skin given, the renderer decodes the raw resource into a 64 x 64 bitmap.
        render(renderer)
        assertEquals(64, renderer.skin.width)
        assertEquals(64, renderer.skin.height)
        val decoded = renderer.skin
        // A later frame keeps the same decoded bitmap instead of decoding it again.
        renderer.onDrawFrame(gl)
        assertSame(decoded, renderer.skin)
    }
}
