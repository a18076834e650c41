package ru.dalrenex.core.model.response;

import java.util.List;

import ru.dalrenex.core.model.Ride;

import json.JsonKey;

public class RidesResponse {

    @JsonKey("ride_list")
    private List<Ride> rides;

    public List<Ride> getRides() {
        return rides;
    }

    @Override
    public String toString() {
        // Labelled RideResponse, not RidesResponse, so log text shows that name.
        return "RideResponse{" +
                "rides=" + rides +
                '}';
    }
}
