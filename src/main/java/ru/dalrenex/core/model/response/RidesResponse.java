/*
 * Wraps the ride_list array of a JSON reply; the list stays null when the key is absent, and
 * toString prints the whole list.
 */
package ru.dalrenex.core.model.response;

import java.util.List;

import ru.dalrenex.core.model.Ride;

import com.google.gson.annotations.SerializedName;

public class RidesResponse {

    @SerializedName("ride_list")
    private List<Ride> rides;

    public List<Ride> getRides() {
        return rides;
    }

    @Override
    public String toString() {
        return "RideResponse{" +
                "rides=" + rides +
                '}';
    }
}
