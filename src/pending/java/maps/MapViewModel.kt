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
import app.auth.MapsInteractor
import app.auth.SearchInteractor
import app.auth.SettingsInteractor

import app.address.AddressProvider
import app.base.BaseViewModel
import app.dialogs.AlertDialogFragment
import app.dialogs.LocationSettingsDialog
import app.geo.AddressPoint
import app.map.controller.MapController
import app.map.layers.LayerManager
import app.map.layers.RouteLayer
import app.map.layers.ScheduleLayer
import app.map.layers.SearchLayer
import app.map.layers.StationLayer
import app.map.layers.VehicleLayer
import app.navigation.DialogCommand
import app.navigation.Screens
import app.permissions.PermissionInteractor
import app.permission2.PermissionResult
import app.permissions.PermissionsService
import app.routes.RouteInfoFormatter
import app.search.RouteItem
import app.search.StationItem

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import app.common.EmptyConsumer
import app.common.ResourceManager
import app.util.SingleLiveEvent

import ru.lorririx.volga.R
import ru.lorririx.volga.model.Alert
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.MapAreaCords
import ru.lorririx.volga.model.Station
import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.model.VehiclePoint
import ru.lorririx.volga.ui.searchroute.SearchRouteActivity

import app.map.render.CameraMove
import app.map.render.MapConfig
import app.map.render.MarkerType
import app.map.render.SearchFilter
import app.map.render.StationMarker
import app.map.render.StationScheduleArgs
import app.map.render.StationSelection
import app.map.render.VehicleMarker

import app.map.overlay.IconProvider
import app.map.overlay.ScheduleMapper
import app.map.overlay.StationMarkerMapper
import app.map.overlay.VehicleMarkerMapper

class MapViewModel @Inject constructor(
  private val mapsInteractor: MapsInteractor,
  searchInteractor: SearchInteractor,
  private val permissionInteractor: PermissionInteractor,
  private val settingsInteractor: SettingsInteractor,
  private val locationInteractor: LocationInteractor,
  private val iconProvider: IconProvider,
  private val addressProvider: AddressProvider,
  scheduleMapper: ScheduleMapper,
  private val resources: ResourceManager
) : BaseViewModel() {

  private val vehiclesData = MutableLiveData<Map<String, VehicleMarker>>()
  private val stationsById = MutableLiveData<Map<Long, StationMarker>>()
  private val cameraPositionData = SingleLiveEvent<CameraMove>()
  private val scheduleVisible = SingleLiveEvent<Boolean>()
  private val searchVisible = SingleLiveEvent<Boolean>()
  private val locationEnabled = SingleLiveEvent<Boolean>()
  private val compassVisible = SingleLiveEvent<Boolean>()
  private val routeVisible = SingleLiveEvent<Boolean>()
  private val searchRouteEnabled = SingleLiveEvent<Boolean>()
  private val vehicleVisible = SingleLiveEvent<Boolean>()
  private val stationsVisible = SingleLiveEvent<Boolean>()
  private val locationRequests = SingleLiveEvent<Unit>()
  private val locationsData = MutableLiveData<List<Location>>()
  private val routeFitRequests = SingleLiveEvent<Unit>()
  private val stationSelectionData = SingleLiveEvent<StationSelection>()
  private val stationSheetVisible = MutableLiveData<Boolean>()
  private val mapModeActive = MutableLiveData<Boolean>()

  private var vehiclesDisposable: Disposable? = null
  private var stationsDisposable: Disposable? = null
  private var vehicleUpdatesDisposable: Disposable? = null

  private var visibleArea = MapAreaCords(0.0, 0.0, 0.0, 0.0)
  private var zoom: Float = 0f

  private val vehicleCache = ConcurrentHashMap<String, VehicleMarker>()
  private val stationCache = LinkedHashMap<Long, StationMarker>()
  private val vehicleIconMapper = VehicleMarkerMapper(iconProvider)
  private val stationMapper = StationMarkerMapper()
  private val routeMapper = RouteInfoFormatter(resources)

  @Volatile
  private var markerType = MarkerType.CIRCLE
  private var locations: List<Location> = emptyList()

  private val vehicleLayer = VehicleLayer(mapsInteractor, vehicleIconMapper, cameraPositionData, resources)
  private val stationLayer = StationLayer(mapsInteractor, iconProvider, cameraPositionData, resources)
  private val scheduleLayer = ScheduleLayer(mapsInteractor, scheduleMapper, routeMapper, resources)
  private val routeLayer = RouteLayer(mapsInteractor, cameraPositionData, resources)
  private val searchLayer = SearchLayer(cameraPositionData, searchInteractor, iconProvider, resources)
  private val layerManager = LayerManager()

  private var mode: MapMode = DefaultMapMode()
  private var alert: Alert? = null

  private val mapController = MapController(mapsInteractor, resources)

  private fun handlePermissionResult(stream: Single<PermissionResult>, zoom: Float, action: (() -> Unit)? = null) {
    plusAssign {
      stream.subscribe(
        {
          when (it) {
            // GRANTED_NEW always animates for 1f. GRANTED_ALREADY passes the caller's value on,
            // and moveToUserLocation uses it as the animation duration, not as a zoom level.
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

  /**
   * Disposing first means only the latest visible area's result reaches showStations. A slower
   * response for an older area is dropped.
   */
  private fun loadStations() {
    stationsDisposable?.dispose()
    stationsDisposable =
      mapsInteractor.getStations(visibleArea)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ showStations(it) }, EmptyConsumer())
  }

  /**
   * This is the vehicle polling loop. Every successful result schedules another load
   * UPDATE_MAP_PERIOD ms later, and each call replaces vehiclesDisposable, so only one chain is
   * alive. It stops only when refreshVehicles takes its else branch or onStop disposes it.
   */
  private fun loadVehicles(delay: Long = 0) {
    vehiclesDisposable?.dispose()
    vehiclesDisposable =
      mapsInteractor.getVehicles(visibleArea)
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
   * Deferred so the layer and controller filters are read when subscribed, not when the Observable
   * is built. The layer filter runs first, then the controller filter, then icon assignment.
   */
  private fun filterVehicles(b: Map<String, VehicleMarker>): Observable<Map<String, VehicleMarker>> =
    Observable
      .defer {
        Observable
          .just(getMapController().applyFilter(getLayerManager().filterVehicles(b)))
          .flatMap { applyVehicleIcons(it) }
      }

  private fun markAlertRead() {
    alert?.let { alert ->
      plusAssign {
        settingsInteractor.updateAlert(alert.id)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({}, EmptyConsumer())
      }
    }
  }

  /**
   * All four corners are taken because a rotated or tilted camera makes them not axis-aligned. The
   * result is their bounding box.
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

    // Each list always holds four values, so the 0.0 fallbacks are never used.
    val maxLatitude = latitudes.maxOrNull() ?: 0.0
    val minLatitude = latitudes.minOrNull() ?: 0.0
    val maxLongitude = longitudes.maxOrNull() ?: 0.0
    val minLongitude = longitudes.minOrNull() ?: 0.0

    // The visible area is widened on every side by a fifth of its width
    val diff = (maxLongitude - minLongitude) / 5

    // The margin comes from the longitude span only but is applied to latitudes too. Example:
    // longitudes 37.0..38.0 give diff 0.2, so the box is 36.8..38.2. Latitudes 55.5..56.0 become
    // 55.3..56.2. Argument order is west, north, east, south.
    return MapAreaCords(minLongitude - diff, maxLatitude + diff, maxLongitude + diff, minLatitude - diff)
  }

  private fun requestLocationPermission(service: PermissionsService) {
    handlePermissionResult(permissionInteractor.checkPermissions(PermissionsService.locationPermissions(), service), 0f)
  }

  /**
   * The action runs first. The camera then jumps to the last known fix if one exists, and moves
   * again with a 1f animation when a fresh single update arrives.
   */
  private fun moveToUserLocation(zoom: Float, action: (() -> Unit)?) {
    action?.invoke()
    LocationManagerUtils.getLastKnownLocation()?.let {
      moveCamera(it.position, MapConfig.userLocationZoom(resources), zoom)
    }
    val manager = MapKitFactory.getInstance().createLocationManager()
    manager.requestSingleUpdate(
      object : LocationListener {
        override fun onLocationUpdated(location: com.yandex.mapkit.location.Location) =
          moveCamera(location.position, MapConfig.userLocationZoom(resources), 1f)
        override fun onLocationStatusUpdated(status: LocationStatus) {}
      }
    )
  }

  /**
   * The cache is replaced, not merged. Stations absent from the new list disappear. A duplicate id
   * keeps the last one, and LinkedHashMap keeps the list order.
   */
  private fun showStations(list: List<Station>) {
    stationCache.clear()
    stationCache.putAll(
      list.map { station ->
        station.id to stationMapper.fromStation(station, iconProvider.stationIcon())
      }
    )
    updateStations()
  }

  private fun showLocationSettingsDialog() {
    val dialog =
      LocationSettingsDialog.newInstance(
        R.string.location_settings_dlg_title,
        R.string.location_settings_dlg_message
      )

    dialogEvent().postValue(DialogCommand(dialog, "tag_dlg_settings"))
  }

  /**
   * The comparison is strict, so a zoom exactly at the threshold shows no stations. The active
   * layer's threshold overrides the config default.
   */
  private fun updateStations() {
    val map =
      if (zoom > (layerManager.activeLayer()?.stationsZoom() ?: MapConfig.stationsMinZoom(resources))) layerManager.filterStations(stationCache) else emptyMap()

    stationsById.postValue(map)
  }

  private fun showAlertDialog(alert: Alert) {
    val dialog =
      AlertDialogFragment.Builder().title(alert.title)
        .message(alert.body)
        .button(R.string.warning_dlg_btn)
        .build()

    dialogEvent().postValue(DialogCommand(dialog, MOSOBL_DIALOG_TAG, SHOW_MOSOBL_DIALOG_REQUEST))
  }

  /**
   * NUMBER is tested before BUS, so when both thresholds are met NUMBER wins. Unlike stations,
   * these comparisons are inclusive.
   */
  private fun updateMarkerType() {
    markerType =
      when {
        zoom >= (layerManager.activeLayer()?.numberZoom() ?: MapConfig.numberMinZoom(resources)) -> MarkerType.NUMBER
        zoom >= (layerManager.activeLayer()?.busZoom() ?: MapConfig.busMinZoom(resources)) -> MarkerType.BUS
        else -> MarkerType.CIRCLE
      }
  }

  /**
   * This changes the cached markers in place. A layer override icon always wins. Otherwise the
   * icon is rebuilt only when its type differs from markerType. Observers receive clone() results,
   * not the cached instances.
   */
  private fun applyVehicleIcons(b: Map<String, VehicleMarker>): Observable<Map<String, VehicleMarker>> {
    return Observable.defer {
      b.forEach { entry ->
        getLayerManager().overrideIcon(entry.value)?.let {
          entry.value.setIcon(it)
        } ?: run {
          if (entry.value.icon().type() != markerType) {
            entry.value.setIcon(vehicleIconMapper.iconFor(markerType, entry.value))
          }
        }
      }
      Observable.just(b.mapValues { it.value.clone() })
    }
  }

  /**
   * Points whose id is not in vehicleCache are ignored. The whole cache is emitted and refiltered,
   * not only the changed markers.
   */
  private fun updateVehiclePoints(b: Map<String, VehiclePoint>): Observable<Map<String, VehicleMarker>> {
    return Observable.defer {
      b.forEach { entry ->
        vehicleCache[entry.key]?.updatePoint(entry.value)
      }
      Observable.just(vehicleCache).flatMap { filterVehicles(it) }
    }
  }

  /**
   * Icons are loaded before the markers enter the cache. The cache is replaced wholesale, and a
   * duplicate id keeps the last marker.
   */
  private fun replaceVehicles(b: Collection<VehicleMarker>): Observable<Map<String, VehicleMarker>> {
    return Observable.defer {
      iconProvider.loadVehicleIcons(b)
      vehicleCache.clear()
      vehicleCache.putAll(b.map { it.id() to it })
      Observable.just(vehicleCache)
        .flatMap { filterVehicles(it) }
    }
  }

  /**
   * Disposing first keeps a single live-update subscription. After each delivered value the
   * subscription is recreated.
   */
  private fun subscribeVehicleUpdates() {
    vehicleUpdatesDisposable?.dispose()
    vehicleUpdatesDisposable = mapsInteractor.observeVehiclePoints()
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

  private fun locationZoom(): Float = MapConfig.defaultZoom(resources)

  private fun moveToSelectedLocation(service: PermissionsService) {
    plusAssign {
      locationInteractor.getSelectedLocation()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            // A zero in either coordinate is taken as "no selected location". The permission
            // request happens either way.
            if (it.lat != 0.0 && it.lng != 0.0) {
              moveCamera(Point(it.lat, it.lng), locationZoom())
            }
            requestLocationPermission(service)
          },
          EmptyConsumer()
        )
    }
  }

  private fun loadAlerts() {
    plusAssign {
      settingsInteractor.getAlert()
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
    plusAssign {
      locationInteractor.getLocations()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          {
            locations = it
            getLocationsData().postValue(locations)
          },
          EmptyConsumer()
        )
    }
  }

  private fun observeMapMode() {
    plusAssign {
      settingsInteractor.getMapMode()
        .subscribe(
          { getMapModeActive().postValue(it) },
          { }
        )
    }
  }

  /**
   * Below the threshold, the pending load is disposed so a late result cannot bring the stations
   * back. The cache is then cleared.
   */
  private fun refreshStations() {
    if (zoom > (layerManager.activeLayer()?.stationsZoom() ?: MapConfig.stationsMinZoom(resources))) {
      loadStations()
    } else {
      stationsDisposable?.dispose()
      showStations(emptyList())
    }
  }

  /**
   * Vehicles need both enough zoom and a mode that allows them. Otherwise polling and live updates
   * stop and the map is emptied.
   */
  private fun refreshVehicles() {
    if (zoom > MapConfig.vehiclesMinZoom(resources) && mode.isVehiclesEnabled()) {
      loadVehicles()
      subscribeVehicleUpdates()
    } else {
      vehiclesDisposable?.dispose()
      vehicleUpdatesDisposable?.dispose()
      vehiclesData.postValue(emptyMap())
    }
  }

  fun moveCamera(point: Point, zoom: Float, animationDuration: Float = 0f) {
    cameraPositionData.postValue(CameraMove(CameraPosition(point, zoom, 0f, 0f), animationDuration = animationDuration))
  }

  fun onSearchClear() {
    searchLayer.clear()
  }

  fun onMyLocationClick(service: PermissionsService) {
    handlePermissionResult(permissionInteractor.requestPermissions(PermissionsService.locationPermissions(), service), 1f) {
      plusAssign { service.enableGps(REQUEST_CODE_LOCATION).subscribe() }
    }
  }

  fun onScheduleDateSelected(date: Date) {
    scheduleLayer.setDate(date)
  }

  fun onScheduleRouteSelected(route: RouteItem) {
    scheduleLayer.setRoute(route)
  }

  fun onLocationSelected(index: Int) {
    // An index outside the list is ignored.
    locations.getOrNull(index)?.let { location ->
      moveCamera(Point(location.lat, location.lng), locationZoom(), 0f)
      plusAssign {
        locationInteractor.setSelectedLocation(location.id)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({}, EmptyConsumer())
      }
    }
  }

  fun onSearchTabSelected(index: Int) {
    searchLayer.selectTab(index)
  }

  fun onRouteSelected(index: Int) {
    routeLayer.selectRoute(index)
  }

  fun onSearchStationSelected(station: StationItem) {
    stationLayer.showStation(stationMapper.fromSearchStation(station, null))
    layerManager.open(stationLayer)
  }

  fun onSearchVehicleSelected(vehicle: Vehicle) {
    vehicleLayer.showVehicle(vehicleIconMapper.fromVehicle(vehicle))
    layerManager.open(vehicleLayer)
  }

  fun onStationClick(station: StationMarker) {
    mode.handleStationClick(station)
    updateMarkerType()
  }

  fun onSearchRouteSelected(route: RouteItem) {
    // Only a route with a vehicle id and a non-empty number opens the vehicle layer. Anything else
    // is shown as a plain route.
    if (route.vehicleId() != null && route.number().isNotEmpty()) {
      vehicleLayer.showRoute(route.vehicleId()!!, route.id())
      layerManager.open(vehicleLayer)
    } else {
      routeLayer.setRoutes(listOf(route.id()))
      layerManager.open(routeLayer)
    }
  }

  fun getSearchRouteEnabled(): SingleLiveEvent<Boolean> = searchRouteEnabled

  fun onVehicleClick(vehicle: VehicleMarker) {
    mode.handleVehicleClick(vehicle)
    updateMarkerType()
  }

  fun getCompassVisible(): SingleLiveEvent<Boolean> = compassVisible

  fun onSearchRouteClick() {
    navigateForResult(Screens.SearchRouteScreen(visibleArea), REQUEST_CODE_SEARCH_ROUTE)
  }

  fun getLocationRequests(): SingleLiveEvent<Unit> = locationRequests

  fun onSearchActiveChanged(z: Boolean) {
    layerManager.setSearchActive(z)
  }

  fun getMapController(): MapController = mapController

  fun onVehiclesToggle() {
    mapController.vehiclesFlag().set(!mapController.vehiclesFlag().get())
    vehicleVisible.postValue(mapController.vehiclesFlag().get())
  }

  fun getLocationEnabled(): SingleLiveEvent<Boolean> = locationEnabled

  fun onLayerClose() {
    layerManager.close()
    updateMarkerType()
    updateStations()
  }

  fun getLocationsData(): MutableLiveData<List<Location>> = locationsData

  /**
   * Nothing in onStart restarts the vehicle or station loads. They resume only from the next
   * onCameraPositionChanged after start.
   */
  override fun onStop() {
    super.onStop()
    layerManager.pause()
    stationsDisposable?.dispose()
    vehiclesDisposable?.dispose()
    vehicleUpdatesDisposable?.dispose()
  }

  override fun onStart() {
    super.onStart()
    observeMapMode()
    layerManager.resume()
  }

  fun getMapModeActive(): MutableLiveData<Boolean> = mapModeActive

  fun getCameraPositionData(): SingleLiveEvent<CameraMove> = cameraPositionData

  override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    when {
      // The alert is marked read only when the dialog returns RESULT_OK.
      requestCode == SHOW_MOSOBL_DIALOG_REQUEST && resultCode == Activity.RESULT_OK -> markAlertRead()
      requestCode == REQUEST_CODE_SEARCH_ROUTE && resultCode == Activity.RESULT_OK -> {
        val routes = SearchRouteActivity.getRouteIds(intent)

        // An empty result leaves the current layer untouched.
        if (routes.isNotEmpty()) {
          routeLayer.setRoutes(routes)
          layerManager.open(routeLayer)
        }
      }
      else -> super.onActivityResult(requestCode, resultCode, intent)
    }
  }

  fun getSearchVisible(): SingleLiveEvent<Boolean> = searchVisible

  fun getScheduleLayer(): ScheduleLayer = scheduleLayer

  fun getSearchLayer(): SearchLayer = searchLayer

  fun getScheduleVisible(): SingleLiveEvent<Boolean> = scheduleVisible

  fun getRouteLayer(): RouteLayer = routeLayer

  fun getStationLayer(): StationLayer = stationLayer

  fun getVehicleLayer(): VehicleLayer = vehicleLayer

  fun getStationSelectionData(): SingleLiveEvent<StationSelection> = stationSelectionData

  fun getStationSheetVisible(): MutableLiveData<Boolean> = stationSheetVisible

  fun getRouteFitRequests(): SingleLiveEvent<Unit> = routeFitRequests

  override fun onCleared() {
    super.onCleared()
    mapController.release()
  }

  fun getRouteVisible(): SingleLiveEvent<Boolean> = routeVisible

  fun getVehicleVisible(): SingleLiveEvent<Boolean> = vehicleVisible

  fun getStationsVisible(): SingleLiveEvent<Boolean> = stationsVisible

  fun getLayerManager(): LayerManager = layerManager

  fun getStationsById(): MutableLiveData<Map<Long, StationMarker>> = stationsById

  fun getVehiclesData(): MutableLiveData<Map<String, VehicleMarker>> = vehiclesData

  /**
   * Layers get the back press first, then the panel. False is returned only when neither consumed
   * it.
   */
  fun onBackPressed(): Boolean {
    val closed = layerManager.handleBack()
    var handled = true
    if (!closed) {
      if (mapController.closePanel()) {
        locationRequests.call()
      } else {
        handled = false
      }
    }
    return handled
  }

  fun onLocationsClick() {
    // With several locations the view is fitted to all of them. With one it centres on it, and
    // with none it falls back to the default point.
    if (locations.size > 1) {
      routeFitRequests.call()
    } else {
      val point = locations.firstOrNull()?.toPoint() ?: MapConfig.defaultPoint(resources)
      moveCamera(point, locationZoom(), 1f)
    }
  }

  fun refreshMapData() {
    mapsInteractor.refresh().subscribe({}, {})
  }

  fun init(permissionsService: PermissionsService, searchFilter: SearchFilter?, searchRoute: Boolean, address: AddressPoint?) {
    // searchRoute takes precedence over searchFilter.
    mode = if (searchRoute) SearchRouteMode(address) else if (searchFilter != null) DeniedPermissionMode(searchFilter) else DefaultMapMode()
    // The camera starts at the default point; mode.setUp may move it again.
    moveCamera(MapConfig.defaultPoint(resources), locationZoom())
    vehicleVisible.postValue(mapController.vehiclesFlag().get())
    mode.setUp(permissionsService)
    loadLocations()
    loadAlerts()
  }

  fun onCameraPositionChanged(region: VisibleRegion, zoom: Float) {
    // Changes are ignored while stopped. zoom is stored before the marker type and refreshes run,
    // because they all read it.
    if (!isStopped()) {
      visibleArea = toMapArea(region)
      this.zoom = zoom
      layerManager.setZoom(zoom)
      updateMarkerType()
      refreshStations()
      refreshVehicles()
    }
  }

  fun onBuildRouteClick(region: VisibleRegion) {
    val address = addressProvider.findAddress(region)
    if (address != null) {
      startActivity(SearchRouteActivity.createIntent(address))
      return
    }
    errorEvent().postValue(resources.getString(R.string.address_not_found_error))
  }

  fun onStationScheduleClick(station: StationMarker) {
    scheduleLayer.setStation(StationScheduleArgs(station))
    layerManager.open(scheduleLayer)
  }

  inner class DefaultMapMode : MapMode() {

    override fun setUp(service: PermissionsService) {
      moveToSelectedLocation(service)

      with(getLocationEnabled()) {
        postValue(true)
      }

      getScheduleVisible().postValue(true)
      getCompassVisible().postValue(true)
      // The station sheet is hidden when the only_map_mode resource is true.
      getStationSheetVisible().postValue(!resources.getBoolean(R.bool.only_map_mode))
    }

    override fun handleVehicleClick(vehicle: VehicleMarker) {
      getVehicleLayer().showVehicle(vehicle)
      getLayerManager().open(getVehicleLayer())
    }
  }

  inner class DeniedPermissionMode(private val searchFilter: SearchFilter?) : MapMode() {

    override fun setUp(service: PermissionsService) {
      getLocationEnabled().postValue(false)
      getCompassVisible().postValue(false)
      getRouteVisible().postValue(true)
      getSearchRouteEnabled().postValue(true)
      getStationSheetVisible().postValue(false)
      searchFilter?.let {
        getSearchLayer().setFilter(it)
        getLayerManager().openRoot(getSearchLayer())
      }
    }

    override fun handleStationClick(station: StationMarker) {
      getStationLayer().showStation(station)
      getLayerManager().open(getStationLayer())
    }

    override fun handleVehicleClick(vehicle: VehicleMarker) {
      getVehicleLayer().showVehicle(vehicle)
      getLayerManager().open(getVehicleLayer())
    }
  }

  inner class SearchRouteMode(private val address: AddressPoint?) : MapMode() {

    /**
     * Nothing in this mode sets this to true, so vehicles are never loaded here.
     */
    private var vehiclesAllowed = false

    override fun isVehiclesEnabled(): Boolean = vehiclesAllowed

    override fun setUp(service: PermissionsService) {
      getSearchVisible().postValue(true)
      getSearchRouteEnabled().postValue(true)
      getLocationEnabled().postValue(false)
      getStationsVisible().postValue(false)
      getCompassVisible().postValue(false)
      getStationSheetVisible().postValue(false)

      address?.let {
        moveCamera(Point(it.lat(), it.lng()), locationZoom(), 0f)
      } ?: run {
        moveToSelectedLocation(service)
      }
    }

    /**
     * The highlighted station is published first, and the route search opens 100 ms later.
     */
    override fun handleStationClick(station: StationMarker) {
      val request = stationMapper.withIcon(station, iconProvider.selectedStationIcon())
      getStationSelectionData().postValue(StationSelection(request))
      plusAssign {
        Observable.just(Unit)
          .delaySubscription(100L, TimeUnit.MILLISECONDS)
          .subscribe(
            {
              startActivity(SearchRouteActivity.createIntent(station.toAddress()))
            },
            { }
          )
      }
    }
  }

  abstract inner class MapMode {

    /**
     * Modes load vehicles unless they override isVehiclesEnabled.
     */
    private val vehiclesEnabled = true

    open fun isVehiclesEnabled(): Boolean = vehiclesEnabled

    abstract fun setUp(service: PermissionsService)

    open fun handleStationClick(station: StationMarker) {
      getStationLayer().showStation(station)
      getLayerManager().open(getStationLayer())
    }

    open fun handleVehicleClick(vehicle: VehicleMarker) {}
  }

  companion object {
    private const val SHOW_MOSOBL_DIALOG_REQUEST = 3
    private const val REQUEST_CODE_LOCATION = 101
    private const val REQUEST_CODE_SEARCH_ROUTE = 2

    /**
     * Milliseconds between vehicle list reloads.
     */
    private const val UPDATE_MAP_PERIOD: Long = 5000

    private const val MOSOBL_DIALOG_TAG = "mosobl_tag"
  }
}
