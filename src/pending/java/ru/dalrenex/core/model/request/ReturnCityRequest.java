package ru.dalrenex.core.model.request;

import json.JsonKey;

/**
 * Primitive fields: an id never set stays 0, never null.
 */
public class ReturnCityRequest {

    @JsonKey("station_start_id")
    private long stationId;

    @JsonKey("city_start_id")
    private long cityId;

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }
}
