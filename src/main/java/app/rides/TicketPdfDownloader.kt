/*
 * Finds a ticket PDF for an operation in a per-app folder under the public Downloads directory, or
 * downloads it and stores it there. The file name comes from the ride and the operation id, so
 * getTicketFile and deleteTicket address the same file for the same arguments. A download first
 * loads the operation to reject temporary ones, then fetches the PDF. A body typed as JSON is
 * parsed into ApiErrorException; any other body is streamed to disk. Network and disk work is
 * subscribed on the io scheduler and delivered on the main thread.
 */
package app.rides

import android.content.Context
import android.os.Environment
import ru.dalrenex.core.R.string as StringRes
import app.rx.ServerResponseTransformer
import app.util3.formatIsoDate
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import network.ApiClient
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import java.io.File
import ru.dalrenex.core.exception.ApiErrorException
import ru.dalrenex.core.model.Ride
import ru.dalrenex.core.model.ServerResponseError
import ru.dalrenex.core.model.response.StationInfo
import ru.dalrenex.core.network.api.DalreNexRxAPI

class TicketPdfDownloader(
    private val context: Context,
    private val api: DalreNexRxAPI,
) {

    /**
     * Read once at construction and used as the subfolder name under Downloads.
     */
    private val appName = context.getString(StringRes.app_name)

    fun deleteTicket(operationId: Long, ride: Ride): Completable {
        return Completable.defer {
            val downloadDir = downloadDir()
            val filename = createFileName(operationId, ride)
            val targetFile = File(File(downloadDir.absolutePath), filename)
            // The boolean from delete is ignored, so a missing file still completes normally.
            targetFile.delete()
            Completable.complete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Поиск на устройстве билета по номеру операции, если нет, то скачивание с сервера
     */
    fun getTicketFile(
        operationId: Long,
        operationHash: String,
        ride: Ride,
    ): Observable<File> {
        val downloadDir = downloadDir()
        val filename = createFileName(operationId, ride)
        val targetFile = File(File(downloadDir.absolutePath), filename)
        // This existence check runs on the caller's thread when getTicketFile is called, not at
        // subscription. Only the download path moves to the io scheduler.
        return if (targetFile.exists()) {
            Observable.just(targetFile)
        } else {
            downloadTicket(
                operationId,
                operationHash,
                downloadDir,
                targetFile
            )
        }
    }

    private fun downloadTicket(
        operationId: Long,
        operationHash: String,
        downloadDir: File,
        targetFile: File,
    ): Observable<File> {
        return api.getOperation(operationId)
            .compose(ServerResponseTransformer())
            .flatMap { response ->
                // 3 - temporary operation, the PDF is not available yet
                if (response.operation.status == 3) {
                    val errorMsg = context.getString(StringRes.ticket_pdf_tmp_error)
                    // Throwing inside flatMap becomes an onError, so getTicketsPdf is never called
                    // for such an operation.
                    throw ApiErrorException(ServerResponseError(errorMsg = errorMsg))
                }
                api.getTicketsPdf(operationId, operationHash)
            }
            .flatMap { response ->
                Observable.defer {
                    val responseBody = response.body()
                    val contentType = responseBody?.contentType()?.subtype()
                    // Only the media subtype is compared, so application/json matches. A null body
                    // leaves contentType null and goes to saving.
                    if (contentType == "json") {
                        throw parseResponseError(responseBody)
                    } else {
                        saveResponseBody(downloadDir, targetFile, responseBody)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun downloadDir() = File(
        Environment
            .getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            .absoluteFile,
        appName
    )

    private fun saveResponseBody(
        downloadDir: File,
        targetFile: File,
        responseBody: ResponseBody?,
    ): Observable<File> {
        // The folder is created first because opening a sink fails when the parent directory does
        // not exist.
        downloadDir.mkdirs()

        val sink = targetFile.sink().buffer()
        // On any failure the sink is closed quietly, the partly written file is deleted and the
        // error is rethrown. Without this, a later getTicketFile would find the truncated file and
        // return it as if it were cached.
        try {
            responseBody?.source()?.let { source -> sink.writeAll(source) }
            sink.close()
        } catch (e: Throwable) {
            runCatching { sink.close() }
            targetFile.delete()
            throw e
        }

        return Observable.just(targetFile)
    }

    private fun parseResponseError(responseBody: ResponseBody?): ApiErrorException {
        // The JSON body is read fully as a string and mapped onto ServerResponseError, which is
        // then wrapped so callers get the server's own error.
        val error =
            Gson()
                .fromJson(responseBody?.string(), ServerResponseError::class.java)
        return ApiErrorException(error)
    }

    /**
     * For example, with formatted date D, start city "Nizhny Novgorod", end city "Kazan" and
     * operation 42, the result is D_Nizhny_Novgorod-Kazan_42.pdf.
     */
    private fun createFileName(
        operationId: Long,
        ride: Ride,
    ) = buildString {
        append(ride.datetimeStart?.let { it.formatIsoDate() })
        append("_")
        append(stationName(ride.stationStart))
        append("-")
        append(stationName(ride.stationEnd))
        append("_")
        append(operationId)
        append(".pdf")
    }

    private fun stationName(stationInfo: StationInfo?): String {
        // A missing station or city title gives an empty part. Spaces become underscores so the
        // name holds no blanks.
        return stationInfo?.cityTitle
            ?.replace(" ", "_")
            ?: ""
    }

    companion object Factory {
        fun create(context: Context): TicketPdfDownloader {
            val api = ApiClient.create2(context).createDalreNexApi()
            return TicketPdfDownloader(context, api)
        }
    }
}
