/*
 * Builds the class-keyed map of injector factories that dagger.android consults when an activity,
 * service, fragment or dialog asks to be injected. The subcomponents list makes Dagger generate
 * each subcomponent as a child of whichever component installs this module. Each abstract @Binds
 * method then places that subcomponent's Builder into the map under the matching class. At
 * injection time the dispatching injector looks up the instance's exact runtime class, takes the
 * builder, builds a fresh subcomponent and injects through it. Adding a screen needs both halves:
 * the subcomponent in the list and its binding below.
 */
package app.di

import app.activity.injectors.AddCardActivitySubcomponent
import app.activity.injectors.AuthActivitySubcomponent
import app.activity.injectors.BlindRouteActivitySubcomponent
import app.activity.injectors.BlindScheduleActivitySubcomponent
import app.activity.injectors.BmsActivitySubcomponent
import app.activity.injectors.CardOperationsActivitySubcomponent
import app.activity.injectors.CardReplenishCashActivitySubcomponent
import app.activity.injectors.CardReplenishPassActivitySubcomponent
import app.activity.injectors.ChooseCardActivitySubcomponent
import app.activity.injectors.DevSettingsActivitySubcomponent
import app.activity.injectors.ErrorPaymentActivitySubcomponent
import app.activity.injectors.HistoryActivitySubcomponent
import app.activity.injectors.MapsActivitySubcomponent
import app.activity.injectors.MenuActivitySubcomponent
import app.activity.injectors.MobileCardOperationsActivitySubcomponent
import app.activity.injectors.NewsActivitySubcomponent
import app.activity.injectors.NewsItemActivitySubcomponent
import app.activity.injectors.OperationsActivitySubcomponent
import app.activity.injectors.PushServiceSubcomponent
import app.activity.injectors.RenviDorListActivitySubcomponent
import app.activity.injectors.ReplenishCashActivitySubcomponent
import app.activity.injectors.ReplenishPassActivitySubcomponent
import app.activity.injectors.RideActivitySubcomponent
import app.activity.injectors.RootActivitySubcomponent
import app.activity.injectors.ScanActivitySubcomponent
import app.activity.injectors.SearchItemActivitySubcomponent
import app.activity.injectors.SearchRouteActivitySubcomponent
import app.activity.injectors.SettingsActivitySubcomponent
import app.activity.injectors.SplashActivitySubcomponent
import app.activity.injectors.StationsActivitySubcomponent
import app.activity.injectors.TalleVelActivitySubcomponent
import app.activity.injectors.TariffsActivitySubcomponent
import app.activity.injectors.WebViewActivitySubcomponent
import app.main.MainFragment
import app.news.NewsFragment
import auth2.AuthCodeFragment
import auth2.PhoneAuthFragment
import beaconpayment.BeaconPaymentDialog
import cashback.AuthCodeFragmentSubcomponent
import cashback.BeaconPaymentDialogSubcomponent
import cashback.HistoryFragmentSubcomponent
import cashback.MainFragmentSubcomponent
import cashback.MapsFragmentSubcomponent
import cashback.MenuFragmentSubcomponent
import cashback.NewsFragmentSubcomponent
import cashback.PhoneAuthFragmentSubcomponent
import cashback.RateAppDialogSubcomponent
import cashback.SelectLocationFragmentSubcomponent
import dagger.Binds
import dagger.Module
import dagger.android.AndroidInjector
import dagger.multibindings.ClassKey
import dagger.multibindings.IntoMap
import maps.MapsFragment
import rateapp.RateAppDialog
import ru.lorririx.volga.services.push.PushService
import ru.lorririx.volga.ui.auth.AuthActivity
import ru.lorririx.volga.ui.blind.route.BlindRouteActivity
import ru.lorririx.volga.ui.blind.routeslist.RenviDorListActivity
import ru.lorririx.volga.ui.blind.schedule.BlindScheduleActivity
import ru.lorririx.volga.ui.bms.BmsActivity
import ru.lorririx.volga.ui.cards.add.AddCardActivity
import ru.lorririx.volga.ui.cards.choose.ChooseCardActivity
import ru.lorririx.volga.ui.cards.operations.CardOperationsActivity
import ru.lorririx.volga.ui.cards.replenish.CardReplenishCashActivity
import ru.lorririx.volga.ui.cards.replenish.CardReplenishPassActivity
import ru.lorririx.volga.ui.error.ErrorPaymentActivity
import ru.lorririx.volga.ui.history.HistoryActivity
import ru.lorririx.volga.ui.history.HistoryFragment
import ru.lorririx.volga.ui.maps.MapsActivity
import ru.lorririx.volga.ui.menu.MenuActivity
import ru.lorririx.volga.ui.menu.MenuFragment
import ru.lorririx.volga.ui.news.NewsActivity
import ru.lorririx.volga.ui.news.NewsItemActivity
import ru.lorririx.volga.ui.operations.OperationsActivity
import ru.lorririx.volga.ui.operations.card.MobileCardOperationsActivity
import ru.lorririx.volga.ui.replenish.cash.ReplenishCashActivity
import ru.lorririx.volga.ui.replenish.pass.ReplenishPassActivity
import ru.lorririx.volga.ui.ride.RideActivity
import ru.lorririx.volga.ui.root.RootActivity
import ru.lorririx.volga.ui.scan.ScanActivity
import ru.lorririx.volga.ui.school.TalleVelActivity
import ru.lorririx.volga.ui.searchroute.SearchRouteActivity
import ru.lorririx.volga.ui.searchroute.stations.SearchItemActivity
import ru.lorririx.volga.ui.settings.DevSettingsActivity
import ru.lorririx.volga.ui.settings.SettingsActivity
import ru.lorririx.volga.ui.splash.SplashActivity
import ru.lorririx.volga.ui.station.StationsActivity
import ru.lorririx.volga.ui.tariffs.TariffsActivity
import ru.lorririx.volga.ui.webview.WebViewActivity
import ru.lorririx.volga.ui.widget.location.SelectLocationFragment

/**
 * The injector map of [AppComponent]: each activity, service, fragment and dialog that the app
 * injects gets its subcomponent factory under its class. Fragments are registered here rather
 * than under one host activity, so any host can inject them.
 */
@Module(subcomponents = [
    AddCardActivitySubcomponent::class,
    AuthActivitySubcomponent::class,
    BlindRouteActivitySubcomponent::class,
    BlindScheduleActivitySubcomponent::class,
    BmsActivitySubcomponent::class,
    CardOperationsActivitySubcomponent::class,
    CardReplenishCashActivitySubcomponent::class,
    CardReplenishPassActivitySubcomponent::class,
    ChooseCardActivitySubcomponent::class,
    DevSettingsActivitySubcomponent::class,
    ErrorPaymentActivitySubcomponent::class,
    HistoryActivitySubcomponent::class,
    MapsActivitySubcomponent::class,
    MenuActivitySubcomponent::class,
    MobileCardOperationsActivitySubcomponent::class,
    NewsActivitySubcomponent::class,
    NewsItemActivitySubcomponent::class,
    OperationsActivitySubcomponent::class,
    PushServiceSubcomponent::class,
    RenviDorListActivitySubcomponent::class,
    ReplenishCashActivitySubcomponent::class,
    ReplenishPassActivitySubcomponent::class,
    RideActivitySubcomponent::class,
    RootActivitySubcomponent::class,
    ScanActivitySubcomponent::class,
    SearchItemActivitySubcomponent::class,
    SearchRouteActivitySubcomponent::class,
    SettingsActivitySubcomponent::class,
    SplashActivitySubcomponent::class,
    StationsActivitySubcomponent::class,
    TalleVelActivitySubcomponent::class,
    TariffsActivitySubcomponent::class,
    WebViewActivitySubcomponent::class,
    AuthCodeFragmentSubcomponent::class,
    BeaconPaymentDialogSubcomponent::class,
    HistoryFragmentSubcomponent::class,
    MainFragmentSubcomponent::class,
    MapsFragmentSubcomponent::class,
    MenuFragmentSubcomponent::class,
    NewsFragmentSubcomponent::class,
    PhoneAuthFragmentSubcomponent::class,
    RateAppDialogSubcomponent::class,
    SelectLocationFragmentSubcomponent::class
])
/**
 * Abstract, with no bodies: Dagger reads the annotations at compile time, and no code calls these
 * methods.
 */
abstract class AndroidInjectorsModule {

    // @Binds compiles only if the Builder is a subtype of AndroidInjector.Factory. The star
    // projection lets builders for different classes share one map value type. A second binding
    // with the same @ClassKey is a compile-time duplicate-key error.
    @Binds
    @IntoMap
    @ClassKey(AddCardActivity::class)
    abstract fun bindAddCardActivity(factory: AddCardActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // Lookup uses the exact runtime class, so a subclass of AuthActivity finds no entry under this
    // key and needs its own binding.
    @Binds
    @IntoMap
    @ClassKey(AuthActivity::class)
    abstract fun bindAuthActivity(factory: AuthActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // Each injection builds a new subcomponent from this builder, so anything scoped inside it
    // lives for one BlindRouteActivity instance only.
    @Binds
    @IntoMap
    @ClassKey(BlindRouteActivity::class)
    abstract fun bindBlindRouteActivity(factory: BlindRouteActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(BlindScheduleActivity::class)
    abstract fun bindBlindScheduleActivity(factory: BlindScheduleActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(BmsActivity::class)
    abstract fun bindBmsActivity(factory: BmsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(CardOperationsActivity::class)
    abstract fun bindCardOperationsActivity(factory: CardOperationsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // The cash and pass replenish screens for cards have separate keys and separate builders, so
    // their subcomponents share nothing scoped inside either one.
    @Binds
    @IntoMap
    @ClassKey(CardReplenishCashActivity::class)
    abstract fun bindCardReplenishCashActivity(factory: CardReplenishCashActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(CardReplenishPassActivity::class)
    abstract fun bindCardReplenishPassActivity(factory: CardReplenishPassActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ChooseCardActivity::class)
    abstract fun bindChooseCardActivity(factory: ChooseCardActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // The method name plays no part in lookup; only the @ClassKey and the builder type parameter
    // reach the generated map.
    @Binds
    @IntoMap
    @ClassKey(DevSettingsActivity::class)
    abstract fun bindDevSettingsActivity(factory: DevSettingsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ErrorPaymentActivity::class)
    abstract fun bindErrorPaymentActivity(factory: ErrorPaymentActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // HistoryActivity here and HistoryFragment further down are distinct keys with distinct
    // subcomponents. Instances scoped in one are not visible to the other.
    @Binds
    @IntoMap
    @ClassKey(HistoryActivity::class)
    abstract fun bindHistoryActivity(factory: HistoryActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(MapsActivity::class)
    abstract fun bindMapsActivity(factory: MapsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(MenuActivity::class)
    abstract fun bindMenuActivity(factory: MenuActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(MobileCardOperationsActivity::class)
    abstract fun bindMobileCardOperationsActivity(factory: MobileCardOperationsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(NewsActivity::class)
    abstract fun bindNewsActivity(factory: NewsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(NewsItemActivity::class)
    abstract fun bindNewsItemActivity(factory: NewsItemActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(OperationsActivity::class)
    abstract fun bindOperationsActivity(factory: OperationsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // PushService is keyed in the same map as the activities, so a service reaches its builder
    // through the same class lookup.
    @Binds
    @IntoMap
    @ClassKey(PushService::class)
    abstract fun bindPushService(factory: PushServiceSubcomponent.Builder): AndroidInjector.Factory<*>

    // RenviDorListActivity and BlindRouteActivity come from neighbouring packages but keep
    // independent subcomponents.
    @Binds
    @IntoMap
    @ClassKey(RenviDorListActivity::class)
    abstract fun bindRenviDorListActivity(factory: RenviDorListActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ReplenishCashActivity::class)
    abstract fun bindReplenishCashActivity(factory: ReplenishCashActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ReplenishPassActivity::class)
    abstract fun bindReplenishPassActivity(factory: ReplenishPassActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(RideActivity::class)
    abstract fun bindRideActivity(factory: RideActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(RootActivity::class)
    abstract fun bindRootActivity(factory: RootActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(ScanActivity::class)
    abstract fun bindScanActivity(factory: ScanActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // SearchItemActivity and SearchRouteActivity each resolve to their own builder; neither
    // subcomponent is nested inside the other.
    @Binds
    @IntoMap
    @ClassKey(SearchItemActivity::class)
    abstract fun bindSearchItemActivity(factory: SearchItemActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(SearchRouteActivity::class)
    abstract fun bindSearchRouteActivity(factory: SearchRouteActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(SettingsActivity::class)
    abstract fun bindSettingsActivity(factory: SettingsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(SplashActivity::class)
    abstract fun bindSplashActivity(factory: SplashActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(StationsActivity::class)
    abstract fun bindStationsActivity(factory: StationsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // TalleVelActivity is keyed by its class as it stands; its builder type must be the one listed
    // under subcomponents above.
    @Binds
    @IntoMap
    @ClassKey(TalleVelActivity::class)
    abstract fun bindTalleVelActivity(factory: TalleVelActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(TariffsActivity::class)
    abstract fun bindTariffsActivity(factory: TariffsActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(WebViewActivity::class)
    abstract fun bindWebViewActivity(factory: WebViewActivitySubcomponent.Builder): AndroidInjector.Factory<*>

    // The fragment entries below are children of the component installing this module, not of any
    // activity subcomponent, so they see only that component's bindings.
    @Binds
    @IntoMap
    @ClassKey(AuthCodeFragment::class)
    abstract fun bindAuthCodeFragment(factory: AuthCodeFragmentSubcomponent.Builder): AndroidInjector.Factory<*>

    // BeaconPaymentDialog is injected through its own class key in the same way as the fragments
    // around it.
    @Binds
    @IntoMap
    @ClassKey(BeaconPaymentDialog::class)
    abstract fun bindBeaconPaymentDialog(factory: BeaconPaymentDialogSubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(HistoryFragment::class)
    abstract fun bindHistoryFragment(factory: HistoryFragmentSubcomponent.Builder): AndroidInjector.Factory<*>

    // MainFragment's builder comes from the cashback package, while the fragment class is imported
    // from app.main; the key and the builder still have to describe the same class.
    @Binds
    @IntoMap
    @ClassKey(MainFragment::class)
    abstract fun bindMainFragment(factory: MainFragmentSubcomponent.Builder): AndroidInjector.Factory<*>

    // MapsFragment and MapsActivity are separate keys, so a fragment injected inside the activity
    // gets no instances scoped in the activity's subcomponent.
    @Binds
    @IntoMap
    @ClassKey(MapsFragment::class)
    abstract fun bindMapsFragment(factory: MapsFragmentSubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(MenuFragment::class)
    abstract fun bindMenuFragment(factory: MenuFragmentSubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(NewsFragment::class)
    abstract fun bindNewsFragment(factory: NewsFragmentSubcomponent.Builder): AndroidInjector.Factory<*>

    @Binds
    @IntoMap
    @ClassKey(PhoneAuthFragment::class)
    abstract fun bindPhoneAuthFragment(factory: PhoneAuthFragmentSubcomponent.Builder): AndroidInjector.Factory<*>

    // RateAppDialog is keyed like the fragments, so it builds its own subcomponent each time it is
    // injected.
    @Binds
    @IntoMap
    @ClassKey(RateAppDialog::class)
    abstract fun bindRateAppDialog(factory: RateAppDialogSubcomponent.Builder): AndroidInjector.Factory<*>

    // SelectLocationFragment is resolved by its exact class like every other entry, whichever
    // screen hosts it.
    @Binds
    @IntoMap
    @ClassKey(SelectLocationFragment::class)
    abstract fun bindSelectLocationFragment(factory: SelectLocationFragmentSubcomponent.Builder): AndroidInjector.Factory<*>
}
