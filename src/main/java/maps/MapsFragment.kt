/*
 * Shows the transit map screen: it draws vehicles, stations, route paths, search results and
 * optional debug path circles as MapKit objects, and it drives a bottom sheet that shows one
 * detail panel at a time. Data flows one way, from the MapViewModel's LiveData into update
 * methods. These compare each incoming id-keyed map with the fragment's own maps of map objects,
 * then add new objects and remove stale ones, all inside one MapObjectCollection. The vehicle,
 * station and route-plate panel observers are detached while the camera animates or the sheet is
 * dragging or settling, and attached again afterwards. Every drawing method relies on mapObjects,
 * which setupMap initialises in onViewCreated, and clearState drops the bookkeeping when the view
 * goes away.
 */
package maps

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Observer
import app.map.render.MapCameraState
import app.map.render.MapZoomConfig
import app.map.render.RoutePlateViewData
import app.map.render.ScheduleFullViewData
import app.map.render.SearchPathViewData
import app.map.render.SearchPlateViewData
import app.map.render.SelectVehicleViewData
import app.map.render.StationFullViewData
import app.map.render.StationMapViewData
import app.map.render.VehicleViewData
import app.nav.Authorizable
import app.nav.Screen
import app.nav.ScreenLaunchData
import app.permission.PendingCountSource
import app.permission2.PermissionChecker
import app.support.BitmapLoader
import app.ui2.BaseFragment
import ui.util.dpToPx
import app.util.setAvailable
import app.util3.setVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yandex.mapkit.Animation
import com.yandex.mapkit.MapKitFactory
import com.yandex.mapkit.geometry.Circle
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.geometry.Polyline
import com.yandex.mapkit.layers.ObjectEvent
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.CameraUpdateReason
import com.yandex.mapkit.map.CircleMapObject
import com.yandex.mapkit.map.IconStyle
import com.yandex.mapkit.map.MapObject
import com.yandex.mapkit.map.MapObjectCollection
import com.yandex.mapkit.map.MapObjectTapListener
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.map.PolylineMapObject
import com.yandex.mapkit.map.RotationType
import com.yandex.mapkit.user_location.UserLocationLayer
import com.yandex.mapkit.user_location.UserLocationObjectListener
import com.yandex.mapkit.user_location.UserLocationView
import com.yandex.runtime.image.ImageProvider
import javax.inject.Inject
import kotlinx.android.synthetic.main.maps_fragment.*
import kotlinx.android.synthetic.main.maps_location_item.view.*
import ru.lorririx.volga.R
import ru.lorririx.volga.model.Location
import ru.lorririx.volga.model.PathPoint
import ru.lorririx.volga.model.Vehicle
import ru.lorririx.volga.ui.maps.MapsActivity

/**
 * As an Authorizable, the fragment counts as authorized only when the view model reports the map
 * ready. A null view model counts as not authorized.
 */
class MapsFragment : BaseFragment<MapViewModel>(), Authorizable {

    /**
     * Filled in by method injection through setPresenter. Every use goes through getViewModel()?.,
     * so a call made before injection does nothing instead of throwing.
     */
    private var presenter: MapViewModel? = null

    override val isAuthorized: Boolean
        get() = getViewModel()?.ensureMapReady() ?: false

    override fun getViewModel() = presenter

    @Inject
    fun setPresenter(presenter: MapViewModel) {
        this.presenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers here use the fragment itself as lifecycle owner. LiveData delivers values only
        // once the owner is started, which comes after onViewCreated, so views and mapObjects
        // exist by the first callback.
        setupObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.maps_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupMap creates mapObjects, which every drawing call needs. setupLocationPopup creates
        // locationAdapter; until it exists, setLocations quietly does nothing.
        setupClickListeners()
        setupFilter()
        setupBottomSheet()
        setupMap()
        setupLocationPopup()

        (activity as? PendingCountSource)?.addSheetHeightListener(backCallback)

        // The launch arguments are decoded by MapsActivity helpers and handed over together with a
        // permission checker bound to the current activity.
        getViewModel()?.initPermissionMode(
            PermissionChecker(requireActivity()),
            MapsActivity.getSearchPaths(arguments),
            MapsActivity.isSelectStationMode(arguments),
            MapsActivity.getStation(arguments)
        )
    }

    /**
     * Mirrors mapModeActive. It is read when the vehicle panel is filled and when
     * updatePathCircles decides whether to draw debug circles.
     */
    private var showMapDebug = false
    private fun setupObservers() {
        getViewModel()?.apply {
            vehiclesData?.observe(this@MapsFragment) { updateVehicleMarks(it) }
            stationsById?.observe(this@MapsFragment) { updateStationMarks(it) }
            // The peek-height value is not used as a height: showPanelFor treats it as a view id
            // and shows that panel.
            layerManager?.getPeekHeight()?.observe(this@MapsFragment) { showPanelFor(it) }
            layerManager?.getBackEnabled()?.observe(this@MapsFragment) { setSheetExpanded(it) }
            layerManager?.getExitRequested()?.observe(this@MapsFragment) { collapseBottomSheet() }

            // These three use named observer objects rather than lambdas, so
            // removeLiveDataObservers and registerObservers can detach and reattach exactly these
            // panels.
            vehicleLayer?.getVehicleSubject()?.observe(this@MapsFragment, vehicleObserver)
            stationLayer?.getStationSubject()?.observe(this@MapsFragment, stationObserver)
            routeLayer?.plateData?.observe(this@MapsFragment, routeListObserver)
            routeLayer?.vehicles?.observe(this@MapsFragment) { setRouteVehicles(it) }
            routeLayer?.paths?.observe(this@MapsFragment) { updatePathPolylines(it) }
            searchLayer?.pathsLiveData?.observe(this@MapsFragment) { setSearchPath(it) }
            searchLayer?.platesLiveData?.observe(this@MapsFragment) { setPathPanel(it) }
            searchLayer?.pathCommands?.observe(this@MapsFragment) { pathPanel.scrollToTop() }
            scheduleLayer?.scheduleLiveData?.observe(this@MapsFragment) { setSchedule(it) }

            searchVisible?.observe(this@MapsFragment) { searchPathBtn.setVisible(it) }
            stationsVisible?.observe(this@MapsFragment) { filterBtn.setAvailable(it) }
            routeVisible?.observe(this@MapsFragment) { showRouteBtn.setVisible(it) }
            // The blinds button appears only when the view model flag and the maps_blinds_visible
            // resource are both true.
            vehicleVisible?.observe(this@MapsFragment) { blindBtn.setVisible(it && resources.getBoolean(R.bool.maps_blinds_visible)) }
            scheduleVisible?.observe(this@MapsFragment) {
                obtainPointView.setVisible(it)
                obtainPointIcon.setVisible(it)
            }

            searchRouteEnabled?.observe(this@MapsFragment) { backBtn.setVisible(it) }
            // locationEnabled drives only the activated look of showVehiclesBtn, while
            // compassVisible drives its visibility.
            locationEnabled?.observe(this@MapsFragment) { showVehiclesBtn.isActivated = it }
            compassVisible?.observe(this@MapsFragment) { showVehiclesBtn.visibility = if (it) View.VISIBLE else View.GONE }
            cameraPositionData?.observe(this@MapsFragment) { applyCameraFocus(it) }
            locationsData?.observe(this@MapsFragment) { setLocations(it) }
            routeFitRequests?.observe(this@MapsFragment) { showLocationPopup() }
            stationSelection?.observe(this@MapsFragment) { showStationMark(it) }
            // While the station sheet is visible, the map's bottom margin equals the bottom bar
            // height, so the map ends above the bar. Otherwise the margin is 0.
            stationSheetVisible?.observe(this@MapsFragment) { show ->
                (mapView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = if (show)
                    resources.getDimensionPixelSize(R.dimen.root_bottom_bar_height)
                else
                    0
            }

            mapModeActive?.observe(this@MapsFragment) { showMapDebug = it }
        }
    }

    /**
     * Unlike setupObservers, the filter's search and selection observers are bound to
     * viewLifecycleOwner, so they end with the view.
     */
    private fun setupFilter() {
        filterBtn.setOnClickListener {
            filterView.setVisible(true)
        }
        getViewModel()?.mapController?.searchResults?.observe(viewLifecycleOwner) { filterView.setSearchRoutes(it) }
        getViewModel()?.mapController?.selectedRoutesLive?.observe(viewLifecycleOwner) { filterView.setSelectedRoutes(it) }
        filterView.onSelectRouteListener = { getViewModel()?.mapController?.selectRoute(it) }
        filterView.onRemoveRouteListener = { getViewModel()?.mapController?.deselectRoute(it) }
        filterView.onSearchListener = { getViewModel()?.mapController?.search(it) }
        filterView.onCloseClick = { filterView.setVisible(false) }
        // Opening or closing the filter view switches the map controller's active flag.
        filterView.onVisibilityChanged = { getViewModel()?.mapController?.active = it }
        // Any map event closes the filter view.
        getViewModel()?.mapEventsLiveData?.observe(this) { filterView.setVisible(false) }
    }

    private fun setupClickListeners() {
        menuBtn.setOnClickListener { navigate(ScreenLaunchData(Screen.MenuScreen)) }
        blindBtn.setOnClickListener { navigate(ScreenLaunchData(Screen.RenviDorListScreen)) }
        backBtn.setOnClickListener { passResultToHost() }
        currentLocationBtn.setOnClickListener {
            getViewModel()?.enableGps(PermissionChecker(requireActivity()))
        }
        // zoomOutBy subtracts its argument, so the plus button passes -1 to zoom in. For example,
        // zoom 12 becomes 12 - (-1) = 13.
        minusBtn.setOnClickListener { zoomOutBy(1f) }
        plusBtn.setOnClickListener { zoomOutBy(-1f) }
        showVehiclesBtn.setOnClickListener { getViewModel()?.toggleCompass() }
        showRouteBtn.setOnClickListener { hideSheetIfOpen() }
        searchPathBtn.setOnClickListener { getViewModel()?.openRouteSearch() }
        obtainPointBtn.setOnClickListener {
            getViewModel()?.let { viewModel ->
                viewModel.searchRouteAt(mapView.map.visibleRegion)
            }
        }
        selectLocationView.setOnClickListener { getViewModel()?.fitRouteOrCenter() }
    }

    /**
     * Azimuth and tilt are passed as 0 here, but moveCamera swaps them for the current values, so
     * only target and zoom come from this position. The move animates smoothly over 0.2 seconds.
     */
    private fun zoomOutBy(value: Float) {
        val cameraPosition = mapView.map.cameraPosition
        moveCamera(CameraPosition(
            cameraPosition.target,
            cameraPosition.zoom - value,
            0f,
            0f
        ), Animation(Animation.Type.SMOOTH, 0.2f))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown, each time the fragment is destroyed.
        getViewModel()?.loadMapStatus()
    }
    private fun setSheetExpanded(value: Boolean) {
        if (value) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED)
        } else if (!value) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
    }

    /**
     * The station mark is redrawn only if the current mark does not already belong to this
     * station. For example, if the mark's userData has id 5 and the incoming station id is 5, the
     * mark is kept. Null data removes the mark and leaves the panel content as it was.
     */
    private fun setStationPanel(it: StationFullViewData?) {
        if (it != null) {
            if (stationMark?.userData !is StationMapViewData || (stationMark?.userData as StationMapViewData).id != it.station.id) {
                showStationMark(it)
            }
            stationPanel.setData(it)
            // Listeners are reassigned on every update, so they always act on the latest data
            // passed in.
            stationPanel.onSelectVehicleListener = { getViewModel()?.selectRoute(it) }
            stationPanel.onScheduleBtnListener = { getViewModel()?.selectStationOnMap(it.station) }
        } else {
            removeStationMark()
        }
    }

    private fun setVehiclePanel(it: SelectVehicleViewData?) {
        // Stores the id so updatePathCircles can look up the same key in the next vehicle map.
        // Null data clears the id, which removes any debug circles on the next vehicle update.
        selectedRouteId = it?.id
        vehiclePanel.showMapDebug = showMapDebug
        vehiclePanel.setRoute(it)
        vehiclePanel.stationClickListener = { getViewModel()?.setStationRoute(it) }
        if (it != null) {
            updatePathPolylines(it.routePath)
        } else {
            // An empty map makes updatePathPolylines remove every path polyline.
            updatePathPolylines(emptyMap())
        }
    }

    private fun setRoutePanel(it: RoutePlateViewData?) {
        routePanel.setData(it)
        routePanel.routeSelectListener = { getViewModel()?.selectRouteStop(it) }
        routePanel.stationClickListener = { getViewModel()?.setStationRoute(it) }
        routePanel.vehicleClickListener = { getViewModel()?.selectVehicle(it) }
    }

    private fun setRouteVehicles(it: List<Vehicle>) {
        routePanel.setVehicles(it)
    }

    /**
     * Receives the sheet height in pixels and sets the search button's bottom margin to that
     * height plus the base margin. For example, a height of 300 plus a 16 px margin gives a bottom
     * margin of 316, with the other margins unchanged.
     */
    private val backCallback: (Int) -> Unit = { it: Int ->
        val params = searchPathBtn.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, it + resources.getDimensionPixelSize(R.dimen.maps_search_btn_margin))
        searchPathBtn.layoutParams = params
    }
    private fun setPathPanel(it: SearchPlateViewData?) {
        // Null data leaves the path panel and its listeners as they were.
        if (it != null) {
            pathPanel.setData(it)
            pathPanel.routeItemClickListener = {
                getViewModel()?.selectSearchResult(it)
            }
            pathPanel.moreBtnClickListener = {
                getViewModel()?.resetSearch()
            }
            pathPanel.stationClickListener = { getViewModel()?.setStationRoute(it) }
        }
    }

    private fun setSchedule(it: ScheduleFullViewData?) {
        // Schedule updates can arrive while the fragment is detached, so they are dropped then.
        if (!isAdded) {
            return
        }

        if (it != null) {
            schedulePanel.setData(it)
            schedulePanel.onSelectVehicleListener = { getViewModel()?.setScheduleRoute(it) }
            schedulePanel.onSelectDateListener = { getViewModel()?.setScheduleDate(it) }
        }
    }

    /**
     * True from the start of moveCamera until its finish callback. While it is true,
     * registerObservers will not reattach the panel observers.
     */
    private var cameraMoving = false

    private val cameraListener = object : CameraListener {
        // MapKit calls this many times during a move. Only the final call (finished true) reaches
        // the view model, and only then is the user-location anchor reset.
        override fun onCameraPositionChanged(map: com.yandex.mapkit.map.Map, cameraPosition: CameraPosition, updateSource: CameraUpdateReason, finished: Boolean) {
            if (isAdded) {
                updateVisibleRegion(finished)
                if (finished) {
                    userLocationLayer?.resetAnchor()
                }
            }
        }
    }
    /**
     * Does nothing unless the move has finished. Otherwise it sends the current visible region and
     * zoom to the view model.
     */
    private fun updateVisibleRegion(completion: Boolean) {
        if (completion) {
            getViewModel()?.run {
                onCameraChanged(
                    mapView.map.visibleRegion,
                    cameraZoom
                )
            }
        }
    }

    /**
     * Returns true even when userData is not a VehicleViewData, so every tap on a vehicle mark is
     * reported to MapKit as handled.
     */
    private val vehicleTapListener = MapObjectTapListener { mapObject, _ ->
        (mapObject.userData as? VehicleViewData)?.let {
            getViewModel()?.selectVehicleForOrder(it)
        }
        true
    }

    /**
     * Works like the vehicle tap listener, but for station marks, including the highlighted
     * stationMark.
     */
    private val stationTapListener = MapObjectTapListener { mapObject, _ ->
        (mapObject.userData as? StationMapViewData)?.let {
            getViewModel()?.selectStation(it)
        }
        true
    }

    private var userLocationLayer: UserLocationLayer? = null

    /**
     * Only the added callback does anything: it restyles the location marker once it exists.
     */
    private val userLocationListener = object : UserLocationObjectListener {
        override fun onObjectAdded(userLocationView: UserLocationView) {
            styleUserLocation(userLocationView)
        }

        override fun onObjectRemoved(view: UserLocationView) {
        }

        override fun onObjectUpdated(view: UserLocationView, event: ObjectEvent) {
        }
    }

    /**
     * A child collection of the map's objects. Every placemark, polyline and circle this fragment
     * draws is added to it and removed from it.
     */
    private lateinit var mapObjects: MapObjectCollection

    private fun setupMap() {
        mapObjects = mapView.map.mapObjects.addCollection()
        mapView.map.addCameraListener(cameraListener)
        // Night mode follows the system UI mode. When there is no context, the map stays in day
        // mode.
        mapView.map.isNightModeEnabled = context?.resources?.configuration?.let { (it.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES } ?: false

        // The layer is tied to this MapView's window and shows the user's heading. The styling
        // comes later, through userLocationListener.
        userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(mapView.mapWindow)
        userLocationLayer?.isVisible = true
        userLocationLayer?.isHeadingEnabled = true
        userLocationLayer?.setObjectListener(userLocationListener)
    }

    /**
     * The pin and the arrow share one bitmap. RotationType.ROTATE lets the icon turn with the
     * heading reported by the layer.
     */
    private fun styleUserLocation(userLocationView: UserLocationView) {
        val iconStyle = IconStyle().apply { rotationType = RotationType.ROTATE }
        val imageProvider = ImageProvider.fromBitmap(BitmapLoader(requireContext()).loadBitmap(R.drawable.mark_location))
        userLocationView.apply {
            pin.setIcon(imageProvider)
            arrow.setIcon(imageProvider)
            pin.setIconStyle(iconStyle)
            arrow.setIconStyle(iconStyle)
            accuracyCircle.fillColor = ContextCompat.getColor(requireContext(), R.color.colorAccentTransparent)
        }
    }

    /**
     * Keyed by path id. An id that is already drawn is never redrawn, so new points under an
     * existing id leave the old polyline on the map.
     */
    private var pathPolylines = LinkedHashMap<Long, PolylineMapObject>()

    private fun updatePathPolylines(paths: Map<Long, List<PathPoint>>) {
        removeStaleMarks(pathPolylines, paths.keys)

        paths.forEach { (id, path) ->
            if (!pathPolylines.containsKey(id)) {
                pathPolylines[id] = addColoredPolyline(path, R.color.neonRed, 1.1f)
            }
        }
    }

    private val pathCircles = LinkedHashMap<Long, CircleMapObject>()

    private var selectedRouteId: String? = null

    /**
     * Circles are drawn only in map debug mode and only when the vehicle map contains
     * selectedRouteId. In every other case all circles are removed.
     */
    private fun updatePathCircles(updated: Map<String, VehicleViewData>) {
        val route = updated[selectedRouteId]
        if (!showMapDebug || route == null) {
            removeStaleMarks(pathCircles, emptySet<Long>())
            pathCircles.clear()
            return
        }
        val allPoints = mutableListOf<PathPoint>().apply {
            addAll(route.prevPoints)
            addAll(route.nextPoints)
        }
        // Circles whose routePathId is in neither the previous nor the next points are removed.
        // The ones that remain are recoloured by drawPathCircles.
        removeStaleMarks(pathCircles, allPoints.map { it.routePathId }.toSet())
        // Previous points are drawn first and next points second. If a point id appears in both
        // lists, it ends up in the next-points colour.
        drawPathCircles(route.prevPoints, R.color.mainBlack)
        drawPathCircles(route.nextPoints, R.color.green_light)
    }

    private fun drawPathCircles(points: List<PathPoint>, colorRes: Int) {
        return points.forEach {
            val o = pathCircles[it.routePathId]
            val color = ContextCompat.getColor(requireContext(), colorRes)

            // An existing circle only changes its fill colour and keeps its old centre. New
            // circles have no outline and sit at zIndex 10, above every other object drawn here.
            if (o != null) {
                o.fillColor = color
            } else {
                val circle = Circle(Point(it.lat, it.lng), 12F)
                val circleMapObject = mapObjects.addCircle(circle, Color.TRANSPARENT, 0f, color)
                circleMapObject.zIndex = 10f
                pathCircles[it.routePathId] = circleMapObject
            }
        }
    }

    /**
     * Unlike the id-keyed collections, search route polylines are removed and rebuilt in full on
     * every update.
     */
    private var routePolylines = mutableListOf<PolylineMapObject>()

    private fun updateRoutePolylines(updated: List<SearchPathViewData.Segment>) {
        routePolylines.forEach { mapObjects.remove(it) }
        routePolylines.clear()

        updated.forEach {
            // Segments of type 0 get the dashed grey style. Every other type is drawn as a solid
            // green_light line at zIndex 1.
            if (it.type == 0) {
                routePolylines.add(addRoutePolyline(it.points))
            } else {
                routePolylines.add(addColoredPolyline(it.points, R.color.green_light, 1f))
            }
        }
    }

    /**
     * The dashed style uses alpha 250 out of 255, dashes 8 long with gaps of 4, width 3 and zIndex
     * 1. The points are stored as userData.
     */
    private fun addRoutePolyline(points: List<PathPoint>) = mapObjects.addPolyline(Polyline(
        points.map { Point(it.lat, it.lng) }
    )).apply {
        strokeColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(requireContext(), R.color.disabled), 250)
        zIndex = 1f
        gapLength = 4f
        dashLength = 8f
        strokeWidth = 3f
        userData = points
    }

    private fun addColoredPolyline(points: List<PathPoint>, colorRes: Int, zIndex: Float) = mapObjects.addPolyline(Polyline(
        points.map { Point(it.lat, it.lng) }
    )).apply {
        // The colour resource is drawn at alpha 180 out of 255. zIndex orders lines: path
        // polylines at 1.1 sit above search segments at 1.
        strokeColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(requireContext(), colorRes), 180)
        this.zIndex = zIndex
        userData = points
    }

    private var startMark: PlacemarkMapObject? = null

    private var endMark: PlacemarkMapObject? = null

    private val filterMarks = mutableListOf<PlacemarkMapObject>()

    private fun setSearchPath(data: SearchPathViewData?) {
        // Null search data leaves the previous search drawing on the map.
        if (data != null) {
            updateRoutePolylines(data.path)
            startMark = updateMark(startMark, data.fromMark)
            endMark = updateMark(endMark, data.toMark)
            updateFilterMarks(data.transferMarks)
        }
    }

    /**
     * The transfer marks are rebuilt only when the new list differs. Rebuilding removes every old
     * mark and adds the new ones; a null entry yields no placemark.
     */
    private fun updateFilterMarks(updated: List<SearchPathViewData.Mark>) {
        if (isFilterUnchanged(updated)) {
            return
        }
        filterMarks.forEach { mapObjects.remove(it) }
        filterMarks.clear()
        filterMarks += updated.mapNotNull { addMark(it) }
    }

    /**
     * Compares the stored userData of each mark with the new list, position by position. For
     * example, two marks against two items with the second one changed gives false, so everything
     * is rebuilt.
     */
    private fun isFilterUnchanged(updated: List<SearchPathViewData.Mark>): Boolean {
        return filterMarks.size == updated.size && filterMarks.foldIndexed(true) { index, unchanged, mark ->
            unchanged && (mark.userData as? SearchPathViewData.Mark) == updated[index]
        }
    }

    /**
     * There are three cases. With no current mark, the mark is added, or null is returned if
     * updated is null. If the data differs, the old mark is removed and the new one added, which
     * yields null when updated is null. If the data is equal, the existing placemark is returned
     * unchanged.
     */
    private fun updateMark(mark: PlacemarkMapObject?, updated: SearchPathViewData.Mark?): PlacemarkMapObject? {
        val current = mark?.userData as? SearchPathViewData.Mark
        return if (current == null) {
            addMark(updated)
        } else if (current != updated) {
            mapObjects.remove(mark)
            addMark(updated)
        } else mark
    }

    /**
     * zIndex 4.5 places search marks above vehicles (4) and below the highlighted station (5). The
     * mark is kept as userData so later updates can compare against it.
     */
    private fun addMark(mark: SearchPathViewData.Mark?): PlacemarkMapObject? {
        if (mark != null) {
            val placemark = mapObjects.addPlacemark(mark.point).apply {
                zIndex = 4.5f
                mark.imageProvider?.let(::setIcon)
                setIconStyle(mark.iconStyle)
                setScaleFunction(MapZoomConfig.busTextZoomCurve)
                userData = mark
            }
            return placemark
        }
        return null
    }

    private var stationMark: PlacemarkMapObject? = null

    /**
     * The highlighted station mark is kept apart from stationMarks. It uses zIndex 5 and the
     * busIconZoomCurve, and any previous highlight is removed first.
     */
    private fun showStationMark(station: StationFullViewData) {
        if (!isAdded) {
            return
        }

        removeStationMark()
        stationMark = addStationPlacemark(station.station, 5f, MapZoomConfig.busIconZoomCurve)
    }

    private var locationPopup: ListPopupWindow? = null

    private var locationAdapter: ArrayAdapter<Location>? = null

    private fun setupLocationPopup() {
        // The divider is hidden on the last row only. For example, with 3 locations, rows 0 and 1
        // show it and row 2 does not.
        val adapter = object : ArrayAdapter<Location>(requireContext(), R.layout.maps_location_item, R.id.titleLabel) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val location = getItem(position)
                view.titleLabel.text = location?.name
                view.divider.setVisible(position < count - 1)
                return view
            }
        }
        // The popup opens from selectLocationView, aligned to the end, 220 dp wide, and shifted by
        // -43 dp horizontally and -42 dp vertically.
        locationPopup = ListPopupWindow(requireContext()).apply {
            setAnchorView(selectLocationView)
            setAdapter(adapter)
            setDropDownGravity(Gravity.END)
            setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.bg_white_12))
            setHorizontalOffset(dpToPx(-43, resources))
            setVerticalOffset(dpToPx(-42, resources))
            setWidth(dpToPx(220, resources))
            // A tap sends the row position, not the Location, to the view model, and then closes
            // the popup.
            setOnItemClickListener(AdapterView.OnItemClickListener { _, _, pos, _ ->
                getViewModel()?.selectLocation(pos)
                dismiss()
            })
            // The anchor stays activated only while the popup is open. Every dismissal, including
            // an item tap, clears it.
            setOnDismissListener(PopupWindow.OnDismissListener {
                selectLocationView.isActivated = false
            })
        }
        locationAdapter = adapter
    }

    /**
     * Replaces the whole list. Before setupLocationPopup has run, the adapter is null and the call
     * does nothing.
     */
    private fun setLocations(locations: List<Location>) {
        locationAdapter?.clear()
        locationAdapter?.addAll(locations)
        locationAdapter?.notifyDataSetChanged()
    }

    private fun showLocationPopup() {
        val popup = locationPopup
        // Guards against showing an open popup twice.
        if (popup != null && !popup.isShowing()) {
            selectLocationView.isActivated = true
            locationPopup?.show()
        }
    }

    private val vehicleMarks = LinkedHashMap<String, PlacemarkMapObject>()

    /**
     * Moves an existing vehicle mark to the vehicle's current point and returns it. It returns
     * null if there is no mark for that id.
     */
    private fun updateVehicleMark(data: VehicleViewData): PlacemarkMapObject? {
        return vehicleMarks[data.id].apply {
            this?.setGeometry(data.point.currentPoint)
        }
    }

    private val stationMarks = LinkedHashMap<Long, PlacemarkMapObject>()

    /**
     * Ordinary station marks use zIndex 2 and the route zoom curve, so they sit under the
     * highlighted station mark.
     */
    private fun addStationMark(station: StationMapViewData) {
        stationMarks[station.id] = addStationPlacemark(station, 2f, MapZoomConfig.busIconRouteZoomCurve)
    }

    private fun addStationPlacemark(station: StationMapViewData, zIndex: Float, scale: List<PointF>): PlacemarkMapObject {
        return mapObjects.addPlacemark(station.point).apply {
            userData = station
            this.zIndex = zIndex
            station.imageProvider?.let(::setIcon)
            setScaleFunction(scale)
            addTapListener(stationTapListener)
        }
    }

    /**
     * Removes marks for stations that are gone and adds marks for new ones. Existing station marks
     * are neither moved nor restyled.
     */
    private fun updateStationMarks(updatedStations: Map<Long, StationMapViewData>) {
        if (!isAdded) {
            return
        }

        removeStaleMarks(stationMarks, updatedStations.keys)
        updatedStations.forEach { (_, stationData) ->
            if (!stationMarks.containsKey(stationData.id)) {
                addStationMark(stationData)
            }
        }
    }

    /**
     * Walks the map with an explicit iterator, so entries can be removed while iterating. For
     * example, marks {1,2,3} with keys {2,3,4} removes only 1; callers add 4 themselves.
     */
    private fun <T> removeStaleMarks(marks: MutableMap<T, out MapObject>, updatedKeys: Set<T>) {
        val iterator = marks.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (!updatedKeys.contains(entry.key)) {
                mapObjects.remove(entry.value)
                iterator.remove()
            }
        }
    }

    /**
     * Order matters here. Stale marks go first, each vehicle is then moved or added, the style is
     * applied, and finally the debug circles follow the same vehicle map.
     */
    private fun updateVehicleMarks(updatedVehicles: Map<String, VehicleViewData>) {
        if (!isAdded) {
            return
        }

        removeStaleMarks(vehicleMarks, updatedVehicles.keys)
        updatedVehicles.forEach { (_, vehicleData) ->
            val placemark = if (vehicleMarks.containsKey(vehicleData.id)) {
                updateVehicleMark(vehicleData)
            } else {
                addVehicleMark(vehicleData)
            }
            updateVehicleMarkStyle(placemark, vehicleData)
        }

        updatePathCircles(updatedVehicles)
    }

    private fun updateVehicleMarkStyle(placemark: PlacemarkMapObject?, vehicleData: VehicleViewData) {
        val prevData = placemark?.userData as? VehicleViewData
        // The composite icon is rebuilt only on the first styling (no previous data) or when the
        // icon-set type changes. Direction and userData are updated on every call.
        if (prevData?.iconsSet?.type == null || prevData.iconsSet.type != vehicleData.iconsSet.type) {
            // Each layer ("vehicle", "vehicleDirection", "vehicleNumber") is set when its icon
            // exists and removed otherwise, so dropping an icon from the set also clears it from
            // the mark.
            placemark?.useCompositeIcon().apply {
                vehicleData.iconsSet.icon.let {
                    if (it != null) {
                        this?.setIcon("vehicle", it.provider, it.style)
                    } else {
                        this?.removeIcon("vehicle")
                    }
                }
                vehicleData.iconsSet.directionIcon.let {
                    if (it != null) {
                        this?.setIcon("vehicleDirection", it.provider, it.style)
                    } else {
                        this?.removeIcon("vehicleDirection")
                    }
                }
                vehicleData.iconsSet.numberIcon.let {
                    if (it != null) {
                        this?.setIcon("vehicleNumber", it.provider, it.style)
                    } else {
                        this?.removeIcon("vehicleNumber")
                    }
                }
            }
            placemark?.setScaleFunction(vehicleData.iconsSet.scale)
        }
        placemark?.direction = vehicleData.point.direction.toFloat()
        placemark?.userData = vehicleData
    }

    /**
     * A new vehicle mark has only position, zIndex and tap listener. Its icons come from
     * updateVehicleMarkStyle, which sees no previous data.
     */
    private fun addVehicleMark(data: VehicleViewData): PlacemarkMapObject {
        val placemark = mapObjects.addPlacemark(data.point.currentPoint)
        placemark.apply {
            zIndex = 4f
            addTapListener(vehicleTapListener)
        }
        vehicleMarks[data.id] = placemark
        return placemark
    }

    /**
     * Detaches the panel observers and keeps the current azimuth and tilt, whatever the given
     * position holds. When the move ends, the callback reattaches the observers and reports the
     * region, but only if the fragment is still added.
     */
    private fun moveCamera(position: CameraPosition, animation: Animation) {
        cameraMoving = true
        removeLiveDataObservers()
        val targetPosition = CameraPosition(
            position.target,
            position.zoom,
            cameraAzimuth,
            cameraTilt
        )
        mapView.map.move(targetPosition, animation,
            object : com.yandex.mapkit.map.Map.CameraCallback {
                override fun onMoveFinished(finished: Boolean) {
                    cameraMoving = false
                    if (isAdded) {
                        registerObservers()
                        updateVisibleRegion(finished)
                    }
                }
            }
        )
    }

    /**
     * An explicit camera position wins over a bounding box. The box is turned into a position by
     * the map itself, and when both are null the camera stays where it is.
     */
    private fun applyCameraFocus(state: MapCameraState) {
        if (!isAdded) {
            return
        }

        val position = state.cameraPosition
        val boundingBox = state.boundingBox
        if (position != null) {
            moveCamera(position, state.animation)
        } else if (boundingBox != null) {
            val camera = mapView.map.cameraPosition(boundingBox)
            moveCamera(camera, state.animation)
        }
    }

    private val cameraZoom: Float
        get() = mapView.map.cameraPosition.zoom

    private val cameraTilt: Float
        get() = mapView.map.cameraPosition.tilt

    private val cameraAzimuth: Float
        get() = mapView.map.cameraPosition.azimuth

    /**
     * Looks up the behavior of bottomPanel again on every access instead of caching it.
     */
    private val bottomSheet
        get() = BottomSheetBehavior.from(bottomPanel)

    /**
     * The sheet can hide and has no peek. With fitToContents off, the half-expanded state sits at
     * 35% of the height. The sheet starts hidden.
     */
    private fun setupBottomSheet() {
        bottomSheet.apply {
            setHideable(true)
            setPeekHeight(0)
            setFitToContents(false)
            setHalfExpandedRatio(0.35f)
            setState(BottomSheetBehavior.STATE_HIDDEN)
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // When the sheet state is STATE_DRAGGING or STATE_SETTLING, panel observers are
                    // detached. registerObservers below returns early in those same states.
                    if (this@MapsFragment.bottomSheet.state == BottomSheetBehavior.STATE_DRAGGING || this@MapsFragment.bottomSheet.state == BottomSheetBehavior.STATE_SETTLING) {
                        removeLiveDataObservers()
                    }

                    // After the optional detach, the observers are reattached at once in settled
                    // states. registerObservers still refuses while dragging, settling or moving
                    // the camera.
                    registerObservers()

                    // Collapsed is treated as hidden. Setting HIDDEN fires this callback again, so
                    // collapseBottomSheet goes COLLAPSED, then HIDDEN, and only that second call
                    // runs refreshLayers.
                    val isViewHidden = newState in listOf(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN)

                    if (isViewHidden) {
                        this@MapsFragment.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN)
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            getViewModel()?.refreshLayers()
                        }
                    }
                    (activity as? PendingCountSource)?.setEnabled(isViewHidden)
                    // Expanding enables the layer and half-expanding disables it. Other states
                    // leave it unchanged.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        getViewModel()?.setLayerEnabled(true)
                    } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                        getViewModel()?.setLayerEnabled(false)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    /**
     * Removes every observer this fragment holds on these three LiveData, which means the lambda
     * observers added in setupObservers as well.
     */
    private fun removeLiveDataObservers() {
        getViewModel()?.stationLayer?.getStationSubject()?.removeObservers(this)
        getViewModel()?.vehicleLayer?.getVehicleSubject()?.removeObservers(this)
        getViewModel()?.routeLayer?.plateData?.removeObservers(this)
    }

    private fun registerObservers() {
        // Reattaching waits until the sheet stops dragging or settling and the camera is no longer
        // moving.
        if (bottomSheet.state == BottomSheetBehavior.STATE_DRAGGING || bottomSheet.state == BottomSheetBehavior.STATE_SETTLING || cameraMoving) {
            return
        }

        getViewModel()?.stationLayer?.getStationSubject()?.observe(this, stationObserver)
        getViewModel()?.vehicleLayer?.getVehicleSubject()?.observe(this, vehicleObserver)
        getViewModel()?.routeLayer?.plateData?.observe(this, routeListObserver)
    }

    /**
     * Clears the path polylines along with the collapse. The sheet's callback then turns COLLAPSED
     * into HIDDEN.
     */
    private fun collapseBottomSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED)
        updatePathPolylines(mapOf())
    }

    /**
     * The five panels are hidden, then the view whose id equals peekHeight is shown. An unknown id
     * leaves all of them hidden, and a hidden or collapsed sheet opens to half height.
     */
    private fun showPanelFor(peekHeight: Int) {
        vehiclePanel.setVisible(false)
        stationPanel.setVisible(false)
        schedulePanel.setVisible(false)
        routePanel.setVisible(false)
        pathPanel.setVisible(false)
        view?.findViewById<View>(peekHeight)?.setVisible(true)
        hideSheetIfOpen()
    }

    private val vehicleObserver = object : Observer<SelectVehicleViewData?> {

        override fun onChanged(it: SelectVehicleViewData?) {
            setVehiclePanel(it)
        }
    }

    private val stationObserver = object : Observer<StationFullViewData?> {

        override fun onChanged(it: StationFullViewData?) {
            setStationPanel(it)
        }
    }

    private val routeListObserver = object : Observer<RoutePlateViewData?> {

        override fun onChanged(it: RoutePlateViewData?) {
            setRoutePanel(it)
        }
    }

    /**
     * Drops only the fragment's references and maps. Nothing is removed from mapObjects here. With
     * the maps empty, a new view's updates add every object again.
     */
    private fun clearState() {
        vehicleMarks.clear()
        stationMarks.clear()
        stationMark = null
        pathPolylines.clear()
        routePolylines.clear()
        startMark = null
        endMark = null
        filterMarks.clear()
        selectedRouteId = null
        pathCircles.clear()
    }

    private fun hideSheetIfOpen() {
        // Opens the sheet to half height only from hidden or collapsed, so an expanded or
        // half-expanded sheet keeps its state.
        if (bottomSheet.state == BottomSheetBehavior.STATE_HIDDEN || bottomSheet.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
    }

    private fun removeStationMark() {
        // Removes the highlight from the map and forgets it. It is safe to call when there is no
        // highlight.
        stationMark?.let { mapObjects.remove(it) }
        stationMark = null
    }

    override fun onResume() {
        super.onResume()
        // The MapView and MapKit are started and stopped together with resume and pause. On resume
        // the view model gets the current visible region right away.
        mapView.onStart()
        MapKitFactory.getInstance().onStart()
        updateVisibleRegion(true)
    }

    override fun onPause() {
        super.onPause()
        mapView.onStop()
        MapKitFactory.getInstance().onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the object bookkeeping before the sheet-height listener is removed from the host.
        clearState()

        (activity as? PendingCountSource)?.removeSheetHeightListener(backCallback)
    }
}
