/*
 * Draws each partner marker with one shared bitmap icon, loaded when the renderer is added to the
 * map, and leaves clusters to the default renderer.
 */
package app.partner2

import android.content.Context
import android.graphics.Bitmap
import com.google.maps.android.clustering.ClusterManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import ru.lorririx.cashback.R.drawable as MarkerIcon
import app.support.BitmapLoader

class ClusterMarkerRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<ClusterMarker>
) : DefaultClusterRenderer<ClusterMarker>(context, map, clusterManager) {

    private var clusterIcon: Bitmap? = null

    /**
     * Until onAdd has loaded the icon, the options stay unchanged and items keep the default pin.
     * The vertical anchor of 1.25 sets the coordinate a quarter of the image height below its
     * bottom edge, so the image sits slightly above the point.
     */
    override fun onBeforeClusterItemRendered(item: ClusterMarker, markerOptions: MarkerOptions) {
        markerOptions?.run {
            clusterIcon?.let {
                icon(BitmapDescriptorFactory.fromBitmap(it))
                anchor(0.5f, 1.25f)
            }
        }
    }

    override fun onAdd() {
        super.onAdd()
        clusterIcon = BitmapLoader(context).loadBitmap(MarkerIcon.partner)
    }
}
