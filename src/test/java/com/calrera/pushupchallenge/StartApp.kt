/*
 * Finds the launcher activity in the manifest as a home screen would and builds it with that
 * launcher intent. It prints the activity's title and every Button label found by a depth-first
 * walk of the view tree. It then draws the decor view into a bitmap and writes it as a PNG.
 */
package com.calrera.pushupchallenge

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start, not a test: `mvn -B test -Dtest=StartApp` launches the app the way a phone's launcher
 * does, prints what the home screen shows and saves it as target/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // first() throws if no activity declares MAIN with LAUNCHER, and takes the first one when
        // several do.
        val info = context.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        val activityClass = Class.forName(info.name).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launcher.setClassName(info.packageName, info.name)).setup().get()

        println("Launched ${info.name}: \"${activity.title}\"")
        buttons(activity.window.decorView).forEach { println("  [${it.text}]") }

        val root = activity.window.decorView
        // GraphicsMode NATIVE lets draw render real pixels; the bitmap uses the decor view's size,
        // already laid out by setup().
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/home.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen saved to ${png.absolutePath}")
    }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
