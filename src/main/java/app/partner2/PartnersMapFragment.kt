/*
 * Shows partners as clustered markers on a Google map and shows a card with the selected partner's
 * details. initViews finds the child SupportMapFragment, and once the map is ready, setupMap
 * builds the ClusterManager, wires the map listeners and asks the presenter to load partners for
 * the name given to newInstance. The presenter then drives the screen through showStops,
 * showRoute, moveCamera, showEmptyState and hideProgress. A selected partner is taken out of the
 * cluster set and drawn as a separate marker, and clearSelectedMarker puts it back, so the two
 * must stay paired. Map references are dropped in onDestroyView and rebuilt when the view is
 * recreated.
 */
package app.partner2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.BaseToolbarFragment
import com.google.maps.android.clustering.ClusterManager
import com.bumptech.glide.Glide
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import androidx.core.view.isVisible
import ui.util.setVisible
import javax.inject.Inject
import javax.inject.Provider
import moxy.ktx.moxyPresenter
import partner.PartnerMapViewData
import ru.lorririx.cashback.R.id as IdRes
import ru.lorririx.cashback.R.layout as LayoutIds
import ru.lorririx.cashback.R.drawable as MarkerIcon
import ru.lorririx.cashback.ui.partners.pager.map.PartnersMapPresenter
import app.support.BitmapLoader
import dagger.android.support.AndroidSupportInjection

class PartnersMapFragment : BaseToolbarFragment(), MapView2 {

    @Inject
    lateinit var presenterProvider: Provider<PartnersMapPresenter>

    /**
     * Held only while the view exists; a non-null value stops initViews from requesting the map a
     * second time.
     */
    private var mapFragment: SupportMapFragment? = null
    private var googleMap: GoogleMap? = null
    /**
     * Set in setupMap, and null before the map is ready and after onDestroyView, so every use goes
     * through a safe call.
     */
    private var clusterManager: ClusterManager<ClusterMarker>? = null

    /**
     * The item currently removed from the cluster manager, kept so it can be added back when the
     * selection is cleared.
     */
    private var selectedMarker: ClusterMarker? = null
    /**
     * The standalone map marker that stands in for selectedMarker while that item is out of the
     * cluster set.
     */
    private var selectedMarkerObject: Marker? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null

    private val presenter by moxyPresenter { presenterProvider.get() }

    /**
     * Each fix delivered by requestLocationUpdates in showEmptyState recenters the camera on the
     * user.
     */
    private val locationCallback = object : com.google.android.gms.location.LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            val location = locationResult.lastLocation
            moveToLocation(location)
        }
    }

    override fun getLayoutId() = LayoutIds.fragmentPartnersMap

    /**
     * The map arrives asynchronously, so the cluster manager and listeners are only built inside
     * the getMapAsync callback.
     */
    override fun initViews() {
        if (mapFragment == null) {
            mapFragment =
                childFragmentManager.findFragmentById(IdRes.map) as SupportMapFragment
            mapFragment?.getMapAsync {
                setupMap(it)
            }
        }
    }

    private fun setupMap(it: GoogleMap) {
        // A minimum cluster size of 2 lets any two nearby items merge into one cluster icon.
        clusterManager = ClusterManager<ClusterMarker>(context, it).apply {

            setRenderer(ClusterMarkerRenderer(requireContext(), it, this).apply {
                setMinClusterSize(2)
            })
            // Cluster clicks zoom in and item clicks go to the presenter; returning true in both
            // consumes the click, so the map's default marker handling does not run.
            setOnClusterClickListener {
                return@setOnClusterClickListener onClusterClick(it)
            }
            setOnClusterItemClickListener {
                presenter.onMarkerClick(it)
                return@setOnClusterItemClickListener true
            }
        }

        googleMap = it
        // Removes anything already drawn before the cluster manager starts adding markers.
        it.clear()
        // ClusterManager needs camera-idle events to re-cluster after zooming or panning, and
        // marker clicks to dispatch its cluster and item listeners.
        it.setOnCameraIdleListener(clusterManager)
        it.setOnMarkerClickListener(clusterManager)
        it.setInfoWindowAdapter(null)
        // A tap on the map outside a marker is passed to presenter.onMapReady.
        it.setOnMapClickListener {
            presenter.onMapReady()
        }

        // Loading starts only here, after the map and cluster manager exist, so the first results
        // land in a ready cluster manager.
        presenter.loadPartners(arguments?.getString(EXTRA_PARTNER_NAME))
    }

    /**
     * Clears the current selection: it slides the card away and returns the selected item to the
     * cluster set.
     */
    override fun hideProgress() {
        hidePartnerCard()
        clearSelectedMarker()
    }

    /**
     * Replaces the whole item set; cluster() is needed to redraw after clearItems and addItems.
     */
    override fun showStops(clusterMarkers: MutableList<ClusterMarker>) {
        clusterManager?.run {
            clearItems()
            addItems(clusterMarkers)
            cluster()
        }
    }

    /**
     * Zooms two levels in, centered on the cluster, over 300 ms; for example, zoom 12 becomes 14.
     * Returning true consumes the click.
     */
    private fun onClusterClick(cluster: com.google.maps.android.clustering.Cluster<ClusterMarker>): Boolean {

        googleMap?.run {
            cameraPosition?.run {
                val movHereUpdate =
                    CameraUpdateFactory.newLatLngZoom(cluster.position, zoom + 2)
                animateCamera(movHereUpdate, 300)
            }
        }
        return true
    }

    /**
     * Applies the update, then caps the zoom. If bounds give zoom 18 and the cap is 16, a second
     * move zooms out to 16. With no map, the zoom reads 0 and no second move happens.
     */
    override fun moveCamera(cameraUpdate: CameraUpdate, zoom: Float) {
        googleMap?.moveCamera(cameraUpdate)
        if ((googleMap?.cameraPosition?.zoom ?: 0f) > zoom) {
            googleMap?.moveCamera(CameraUpdateFactory.zoomTo(zoom))
        }
    }

    /**
     * First moves to the last known location if one exists, then asks for a single high-accuracy
     * fix (numUpdates = 1), which locationCallback turns into a second camera move.
     */
    override fun showEmptyState() {
        fusedLocationClient?.lastLocation?.addOnSuccessListener {
            moveToLocation(it)
        }
        val locationRequest = LocationRequest.create()?.apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 2000
            fastestInterval = 1000
            numUpdates = 1
        }

        fusedLocationClient?.requestLocationUpdates(locationRequest, locationCallback, null)
    }

    /**
     * The my-location layer is turned on even for a null location; only a real fix tells the
     * presenter and animates to zoom 15 over 500 ms.
     */
    private fun moveToLocation(location: Location?) {

        googleMap?.isMyLocationEnabled = true
        location?.let {
            presenter.onUserMovedCamera()
            val cameraPosition = LatLng(it.latitude, it.longitude)
            val movHereUpdate = CameraUpdateFactory.newLatLngZoom(cameraPosition, 15f)
            animateCamera(movHereUpdate, 500)
        }
    }

    /**
     * Fills the card and centers on the marker at the current zoom, or 0 if the map or camera is
     * missing. clearSelectedMarker runs before showSelectedMarker so any previous choice goes back
     * into the clusters.
     */
    override fun showRoute(marker: ClusterMarker, partner: PartnerMapViewData) {
        showPartnerCard()
        Glide.with(requireContext())
            .load(partner.logoUrl)
            .into(requireView().findViewById<ImageView>(IdRes.partnerLogo))

        requireView().findViewById<TextView>(IdRes.partnerTitle).text = partner.title

        requireView().findViewById<TextView>(IdRes.partnerBonus).text =
            partner.bonus

        requireView().findViewById<TextView>(IdRes.partnerAddress).text =
            partner.address

        requireView().findViewById<View>(IdRes.partnerView).setOnClickListener {
            // A null title is sent as an empty string.
            presenter.openPartnerGroup(partner.title ?: "")
        }

        val zoomLevel = googleMap?.run {
            cameraPosition?.run { zoom } ?: 0f
        } ?: 0f

        val movHereUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), zoomLevel)

        animateCamera(movHereUpdate, 500)

        clearSelectedMarker()
        showSelectedMarker(marker)
    }

    /**
     * Removing the item and re-clustering keeps it from being drawn twice, once inside the
     * clusters and once as the highlighted marker added here.
     */
    private fun showSelectedMarker(marker: ClusterMarker) {
        selectedMarker = marker
        clusterManager?.run {
            removeItem(marker)
            cluster()
        }

        val options = MarkerOptions().apply {
            val selectedMarkerIcon =
                BitmapLoader(requireContext()).loadBitmap(MarkerIcon.partnerSelected)
            icon(
                BitmapDescriptorFactory.fromBitmap(
                    selectedMarkerIcon
                )
            )
            position(marker.getPosition())
            anchor(0.5f, 1.1f)
        }

        selectedMarkerObject = googleMap?.addMarker(options)
    }

    /**
     * Re-adds the held item before dropping it, then removes the standalone marker; with both
     * fields null, a repeated call does nothing.
     */
    private fun clearSelectedMarker() {
        selectedMarker?.let {
            clusterManager?.run {
                addItem(it)
                cluster()
            }
        }
        selectedMarker = null
        selectedMarkerObject?.remove()
        selectedMarkerObject = null

    }

    /**
     * Slides the card down by its own height while fading it out, and hides it only when the
     * animation ends; does nothing if it is already hidden.
     */
    private fun hidePartnerCard() {
        if (requireView().findViewById<View>(IdRes.partnerView).isVisible) {
            requireView().findViewById<View>(IdRes.partnerView)
                .animate()
                .translationY(requireView().findViewById<View>(IdRes.partnerView).height.toFloat())
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        requireView().findViewById<View>(IdRes.partnerView).setVisible(false)
                    }
                })
        }
    }

    /**
     * If hidden, shows the card fully transparent and animates it back to its resting position and
     * full opacity. Clearing the listener set by hidePartnerCard keeps this animation's end from
     * hiding the card.
     */
    private fun showPartnerCard() {
        if (requireView().findViewById<View>(IdRes.partnerView).isVisible) {
            return
        }
        requireView().findViewById<View>(IdRes.partnerView).setVisible(true)
        requireView().findViewById<View>(IdRes.partnerView).alpha = 0f
        requireView().findViewById<View>(IdRes.partnerView)
            .animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(null)
    }

    /**
     * Injection runs before super.onAttach so presenterProvider is set before later lifecycle
     * steps use it.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Removing the callback stops location fixes from moving the camera while the fragment is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        mapFragment?.onPause()
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapFragment?.onDestroy()
    }

    /**
     * With mapFragment null, initViews requests the map again when the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mapFragment = null
        googleMap = null
        clusterManager = null
        selectedMarker = null
        selectedMarkerObject = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapFragment?.onLowMemory()
    }

    override fun onResume() {
        super.onResume()
        mapFragment?.onResume()
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance, so it survives view recreation.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
    }

    /**
     * Does nothing when the map is absent, and passes no completion callback.
     */
    fun animateCamera(cameraUpdate: CameraUpdate, animationDuration: Int) {
        googleMap?.animateCamera(cameraUpdate, animationDuration, null)
    }


    companion object {

        // Argument key for the partner name the map is opened with
        private const val EXTRA_PARTNER_NAME = "EXTRA_PARTNER_NAME"

        /**
         * The name travels in the arguments so it survives recreation and reaches loadPartners in
         * setupMap; null is accepted.
         */
        fun newInstance(partnerName: String?): PartnersMapFragment {
            val args = Bundle()
            args.putString(EXTRA_PARTNER_NAME, partnerName)

            val fragment = PartnersMapFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
