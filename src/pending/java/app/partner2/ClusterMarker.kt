package app.partner2

import b6.b_2
import com.google.android.gms.maps.model.LatLng

data class ClusterMarker(
    val id: String,
    val latitude: Double,
    val longitude: Double,
    private val title: String?
) : b_2 {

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

    override fun a() = title
}
