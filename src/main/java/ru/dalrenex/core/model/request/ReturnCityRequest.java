/*
 * Carries a starting station id and city id for Gson; both are primitive longs, so an unset id is
 * sent as 0.
 */
package ru.dalrenex.core.model.request;

import com.google.gson.annotations.SerializedName;

public class ReturnCityRequest {

    @SerializedName("station_start_id")
    private long stationId;

    @SerializedName("city_start_id")
    private long cityId;

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setStationId(long stationId) {
        this.stationId = stationId;
    }
}
