/*
 * Declares removal, filter, selection, emptiness and holder binding, but every member, each
 * property getter included, throws NullPointerException when used.
 */
package ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import filter.RideFilter
import filter.StationFilter

open class RideAdapterBase {
    fun removeItem(position: Int) {
        throw NullPointerException()
    }

    val filter: StationFilter
        get() {
            throw NullPointerException()
        }

    val selection: RideFilter
        get() {
            throw NullPointerException()
        }

    val isEmpty: Boolean
        get() {
            throw NullPointerException()
        }

    fun bindViewHolder(holder: BaseViewHolder) {
        throw NullPointerException()
    }
}
