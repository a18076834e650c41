/*
 * Collects the filters of a ride search under the JSON keys named in SerializedName: start and end
 * city and station ids, trip dates, departure and arrival time windows, and passenger count.
 * Optional ids are boxed Longs so that null can mean unset, and with default Gson settings null
 * fields are left out of the JSON. The setters for departure city, departure station and return
 * city turn -1 into null.
 */
package ru.dalrenex.core.model.request;

import com.google.gson.annotations.SerializedName;

public class LoadRideListRequest {

    @SerializedName("time_arrival_max")
    private String arrivalTimeMax; // Максимальное время прибытия пассажира
    @SerializedName("time_arrival_min")
    private String arrivalTimeMin; // Минимальное время прибытия пассажира
    @SerializedName("city_from_id")
    private Long departCityId; //Идентификатор города, в котором начинается поездка
    @SerializedName("date_to")
    private String departDate; //Дата поездки
    @SerializedName("station_from_id")
    private Long departStationId; //Идентификатор станции начала поездки
    @SerializedName("time_departure_max")
    private String departTimeMax; //Максимальное время отправления пассажира
    @SerializedName("time_departure_min")
    private String departTimeMin; //Минимальное время отправления пассажира
    @SerializedName("passengers_total_count")
    private long passengersCount = 1; //Кол-во людей
    @SerializedName("city_to_id")
    private Long returnCityId; //Идентификатор города, в котором заканчивается поездка
    @SerializedName("date_from")
    private String returnDate; //Дата поездки обратно
    @SerializedName("station_to_id")
    private Long returnStationId; //Идентификатор станции, в которой заканчивается поездка

    public void setArrivalTimeMax(String arrivalTimeMax) {
        this.arrivalTimeMax = arrivalTimeMax;
    }

    public void setArrivalTimeMin(String arrivalTimeMin) {
        this.arrivalTimeMin = arrivalTimeMin;
    }

    /**
     * The test against -1 unboxes the argument, so passing null throws NullPointerException; pass
     * -1 to clear the filter.
     */
    public void setDepartCityId(Long departCityId) {
        this.departCityId = departCityId;
        // -1 stands for "not set"
        if (departCityId == -1) {
            this.departCityId = null;
        }
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    /**
     * Same -1 to null rule, and the same failure on a null argument.
     */
    public void setDepartStationId(Long departStationId) {
        this.departStationId = departStationId;
        if (departStationId == -1) {
            this.departStationId = null;
        }
    }

    public void setDepartTimeMax(String departTimeMax) {
        this.departTimeMax = departTimeMax;
    }

    public void setDepartTimeMin(String departTimeMin) {
        this.departTimeMin = departTimeMin;
    }

    public void setPassengersCount(long passengersCount) {
        this.passengersCount = passengersCount;
    }

    /**
     * Follows the -1 to null rule of the other id setters.
     */
    public void setReturnCityId(Long returnCityId) {
        this.returnCityId = returnCityId;
        if (returnCityId == -1) {
            this.returnCityId = null;
        }
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public void setReturnStationId(Long returnStationId) {
        this.returnStationId = returnStationId;
    }
}
