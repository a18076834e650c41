/*
 * Fills in the two hooks of ReplenishPresenter: it requests a top-up URL for the stored
 * replenishment id and amount, and opens that URL in a WebRedirectNoFallbackScreen.
 * setReplenishmentId has to be called before submitReplenish; otherwise the request is sent with
 * id 0.
 */
package replenish2

import app.auth.AuthInteractor
import app.auth.BalanceInteractor
import app.nav.Screen
import app.util.ResourceHelper
import io.reactivex.Observable
import javax.inject.Inject
import ru.lorririx.volga.model.UrlResponse

class ReplenishPresenterImpl @Inject constructor(
    authInteractor: AuthInteractor, private val replenishInteractor2: BalanceInteractor,
    rm: ResourceHelper
) : ReplenishPresenter(authInteractor, rm, replenishInteractor2) {

    private var replenishmentId: Long = 0

    override fun requestReplenish(amountCents: Int): Observable<UrlResponse> =
        replenishInteractor2.getReplenishUrl(replenishmentId, amountCents)

    override fun openUrl(url: String) = navigateTo(Screen.WebRedirectScreen.WebRedirectNoFallbackScreen(url))

    fun setReplenishmentId(id: Long) {
        replenishmentId = id
    }

}
