package com.brilavel.minecraft.brawl_stars

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable

import com.brilavel.minecraft.brawl_stars.data.GamePerson

object FilesManager {
    fun mainData(): List<GamePerson> {
        return GamePerson.values().asList()
    }

    fun getDrawable(context: Context, person: GamePerson): Drawable? {
        // Throws IOException if no preview exists for this person under the p/ folder.
        val stream = context.assets.open(previewPath(person))
        return Drawable.createFromStream(stream, null)
    }

    fun getBitmap(context: Context, person: GamePerson): Bitmap {
        val stream = context.assets.open(sourcePath(person))
        val bitmap: Bitmap = BitmapFactory.decodeStream(stream)
        return bitmap
    }

    /**
     * Preview and full-size images share one file name and differ only by asset folder, p/ or s/.
     */
    fun previewPath(person: GamePerson): String {
        return "p/${person.resourceName}.png"
    }

    fun sourcePath(person: GamePerson): String {
        return "s/${person.resourceName}.png"
    }

    fun getName(person: GamePerson): String {
        return "${person.resourceName}.png"
    }
}
