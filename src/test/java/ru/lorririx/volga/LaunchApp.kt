/*
 * Boots the app under Robolectric's test runner with a BackendServer running in the same process,
 * launches it through Host.launch, and prints the application class, the launcher activity, the
 * activity now showing and every visible non-empty text in its view tree. When the screenshot
 * system property names a path, the decor view is drawn into an ARGB bitmap, copied into a
 * BufferedImage and written there as a PNG. The companion main runs the class through JUnitCore
 * and turns the result into the process exit code, so the launch works as a plain program.
 */
package ru.lorririx.volga

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.lorririx.volga.services.BeaconService
import server.BackendServer
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlin.system.exitProcess

/**
 * The start: boots the app under Robolectric (its host here) outside surefire, with the backends'
 * stand-in running in-process: App -> the launcher activity -> the first screen. `main` runs this
 * class through JUnitCore (Robolectric only bootstraps its sandbox through a JUnit runner). Not
 * picked up by surefire because the class name does not end in Test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {

    @Test
    fun launch() {
        val server = BackendServer()
        server.start()
        // The server starts before any app code runs, and it is stopped in finally so that a
        // failing launch still releases it.
        try {
            run()
        } finally {
            server.stop()
        }
    }

    private fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // The two !! make a package with no launcher intent, or an intent with no component, fail
        // here with an NPE.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        println("Launcher activity: ${launch!!.component!!.className}")
        // Host.launch is given a callback that prints each value it hands over.
        val activity = Host.launch { println(it) }
        println("Showing: ${activity.javaClass.name}")
        val decor = activity.window.decorView
        println("Visible texts:")
        printTexts(decor)

        val out = System.getProperty("screenshot")
        if (out != null) {
            // The decor's laid-out size sets the bitmap size; a width or height of zero makes
            // createBitmap throw.
            val w = decor.width
            val h = decor.height
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val pixels = IntArray(w * h)
            // getPixels fills the array row by row with stride w, in the same packed ARGB ints
            // that setRGB reads, so no conversion is needed; a 1080x1920 decor gives 2,073,600
            // ints.
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
            val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
            image.setRGB(0, 0, w, h, pixels, 0, w)
            val file = File(out)
            // Only a path with a parent gets directories created; a bare file name is written into
            // the working directory.
            file.parentFile?.mkdirs()
            ImageIO.write(image, "png", file)
            println("Screenshot (${w}x$h, graphicsMode=NATIVE): ${file.absolutePath}")
        }
    }

    private fun printTexts(view: View) {
        // isShown also checks the ancestors, so a hidden view is skipped together with its whole
        // subtree.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  [${view.javaClass.simpleName}] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(LaunchApp::class.java)
            // Each failure's stack trace goes to stderr, and the exit status is 0 only when every
            // test passed.
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
