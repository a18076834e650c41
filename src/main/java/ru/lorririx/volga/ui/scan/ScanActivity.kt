/*
 * Runs a camera barcode scanner and hands each decoded value, or a URL passed in the launch
 * intent, to the injected presenter to load a ride. The BarcodeCapture fragment found in onCreate
 * reports results through the BarcodeRetriever callbacks. Each result pauses scanning until
 * onDialogResult resumes it. Tap-to-focus takes the fragment's camera, maps the touch into a focus
 * area and runs autofocus, while the scanReady and focusing flags keep taps from piling up. A
 * flash menu item turns the torch on or off and refreshes the capture.
 */
package ru.lorririx.volga.ui.scan

import android.graphics.Rect
import android.hardware.Camera
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic
import com.google.android.gms.samples.vision.barcodereader.ui.camera.CameraSourcePreview
import com.google.android.gms.vision.barcode.Barcode
import androidx.appcompat.widget.Toolbar
import ru.lorririx.volga.R.id as ViewIds
import app.ui2.BaseActivity
import ride.RideQrPresenter
import ru.lorririx.volga.R
import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever
import javax.inject.Inject

class ScanActivity : BaseActivity<RideQrPresenter>(), BarcodeRetriever {

    /**
     * Set through the injected setter and returned by getViewModel; because it is nullable, every
     * presenter call uses a safe call and is skipped when nothing was injected.
     */
    private var presenter: RideQrPresenter? = null
    private lateinit var barcodeCapture: BarcodeCapture
    private var preview: CameraSourcePreview? = null
    private var flashOn = false
    /**
     * Cleared in onStop; tryFocus ignores taps while it is false.
     */
    private var scanReady = false
    /**
     * Set when an autofocus starts and cleared by autoFocusCallback, by a failure in tryFocus, or
     * in onResume, so only one focus request runs at a time.
     */
    private var focusing = false

    private val autoFocusCallback = Camera.AutoFocusCallback { _, _ -> focusing = false }

    @Inject
    fun setPresenter(presenter: RideQrPresenter?) {
        this.presenter = presenter
    }

    override fun getViewModel(): RideQrPresenter? = presenter

    override fun finish() {
        barcodeCapture.stopScanning()
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_activity)

        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        barcodeCapture = supportFragmentManager.findFragmentById(R.id.barcode) as BarcodeCapture
        barcodeCapture.setRetrieval(this)
        preview = barcodeCapture.view?.findViewById(R.id.preview)
        // Posts a relayout of the preview so it runs after the fragment view's pending layout
        // pass.
        barcodeCapture.view?.post { preview?.requestLayout() }

        attachTouchListener()
        // A URL passed through createArguments is handled at once, the same way as a scanned
        // value.
        handleIntentUrl()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_scan, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_flash) {
            toggleFlash()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears a flag left set before the pause, in case its focus callback never arrived, so it
        // cannot block tapping.
        focusing = false
        // Tap-to-focus is enabled one second after resuming
        barcodeCapture.view?.postDelayed({ scanReady = true }, 1000)
    }

    override fun onStop() {
        super.onStop()
        scanReady = false
    }

    override fun onDialogResult() {
        // Restarts the scanning that handleBarcodeValue paused.
        barcodeCapture.resume()
    }

    override fun onRetrieved(barcode: Barcode?) {
        handleBarcodeValue(barcode?.displayValue)
    }

    override fun onRetrievedMultiple(closetToClick: Barcode, barcodeGraphics: MutableList<BarcodeGraphic>) = Unit

    override fun onPermissionRequestDenied() {
        getViewModel()?.showCameraSettingsDialog()
    }

    override fun onRetrievedFailed(reason: String?) = Unit

    private fun attachTouchListener() {
        barcodeCapture.view?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) tryFocus(event)
            // Consumes every touch event, so the fragment view does no further touch handling of
            // its own.
            true
        }
    }

    private fun tryFocus(event: MotionEvent) {
        // Ignored while the activity is closing, before scanReady is set, or while an earlier
        // autofocus is still running.
        if (isFinishing || !scanReady || focusing) return
        try {
            val camera = barcodeCapture.retrieveCamera() ?: return
            focusing = true
            focusAt(camera, event)
        } catch (e: Exception) {
            // Resets the flag so a failed camera call does not block later taps.
            focusing = false
            Log.e("ScanActivity", e.message, e)
        }
    }

    private fun focusAt(camera: Camera, event: MotionEvent) {
        val params = camera.parameters
        // Focus areas are set only when the camera supports auto mode and at least one metering
        // area; otherwise autofocus runs with the camera's current settings.
        if (params.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) && params.maxNumMeteringAreas > 0) {
            val rect = computeFocusRect(event.x, event.y)
            params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            // A single area with weight 800 on the camera's 1..1000 weight scale.
            params.focusAreas = mutableListOf(Camera.Area(rect, 800))
            camera.parameters = params
            camera.autoFocus(autoFocusCallback)
        } else {
            camera.autoFocus(autoFocusCallback)
        }
    }

    // Maps a touch point on the preview to the camera's -1000..1000 focus-area coordinates
    private fun computeFocusRect(x: Float, y: Float): Rect {
        // Without a preview an empty Rect is returned.
        val p = preview ?: return Rect()
        // Example: on a 1080-pixel-wide preview with x = 540, 540/1080*2000-1000 = 0, which is
        // clamped to -150, so the area spans -150..150.
        val left = clampFocusCoord((x / p.width * 2000 - 1000).toInt(), 300)
        val top = clampFocusCoord((y / p.height * 2000 - 1000).toInt(), 300)
        return Rect(left, top, left + 300, top + 300)
    }

    private fun clampFocusCoord(coordinate: Int, focusAreaSize: Int): Int {
        val i = Math.abs(coordinate)
        // Subtracts half the area size to turn the centre into the top-left edge. Near the lower
        // bound, coordinate -950 with size 300 gives 950+150 > 1000, so the result is 150-1000 =
        // -850.
        return if (i + focusAreaSize / 2 > 1000) if (coordinate > 0) 1000 - focusAreaSize / 2 else focusAreaSize / 2 - 1000 else coordinate - focusAreaSize / 2
    }

    private fun handleBarcodeValue(value: String?) {
        // Pauses scanning so no more barcodes arrive while the presenter loads the ride. A null
        // value from onRetrieved is passed on unchanged.
        barcodeCapture.pause()
        getViewModel()?.loadRideByQr(value)
    }

    private fun toggleFlash() {
        flashOn = !flashOn
        barcodeCapture.setShowFlash(flashOn)
        // Refreshes the capture so the new flash setting takes effect.
        barcodeCapture.refresh(true)
    }

    private fun handleIntentUrl() {
        intent.getStringExtra(EXTRA_URL)?.let { handleBarcodeValue(it) }
    }

    companion object {

        private const val EXTRA_URL = "extra_url"

        /**
         * Builds the extras read by handleIntentUrl; a null url leaves nothing to handle at start.
         */
        fun createArguments(url: String?): Bundle = Bundle().apply {
            putString(EXTRA_URL, url)
        }
    }
}
