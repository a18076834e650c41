/*
 * Builds and holds the dependency graph for one activity, one fragment and one content provider,
 * plus one subcomponent per fragment class listed in the injector maps. CashBackComponentBuilder
 * creates the root from five modules. initialize then wires the shared providers in dependency
 * order, wrapping most of them in DoubleCheck so each yields a single instance for the component's
 * lifetime. Presenters, several interactors and mappers stay unscoped and are rebuilt on every
 * get(). Activities and fragments reach their subcomponents through a DispatchingAndroidInjector
 * built from injectorFactories, which maps each fragment class to a provider of its subcomponent
 * factory. Two partner subcomponents extend that map with child subcomponents that reuse the
 * parent's scoped partner interactor.
 */
package app.cashback.di2;

import android.content.Context;

import app.agreement.AgreementFragment;
import app.agreement.AgreementFragmentMembersInjector;
import app.agreement.AgreementPresenterFactory;
import app.analytics.FirebaseAnalyticsTracker;
import app.analytics.GoogleAnalyticsTracker;
import app.analytics.LocalAnalyticsTracker;
import app.cashback.CashBackInteractor;
import app.cashback.CashBackInteractorFactory;
import app.cashback.CashBackTransactionUseCaseFactory;
import app.cashback.PartnersInteractor;
import app.cashback.PartnersInteractorFactory;
import app.cashback.RegistrationInteractor;
import app.cashback.RegistrationInteractorFactory;
import ui.checksms.CheckSmsCodeFragment;
import app.checksms.CheckSmsCodeFragmentMembersInjector;
import app.checksms.CheckSmsCodePresenterFactory;
import app.data2.AccountRemoteSource;
import app.data2.AccountRemoteSourceFactory;
import app.data2.AppPrefs;
import app.data2.AppPrefsFactory;
import app.data2.BonusPrefs;
import app.data2.BonusPrefsFactory;
import app.data2.BonusesRemoteSource;
import app.data2.BonusesRemoteSourceFactory;
import app.data2.CashBackTransactionRepositoryFactory;
import app.data2.PartnersRepository;
import app.data2.PartnersRepositoryFactory;
import app.di2.AboutCardSubcomponent;
import app.di2.AgreementSubcomponent;
import app.di2.AnalyticsModule;
import app.di2.AppModule;
import app.di2.CardRegistrationSubcomponent;
import app.di2.CashBackFaqSubcomponent;
import app.di2.CashBackInfoSubcomponent;
import app.di2.CashBackSubscribeSubcomponent;
import app.di2.CashBackSupportSubcomponent;
import app.di2.CashBackTransactionSubcomponent;
import app.di2.CheckSmsCodeSubcomponent;
import app.di2.InputPhoneSubcomponent;
import app.di2.LegalDocumentsSubcomponent;
import app.di2.MainBonusesSubcomponent;
import app.di2.NavigationModule;
import app.di2.NetworkModule;
import app.di2.PartnerInfoSubcomponent;
import app.di2.PartnerOfferInfoSubcomponent;
import app.di2.PartnerOffersSubcomponent;
import app.di2.PartnersListSubcomponent;
import app.di2.PartnersMapHostSubcomponent;
import app.di2.PartnersMapSubcomponent;
import app.di2.PartnersPagerMapSubcomponent;
import app.di2.PartnersSubcomponent;
import app.di2.PhoneSubcomponent;
import app.di2.ProfileMenuSubcomponent;
import app.di2.ProfileSubcomponent;
import app.di2.ProvideAnalyticsDispatcherFactory;
import app.di2.ProvideApiFactory;
import app.di2.ProvideContextFactory;
import app.di2.ProvideDatabaseFactory;
import app.di2.ProvideDeviceInfoFactory;
import app.di2.ProvideDeviceInfoInterceptorFactory;
import app.di2.ProvideFirebaseAnalyticsTrackerFactory;
import app.di2.ProvideGoogleAnalyticsTrackerFactory;
import app.di2.ProvideHttpClientFactory;
import app.di2.ProvideLocalAnalyticsTrackerFactory;
import app.di2.ProvideMd5HasherFactory;
import app.di2.ProvideNavigatorHolderFactory;
import app.di2.ProvidePreferencesFactory;
import app.di2.ProvideRegApiFactory;
import app.di2.ProvideResourceProviderFactory;
import app.di2.ProvideRouterFactory;
import app.di2.ResourceModule;
import app.di2.UnAuthSubcomponent;
import app.di2.WebViewSubcomponent;
import app.cashback.info.CashBackInfoFragment;
import app.info.CashBackInfoFragmentMembersInjector;
import app.cashback.info.CashBackInfoPresenterFactory;
import aboutcard.AboutCardFragment;
import app.info.aboutcard.AboutCardFragmentMembersInjector;
import app.info.aboutcard.AboutCardPresenterFactory;
import ui.legaldocs.LegalDocumentsFragment;
import app.info.documents.LegalDocumentsFragmentMembersInjector;
import app.info.documents.LegalDocumentsPresenterFactory;
import app.faq.CashBackFaqFragment;
import app.info.faq.CashBackFaqFragmentMembersInjector;
import app.info.faq.CashBackFaqPresenterFactory;
import app.info.phone.PhoneFragment;
import app.info.phone.PhoneFragmentMembersInjector;
import app.info.phone.PhonePresenterFactory;
import app.profile.ProfileFragment;
import app.info.profile.ProfileFragmentMembersInjector;
import app.profile.ProfilePresenterFactory;
import ui.profilemenu.ProfileMenuFragment;
import app.info.profilemenu.ProfileMenuFragmentMembersInjector;
import app.info.profilemenu.ProfileMenuPresenterFactory;
import cashback.subscribe.CashBackSubscribeFragment;
import app.info.subscribe.CashBackSubscribeFragmentMembersInjector;
import app.info.subscribe.CashBackSubscribePresenterFactory;
import app.cashback.support.CashBackSupportFragment;
import app.info.support.CashBackSupportFragmentMembersInjector;
import app.info.support.CashBackSupportPresenterFactory;
import app.cashback.di.CashBackTransactionFragment;
import app.info.transactions.CashBackTransactionFragmentMembersInjector;
import app.cashback.di.CashBackTransactionPresenterFactory;
import inputphone.InputPhoneFragment;
import app.inputphone.InputPhoneFragmentMembersInjector;
import inputphone.InputPhonePresenterFactory;
import app.bonuses.MainBonusesFragment;
import app.main.MainBonusesFragmentMembersInjector;
import app.main.MainBonusesPresenterFactory;
import net.quameren.DeviceInfoInterceptor;
import app.ui.partners.PartnersFragment;
import app.partners.PartnersFragmentMembersInjector;
import app.partners.PartnersPresenterFactory;
import app.partner2.PartnerFragment;
import app.partners.info.PartnerFragmentMembersInjector;
import app.partners.info.PartnerInfoPresenterFactory;
import app.partner.mapper.PartnerDetailMapper;
import app.partners.mapper.PartnerDetailMapperFactory;
import app.partner.mapper.PartnerGroupMapper;
import app.partners.mapper.PartnerGroupMapperFactory;
import app.partner.mapper.PartnerSummaryMapper;
import app.partners.mapper.PartnerSummaryMapperFactory;
import app.partner.offers.PartnerOffersFragment;
import app.partners.offer.PartnerOffersFragmentMembersInjector;
import app.partner.offers.PartnerOffersPresenterFactory;
import app.partner.PartnerOfferInfoFragment;
import app.partners.offerinfo.PartnerOfferInfoFragmentMembersInjector;
import app.partners.offerinfo.PartnerOfferInfoPresenterFactory;
import app.partners.PartnersListFragment;
import app.partners.pager.list.PartnersListFragmentMembersInjector;
import app.partners.pager.list.PartnersListPresenterFactory;
import app.partner2.PartnersMapFragment;
import app.partners.pager.map.PartnersMapFragmentMembersInjector;
import app.partners.pager.map.PartnersMapHostFragment;
import app.partners.pager.map.PartnersMapHostFragmentMembersInjector;
import app.partners.pager.map.PartnersMapPresenterFactory;
import app.storage.PreferencesStore;
import app.ui.cardregistration.CardRegistrationFragment;
import app.registration.CardRegistrationFragmentMembersInjector;
import app.ui.cardregistration.CardRegistrationPresenterFactory;
import app.timer.CashBackProviderMembersInjector;
import app.timer.TimerServices;
import app.timer.TimerServicesFactory;
import analytics.AnalyticsDispatcher;
import app.ui.CashBackActivityMembersInjector;
import app.ui.CashBackActivityPresenterFactory;
import app.ui.CashBackFragmentMembersInjector;
import app.ui.CashBackFragmentPresenterFactory;
import app.unauth.UnAuthFragment;
import app.unauth.UnAuthFragmentMembersInjector;
import app.unauth.UnAuthPresenterFactory;
import util.Md5Hasher;
import util.ResourceProvider;
import ui.webview.WebViewFragment;
import app.webview.WebViewFragmentMembersInjector;
import app.webview.WebViewPresenterFactory;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import ru.lorririx.cashback.domain.DeviceInfo;
import ru.lorririx.cashback.repository.CashBackTransactionRepository;
import ru.lorririx.cashback.services.CashBackProvider;
import ru.lorririx.cashback.source.db.DatabaseRepository;
import ru.lorririx.cashback.source.remote.Api;
import ru.lorririx.cashback.source.remote.RegApi;
import ru.lorririx.cashback.ui.CashBackActivity;
import ru.lorririx.cashback.ui.CashBackActivityPresenter;
import ru.lorririx.cashback.ui.CashBackFragment;
import ru.lorririx.cashback.ui.CashBackFragmentPresenter;
import ru.lorririx.cashback.ui.agreement.AgreementPresenter;
import ru.lorririx.cashback.ui.checksms.CheckSmsCodePresenter;
import ru.lorririx.cashback.ui.info.CashBackInfoPresenter;
import ru.lorririx.cashback.ui.info.aboutcard.AboutCardPresenter;
import ru.lorririx.cashback.ui.info.documents.LegalDocumentsPresenter;
import ru.lorririx.cashback.ui.info.faq.CashBackFaqPresenter;
import ru.lorririx.cashback.ui.info.profile.ProfilePresenter;
import ru.lorririx.cashback.ui.info.profilemenu.ProfileMenuPresenter;
import ru.lorririx.cashback.ui.info.subscribe.CashBackSubscribePresenter;
import ru.lorririx.cashback.ui.info.support.CashBackSupportPresenter;
import ru.lorririx.cashback.ui.info.transactions.CashBackTransactionPresenter;
import ru.lorririx.cashback.ui.inputphone.InputPhonePresenter;
import ru.lorririx.cashback.ui.main.MainBonusesPresenter;
import ru.lorririx.cashback.ui.partners.PartnersPresenter;
import ru.lorririx.cashback.ui.partners.info.PartnerInfoPresenter;
import ru.lorririx.cashback.ui.partners.offer.PartnerOffersPresenter;
import ru.lorririx.cashback.ui.partners.offerinfo.PartnerOfferInfoPresenter;
import ru.lorririx.cashback.ui.partners.pager.list.PartnersListPresenter;
import ru.lorririx.cashback.ui.partners.pager.map.PartnersMapPresenter;
import ru.lorririx.cashback.ui.registration.CardRegistrationPresenter;
import ru.lorririx.cashback.ui.unauth.UnAuthPresenter;
import ru.lorririx.cashback.ui.webview.WebViewPresenter;
import ru.lorririx.cashback.usecase.CashBackTransactionUseCase;
import okhttp3.OkHttpClient;

/**
 * Root component holding one Provider field per binding shared across screens. Its inner
 * subcomponent classes read those fields directly from the enclosing instance, so every
 * subcomponent sees the same scoped objects. Instances come only from
 * CashBackComponentBuilder.build, because the constructor is private and initialize must run
 * before any field is read.
 */
public final class CashBackComponentImpl implements AppComponent {
	/**
	 * Providers of subcomponent factories, one per fragment class. Each get() returns a new
	 * factory object, which is cheap because the factories hold no state and read this component's
	 * fields only when create() runs. They are the values of the class-keyed map built in
	 * injectorFactories.
	 */
	private Provider<MainBonusesSubcomponent.Factory> mainBonusesSubcomponentFactoryProvider;
	private Provider<UnAuthSubcomponent.Factory> unAuthSubcomponentFactoryProvider;
	private Provider<InputPhoneSubcomponent.Factory> inputPhoneSubcomponentFactoryProvider;
	private Provider<CheckSmsCodeSubcomponent.Factory> checkSmsCodeSubcomponentFactoryProvider;
	private Provider<CardRegistrationSubcomponent.Factory> cardRegistrationSubcomponentFactoryProvider;
	private Provider<PartnersSubcomponent.Factory> partnersSubcomponentFactoryProvider;
	private Provider<PartnerInfoSubcomponent.Factory> partnerInfoSubcomponentFactoryProvider;
	private Provider<PartnersMapHostSubcomponent.Factory> partnersMapHostSubcomponentFactoryProvider;
	private Provider<PartnerOffersSubcomponent.Factory> partnerOffersSubcomponentFactoryProvider;
	private Provider<PartnerOfferInfoSubcomponent.Factory> partnerOfferInfoSubcomponentFactoryProvider;
	private Provider<AgreementSubcomponent.Factory> agreementSubcomponentFactoryProvider;
	private Provider<WebViewSubcomponent.Factory> webViewSubcomponentFactoryProvider;
	/**
	 * Unscoped: the activity is handed this provider itself rather than a presenter, and every
	 * get() call yields a new CashBackActivityPresenter.
	 */
	private Provider<CashBackActivityPresenter> cashBackActivityPresenterProvider;
	/**
	 * Scoped through DoubleCheck in initialize, so one BonusesRemoteSource is built on first use
	 * and then shared by every CashBackInteractor.
	 */
	private Provider<BonusesRemoteSource> bonusesRemoteSourceProvider;
	private Provider<Md5Hasher> md5HasherProvider;
	private Provider<GoogleAnalyticsTracker> googleAnalyticsTrackerProvider;
	private Provider<FirebaseAnalyticsTracker> firebaseAnalyticsTrackerProvider;
	private Provider<LocalAnalyticsTracker> localAnalyticsTrackerProvider;
	/**
	 * Built from the three tracker providers above and deviceInfoProvider. Because it is scoped,
	 * every presenter that takes analytics shares one dispatcher instance.
	 */
	private Provider<AnalyticsDispatcher> analyticsDispatcherProvider;
	/**
	 * Not scoped: every get() constructs a new CashBackInteractor, although its three inputs
	 * (BonusPrefs, BonusesRemoteSource, Md5Hasher) are all shared singletons.
	 */
	private Provider<CashBackInteractor> cashBackInteractorProvider;
	/**
	 * Scoped database handle, created once per component. It feeds both the transaction repository
	 * and every partners repository that the partner subcomponents create.
	 */
	private Provider<DatabaseRepository> databaseRepositoryProvider;
	private Provider<CashBackTransactionRepository> cashBackTransactionRepositoryProvider;
	/**
	 * Start of most dependency chains: preferences, device info, resources, the database and two
	 * of the trackers all take this Context provider, so it is assigned first in initialize.
	 */
	private Provider<Context> contextProvider;
	private Provider<PreferencesStore> preferencesStoreProvider;
	private Provider<AppPrefs> appPrefsProvider;
	/**
	 * Left unscoped, so each get() asks the module for a new DeviceInfo. Scoped consumers such as
	 * the interceptor are built once and keep whatever value they received, while unscoped
	 * consumers like the web-view and agreement presenters pull their own on each creation.
	 */
	private Provider<DeviceInfo> deviceInfoProvider;
	private Provider<DeviceInfoInterceptor> deviceInfoInterceptorProvider;
	/**
	 * One OkHttpClient per component, built from the scoped interceptor provider. Both Api and
	 * RegApi are created on top of it, so they share one client.
	 */
	private Provider<OkHttpClient> httpClientProvider;
	private Provider<ResourceProvider> resourceProviderProvider;
	/**
	 * Scoped Api shared by the account source, the bonuses source, the transaction repository and
	 * every partners repository.
	 */
	private Provider<Api> apiProvider;
	/**
	 * Scoped RegApi. Unlike Api it is built without AppPrefs, and only AccountRemoteSource
	 * consumes it.
	 */
	private Provider<RegApi> regApiProvider;
	private Provider<AccountRemoteSource> accountRemoteSourceProvider;
	private Provider<BonusPrefs> bonusPrefsProvider;
	/**
	 * Unscoped provider handed to presenters. registrationInteractor() below builds the same type
	 * by calling the constructor directly with the same three shared inputs.
	 */
	private Provider<RegistrationInteractor> registrationInteractorProvider;
	/**
	 * Scoped TimerServices shared by the activity presenter, the main fragment presenter, the
	 * phone-input presenter and both partner map presenters.
	 */
	private Provider<TimerServices> timerServicesProvider;
	/**
	 * Navigation pair from NavigationModule. Both are scoped, so the holder and the router are the
	 * same objects for every screen for the component's whole lifetime.
	 */
	private Provider<ru.terrakok.cicerone.NavigatorHolder> navigatorHolderProvider;
	private Provider<ru.terrakok.cicerone.Router> routerProvider;
	/**
	 * Unscoped: each get() returns a new CashBackFragmentPresenter. The fragment receives the
	 * provider, not an instance.
	 */
	private Provider<CashBackFragmentPresenter> cashBackFragmentPresenterProvider;
	/**
	 * Second group of subcomponent factory providers, for the info, profile, support, transaction,
	 * FAQ and phone screens. Like the first group, they are anonymous Provider classes that return
	 * a fresh factory on every get().
	 */
	private Provider<CashBackInfoSubcomponent.Factory> cashBackInfoSubcomponentFactoryProvider;
	private Provider<AboutCardSubcomponent.Factory> aboutCardSubcomponentFactoryProvider;
	private Provider<LegalDocumentsSubcomponent.Factory> legalDocumentsSubcomponentFactoryProvider;
	private Provider<ProfileSubcomponent.Factory> profileSubcomponentFactoryProvider;
	private Provider<ProfileMenuSubcomponent.Factory> profileMenuSubcomponentFactoryProvider;
	private Provider<CashBackSubscribeSubcomponent.Factory> cashBackSubscribeSubcomponentFactoryProvider;
	private Provider<CashBackSupportSubcomponent.Factory> cashBackSupportSubcomponentFactoryProvider;
	private Provider<CashBackTransactionSubcomponent.Factory> cashBackTransactionSubcomponentFactoryProvider;
	private Provider<CashBackFaqSubcomponent.Factory> cashBackFaqSubcomponentFactoryProvider;
	private Provider<PhoneSubcomponent.Factory> phoneSubcomponentFactoryProvider;

	/**
	 * Entry point for creating the component. appModule must be supplied before build() is called;
	 * the other four modules are created by build itself.
	 */
	public static CashBackComponentBuilder builder() {
		return new CashBackComponentBuilder();
	}

	/**
	 * Builds a new RegistrationInteractor directly instead of going through
	 * registrationInteractorProvider. Both paths produce a separate object per call, each wired to
	 * the same scoped AccountRemoteSource, BonusPrefs and AppPrefs, so any state those three hold
	 * is shared between all interactors.
	 */
	private RegistrationInteractor registrationInteractor() {
		return new RegistrationInteractor(accountRemoteSourceProvider.get(), bonusPrefsProvider.get(), appPrefsProvider.get());
	}

	/**
	 * Creates a new DispatchingAndroidInjector on every call, from a freshly built 22-entry
	 * class-to-factory map and an empty string-keyed map. The activity and CashBackFragment
	 * therefore each hold their own injector object, and either one can inject any fragment class
	 * listed in injectorFactories.
	 */
	private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
		return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
	}

	/**
	 * Assigns every root field, and the order is a rule. Each Factory.create stores the Provider
	 * objects it is given at that moment, so a provider must already be assigned before any line
	 * that passes it along. Moving a line above its inputs would store a null provider, and the
	 * failure would surface only on the first get(). The anonymous subcomponent factory providers
	 * read nothing when they are constructed, so their position is free.
	 */
	private void initialize(AppModule appModule, NavigationModule navigationModule, ResourceModule resourceModule,
			NetworkModule networkModule, AnalyticsModule analyticsModule) {
		// Wrapped in DoubleCheck so the module is asked for the Context once and every consumer
		// below receives that same object.
		this.contextProvider = DoubleCheck.provider(ProvideContextFactory.create(appModule));
		// Needs Context, so it comes after it. AppPrefs and BonusPrefs are both built on this one
		// scoped store.
		this.preferencesStoreProvider = DoubleCheck.provider(ProvidePreferencesFactory.create(appModule, this.contextProvider));
		// Scoped AppPrefs. It must exist before deviceInfo, Api and every partners interactor,
		// because all of them capture this provider.
		this.appPrefsProvider = DoubleCheck.provider(AppPrefsFactory.create(this.preferencesStoreProvider));
		// Not wrapped: the module creates a new DeviceInfo on each get(). It captures
		// appPrefsProvider, which is why that provider is assigned on the line above.
		this.deviceInfoProvider = ProvideDeviceInfoFactory.create(appModule, this.contextProvider, this.appPrefsProvider);
		// The chain Context, AppPrefs, DeviceInfo, interceptor, OkHttpClient, Api fixes the order
		// of these lines. Each step captures the provider that the step before it assigned.
		this.deviceInfoInterceptorProvider = DoubleCheck.provider(ProvideDeviceInfoInterceptorFactory.create(networkModule, this.deviceInfoProvider));
		this.httpClientProvider = DoubleCheck.provider(ProvideHttpClientFactory.create(networkModule, this.deviceInfoInterceptorProvider));
		// Unscoped ResourceProvider from AppModule. Many presenters and mappers take it, and each
		// of them receives a new instance whenever it is built.
		this.resourceProviderProvider = ProvideResourceProviderFactory.create(appModule, this.contextProvider);
		// Api needs the client, resources and AppPrefs. RegApi on the next line needs the same
		// inputs except AppPrefs. Both are scoped.
		this.apiProvider = DoubleCheck.provider(ProvideApiFactory.create(networkModule, this.httpClientProvider, this.resourceProviderProvider, this.appPrefsProvider));
		this.regApiProvider = DoubleCheck.provider(ProvideRegApiFactory.create(networkModule, this.httpClientProvider, this.resourceProviderProvider));
		// Combines Api and RegApi, so it must follow both. Being scoped, it is the single account
		// source behind every RegistrationInteractor.
		this.accountRemoteSourceProvider = DoubleCheck.provider(AccountRemoteSourceFactory.create(this.apiProvider, this.regApiProvider));
		// BonusPrefs comes from the shared PreferencesStore. It is scoped and used by both
		// interactor types, both use-case paths and every partners interactor.
		this.bonusPrefsProvider = DoubleCheck.provider(BonusPrefsFactory.create(this.preferencesStoreProvider));
		// Captures the account source, BonusPrefs and AppPrefs providers, all of which are
		// assigned by this point. It has no DoubleCheck, so each get() builds a new interactor.
		this.registrationInteractorProvider = RegistrationInteractorFactory.create(this.accountRemoteSourceProvider, this.bonusPrefsProvider, this.appPrefsProvider);
		// The factory takes no inputs, so this scoped TimerServices could sit anywhere, as long as
		// it comes before the presenters that capture it.
		this.timerServicesProvider = DoubleCheck.provider(TimerServicesFactory.create());
		// The holder and the router both come from navigationModule and are scoped independently
		// of each other.
		this.navigatorHolderProvider = DoubleCheck.provider(ProvideNavigatorHolderFactory.create(navigationModule));
		this.routerProvider = DoubleCheck.provider(ProvideRouterFactory.create(navigationModule));
		// Needs the registration interactor, timer and both navigation providers, so it can only
		// come after all four have been assigned.
		this.cashBackFragmentPresenterProvider = CashBackFragmentPresenterFactory.create(this.registrationInteractorProvider, this.timerServicesProvider, this.navigatorHolderProvider, this.routerProvider);
		// Each get() returns a new factory object. The factories are inner classes that read this
		// component's fields only when create() runs, which happens after initialize has finished,
		// so their place in this method does not matter.
		this.cashBackInfoSubcomponentFactoryProvider = new Provider<CashBackInfoSubcomponent.Factory>() {
			@Override
			public CashBackInfoSubcomponent.Factory get() {
				return new CashBackInfoSubcomponentFactory();
			}
		};
		this.aboutCardSubcomponentFactoryProvider = new Provider<AboutCardSubcomponent.Factory>() {
			@Override
			public AboutCardSubcomponent.Factory get() {
				return new AboutCardSubcomponentFactory();
			}
		};
		this.legalDocumentsSubcomponentFactoryProvider = new Provider<LegalDocumentsSubcomponent.Factory>() {
			@Override
			public LegalDocumentsSubcomponent.Factory get() {
				return new LegalDocumentsSubcomponentFactory();
			}
		};
		this.profileSubcomponentFactoryProvider = new Provider<ProfileSubcomponent.Factory>() {
			@Override
			public ProfileSubcomponent.Factory get() {
				return new ProfileSubcomponentFactory();
			}
		};
		this.profileMenuSubcomponentFactoryProvider = new Provider<ProfileMenuSubcomponent.Factory>() {
			@Override
			public ProfileMenuSubcomponent.Factory get() {
				return new ProfileMenuSubcomponentFactory();
			}
		};
		this.cashBackSubscribeSubcomponentFactoryProvider = new Provider<CashBackSubscribeSubcomponent.Factory>() {
			@Override
			public CashBackSubscribeSubcomponent.Factory get() {
				return new CashBackSubscribeSubcomponentFactory();
			}
		};
		this.cashBackSupportSubcomponentFactoryProvider = new Provider<CashBackSupportSubcomponent.Factory>() {
			@Override
			public CashBackSupportSubcomponent.Factory get() {
				return new CashBackSupportSubcomponentFactory();
			}
		};
		this.cashBackTransactionSubcomponentFactoryProvider = new Provider<CashBackTransactionSubcomponent.Factory>() {
			@Override
			public CashBackTransactionSubcomponent.Factory get() {
				return new CashBackTransactionSubcomponentFactory();
			}
		};
		this.cashBackFaqSubcomponentFactoryProvider = new Provider<CashBackFaqSubcomponent.Factory>() {
			@Override
			public CashBackFaqSubcomponent.Factory get() {
				return new CashBackFaqSubcomponentFactory();
			}
		};
		this.phoneSubcomponentFactoryProvider = new Provider<PhoneSubcomponent.Factory>() {
			@Override
			public PhoneSubcomponent.Factory get() {
				return new PhoneSubcomponentFactory();
			}
		};
		// Factories for the main-bonuses, unauth, input-phone, check-SMS and card-registration
		// screens are set up the same way. None of them is scoped.
		this.mainBonusesSubcomponentFactoryProvider = new Provider<MainBonusesSubcomponent.Factory>() {
			@Override
			public MainBonusesSubcomponent.Factory get() {
				return new MainBonusesSubcomponentFactory();
			}
		};
		this.unAuthSubcomponentFactoryProvider = new Provider<UnAuthSubcomponent.Factory>() {
			@Override
			public UnAuthSubcomponent.Factory get() {
				return new UnAuthSubcomponentFactory();
			}
		};
		this.inputPhoneSubcomponentFactoryProvider = new Provider<InputPhoneSubcomponent.Factory>() {
			@Override
			public InputPhoneSubcomponent.Factory get() {
				return new InputPhoneSubcomponentFactory();
			}
		};
		this.checkSmsCodeSubcomponentFactoryProvider = new Provider<CheckSmsCodeSubcomponent.Factory>() {
			@Override
			public CheckSmsCodeSubcomponent.Factory get() {
				return new CheckSmsCodeSubcomponentFactory();
			}
		};
		this.cardRegistrationSubcomponentFactoryProvider = new Provider<CardRegistrationSubcomponent.Factory>() {
			@Override
			public CardRegistrationSubcomponent.Factory get() {
				return new CardRegistrationSubcomponentFactory();
			}
		};
		// Among the partner screens, PartnersSubcomponent and PartnersMapHostSubcomponent also own
		// child subcomponents for fragments that are injected through them.
		this.partnersSubcomponentFactoryProvider = new Provider<PartnersSubcomponent.Factory>() {
			@Override
			public PartnersSubcomponent.Factory get() {
				return new PartnersSubcomponentFactory();
			}
		};
		this.partnerInfoSubcomponentFactoryProvider = new Provider<PartnerInfoSubcomponent.Factory>() {
			@Override
			public PartnerInfoSubcomponent.Factory get() {
				return new PartnerInfoSubcomponentFactory();
			}
		};
		this.partnersMapHostSubcomponentFactoryProvider = new Provider<PartnersMapHostSubcomponent.Factory>() {
			@Override
			public PartnersMapHostSubcomponent.Factory get() {
				return new PartnersMapHostSubcomponentFactory();
			}
		};
		this.partnerOffersSubcomponentFactoryProvider = new Provider<PartnerOffersSubcomponent.Factory>() {
			@Override
			public PartnerOffersSubcomponent.Factory get() {
				return new PartnerOffersSubcomponentFactory();
			}
		};
		this.partnerOfferInfoSubcomponentFactoryProvider = new Provider<PartnerOfferInfoSubcomponent.Factory>() {
			@Override
			public PartnerOfferInfoSubcomponent.Factory get() {
				return new PartnerOfferInfoSubcomponentFactory();
			}
		};
		this.agreementSubcomponentFactoryProvider = new Provider<AgreementSubcomponent.Factory>() {
			@Override
			public AgreementSubcomponent.Factory get() {
				return new AgreementSubcomponentFactory();
			}
		};
		this.webViewSubcomponentFactoryProvider = new Provider<WebViewSubcomponent.Factory>() {
			@Override
			public WebViewSubcomponent.Factory get() {
				return new WebViewSubcomponentFactory();
			}
		};
		// The activity presenter takes only the timer and the navigation pair, all assigned
		// earlier, and no interactor.
		this.cashBackActivityPresenterProvider = CashBackActivityPresenterFactory.create(this.timerServicesProvider, this.navigatorHolderProvider, this.routerProvider);
		// BonusesRemoteSource depends on Api alone. It must precede cashBackInteractorProvider,
		// which captures it.
		this.bonusesRemoteSourceProvider = DoubleCheck.provider(BonusesRemoteSourceFactory.create(this.apiProvider));
		// The only use of resourceModule in this component. Md5Hasher is scoped and fed to every
		// CashBackInteractor.
		this.md5HasherProvider = DoubleCheck.provider(ProvideMd5HasherFactory.create(resourceModule));
		// The trackers are scoped, one per component. Two of them take Context, and the local one
		// takes only the module.
		this.googleAnalyticsTrackerProvider = DoubleCheck.provider(ProvideGoogleAnalyticsTrackerFactory.create(analyticsModule, this.contextProvider));
		this.firebaseAnalyticsTrackerProvider = DoubleCheck.provider(ProvideFirebaseAnalyticsTrackerFactory.create(analyticsModule, this.contextProvider));
		this.localAnalyticsTrackerProvider = DoubleCheck.provider(ProvideLocalAnalyticsTrackerFactory.create(analyticsModule));
		// Must follow all three trackers and deviceInfoProvider, because it captures those four
		// providers.
		this.analyticsDispatcherProvider = DoubleCheck.provider(ProvideAnalyticsDispatcherFactory.create(analyticsModule, this.googleAnalyticsTrackerProvider, this.firebaseAnalyticsTrackerProvider, this.localAnalyticsTrackerProvider, this.deviceInfoProvider));
		// Unscoped, and must follow the BonusPrefs, bonuses-source and hasher assignments that it
		// captures. It is also placed before any subcomponent that passes it to a presenter.
		this.cashBackInteractorProvider = CashBackInteractorFactory.create(this.bonusPrefsProvider, this.bonusesRemoteSourceProvider, this.md5HasherProvider);
		// Scoped DatabaseRepository from AppModule. It is placed before the transaction
		// repository, and the partner subcomponents read it later.
		this.databaseRepositoryProvider = DoubleCheck.provider(ProvideDatabaseFactory.create(appModule, this.contextProvider));
		// Joins Api and the database. Because it is scoped, every CashBackTransactionUseCase built
		// later reads through this one repository.
		this.cashBackTransactionRepositoryProvider = DoubleCheck.provider(CashBackTransactionRepositoryFactory.create(this.apiProvider, this.databaseRepositoryProvider));
	}

	/**
	 * Gives the activity its unscoped presenter provider and a freshly built dispatching injector.
	 * Fragments passed to that injector find their subcomponent factories by class.
	 */
	private CashBackActivity injectCashBackActivity(CashBackActivity activity) {
		CashBackActivityMembersInjector.injectPresenterProvider(activity, this.cashBackActivityPresenterProvider);
		CashBackActivityMembersInjector.injectAndroidInjector(activity, dispatchingAndroidInjector());
		return activity;
	}

	/**
	 * Same shape as the activity: the fragment receives the unscoped presenter provider, and a
	 * separate injector instance built on this call.
	 */
	private CashBackFragment injectCashBackFragment(CashBackFragment fragment) {
		CashBackFragmentMembersInjector.injectPresenterProvider(fragment, this.cashBackFragmentPresenterProvider);
		CashBackFragmentMembersInjector.injectAndroidInjector(fragment, dispatchingAndroidInjector());
		return fragment;
	}

	/**
	 * The content provider receives instances, not providers. cashBackInteractor() and
	 * registrationInteractor() each construct a new object at injection time, and the provider
	 * keeps those two for as long as it holds its fields.
	 */
	private CashBackProvider injectCashBackProvider(CashBackProvider provider) {
		CashBackProviderMembersInjector.injectCashBackInteractor(provider, cashBackInteractor());
		CashBackProviderMembersInjector.injectRegistrationInteractor(provider, registrationInteractor());
		return provider;
	}

	/**
	 * Builds the same object that cashBackInteractorProvider would, from the same three scoped
	 * providers. Only the content provider injection calls it.
	 */
	private CashBackInteractor cashBackInteractor() {
		return new CashBackInteractor(this.bonusPrefsProvider.get(), this.bonusesRemoteSourceProvider.get(), this.md5HasherProvider.get());
	}

	/**
	 * The map's value type is Provider<AndroidInjector.Factory<?>>, while each field is a Provider
	 * of one specific subcomponent factory, so raw casts are needed and the unchecked warning is
	 * suppressed.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
		// Presized for 22 entries, exactly the number of put calls. Keys are concrete fragment
		// classes, and DispatchingAndroidInjector looks up an instance by its own class, so a new
		// fragment type needs its own entry plus a subcomponent factory here.
		return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(22)
				.put(CashBackInfoFragment.class, (Provider) this.cashBackInfoSubcomponentFactoryProvider)
				.put(AboutCardFragment.class, (Provider) this.aboutCardSubcomponentFactoryProvider)
				.put(LegalDocumentsFragment.class, (Provider) this.legalDocumentsSubcomponentFactoryProvider)
				.put(ProfileFragment.class, (Provider) this.profileSubcomponentFactoryProvider)
				.put(ProfileMenuFragment.class, (Provider) this.profileMenuSubcomponentFactoryProvider)
				.put(CashBackSubscribeFragment.class, (Provider) this.cashBackSubscribeSubcomponentFactoryProvider)
				.put(CashBackSupportFragment.class, (Provider) this.cashBackSupportSubcomponentFactoryProvider)
				.put(CashBackTransactionFragment.class, (Provider) this.cashBackTransactionSubcomponentFactoryProvider)
				.put(CashBackFaqFragment.class, (Provider) this.cashBackFaqSubcomponentFactoryProvider)
				.put(PhoneFragment.class, (Provider) this.phoneSubcomponentFactoryProvider)
				.put(MainBonusesFragment.class, (Provider) this.mainBonusesSubcomponentFactoryProvider)
				.put(UnAuthFragment.class, (Provider) this.unAuthSubcomponentFactoryProvider)
				.put(InputPhoneFragment.class, (Provider) this.inputPhoneSubcomponentFactoryProvider)
				.put(CheckSmsCodeFragment.class, (Provider) this.checkSmsCodeSubcomponentFactoryProvider)
				.put(CardRegistrationFragment.class, (Provider) this.cardRegistrationSubcomponentFactoryProvider)
				.put(PartnersFragment.class, (Provider) this.partnersSubcomponentFactoryProvider)
				.put(PartnerFragment.class, (Provider) this.partnerInfoSubcomponentFactoryProvider)
				.put(PartnersMapHostFragment.class, (Provider) this.partnersMapHostSubcomponentFactoryProvider)
				.put(PartnerOffersFragment.class, (Provider) this.partnerOffersSubcomponentFactoryProvider)
				.put(PartnerOfferInfoFragment.class, (Provider) this.partnerOfferInfoSubcomponentFactoryProvider)
				.put(AgreementFragment.class, (Provider) this.agreementSubcomponentFactoryProvider)
				.put(WebViewFragment.class, (Provider) this.webViewSubcomponentFactoryProvider)
				.build();
	}

	/**
	 * These are the entry points declared by AppComponent. Each delegates to a private inject
	 * method that fills the given object in place.
	 */
	@Override
	public void inject(CashBackFragment fragment) {
		injectCashBackFragment(fragment);
	}

	/**
	 * The content provider is filled with interactor instances rather than providers, which
	 * differs from the activity and the fragment.
	 */
	@Override
	public void inject(CashBackProvider provider) {
		injectCashBackProvider(provider);
	}

	@Override
	public void inject(CashBackActivity activity) {
		injectCashBackActivity(activity);
	}

	/**
	 * Private, so the builder is the only way to create the component. It runs initialize
	 * immediately, which means every root field is set before any inject call or subcomponent
	 * creation.
	 */
	private CashBackComponentImpl(AppModule appModule, NavigationModule navigationModule, ResourceModule resourceModule,
			NetworkModule networkModule, AnalyticsModule analyticsModule) {
		initialize(appModule, navigationModule, resourceModule, networkModule, analyticsModule);
	}

	/**
	 * Subcomponent for a single WebViewFragment injection. Its presenter provider is built from
	 * the root's deviceInfo and resource providers, read from the enclosing component.
	 */
	private final class WebViewSubcomponentImpl implements WebViewSubcomponent {
		private Provider<WebViewPresenter> webViewPresenterProvider;

		private void initialize(WebViewFragment fragment) {
			// Neither root provider is scoped, so each presenter taken from this provider gets its
			// own DeviceInfo and ResourceProvider.
			this.webViewPresenterProvider = WebViewPresenterFactory.create(deviceInfoProvider, resourceProviderProvider);
		}

		/**
		 * Only a presenter provider is set. This fragment is not given an injector, so it has no
		 * child subcomponents.
		 */
		private WebViewFragment injectWebViewFragment(WebViewFragment fragment) {
			WebViewFragmentMembersInjector.injectPresenterProvider(fragment, this.webViewPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(WebViewFragment fragment) {
			injectWebViewFragment(fragment);
		}

		private WebViewSubcomponentImpl(WebViewFragment fragment) {
			initialize(fragment);
		}
	}

	/**
	 * checkNotNull throws NullPointerException for a null fragment before any subcomponent is
	 * built. Every factory in this component follows the same pattern.
	 */
	private final class WebViewSubcomponentFactory implements WebViewSubcomponent.Factory {
		@Override
		public WebViewSubcomponent create(WebViewFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new WebViewSubcomponentImpl(fragment);
		}
	}

	/**
	 * Same wiring as the web-view subcomponent: an unscoped presenter built from the deviceInfo
	 * and resource providers.
	 */
	private final class AgreementSubcomponentImpl implements AgreementSubcomponent {
		private Provider<AgreementPresenter> agreementPresenterProvider;

		private void initialize(AgreementFragment fragment) {
			this.agreementPresenterProvider = AgreementPresenterFactory.create(deviceInfoProvider, resourceProviderProvider);
		}

		private AgreementFragment injectAgreementFragment(AgreementFragment fragment) {
			AgreementFragmentMembersInjector.injectPresenterProvider(fragment, this.agreementPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(AgreementFragment fragment) {
			injectAgreementFragment(fragment);
		}

		private AgreementSubcomponentImpl(AgreementFragment fragment) {
			initialize(fragment);
		}
	}

	private final class AgreementSubcomponentFactory implements AgreementSubcomponent.Factory {
		@Override
		public AgreementSubcomponent create(AgreementFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new AgreementSubcomponentImpl(fragment);
		}
	}

	/**
	 * This presenter needs only the router, so the subcomponent holds a single provider.
	 */
	private final class PartnerOfferInfoSubcomponentImpl implements PartnerOfferInfoSubcomponent {
		private Provider<PartnerOfferInfoPresenter> partnerOfferInfoPresenterProvider;

		private void initialize(PartnerOfferInfoFragment fragment) {
			this.partnerOfferInfoPresenterProvider = PartnerOfferInfoPresenterFactory.create(routerProvider);
		}

		private PartnerOfferInfoFragment injectPartnerOfferInfoFragment(PartnerOfferInfoFragment fragment) {
			PartnerOfferInfoFragmentMembersInjector.injectPresenterProvider(fragment, this.partnerOfferInfoPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(PartnerOfferInfoFragment fragment) {
			injectPartnerOfferInfoFragment(fragment);
		}

		private PartnerOfferInfoSubcomponentImpl(PartnerOfferInfoFragment fragment) {
			initialize(fragment);
		}
	}

	private final class PartnerOfferInfoSubcomponentFactory implements PartnerOfferInfoSubcomponent.Factory {
		@Override
		public PartnerOfferInfoSubcomponent create(PartnerOfferInfoFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new PartnerOfferInfoSubcomponentImpl(fragment);
		}
	}

	/**
	 * Builds its own scoped partners repository and interactor. The DoubleCheck here applies per
	 * subcomponent instance, and dagger.android creates a subcomponent per injection, so each
	 * PartnerOffersFragment injection gets its own repository while sharing the root Api and
	 * database.
	 */
	private final class PartnerOffersSubcomponentImpl implements PartnerOffersSubcomponent {
		private Provider<PartnersRepository> partnersRepositoryProvider;
		private Provider<PartnersInteractor> partnersInteractorProvider;
		private Provider<PartnerOffersPresenter> partnerOffersPresenterProvider;

		private void initialize(PartnerOffersFragment fragment) {
			// Repository comes before interactor, because the interactor captures this
			// subcomponent's repository provider along with the root BonusPrefs and AppPrefs.
			this.partnersRepositoryProvider = DoubleCheck.provider(PartnersRepositoryFactory.create(apiProvider, databaseRepositoryProvider));
			this.partnersInteractorProvider = DoubleCheck.provider(PartnersInteractorFactory.create(this.partnersRepositoryProvider, bonusPrefsProvider, appPrefsProvider));
			// Unscoped presenter built over this subcomponent's scoped interactor and the shared
			// router.
			this.partnerOffersPresenterProvider = PartnerOffersPresenterFactory.create(this.partnersInteractorProvider, routerProvider);
		}

		private PartnerOffersFragment injectPartnerOffersFragment(PartnerOffersFragment fragment) {
			PartnerOffersFragmentMembersInjector.injectPresenterProvider(fragment, this.partnerOffersPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(PartnerOffersFragment fragment) {
			injectPartnerOffersFragment(fragment);
		}

		private PartnerOffersSubcomponentImpl(PartnerOffersFragment fragment) {
			initialize(fragment);
		}
	}

	private final class PartnerOffersSubcomponentFactory implements PartnerOffersSubcomponent.Factory {
		@Override
		public PartnerOffersSubcomponent create(PartnerOffersFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new PartnerOffersSubcomponentImpl(fragment);
		}
	}

	/**
	 * Subcomponent for the map host fragment. It injects no presenter, only its own dispatching
	 * injector, whose map adds PartnersMapFragment on top of the 22 root entries. Its scoped
	 * partners interactor is reused by the map child it creates.
	 */
	private final class PartnersMapHostSubcomponentImpl implements PartnersMapHostSubcomponent {
		private Provider<PartnersMapSubcomponent.Factory> partnersMapSubcomponentFactoryProvider;
		private Provider<PartnersRepository> partnersRepositoryProvider;
		private Provider<PartnersInteractor> partnersInteractorProvider;

		/**
		 * Shadows the root method of the same name. Inside this class, calls resolve here, so the
		 * host receives the 23-entry map from its own injectorFactories.
		 */
		private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
			return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
		}

		/**
		 * Assigns the child factory provider first, then the repository and interactor. The child
		 * reads partnersInteractorProvider only when it is created, after this method has
		 * returned, so the order here is not load-bearing.
		 */
		private void initialize(PartnersMapHostFragment fragment) {
			this.partnersMapSubcomponentFactoryProvider = new Provider<PartnersMapSubcomponent.Factory>() {
				@Override
				public PartnersMapSubcomponent.Factory get() {
					return new PartnersMapSubcomponentFactory();
				}
			};
			this.partnersRepositoryProvider = DoubleCheck.provider(PartnersRepositoryFactory.create(apiProvider, databaseRepositoryProvider));
			this.partnersInteractorProvider = DoubleCheck.provider(PartnersInteractorFactory.create(this.partnersRepositoryProvider, bonusPrefsProvider, appPrefsProvider));
		}

		private PartnersMapHostFragment injectPartnersMapHostFragment(PartnersMapHostFragment fragment) {
			// A new injector is built on every injection. No presenter is set because the host has
			// none in this graph.
			PartnersMapHostFragmentMembersInjector.injectAndroidInjector(fragment, dispatchingAndroidInjector());
			return fragment;
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
			// 23 entries: the 22 root ones, read from the enclosing component's fields, plus
			// PartnersMapFragment, mapped to this subcomponent's own child factory provider.
			return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(23)
					.put(CashBackInfoFragment.class, (Provider) cashBackInfoSubcomponentFactoryProvider)
					.put(AboutCardFragment.class, (Provider) aboutCardSubcomponentFactoryProvider)
					.put(LegalDocumentsFragment.class, (Provider) legalDocumentsSubcomponentFactoryProvider)
					.put(ProfileFragment.class, (Provider) profileSubcomponentFactoryProvider)
					.put(ProfileMenuFragment.class, (Provider) profileMenuSubcomponentFactoryProvider)
					.put(CashBackSubscribeFragment.class, (Provider) cashBackSubscribeSubcomponentFactoryProvider)
					.put(CashBackSupportFragment.class, (Provider) cashBackSupportSubcomponentFactoryProvider)
					.put(CashBackTransactionFragment.class, (Provider) cashBackTransactionSubcomponentFactoryProvider)
					.put(CashBackFaqFragment.class, (Provider) cashBackFaqSubcomponentFactoryProvider)
					.put(PhoneFragment.class, (Provider) phoneSubcomponentFactoryProvider)
					.put(MainBonusesFragment.class, (Provider) mainBonusesSubcomponentFactoryProvider)
					.put(UnAuthFragment.class, (Provider) unAuthSubcomponentFactoryProvider)
					.put(InputPhoneFragment.class, (Provider) inputPhoneSubcomponentFactoryProvider)
					.put(CheckSmsCodeFragment.class, (Provider) checkSmsCodeSubcomponentFactoryProvider)
					.put(CardRegistrationFragment.class, (Provider) cardRegistrationSubcomponentFactoryProvider)
					.put(PartnersFragment.class, (Provider) partnersSubcomponentFactoryProvider)
					.put(PartnerFragment.class, (Provider) partnerInfoSubcomponentFactoryProvider)
					.put(PartnersMapHostFragment.class, (Provider) partnersMapHostSubcomponentFactoryProvider)
					.put(PartnerOffersFragment.class, (Provider) partnerOffersSubcomponentFactoryProvider)
					.put(PartnerOfferInfoFragment.class, (Provider) partnerOfferInfoSubcomponentFactoryProvider)
					.put(AgreementFragment.class, (Provider) agreementSubcomponentFactoryProvider)
					.put(WebViewFragment.class, (Provider) webViewSubcomponentFactoryProvider)
					.put(PartnersMapFragment.class, (Provider) this.partnersMapSubcomponentFactoryProvider)
					.build();
		}

		@Override
		public void inject(PartnersMapHostFragment fragment) {
			injectPartnersMapHostFragment(fragment);
		}

		private PartnersMapHostSubcomponentImpl(PartnersMapHostFragment fragment) {
			initialize(fragment);
		}

		/**
		 * Child of the host subcomponent. Its presenter uses the host's scoped partners
		 * interactor, so all map presenters created under one host share one interactor and
		 * repository. The group mapper and the presenter stay unscoped.
		 */
		private final class PartnersMapSubcomponentImpl implements PartnersMapSubcomponent {
			private Provider<PartnerGroupMapper> partnerGroupMapperProvider;
			private Provider<PartnersMapPresenter> partnersMapPresenterProvider;

			private void initialize(PartnersMapFragment fragment) {
				this.partnerGroupMapperProvider = PartnerGroupMapperFactory.create(resourceProviderProvider);
				// The timer, router and resource providers come from the root, the interactor from
				// the enclosing host, and the mapper from this child.
				this.partnersMapPresenterProvider = PartnersMapPresenterFactory.create(partnersInteractorProvider, this.partnerGroupMapperProvider, timerServicesProvider, routerProvider, resourceProviderProvider);
			}

			private PartnersMapFragment injectPartnersMapFragment(PartnersMapFragment fragment) {
				PartnersMapFragmentMembersInjector.injectPresenterProvider(fragment, this.partnersMapPresenterProvider);
				return fragment;
			}

			@Override
			public void inject(PartnersMapFragment fragment) {
				injectPartnersMapFragment(fragment);
			}

			private PartnersMapSubcomponentImpl(PartnersMapFragment fragment) {
				initialize(fragment);
			}
		}

		/**
		 * Inner class of the host, so each subcomponent it creates is tied to that host instance
		 * and its interactor.
		 */
		private final class PartnersMapSubcomponentFactory implements PartnersMapSubcomponent.Factory {
			@Override
			public PartnersMapSubcomponent create(PartnersMapFragment fragment) {
				Preconditions.checkNotNull(fragment);
				return new PartnersMapSubcomponentImpl(fragment);
			}
		}
	}

	/**
	 * Creates a host subcomponent with its own repository and interactor for each
	 * PartnersMapHostFragment injection.
	 */
	private final class PartnersMapHostSubcomponentFactory implements PartnersMapHostSubcomponent.Factory {
		@Override
		public PartnersMapHostSubcomponent create(PartnersMapHostFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new PartnersMapHostSubcomponentImpl(fragment);
		}
	}

	/**
	 * Builds its own scoped repository and interactor the way the offers subcomponent does, plus
	 * an unscoped PartnerDetailMapper built from resources.
	 */
	private final class PartnerInfoSubcomponentImpl implements PartnerInfoSubcomponent {
		private Provider<PartnersRepository> partnersRepositoryProvider;
		private Provider<PartnersInteractor> partnersInteractorProvider;
		private Provider<PartnerDetailMapper> partnerDetailMapperProvider;
		private Provider<PartnerInfoPresenter> partnerInfoPresenterProvider;

		private void initialize(PartnerFragment fragment) {
			this.partnersRepositoryProvider = DoubleCheck.provider(PartnersRepositoryFactory.create(apiProvider, databaseRepositoryProvider));
			this.partnersInteractorProvider = DoubleCheck.provider(PartnersInteractorFactory.create(this.partnersRepositoryProvider, bonusPrefsProvider, appPrefsProvider));
			this.partnerDetailMapperProvider = PartnerDetailMapperFactory.create(resourceProviderProvider);
			// The presenter combines this subcomponent's interactor, the detail mapper and the
			// shared router.
			this.partnerInfoPresenterProvider = PartnerInfoPresenterFactory.create(this.partnersInteractorProvider, this.partnerDetailMapperProvider, routerProvider);
		}

		private PartnerFragment injectPartnerFragment(PartnerFragment fragment) {
			PartnerFragmentMembersInjector.injectPresenterProvider(fragment, this.partnerInfoPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(PartnerFragment fragment) {
			injectPartnerFragment(fragment);
		}

		private PartnerInfoSubcomponentImpl(PartnerFragment fragment) {
			initialize(fragment);
		}
	}

	private final class PartnerInfoSubcomponentFactory implements PartnerInfoSubcomponent.Factory {
		@Override
		public PartnerInfoSubcomponent create(PartnerFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new PartnerInfoSubcomponentImpl(fragment);
		}
	}

	/**
	 * Subcomponent for the partners fragment. The fragment receives both a presenter provider and
	 * a dispatching injector with 24 entries: the 22 root ones plus the list and map fragments.
	 * Both children read this subcomponent's scoped interactor, so the fragment's presenter and
	 * the list and map presenters under it share one interactor and repository.
	 */
	private final class PartnersSubcomponentImpl implements PartnersSubcomponent {
		private Provider<PartnersRepository> partnersRepositoryProvider;
		private Provider<PartnersInteractor> partnersInteractorProvider;
		private Provider<PartnersPresenter> partnersPresenterProvider;
		private Provider<PartnersListSubcomponent.Factory> partnersListSubcomponentFactoryProvider;
		private Provider<PartnersPagerMapSubcomponent.Factory> partnersPagerMapSubcomponentFactoryProvider;

		private DispatchingAndroidInjector<Object> dispatchingAndroidInjector() {
			return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.emptyMap());
		}

		/**
		 * The interactor is captured by the presenter here and, later, by both children. The two
		 * child factory providers are assigned last, but they read nothing until get() is called.
		 */
		private void initialize(PartnersFragment fragment) {
			this.partnersRepositoryProvider = DoubleCheck.provider(PartnersRepositoryFactory.create(apiProvider, databaseRepositoryProvider));
			this.partnersInteractorProvider = DoubleCheck.provider(PartnersInteractorFactory.create(this.partnersRepositoryProvider, bonusPrefsProvider, appPrefsProvider));
			this.partnersPresenterProvider = PartnersPresenterFactory.create(this.partnersInteractorProvider, routerProvider);
			this.partnersListSubcomponentFactoryProvider = new Provider<PartnersListSubcomponent.Factory>() {
				@Override
				public PartnersListSubcomponent.Factory get() {
					return new PartnersListSubcomponentFactory();
				}
			};
			this.partnersPagerMapSubcomponentFactoryProvider = new Provider<PartnersPagerMapSubcomponent.Factory>() {
				@Override
				public PartnersPagerMapSubcomponent.Factory get() {
					return new PartnersPagerMapSubcomponentFactory();
				}
			};
		}

		/**
		 * The injector is built on this call, after initialize has set both child factory
		 * providers, so none of the 24 map values is null.
		 */
		private PartnersFragment injectPartnersFragment(PartnersFragment fragment) {
			PartnersFragmentMembersInjector.injectPresenterProvider(fragment, this.partnersPresenterProvider);
			PartnersFragmentMembersInjector.injectAndroidInjector(fragment, dispatchingAndroidInjector());
			return fragment;
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorFactories() {
			// Here PartnersMapFragment maps to PartnersPagerMapSubcomponent, not to the
			// PartnersMapSubcomponent used by the map host. Which of the two injects a given
			// fragment depends on whose injector performs the injection.
			return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(24)
					.put(CashBackInfoFragment.class, (Provider) cashBackInfoSubcomponentFactoryProvider)
					.put(AboutCardFragment.class, (Provider) aboutCardSubcomponentFactoryProvider)
					.put(LegalDocumentsFragment.class, (Provider) legalDocumentsSubcomponentFactoryProvider)
					.put(ProfileFragment.class, (Provider) profileSubcomponentFactoryProvider)
					.put(ProfileMenuFragment.class, (Provider) profileMenuSubcomponentFactoryProvider)
					.put(CashBackSubscribeFragment.class, (Provider) cashBackSubscribeSubcomponentFactoryProvider)
					.put(CashBackSupportFragment.class, (Provider) cashBackSupportSubcomponentFactoryProvider)
					.put(CashBackTransactionFragment.class, (Provider) cashBackTransactionSubcomponentFactoryProvider)
					.put(CashBackFaqFragment.class, (Provider) cashBackFaqSubcomponentFactoryProvider)
					.put(PhoneFragment.class, (Provider) phoneSubcomponentFactoryProvider)
					.put(MainBonusesFragment.class, (Provider) mainBonusesSubcomponentFactoryProvider)
					.put(UnAuthFragment.class, (Provider) unAuthSubcomponentFactoryProvider)
					.put(InputPhoneFragment.class, (Provider) inputPhoneSubcomponentFactoryProvider)
					.put(CheckSmsCodeFragment.class, (Provider) checkSmsCodeSubcomponentFactoryProvider)
					.put(CardRegistrationFragment.class, (Provider) cardRegistrationSubcomponentFactoryProvider)
					.put(PartnersFragment.class, (Provider) partnersSubcomponentFactoryProvider)
					.put(PartnerFragment.class, (Provider) partnerInfoSubcomponentFactoryProvider)
					.put(PartnersMapHostFragment.class, (Provider) partnersMapHostSubcomponentFactoryProvider)
					.put(PartnerOffersFragment.class, (Provider) partnerOffersSubcomponentFactoryProvider)
					.put(PartnerOfferInfoFragment.class, (Provider) partnerOfferInfoSubcomponentFactoryProvider)
					.put(AgreementFragment.class, (Provider) agreementSubcomponentFactoryProvider)
					.put(WebViewFragment.class, (Provider) webViewSubcomponentFactoryProvider)
					.put(PartnersListFragment.class, (Provider) this.partnersListSubcomponentFactoryProvider)
					.put(PartnersMapFragment.class, (Provider) this.partnersPagerMapSubcomponentFactoryProvider)
					.build();
		}

		@Override
		public void inject(PartnersFragment fragment) {
			injectPartnersFragment(fragment);
		}

		private PartnersSubcomponentImpl(PartnersFragment fragment) {
			initialize(fragment);
		}

		/**
		 * Same wiring as the host's map child, but it reads this parent's interactor, so map
		 * presenters under a partners fragment share that fragment's interactor.
		 */
		private final class PartnersPagerMapSubcomponentImpl implements PartnersPagerMapSubcomponent {
			private Provider<PartnerGroupMapper> partnerGroupMapperProvider;
			private Provider<PartnersMapPresenter> partnersMapPresenterProvider;

			private void initialize(PartnersMapFragment fragment) {
				this.partnerGroupMapperProvider = PartnerGroupMapperFactory.create(resourceProviderProvider);
				this.partnersMapPresenterProvider = PartnersMapPresenterFactory.create(partnersInteractorProvider, this.partnerGroupMapperProvider, timerServicesProvider, routerProvider, resourceProviderProvider);
			}

			private PartnersMapFragment injectPartnersMapFragment(PartnersMapFragment fragment) {
				PartnersMapFragmentMembersInjector.injectPresenterProvider(fragment, this.partnersMapPresenterProvider);
				return fragment;
			}

			@Override
			public void inject(PartnersMapFragment fragment) {
				injectPartnersMapFragment(fragment);
			}

			private PartnersPagerMapSubcomponentImpl(PartnersMapFragment fragment) {
				initialize(fragment);
			}
		}

		private final class PartnersPagerMapSubcomponentFactory implements PartnersPagerMapSubcomponent.Factory {
			@Override
			public PartnersPagerMapSubcomponent create(PartnersMapFragment fragment) {
				Preconditions.checkNotNull(fragment);
				return new PartnersPagerMapSubcomponentImpl(fragment);
			}
		}

		/**
		 * Unscoped summary mapper and list presenter over the parent's scoped interactor.
		 */
		private final class PartnersListSubcomponentImpl implements PartnersListSubcomponent {
			private Provider<PartnerSummaryMapper> partnerSummaryMapperProvider;
			private Provider<PartnersListPresenter> partnersListPresenterProvider;

			private void initialize(PartnersListFragment fragment) {
				this.partnerSummaryMapperProvider = PartnerSummaryMapperFactory.create(resourceProviderProvider);
				// The list presenter shares the partners interactor with the map presenter and the
				// parent fragment's presenter under the same parent.
				this.partnersListPresenterProvider = PartnersListPresenterFactory.create(partnersInteractorProvider, this.partnerSummaryMapperProvider, routerProvider);
			}

			private PartnersListFragment injectPartnersListFragment(PartnersListFragment fragment) {
				PartnersListFragmentMembersInjector.injectPresenterProvider(fragment, this.partnersListPresenterProvider);
				return fragment;
			}

			@Override
			public void inject(PartnersListFragment fragment) {
				injectPartnersListFragment(fragment);
			}

			private PartnersListSubcomponentImpl(PartnersListFragment fragment) {
				initialize(fragment);
			}
		}

		private final class PartnersListSubcomponentFactory implements PartnersListSubcomponent.Factory {
			@Override
			public PartnersListSubcomponent create(PartnersListFragment fragment) {
				Preconditions.checkNotNull(fragment);
				return new PartnersListSubcomponentImpl(fragment);
			}
		}
	}

	private final class PartnersSubcomponentFactory implements PartnersSubcomponent.Factory {
		@Override
		public PartnersSubcomponent create(PartnersFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new PartnersSubcomponentImpl(fragment);
		}
	}

	/**
	 * The presenter takes the root's unscoped RegistrationInteractor provider and the router, so
	 * each presenter gets its own interactor over the shared account source and prefs.
	 */
	private final class CardRegistrationSubcomponentImpl implements CardRegistrationSubcomponent {
		private Provider<CardRegistrationPresenter> cardRegistrationPresenterProvider;

		private void initialize(CardRegistrationFragment fragment) {
			this.cardRegistrationPresenterProvider = CardRegistrationPresenterFactory.create(registrationInteractorProvider, routerProvider);
		}

		private CardRegistrationFragment injectCardRegistrationFragment(CardRegistrationFragment fragment) {
			CardRegistrationFragmentMembersInjector.injectPresenterProvider(fragment, this.cardRegistrationPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(CardRegistrationFragment fragment) {
			injectCardRegistrationFragment(fragment);
		}

		private CardRegistrationSubcomponentImpl(CardRegistrationFragment fragment) {
			initialize(fragment);
		}
	}

	private final class CardRegistrationSubcomponentFactory implements CardRegistrationSubcomponent.Factory {
		@Override
		public CardRegistrationSubcomponent create(CardRegistrationFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new CardRegistrationSubcomponentImpl(fragment);
		}
	}

	/**
	 * The SMS-code presenter combines router, registration interactor and the scoped analytics
	 * dispatcher.
	 */
	private final class CheckSmsCodeSubcomponentImpl implements CheckSmsCodeSubcomponent {
		private Provider<CheckSmsCodePresenter> checkSmsCodePresenterProvider;

		private void initialize(CheckSmsCodeFragment fragment) {
			this.checkSmsCodePresenterProvider = CheckSmsCodePresenterFactory.create(routerProvider, registrationInteractorProvider, analyticsDispatcherProvider);
		}

		private CheckSmsCodeFragment injectCheckSmsCodeFragment(CheckSmsCodeFragment fragment) {
			CheckSmsCodeFragmentMembersInjector.injectPresenterProvider(fragment, this.checkSmsCodePresenterProvider);
			return fragment;
		}

		@Override
		public void inject(CheckSmsCodeFragment fragment) {
			injectCheckSmsCodeFragment(fragment);
		}

		private CheckSmsCodeSubcomponentImpl(CheckSmsCodeFragment fragment) {
			initialize(fragment);
		}
	}

	private final class CheckSmsCodeSubcomponentFactory implements CheckSmsCodeSubcomponent.Factory {
		@Override
		public CheckSmsCodeSubcomponent create(CheckSmsCodeFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new CheckSmsCodeSubcomponentImpl(fragment);
		}
	}

	/**
	 * The phone-input presenter uses the registration interactor, the shared TimerServices and the
	 * router.
	 */
	private final class InputPhoneSubcomponentImpl implements InputPhoneSubcomponent {
		private Provider<InputPhonePresenter> inputPhonePresenterProvider;

		private void initialize(InputPhoneFragment fragment) {
			this.inputPhonePresenterProvider = InputPhonePresenterFactory.create(registrationInteractorProvider, timerServicesProvider, routerProvider);
		}

		private InputPhoneFragment injectInputPhoneFragment(InputPhoneFragment fragment) {
			InputPhoneFragmentMembersInjector.injectPresenterProvider(fragment, this.inputPhonePresenterProvider);
			return fragment;
		}

		@Override
		public void inject(InputPhoneFragment fragment) {
			injectInputPhoneFragment(fragment);
		}

		private InputPhoneSubcomponentImpl(InputPhoneFragment fragment) {
			initialize(fragment);
		}
	}

	private final class InputPhoneSubcomponentFactory implements InputPhoneSubcomponent.Factory {
		@Override
		public InputPhoneSubcomponent create(InputPhoneFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new InputPhoneSubcomponentImpl(fragment);
		}
	}

	/**
	 * Four inputs: registration interactor, analytics, router and resources. Only the dispatcher
	 * and the router among them are scoped.
	 */
	private final class UnAuthSubcomponentImpl implements UnAuthSubcomponent {
		private Provider<UnAuthPresenter> unAuthPresenterProvider;

		private void initialize(UnAuthFragment fragment) {
			this.unAuthPresenterProvider = UnAuthPresenterFactory.create(registrationInteractorProvider, analyticsDispatcherProvider, routerProvider, resourceProviderProvider);
		}

		private UnAuthFragment injectUnAuthFragment(UnAuthFragment fragment) {
			UnAuthFragmentMembersInjector.injectPresenterProvider(fragment, this.unAuthPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(UnAuthFragment fragment) {
			injectUnAuthFragment(fragment);
		}

		private UnAuthSubcomponentImpl(UnAuthFragment fragment) {
			initialize(fragment);
		}
	}

	private final class UnAuthSubcomponentFactory implements UnAuthSubcomponent.Factory {
		@Override
		public UnAuthSubcomponent create(UnAuthFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new UnAuthSubcomponentImpl(fragment);
		}
	}

	/**
	 * The widest presenter here, with five inputs including both interactor types. Since neither
	 * interactor provider is scoped, each presenter gets new interactors over the shared prefs and
	 * remote sources.
	 */
	private final class MainBonusesSubcomponentImpl implements MainBonusesSubcomponent {
		private Provider<MainBonusesPresenter> mainBonusesPresenterProvider;

		private void initialize(MainBonusesFragment fragment) {
			this.mainBonusesPresenterProvider = MainBonusesPresenterFactory.create(cashBackInteractorProvider, registrationInteractorProvider, routerProvider, analyticsDispatcherProvider, resourceProviderProvider);
		}

		private MainBonusesFragment injectMainBonusesFragment(MainBonusesFragment fragment) {
			MainBonusesFragmentMembersInjector.injectPresenterProvider(fragment, this.mainBonusesPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(MainBonusesFragment fragment) {
			injectMainBonusesFragment(fragment);
		}

		private MainBonusesSubcomponentImpl(MainBonusesFragment fragment) {
			initialize(fragment);
		}
	}

	private final class MainBonusesSubcomponentFactory implements MainBonusesSubcomponent.Factory {
		@Override
		public MainBonusesSubcomponent create(MainBonusesFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new MainBonusesSubcomponentImpl(fragment);
		}
	}

	/**
	 * Holds no fields and has no initialize step, and its constructor body is empty.
	 */
	private final class PhoneSubcomponentImpl implements PhoneSubcomponent {
		// This screen gets a fresh instance rather than a provider
		private PhoneFragment injectPhoneFragment(PhoneFragment fragment) {
			// newInstance takes no arguments, so this presenter receives no dependencies from the
			// graph, and a new one is set on every injection.
			PhoneFragmentMembersInjector.injectPresenter(fragment, PhonePresenterFactory.newInstance());
			return fragment;
		}

		@Override
		public void inject(PhoneFragment fragment) {
			injectPhoneFragment(fragment);
		}

		private PhoneSubcomponentImpl(PhoneFragment fragment) {}
	}

	private final class PhoneSubcomponentFactory implements PhoneSubcomponent.Factory {
		@Override
		public PhoneSubcomponent create(PhoneFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new PhoneSubcomponentImpl(fragment);
		}
	}

	/**
	 * The FAQ presenter needs only the router and resources.
	 */
	private final class CashBackFaqSubcomponentImpl implements CashBackFaqSubcomponent {
		private Provider<CashBackFaqPresenter> cashBackFaqPresenterProvider;

		private void initialize(CashBackFaqFragment fragment) {
			this.cashBackFaqPresenterProvider = CashBackFaqPresenterFactory.create(routerProvider, resourceProviderProvider);
		}

		private CashBackFaqFragment injectCashBackFaqFragment(CashBackFaqFragment fragment) {
			CashBackFaqFragmentMembersInjector.injectPresenterProvider(fragment, this.cashBackFaqPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(CashBackFaqFragment fragment) {
			injectCashBackFaqFragment(fragment);
		}

		private CashBackFaqSubcomponentImpl(CashBackFaqFragment fragment) {
			initialize(fragment);
		}
	}

	private final class CashBackFaqSubcomponentFactory implements CashBackFaqSubcomponent.Factory {
		@Override
		public CashBackFaqSubcomponent create(CashBackFaqFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new CashBackFaqSubcomponentImpl(fragment);
		}
	}

	/**
	 * The use case is unscoped but reads the root's scoped transaction repository and BonusPrefs.
	 * The presenter also takes the registration interactor and the router.
	 */
	private final class CashBackTransactionSubcomponentImpl implements CashBackTransactionSubcomponent {
		private Provider<CashBackTransactionUseCase> cashBackTransactionUseCaseProvider;
		private Provider<CashBackTransactionPresenter> cashBackTransactionPresenterProvider;

		private void initialize(CashBackTransactionFragment fragment) {
			// Must come before the presenter provider, which captures it.
			this.cashBackTransactionUseCaseProvider = CashBackTransactionUseCaseFactory.create(cashBackTransactionRepositoryProvider, bonusPrefsProvider);
			this.cashBackTransactionPresenterProvider = CashBackTransactionPresenterFactory.create(this.cashBackTransactionUseCaseProvider, registrationInteractorProvider, routerProvider);
		}

		private CashBackTransactionFragment injectCashBackTransactionFragment(CashBackTransactionFragment fragment) {
			CashBackTransactionFragmentMembersInjector.injectPresenterProvider(fragment, this.cashBackTransactionPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(CashBackTransactionFragment fragment) {
			injectCashBackTransactionFragment(fragment);
		}

		private CashBackTransactionSubcomponentImpl(CashBackTransactionFragment fragment) {
			initialize(fragment);
		}
	}

	private final class CashBackTransactionSubcomponentFactory implements CashBackTransactionSubcomponent.Factory {
		@Override
		public CashBackTransactionSubcomponent create(CashBackTransactionFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new CashBackTransactionSubcomponentImpl(fragment);
		}
	}

	private final class CashBackSupportSubcomponentImpl implements CashBackSupportSubcomponent {
		private Provider<CashBackSupportPresenter> cashBackSupportPresenterProvider;

		private void initialize(CashBackSupportFragment fragment) {
			this.cashBackSupportPresenterProvider = CashBackSupportPresenterFactory.create(cashBackInteractorProvider, resourceProviderProvider);
		}

		private CashBackSupportFragment injectCashBackSupportFragment(CashBackSupportFragment fragment) {
			CashBackSupportFragmentMembersInjector.injectPresenterProvider(fragment, this.cashBackSupportPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(CashBackSupportFragment fragment) {
			injectCashBackSupportFragment(fragment);
		}

		private CashBackSupportSubcomponentImpl(CashBackSupportFragment fragment) {
			initialize(fragment);
		}
	}

	private final class CashBackSupportSubcomponentFactory implements CashBackSupportSubcomponent.Factory {
		@Override
		public CashBackSupportSubcomponent create(CashBackSupportFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new CashBackSupportSubcomponentImpl(fragment);
		}
	}

	/**
	 * Builds its own use-case provider the same way as the transaction subcomponent. The presenter
	 * takes only that use case, with no router.
	 */
	private final class CashBackSubscribeSubcomponentImpl implements CashBackSubscribeSubcomponent {
		private Provider<CashBackTransactionUseCase> cashBackTransactionUseCaseProvider;
		private Provider<CashBackSubscribePresenter> cashBackSubscribePresenterProvider;

		private void initialize(CashBackSubscribeFragment fragment) {
			this.cashBackTransactionUseCaseProvider = CashBackTransactionUseCaseFactory.create(cashBackTransactionRepositoryProvider, bonusPrefsProvider);
			this.cashBackSubscribePresenterProvider = CashBackSubscribePresenterFactory.create(this.cashBackTransactionUseCaseProvider);
		}

		private CashBackSubscribeFragment injectCashBackSubscribeFragment(CashBackSubscribeFragment fragment) {
			CashBackSubscribeFragmentMembersInjector.injectPresenterProvider(fragment, this.cashBackSubscribePresenterProvider);
			return fragment;
		}

		@Override
		public void inject(CashBackSubscribeFragment fragment) {
			injectCashBackSubscribeFragment(fragment);
		}

		private CashBackSubscribeSubcomponentImpl(CashBackSubscribeFragment fragment) {
			initialize(fragment);
		}
	}

	private final class CashBackSubscribeSubcomponentFactory implements CashBackSubscribeSubcomponent.Factory {
		@Override
		public CashBackSubscribeSubcomponent create(CashBackSubscribeFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new CashBackSubscribeSubcomponentImpl(fragment);
		}
	}

	/**
	 * The profile-menu presenter takes the router and the scoped analytics dispatcher.
	 */
	private final class ProfileMenuSubcomponentImpl implements ProfileMenuSubcomponent {
		private Provider<ProfileMenuPresenter> profileMenuPresenterProvider;

		private void initialize(ProfileMenuFragment fragment) {
			this.profileMenuPresenterProvider = ProfileMenuPresenterFactory.create(routerProvider, analyticsDispatcherProvider);
		}

		private ProfileMenuFragment injectProfileMenuFragment(ProfileMenuFragment fragment) {
			ProfileMenuFragmentMembersInjector.injectPresenterProvider(fragment, this.profileMenuPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(ProfileMenuFragment fragment) {
			injectProfileMenuFragment(fragment);
		}

		private ProfileMenuSubcomponentImpl(ProfileMenuFragment fragment) {
			initialize(fragment);
		}
	}

	private final class ProfileMenuSubcomponentFactory implements ProfileMenuSubcomponent.Factory {
		@Override
		public ProfileMenuSubcomponent create(ProfileMenuFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new ProfileMenuSubcomponentImpl(fragment);
		}
	}

	/**
	 * The profile presenter receives both interactor types, analytics and the router. The
	 * interactors are new per presenter, while their inputs are shared.
	 */
	private final class ProfileSubcomponentImpl implements ProfileSubcomponent {
		private Provider<ProfilePresenter> profilePresenterProvider;

		private void initialize(ProfileFragment fragment) {
			this.profilePresenterProvider = ProfilePresenterFactory.create(cashBackInteractorProvider, registrationInteractorProvider, analyticsDispatcherProvider, routerProvider);
		}

		private ProfileFragment injectProfileFragment(ProfileFragment fragment) {
			ProfileFragmentMembersInjector.injectPresenterProvider(fragment, this.profilePresenterProvider);
			return fragment;
		}

		@Override
		public void inject(ProfileFragment fragment) {
			injectProfileFragment(fragment);
		}

		private ProfileSubcomponentImpl(ProfileFragment fragment) {
			initialize(fragment);
		}
	}

	private final class ProfileSubcomponentFactory implements ProfileSubcomponent.Factory {
		@Override
		public ProfileSubcomponent create(ProfileFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new ProfileSubcomponentImpl(fragment);
		}
	}

	/**
	 * Same inputs as the profile menu: the router and analytics.
	 */
	private final class LegalDocumentsSubcomponentImpl implements LegalDocumentsSubcomponent {
		private Provider<LegalDocumentsPresenter> legalDocumentsPresenterProvider;

		private void initialize(LegalDocumentsFragment fragment) {
			this.legalDocumentsPresenterProvider = LegalDocumentsPresenterFactory.create(routerProvider, analyticsDispatcherProvider);
		}

		private LegalDocumentsFragment injectLegalDocumentsFragment(LegalDocumentsFragment fragment) {
			LegalDocumentsFragmentMembersInjector.injectPresenterProvider(fragment, this.legalDocumentsPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(LegalDocumentsFragment fragment) {
			injectLegalDocumentsFragment(fragment);
		}

		private LegalDocumentsSubcomponentImpl(LegalDocumentsFragment fragment) {
			initialize(fragment);
		}
	}

	private final class LegalDocumentsSubcomponentFactory implements LegalDocumentsSubcomponent.Factory {
		@Override
		public LegalDocumentsSubcomponent create(LegalDocumentsFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new LegalDocumentsSubcomponentImpl(fragment);
		}
	}

	/**
	 * The about-card presenter combines both interactor types with the router.
	 */
	private final class AboutCardSubcomponentImpl implements AboutCardSubcomponent {
		private Provider<AboutCardPresenter> aboutCardPresenterProvider;

		private void initialize(AboutCardFragment fragment) {
			this.aboutCardPresenterProvider = AboutCardPresenterFactory.create(cashBackInteractorProvider, registrationInteractorProvider, routerProvider);
		}

		private AboutCardFragment injectAboutCardFragment(AboutCardFragment fragment) {
			AboutCardFragmentMembersInjector.injectPresenterProvider(fragment, this.aboutCardPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(AboutCardFragment fragment) {
			injectAboutCardFragment(fragment);
		}

		private AboutCardSubcomponentImpl(AboutCardFragment fragment) {
			initialize(fragment);
		}
	}

	private final class AboutCardSubcomponentFactory implements AboutCardSubcomponent.Factory {
		@Override
		public AboutCardSubcomponent create(AboutCardFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new AboutCardSubcomponentImpl(fragment);
		}
	}

	/**
	 * The info presenter takes the router, analytics and resources.
	 */
	private final class CashBackInfoSubcomponentImpl implements CashBackInfoSubcomponent {
		private Provider<CashBackInfoPresenter> cashBackInfoPresenterProvider;

		private void initialize(CashBackInfoFragment fragment) {
			this.cashBackInfoPresenterProvider = CashBackInfoPresenterFactory.create(routerProvider, analyticsDispatcherProvider, resourceProviderProvider);
		}

		private CashBackInfoFragment injectCashBackInfoFragment(CashBackInfoFragment fragment) {
			CashBackInfoFragmentMembersInjector.injectPresenterProvider(fragment, this.cashBackInfoPresenterProvider);
			return fragment;
		}

		@Override
		public void inject(CashBackInfoFragment fragment) {
			injectCashBackInfoFragment(fragment);
		}

		private CashBackInfoSubcomponentImpl(CashBackInfoFragment fragment) {
			initialize(fragment);
		}
	}

	private final class CashBackInfoSubcomponentFactory implements CashBackInfoSubcomponent.Factory {
		@Override
		public CashBackInfoSubcomponent create(CashBackInfoFragment fragment) {
			Preconditions.checkNotNull(fragment);
			return new CashBackInfoSubcomponentImpl(fragment);
		}
	}

	/**
	 * Collects the modules for the component. Only appModule has a setter, so the other four are
	 * always the defaults created in build().
	 */
	public static final class CashBackComponentBuilder {
		private AppModule appModule;
		private NavigationModule navigationModule;
		private ResourceModule resourceModule;
		private NetworkModule networkModule;
		private AnalyticsModule analyticsModule;

		public AppComponent build() {
			// Throws IllegalStateException when appModule was never set, because build() has no
			// fallback for it.
			Preconditions.checkBuilderRequirement(this.appModule, AppModule.class);
			// With no setters for these modules, these branches always run, so each build() call
			// gets fresh module objects.
			if (this.navigationModule == null) {
				this.navigationModule = new NavigationModule();
			}
			if (this.resourceModule == null) {
				this.resourceModule = new ResourceModule();
			}
			if (this.networkModule == null) {
				this.networkModule = new NetworkModule();
			}
			if (this.analyticsModule == null) {
				this.analyticsModule = new AnalyticsModule();
			}
			// Every build() returns a separate component with its own scoped singletons. Two
			// components never share a database handle, HTTP client or router.
			return new CashBackComponentImpl(this.appModule, this.navigationModule, this.resourceModule, this.networkModule, this.analyticsModule);
		}

		/**
		 * Rejects null at once with NullPointerException, so the requirement check in build() can
		 * fail only when this method was never called.
		 */
		public CashBackComponentBuilder appModule(AppModule appModule) {
			this.appModule = Preconditions.checkNotNull(appModule);
			return this;
		}

		/**
		 * Reachable only through CashBackComponentImpl.builder().
		 */
		private CashBackComponentBuilder() {}
	}
}
