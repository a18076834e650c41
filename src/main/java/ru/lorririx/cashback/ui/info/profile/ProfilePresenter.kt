/*
 * Edits the user's profile: on first attach it reloads the current card, then fills the form from
 * the interactor's cached fields. It keeps a working copy and a saved copy of the profile. The
 * setters change only the working copy, and saving or pressing back compares the two copies to
 * decide whether to call editCard or ask before leaving. A FORBIDDEN error from either call shows
 * the discard dialog. onDoneClick clears registration and finishes the navigation chain.
 */
package ru.lorririx.cashback.ui.info.profile

import analytics.AnalyticsDispatcher
import app.cashback.CashBackInteractor
import app.cashback.RegistrationInteractor
import app.profile.ProfileView
import app.result.Result
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import moxy.InjectViewState
import ru.terrakok.cicerone.Router
import org.threeten.bp.LocalDate
import ru.lorririx.cashback.domain.ProfileData
import ru.lorririx.cashback.source.remote.ApiStatus
import ru.lorririx.cashback.ui.BasePresenter
import timber.log.Timber
import util.formatDate

@InjectViewState
class ProfilePresenter @Inject constructor(
  private val mainBonusesUseCase: CashBackInteractor,
  private val registerUseCase: RegistrationInteractor,
  private val analytics: AnalyticsDispatcher,
  private val router: Router
) : BasePresenter<ProfileView>() {

  /**
   * Working copy, changed by the set methods. savedProfileData holds the values as loaded, so
   * equality between the two means nothing was edited.
   */
  private var userProfileData: ProfileData? = null
  private var savedProfileData: ProfileData? = null
  /**
   * Set only by onDateSelected, for display. It is never copied into userProfileData.
   */
  private var birthDate: LocalDate? = null

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()
    loadCard()
  }

  private fun loadCard() {
    val d = registerUseCase.loadCurrentCard()
      .observeOn(AndroidSchedulers.mainThread())
      .doOnSubscribe {
        viewState.showLoading(true)
      }
      .doAfterTerminate {
        viewState.showLoading(false)
      }
      .subscribe({
        getProfileFromCache()
      }, {
        // Errors other than FORBIDDEN still fill the form from the cache, then report the error
        // code.
        if (Result.toErrorType(it) == ApiStatus.FORBIDDEN) {
          viewState.showDiscardDialog()
        } else {
          getProfileFromCache()
          viewState.showMessage(Result.toErrorType(it).code)
          Timber.e(it)
        }
      })
    addDisposable(d)
  }

  private fun getProfileFromCache() {
    userProfileData = ProfileData(
      lastName = mainBonusesUseCase.lastName ?: "",
      midName = mainBonusesUseCase.midName ?: "",
      email = mainBonusesUseCase.email ?: "",
      birthDate = mainBonusesUseCase.birthDate ?: "",
      firstName = mainBonusesUseCase.firstName ?: "",
      phone = mainBonusesUseCase.login ?: ""
    )
    // copy() gives a separate object, so later setters on userProfileData leave savedProfileData
    // unchanged. Nulls from the interactor have already become empty strings, so untouched fields
    // compare equal.
    savedProfileData = userProfileData?.copy()
    showProfileData()
  }

  private fun goBack() {
    viewState.hideKeyboard()
    router.exit()
  }

  private fun showProfileData() {
    userProfileData?.also {
      viewState.showLastName(it.lastName)
      viewState.showFirstName(it.firstName)
      viewState.showMiddleName(it.midName)
      viewState.showEmail(it.email)
      viewState.showPhone(it.phone)
      viewState.showBirthDate(it.birthDate)
    }
  }

  fun saveProfile() {
    // Both fields are assigned together, so when they differ userProfileData is non-null and the
    // !! below holds.
    if (userProfileData == savedProfileData) {
      goBack()
    } else {
      val disposable = mainBonusesUseCase.editCard(userProfileData!!)
        .subscribe({ result ->
          when {
            result.isSuccess -> {
              analytics.sendProfileSaveClick()
              goBack()
            }
            result.isFailure -> {
              result.failure?.apply {
                if (status == ApiStatus.FORBIDDEN) {
                  viewState.showDiscardDialog()
                } else {
                  viewState.showMessage(status.code)
                  Timber.e(exception)
                }
              }
            }
          }
        }, {
          viewState.showMessage(Result.toErrorType(it).code)
          Timber.e(it)
        })
      addDisposable(disposable)
    }
  }

  fun onBackPressed(): Boolean {
    if (userProfileData == savedProfileData) {
      goBack()
    } else {
      viewState.showExitDialog()
    }
    // Always reports the back press as handled, so this presenter owns back navigation in both
    // branches.
    return true
  }

  fun setBirthDate(birthDate: String) {
    userProfileData?.apply {
      this.birthDate = birthDate
    }
  }

  fun onBirthDateClick() {
    userProfileData?.apply {
      viewState.showDatePicker(birthDate)
    }
  }

  fun onDateSelected(year: Int, month: Int, day: Int) {
    // The month arrives zero-based, as the Android date picker reports it: month 0 becomes January
    // (1).
    val date = LocalDate.of(year, month + 1, day)
    birthDate = date
    date.formatDate("dd.MM.yyyy")?.let {
      viewState.showBirthDate(it)
    }
  }

  fun setEmail(email: String) {
    userProfileData?.apply {
      this.email = email
    }
  }

  fun setFirstName(firstName: String) {
    userProfileData?.apply {
      this.firstName = firstName
    }
  }

  fun setPhone(phone: String) {
    userProfileData?.apply {
      this.phone = phone
    }
  }

  fun onRetryClick() {
    viewState.hideDialog()
  }

  fun onCancelClick() {
    goBack()
  }

  fun onDoneClick() {
    viewState.hideDialog()
    registerUseCase.clearRegistration()
    router.finishChain()
  }
}
