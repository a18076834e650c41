package ru.dalrenex.core.model

import u5.c_2

/**
 * ratingDays maps to the JSON key rating_date, so the names differ.
 */
data class RatingOptions(
    @c_2("negative_score")
    val negativeScore: Int,
    @c_2("rating_date")
    val ratingDays: Int
)
