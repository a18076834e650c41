/*
 * Holds one bus seat's grid position, type code and title, with every field marked with Gson's
 * Expose. Equality and hashing use only the title, so two seats with the same title, or both
 * untitled, are equal whatever their position.
 */
package ru.dalrenex.core.model

import com.google.gson.annotations.Expose

data class BusSeat(

        @field:Expose
        var x: Int = 0,

        @field:Expose
        var y: Int = 0,

        @field:Expose
        var type: Int = 1,

        @field:Expose
        var title: String? = null

) {

    override fun equals(other: Any?): Boolean {
        if (other is BusSeat) return title == other.title
        return false
    }

    override fun hashCode(): Int {
        return title ?.hashCode() ?: 0
    }

}
