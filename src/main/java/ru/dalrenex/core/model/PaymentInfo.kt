/*
 * Realm record keyed by operationId that links an Operation and a Ride with a rating and an
 * optional note.
 */
package ru.dalrenex.core.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PaymentInfo(
    @PrimaryKey
    open var operationId: Long = 0,
    open var operation: Operation? = null,
    open var ride: Ride? = null,
    open var rating: Int = 0,
    open var ratingNote: String? = null,

) : RealmObject()
