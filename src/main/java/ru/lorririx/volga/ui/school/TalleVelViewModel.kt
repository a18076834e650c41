/*
 * Drives a school pass screen: picking a location, listing its passes, taking and checking a
 * photo, uploading it, getting a confirmation code and opening a payment page. A location result
 * flows through loadSchoolById, which sets passLimit, into loadSchoolPasses; server error codes
 * from that load divert into loadBindStatus and handleTalleVelResult. The photo path runs from
 * camera permission through takePhoto, onActivityResult and processPhoto, then from storage
 * permission through uploadPhoto into loadSnilsCode. The private fields carry state between these
 * steps, so uploadPhoto needs a prior processPhoto result and loadSnilsCode needs a prior binding
 * result.
 */
package ru.lorririx.volga.ui.school

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.auth.AuthInteractor
import app.auth.BalanceInteractor
import camera.CameraIntentHelper
import app.dialog.SettingsPromptDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import javax.inject.Inject
import app.nav.DialogLaunchData
import app.nav.Screen
import app.pass.preset.PassPresetViewData
import app.permission2.PermissionChecker
import app.permission2.PermissionRequester
import app.permission2.PermissionResult
import push.PushEventRelay
import ru.lorririx.volga.R
import ru.lorririx.volga.exception.ApiErrorException
import ru.lorririx.volga.interactor.TalleVelInteractor
import ru.lorririx.volga.model.PushEvent
import ru.lorririx.volga.ui.widget.location.SelectLocationFragment
import app.ui2.AuthViewModel
import app.util.SingleLiveEvent

/**
 * Work runs through execute, with showProgress, hideProgress, errorConsumer, navigation and
 * dialogEvents, none of which are declared in this class, so they come from AuthViewModel.
 */
class TalleVelViewModel @Inject constructor(
        authInteractor: AuthInteractor,

        private val schoolInteractor: TalleVelInteractor,

        private val replenishInteractor: BalanceInteractor,

        private val permissionInteractor: PermissionRequester,

        private val pushEventBus: PushEventRelay,

        private val cameraService: CameraIntentHelper

) : AuthViewModel(authInteractor) {

    /**
     * HIDE is posted before processing or uploading starts, and OK or ERROR is posted after the
     * photo check; OK is also posted when fetching the confirmation code fails.
     */
    enum class ProgressState { HIDE, ERROR, OK }

    // region EVENTS

    val passes: MutableLiveData<List<PassPresetViewData>> = MutableLiveData()

    /**
     * Fired only when getWalletId fails with NoSchoolException.
     */
    val noSchoolEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    val progressState: SingleLiveEvent<ProgressState> = SingleLiveEvent()

    /**
     * Carries the code returned by getConfirmationCode for lastPassId.
     */
    val snilsCode: SingleLiveEvent<String> = SingleLiveEvent()

    /**
     * Fired when passes load with checkPendingPasses false, from onStart or a push event; the
     * loaded list is not posted in that case.
     */
    val noPasses: SingleLiveEvent<Unit> = SingleLiveEvent()

    /**
     * Fired for server error code 48 in handleBuyError.
     */
    val rebindEvent: SingleLiveEvent<Unit> = SingleLiveEvent()

    // endregion

    // region Handles

    val noPassesLiveData = SingleLiveEvent<Boolean>()

    /**
     * Receives either the processed photo's uri or an existing photo from a binding result.
     */
    val photoUriLiveData = SingleLiveEvent<Uri>()

    // endregion

    // region Variables

    private var photoFile: File? = null

    /**
     * Set from the loadPhoto result and read by uploadPhoto; it is not reset after upload and is
     * marked for deletion in onCleared.
     */
    private var photoUri: Uri? = null

    /**
     * Null until the first binding result; while null, loadSnilsCode does nothing.
     */
    private var lastPassId: Long? = null

    /**
     * Default limit passed to observeWallets until getWalletId returns a value for a chosen
     * school.
     */
    private var passLimit: Int = 6

    /**
     * Stays 0 until setPageSize is called; it is passed to loadPhoto.
     */
    private var pageSize = 0

    private var pushSubscription: Disposable? = null

    // endregion

    // region Initialization

    override fun onStart() {
        super.onStart()
        subscribePushEvents()
        // Skipped while a capture file is pending, from takePhoto() until processPhoto() or a
        // cancelled capture clears it, so coming back from the camera does not reload the passes
        // over the photo flow.
        if (photoFile == null) {
            loadSchoolPasses(false)
        }
    }

    override fun onStop() {
        super.onStop()
        // Disposing here pairs with the new subscription made in each onStart, so push reloads
        // only happen while started.
        pushSubscription?.dispose()
    }

    fun setPageSize(pageSize: Int) {
        this.pageSize = pageSize
        showProgress()
    }

    private fun subscribePushEvents() {
        // Matching push events reload passes with checkPendingPasses false; stream errors are
        // dropped by the empty handler.
        pushSubscription = pushEventBus
                .observe()
                .filter { event ->
                    event is PushEvent.ScreenEvent &&
                            ("SCHOOL_PASSES" == event.deepScreen || "SCHOOL_PHOTO" == event.deepScreen)
                }
                .subscribe({ loadSchoolPasses(false) }, {})
    }

    // endregion

    // region onActivityResult

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val file = photoFile
        if (Activity.RESULT_OK == resultCode) {
            // The location is read for any request code but only used when this is not a camera
            // result with a pending file.
            val location = SelectLocationFragment.getLocationFromIntent(data)
            // Request code 1 is the camera capture started in takePhoto()
            if (1 == requestCode && file != null) {
                Uri.fromFile(file)?.also { processPhoto(it) }
            } else if (location != null) {
                loadSchoolById(location.id)
            }
        } else if (1 == requestCode) {
            // A cancelled or failed capture deletes the file at once, then clears the field so
            // onStart loads passes again.
            file?.delete()
            deletePhotoFile()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // endregion

    // region Photo

    private fun processPhoto(uri: Uri) {
        // Clears the no-passes state before the photo is checked.
        noPassesLiveData.postValue(false)
        progressState.postValue(ProgressState.HIDE)
        execute {
            schoolInteractor
                    .loadPhoto(uri, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showProgress() }
                    .doFinally {
                        hideProgress()
                        deletePhotoFile()
                    }
                    .subscribe({ result ->
                        photoUri = result.uri
                        photoUriLiveData.postValue(result.uri)
                        // The result's hasFace flag alone decides between OK and ERROR.
                        progressState.postValue(if (result.hasFace) ProgressState.OK else ProgressState.ERROR)
                    }, errorConsumer::accept)
        }
    }

    private fun takePhoto() {
        cameraService
                .createImageFile("school_photo")
                ?.also {
                    photoFile = it
                    cameraService.createCaptureIntent(it)?.also {
                        intent -> navigateToWithCode(Screen.IntentScreen(intent), 1)
                    }
                }
    }

    /**
     * Uploads the processed photo from photoUri, not the raw capture; nothing happens if no photo
     * was processed. Progress stays on until loadSnilsCode hides it.
     */
    private fun uploadPhoto() {
        photoUri?.path?.also {
            path -> showProgress()
            progressState.postValue(ProgressState.HIDE)
            execute {
                schoolInteractor
                        .savePhoto(File(path))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ loadSnilsCode() }, errorConsumer::accept)
            }
        }
    }

    private fun deletePhotoFile() {
        photoFile?.deleteOnExit()
        photoFile = null
    }

    // endregion

    // region Snils code

    private fun loadSnilsCode() {
        // On failure OK is posted so the screen returns to the accepted-photo state.
        lastPassId?.also {
            execute {
                schoolInteractor
                        .getConfirmationCode(it)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            hideProgress()
                            snilsCode.postValue(it.code)
                        }, {
                            progressState.postValue(ProgressState.OK)
                            errorConsumer.accept(it)
                        })
            }
        }
    }

    // endregion

    // region Wallets

    private fun loadSchoolById(schoolId: Long) {
        // The returned value becomes passLimit, then passes load with checkPendingPasses true.
        execute {
            schoolInteractor
                    .getWalletId(schoolId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        passLimit = it
                        loadSchoolPasses(true)
                    }, {
                        if (it is TalleVelInteractor.NoSchoolException) {
                            noSchoolEvent.call()
                            hideProgress()
                        } else {
                            errorConsumer.accept(it)
                        }
                    })
        }
    }

    /**
     * takeLast(1) emits only the last list, after the stream completes. With true the list is
     * posted and progress hidden; with false only noPasses fires. Errors go to handleBuyError.
     */
    private fun loadSchoolPasses(checkPendingPasses: Boolean) {
        execute {
            schoolInteractor
                    .observeWallets(passLimit)
                    .takeLast(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ passes ->
                        if (checkPendingPasses) {
                            this.passes.postValue(passes)
                            hideProgress()
                        } else {
                            noPasses.call()
                        }
                    }, ::handleBuyError)
        }
    }

    /**
     * The clear flag is forwarded unchanged; handleBuyError passes true only for code 50.
     */
    private fun loadBindStatus(clear: Boolean) {
        execute {
            schoolInteractor
                    .observePendingBinding(clear)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::handleTalleVelResult,
                            errorConsumer::accept)
        }
    }

    // endregion

    // region Handle wallets result

    private fun handleTalleVelResult(result: TalleVelInteractor.BindingResult) {
        hideProgress()
        // Must be computed before lastPassId is overwritten on the next line.
        val firstPass = lastPassId == null
        lastPassId = result.id
        val photo = result.photo
        // An existing photo file is shown and its code fetched; otherwise the no-passes state is
        // shown only on the first result or when the result is a reset.
        if (photo != null && photo.exists()) {
            photoUriLiveData.postValue(Uri.fromFile(result.photo))
            loadSnilsCode()
        } else if (firstPass || result.isReset){
            noPassesLiveData.postValue(true)
        }
    }

    // endregion

    // region Buy pass

    fun buyPass(pass: PassPresetViewData) {
        // Progress is shown when the request is subscribed and hidden when it completes or fails;
        // the returned url opens in a web screen.
        val url = replenishInteractor
                .getPaymentUrl(pass.id, pass.typeId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showProgress() }
                .doOnTerminate { hideProgress() }
        execute {
            url.subscribe({
                navigateTo(Screen.WebRedirectScreen.WebRedirectNoFallbackScreen(it.url))
            }, errorConsumer)
        }
    }

    // endregion

    // region Helpers

    // Server error codes: 46 and 50 reload the binding status (50 with clearing), 48 asks to rebind
    private fun handleBuyError(err: Throwable) {
        // Any error that is not an ApiErrorException gives a null reason and falls to the else
        // branch.
        val reason = (err as? ApiErrorException)?.error?.code
        when (reason) {
            46 -> loadBindStatus(false)
            50 -> loadBindStatus(true)
            48 -> {
                hideProgress()
                rebindEvent.call()
            }
            else -> {
                hideProgress()
                errorConsumer.accept(err)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        deletePhotoFile()
        // The processed photo file is marked for deletion as well as any pending capture file.
        photoUri?.path?.also { File(it).deleteOnExit() }
    }

    // endregion

    // region Settings

    fun requestCameraPermission(permissionsService: PermissionChecker) {
        execute { permissionInteractor.request(CAMERA_PERMISSIONS, permissionsService).subscribe(::handleCameraPermissionResult, errorConsumer) }
    }

    private fun handleCameraPermissionResult(permissionsResult: PermissionResult?) {
        // Both grant results start the camera, SETTINGS offers the settings dialog, and any other
        // result, including null, is ignored.
        when (permissionsResult) {
            PermissionResult.GRANTED_ALREADY -> takePhoto()
            PermissionResult.GRANTED_NEW -> takePhoto()
            PermissionResult.SETTINGS -> showCameraSettingsDialog()
            else -> Unit
        }
    }

    fun requestStoragePermission(permissionsService: PermissionChecker) {
        execute { permissionInteractor.request(STORAGE_PERMISSIONS, permissionsService).subscribe(::handleStoragePermissionResult, errorConsumer) }
    }

    private fun handleStoragePermissionResult(permissionsResult: PermissionResult?) {
        // Same handling as for the camera, but a grant leads to uploadPhoto.
        when (permissionsResult) {
            PermissionResult.GRANTED_ALREADY -> uploadPhoto()
            PermissionResult.GRANTED_NEW -> uploadPhoto()
            PermissionResult.SETTINGS -> showStorageSettingsDialog()
            else -> Unit
        }
    }

    private fun showCameraSettingsDialog() {
        val dialog = SettingsPromptDialog.newInstance(R.string.camera_settings_dlg_title, R.string.camera_settings_dlg_message)
        // The tag keeps the camera dialog apart from the storage dialog.
        dialogEvents.postValue(DialogLaunchData(dialog, "tag_dlg_camera_settings"))
    }

    private fun showStorageSettingsDialog() {
        val dialog = SettingsPromptDialog.newInstance(R.string.storage_settings_dlg_title, R.string.storage_settings_dlg_message)
        dialogEvents.postValue(DialogLaunchData(dialog, "tag_dlg_storage_settings"))
    }

    // endregion

    companion object {

        // region Constants

        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        /**
         * Storage write access is requested before uploadPhoto runs.
         */
        private val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // endregion
    }
}
