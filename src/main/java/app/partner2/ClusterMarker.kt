package app.partner2

import com.google.maps.android.clustering.ClusterItem
import com.google.android.gms.maps.model.LatLng

data class ClusterMarker(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    private val title: String?
) : ClusterItem {

    /**
     * Built once so getPosition returns the same instance every time, as its contract requires.
     */
    private val latLng = LatLng(latitude, longitude)

    /**
     * The position of this marker. This must always return the same value.
     */
    override fun getPosition(): LatLng = latLng

    /**
     * The title of this marker.
     */
    override fun getTitle(): String? = title

    override fun getSnippet() = title
}
