/*
 * Lists every GamePerson value and loads its images from app assets, where each has a preview PNG
 * under p/ and a full-size PNG under s/, both named after its resourceName. getDrawable and
 * getBitmap open the asset through the path helpers and close the stream once decoding ends.
 * saveImageToGallery writes a bitmap as PNG through MediaStore on Android 10 and later, or into a
 * package-named folder on external storage on older versions, and reports success as a Boolean.
 */
package com.brilavel.minecraft.brawl_stars

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.brilavel.minecraft.brawl_stars.data.GamePerson

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FilesManager {
    fun mainData(): List<GamePerson> {
        return GamePerson.values().asList()
    }

    fun getDrawable(context: Context, person: GamePerson): Drawable? {
        val stream = context.assets.open(previewPath(person))
        return stream.use { Drawable.createFromStream(it, null) }
    }

    fun getBitmap(context: Context, person: GamePerson): Bitmap {
        val stream = context.assets.open(sourcePath(person))
        return stream.use { BitmapFactory.decodeStream(it) }
    }

    fun previewPath(person: GamePerson): String {
        // A resourceName of abc gives p/abc.png here and s/abc.png in sourcePath.
        return "p/${person.resourceName}.png"
    }

    fun sourcePath(person: GamePerson): String {
        return "s/${person.resourceName}.png"
    }

    fun getName(person: GamePerson): String {
        return "${person.resourceName}.png"
    }

    fun saveImageToGallery(context: Context, bitmap: Bitmap?, name: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // RELATIVE_PATH places the entry in the shared Pictures collection.
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }

            val resolver = context.contentResolver
            // A failed insert returns false with nothing written.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                ?: return false

            val stream = resolver.openOutputStream(uri) ?: return false
            stream.use { output ->
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, output)
            }

            return true
        } else {
            val appName = context.packageName
            // The older path uses the external storage root plus the package name; mkdirs also
            // creates any missing parent folders.
            val file = File(Environment.getExternalStorageDirectory().toString() + "/" + appName + "/")
            try {
                if (!file.exists()) {
                    file.mkdirs()
                }
                val out = FileOutputStream(File(file, name))
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, out)
                try {
                    out.close()
                    // The broadcast asks the media scanner to index the new file so gallery apps
                    // can list it.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(file, name)))
                    context.sendBroadcast(intent)
                    // This is the only success return on the older path; an IOException from
                    // opening, writing or closing the stream falls through to false.
                    return true
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
        }
        return false
    }
}
