/*
 * Robolectric tests of the skin preview screen. Each test first calls resetApp and then opens a
 * new preview of one GamePerson over the main screen. The tests check the title and the running 3D
 * model, the favorite star with its stored list and analytics events, and both entries of the save
 * dialog: the gallery through MediaStore, and the game folder with its options file. They also
 * cover the ad gate in front of the editor, the up arrow and the answer to the storage permission
 * request. Expected colours always come from skinColor, so every copy is compared with the bitmap
 * the app itself loads.
 */
package com.brilavel.minecraft.brawl_stars.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import com.brilavel.minecraft.brawl_stars.FilesManager
import com.brilavel.minecraft.brawl_stars.PreferenceManager
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.analyticsLog
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import com.brilavel.minecraft.brawl_stars.fakeGl
import com.brilavel.minecraft.brawl_stars.field
import com.brilavel.minecraft.brawl_stars.openOverMain
import com.brilavel.minecraft.brawl_stars.render.EditGamePersonActivity
import com.brilavel.minecraft.brawl_stars.render.MC3DRenderer
import com.brilavel.minecraft.brawl_stars.resetApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GamePersonPreviewActivityTest {

    private val person = GamePerson.SKIN_1663055163868
    private lateinit var preview: GamePersonPreviewActivity

    @Before
    fun setUp() {
        resetApp()
        preview = openOverMain(GamePersonPreviewActivity::class.java, person)
    }

    /**
     * This is the reference colour: the top-left pixel of the skin as FilesManager loads it. The
     * rendered skin and the saved copies are compared with it.
     */
    private fun skinColor() = FilesManager.getBitmap(preview, person).getPixel(0, 0)

    /**
     * Opens the save dialog and clicks the entry at the given position. The tests below rely on
     * entry 0 being the gallery and entry 1 being the game.
     */
    private fun saveDialogItem(index: Int) {
        preview.findViewById<View>(R.id.btn_save).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, index, 0)
    }

    @Test
    fun showsTheSkinOnTheRunningModelUnderItsName() {
        assertEquals("Leon from Brawl Stars", preview.title)
        val renderer = preview.findViewById<View>(R.id.character_preview)
            .field<MC3DRenderer>("renderer")
        // The surface is created and sized before the first frame, in the order GLSurfaceView
        // uses. After that one frame, the renderer's skin already carries the previewed skin's
        // colour.
        renderer.onSurfaceCreated(fakeGl, null)
        renderer.onSurfaceChanged(fakeGl, 320, 480)
        renderer.onDrawFrame(fakeGl)
        assertEquals(skinColor(), renderer.field<Bitmap>("skin").getPixel(0, 0))
        // The angle is read after a second frame. RenderTest shows that swingAngle stays exactly 0
        // unless the model is running, so a non-zero value means the preview runs the model.
        renderer.onDrawFrame(fakeGl)
        assertNotEquals(0f, renderer.mCharacter.field<Float>("swingAngle"))
    }

    @Test
    fun starStoresAndRemovesTheFavorite() {
        val star = preview.findViewById<ImageButton>(R.id.btn_favorite)
        // The star's icon shows the state: star_off while the skin is not a favorite, star_on
        // after one click, and back again after a second click.
        assertEquals(android.R.drawable.star_off, shadowOf(star.drawable).createdFromResId)
        star.performClick()
        assertEquals(listOf(person), PreferenceManager(preview).loadFavorites())
        assertEquals(android.R.drawable.star_on, shadowOf(star.drawable).createdFromResId)
        star.performClick()
        assertTrue(PreferenceManager(preview).loadFavorites().isEmpty())
        // Both the add and the remove are logged, each with the skin's resourceName as item_name.
        assertTrue(analyticsLog().containsAll(listOf("FAVORITE_ADD {item_name=${person.resourceName}}", "FAVORITE_REMOVE {item_name=${person.resourceName}}")))
    }

    @Test
    fun saveToGalleryAddsThePngToMediaStore() {
        saveDialogItem(0)
        assertEquals("The skin was saved to the gallery", ShadowToast.getTextOfLatestToast())
        // The test expects the saved PNG as the first MediaStore image, with id 1.
        val saved = preview.contentResolver.openInputStream(Uri.parse("content://media/external/images/media/1"))!!
            .use { BitmapFactory.decodeStream(it) }
        assertEquals(skinColor(), saved.getPixel(10, 10))
        assertTrue(analyticsLog().contains("SAVE_GALLERY {item_name=${person.resourceName}}"))
    }

    @Test
    fun saveToGameWritesTheSkinAndSetsItsOptionLines() {
        // Builds the game folder under external storage. It holds an upper-case CUSTOM.PNG with
        // junk text and an options file whose two skin lines name Standard_Alex.
        val game = File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe")
        game.mkdirs()
        File(game, "CUSTOM.PNG").writeText("old")
        val options = File(game, "options.txt")
        options.writeText("mp_username:Steve\ngame_skintypefull:Standard_Alex\ngfx_guiscale:2\ngame_lastcustomskinnew:Standard_Alex\n")
        saveDialogItem(1)
        assertEquals("The skin was saved to the game", ShadowToast.getTextOfLatestToast())
        // Only custom.png and options.txt are left, so the save also removes the upper-case
        // CUSTOM.PNG rather than adding a second file beside it.
        assertEquals(listOf("custom.png", "options.txt"), game.list()!!.sorted())
        assertEquals(skinColor(), BitmapFactory.decodeFile(File(game, "custom.png").path).getPixel(0, 0))
        // Only game_skintypefull and game_lastcustomskinnew change, to Standard_Custom. The other
        // lines and the order of all lines stay as they were.
        assertEquals(
            listOf("mp_username:Steve", "game_skintypefull:Standard_Custom", "gfx_guiscale:2", "game_lastcustomskinnew:Standard_Custom"),
            options.readLines()
        )
        assertTrue(analyticsLog().contains("SAVE_GAME {item_name=${person.resourceName}}"))
    }

    @Test
    fun saveToGameWithoutTheGameFolderReportsAProblem() {
        // This test creates no minecraftpe folder, so saving to the game must end in the failure
        // toast.
        saveDialogItem(1)
        assertEquals("The skin could not be saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editOpensTheEditorOnlyAfterTheAdWasShown() {
        val edit = preview.findViewById<View>(R.id.btn_edit)
        // The first tap only opens a dialog, and no activity starts until the ad has been shown.
        edit.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(preview).nextStartedActivity)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work queued by the OK click. InterstitialAd logs one
        // line under its tag for each show, so a count of 1 means exactly one show.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size)

        // Once the ad has been shown, the same button starts the editor with the skin as its
        // "character" extra.
        edit.performClick()
        val intent = shadowOf(preview).nextStartedActivity
        assertEquals(EditGamePersonActivity::class.java.name, intent.component!!.className)
        assertEquals(person, intent.getSerializableExtra("character"))
        assertTrue(analyticsLog().contains("OPEN_IN_EDITOR {item_name=${person.resourceName}}"))
    }

    @Test
    fun upArrowReturnsOk() {
        // The up arrow finishes with RESULT_OK. MainActivityTest counts these results to decide
        // when to show the interstitial.
        shadowOf(preview).clickMenuItem(android.R.id.home)
        assertTrue(preview.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
    }

    @Test
    fun grantedStoragePermissionIsConfirmed() {
        // Request code 1 with the permission granted gives the confirmation toast. A denial shows
        // no toast at all.
        preview.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("Now you can save skins", ShadowToast.getTextOfLatestToast())
        // Clears the recorded toasts, so the count below sees only what the denial produced.
        ShadowToast.reset()
        preview.onRequestPermissionsResult(1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertFalse(ShadowToast.shownToastCount() > 0)
    }
}
