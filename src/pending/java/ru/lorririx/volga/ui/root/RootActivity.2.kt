package ru.lorririx.volga.ui.root

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import app.permission.PermissionsViewModel
import app.permission2.PermissionChecker
import app.ui2.BaseActivity
import util.runWithView
import com.google.android.play.core.install.InstallStateUpdatedListener
import rateapp.RateAppDialog
import ru.lorririx.volga.R

abstract class RootActivity<T : PermissionsViewModel> : BaseActivity<T>() {

    /**
     * Created on first access, which is in onCreate after super.onCreate, so the activity is
     * already usable as a context by then.
     */
    private val appUpdateManagerLazy = lazy { AppUpdateManagerFactory.create(this) }

    private var presenter: T? = null

    // Reacts to install status changes of the in-app update
    private val installStateListener =
        InstallStateUpdatedListener {
            val installStatus = it.installStatus()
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
        snackbar.setAction(R.string.app_update_btn) {
            appUpdateManager.completeUpdate()
        }
        snackbar.show()
    }

    private fun cancelUpdateNotification() {
        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This id must match the one used in showDownloadNotification, or the notification stays
        // up.
        notificationManager.cancel(99)
    }

    private fun requestUpdate() {
        runWithView {
            appUpdateManager.appUpdateInfo.addOnCompleteListener { task ->
                runWithView {
                    val appUpdateInfo = task.result!!
                    // The update flow starts only when b() is 3 or 2; any other value does
                    // nothing.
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

        val notificationBuilder = NotificationCompat.Builder(this)
            .setContentTitle(title)
            .setContentText(getString(R.string.app_update_notification_msg))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setTicker("")
            .setOngoing(true)
            .setProgress(0, 0, true)
        // The channel id string is passed only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(getString(R.string.notification_app_update_channel_id))
        }
        // The fixed id 99 means repeated calls replace one notification instead of stacking new
        // ones.
        notificationManager.notify(99, notificationBuilder.build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appUpdateManager.registerListener(installStateListener)

        // All three registrations are skipped when getViewModel() returns null.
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

    private val appUpdateManager
        get() = appUpdateManagerLazy.value
}
