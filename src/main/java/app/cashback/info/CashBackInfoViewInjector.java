/*
 * Assigns a presenter provider to a CashBackInfoFragment's presenterProvider field, so the
 * fragment holds the provider rather than a presenter.
 */
package app.cashback.info;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.info.CashBackInfoPresenter;

public final class CashBackInfoViewInjector {
    public static void injectPresenter(CashBackInfoFragment instance, Provider<CashBackInfoPresenter> presenter) {
        instance.presenterProvider = presenter;
    }
}
