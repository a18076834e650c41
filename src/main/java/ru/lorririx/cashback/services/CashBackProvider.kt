/*
 * Gives outside code one entry point to registration and bonus operations. The constructor takes a
 * Context to reach the dependency component, which fills both interactor fields. Each method then
 * forwards to exactly one interactor.
 */
package ru.lorririx.cashback.services

import android.content.Context
import app.cashback.di2.AppComponentProvider
import app.cashback.CashBackInteractor
import app.cashback.RegistrationInteractor
import io.reactivex.Flowable
import javax.inject.Inject
import ru.lorririx.cashback.source.db.BonusesResponse

class CashBackProvider(context: Context) {


    @Inject
    lateinit var bonusesUseCase: CashBackInteractor

    @Inject
    lateinit var registerUserCase: RegistrationInteractor

    /**
     * Injection runs here, so reading either lateinit field before construction finishes throws
     * UninitializedPropertyAccessException.
     */
    init {
        AppComponentProvider.getComponent(context).inject(this)
    }

    fun isRegistered(): Boolean {
        return registerUserCase.isRegistered()
    }

    fun setTrustedPhone(phone: String) {
        registerUserCase.savePhone(phone)
    }

    fun clearAuth() {
        registerUserCase.clearRegistration()
    }

    fun setEmailForRegistration(email: String?) {
        registerUserCase.saveClientLogin(email)
    }

    fun setPushToken(token: String) {
        registerUserCase.setPushToken(token)
    }

    /**
     * Returns the interactor's bonuses stream unchanged, with no threading or error handling added
     * here.
     */
    fun loadBalance(): Flowable<BonusesResponse> {
        return bonusesUseCase.bonuses
    }

}
