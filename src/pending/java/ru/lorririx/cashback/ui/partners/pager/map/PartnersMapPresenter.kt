package ru.lorririx.cashback.ui.partners.pager.map

import android.Manifest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.Observable
import javax.inject.Inject
import logging.Logger
import app.partner.mapper.PartnerSummaryMapper
import moxy.InjectViewState
import navigation.Router
import app.partner2.ClusterMarker
import app.partner2.MapView2
import com.tbruyelle.rxpermissions2.Permission
import permissions.PermissionsHelper
import ru.lorririx.cashback.domain.Partner
import ru.lorririx.cashback.ui.BasePresenter
import schedulers.RxSchedulers
import cashback.screens.PartnerScreen
import strings.parseDouble
import app.cashback.PartnersInteractor
import util.ResourceProvider

@InjectViewState
class PartnersMapPresenter @Inject constructor(
    private val partnersUseCase: PartnersInteractor,
    private val partnerMapper: PartnerSummaryMapper,
    private val permissionsHelper: PermissionsHelper,
    private val router: Router,
    private val rm: ResourceProvider
) : BasePresenter<MapView2>() {

    private var isFiltered: Boolean = false
    private var userMovedCamera: Boolean = false
    /**
     * Kept alongside the markers so a marker click can be mapped back to its partner by id.
     */
    private var partners: List<Partner> = mutableListOf()
    private val markers = arrayListOf<ClusterMarker>()

    private fun showPartnerMarkers(partners: List<Partner>) {
        this.partners = partners

        markers.clear()
        partners.forEach { partner ->
            val latitude = partner.address?.latitude?.parseDouble
            val longitude = partner.address?.longitude?.parseDouble
            // Partners whose coordinates are missing or unparseable get no marker but stay in
            // `partners`, so they are still searchable by id.
            if (latitude != null && longitude != null) {
                val marker = ClusterMarker(
                    id = partner.id,
                    lat = latitude,
                    lng = longitude,
                    title = partner.title
                )
                markers.add(marker)
            }
        }
        // Each emission replaces the whole marker set, so a repeating stream never duplicates
        // markers.
        viewState.showStops(markers)

        // After the user pans or zooms, later data updates leave the camera where the user put it.
        if (!userMovedCamera) {
            fitCameraToMarkers()
        }
    }

    private fun requestLocationPermission() {
        permissionsHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe({ onPermissionResult(it) }, { onPermissionError(it) })
            .addTo()
    }

    private fun onPermissionResult(permission: Permission) {
        if (permission.granted) {
            viewState.requestUserLocation()
        }
    }

    private fun onPermissionError(error: Throwable) {
        Logger.e(error)
    }

    private fun fitCameraToMarkers() {
        val boundsBuilder = LatLngBounds.builder()
        markers.forEach { marker -> boundsBuilder.include(marker.position) }

        // LatLngBounds.Builder.build() throws when no point was included, so the camera stays put
        // on an empty set.
        if (markers.isNotEmpty()) {
            val bounds = boundsBuilder.build()
            // 90 dp of padding keeps edge markers clear of the map borders.
            val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, rm.dpToPx(90))
            viewState.moveCamera(
                cameraUpdate = cameraUpdate,
                zoom = ZOOM
            )
        }
    }

    private fun onPartnersReceived(list: List<Partner>) {
        showPartnerMarkers(list)
    }

    private fun onPartnersError(error: Throwable) {
        Logger.e(error)
    }

    fun onMarkerClick(marker: ClusterMarker) {
        // Clicks on a marker with no matching partner are ignored.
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
        // A non-null name, even an empty one, counts as a filtered search.
        isFiltered = name != null
        // Location is only asked for on the unfiltered map.
        if (!isFiltered) {
            requestLocationPermission()
        }

        // A name search runs once, while the unfiltered stream may emit repeatedly.
        val partnersStream: Observable<List<Partner>> = name?.let { partnersUseCase.loadPartnersByName(it).toObservable() } ?: partnersUseCase.getPartnersStream()
        partnersStream.observeOn(RxSchedulers.mainThread())
            .subscribe({ onPartnersReceived(it) }, { onPartnersError(it) })
            .addTo()
    }

    fun onMapReady() {
        viewState.hideProgress()
    }

    companion object {
        private const val ZOOM = 17f
    }
}
