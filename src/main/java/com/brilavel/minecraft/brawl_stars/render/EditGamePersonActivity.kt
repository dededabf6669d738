package com.brilavel.minecraft.brawl_stars.render

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.brilavel.minecraft.brawl_stars.FilesManager
import com.brilavel.minecraft.brawl_stars.R
import com.brilavel.minecraft.brawl_stars.activity.MainActivity
import com.brilavel.minecraft.brawl_stars.data.GamePerson
import com.brilavel.minecraft.brawl_stars.events.AnalyticEvent
import org.greenrobot.eventbus.EventBus

/**
 * Edits a copy of the skin pixel by pixel: the selected part's area is shown as a grid below the
 * 3D model, which follows every change.
 */
class EditGamePersonActivity : AppCompatActivity() {

    private lateinit var person: GamePerson
    private lateinit var skin: Bitmap
    internal lateinit var renderer: MC3DRenderer
    private lateinit var partView: SkinPartView
    private lateinit var tools: RadioGroup
    private var color = Color.BLACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_game_person)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        person = intent.getSerializableExtra("character") as GamePerson
        title = person.personName
        skin = FilesManager.getBitmap(this, person).copy(Bitmap.Config.ARGB_8888, true)

        renderer = MC3DRenderer(this, R.raw.mhf_alex, !SkinRender.isSteveSkin(skin))
        renderer.updateTexture(skin)
        val surfaceView = findViewById<MC3DSurfaceView>(R.id.character_preview)
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        surfaceView.holder.setFormat(PixelFormat.TRANSLUCENT)
        surfaceView.setZOrderOnTop(true)
        surfaceView.setRenderer(renderer, resources.displayMetrics.density)

        partView = findViewById(R.id.part_view)
        partView.setSkin(skin)
        partView.setOnPixelTapListener { x, y -> onPixelTap(x, y) }
        tools = findViewById(R.id.tools)

        val parts = findViewById<RadioGroup>(R.id.parts)
        resources.getStringArray(R.array.skin_parts).forEachIndexed { index, label ->
            val button = RadioButton(this)
            button.text = label
            button.setOnClickListener { selectPart(index) }
            parts.addView(button)
        }
        (parts.getChildAt(0) as RadioButton).isChecked = true
        partView.setArea(PART_AREAS[0])

        val swatches = findViewById<LinearLayout>(R.id.swatches)
        for (swatch in SWATCHES) {
            val view = View(this)
            view.setBackgroundColor(swatch)
            view.setOnClickListener {
                EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_SELECT_COLOR))
                setColor(swatch)
            }
            swatches.addView(view, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        setColor(color)

        findViewById<View>(R.id.btn_save).setOnClickListener { save() }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun selectPart(index: Int) {
        EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_SELECT_PART, PART_NAMES[index]))
        partView.setArea(PART_AREAS[index])
    }

    /** Sets the paint colour and goes back to painting. */
    private fun setColor(newColor: Int) {
        color = newColor
        findViewById<View>(R.id.current_color).setBackgroundColor(newColor)
        tools.check(R.id.tool_paint)
    }

    private fun onPixelTap(x: Int, y: Int) {
        when (tools.checkedRadioButtonId) {
            R.id.tool_pick -> {
                EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_PICK_COLOR))
                setColor(skin.getPixel(x, y))
                return
            }
            R.id.tool_erase -> {
                EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_ERASE))
                skin.setPixel(x, y, Color.TRANSPARENT)
            }
            else -> skin.setPixel(x, y, color)
        }
        partView.invalidate()
        renderer.updateTexture(skin)
    }

    private fun save() {
        if (FilesManager.saveImageToGallery(this, skin, FilesManager.getName(person))) {
            EventBus.getDefault().post(AnalyticEvent(MainActivity.ACTION_EDIT_SAVE, person.resourceName))
            Toast.makeText(this, getString(R.string.skin_was_saved_to_gallery), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, getString(R.string.problem_save_skin), Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        /** Parts in the order of R.array.skin_parts, with their areas in the 64x64 skin layout. */
        private val PART_NAMES = arrayOf("head", "body", "right_arm", "left_arm", "right_leg", "left_leg")
        private val PART_AREAS = arrayOf(
            Rect(0, 0, 32, 16), Rect(16, 16, 40, 32), Rect(40, 16, 56, 32),
            Rect(32, 48, 48, 64), Rect(0, 16, 16, 32), Rect(16, 48, 32, 64)
        )
        private val SWATCHES = intArrayOf(
            Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFF8B4513.toInt(),
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
        )
    }
}
