/*
 * Coordinates school pass work: binding the newest pending passenger, keeping one photo file per
 * user, and building wallet preset views. A binding either resets the photo or returns the stored
 * one, depending on the reset flag and a passenger id kept in preferences. Each photo operation
 * builds the same file name from the current user id, so all of them act on one file. Picked
 * images go through face detection, and the best-scoring face is cropped with a margin.
 */
package ru.lorririx.volga.interactor

import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import app.auth.AuthInteractor
import app.auth.BitmapProcessor
import app.auth.WalletInteractor
import app.data.PrefsStorage
import app.data.SchoolRepository
import app.pass.preset.PassPresetViewData
import app.support.FileManager
import app.util.ResourceHelper
import face.FaceDetectionService
import face.FoundFace
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.WalletPreset
import ru.lorririx.volga.model.school.SnilsConfirmCode
import ru.lorririx.volga.model.school.SnilsPassenger
import wallet2.WalletPresetMapper

class TalleVelInteractor @Inject constructor(
        private val authInteractor: AuthInteractor,
        private val mainInteractor: WalletInteractor,
        private val cropInteractor: BitmapProcessor,
        private val schoolRepo: SchoolRepository,
        private val prefRepo: PrefsStorage,
        private val imageRecognition: FaceDetectionService,
        private val passMapper: WalletPresetMapper,
        private val fileManager: FileManager,
        private val rm: ResourceHelper
) {
    /**
     * Each emitted list yields its highest-id binding; an empty list throws IllegalStateException
     * with a localized message, which ends the stream with an error.
     */
    fun observePendingBinding(reset: Boolean): Observable<BindingResult> {
        return schoolRepo.getBindings()
                .map { list -> list.maxByOrNull { it.id } ?: throw IllegalStateException(rm.getString(R.string.school_empty_pending)) }
                .flatMapSingle {
                    bindPassenger(it, reset)
                }
                .subscribeOn(Schedulers.io())
    }

    private fun bindPassenger(passenger: SnilsPassenger, reset: Boolean): Single<BindingResult> {
        // For example, with stored id 5, passenger 7 and reset true, the photo is deleted, 7 is
        // stored and the result has a null photo. A later call for passenger 7 skips the reset and
        // returns the photo file.
        return prefRepo.getLongSingle(PREF_SNILS_FOR_RESET).flatMap { resetId ->
            // при сбросе для нового пассажира старое фото удаляется, а его id запоминается
            if (reset && passenger.id != resetId)
                deletePhoto()
                        .andThen(prefRepo.putLongAsync(PREF_SNILS_FOR_RESET, passenger.id))
                        .andThen(Single.just(BindingResult(passenger.id, null, true)))
            else
                getPhoto().map { BindingResult(passenger.id, it, false) }
        }
    }

    fun getConfirmationCode(id: Long): Observable<SnilsConfirmCode> {
        return schoolRepo.getConfirmationCode(id)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Returns only a File handle for the user's photo name; the file may not exist, which is why
     * deletePhoto checks exists().
     */
    fun getPhoto(): Single<File> {
        return photoName()
                .flatMap { name ->
                    Single.fromCallable {
                        fileManager.getInternalFile(name)
                    }
                }
    }

    /**
     * combineLatest emits only after both sources have emitted, then re-maps whenever either one
     * emits.
     */
    fun observeWallets(presetId: Int): Observable<List<PassPresetViewData>> {
        return Observable.combineLatest(
                schoolRepo.getWalletPreset(presetId),
                mainInteractor.loadBalance(),
                BiFunction { presets: List<WalletPreset>, balance: Balance -> passMapper.map(presets, balance.wallets) }
        ).subscribeOn(Schedulers.io())
    }

    /**
     * Only the first emission of wallet types is used; an empty source falls back to an empty list
     * and so throws NoSchoolException. The argument is matched against locationId, and the type's
     * own id is returned.
     */
    fun getWalletId(walletId: Long): Single<Int> {
        return mainInteractor.loadWalletTypes()
                .first(emptyList())
                .map { list ->
                    // категория 3 — школьный проездной
                    (list.firstOrNull { type ->
                        type.locationId == walletId && type.categoryId == 3
                    } ?: throw NoSchoolException()).id
                }
    }

    /**
     * With no faces detected, the original uri is returned with hasFace false; otherwise the
     * cropped uri is returned with hasFace true.
     */
    fun loadPhoto(uri: Uri, maxSize: Int): Single<PhotoResult> {
        return cropInteractor.loadBitmap(uri, maxSize)
                .flatMap { bitmap ->
                    imageRecognition.detectAsync(bitmap)
                            .flatMap { faces ->
                                if (faces.isEmpty()) Single.just(PhotoResult(uri, false))
                                else cropLargestFace(faces, bitmap)
                            }
                }
    }

    /**
     * The check runs at subscription. The result of delete() is ignored, so this completes even
     * when the file stays.
     */
    fun deletePhoto(): Completable {
        return getPhoto().flatMapCompletable { file ->
            Completable.defer {
                if (file.exists()) file.delete()
                Completable.complete()
            }
        }
    }

    fun savePhoto(file: File): Completable {
        return photoName().flatMapCompletable { name ->
            Completable.fromCallable {
                fileManager.backupFile(file, name)
            }
        }
    }

    /**
     * Unlike savePhoto and deletePhoto, this subscribes on the IO scheduler.
     */
    fun clearPhoto(): Completable {
        return photoName().flatMapCompletable { name ->
            Completable.fromCallable {
                fileManager.syncFile(name)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * The crop size is 1.5 times the face radius: a radius of 100 passes 150.
     */
    private fun cropLargestFace(faces: List<FoundFace>, bitmap: Bitmap) = pickLargestFace(faces).let {
        cropInteractor.cropAroundCenter(bitmap, it.centerPoint, (it.radius * 1.5).toInt()).map { uri -> PhotoResult(uri, true) }
    }

    /**
     * Score is precision times radius: 0.9 × 100 = 90 beats 0.5 × 150 = 75. The zero-point
     * fallback is never hit from loadPhoto, which passes only non-empty lists.
     */
    private fun pickLargestFace(faces: List<FoundFace>) = faces.maxByOrNull { face -> face.precision * face.radius }
            ?: FoundFace(Point(), 0f, 0f)

    /**
     * User id 42 gives "school_photo_42.jpg".
     */
    private fun photoName() = authInteractor.currentUserId.map { String.format("school_photo_%s.jpg", it.toString()) }

    data class PhotoResult(val uri: Uri, val hasFace: Boolean)

    data class BindingResult(val id: Long, val photo: File?, val isReset: Boolean)

    class NoSchoolException : Exception()

    companion object {
        /**
         * Preference key for the id of the passenger whose photo was last reset.
         */
        private const val PREF_SNILS_FOR_RESET = "pref_snils_for_reset"
    }
}
