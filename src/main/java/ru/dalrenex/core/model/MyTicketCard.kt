/*
 * Bundles one purchase operation with its ride, its tickets, an archive flag and rating data, and
 * passes it between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order: id, hash, ride, ticket count, each ticket, the two flags, and
 * then the rating.
 */
package ru.dalrenex.core.model

import android.os.Parcel
import android.os.Parcelable

data class MyTicketCard(
    val operationId: Long = 0,
    val operationHash: String = "",
    val ride: Ride = Ride(),
    var ticketList: List<Ticket> = emptyList(),
    val isArchive: Boolean = false,
    val needRating: Boolean = false,
    var rating: Int = 0
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(operationId)
        dest.writeString(operationHash)
        dest.writeParcelable(ride, flags)
        // The count is written first so createFromParcel knows how many tickets to read; for two
        // tickets it writes 2 and then two parcelables.
        dest.writeInt(ticketList.size)
        ticketList.forEach { dest.writeParcelable(it, flags) }
        // Booleans go into the parcel as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (isArchive) 1 else 0)
        dest.writeInt(if (needRating) 1 else 0)
        dest.writeInt(rating)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MyTicketCard> {

            override fun createFromParcel(source: Parcel): MyTicketCard {
                val operationId = source.readLong()
                // These non-null assertions throw if the parcel holds null here, but writeToParcel
                // always writes a non-null hash and ride.
                val operationHash = source.readString()!!
                val ride = source.readParcelable<Ride>(MyTicketCard::class.java.classLoader)!!

                val ticketCount = source.readInt()
                val ticketList = mutableListOf<Ticket?>()
                for (i in 0 until ticketCount)
                    ticketList.add(source.readParcelable<Ticket>(MyTicketCard::class.java.classLoader))

                val isArchive = source.readInt() != 0
                val needRating = source.readInt() != 0
                val rating = source.readInt()

                return MyTicketCard(operationId, operationHash, ride, ticketList as List<Ticket>, isArchive, needRating, rating)
            }

            override fun newArray(size: Int): Array<MyTicketCard?> = arrayOfNulls(size)

        }

    }

}
