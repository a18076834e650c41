/*
 * Assigns a presenter provider to a CashBackTransactionFragment's presenterProvider field as part
 * of Dagger member injection.
 */
package app.cashback.di;

import javax.inject.Provider;

import ru.lorririx.cashback.ui.info.transactions.CashBackTransactionPresenter;

public final class CashBackTransactionPresenterMembersInjector {
  /**
   * Stores the Provider itself, not a presenter, so the fragment decides when get() is called.
   */
  public static void injectPresenter(CashBackTransactionFragment instance, Provider<CashBackTransactionPresenter> presenterProvider) {
    instance.presenterProvider = presenterProvider;
  }
}
