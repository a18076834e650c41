/*
 * Dagger factory that builds a CashBackTransactionPresenter from three providers. It holds the
 * providers, and each get() resolves every one of them and hands the results to the presenter
 * constructor through newInstance.
 */
package app.cashback.di;

import dagger.internal.Factory;
import ru.terrakok.cicerone.Router;

import javax.inject.Provider;

import app.cashback.RegistrationInteractor;
import ru.lorririx.cashback.ui.info.transactions.CashBackTransactionPresenter;
import ru.lorririx.cashback.usecase.CashBackTransactionUseCase;

public final class CashBackTransactionPresenterFactory implements Factory<CashBackTransactionPresenter> {
  /**
   * Providers are kept rather than their values, so each get() can receive fresh or scoped
   * instances as the graph binds them.
   */
  private final Provider<CashBackTransactionUseCase> useCaseProvider;

  private final Provider<RegistrationInteractor> registrationInteractorProvider;

  private final Provider<Router> dependencyProvider;

  public CashBackTransactionPresenterFactory(Provider<CashBackTransactionUseCase> useCaseProvider, Provider<RegistrationInteractor> registrationInteractorProvider, Provider<Router> dependencyProvider) {
    this.useCaseProvider = useCaseProvider;
    this.registrationInteractorProvider = registrationInteractorProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CashBackTransactionPresenter get() {
    // Dependencies are resolved in constructor order: use case, registration interactor, then
    // router.
    return newInstance(useCaseProvider.get(), registrationInteractorProvider.get(), dependencyProvider.get());
  }

  /**
   * Static entry point used by generated graph code, equivalent to calling the constructor.
   */
  public static CashBackTransactionPresenterFactory create(Provider<CashBackTransactionUseCase> useCaseProvider, Provider<RegistrationInteractor> registrationInteractorProvider, Provider<Router> dependencyProvider) {
    return new CashBackTransactionPresenterFactory(useCaseProvider, registrationInteractorProvider, dependencyProvider);
  }

  /**
   * Proxies the {@link CashBackTransactionPresenter} constructor.
   */
  public static CashBackTransactionPresenter newInstance(CashBackTransactionUseCase useCase, RegistrationInteractor registrationInteractor, Router dependency) {
    // Bypasses the providers, so callers that already hold the three dependencies can build a
    // presenter directly.
    return new CashBackTransactionPresenter(useCase, registrationInteractor, dependency);
  }
}
