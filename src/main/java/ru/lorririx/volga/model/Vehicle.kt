/*
 * Holds one vehicle's identity, route, position, speed, course, nearby path points, next station,
 * carrier and QR data, with Gson key names mapping JSON fields onto the properties. The class is
 * Parcelable: writeToParcel flattens every property into a Parcel in a fixed order, and the nested
 * Creator, exposed as CREATOR, reads the values back in that same order to build a new Vehicle.
 * Optional objects are preceded by an int flag and lists by their size, so writer and reader must
 * be changed together or every later field is read out of place.
 */
package ru.lorririx.volga.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor
 * for this class.
 */
data class Vehicle(
        @SerializedName("vehicle_id") var id: String = "",
        @SerializedName("vehicle_type_id") var type: Int = 0,
        @SerializedName("license_number") var licenseNumber: String = "",
        @SerializedName("board_number") var boardNumber: String = "",
        @SerializedName("route_id") var routeId: Long = 0L,
        @SerializedName("route_name") var routeName: String = "",
        var route: Route? = null,
        var model: String = "",
        var lat: Double = 0.0,
        var lng: Double = 0.0,
        var speed: Int = 0,
        var course: Int = 0,
        @SerializedName("u_inv") var disabledSupport: Boolean = false,
        @SerializedName("next_path_points") var nextPoints: List<PathPoint> = listOf(),
        @SerializedName("prev_path_points") var prevPoints: List<PathPoint> = listOf(),
        @SerializedName("next_station") var station: Station? = null,
        @SerializedName("next_station_id") var nextStationId: Long = 0L,
        var carrier: Carrier? = null,
        @SerializedName("qr_vehicle") var qr: QrVehicle? = null,
        @SerializedName("time_location") var locationTime: Date? = null,
        @SerializedName("traversed_part_from_prev_station") var percentToNextStation: Float = 0.5F,
        var distance: Float = 0F
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes the fields in declaration order. Each nullable object gets a 1 or 0 marker first, so
     * the reader knows whether data follows.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(type)
        dest.writeString(licenseNumber)
        dest.writeString(boardNumber)
        dest.writeLong(routeId)
        dest.writeString(routeName)
        // A 0 marker lets createFromParcel skip Route.CREATOR. The route is written with its own
        // writeToParcel and no class name, which matches the direct CREATOR call on read.
        if (route != null) {
            dest.writeInt(1)
            route?.writeToParcel(dest, 0)
        } else
            dest.writeInt(0)
        dest.writeString(model)
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        dest.writeInt(speed)
        dest.writeInt(course)
        dest.writeInt(if (disabledSupport) 1 else 0)
        // Lists carry their length first. With two next points, this writes 2 and then both
        // points, and the reader loops exactly twice.
        dest.writeInt(nextPoints.size)
        nextPoints.forEach { it.writeToParcel(dest, 0) }
        dest.writeInt(prevPoints.size)
        prevPoints.forEach { it.writeToParcel(dest, 0) }
        // Unlike route and qr, station and carrier go through writeParcelable, which also records
        // their class, so they must be read back with readParcelable rather than a CREATOR call.
        if (station != null) {
            dest.writeInt(1)
            dest.writeParcelable(station, 0)
        } else
            dest.writeInt(0)
        dest.writeLong(nextStationId)
        if (carrier != null) {
            dest.writeInt(1)
            dest.writeParcelable(carrier, 0)
        } else dest.writeInt(0)
        if (qr != null) {
            dest.writeInt(1)
            qr?.writeToParcel(dest, 0)
        } else dest.writeInt(0)
        // writeSerializable accepts null, so locationTime needs no marker; the reader casts the
        // result to a nullable Date.
        dest.writeSerializable(locationTime)
        dest.writeFloat(percentToNextStation)
        dest.writeFloat(distance)
    }

    /**
     * Rebuilds a Vehicle by reading the values in exactly the order writeToParcel wrote them.
     */
    class Creator : Parcelable.Creator<Vehicle> {
        override fun createFromParcel(parcel: Parcel): Vehicle {
            // The non-null cast throws if a null string comes back; writeToParcel only writes
            // non-null strings for these fields.
            val id = parcel.readString() as String
            val type = parcel.readInt()
            val license = parcel.readString() as String
            val board = parcel.readString() as String
            val routeId = parcel.readLong()
            val routeName = parcel.readString() as String
            val route = if (parcel.readInt() != 0) Route.CREATOR.createFromParcel(parcel) else null
            val model = parcel.readString() as String
            val lat = parcel.readDouble()
            val lng = parcel.readDouble()
            val speed = parcel.readInt()
            val course = parcel.readInt()
            val disabledSupport = parcel.readInt() != 0
            val nextPoints = arrayListOf<PathPoint>().apply {
                // The range bound is evaluated once, so the count is consumed before any point is
                // read.
                for (i in 0 until parcel.readInt())
                    add(PathPoint.CREATOR.createFromParcel(parcel))
            }
            val prevPoints = arrayListOf<PathPoint>().apply {
                for (i in 0 until parcel.readInt())
                    add(PathPoint.CREATOR.createFromParcel(parcel))
            }
            val station = if (parcel.readInt() != 0) parcel.readParcelable<Station>(Station::class.java.classLoader) else null
            val stationId = parcel.readLong()
            val carrier = if (parcel.readInt() != 0) parcel.readParcelable<Carrier>(Carrier::class.java.classLoader) else null
            val qrVehicle = if (parcel.readInt() != 0) QrVehicle.CREATOR.createFromParcel(parcel) else null
            val locTime = parcel.readSerializable() as Date?
            val percent = parcel.readFloat()
            val dist = parcel.readFloat()
            // The first seven arguments are positional and follow the constructor order; the rest
            // are named, so prevPoints and nextPoints can appear in either order.
            return Vehicle(id,
                type,
                license,
                board,
                routeId,
                routeName,
                route,
                model = model,
                lat = lat,
                lng = lng,
                speed = speed,
                course = course,
                disabledSupport = disabledSupport,
                prevPoints = prevPoints,
                nextPoints = nextPoints,
                station = station,
                nextStationId = stationId,
                carrier = carrier,
                qr = qrVehicle,
                locationTime = locTime,
                percentToNextStation = percent,
                distance = dist)

        }

        /**
         * Called when arrays of vehicles are unparcelled; every slot starts as null.
         */
        override fun newArray(size: Int): Array<Vehicle?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Vehicle> = Creator()
    }

}
