/*
 * Loads partners, turns those with parseable coordinates into cluster markers and shows them on
 * the map view. loadPartners picks either a one-shot query filtered by name or the ongoing
 * partners stream. Each emission replaces the stored partner list and the markers, and the camera
 * is fitted to them until the user moves it. A marker click looks up the partner by id in the last
 * list and shows a route with its summary.
 */
package ru.lorririx.cashback.ui.partners.pager.map

import android.Manifest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.Observable
import javax.inject.Inject
import timber.log.Timber
import app.partner.mapper.PartnerSummaryMapper
import moxy.InjectViewState
import ru.terrakok.cicerone.Router
import app.partner2.ClusterMarker
import app.partner2.MapView2
import com.tbruyelle.rxpermissions2.Permission
import permissions.PermissionHelper
import ru.lorririx.cashback.domain.Partner
import ru.lorririx.cashback.ui.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import cashback.screens.PartnerScreen
import app.cashback.PartnersInteractor
import util.ResourceProvider

@InjectViewState
class PartnersMapPresenter @Inject constructor(
    private val partnersUseCase: PartnersInteractor,
    private val partnerMapper: PartnerSummaryMapper,
    private val permissionsHelper: PermissionHelper,
    private val router: Router,
    private val rm: ResourceProvider
) : BasePresenter<MapView2>() {

    private var isFiltered: Boolean = false
    private var userMovedCamera: Boolean = false
    /**
     * Holds the last received list. onMarkerClick searches it, so partners without coordinates
     * stay here even though they get no marker.
     */
    private var partners: List<Partner> = mutableListOf()
    /**
     * The same list is reused: it is cleared and refilled on every emission before being passed to
     * showStops.
     */
    private val markers = arrayListOf<ClusterMarker>()

    private fun showPartnerMarkers(partners: List<Partner>) {
        this.partners = partners

        markers.clear()
        partners.forEach { partner ->
            val latitude = partner.address?.latitude?.toDoubleOrNull()
            val longitude = partner.address?.longitude?.toDoubleOrNull()
            if (latitude != null && longitude != null) {
                val marker = ClusterMarker(
                    id = partner.id,
                    latitude = latitude,
                    longitude = longitude,
                    title = partner.title
                )
                markers.add(marker)
            }
        }
        viewState.showStops(markers)

        // Once onUserMovedCamera has been called, later emissions keep the user's view instead of
        // refitting.
        if (!userMovedCamera) {
            fitCameraToMarkers()
        }
    }

    private fun requestLocationPermission() {
        addDisposable(permissionsHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe({ onPermissionResult(it) }, { onPermissionError(it) }))
    }

    private fun onPermissionResult(permission: Permission) {
        if (permission.granted) {
            viewState.showEmptyState()
        }
    }

    private fun onPermissionError(error: Throwable) {
        Timber.e(error)
    }

    private fun fitCameraToMarkers() {
        val boundsBuilder = LatLngBounds.builder()
        markers.forEach { marker -> boundsBuilder.include(marker.position) }

        // LatLngBounds.Builder.build() throws when no point was included, so an empty marker list
        // leaves the camera alone.
        if (markers.isNotEmpty()) {
            val bounds = boundsBuilder.build()
            // The 90 padding is turned into pixels by rm. ZOOM goes to the view along with the
            // bounds update.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, rm.getPixelSize(90))
            viewState.moveCamera(
                update = cameraUpdate,
                position = ZOOM
            )
        }
    }

    private fun onPartnersReceived(list: List<Partner>) {
        showPartnerMarkers(list)
    }

    private fun onPartnersError(error: Throwable) {
        Timber.e(error)
    }

    fun onMarkerClick(marker: ClusterMarker) {
        // If the partner is not found, nothing is shown. With duplicate ids, the first match wins.
        partners.firstOrNull{ it.id == marker.id }?.let {
            viewState.showRoute(marker, partnerMapper.toSummary(it))
        }
    }

    fun openPartnerGroup(title: String) {
        router.navigateTo(PartnerScreen(title))
    }

    fun onUserMovedCamera() {
        userMovedCamera = true
    }

    fun loadPartners(name: String?) {
        // Any non-null name, even an empty one, counts as filtered. Only unfiltered loads ask for
        // location permission.
        isFiltered = name != null
        if (!isFiltered) {
            requestLocationPermission()
        }

        val partnersStream: Observable<List<Partner>> = name?.let { partnersUseCase.loadPartnersByName(it).toObservable() } ?: partnersUseCase.getPartnersStream()
        // Results are observed on the main thread because the callbacks update viewState. The
        // disposable is tracked through addDisposable.
        addDisposable(partnersStream.observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onPartnersReceived(it) }, { onPartnersError(it) }))
    }

    fun onMapReady() {
        viewState.hideProgress()
    }

    companion object {
        private const val ZOOM = 17f
    }
}
