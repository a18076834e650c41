/*
 * Walks the school pass flow on the screen opened as Screen.TalleVelScreen. The photo step uses a
 * registered camera app, whose result is produced by writing a JPEG to the file the screen asked
 * for and returning RESULT_OK. Next comes the code step, and then the pass list once the server
 * has accepted the code. NATIVE graphics mode makes the drawn photo hold real pixels for the
 * screen to examine. Payment is completed by calling the page's success path directly.
 */
package ru.lorririx.volga.ui.school

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.nav.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.ride.Rides
import server.BackendServer
import java.io.File

/** School pass: the pupil's photo with the face found and cropped, the code for the school, then the school's passes bought. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SchoolPassTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // a device starts a fresh process, whose FileProvider knows only this run's folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    /** The device has a camera app, and the passenger allowed the camera and the storage. */
    private fun device() {
        // Registers an activity that resolves the image-capture intent, so the screen finds a
        // camera app to start.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** Taps the button, and the camera app writes its photo where the app asked: a pale wall, with a face when asked. */
    private fun takePhoto(screen: Activity, button: Int, face: Boolean) {
        screen.findViewById<View>(button).performClick()
        Host.settle()
        // The camera is started for a result, and its intent carries the output URI under
        // EXTRA_OUTPUT.
        val camera = shadowOf(screen).nextStartedActivityForResult
        val out = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // A 600 × 800 portrait in one flat colour; the face is a filled oval 240 wide and 300
        // high, spanning (180, 200) to (420, 500).
        val photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
        Canvas(photo).apply {
            drawColor(Color.rgb(200, 210, 230))
            if (face) drawOval(180f, 200f, 420f, 500f, Paint().apply { color = Color.rgb(224, 172, 140) })
        }
        // Writes the JPEG at quality 90 into the external Pictures folder, under the name the
        // output URI ends with.
        File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.lastPathSegment!!).outputStream()
            .use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Returns RESULT_OK with an empty intent, so only the written file carries the photo.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        Host.settle()
    }

    private fun shown(screen: Activity, id: Int) = screen.findViewById<View>(id).isShown

    @Test
    fun thePupilsPhotoGetsTheCodeAndThenThePassesAreSold() {
        device()
        Host.signIn(server, "9990000005")
        val screen = Rides.open(Screen.TalleVelScreen)
        Host.settle()
        assertTrue(shown(screen, R.id.takePhotoBtn))

        // A photo with no oval shows the face error and hides the confirm button; the retake
        // button then repeats the same camera round trip.
        takePhoto(screen, R.id.takePhotoBtn, face = false)
        assertTrue(shown(screen, R.id.faceDetectErrorLabel))
        assertFalse(shown(screen, R.id.confirmPhotoBtn))
        takePhoto(screen, R.id.retakePhotoBtn, face = true)
        assertFalse(shown(screen, R.id.faceDetectErrorLabel))
        val cropped = (screen.findViewById<ImageView>(R.id.photoView).drawable as BitmapDrawable).bitmap
        // The crop around the found face is square.
        assertEquals(cropped.width, cropped.height)

        screen.findViewById<View>(R.id.confirmPhotoBtn).performClick()
        Host.settle()
        val code = screen.findViewById<TextView>(R.id.codeLabel).text.toString()
        // The code must be exactly six digits.
        assertTrue(code.matches(Regex("\\d{6}")))
        assertTrue(server.received().any { it.path().endsWith("snils-passenger/code") })

        // the school enters the code; the parent comes back to the school passes
        Rides.call(server, "check/school/$code")
        val passes = Rides.open(Screen.TalleVelScreen)
        Host.settle()
        assertTrue(Rides.texts(passes.findViewById(R.id.locationLayout)).contains("Приволжск"))
        val list = passes.findViewById<View>(R.id.passesView).findViewById<RecyclerView>(R.id.passesRecycler)
        assertTrue(Rides.texts(list).containsAll(listOf("46 поездок", "506 ₽")))
        list.getChildAt(0).performClick()
        Host.settle()
        // Tapping a pass opens a page activity whose address arrives in extra_url; calling that
        // address with /success on the main backend completes the payment.
        val page = shadowOf(app).nextStartedActivity.getStringExtra("extra_url")!!
        Rides.call(server, page.removePrefix(server.baseUrl(BackendServer.Backend.MAIN)) + "/success")
        val wallets = Rides.balance(server).getAsJsonArray("wallets").map { it.asJsonObject }
        // The bought pass appears as a category 3 wallet holding 46 rides, the count the list
        // offered.
        assertTrue(wallets.any { it.getAsJsonObject("type").get("wallet_category_id").asInt == 3 && it.get("amount").asInt == 46 })
    }
}
