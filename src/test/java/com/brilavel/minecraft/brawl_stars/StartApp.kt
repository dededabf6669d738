package com.brilavel.minecraft.brawl_stars

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.brilavel.minecraft.brawl_stars.activity.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric, its host here: ParentApp, then MainActivity as the launcher
 * does. Prints the main screen and writes a picture of it to target/screens/main.png. Not part of
 * the test run (its name does not end in Test):
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!
        val list = host.childFragmentManager.primaryNavigationFragment!!.requireView() as RecyclerView
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        println("Title: " + activity.findViewById<Toolbar>(R.id.toolbar).title)
        println("Skins in the list: " + list.adapter!!.itemCount)
        println("Drawer: " + (0 until menu.size()).joinToString(", ") { menu.getItem(it).title })

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/screens/main.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: " + file.absolutePath)
    }
}
