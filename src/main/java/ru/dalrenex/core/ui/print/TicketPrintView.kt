/*
 * A vertical panel whose print button hands ticket printing to a TicketPrintPresenter. The panel
 * displays what the presenter reports: a cancelable progress dialog, alerts, a prompt leading to
 * the app's settings, the downloaded PDF, and a toast naming the save folder. bindPrintButton must
 * be called to tie a ticket to the button, and detaching from the window detaches the presenter.
 */
package ru.dalrenex.core.ui.print

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import java.io.File

import app.dialogs.DialogUtils
import app.rides.PermissionRequester
import app.rides.TicketPdfDownloader
import app.ticket.TicketPrinting
import app.ticket.TicketPrintPresenter
import app.util3.ResourceManager
import app.util3.setVisible

import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.R.style as ThemeResources

import ru.dalrenex.core.model.Ride

class TicketPrintView(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet),
    TicketPrinting.ErrorDisplay {

    /**
     * Shows or dismisses the dialog created in init; a write made before that assignment finds it
     * null and does nothing.
     */
    override var showProgress: Boolean = false
        set(value) {
            field = value
            if (value) {
                progressDialog?.show()
            } else {
                progressDialog?.dismiss()
            }
        }

    private val presenter: TicketPrinting
    private var progressDialog: ProgressDialog? = null

    init {
        LayoutInflater.from(context).inflate(LayoutRes.view_ticket_print, this)
        orientation = VERTICAL

        // Requests WRITE_EXTERNAL_STORAGE; the cast throws ClassCastException if the view is
        // inflated with a context that is not a FragmentActivity.
        val permissionRequester = PermissionRequester.Factory.create((context as FragmentActivity),
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            "pref_write_store")


        val pdfDownloader =
            TicketPdfDownloader.Factory.create(context)

        presenter = TicketPrintPresenter(this, pdfDownloader,
            permissionRequester, ResourceManager(context))

        progressDialog = ProgressDialog(context,
            ThemeResources.progress_dialog_theme)
        progressDialog?.setMessage(context.getString(StringRes.progress_message))
        progressDialog?.setCancelable(true)
    }

    override fun showError(title: String?, message: String) {
        DialogUtils.showAlert(context, title, message)
    }

    override fun showPermissionDialog() {
        val title = context.getString(StringRes.ticket_pdf_error_permission_settings)
        // The OK action opens the system app-details screen for this package, identified by a
        // package: URI built from packageName.
        DialogUtils.showConfirmDialog(context, title, okListener = DialogInterface.OnClickListener { dialog, which ->
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.packageName, null)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        })
    }


    fun bindPrintButton(ticketId: Long, operationHash: String, ride: Ride) {
        findViewById<Button>(IdRes.ticket_print_button).setOnClickListener {
            presenter.printTicket(ticketId, operationHash, ride)
        }
    }

    override fun openPdf(file: File) {
        // The authority must match a FileProvider declared as packageName plus ".provider", or
        // getUriForFile throws IllegalArgumentException.
        val authority: String = context.packageName + ".provider"
        val uri = FileProvider.getUriForFile(context, authority, file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/pdf")
        // Assigning flags replaces any earlier ones with NO_HISTORY, then the read grant is added
        // so the viewer can open the content URI.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Guards startActivity, which would throw ActivityNotFoundException when no PDF viewer is
        // installed; an alert is shown instead.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            DialogUtils.showAlert(context, context.getString(StringRes.error_title),
                context.getString(StringRes.ticket_no_pdf_reader_error))
        }
    }

    /**
     * The toast fills ticket_pdf_folder_label with the app name as the folder.
     */
    override fun showSavedFolder(msg: String) {

        val folder = context.getString(StringRes.app_name)

        Toast.makeText(context, context.getString(StringRes.ticket_pdf_folder_label, folder),
            Toast.LENGTH_LONG).show()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    fun setPrintLabelVisible(visible: Boolean) {
        findViewById<TextView>(IdRes.ticket_print_label).setVisible(visible)
    }

    companion object
}
