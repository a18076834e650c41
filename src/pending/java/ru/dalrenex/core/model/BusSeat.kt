package ru.dalrenex.core.model

import annotations.FieldAnnotation

data class BusSeat(

        @field:FieldAnnotation
        var x: Int = 0,

        @field:FieldAnnotation
        var y: Int = 0,

        @field:FieldAnnotation
        var type: Int = 1,

        @field:FieldAnnotation
        var title: String? = null

) {

    /**
     * Equality and the hash use only title. Seats with the same title are equal whatever their
     * position or type, and two untitled seats are equal to each other.
     */
    override fun equals(other: Any?): Boolean {
        if (other is BusSeat) return title == other.title
        return false
    }

    override fun hashCode(): Int {
        return title ?.hashCode() ?: 0
    }

}
