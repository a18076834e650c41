/*
 * Rating settings that Gson reads from JSON: a negative score and a count of days.
 */
package ru.dalrenex.core.model

import com.google.gson.annotations.SerializedName

data class RatingOptions(
    @SerializedName("negative_score")
    val negativeScore: Int,
    @SerializedName("rating_date")
    val ratingDays: Int
)
