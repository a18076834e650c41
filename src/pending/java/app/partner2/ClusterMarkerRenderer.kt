package app.partner2

import android.content.Context
import android.graphics.Bitmap
import b6.c_2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import d6.b_2
import res.MarkerIcon
import timer.IconFactory

class ClusterMarkerRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: c_2<ClusterMarker>
) : b_2<ClusterMarker>(context, map, clusterManager) {

    private var clusterIcon: Bitmap? = null

    override fun H(item: ClusterMarker, markerOptions: MarkerOptions?) {
        markerOptions?.run {
            // Until clusterIcon is loaded, items keep the default marker options.
            clusterIcon?.let {
                icon(BitmapDescriptorFactory.fromBitmap(it))
                // Anchor y of 1.25 puts the anchor point below the bitmap's bottom edge, lifting
                // the icon above the position.
                anchor(0.5f, 1.25f)
            }
        }
    }

    override fun d() {
        super.d()
        clusterIcon = IconFactory(context).getBitmap(MarkerIcon.partner)
    }
}
