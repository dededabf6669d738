/*
 * Displays one character skin passed in the intent extra "character" and draws it on a
 * GLSurfaceView with MC3DRenderer. From there the user can toggle it as a favorite, save it to the
 * gallery or into the game folder, or open the editor. The activity registers on the default
 * EventBus in onCreate and unregisters in onDestroy. While registered, a CanBeEditedEvent sets
 * canEdit, which both edit paths check. Saving to the game overwrites custom.png and rewrites two
 * skin keys in options.txt.
 */
package com.brilavel.minecraft.brawl_stars.activity

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.brilavel.minecraft.brawl_stars.FilesManager
import com.brilavel.minecraft.brawl_stars.PreferenceManager
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import com.brilavel.minecraft.brawl_stars.databinding.ActivityGamePersonPreviewBinding
import com.brilavel.minecraft.brawl_stars.events.AnalyticEvent
import com.brilavel.minecraft.brawl_stars.events.CanBeEditedEvent
import com.brilavel.minecraft.brawl_stars.events.FavUpdateEvent
import com.brilavel.minecraft.brawl_stars.events.GoToEditEvent
import com.brilavel.minecraft.brawl_stars.events.ShowRewardEvent
import com.brilavel.minecraft.brawl_stars.render.EditGamePersonActivity
import com.brilavel.minecraft.brawl_stars.render.MC3DRenderer
import com.brilavel.minecraft.brawl_stars.render.SkinRender

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GamePersonPreviewActivity : AppCompatActivity() {

    /**
     * Read from the intent extra in onCreate. Because it is lateinit, touching it before then
     * throws.
     */
    private lateinit var person: GamePerson
    /**
     * Local copy of whether the person is in the stored favorites. It is flipped after each toggle
     * instead of reloading preferences.
     */
    private var isFavorite = false
    /**
     * May be null if FilesManager returns no bitmap. The renderer, gallery save, game save and
     * skin-type checks all read it.
     */
    private var personBitmap: Bitmap? = null

    /**
     * Starts false and only a CanBeEditedEvent sets it. Nothing in this class resets it, so it
     * stays true for the rest of the activity's life.
     */
    private var canEdit = false
    private lateinit var binding: ActivityGamePersonPreviewBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGamePersonPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Enables the two @Subscribe handlers. It must be balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The result is ignored here. On API 23–28 this only triggers the storage permission
        // request early.
        checkPermissions()
        // The cast throws if the extra is missing or is not a GamePerson.
        person = intent.getSerializableExtra("character") as GamePerson
        personBitmap = FilesManager.getBitmap(this, person)

        // Membership depends on how GamePerson defines equality.
        isFavorite = PreferenceManager(this).loadFavorites().contains(person)
        title = person.personName

        binding.btnFavorite.setOnClickListener {
            if (isFavorite) {
                PreferenceManager(this).removeFromFavorite(person)
            } else {
                PreferenceManager(this).addToFavorite(person)
            }
            // Posted after the preference change, so listeners that reload favorites see the new
            // state.
            EventBus.getDefault().post(FavUpdateEvent())
            isFavorite = !isFavorite
            favoriteUI()
        }

        binding.btnSave.setOnClickListener {
            onSaveClick()
        }
        binding.btnEdit.setOnClickListener {
            onEditClick()
        }

        initCharacter()
        favoriteUI()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The !! relies on setSupportActionBar in onCreate having installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // RESULT_OK is set on every exit, including the toolbar Up button, which routes here via
        // onOptionsItemSelected.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun favoriteUI() {
        binding.btnFavorite.setImageResource(if (isFavorite) android.R.drawable.star_on else android.R.drawable.star_off)
    }

    private fun initCharacter() {
        val mSurfaceView = binding.characterPreview
        // The third argument is true when the bitmap is not a Steve-type skin. saveToGame uses the
        // same check to pick Standard_CustomSlim.
        val mRenderer = MC3DRenderer(this, R.raw.mhf_alex, !SkinRender.isSteveSkin(personBitmap))
        mRenderer.updateTexture(personBitmap)
        // 8 bits each for RGBA, 16-bit depth and no stencil. Together with the translucent format
        // and z-order on top, the preview can have a see-through background.
        mSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        mSurfaceView.holder.setFormat(PixelFormat.TRANSLUCENT)
        mSurfaceView.setZOrderOnTop(true)
        mSurfaceView.setRenderer(mRenderer, resources.displayMetrics.density)
        mSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        // Starts the character's animation. Continuous render mode keeps redrawing it each frame.
        mRenderer.mCharacter.setRunning(true)
    }

    private fun onSaveClick() {
        val items = arrayOf<String?>(getString(R.string.save_to_gallery), getString(R.string.save_to_game))
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.save_to_title))
        // Item 0 is the gallery and item 1 is the game, so only item == 1 saves to the game.
        builder.setItems(items) { dialog, item ->
            doSave(item == 1)
            dialog.dismiss()
        }
        builder.setNegativeButton(getString(R.string.negative_button)) { dialog, _ ->
            dialog.cancel()
        }
        builder.show()
    }

    private fun onEditClick() {
        if (canEdit) {
            // Calls the subscriber directly with a new event instead of posting it. openEditor
            // still re-checks canEdit.
            openEditor(GoToEditEvent())
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.important_message)
                .setMessage(getString(R.string.skin_will_edited_after_video_preview))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes_look_and_load)) { dialog, _ ->
                    EventBus.getDefault().post(ShowRewardEvent())
                    dialog.dismiss()
                }.setNegativeButton(getString(R.string.no_no_load)) { dialog, _ ->
                    dialog.cancel()
                }
            val alert: AlertDialog = builder.create()
            alert.show()
        }
    }

    @Subscribe
    fun openEditor(event: GoToEditEvent?) {
        // Needed because a GoToEditEvent posted on the bus reaches this method even when editing
        // is still locked.
        if (!canEdit) return

        // Sends the analytic event before the editor starts, keyed by the person's resourceName.
        EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_EDIT_OPEN, person.resourceName))
        val intent = Intent(this, EditGamePersonActivity::class.java)
        intent.putExtra("character", person)
        startActivity(intent)
    }

    @Subscribe
    fun onCanBeEditedEvent(event: CanBeEditedEvent) {
        canEdit = true
    }

    /**
     * fileName is only used by the gallery branch.
     */
    private fun doSave(saveToGame: Boolean = false) {
        val fileName = person.resourceName + ".png"
        if (saveToGame) {
            // Without permission, a request is launched and this save ends without feedback. The
            // user must tap Save again after the grant toast.
            if (checkPermissions()) {
                if (saveToGame()) {
                    EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_SAVE_GAME, person.resourceName))
                    Toast.makeText(this, getString(R.string.skin_was_saved_to_game), Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this, getString(R.string.problem_save_skin), Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            if (checkPermissions()) {
                if (FilesManager.saveImageToGallery(this, personBitmap, fileName)) {
                    EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_SAVE_GALLERY, person.resourceName))
                    Toast.makeText(this, getString(R.string.skin_was_saved_to_gallery), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, getString(R.string.problem_save_skin), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Only API 23 through 28 check WRITE_EXTERNAL_STORAGE at runtime. All other versions return
     * true. It returns false right after asking, without waiting for the answer.
     */
    private fun checkPermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1
                )
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and the request code is not compared.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) Toast.makeText(
            this,
            getString(R.string.now_you_can_save_skins),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * On API 29+ it inserts a MediaStore row under the relative directory and writes through the
     * returned URI. Older versions write straight into the public directory.
     */
    private fun saveImageToStorage(
        bitmap: Bitmap,
        filename: String = "screenshot.jpg",
        mimeType: String = "image/jpeg",    // For API 29+
        directory: String = Environment.DIRECTORY_PICTURES,
        mediaContentUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI // For API 29+
    ) {
        val outputStream: OutputStream?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // API 29+
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
            }

            val imageUri = contentResolver.insert(mediaContentUri, contentValues)
            // If insert returns null, the stream stays null and nothing is written.
            outputStream = imageUri?.let { contentResolver.openOutputStream(it) }
        } else {
            val storageDir =
                Environment.getExternalStoragePublicDirectory(directory).absolutePath
            val file = File(storageDir, filename)
            outputStream = FileOutputStream(file)
        }

        // use closes the stream even if compress throws.
        outputStream?.use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        }
    }

    /**
     * Returns true only when every step completes. Any exception, such as a missing folder or
     * options.txt, is caught and turned into false.
     */
    private fun saveToGame(): Boolean {
        try {
            val rootPath = File(Environment.getExternalStorageDirectory().toString() + "/games/com.mojang/minecraftpe")
            // Deletes every entry named custom.png in any letter case, e.g. "Custom.PNG", so only
            // the freshly written lowercase file remains.
            if (rootPath.isDirectory) {
                val files = rootPath.list()
                if (files != null) {
                    for (f in files) {
                        if (f.equals("custom.png", ignoreCase = true)) {
                            val currentFile = File(
                                rootPath,
                                f
                            )
                            currentFile.delete()
                        }
                    }
                }
            }

            // If the directory does not exist, this constructor throws and the method returns
            // false.
            val out = FileOutputStream(rootPath.path + "/custom.png")
            personBitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()

            val options = File(rootPath, "options.txt")
            val strings: MutableList<String> = ArrayList()
            // A missing options.txt throws here, after custom.png has already been written, so the
            // result is false even though the image was saved.
            val fIn = FileInputStream(options)
            val isr = InputStreamReader(fIn)
            val buffreader = BufferedReader(isr)
            var line: String?
            while ((buffreader.readLine().also { line = it }) != null) {
                strings.add(line!!)
            }
            buffreader.close()
            isr.close()
            fIn.close()

            var lastCustomSkinLine = ""
            var customSkinLine = ""
            var customSkinRemoveIndex = -1
            var lastCustomSkinRemoveIndex = -1

            // After the loop the index belongs to the last matching line. indexOf returns the
            // first equal string, so identical duplicates map to the first copy. For example,
            // ["a", "game_skintypefull:X"] yields index 1.
            for (s in strings) {
                Log.i("mc", s)
                if (s.contains("game_skintypefull:")) {
                    customSkinRemoveIndex = strings.indexOf(s)
                    customSkinLine =
                        if (SkinRender.isSteveSkin(personBitmap)) "game_skintypefull:Standard_Custom" else "game_skintypefull:Standard_CustomSlim"
                }
            }

            // If the key is absent, no line is added, and the file keeps its other settings
            // unchanged.
            if (customSkinRemoveIndex != -1) {
                strings.removeAt(customSkinRemoveIndex)
                strings.add(customSkinRemoveIndex, customSkinLine)
            }

            // Same replacement for game_lastcustomskinnew, using the same Steve/slim choice.
            for (s in strings) {
                if (s.contains("game_lastcustomskinnew:")) {
                    lastCustomSkinRemoveIndex = strings.indexOf(s)
                    lastCustomSkinLine =
                        if (SkinRender.isSteveSkin(personBitmap)) "game_lastcustomskinnew:Standard_Custom" else "game_lastcustomskinnew:Standard_CustomSlim"
                }
            }

            if (lastCustomSkinRemoveIndex != -1) {
                strings.removeAt(lastCustomSkinRemoveIndex)
                strings.add(lastCustomSkinRemoveIndex, lastCustomSkinLine)
            }

            // readLine strips line endings, so every line is rejoined with "\n". The rewritten
            // file always ends with a newline.
            val allFileData = StringBuilder()
            for (s in strings) {
                allFileData.append(s).append("\n")
            }

            // Opening the stream truncates options.txt before the rebuilt text is written.
            val fos = FileOutputStream(options)
            val pw = PrintWriter(fos)
            pw.print(allFileData.toString())
            pw.flush()
            pw.close()
            fos.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
