/*
 * Holds one path search result, read from JSON through Gson names and passed between Android
 * components as a Parcelable; mapNewData merges a refresh into it.
 */
package ru.lorririx.volga.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SearchPathResult(
    @SerializedName("path_id")
    val pathId: String = "",
    @SerializedName("min_price")
    val minPrice: Int = 0,
    @SerializedName("max_price")
    val maxPrice: Int = 0,
    val path: List<SearchPath> = emptyList()
) : Parcelable {

    /**
     * Keeps this pathId and item order but takes the new prices. Each item merges with the first
     * new item whose route id matches, or stays unchanged; two null route ids also match.
     */
    fun mapNewData(newResult: SearchPathResult): SearchPathResult {
        return SearchPathResult(
            pathId = pathId,
            minPrice = newResult.minPrice,
            maxPrice = newResult.maxPrice,
            path = path.map { item ->
                newResult.path.firstOrNull { it.route?.id == item.route?.id }?.let { item.mapNewData(it) } ?: item
            }
        )
    }
}
