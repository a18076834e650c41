/*
 * Drives a school pass screen by observing the injected view model's LiveData streams and
 * switching between the take-photo, confirm-photo, location and pass-list view groups. Each
 * observer callback shows one group and hides the others. The view model must be injected through
 * setPresenter before onCreate runs; otherwise getViewModel returns null and the observers and the
 * page-size call are skipped. View lookups go through an id-keyed cache that is created on first
 * use.
 */
package ru.lorririx.volga.ui.school

import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import javax.inject.Inject
import app.nav.ScreenLaunchData
import app.nav.Screen
import app.pass.preset.PassPresetViewData
import app.permission2.PermissionChecker
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.school.widget.UniquePassListView
import app.ui2.BaseActivity
import app.util.ViewUtils

class TalleVelActivity : BaseActivity<TalleVelViewModel>() {

    /**
     * Stays null until the injector calls setPresenter, and until then every ?. call on
     * getViewModel in this class does nothing.
     */
    private var presenter: TalleVelViewModel? = null

    // Lazily filled cache of views looked up by id
    private var viewCache: HashMap<Int, View?>? = null

    override fun getViewModel(): TalleVelViewModel? = presenter

    @Inject
    fun setPresenter(presenter: TalleVelViewModel) {
        this.presenter = presenter
    }

    override fun hideProgressDialog() {
        ViewUtils.setVisible(findCachedViewById(R.id.progressView) as ProgressBar, false)
    }

    /**
     * The progress argument is not used; the bar is only made visible.
     */
    override fun showProgressDialog(progress: Int) {
        ViewUtils.setVisible(findCachedViewById(R.id.progressView) as ProgressBar, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.school_pass_activity)
        setSupportActionBar(findCachedViewById(R.id.toolbar) as Toolbar?)
        // Each observer is tied to this activity's lifecycle, so callbacks arrive only while it is
        // active and stop when it is destroyed.
        getViewModel()?.noPassesLiveData?.observe(this, Observer { setTakePhotoVisible(it) })
        getViewModel()?.photoUriLiveData?.observe(this, Observer { showPhotoConfirmation(it) })
        getViewModel()?.progressState?.observe(this, Observer { updateFaceState(it) })
        getViewModel()?.snilsCode?.observe(this, Observer { showCode(it) })
        // The emitted value is discarded; any emission switches the screen to the location layout.
        getViewModel()?.noPasses?.observe(this, Observer { showLocation() })
        getViewModel()?.passes?.observe(this, Observer<List<PassPresetViewData>> { showPasses(it) })
        getViewModel()?.rebindEvent?.observe(this, Observer { showHolidaysError() })
        getViewModel()?.noSchoolEvent?.observe(this, Observer { showNoSupportError() })
        setupClickListeners()
        // Sends the shorter screen side as the page size, computed after the observers and
        // listeners are set up.
        getViewModel()?.setPageSize(getMinScreenSize())
    }

    /**
     * HIDE hides all three views. OK shows the retake and confirm buttons. ERROR shows the retake
     * button and the error label. Any other state shows only the retake button.
     */
    private fun updateFaceState(state: TalleVelViewModel.ProgressState) {
        ViewUtils.setVisible(findCachedViewById(R.id.retakePhotoBtn) as Button, state != TalleVelViewModel.ProgressState.HIDE)
        ViewUtils.setVisible(findCachedViewById(R.id.confirmPhotoBtn) as Button, state == TalleVelViewModel.ProgressState.OK)
        ViewUtils.setVisible(findCachedViewById(R.id.faceDetectErrorLabel) as TextView, state == TalleVelViewModel.ProgressState.ERROR)
    }

    /**
     * An empty code hides both labels but still assigns the text, which is how
     * showPhotoConfirmation clears a previous code.
     */
    private fun showCode(code: String) {
        ViewUtils.setVisible(findCachedViewById(R.id.codeHintLabel) as TextView, !code.isEmpty())
        ViewUtils.setVisible(findCachedViewById(R.id.codeLabel) as TextView, !code.isEmpty())
        (findCachedViewById(R.id.codeLabel) as TextView).text = code
    }

    private fun showPhotoConfirmation(uri: Uri) {
        ViewUtils.setVisible(findCachedViewById(R.id.takePhotoLayout)!!, false)
        ViewUtils.setVisible(findCachedViewById(R.id.confirmPhotoLayout)!!, true)
        showCode("")
        ViewUtils.setVisible(findCachedViewById(R.id.passesView) as UniquePassListView, false)
        ViewUtils.setVisible(findCachedViewById(R.id.locationLayout) as FrameLayout, false)
        (findCachedViewById(R.id.photoView) as ImageView).setImageURI(uri)
    }

    /**
     * Reuses showPasses with an empty list, which hides passCommonBtn and sets the empty-list
     * text. That is why the button is shown again and the label text replaced afterwards;
     * reversing the order would lose both.
     */
    private fun showHolidaysError() {
        showPasses(emptyList())
        ViewUtils.setVisible(findCachedViewById(R.id.passCommonBtn) as Button, true)
        (findCachedViewById(R.id.passesInfoLabel) as TextView).setText(R.string.school_holidays_error)
    }

    private fun showLocation() {
        ViewUtils.setVisible(findCachedViewById(R.id.takePhotoLayout)!!, false)
        ViewUtils.setVisible(findCachedViewById(R.id.confirmPhotoLayout)!!, false)
        ViewUtils.setVisible(findCachedViewById(R.id.locationLayout) as FrameLayout, true)
    }

    private fun showNoSupportError() {
        showPasses(emptyList())
        ViewUtils.setVisible(findCachedViewById(R.id.passCommonBtn) as Button, true)
        (findCachedViewById(R.id.passesInfoLabel) as TextView).setText(R.string.school_no_support_error)
    }

    /**
     * With an empty list, the content layout is shown and then hidden again, and the label shows
     * the empty text. If any pass is inactive, the label shows the other text. If all passes are
     * active, the label is hidden.
     */
    private fun showPasses(passes: List<PassPresetViewData>) {
        ViewUtils.setVisible(findCachedViewById(R.id.takePhotoLayout)!!, false)
        ViewUtils.setVisible(findCachedViewById(R.id.confirmPhotoLayout)!!, false)
        ViewUtils.setVisible(findCachedViewById(R.id.passesContentLayout) as LinearLayout, true)
        ViewUtils.setVisible(findCachedViewById(R.id.passCommonBtn) as Button, false)
        ViewUtils.setVisible(findCachedViewById(R.id.passesView) as UniquePassListView, true)
        (findCachedViewById(R.id.passesView) as UniquePassListView).setData(passes)
        if (passes.isEmpty()) {
            ViewUtils.setVisible(findCachedViewById(R.id.passesContentLayout) as LinearLayout, false)
            ViewUtils.setVisible(findCachedViewById(R.id.passesInfoLabel) as TextView, true)
            (findCachedViewById(R.id.passesInfoLabel) as TextView).setText(R.string.school_pass_empty_label)
        } else {
            if (passes.any { !it.isActive }) {
                ViewUtils.setVisible(findCachedViewById(R.id.passesInfoLabel) as TextView, true)
                (findCachedViewById(R.id.passesInfoLabel) as TextView).setText(R.string.school_pass_has_label)
            } else {
                ViewUtils.setVisible(findCachedViewById(R.id.passesInfoLabel) as TextView, false)
            }
        }
    }

    /**
     * Hiding only affects the take-photo group; passing false leaves the other groups as they are.
     */
    private fun setTakePhotoVisible(show: Boolean) {
        ViewUtils.setVisible(findCachedViewById(R.id.takePhotoLayout)!!, show)
        if (show) {
            ViewUtils.setVisible(findCachedViewById(R.id.confirmPhotoLayout)!!, false)
            ViewUtils.setVisible(findCachedViewById(R.id.passesView) as UniquePassListView, false)
            ViewUtils.setVisible(findCachedViewById(R.id.locationLayout) as FrameLayout, false)
        }
    }

    /**
     * Returns the smaller dimension, so 720x1280 in portrait and 1280x720 in landscape both give
     * 720.
     */
    private fun getMinScreenSize(): Int {
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        if (size.x < size.y) {
            return size.x
        } else {
            return size.y
        }
    }

    private fun setupClickListeners() {
        // One checker instance is shared by all three permission listeners.
        val permissionChecker = PermissionChecker(this)
        (findCachedViewById(R.id.takePhotoBtn) as Button).setOnClickListener { getViewModel()?.requestCameraPermission(permissionChecker) }
        (findCachedViewById(R.id.retakePhotoBtn) as Button).setOnClickListener { getViewModel()?.requestCameraPermission(permissionChecker) }
        (findCachedViewById(R.id.confirmPhotoBtn) as Button).setOnClickListener { getViewModel()?.requestStoragePermission(permissionChecker) }
        (findCachedViewById(R.id.passCommonBtn) as Button).setOnClickListener { navigateToScreen(ScreenLaunchData(Screen.ReplenishPassScreen)) }
        (findCachedViewById(R.id.passesView) as UniquePassListView).passClickListener = { getViewModel()?.buyPass(it) }
    }

    /**
     * Results are stored per id, but a null result reads back as null, so ids with no view call
     * findViewById again on every lookup. The caller's cast fails when the found view has the
     * wrong type.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
