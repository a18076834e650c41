/*
 * Stores search-history points in a Room table named SearchSuggestionPointEntity and turns them
 * back into PlaceItem rows for display. fromSearchHistoryPoint runs when a point is saved, and
 * toSearchItem runs on load with a header the caller supplies.
 */
package app.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.model.PlaceItem
import ru.lorririx.volga.model.SearchHistoryPoint

@Entity(tableName = "SearchSuggestionPointEntity")
class SearchHistoryEntity(
        @PrimaryKey
        val id: Int,
        val name: String,
        val secondName: String?,
        @ColumnInfo(name = "isStation") val typeTwo: Boolean?,
        val lat: Double,
        val lng: Double
) {
    companion object SearchHistoryEntityFactory {
        fun fromSearchHistoryPoint(searchHistoryPoint: SearchHistoryPoint): SearchHistoryEntity {
            return SearchHistoryEntity(
                    searchHistoryPoint.id,
                    searchHistoryPoint.name,
                    searchHistoryPoint.secondName,
                    searchHistoryPoint.typeId == 2,
                    searchHistoryPoint.lat,
                    searchHistoryPoint.lng
            )
        }
    }

    /**
     * A null secondName becomes an empty string and a null typeTwo becomes false. headerName
     * becomes the item's description.
     */
    fun toSearchItem(headerName: String): PlaceItem {
        return PlaceItem(name, secondName ?: "", "", typeTwo
                ?: false, lat, lng, description = headerName)
    }
}
