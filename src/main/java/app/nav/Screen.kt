/*
 * Describes every navigation destination as a value that can travel inside a Parcel. A Screen
 * either names the Activity or Fragment class to show, together with an arguments Bundle built by
 * that class's own helper, or carries a ready Intent, plus two flags for how the back stack should
 * be changed. Singleton destinations write a single marker int and read back as the same instance.
 * Destinations with data write only their constructor values and are rebuilt by calling the
 * constructor again, which rebuilds the Bundle as well. Screens nest inside other screens, such as
 * the previous screen in AuthScreen and RootScreen, so every subtype exposes a static CREATOR.
 */
package app.nav

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.main.MainFragment
import app.map.render.RouteQuery
import app.model.PlaceItem
import app.news.NewsFragment
import auth2.AuthCodeFragment
import maps.MapsFragment
import ru.lorririx.volga.model.Balance
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.MapAreaCords
import ru.lorririx.volga.model.NewsItem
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
import ru.lorririx.volga.ui.tutorial.TutorialActivity
import ru.lorririx.volga.ui.tutorial.intro.TutorialIntroActivity
import ru.lorririx.volga.ui.webview.WebViewActivity
import ui.viewdata.StationViewData

/**
 * Leaves writeToParcel and describeContents to each subtype. screenClass is null only for screens
 * that launch through intent. Among the screens shown, clearHistory is true only for RootScreen
 * and clearTop is true only for SplashScreen. screenClass and intent are open so
 * ActivityClassScreen and IntentScreen can expose their constructor properties under the same
 * names.
 */
sealed class Screen<T>(
    open val screenClass: Class<T>? = null,
    val arguments: Bundle? = null,
    val clearHistory: Boolean = false,
    val clearTop: Boolean = false,
    open val intent: Intent? = null
) : Parcelable {
    /**
     * This companion is empty, but having it lets code elsewhere declare extension members that
     * are called as Screen.name.
     */
    companion object

    /**
     * This is the only screen that passes clearTop = true. It carries no arguments, so parcelling
     * it needs nothing beyond the marker.
     */
    object SplashScreen : Screen<SplashActivity>(SplashActivity::class.java, null, false, true, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // This marker is the whole payload. The matching Creator turns any non-zero int back
            // into this same object, so restoring never makes a second instance.
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        /**
         * The Creator is a named object so that the CREATOR field below can point at it. The
         * singleton screens below all repeat this shape.
         */
        object Creator : Parcelable.Creator<SplashScreen> {
            /**
             * Reading 1 yields SplashScreen. Reading 0 yields null even though the declared type
             * is non-null, so a caller would get null only from a parcel this class did not write.
             */
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) SplashScreen else null

            /**
             * Parcelable.Creator asks for a typed array of the given size. It is filled with nulls
             * and the caller fills it in.
             */
            override fun newArray(size: Int): Array<SplashScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SplashScreen> = Creator
    }

    /**
     * Targets MainFragment, not an Activity, so whatever code consumes screenClass has to handle
     * Fragment classes too.
     */
    object FragmentScreen : Screen<MainFragment>(MainFragment::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<FragmentScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) FragmentScreen else null

            override fun newArray(size: Int): Array<FragmentScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FragmentScreen> = Creator
    }

    /**
     * Fragment-backed singleton for MenuFragment, with no arguments. Its Parcel form is the same
     * single marker.
     */
    object MenuFragmentScreen : Screen<MenuFragment>(MenuFragment::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<MenuFragmentScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) MenuFragmentScreen else null

            override fun newArray(size: Int): Array<MenuFragmentScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MenuFragmentScreen> = Creator
    }

    /**
     * Activity-backed counterpart of MenuFragmentScreen, with the same marker-only Parcel form.
     */
    object MenuScreen : Screen<MenuActivity>(MenuActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<MenuScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) MenuScreen else null

            override fun newArray(size: Int): Array<MenuScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MenuScreen> = Creator
    }

    /**
     * Both Stations objects open the same Activity and differ only in the flag passed to
     * createStartExtras. The Bundle is built once, when the object is first initialized, and that
     * one instance is held for every navigation to this screen.
     */
    object StationsPrimaryScreen :
        Screen<StationsActivity>(StationsActivity::class.java, StationsActivity.createStartExtras(true), false, false, null) {
        /**
         * The Bundle from createStartExtras(true) is not written. The restored value is the same
         * singleton, which still holds that Bundle.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<StationsPrimaryScreen> {
            /**
             * Returns the singleton itself, so the restored screen carries exactly the flag passed
             * when the object was first initialized.
             */
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) StationsPrimaryScreen else null

            override fun newArray(size: Int): Array<StationsPrimaryScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<StationsPrimaryScreen> = Creator
    }

    /**
     * Identical to StationsPrimaryScreen except that it passes false to createStartExtras. Keep
     * the two in step when changing either one.
     */
    object StationsSecondaryScreen :
        Screen<StationsActivity>(StationsActivity::class.java, StationsActivity.createStartExtras(false), false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<StationsSecondaryScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) StationsSecondaryScreen else null

            override fun newArray(size: Int): Array<StationsSecondaryScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<StationsSecondaryScreen> = Creator
    }

    /**
     * code may be null. Parcel.writeString and readString carry null through unchanged, so no
     * separate marker is needed.
     */
    class ScanScreen(private val code: String? = null) :
        Screen<ScanActivity>(ScanActivity::class.java, ScanActivity.createArguments(code), false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only code is written. The arguments Bundle is rebuilt when the Creator calls the
            // constructor again.
            dest.writeString(code)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<ScanScreen> {
            /**
             * Calling the constructor runs ScanActivity.createArguments again on the value read,
             * so the rebuilt Bundle matches the one the writer had.
             */
            override fun createFromParcel(source: Parcel) = ScanScreen(source.readString())

            override fun newArray(size: Int): Array<ScanScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ScanScreen> = Creator
        }
    }

    /**
     * fromSource is non-null. It is the only value written, and it drives
     * RideActivity.createArguments on both construction and restore.
     */
    class RideScreen(private val fromSource: String)
        : Screen<RideActivity>(RideActivity::class.java, RideActivity.createArguments(fromSource),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(fromSource)
        }

        object Creator : Parcelable.Creator<RideScreen> {
            override fun createFromParcel(source: Parcel): RideScreen {
                // readString is typed nullable. The !! holds because writeToParcel always writes
                // the non-null fromSource.
                return RideScreen(source.readString()!!)
            }

            override fun newArray(size: Int): Array<RideScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RideScreen> = Creator
        }
    }

    /**
     * Has no screenClass and no arguments. It launches purely through an ACTION_VIEW Intent whose
     * data is the parsed url.
     */
    class BrowserScreen(private val url: String) :
        Screen<Unit>(null, null, false, false, Intent(Intent.ACTION_VIEW, Uri.parse(url))),
        Parcelable {
        /**
         * Only the url string is written, not the Intent. Reading calls the constructor, which
         * parses the url into a fresh Intent again.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<BrowserScreen> {
            /**
             * The !! relies on url being non-null when written, which the constructor's type
             * guarantees.
             */
            override fun createFromParcel(source: Parcel) = BrowserScreen(source.readString()!!)

            override fun newArray(size: Int): Array<BrowserScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BrowserScreen> = Creator
        }
    }

    /**
     * The NewsItem is flattened straight into this Parcel, with no null marker and no class name
     * ahead of it.
     */
    class NewsItemScreen(private val item: NewsItem) :
        Screen<NewsItemActivity>(NewsItemActivity::class.java, NewsItemActivity.createArguments(item), false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes the item's fields inline, so the read side must call NewsItem.CREATOR at
            // exactly this position with nothing in between.
            item.writeToParcel(dest, 0)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<NewsItemScreen> {
            /**
             * Reads the inline NewsItem with its own CREATOR, then the constructor rebuilds the
             * arguments through NewsItemActivity.createArguments.
             */
            override fun createFromParcel(source: Parcel) = NewsItemScreen(NewsItem.CREATOR.createFromParcel(source))

            override fun newArray(size: Int): Array<NewsItemScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NewsItemScreen> = Creator
        }
    }

    /**
     * Activity-backed news list, with no arguments and a marker-only Parcel form.
     */
    object NewsScreen : Screen<NewsActivity>(NewsActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<NewsScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) NewsScreen else null

            override fun newArray(size: Int): Array<NewsScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<NewsScreen> = Creator
    }

    /**
     * Despite its name this points at NewsFragment. It carries no arguments and follows the same
     * marker pattern.
     */
    object InfoScreen : Screen<NewsFragment>(NewsFragment::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<InfoScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) InfoScreen else null

            override fun newArray(size: Int): Array<InfoScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<InfoScreen> = Creator
    }

    /**
     * Singleton for ChooseCardActivity with no arguments. It restores to the same instance.
     */
    object ChooseCardScreen :
        Screen<ChooseCardActivity>(ChooseCardActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<ChooseCardScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) ChooseCardScreen else null

            override fun newArray(size: Int): Array<ChooseCardScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ChooseCardScreen> = Creator
    }

    /**
     * Singleton for AddCardActivity with no arguments. It restores to the same instance.
     */
    object AddCardScreen : Screen<AddCardActivity>(AddCardActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<AddCardScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) AddCardScreen else null

            override fun newArray(size: Int): Array<AddCardScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AddCardScreen> = Creator
    }

    /**
     * Opens ReplenishPassActivity with no arguments. Compare CardReplenishPassScreen, which passes
     * a card id.
     */
    object ReplenishPassScreen :
        Screen<ReplenishPassActivity>(ReplenishPassActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<ReplenishPassScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) ReplenishPassScreen else null

            override fun newArray(size: Int): Array<ReplenishPassScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ReplenishPassScreen> = Creator
    }

    /**
     * The name does not match the target, which is MapsFragment. It carries no arguments.
     */
    object ServiceScreen :
        Screen<MapsFragment>(MapsFragment::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<ServiceScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) ServiceScreen else null

            override fun newArray(size: Int): Array<ServiceScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ServiceScreen> = Creator
    }

    /**
     * Opens MapsActivity with no arguments. MapsRouteScreen and MapsAreaScreen open the same
     * Activity with a Bundle.
     */
    object MapsScreen : Screen<MapsActivity>(MapsActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<MapsScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) MapsScreen else null

            override fun newArray(size: Int): Array<MapsScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MapsScreen> = Creator
    }

    /**
     * Only the RouteQuery is parcelled. createSearchPathsBundle runs again in the constructor on
     * read to rebuild the arguments.
     */
    class MapsRouteScreen(private val searchPathResults: RouteQuery) :
        Screen<MapsActivity>(MapsActivity::class.java, MapsActivity.createSearchPathsBundle(searchPathResults), false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The RouteQuery is written inline without a null marker, since searchPathResults
            // cannot be null.
            searchPathResults.writeToParcel(dest, 0)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<MapsRouteScreen> {
            /**
             * Reads the RouteQuery from the current Parcel position, then the constructor calls
             * createSearchPathsBundle on it again.
             */
            override fun createFromParcel(source: Parcel) =
                MapsRouteScreen(RouteQuery.CREATOR.createFromParcel(source))

            override fun newArray(size: Int): Array<MapsRouteScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MapsRouteScreen> = Creator
        }
    }

    /**
     * station is nullable. createStationBundle receives that null as-is, and the Parcel form adds
     * a presence marker ahead of the data.
     */
    class MapsAreaScreen(private val station: PlaceItem?) :
    Screen<MapsActivity>(MapsActivity::class.java, MapsActivity.createStationBundle(station), false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Inside run the receiver is the PlaceItem, so writeToParcel here is the station's own
            // method, not this screen's. run returns Unit rather than null, so the elvis branch
            // runs only when station is null. For a station the Parcel holds 1 and then its
            // fields; without one it holds just 0.
            station?.run {
                dest.writeInt(1)
                writeToParcel(dest, 0)
            } ?: run { dest.writeInt(0) }
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<MapsAreaScreen> {
            /**
             * Mirrors the writer: the PlaceItem is read only after a non-zero marker, so a null
             * station comes back as null.
             */
            override fun createFromParcel(source: Parcel) =
                MapsAreaScreen(
                    if (source.readInt() != 0)
                        PlaceItem.CREATOR.createFromParcel(source)
                    else null
                )

            override fun newArray(size: Int): Array<MapsAreaScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MapsAreaScreen> = Creator
        }
    }

    /**
     * Singleton for SettingsActivity. It has no arguments and uses the marker-only Parcel form.
     */
    object SettingsScreen : Screen<SettingsActivity>(SettingsActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<SettingsScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) SettingsScreen else null

            override fun newArray(size: Int): Array<SettingsScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SettingsScreen> = Creator
    }

    /**
     * Singleton for DevSettingsActivity, in the same form as SettingsScreen.
     */
    object DevSettingsScreen :
        Screen<DevSettingsActivity>(DevSettingsActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<DevSettingsScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) DevSettingsScreen else null

            override fun newArray(size: Int): Array<DevSettingsScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<DevSettingsScreen> = Creator
    }

    /**
     * Activity form of the history destination. HistoryFragmentScreen below is the Fragment form.
     */
    object HistoryScreen : Screen<HistoryActivity>(HistoryActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<HistoryScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) HistoryScreen else null

            override fun newArray(size: Int): Array<HistoryScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<HistoryScreen> = Creator
    }

    /**
     * Fragment form of the history destination, targeting HistoryFragment with no arguments.
     */
    object HistoryFragmentScreen :
        Screen<HistoryFragment>(HistoryFragment::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<HistoryFragmentScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) HistoryFragmentScreen else null

            override fun newArray(size: Int): Array<HistoryFragmentScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<HistoryFragmentScreen> = Creator
    }

    /**
     * The Long id is the only state. It feeds ReplenishCashActivity.createArguments both when
     * first built and after restore.
     */
    class ReplenishCashScreen(private val replenishId: Long) :
        Screen<ReplenishCashActivity>(
            ReplenishCashActivity::class.java,
            ReplenishCashActivity.createArguments(replenishId), false, false, null
        ) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeLong and readLong must stay paired. Switching either side to an int would
            // misalign every value read after it.
            dest.writeLong(replenishId)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<ReplenishCashScreen> {
            override fun createFromParcel(source: Parcel) = ReplenishCashScreen(source.readLong())

            override fun newArray(size: Int): Array<ReplenishCashScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ReplenishCashScreen> = Creator
        }
    }

    /**
     * Besides being opened directly, this object is handed to WebViewActivity.createBundle by
     * every WebRedirectScreen as the value next to "fail".
     */
    object ErrorPaymentScreen
        : Screen<ErrorPaymentActivity>(ErrorPaymentActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        object Creator : Parcelable.Creator<ErrorPaymentScreen> {
            /**
             * Same marker rule as the other singletons, written as a block: non-zero gives the
             * object, zero gives null.
             */
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) {
                ErrorPaymentScreen
            } else {
                null
            }

            override fun newArray(size: Int): Array<ErrorPaymentScreen?> {
                return Array(size) { null }
            }

        }

        @JvmField
        val CREATOR: Parcelable.Creator<ErrorPaymentScreen> = Creator
    }

    /**
     * Singleton for TariffsActivity, with no arguments and a marker-only Parcel form.
     */
    object TariffsScreen : Screen<TariffsActivity>(TariffsActivity::class.java, null, false, false, null) {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        override fun describeContents() = 0

        object Creator : Parcelable.Creator<TariffsScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) TariffsScreen else null

            override fun newArray(size: Int): Array<TariffsScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TariffsScreen> = Creator
    }

    /**
     * Defaults to a null url and position 0. Both values go to WebViewActivity.createBundle and
     * both are parcelled.
     */
    class WebViewScreen(private val url: String? = null,
                        private val position: Int = 0)
        : Screen<WebViewActivity>(WebViewActivity::class.java,
        WebViewActivity.createBundle(url,
            position), false, false, null),
        Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The order here, string first and then int, is the order the Creator reads them.
            // Swapping either side breaks restoring.
            dest.writeString(url)
            dest.writeInt(position)
        }

        object Creator : Parcelable.Creator<WebViewScreen> {
            /**
             * Kotlin evaluates arguments left to right, so readString runs before readInt,
             * matching the write order. For example, url "a" with position 2 is written as "a"
             * then 2, and reads back as WebViewScreen("a", 2).
             */
            override fun createFromParcel(source: Parcel) = WebViewScreen(source.readString(), source.readInt())

            override fun newArray(size: Int): Array<WebViewScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WebViewScreen> = Creator
        }
    }

    /**
     * Fixes position at 0 and hands createBundle the keys "success" and "fail", paired with the
     * subclass's fallbackScreen and with ErrorPaymentScreen. Each subclass picks its fallback in
     * its constructor, so writing only the url is enough to rebuild the same Bundle.
     */
    sealed class WebRedirectScreen(url: String?, fallbackScreen: Screen<*>? = null) :
        Screen<WebViewActivity>(WebViewActivity::class.java,
            WebViewActivity.createBundle(url,
                0,
                "success",
                fallbackScreen,
                "fail",
                ErrorPaymentScreen), false, false, null) {

        /**
         * Passes a new RootScreen with no previous screen as the fallback. That RootScreen
         * therefore has no arguments Bundle.
         */
        class WebRedirectUrlScreen(private val url: String)
            : WebRedirectScreen(url, RootScreen()),
            Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                // The fallback is not written. It comes from the constructor again when the
                // Creator builds a new instance from this url.
                dest.writeString(url)
            }

            object Creator : Parcelable.Creator<WebRedirectUrlScreen> {
                override fun createFromParcel(source: Parcel) = WebRedirectUrlScreen(source.readString()!!)

                override fun newArray(size: Int): Array<WebRedirectUrlScreen?> = Array(size) { null }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<WebRedirectUrlScreen> = Creator
            }
        }

        /**
         * Passes no fallback, so createBundle receives null alongside "success".
         */
        class WebRedirectSimpleScreen(private val url: String)
            : WebRedirectScreen(url),
            Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(url)
            }

            object Creator : Parcelable.Creator<WebRedirectSimpleScreen> {
                override fun createFromParcel(source: Parcel) = WebRedirectSimpleScreen(source.readString()!!)

                override fun newArray(size: Int): Array<WebRedirectSimpleScreen?> = Array(size) { null }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<WebRedirectSimpleScreen> = Creator
            }
        }

        /**
         * The code passes a new RootScreen() as the fallback, exactly as WebRedirectUrlScreen
         * does, so the two build the same Bundle for the same url and differ only in class.
         */
        class WebRedirectNoFallbackScreen(private val url: String)
            : WebRedirectScreen(url, RootScreen()),
            Parcelable {
            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(url)
            }

            object Creator : Parcelable.Creator<WebRedirectNoFallbackScreen> {
                override fun createFromParcel(source: Parcel) = WebRedirectNoFallbackScreen(source.readString()!!)

                override fun newArray(size: Int): Array<WebRedirectNoFallbackScreen?> = Array(size) { null }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<WebRedirectNoFallbackScreen> = Creator
            }
        }
    }

    /**
     * Singleton for RenviDorListActivity, with no arguments and a marker-only Parcel form.
     */
    object RenviDorListScreen : Screen<RenviDorListActivity>(RenviDorListActivity::class.java, null,
    false, false, null) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        object Creator : Parcelable.Creator<RenviDorListScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) RenviDorListScreen else null

            override fun newArray(size: Int): Array<RenviDorListScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RenviDorListScreen> = Creator
    }

    /**
     * Parcel layout: the list size as an int, then each id as a long in list order, then sortOrder
     * as an int.
     */
    class BlindRouteScreen(private val routeIds: List<Long>, private val sortOrder: Int)
        : Screen<BlindRouteActivity>(BlindRouteActivity::class.java, BlindRouteActivity.createArguments(routeIds, sortOrder),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The count has to come first, because the reader needs it to know how many longs
            // follow before sortOrder.
            dest.writeInt(routeIds.size)
            routeIds.forEach {
                dest.writeLong(it)
            }
            dest.writeInt(sortOrder)
        }

        object Creator : Parcelable.Creator<BlindRouteScreen> {
            override fun createFromParcel(source: Parcel): BlindRouteScreen {
                val size = source.readInt()
                val routeIds = ArrayList<Long>(size)
                // The loop runs exactly size times and does not use i. It only counts: size 3
                // gives i = 3, 2, 1 and reads three ids in the order they were written. Size 0
                // skips the loop and yields an empty list.
                for (i in size downTo 1) {
                    routeIds.add(source.readLong())
                }
                // Read only after all ids, because sortOrder was written after the list.
                val sortOrder = source.readInt()
                return BlindRouteScreen(routeIds, sortOrder)
            }

            override fun newArray(size: Int): Array<BlindRouteScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BlindRouteScreen> = Creator
        }
    }

    /**
     * The StationViewData is written inline with no marker and is read back with its CREATOR at
     * the same position.
     */
    class BlindScheduleScreen(private val station: StationViewData)
        : Screen<BlindScheduleActivity>(BlindScheduleActivity::class.java, BlindScheduleActivity.buildExtras(station),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            station.writeToParcel(dest, 0)
        }

        object Creator : Parcelable.Creator<BlindScheduleScreen> {
            /**
             * The constructor calls BlindScheduleActivity.buildExtras again on the restored
             * station.
             */
            override fun createFromParcel(source: Parcel): BlindScheduleScreen = BlindScheduleScreen(StationViewData.CREATOR.createFromParcel(source))

            override fun newArray(size: Int): Array<BlindScheduleScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BlindScheduleScreen> = Creator
        }
    }

    /**
     * bounds is non-null and written inline. SearchRouteActivity.toBoundsBundle rebuilds the
     * arguments from it on restore.
     */
    class SearchRouteScreen(private val bounds: MapAreaCords)
        : Screen<SearchRouteActivity>(SearchRouteActivity::class.java, SearchRouteActivity.toBoundsBundle(bounds),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            bounds.writeToParcel(dest, 0)
        }

        object Creator : Parcelable.Creator<SearchRouteScreen> {
            override fun createFromParcel(source: Parcel): SearchRouteScreen = SearchRouteScreen(MapAreaCords.CREATOR.createFromParcel(source))

            override fun newArray(size: Int): Array<SearchRouteScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SearchRouteScreen> = Creator
        }
    }

    /**
     * Passes mode 0 to createArguments. Only the station's name is forwarded, and a null station
     * gives a null name.
     */
    class SearchItemScreen(private val fromStation: PlaceItem?, private val bounds: MapAreaCords?)
        : Screen<SearchItemActivity>(SearchItemActivity::class.java, SearchItemActivity.createArguments(0, bounds, fromStation?.name),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Parcel layout: a presence int for the station and its data if present, then a presence
         * int for bounds and its data if present.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (fromStation != null) {
                dest.writeInt(1)
                fromStation.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
            if (bounds != null) {
                dest.writeInt(1)
                bounds.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        object Creator : Parcelable.Creator<SearchItemScreen> {
            override fun createFromParcel(source: Parcel): SearchItemScreen {
                // Arguments are evaluated left to right, so the station's marker and data are
                // consumed before the bounds marker. For example, with no station and some bounds
                // the Parcel holds 0, 1, then the bounds fields, and reads back as (null, bounds).
                return SearchItemScreen(if (source.readInt() != 0) PlaceItem.CREATOR.createFromParcel(source) else null,
                    if (source.readInt() != 0) MapAreaCords.CREATOR.createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<SearchItemScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SearchItemScreen> = Creator
        }
    }

    /**
     * Same as SearchItemScreen except for mode 1. Its Parcel layout and Creator match byte for
     * byte.
     */
    class SearchItemSecondaryScreen(private val fromStation: PlaceItem?, private val bounds: MapAreaCords?)
        : Screen<SearchItemActivity>(SearchItemActivity::class.java, SearchItemActivity.createArguments(1, bounds, fromStation?.name),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (fromStation != null) {
                dest.writeInt(1)
                fromStation.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
            if (bounds != null) {
                dest.writeInt(1)
                bounds.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        object Creator : Parcelable.Creator<SearchItemSecondaryScreen> {
            override fun createFromParcel(source: Parcel): SearchItemSecondaryScreen {
                return SearchItemSecondaryScreen(if (source.readInt() != 0) PlaceItem.CREATOR.createFromParcel(source) else null,
                    if (source.readInt() != 0) MapAreaCords.CREATOR.createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<SearchItemSecondaryScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SearchItemSecondaryScreen> = Creator
        }
    }

    /**
     * Passes mode 2 and calls the two-argument createArguments, so no station name is involved.
     */
    class SearchItemMapScreen(private val bounds: MapAreaCords?)
        : Screen<SearchItemActivity>(SearchItemActivity::class.java, SearchItemActivity.createArguments(2, bounds),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Only bounds needs a marker, because this screen holds no station.
            if (bounds != null) {
                dest.writeInt(1)
                bounds.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        object Creator : Parcelable.Creator<SearchItemMapScreen> {
            override fun createFromParcel(source: Parcel): SearchItemMapScreen {
                return SearchItemMapScreen(if (source.readInt() != 0) MapAreaCords.CREATOR.createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<SearchItemMapScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SearchItemMapScreen> = Creator
        }
    }

    /**
     * Singleton for BmsActivity, with no arguments and a marker-only Parcel form.
     */
    object BmsScreen : Screen<BmsActivity>(BmsActivity::class.java, null,
    false, false, null) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        object Creator : Parcelable.Creator<BmsScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) BmsScreen else null

            override fun newArray(size: Int): Array<BmsScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BmsScreen> = Creator
    }

    /**
     * Singleton for TutorialIntroActivity. TutorialScreen below carries a flag instead.
     */
    object TutorialIntroScreen : Screen<TutorialIntroActivity>(TutorialIntroActivity::class.java, null,
    false, false, null) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        object Creator : Parcelable.Creator<TutorialIntroScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) TutorialIntroScreen else null

            override fun newArray(size: Int): Array<TutorialIntroScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TutorialIntroScreen> = Creator
    }

    /**
     * The Boolean becomes TutorialActivity.createCardsExtras arguments and is parcelled as an int.
     */
    class TutorialScreen(private val showTutorial: Boolean)
        : Screen<TutorialActivity>(TutorialActivity::class.java, TutorialActivity.createCardsExtras(showTutorial),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // true is written as 1 and false as 0. The reader treats any non-zero value as true.
            dest.writeInt(if (showTutorial) 1 else 0)
        }

        object Creator : Parcelable.Creator<TutorialScreen> {
            override fun createFromParcel(source: Parcel) = TutorialScreen(source.readInt() != 0)

            override fun newArray(size: Int): Array<TutorialScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TutorialScreen> = Creator
        }
    }

    /**
     * Card is written inline by its own writeToParcel. The reader reaches Card's CREATOR through
     * parcelizeCreator, which reads the static field by reflection.
     */
    class CardOperationsScreen(private val card: Card)
        : Screen<CardOperationsActivity>(CardOperationsActivity::class.java, CardOperationsActivity.createArgs(card),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            card.writeToParcel(dest, 0)
        }

        object Creator : Parcelable.Creator<CardOperationsScreen> {
            override fun createFromParcel(source: Parcel): CardOperationsScreen {
                // parcelizeCreator looks up a public static CREATOR field on Card. If Card has
                // none, getField throws and restoring fails.
                return CardOperationsScreen(parcelizeCreator<Card>().createFromParcel(source))
            }

            override fun newArray(size: Int): Array<CardOperationsScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CardOperationsScreen> = Creator
        }
    }

    /**
     * The card id string is the only state. It feeds CardReplenishCashActivity.buildArguments on
     * both construction and restore.
     */
    class CardReplenishCashScreen(private val cardId: String)
        : Screen<CardReplenishCashActivity>(CardReplenishCashActivity::class.java, CardReplenishCashActivity.buildArguments(cardId),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cardId)
        }

        object Creator : Parcelable.Creator<CardReplenishCashScreen> {
            override fun createFromParcel(source: Parcel): CardReplenishCashScreen {
                // The !! relies on cardId being non-null when it was written.
                return CardReplenishCashScreen(source.readString()!!)
            }

            override fun newArray(size: Int): Array<CardReplenishCashScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CardReplenishCashScreen> = Creator
        }
    }

    /**
     * Same shape as CardReplenishCashScreen, but builds its arguments through
     * CardReplenishPassActivity.
     */
    class CardReplenishPassScreen(private val cardId: String)
        : Screen<CardReplenishPassActivity>(CardReplenishPassActivity::class.java, CardReplenishPassActivity.buildArguments(cardId),
        false, false, null), Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(cardId)
        }

        object Creator : Parcelable.Creator<CardReplenishPassScreen> {
            override fun createFromParcel(source: Parcel): CardReplenishPassScreen {
                return CardReplenishPassScreen(source.readString()!!)
            }

            override fun newArray(size: Int): Array<CardReplenishPassScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CardReplenishPassScreen> = Creator
        }
    }

    /**
     * balance is nullable. It is parcelled behind a presence marker, and its CREATOR is reached by
     * reflection.
     */
    class OperationsScreen(private val balance: Balance?)
        : Screen<OperationsActivity>(OperationsActivity::class.java, OperationsActivity.createArguments(balance),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (balance != null) {
                dest.writeInt(1)
                balance.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        object Creator : Parcelable.Creator<OperationsScreen> {
            override fun createFromParcel(source: Parcel): OperationsScreen {
                // A marker of 0 means no Balance follows, so null is passed on to
                // OperationsActivity.createArguments.
                return OperationsScreen(if (source.readInt() != 0) parcelizeCreator<Balance>().createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<OperationsScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OperationsScreen> = Creator
        }
    }

    /**
     * Same Parcel layout as OperationsScreen. Only the target Activity and its createArguments
     * differ.
     */
    class MobileCardOperationsScreen(private val balance: Balance?)
        : Screen<MobileCardOperationsActivity>(MobileCardOperationsActivity::class.java, MobileCardOperationsActivity.createArguments(balance),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            if (balance != null) {
                dest.writeInt(1)
                balance.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }

        object Creator : Parcelable.Creator<MobileCardOperationsScreen> {
            override fun createFromParcel(source: Parcel): MobileCardOperationsScreen {
                return MobileCardOperationsScreen(if (source.readInt() != 0) parcelizeCreator<Balance>().createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<MobileCardOperationsScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MobileCardOperationsScreen> = Creator
        }
    }

    /**
     * previous is another Screen, possibly null, handed to AuthActivity.createArguments. Any
     * Screen can be nested here, including another AuthScreen.
     */
    class AuthScreen(private val previous: Screen<*>? = null)
        : Screen<AuthActivity>(AuthActivity::class.java, AuthActivity.createArguments(previous),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeParcelable writes the concrete class name before the object's data, and handles
            // null. That lets the reader pick the right subtype's static CREATOR.
            dest.writeParcelable(previous, flags)
        }

        object Creator : Parcelable.Creator<AuthScreen> {
            override fun createFromParcel(source: Parcel): AuthScreen {
                // The class loader that loaded AuthScreen resolves the nested screen's class name,
                // and the nested Screen is then rebuilt through its CREATOR.
                return AuthScreen(source.readParcelable(AuthScreen::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<AuthScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AuthScreen> = Creator
        }
    }

    /**
     * The only screen with clearHistory = true. A Bundle is made only when previous is non-null;
     * otherwise arguments stays null.
     */
    class RootScreen(private val previous: Screen<*>? = null)
        : Screen<RootActivity>(RootActivity::class.java, previous?.let { RootActivity.createArguments(it) },
        true, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A null previous is written by writeParcelable as a null entry and read back as null,
            // which again gives no arguments.
            dest.writeParcelable(previous, flags)
        }

        object Creator : Parcelable.Creator<RootScreen> {
            override fun createFromParcel(source: Parcel): RootScreen {
                return RootScreen(source.readParcelable(RootScreen::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<RootScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RootScreen> = Creator
        }
    }

    /**
     * The result of AuthCodeFragment.newInstance(phone) is used directly as the arguments. Only
     * the phone string is parcelled.
     */
    class PhoneScreen(private val phone: String)
        : Screen<AuthCodeFragment>(AuthCodeFragment::class.java, AuthCodeFragment.newInstance(phone),
        false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(phone)
        }

        object Creator : Parcelable.Creator<PhoneScreen> {
            override fun createFromParcel(source: Parcel): PhoneScreen {
                return PhoneScreen(source.readString()!!)
            }

            override fun newArray(size: Int): Array<PhoneScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PhoneScreen> = Creator
        }
    }

    /**
     * The same Intent is both exposed through the overriding property and passed to the
     * superclass. There is no screenClass or arguments.
     */
    class IntentScreen(override val intent: Intent?)
        : Screen<Unit>(null, null, false, false, intent),
        Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The Intent is itself Parcelable, so it is written whole, with its class name, and a
            // null Intent is allowed.
            dest.writeParcelable(intent, flags)
        }

        object Creator : Parcelable.Creator<IntentScreen> {
            override fun createFromParcel(source: Parcel): IntentScreen {
                // Restoring yields a new Intent rebuilt from the Parcel, not the original object.
                return IntentScreen(source.readParcelable(IntentScreen::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<IntentScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<IntentScreen> = Creator
        }
    }

    /**
     * Singleton for TalleVelActivity, with no arguments and a marker-only Parcel form.
     */
    object TalleVelScreen
        : Screen<TalleVelActivity>(TalleVelActivity::class.java, null,
        false, false, null) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        object Creator : Parcelable.Creator<TalleVelScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) TalleVelScreen else null

            override fun newArray(size: Int): Array<TalleVelScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TalleVelScreen> = Creator
    }

    /**
     * BrowserScreen and IntentScreen use Unit only as a type argument. This screen also passes
     * Unit::class.java as screenClass.
     */
    object PlainScreen
        : Screen<Unit>(Unit::class.java, null,
        false, false, null) {
        // Like the other singletons, this screen parcels only a marker and restores to the same
        // instance.
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        object Creator : Parcelable.Creator<PlainScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) PlainScreen else null

            override fun newArray(size: Int): Array<PlainScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PlainScreen> = Creator
    }

    /**
     * Wraps any Activity class given at run time, with no arguments and both flags false.
     */
    class ActivityClassScreen(override val screenClass: Class<Activity>)
        : Screen<Activity>(screenClass,
        null, false, false, null), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Class objects are Serializable, so the class itself is written this way rather than
            // as a name string.
            dest.writeSerializable(screenClass)
        }

        object Creator : Parcelable.Creator<ActivityClassScreen> {
            override fun createFromParcel(source: Parcel): ActivityClassScreen {
                // readSerializable returns Serializable, and the unchecked cast restores the
                // generic type that was written.
                @Suppress("UNCHECKED_CAST")
                return ActivityClassScreen(source.readSerializable() as Class<Activity>)
            }

            override fun newArray(size: Int): Array<ActivityClassScreen?> = Array(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ActivityClassScreen> = Creator
        }
    }

    /**
     * Opens WebViewActivity on a fixed address literal, with position 0, nulls for the four
     * following parameters and false for the last one. The Bundle is built once, when the object
     * is first initialized.
     */
    object MovistaWebScreen : Screen<WebViewActivity>(WebViewActivity::class.java,
        WebViewActivity.createBundle("https://movista.ru/?partner=examplepartner&webView=1&from=YOUR_REFERRAL_ID",
            0,
            null,
            null,
            null,
            null,
            false),
        false, false, null) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The fixed address and Bundle live in the object, so a marker is enough to restore
            // it.
            dest.writeInt(1)
        }

        object Creator : Parcelable.Creator<MovistaWebScreen> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) MovistaWebScreen else null

            override fun newArray(size: Int): Array<MovistaWebScreen?> = Array(size) { null }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<MovistaWebScreen> = Creator
    }
}

/**
 * The CREATOR that @Parcelize generates, which Kotlin source cannot name directly.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Parcelable> parcelizeCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
