/*
 * Search filter stored as a Realm object with a primary key that the constructor sets to 1. It
 * holds a station choice plus lower and upper bounds for price, departure time and arrival time.
 * Each bound is a nullable Integer, so an unset bound is null rather than 0. toString prints every
 * field.
 */
package ru.dalrenex.core.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import ru.dalrenex.core.model.response.StationInfo;

public class Filter extends RealmObject {

    @PrimaryKey
    private long id;

    private StationInfo stationInfo;

    /**
     * Nullable, so an absent lower price bound stays distinct from a bound of 0.
     */
    private Integer priceMin;

    private Integer priceMax;

    /**
     * Time bounds are plain Integers; each min and max is set on its own and no setter compares
     * them.
     */
    private Integer departMinTime;

    private Integer departMaxTime;

    private Integer arrivalMinTime;

    private Integer arrivalMaxTime;

    /**
     * Fixed id 1 means every newly built Filter carries the same primary key until setId is
     * called.
     */
    public Filter() {
        id = 1;
    }

    public StationInfo getStationInfo() {
        return stationInfo;
    }

    public void setStationInfo(StationInfo stationInfo) {
        this.stationInfo = stationInfo;
    }

    public Integer getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(Integer priceFrom) {
        this.priceMin = priceFrom;
    }

    public Integer getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(Integer priceTill) {
        this.priceMax = priceTill;
    }

    public Integer getDepartMinTime() {
        return departMinTime;
    }

    public void setDepartMinTime(Integer departMinTime) {
        this.departMinTime = departMinTime;
    }

    public Integer getDepartMaxTime() {
        return departMaxTime;
    }

    public void setDepartMaxTime(Integer departMaxTime) {
        this.departMaxTime = departMaxTime;
    }

    public Integer getArrivalMinTime() {
        return arrivalMinTime;
    }

    public void setArrivalMinTime(Integer arrivalMinTime) {
        this.arrivalMinTime = arrivalMinTime;
    }

    public Integer getArrivalMaxTime() {
        return arrivalMaxTime;
    }

    public void setArrivalMaxTime(Integer arrivalMaxTime) {
        this.arrivalMaxTime = arrivalMaxTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Filter{" +
                "id=" + id +
                ", stationInfo=" + stationInfo +
                ", priceMin=" + priceMin +
                ", priceMax=" + priceMax +
                ", departMinTime=" + departMinTime +
                ", departMaxTime=" + departMaxTime +
                ", arrivalMinTime=" + arrivalMinTime +
                ", arrivalMaxTime=" + arrivalMaxTime +
                '}';
    }
}
