/*
 * Fetches a ticket PDF for a ride and drives the print screen through progress, the opened file, a
 * permission prompt or an error. On API 30 and up the download starts at once. Below that, a
 * permission check runs first and its result picks the next step. One subscription is held in
 * `disposable`, doFinally hides progress however it ends, and detach disposes it.
 */
package app.ticket

import android.os.Build
import android.util.Log
import app.core.R
import app.permission3.PermissionStatus as PermissionResult
import app.rides.PermissionRequester
import app.rides.TicketPdfDownloader
import app.util3.ResourceManager
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import java.io.File
import ru.dalrenex.core.exception.ApiErrorException
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.ui.print.TicketPrintView

class TicketPrintPresenter constructor(
        private val view: TicketPrintView,
        private val pdfInteractor: TicketPdfDownloader,
        private val permissionsInteractor: PermissionRequester,
        private val rm: ResourceManager) : TicketPrinting {

    private var disposable: Disposable? = null

    companion object {
        /**
         * Sentinel emitted when the permission must be granted in settings. onFileReady checks for
         * it before treating the value as a real file.
         */
        private val DENIED_FILE = File("denied")
    }

    override fun detach() {
        disposable?.dispose()
        disposable = null
    }

    override fun printTicket(operationId: Long, operationHash: String, ride: Ride) {
        disposable = loadTicketFile(operationId, operationHash, ride)
                .doFinally(this::hideProgress)
                .subscribe(this::onFileReady, this::onPrintError)
    }

    private fun loadTicketFile(operationId: Long, operationHash: String, ride: Ride) : Maybe<File> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.showProgress = true
            // firstElement keeps only the first file the downloader emits.
            pdfInteractor.getTicketFile(operationId, operationHash, ride).firstElement()
        } else {
            permissionsInteractor.checkForPermission()
                    .flatMapMaybe {
                        mapPermissionResult(operationId, operationHash, ride, it)
                    }
        }

    private fun mapPermissionResult(
            operationId: Long,
            operationHash: String,
            ride: Ride,
            permissionResult: PermissionResult) : Maybe<File> {
        return when(permissionResult) {
            PermissionResult.PERMISSION_GRANTED_NEW,
            PermissionResult.PERMISSION_GRANTED_ALREADY -> {
                view.showProgress = true
                pdfInteractor.getTicketFile(operationId, operationHash, ride).firstElement()
            }
            // Any status other than granted or settings gives Maybe.never(), which neither emits
            // nor ends, so no callback runs.
            PermissionResult.PERMISSION_SETTINGS -> Maybe.just(DENIED_FILE)
            else -> Maybe.never()
        }
    }

    private fun hideProgress() {
        view.showProgress = false
    }

    private fun showPrintError(e: Throwable) {
        Log.e("TicketPrintPresenter", e.message, e)
        var title: String? = null
        var message = ""

        // A non-blank server message is shown on its own with a null title. Anything else gets the
        // generic title and text.
        if (e is ApiErrorException && e.error.errorMsg.isNotBlank()) {
            message = e.error.errorMsg
        } else {
            title = rm.getString(R.string.ticket_pdf_error_title)
            message = rm.getString(R.string.ticket_pdf_error_msg)
        }

        view.showError(title, message)
    }

    private fun onFileReady(it: File) {
        if (it == DENIED_FILE) {
            view.showPermissionDialog()
        } else {
            // On API 29 and below, the saved path is shown before the PDF opens.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) view.showSavedFolder(it.canonicalPath)
            view.openPdf(it)
        }
    }

    private fun onPrintError(it: Throwable) {
        showPrintError(it)
    }

}
