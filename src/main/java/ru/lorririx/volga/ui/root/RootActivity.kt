/*
 * Hosts the main screen and a base class for in-app updates. The main screen is a ViewPager2 whose
 * fragment pages follow the bottom bar, plus a tickets bottom sheet and an action button. Bottom
 * bar selections go through PageHistory, which switches pages without animation and records the
 * order of visits. Back presses retrace that order, but only after an expanded sheet is collapsed
 * and after an authorized page has had its turn. A beacon service is started and bound shortly
 * after onStart and unbound in onStop, and its detections go to the view model, while
 * PendingCountSource listeners get a height that follows the sheet state.
 */
package ru.lorririx.volga.ui.root

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import kotlinx.android.synthetic.main.root_activity.*
import app.nav.Authorizable
import app.nav.Screen
import app.nav.ScreenLaunchData
import app.permission.PendingCountSource
import app.permission.RootViewModel
import app.permission2.PermissionChecker
import app.util.BuildTypes
import app.util.ViewUtils
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.services.BeaconService
import ru.lorririx.volga.ui.root.bottombar.RootBottomActionButtonView
import ru.lorririx.volga.ui.root.bottombar.RootBottomBarView
import ru.lorririx.volga.ui.root.ticketbottomsheet.TicketsBottomSheetView
import android.app.NotificationManager
import android.os.Build
import android.view.View
import androidx.core.app.NotificationCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import app.permission.PermissionsViewModel
import app.ui2.BaseActivity
import util.runWithView
import com.google.android.play.core.install.InstallStateUpdatedListener
import rateapp.RateAppDialog

class RootActivity: AppUpdateActivity<RootViewModel>(), PendingCountSource {

    /**
     * Set through a setter; getViewModel returns it, so every getViewModel()?. call here does
     * nothing while it is null.
     */
    @set:Inject
    var presenter: RootViewModel? = null

    override fun getViewModel(): RootViewModel? = presenter

    private var startScreen: PermissionChecker? = null

    /**
     * Kept so later showTickets calls from vehiclesLiveData use the last value passed to
     * setEnabled.
     */
    private var uiVisible = true

    override fun setEnabled(enabled: Boolean) {
        uiVisible = enabled
        ViewUtils.setVisible(ticketsBottomSheet, enabled)
        ViewUtils.setVisible(rootBottomBar, enabled)
        ViewUtils.setVisible(rootBottomActionButton, enabled)
    }

    companion object {
        private const val EXTRA_SCREEN = "extra_screen"

        /**
         * Builds extras for an intent to this activity; handleIntent reads the screen back under
         * the same key, both on create and on a new intent.
         */
        fun createArguments(screen: Screen<*>) = Bundle().apply {
            putParcelable(EXTRA_SCREEN, screen)
        }
    }

    /**
     * Keeps the bottom bar highlight in step with the pager, including page changes made by
     * PageHistory.goBack.
     */
    private val pageChangeListener = object: ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            rootBottomBar.selectItem(position)
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    private val backStackLazy = lazy { PageHistory() }
    private val backStack by backStackLazy

    private val beaconConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            (service as? BeaconService.BeaconBinder)?.liveData?.observe(this@RootActivity, Observer {
                getViewModel()?.onBeaconsDetected(it)
            })
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }

    /**
     * A set, so adding the same lambda twice registers it once; each is called with
     * calcSheetHeight's result on every sheet state change.
     */
    private val countListeners = HashSet<(Int)->Unit>()

    override fun removeSheetHeightListener(listener: (Int)->Unit) {
        countListeners.remove(listener)
    }

    override fun addSheetHeightListener(listener: (Int)->Unit) {
        countListeners.add(listener)
        // The new listener gets the current height at once instead of waiting for the next state
        // change.
        listener(calcSheetHeight(ticketsBottomSheet.currentState))
    }

    override fun onBackPressed() {
        // goBack handles the press unless it has nowhere left to go, and only then does the
        // default handling run.
        if (!backStack.goBack())
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.root_activity)

        setupViews()

        startScreen = PermissionChecker(this)

        // When the launch intent carries a screen, that screen opens and the beacon tutorial check
        // is skipped.
        if (!handleIntent(intent)) {
            startScreen?.let { getViewModel()?.checkBeaconTutorial(it) }
        }

        getViewModel()?.progressSubject?.observe(this, Observer {
            rootBottomActionButton.setBeaconState(it)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding in onStop does not stop a started service, so it keeps running until the
        // activity is destroyed.
        stopService(Intent(this, BeaconService::class.java))
        pager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private var serviceBound = false

    override fun onStart() {
        super.onStart()
        started = true
        // Start and bind wait 200 ms; the started check and the callback removal in onStop stop a
        // quick stop from binding afterwards.
        handler.postDelayed({
            ViewUtils.runSafely {
                if (started) {
                    startService(Intent(this, BeaconService::class.java))
                    bindService(Intent(this, BeaconService::class.java), beaconConnection, Context.BIND_AUTO_CREATE)
                }
                serviceBound = true
            }
        }, 200)
    }

    private var started = false

    override fun onStop() {
        super.onStop()
        started = false
        // Drops a start-and-bind still pending from onStart.
        handler.removeCallbacksAndMessages(null)
        if (serviceBound)
            unbindService(beaconConnection)
        serviceBound = false
    }

    private fun handleIntent(intent: Intent?): Boolean {
        // Returns true only when the extra holds a Screen; a null intent or a missing extra
        // returns false and navigates nowhere.
        val screen = intent?.getParcelableExtra<Screen<*>>(EXTRA_SCREEN)
        return if (screen != null) {
            navigateToScreen(ScreenLaunchData(screen))
            true
        }
        else {
            false
        }
    }

    /**
     * HIDDEN gives the bottom bar height and every other state gives the tickets height, so
     * listeners only ever see these two values.
     */
    private fun calcSheetHeight(state: TicketsBottomSheetView.SheetState) = if (state == TicketsBottomSheetView.SheetState.HIDDEN) {
        resources.getDimensionPixelSize(R.dimen.root_bottom_bar_height)
    }
    else {
        resources.getDimensionPixelSize(R.dimen.root_tickets_bottom_height)
    }

    private fun setupViews() {
        // With swiping off, pages change only through PageHistory's setCurrentItem calls, and up
        // to four off-screen pages stay alive.
        pager.offscreenPageLimit = 4
        pager.isUserInputEnabled = false
        pager.registerOnPageChangeCallback(pageChangeListener)

        // The returned initial position seeds the history below; the listener maps the chosen
        // fragment class to its pager index.
        val selectedPosition = rootBottomBar.addSelectionListener {
            backStack.selectPage((pager.adapter as Adapter).indexOfFragment(it))
        }
        // The adapter uses the bottom bar's own fragment class list, so pager and bar positions
        // match by index.
        pager.adapter = Adapter(this, rootBottomBar.fragmentClasses)
        backStack.selectPage(selectedPosition)

        rootBottomActionButton.setupView {
            startScreen?.let { getViewModel()?.startPaymentFlow(it) }
        }
        ticketsBottomSheet.showTickets(emptyList(), uiVisible)
        ticketsBottomSheet.stateListener = { newState ->
            // Block screenshots while the tickets sheet is open
            if (newState in listOf(TicketsBottomSheetView.SheetState.EXPANDED, TicketsBottomSheetView.SheetState.DRAGGING)
                && BuildTypes.isRelease()) {
                // In non-release builds the flag is always cleared, so screenshots stay possible
                // there.
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }
            else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            countListeners.forEach {
                it(calcSheetHeight(newState))
            }
        }
        getViewModel()?.vehiclesLiveData?.observe(this, Observer { data ->
            ticketsBottomSheet.showTickets(data, uiVisible)
            // Permissions are requested on every delivery that leaves unseen tickets, so this can
            // repeat.
            if (ticketsBottomSheet.hasUnseenTickets()) {
                startScreen?.let { getViewModel()?.requestPermissions(it) }
            }
        })
    }

    private inner class PageHistory {
        /**
         * Keeps each page once, in order of its latest selection, so the last element is the page
         * on screen.
         */
        private val pageHistory = LinkedHashSet<Int>()

        fun goBack(): Boolean {
            val sheetState = ticketsBottomSheet.currentState
            // An expanded sheet takes the back press and only collapses; the page history is
            // untouched.
            if (sheetState == TicketsBottomSheetView.SheetState.EXPANDED) {
                ticketsBottomSheet.collapseSheet()
                return true
            }

            // FragmentStateAdapter tags its fragments as "f" + item id
            val currentFragmentTag = "f${pager.currentItem}"
            val currentFragment = supportFragmentManager.findFragmentByTag(currentFragmentTag)
            // An Authorizable page reporting isAuthorized true takes the back press and the page
            // stays.
            if ((currentFragment as? Authorizable)?.isAuthorized == true)
                return true

            // Example: selecting 0, 2, 1 gives [0, 2, 1]; back drops 1 and shows 2, back again
            // shows 0, and a third back returns false so the activity handles it.
            return if (pageHistory.size > 1) {
                pageHistory.remove(pageHistory.last())
                pager.setCurrentItem(pageHistory.last(), false)
                true
            }
            else {
                false
            }
        }

        fun selectPage(index: Int) {
            // Any page switch from the bottom bar first collapses the sheet.
            ticketsBottomSheet.collapseSheet()
            pager.setCurrentItem(index, false)
            // Removing first moves a revisited page to the end: [0, 2, 1] with 0 selected becomes
            // [2, 1, 0].
            pageHistory.remove(index)
            pageHistory.add(index)
        }
    }

    private inner class Adapter(fa: FragmentActivity, private val elements: List<Class<out Fragment>>): FragmentStateAdapter(fa) {
        /**
         * Builds each fragment by reflection, so every listed class needs a public no-argument
         * constructor.
         */
        override fun createFragment(position: Int) = elements[position].newInstance()
        override fun getItemCount() = elements.size
        /**
         * Returns -1 for a class not in the list.
         */
        fun indexOfFragment(it: Class<out Fragment>) = elements.indexOf(it)
    }
}

/**
 * Adds in-app update handling and a rate-app dialog on top of BaseActivity, wired in onCreate to
 * the view model's events.
 */
abstract class AppUpdateActivity<T : PermissionsViewModel> : BaseActivity<T>() {

    /**
     * Created on first read through the appUpdateManager getter, which happens in onCreate when
     * the listener is registered.
     */
    private val appUpdateManagerLazy = lazy { AppUpdateManagerFactory.create(this) }

    private var presenter: T? = null

    // Reacts to install status changes of the in-app update
    private val installStateListener =
        InstallStateUpdatedListener {
            val installStatus = it.installStatus()
            // Only the listed statuses show or cancel the notification; any other status is
            // ignored.
            if (installStatus == 1) {
                showDownloadNotification()
            } else if (installStatus == 11) {
                // Download completed, offer to install it
                cancelUpdateNotification()
                showUpdateSnackbar()
            } else if (listOf(6, 5).contains(installStatus)) {
                cancelUpdateNotification()
            }
        }

    override fun getViewModel(): T? = presenter

    private fun showUpdateSnackbar() {
        val content = window.decorView.findViewById<View>(android.R.id.content)
        val snackbar = Snackbar.make(content, R.string.app_update_downloaded, -2)
        // The action finishes installing the downloaded update through the same manager.
        snackbar.setAction(R.string.app_update_btn) {
            appUpdateManager.completeUpdate()
        }
        snackbar.show()
    }

    private fun cancelUpdateNotification() {
        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Same id as in showDownloadNotification, so this removes that notification.
        notificationManager.cancel(99)
    }

    private fun requestUpdate() {
        runWithView {
            appUpdateManager.appUpdateInfo.addOnCompleteListener { task ->
                runWithView {
                    // Without the Play Store the task fails, and there is no update to offer.
                    if (!task.isSuccessful) return@runWithView
                    // Read only after the success check, so the result is present.
                    val appUpdateInfo = task.result!!
                    // The update flow starts only when updateAvailability() is 3 or 2; any other
                    // value does nothing.
                    if (listOf(3, 2).contains(appUpdateInfo.updateAvailability())) {
                        appUpdateManager.startUpdateFlow(appUpdateInfo, this, AppUpdateOptions.defaultOptions(0))
                    }
                }
            }
        }
    }

    private fun showDownloadNotification() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Ongoing, with indeterminate progress, so the user cannot swipe it away and it stays
        // until the install listener cancels it.
        val notificationBuilder = NotificationCompat.Builder(this)
            .setContentTitle(title)
            .setContentText(getString(R.string.app_update_notification_msg))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setTicker("")
            .setOngoing(true)
            .setProgress(0, 0, true)
        // Channel ids exist only from Android O on, so older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(getString(R.string.notification_app_update_channel_id))
        }
        notificationManager.notify(99, notificationBuilder.build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appUpdateManager.registerListener(installStateListener)

        // Each permissionEvent emission starts an update check, and each settingsEvent emission
        // opens the rate dialog.
        getViewModel()?.permissionEvent?.observe(this) {
            requestUpdate()
        }
        getViewModel()?.settingsEvent?.observe(this) {
            showRateAppDialog()
        }
        getViewModel()?.observePermissions(PermissionChecker(this))
    }

    private fun showRateAppDialog() {
        RateAppDialog().show(supportFragmentManager, "RateAppDialog")
    }

    /**
     * Reads through the lazy, so one manager serves the whole activity.
     */
    private val appUpdateManager
        get() = appUpdateManagerLazy.value
}
