/*
 * Drives a transit map screen: each camera change while resumed becomes a padded visible area and
 * a zoom, which decide whether stations and vehicles are loaded, which marker style vehicles get
 * and what the view's LiveData shows. Vehicles arrive through two RxJava chains, a full reload
 * that re-arms itself every UPDATE_MAP_PERIOD ms and a point-update chain that resubscribes after
 * each result. Both write into the shared vehicleCache and pass through the panel filter, the
 * route filter and icon assignment before being posted. Panels are pushed onto layerManager, whose
 * top state replaces the default zoom thresholds. A MapMode chosen in initPermissionMode sets the
 * visibility flags and decides what station and vehicle clicks do.
 */
package maps

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.location.LocationListener
import com.yandex.mapkit.location.LocationManagerUtils
import com.yandex.mapkit.location.LocationStatus
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.VisibleRegion

import app.auth.LocationInteractor
import app.auth.TransportInteractor
import app.auth.RouteSearchInteractor
import app.auth.HomeInteractor

import app.support.ReverseGeocoder
import app.ui2.BaseViewModel2
import app.dialog.DialogFactory
import app.dialog.SettingsPromptDialog
import app.model.PlaceItem
import mapfilter.RouteFilter
import app.schedule.PanelStateStack
import app.schedule.RoutePanelPresenter
import app.schedule.SchedulePanel
import app.schedule.PathPanelPresenter
import app.schedule.StationPanelState
import app.schedule.VehiclePanelState
import app.nav.DialogLaunchData
import app.nav.Screen
import app.permission2.PermissionRequester
import app.permission2.PermissionResult
import app.permission2.PermissionChecker
import app.routes.RouteMapper
import ui.viewdata.RouteViewData
import ui.viewdata.StationViewData

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import app.util.EmptyConsumer
import app.util.ResourceHelper
import app.util.SingleLiveEvent

import ru.lorririx.volga.R
import ru.lorririx.volga.model.Alert
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.MapAreaCords
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.model.VehiclePoint
import ru.lorririx.volga.ui.searchroute.SearchRouteActivity

import app.map.render.MapCameraState
import app.map.render.MapZoomConfig
import app.map.render.MapIconType
import app.map.render.RouteQuery
import app.map.render.StationMapViewData
import app.map.render.ScheduleFullViewData
import app.map.render.StationFullViewData
import app.map.render.VehicleViewData

import app.map.overlay.VehicleIconCache
import app.map.overlay.ScheduleFormatter
import app.map.overlay.StationMapper
import app.map.overlay.VehicleMarkerMapper

/**
 * searchInteractor and scheduleMapper are not kept as fields; they are only handed to the search
 * and schedule panels below.
 */
class MapViewModel @Inject constructor(
  private val mapsInteractor: TransportInteractor,
  searchInteractor: RouteSearchInteractor,
  private val permissionInteractor: PermissionRequester,
  private val settingsInteractor: HomeInteractor,
  private val locationInteractor: LocationInteractor,
  private val iconProvider: VehicleIconCache,
  private val addressProvider: ReverseGeocoder,
  scheduleMapper: ScheduleFormatter,
  private val resources: ResourceHelper
) : BaseViewModel2() {

  /**
   * Keyed by vehicle id; holds the filtered, icon-assigned result of either vehicle chain, or an
   * empty map when vehicles are hidden.
   */
  val vehiclesData = MutableLiveData<Map<String, VehicleViewData>>()
  /**
   * Either the panel-filtered station cache or an empty map when zoom is at or below the station
   * threshold.
   */
  val stationsById = MutableLiveData<Map<Long, StationMapViewData>>()
  /**
   * Shared with the vehicle, station, route and search panels, so camera moves can come from them
   * as well as from this class.
   */
  val cameraPositionData = SingleLiveEvent<MapCameraState>()
  val scheduleVisible = SingleLiveEvent<Boolean>()
  val searchVisible = SingleLiveEvent<Boolean>()
  val locationEnabled = SingleLiveEvent<Boolean>()
  val compassVisible = SingleLiveEvent<Boolean>()
  val routeVisible = SingleLiveEvent<Boolean>()
  val searchRouteEnabled = SingleLiveEvent<Boolean>()
  val vehicleVisible = SingleLiveEvent<Boolean>()
  val stationsVisible = SingleLiveEvent<Boolean>()
  val mapEventsLiveData = SingleLiveEvent<Unit>()
  val locationsData = MutableLiveData<List<Location>>()
  val routeFitRequests = SingleLiveEvent<Unit>()
  val stationSelection = SingleLiveEvent<StationFullViewData>()
  val stationSheetVisible = MutableLiveData<Boolean>()
  val mapModeActive = MutableLiveData<Boolean>()

  /**
   * Each of these is disposed before being reassigned, so at most one request of each kind is
   * live; onStop disposes all three.
   */
  private var vehiclesDisposable: Disposable? = null
  private var stationsDisposable: Disposable? = null
  private var vehicleUpdatesDisposable: Disposable? = null

  /**
   * All zeros until the first camera change while resumed; sent with station and vehicle fetches
   * and with the route search screen.
   */
  private var visibleArea = MapAreaCords(0.0, 0.0, 0.0, 0.0)
  /**
   * Starts at 0, so no stations or vehicles are requested until onCameraChanged stores a real
   * zoom.
   */
  private var zoom: Float = 0f

  /**
   * Written by replaceVehicles and updateVehiclePoints upstream of observeOn, so the reload chain
   * and the update chain can reach it from different threads.
   */
  private val vehicleCache = ConcurrentHashMap<String, VehicleViewData>()
  /**
   * Cleared and refilled on every showStations, so it only ever holds the latest fetch.
   */
  private val stationCache = LinkedHashMap<Long, StationMapViewData>()
  private val vehicleIconMapper = VehicleMarkerMapper(iconProvider)
  private val stationMapper = StationMapper()
  private val routeMapper = RouteMapper(resources)

  /**
   * Written by updateMarkerType on the caller's thread and read in applyVehicleIcons, which runs
   * upstream of observeOn.
   */
  @Volatile
  private var markerType = MapIconType.CIRCLE
  /**
   * Last loaded list; selectLocation indexes into it and fitRouteOrCenter branches on its size.
   */
  private var locations: List<Location> = emptyList()

  internal val vehicleLayer = VehiclePanelState(mapsInteractor, vehicleIconMapper, cameraPositionData, resources)
  internal val stationLayer = StationPanelState(mapsInteractor, iconProvider, cameraPositionData, resources)
  val scheduleLayer = SchedulePanel(mapsInteractor, scheduleMapper, routeMapper, resources)
  val routeLayer = RoutePanelPresenter(mapsInteractor, cameraPositionData, resources)
  val searchLayer = PathPanelPresenter(cameraPositionData, searchInteractor, iconProvider, resources)
  /**
   * When a panel is on top, its peekHeight, expandedHeight and fullHeight are used as zoom
   * thresholds instead of the MapZoomConfig defaults.
   */
  internal val layerManager = PanelStateStack()

  /**
   * Stays DefaultMapMode until initPermissionMode replaces it.
   */
  private var mode: MapMode = DefaultMapMode()
  /**
   * Kept so that markAlertRead can store this alert's id once the dialog returns RESULT_OK.
   */
  private var alert: Alert? = null

  val mapController = RouteFilter(mapsInteractor, resources)

  /**
   * The zoom argument is passed on as the camera animation duration. GRANTED_NEW always animates
   * with 1f, GRANTED_ALREADY uses the caller's value (0f from requestLocationPermission, 1f from
   * enableGps), SETTINGS opens the settings prompt, and any other result or error does nothing.
   */
  private fun handlePermissionResult(stream: Single<PermissionResult>, zoom: Float, action: (() -> Unit)? = null) {
    execute {
      stream.subscribe(
        {
          when (it) {
            PermissionResult.GRANTED_NEW -> moveToUserLocation(1f, action)
            PermissionResult.GRANTED_ALREADY -> moveToUserLocation(zoom, action)
            PermissionResult.SETTINGS -> showLocationSettingsDialog()
            else -> Unit
          }
        },
        EmptyConsumer()
      )
    }
  }

  private fun loadStations() {
    stationsDisposable?.dispose()
    stationsDisposable =
      mapsInteractor.fetchStations(visibleArea)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ showStations(it) }, EmptyConsumer())
  }

  /**
   * Fetch, replace the cache and filter, wait delay ms before subscribing, then post and arm the
   * next load. The first call uses 0 ms, and every later one 5000 ms after the previous success.
   * The loop stops only when this disposable is disposed; an error also ends it, because only the
   * success path re-arms.
   */
  private fun loadVehicles(delay: Long = 0) {
    vehiclesDisposable?.dispose()
    vehiclesDisposable =
      mapsInteractor.fetchVehicles(visibleArea)
        .flatMap { replaceVehicles(it) }
        .delaySubscription(delay, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            vehiclesData.postValue(it)
            scheduleVehiclesReload()
          },
          EmptyConsumer()
        )
  }

  private fun scheduleVehiclesReload() {
    loadVehicles(UPDATE_MAP_PERIOD)
  }

  /**
   * defer makes the filters read layerManager and mapController when the chain subscribes, not
   * when it is built. Order: panel filter first, then the route filter, then icons.
   */
  private fun filterVehicles(b: Map<String, VehicleViewData>): Observable<Map<String, VehicleViewData>> =
    Observable
      .defer {
        Observable
          .just(mapController.filterVehicles(layerManager.filterVehicles(b)))
          .flatMap { applyVehicleIcons(it) }
      }

  private fun markAlertRead() {
    alert?.let { alert ->
      execute {
        settingsInteractor.addShownAlertId(alert.id)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({}, EmptyConsumer())
      }
    }
  }

  /**
   * The four corners are reduced to min and max per axis, so a rotated view still yields an
   * axis-aligned box.
   */
  private fun toMapArea(region: VisibleRegion): MapAreaCords {
    val latitudes =
      listOf(
        region.topLeft.latitude,
        region.bottomLeft.latitude,
        region.topRight.latitude,
        region.bottomRight.latitude
      )

    val longitudes =
      listOf(
        region.topLeft.longitude,
        region.bottomLeft.longitude,
        region.topRight.longitude,
        region.bottomRight.longitude
      )

    val maxLatitude = latitudes.maxOrNull() ?: 0.0
    val minLatitude = latitudes.minOrNull() ?: 0.0
    val maxLongitude = longitudes.maxOrNull() ?: 0.0
    val minLongitude = longitudes.minOrNull() ?: 0.0

    // The visible area is widened on every side by a fifth of its width
    val diff = (maxLongitude - minLongitude) / 5

    // Arguments are left, top, right, bottom. Latitude is padded by the longitude-based diff too.
    // Example: longitudes 37.0–38.0 and latitudes 55.5–56.0 give diff 0.2, so the box is 36.8,
    // 56.2, 38.2, 55.3.
    return MapAreaCords(minLongitude - diff, maxLatitude + diff, maxLongitude + diff, minLatitude - diff)
  }

  /**
   * Passes 0f so that an already granted permission moves the camera with no animation.
   */
  private fun requestLocationPermission(service: PermissionChecker) {
    handlePermissionResult(permissionInteractor.requestFirstTime(PermissionChecker.getLocationPermissions(), service), 0f)
  }

  /**
   * The action runs first. Then the camera jumps to the last known fix if there is one, and a
   * single fresh update later moves it again with a 1f animation. A new location manager is
   * created on each call.
   */
  private fun moveToUserLocation(zoom: Float, action: (() -> Unit)?) {
    action?.invoke()
    LocationManagerUtils.getLastKnownLocation()?.let {
      moveCamera(it.position, MapZoomConfig.currentLocationZoom(resources), zoom)
    }
    val manager = MapKitFactory.getInstance().createLocationManager()
    manager.requestSingleUpdate(
      object : LocationListener {
        override fun onLocationUpdated(location: com.yandex.mapkit.location.Location) =
          moveCamera(location.position, MapZoomConfig.currentLocationZoom(resources), 1f)
        override fun onLocationStatusUpdated(status: LocationStatus) {}
      }
    )
  }

  /**
   * Every station gets the same station icon; updateStations then applies the zoom and panel
   * filter.
   */
  private fun showStations(list: List<Station>) {
    stationCache.clear()
    stationCache.putAll(
      list.map { station ->
        station.id to stationMapper.fromStationWithProvider(station, iconProvider.getStationIcon())
      }
    )
    updateStations()
  }

  private fun showLocationSettingsDialog() {
    val dialog =
      SettingsPromptDialog.newInstance(
        R.string.location_settings_dlg_title,
        R.string.location_settings_dlg_message
      )

    dialogEvents.postValue(DialogLaunchData(dialog, "tag_dlg_settings"))
  }

  /**
   * The comparison is strict: with a threshold of 14, zoom 14 posts an empty map and 14.1 posts
   * the filtered cache.
   */
  private fun updateStations() {
    val map =
      if (zoom > (layerManager.topState()?.peekHeight ?: MapZoomConfig.showStationsZoom(resources))) layerManager.filterStations(stationCache) else emptyMap()

    stationsById.postValue(map)
  }

  /**
   * The request code lets onActivityResult recognise the OK answer and call markAlertRead.
   */
  private fun showAlertDialog(alert: Alert) {
    val dialog =
      DialogFactory.MessageDialogBuilder().setTitle(alert.title)
        .setMessage(alert.body)
        .setOkButtonRes(R.string.warning_dlg_btn)
        .build()

    dialogEvents.postValue(DialogLaunchData(dialog, MOSOBL_DIALOG_TAG, SHOW_MOSOBL_DIALOG_REQUEST))
  }

  /**
   * The higher threshold is checked first. If fullHeight were 16 and expandedHeight 14, zoom 15
   * would give BUS, 16 NUMBER and 13.9 CIRCLE.
   */
  private fun updateMarkerType() {
    markerType =
      when {
        zoom >= (layerManager.topState()?.fullHeight ?: MapZoomConfig.busTextZoom(resources)) -> MapIconType.NUMBER
        zoom >= (layerManager.topState()?.expandedHeight ?: MapZoomConfig.busIconZoom(resources)) -> MapIconType.BUS
        else -> MapIconType.CIRCLE
      }
  }

  /**
   * A style from the panel stack wins. Otherwise an icon is rebuilt only when its type differs
   * from markerType, so unchanged icons are reused. Entries in the input map are changed in place,
   * and the emitted map holds duplicate() of each value.
   */
  private fun applyVehicleIcons(b: Map<String, VehicleViewData>): Observable<Map<String, VehicleViewData>> {
    return Observable.defer {
      b.forEach { entry ->
        layerManager.getVehicleStyle(entry.value)?.let {
          entry.value.iconsSet = it
        } ?: run {
          if (entry.value.iconsSet.type != markerType) {
            entry.value.iconsSet = vehicleIconMapper.buildIcon(markerType, entry.value)
          }
        }
      }
      Observable.just(b.mapValues { it.value.duplicate() })
    }
  }

  /**
   * Only ids already in vehicleCache get the new point; points for unknown ids are dropped. The
   * whole cache is then filtered again.
   */
  private fun updateVehiclePoints(b: Map<String, VehiclePoint>): Observable<Map<String, VehicleViewData>> {
    return Observable.defer {
      b.forEach { entry ->
        vehicleCache[entry.key]?.point = entry.value
      }
      Observable.just(vehicleCache).flatMap { filterVehicles(it) }
    }
  }

  /**
   * The icon cache is pruned against the new collection before vehicleCache is replaced. With
   * duplicate ids, the later entry overwrites the earlier one.
   */
  private fun replaceVehicles(b: Collection<VehicleViewData>): Observable<Map<String, VehicleViewData>> {
    return Observable.defer {
      iconProvider.pruneCache(b)
      vehicleCache.clear()
      vehicleCache.putAll(b.map { it.id to it })
      Observable.just(vehicleCache)
        .flatMap { filterVehicles(it) }
    }
  }

  /**
   * After each posted result the chain subscribes again, so a new request follows every delivered
   * one. An error ends the chain until refreshVehicles restarts it.
   */
  private fun subscribeVehicleUpdates() {
    vehicleUpdatesDisposable?.dispose()
    vehicleUpdatesDisposable = mapsInteractor.advanceVehiclePoints().toObservable()
      .flatMap { updateVehiclePoints(it) }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        {
          vehiclesData.postValue(it)
          subscribeVehicleUpdates()
        },
        EmptyConsumer()
      )
  }

  private fun locationZoom(): Float = MapZoomConfig.targetZoom(resources)

  /**
   * A saved location with lat or lng equal to 0.0 is not moved to. The permission request still
   * follows on success, but not on error.
   */
  private fun moveToSelectedLocation(service: PermissionChecker) {
    execute {
      locationInteractor.getSelectedLocation()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            if (it.lat != 0.0 && it.lng != 0.0) {
              moveCamera(Point(it.lat, it.lng), locationZoom())
            }
            requestLocationPermission(service)
          },
          EmptyConsumer()
        )
    }
  }

  /**
   * Only an emitted alert is stored and shown.
   */
  private fun loadAlerts() {
    execute {
      settingsInteractor.getFirstUnshownAlert()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            alert = it
            showAlertDialog(it)
          },
          EmptyConsumer()
        )
    }
  }

  private fun loadLocations() {
    execute {
      locationInteractor.loadLocations()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            locations = it
            locationsData.postValue(locations)
          },
          EmptyConsumer()
        )
    }
  }

  /**
   * Called on every onStart. There is no observeOn; postValue hands the value to the main thread.
   */
  private fun observeMapMode() {
    execute {
      settingsInteractor.getMapDebug()
        .subscribe(
          { mapModeActive.postValue(it) },
          { }
        )
    }
  }

  /**
   * Uses the same threshold as updateStations. Below it, any pending fetch is cancelled and the
   * cache is cleared through showStations.
   */
  private fun refreshStations() {
    if (zoom > (layerManager.topState()?.peekHeight ?: MapZoomConfig.showStationsZoom(resources))) {
      loadStations()
    } else {
      stationsDisposable?.dispose()
      showStations(emptyList())
    }
  }

  /**
   * Needs zoom strictly above the vehicle threshold and a mode that allows vehicles. Each
   * qualifying camera change restarts both vehicle chains.
   */
  private fun refreshVehicles() {
    if (zoom > MapZoomConfig.showVehiclesZoom(resources) && mode.isVehiclesEnabled()) {
      loadVehicles()
      subscribeVehicleUpdates()
    } else {
      vehiclesDisposable?.dispose()
      vehicleUpdatesDisposable?.dispose()
      vehiclesData.postValue(emptyMap())
    }
  }

  /**
   * Tilt and azimuth are always 0.
   */
  fun moveCamera(point: Point, zoom: Float, animationDuration: Float = 0f) {
    cameraPositionData.postValue(MapCameraState(CameraPosition(point, zoom, 0f, 0f), animationValue = animationDuration))
  }

  fun resetSearch() {
    searchLayer.showModalPlates()
  }

  fun enableGps(service: PermissionChecker) {
    handlePermissionResult(permissionInteractor.request(PermissionChecker.getLocationPermissions(), service), 1f) {
      execute { service.requestLocationEnable(REQUEST_CODE_LOCATION).subscribe() }
    }
  }

  fun setScheduleDate(date: Date) {
    scheduleLayer.onDateSelected(date)
  }

  fun setScheduleRoute(route: RouteViewData) {
    scheduleLayer.onRouteSelected(route)
  }

  /**
   * An out-of-range index is ignored. The camera moves before the save starts, and save errors are
   * swallowed.
   */
  fun selectLocation(index: Int) {
    locations.getOrNull(index)?.let { location ->
      moveCamera(Point(location.lat, location.lng), locationZoom(), 0f)
      execute {
        locationInteractor.saveSelectedLocation(location.id)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({}, EmptyConsumer())
      }
    }
  }

  fun selectSearchResult(index: Int) {
    searchLayer.reloadPlatesWithMode(index)
  }

  fun selectRouteStop(index: Int) {
    routeLayer.selectRouteAt(index)
  }

  /**
   * No icon is given to the mapped station here.
   */
  fun setStationRoute(station: StationViewData) {
    stationLayer.setStation(stationMapper.fromSearchStation(station, null))
    layerManager.pushState(stationLayer)
  }

  fun selectVehicle(vehicle: Vehicle) {
    vehicleLayer.selectVehicle(vehicleIconMapper.buildVehicle(vehicle))
    layerManager.pushState(vehicleLayer)
  }

  /**
   * Marker type is recomputed because the click may have pushed a panel with its own thresholds.
   */
  fun selectStation(station: StationMapViewData) {
    mode.handleStationClick(station)
    updateMarkerType()
  }

  /**
   * The vehicle panel is used only when both an arrival vehicle id and a non-empty registration
   * number exist; otherwise the route panel shows the route alone.
   */
  fun selectRoute(route: RouteViewData) {
    if (route.arrivalVehicleId != null && route.arrivalRegNumber.isNotEmpty()) {
      vehicleLayer.selectRoute(route.arrivalVehicleId!!, route.id)
      layerManager.pushState(vehicleLayer)
    } else {
      routeLayer.setRouteIds(listOf(route.id))
      layerManager.pushState(routeLayer)
    }
  }

  fun selectVehicleForOrder(vehicle: VehicleViewData) {
    mode.handleVehicleClick(vehicle)
    updateMarkerType()
  }

  fun openRouteSearch() {
    navigateToWithCode(Screen.SearchRouteScreen(visibleArea), REQUEST_CODE_SEARCH_ROUTE)
  }

  fun setLayerEnabled(z: Boolean) {
    layerManager.collapseTop(z)
  }

  /**
   * Flips the route filter flag and posts the new state to vehicleVisible.
   */
  fun toggleCompass() {
    mapController.enabled.set(!mapController.enabled.get())
    vehicleVisible.postValue(mapController.enabled.get())
  }

  /**
   * Thresholds change with the top panel, so marker type and stations are recomputed after
   * popping; vehicle icons follow on the next reload or point update.
   */
  fun refreshLayers() {
    layerManager.popTopState()
    updateMarkerType()
    updateStations()
  }

  /**
   * Vehicle and station loading restart only from onCameraChanged, not from onStart.
   */
  override fun onStop() {
    super.onStop()
    layerManager.pauseTop()
    stationsDisposable?.dispose()
    vehiclesDisposable?.dispose()
    vehicleUpdatesDisposable?.dispose()
  }

  override fun onStart() {
    super.onStart()
    observeMapMode()
    layerManager.resumeTop()
  }

  /**
   * An empty route list from the search screen pushes nothing.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    when {
      requestCode == SHOW_MOSOBL_DIALOG_REQUEST && resultCode == Activity.RESULT_OK -> markAlertRead()
      requestCode == REQUEST_CODE_SEARCH_ROUTE && resultCode == Activity.RESULT_OK -> {
        val routes = SearchRouteActivity.getRoutesExtra(intent)

        if (routes.isNotEmpty()) {
          routeLayer.setRouteIds(routes)
          layerManager.pushState(routeLayer)
        }
      }
      else -> super.onActivityResult(requestCode, resultCode, intent)
    }
  }

  override fun onCleared() {
    super.onCleared()
    mapController.cancelSubscription()
  }

  /**
   * Layers get the back press first, then the open route filter, which is closed. False is
   * returned only when neither consumed it.
   */
  fun ensureMapReady(): Boolean {
    val closed = layerManager.handleBack()
    var handled = true
    if (!closed) {
      if (mapController.active) {
        // The route filter is only signalled here; acting on it is left to the observer of
        // mapEventsLiveData.
        mapEventsLiveData.call()
      } else {
        handled = false
      }
    }
    return handled
  }

  /**
   * With more than one location the observer fits them all. With one, the camera centres on it;
   * with none, on the default target point.
   */
  fun fitRouteOrCenter() {
    if (locations.size > 1) {
      routeFitRequests.call()
    } else {
      val point = locations.firstOrNull()?.toPoint() ?: MapZoomConfig.targetPoint(resources)
      moveCamera(point, locationZoom(), 1f)
    }
  }

  /**
   * Both result and error are ignored.
   */
  fun loadMapStatus() {
    mapsInteractor.resetVehiclePoints().subscribe({}, {})
  }

  /**
   * searchRoute takes precedence over searchFilter. The camera first goes to the default target,
   * and mode.setUp may then move it again to a saved or given location.
   */
  fun initPermissionMode(permissionsService: PermissionChecker, searchFilter: RouteQuery?, searchRoute: Boolean, address: PlaceItem?) {
    mode = if (searchRoute) SearchRouteMode(address) else if (searchFilter != null) DeniedPermissionMode(searchFilter) else DefaultMapMode()
    moveCamera(MapZoomConfig.targetPoint(resources), locationZoom())
    vehicleVisible.postValue(mapController.enabled.get())
    mode.setUp(permissionsService)
    loadLocations()
    loadAlerts()
  }

  fun onCameraChanged(region: VisibleRegion, zoom: Float) {
    // Changes are ignored while paused. zoom is stored before the marker type and refreshes run,
    // because they all read it.
    if (resumed) {
      visibleArea = toMapArea(region)
      this.zoom = zoom
      layerManager.setOffset(zoom)
      updateMarkerType()
      refreshStations()
      refreshVehicles()
    }
  }

  /**
   * A resolved address ends the screen with a result; otherwise a toast is shown.
   */
  fun searchRouteAt(region: VisibleRegion) {
    val address = addressProvider.resolveRegion(region)
    if (address != null) {
      setResult(SearchRouteActivity.toResultIntent(address))
      return
    }
    toasts.postValue(resources.getString(R.string.address_not_found_error))
  }

  /**
   * The schedule panel is built from the tapped station and pushed on top.
   */
  fun selectStationOnMap(station: StationMapViewData) {
    scheduleLayer.setData(ScheduleFullViewData(station))
    layerManager.pushState(scheduleLayer)
  }

  /**
   * Moves to the saved location and then requests location permission. The station sheet is hidden
   * when only_map_mode is true. Station clicks use the base behaviour, and vehicle clicks open the
   * vehicle panel.
   */
  inner class DefaultMapMode : MapMode() {

    override fun setUp(service: PermissionChecker) {
      moveToSelectedLocation(service)

      with(locationEnabled) {
        postValue(true)
      }

      searchVisible.postValue(true)
      compassVisible.postValue(true)
      stationSheetVisible.postValue(!resources.getBoolean(R.bool.only_map_mode))
    }

    override fun handleVehicleClick(vehicle: VehicleViewData) {
      vehicleLayer.selectVehicle(vehicle)
      layerManager.pushState(vehicleLayer)
    }
  }

  /**
   * replaceState puts the search panel in place of the current top instead of stacking it. Station
   * and vehicle clicks push their panels as in the base class and DefaultMapMode.
   */
  inner class DeniedPermissionMode(private val searchFilter: RouteQuery?) : MapMode() {

    override fun setUp(service: PermissionChecker) {
      locationEnabled.postValue(false)
      compassVisible.postValue(false)
      routeVisible.postValue(true)
      searchRouteEnabled.postValue(true)
      stationSheetVisible.postValue(false)
      searchFilter?.let {
        searchLayer.setTitleData(it)
        layerManager.replaceState(searchLayer)
      }
    }

    override fun handleStationClick(station: StationMapViewData) {
      stationLayer.setStation(station)
      layerManager.pushState(stationLayer)
    }

    override fun handleVehicleClick(vehicle: VehicleViewData) {
      vehicleLayer.selectVehicle(vehicle)
      layerManager.pushState(vehicleLayer)
    }
  }

  /**
   * vehiclesAllowed is never set to true, so refreshVehicles never loads vehicles in this mode. A
   * given address is centred on; otherwise the saved location is used.
   */
  inner class SearchRouteMode(private val address: PlaceItem?) : MapMode() {

    private var vehiclesAllowed = false

    override fun isVehiclesEnabled(): Boolean = vehiclesAllowed

    override fun setUp(service: PermissionChecker) {
      scheduleVisible.postValue(true)
      searchRouteEnabled.postValue(true)
      locationEnabled.postValue(false)
      stationsVisible.postValue(false)
      compassVisible.postValue(false)
      stationSheetVisible.postValue(false)

      address?.let {
        moveCamera(Point(it.getLatitude(), it.getLongitude()), locationZoom(), 0f)
      } ?: run {
        moveToSelectedLocation(service)
      }
    }

    /**
     * The selected station is posted for display first, and the screen result is set 100 ms later
     * on the main thread; errors are ignored.
     */
    override fun handleStationClick(station: StationMapViewData) {
      val request = stationMapper.withProvider(station, iconProvider.getStationSelectedIcon())
      stationSelection.postValue(StationFullViewData(request))
      execute {
        Observable.just(Unit)
          .delaySubscription(100L, TimeUnit.MILLISECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(
            {
              setResult(SearchRouteActivity.toResultIntent(station.toSuggest()))
            },
            { }
          )
      }
    }
  }

  /**
   * Base behaviour: vehicles allowed, station clicks open the station panel, vehicle clicks do
   * nothing.
   */
  abstract inner class MapMode {

    private val vehiclesEnabled = true

    open fun isVehiclesEnabled(): Boolean = vehiclesEnabled

    abstract fun setUp(service: PermissionChecker)

    open fun handleStationClick(station: StationMapViewData) {
      stationLayer.setStation(station)
      layerManager.pushState(stationLayer)
    }

    open fun handleVehicleClick(vehicle: VehicleViewData) {}
  }

  /**
   * The request codes tell the results apart in onActivityResult; 101 goes to the location-enable
   * request.
   */
  companion object {
    private const val SHOW_MOSOBL_DIALOG_REQUEST = 3
    private const val REQUEST_CODE_LOCATION = 101
    private const val REQUEST_CODE_SEARCH_ROUTE = 2

    private const val UPDATE_MAP_PERIOD: Long = 5000

    private const val MOSOBL_DIALOG_TAG = "mosobl_tag"
  }
}
