/*
 * Describes a station together with its city, district, region and country. It is mapped from JSON
 * keys by Gson, stored with Realm, and passed between Android components as a Parcelable. Identity
 * rests on the city and station titles alone, since equals and hashCode compare only those two
 * fields. getFullRegion builds a comma-separated location line from the district, region and
 * country titles, and toString returns just the station title. writeToParcel and the Parcel
 * constructor must list the fields in the same order.
 */
package ru.dalrenex.core.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StationInfo extends RealmObject implements Parcelable {

    /**
     * cityTitle and stationTitle start as empty strings, but a setter or a Parcel can still make
     * them null, which equals and hashCode allow for.
     */
    @SerializedName("city_id") private String cityId;
    @SerializedName("city_title") private String cityTitle = "";
    @SerializedName("station_id") private String stationId;
    @SerializedName("station_title") private String stationTitle = "";
    @SerializedName("district_title") private String districtTitle;
    @SerializedName("region_title") private String regionTitle;
    /**
     * Primitive, so a missing country_id reads as 0.
     */
    @SerializedName("country_id") private int countryId;
    @SerializedName("country_iso") private String countryIso;
    @SerializedName("country_title") private String country_Title;

    /**
     * Realm needs a public no-argument constructor to create objects.
     */
    public StationInfo() {
    }

    /**
     * TextUtils.isEmpty treats both null and the empty string as empty.
     */
    private void addPart(List<String> list, String part) {
        if (!TextUtils.isEmpty(part)) list.add(part);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StationInfo info = (StationInfo) o;

        // Two stations with equal city and station titles are equal even if their ids or regions
        // differ.
        if (cityTitle != null ? !cityTitle.equals(info.cityTitle) : info.cityTitle != null)
            return false;
        return stationTitle != null ? stationTitle.equals(info.stationTitle) : info.stationTitle == null;

    }

    public String getCityTitle() {
        return cityTitle;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public String getCountry_Title() {
        return country_Title;
    }

    public String getDistrictTitle() {
        return districtTitle;
    }

    // Joins district, region and country, skipping empty parts
    public String getFullRegion() {
        // With district null, region A and country B the result is A, B; with all three empty it
        // is the empty string.
        List<String> parts = new ArrayList<>();
        addPart(parts, districtTitle);
        addPart(parts, regionTitle);
        addPart(parts, country_Title);
        return TextUtils.join(", ", parts);
    }

    public String getRegionTitle() {
        return regionTitle;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationTitle() {
        return stationTitle;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, with null counting as 0, so equal objects hash
        // alike.
        int result = cityTitle != null ? cityTitle.hashCode() : 0;
        result = 31 * result + (stationTitle != null ? stationTitle.hashCode() : 0);
        return result;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setCountry_Title(String country_Title) {
        this.country_Title = country_Title;
    }

    public void setDistrictTitle(String districtTitle) {
        this.districtTitle = districtTitle;
    }

    public void setRegionTitle(String regionTitle) {
        this.regionTitle = regionTitle;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationTitle(String stationTitle) {
        this.stationTitle = stationTitle;
    }

    @Override
    public String toString() {
        // Returns null when the station title has been set to null.
        return stationTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads; changing one without the other
        // shifts every later field.
        dest.writeString(cityId);
        dest.writeString(cityTitle);
        dest.writeInt(countryId);
        dest.writeString(countryIso);
        dest.writeString(country_Title);
        dest.writeString(districtTitle);
        dest.writeString(regionTitle);
        dest.writeString(stationId);
        dest.writeString(stationTitle);
    }

    protected StationInfo(Parcel in) {
        this.cityId = in.readString();
        this.cityTitle = in.readString();
        this.countryId = in.readInt();
        this.countryIso = in.readString();
        this.country_Title = in.readString();
        this.districtTitle = in.readString();
        this.regionTitle = in.readString();
        this.stationId = in.readString();
        this.stationTitle = in.readString();
    }

    /**
     * Android uses this to rebuild StationInfo objects and arrays from a Parcel.
     */
    public static final Creator<StationInfo> CREATOR = new Creator<StationInfo>() {
        @Override
        public StationInfo createFromParcel(Parcel source) {
            return new StationInfo(source);
        }

        @Override
        public StationInfo[] newArray(int size) {
            return new StationInfo[size];
        }
    };
}
