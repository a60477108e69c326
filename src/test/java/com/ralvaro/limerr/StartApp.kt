package com.ralvaro.limerr

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.ralvaro.limerr.activity.MainActivity
import com.ralvaro.limerr.utils.PreferenceManager
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way its host does (README: `mvn -B test -Dtest=StartApp`): the stand-in from stubs/,
 * the manifest's LAUNCHER activity on a run after the first (the intro already seen), the splash's 2 s, then prints
 * what MainActivity shows and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {

    @Test
    fun start() {
        PreferenceManager(app).setBoolPreference(PreferenceManager.PREF_INTRO, PreferenceManager.INTRO_KEY, true)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
        passTime(2000)
        val main = follow(splash, MainActivity::class.java)
        until { texts(main.window.decorView).size > 10 }
        passTime(500)
        texts(main.window.decorView).forEach { println("[screen] $it") }
        val root = main.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[screen] saved ${png.absolutePath}")
    }
}
