/*
 * Robolectric tests of the skin editor, opened over the main screen for one skin. The grid is laid
 * out at 320 x 160. tap turns a skin pixel of the shown area into a touch at the middle of its
 * cell. modelPixel draws a frame and reads the model's skin, which proves that each edit reached
 * the 3D view. The tests cover the starting skin, choosing a part, painting, picking, erasing and
 * saving to MediaStore.
 */
package com.brilavel.minecraft.brawl_stars.render

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.brilavel.minecraft.brawl_stars.FilesManager
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.analyticsLog
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import com.brilavel.minecraft.brawl_stars.fakeGl
import com.brilavel.minecraft.brawl_stars.glCalls
import com.brilavel.minecraft.brawl_stars.openOverMain
import com.brilavel.minecraft.brawl_stars.resetApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditGamePersonActivityTest {

    private val person = GamePerson.SKIN_1663055163868
    private lateinit var editor: EditGamePersonActivity
    private lateinit var grid: SkinPartView

    @Before
    fun setUp() {
        resetApp()
        editor = openOverMain(EditGamePersonActivity::class.java, person)
        grid = editor.findViewById(R.id.part_view)
        // The grid is laid out by hand because no layout pass runs in these tests, and tap's cell
        // size depends on this size.
        grid.layout(0, 0, 320, 160)
    }

    /** Taps the grid cell of skin pixel (x, y) of the shown area; cells are 10 px here. */
    private fun tap(x: Int, y: Int) {
        // For example, with the area at Rect(32, 48, 48, 64), skin pixel (40, 50) becomes the
        // touch point (85, 25), the middle of grid cell (8, 2).
        val event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (x - grid.area.left) * 10 + 5f, (y - grid.area.top) * 10 + 5f, 0)
        grid.dispatchTouchEvent(event)
    }

    /** The skin on the 3D model after the next frame, which has to upload the changed skin. */
    private fun modelPixel(x: Int, y: Int): Int {
        // Clearing glCalls first makes the check below see only the calls of this one frame.
        glCalls.clear()
        editor.renderer.onDrawFrame(fakeGl)
        assertTrue(glCalls.contains("glBindTexture"))
        return editor.renderer.skin.getPixel(x, y)
    }

    private fun swatch(index: Int) = editor.findViewById<ViewGroup>(R.id.swatches).getChildAt(index).performClick()

    private fun tool(id: Int) = editor.findViewById<RadioGroup>(R.id.tools).check(id)

    @Test
    fun opensOnTheSkinAndSelectsAPart() {
        assertEquals("Leon from Brawl Stars", editor.title)
        assertEquals(FilesManager.getBitmap(editor, person).getPixel(0, 0), modelPixel(0, 0))
        // Part button 3 is the left arm, whose area on the skin runs from (32, 48) to (48, 64).
        editor.findViewById<ViewGroup>(R.id.parts).getChildAt(3).performClick()
        assertEquals(Rect(32, 48, 48, 64), grid.area)
        assertTrue(analyticsLog().contains("SELECT_PART {item_name=left_arm}"))
    }

    @Test
    fun paintsPicksAndErasesPixels() {
        // Swatch 3 is red, and the brush is the default tool.
        swatch(3)
        tap(9, 9)
        assertEquals(Color.RED, modelPixel(9, 9))

        // Swatch 1 is chosen and then replaced by picking red at (9, 9). Pixel (10, 9) then comes
        // out red, so a pick returns to painting with the picked colour.
        swatch(1)
        tool(R.id.tool_pick)
        tap(9, 9)
        tap(10, 9)
        assertEquals(Color.RED, modelPixel(10, 9))

        tool(R.id.tool_erase)
        tap(9, 9)
        // Erasing leaves a fully transparent pixel, not white.
        assertEquals(Color.TRANSPARENT, modelPixel(9, 9))
        assertTrue(analyticsLog().containsAll(listOf("SELECT_COLOR {}", "PICK_COLOR {}", "ERASE_COLOR {}")))
    }

    @Test
    fun saveAddsTheEditedPngToMediaStore() {
        // Swatch 6 is green. The PNG read back as MediaStore id 1 holds the edit at (8, 8), so
        // saving stores the edited bitmap.
        swatch(6)
        tap(8, 8)
        editor.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("The skin was saved to the gallery", ShadowToast.getTextOfLatestToast())
        val saved = editor.contentResolver.openInputStream(Uri.parse("content://media/external/images/media/1"))!!
            .use { BitmapFactory.decodeStream(it) }
        assertEquals(Color.GREEN, saved.getPixel(8, 8))
        assertTrue(analyticsLog().contains("SAVED_FROM_EDITOR {item_name=${person.resourceName}}"))
    }
}
