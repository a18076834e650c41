/*
 * A route station row that can be passed through a Parcel. writeToParcel writes the station first,
 * then a 1/0 presence flag and payload for the arrival, the same for the vehicle, and finally
 * isCurrent as an int. CREATOR reads them back in exactly that order.
 */
package jalrolio

import android.os.Parcel
import android.os.Parcelable
import ru.lorririx.volga.model.Vehicle
import ui.viewdata.ArrivalViewData
import ui.viewdata.StationViewData

data class BlindStationViewData(val station: StationViewData,
                                val arrival: ArrivalViewData? = null,
                                val vehicle: Vehicle? = null,
                                var isCurrent: Boolean = false) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        station.writeToParcel(parcel, 0)
        // The presence flag tells the reader whether a nested object follows. Changing this order
        // without changing createFromParcel would misread every later field.
        if (arrival != null) {
            parcel.writeInt(1)
            arrival.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (vehicle != null) {
            parcel.writeInt(1)
            vehicle.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isCurrent) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BlindStationViewData> {
        override fun createFromParcel(parcel: Parcel): BlindStationViewData {
            // Kotlin evaluates these arguments in the order they are written, which matches the
            // write order above.
            return BlindStationViewData(station = StationViewData.CREATOR.createFromParcel(parcel),
                    arrival = if (parcel.readInt() != 0) ArrivalViewData.CREATOR.createFromParcel(parcel) else null,
                    vehicle = if (parcel.readInt() != 0) Vehicle.CREATOR.createFromParcel(parcel) else null,
                    isCurrent = parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<BlindStationViewData?> {
            return arrayOfNulls(size)
        }

    }
}
