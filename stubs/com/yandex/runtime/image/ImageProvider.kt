// Stand-in for Yandex MapKit's runtime (a map renderer that can't be had here): an icon image with
// its cache id.
package com.yandex.runtime.image

import android.graphics.Bitmap

class ImageProvider private constructor(val id: String, val image: Bitmap, val isCacheable: Boolean) {
    override fun toString(): String = "ImageProvider($id)"

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap): ImageProvider =
            ImageProvider("bitmap_" + System.identityHashCode(bitmap), bitmap, false)

        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, cacheable: Boolean, id: String): ImageProvider =
            ImageProvider(id, bitmap, cacheable)
    }
}
