/*
 * Place record that Gson fills from the JSON keys in its annotations, that is stored as a Realm
 * object and that passes between Android components as a Parcelable. getFullRegion joins the
 * non-empty district, region and country titles into one label, and getDefaultCity builds a record
 * from app resources. writeToParcel and the Parcel constructor must keep the same field order,
 * because a parcel holds values by position only.
 */
package ru.dalrenex.core.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.dalrenex.core.R;

public class City extends RealmObject implements Parcelable {

    @SerializedName("city_id")
    private Long cityId;
    @SerializedName("city_title")
    private String cityTitle;
    @SerializedName("region_title")
    private String regionTitle;
    @SerializedName("district_title")
    private String districtTitle;
    @SerializedName("country_id")
    private Long countryId;
    @SerializedName("country_title")
    private String countryTitle;
    @SerializedName("country_iso")
    private String countryIso;
    private Date saveDate;
    private boolean isDepart;

    /**
     * Titles and the ISO code start as empty strings rather than null, so getters on a fresh
     * record return empty text.
     */
    public City() {
        cityTitle = "";
        regionTitle = "";
        districtTitle = "";
        countryTitle = "";
        countryIso = "";
    }


    /**
     * Adds item only when it is neither null nor empty, so the join in getFullRegion gets no
     * doubled or trailing separators.
     */
    private void addPart(List<String> items, String item) {
        if (!TextUtils.isEmpty(item)) {
            items.add(item);
        }
    }

    /**
     * The id comes from an integer resource widened to long, and the title comes from a string
     * resource. The other titles stay empty and countryId stays null.
     */
    public static City getDefaultCity(Context context) {
        City result = new City();
        result.cityId = (long) context.getResources().getInteger(R.integer.defaultCityId);
        result.cityTitle = context.getString(R.string.defaultCityTitle);
        return result;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getCityTitle() {
        return cityTitle;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public String getRegionTitle() {
        return regionTitle;
    }

    public void setRegionTitle(String regionTitle) {
        this.regionTitle = regionTitle;
    }

    public String getDistrictTitle() {
        return districtTitle;
    }

    public void setDistrictTitle(String districtTitle) {
        this.districtTitle = districtTitle;
    }

    public Long getCountryId() {
        return countryId;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public String getCountryTitle() {
        return countryTitle;
    }

    public void setCountryTitle(String countryTitle) {
        this.countryTitle = countryTitle;
    }

    /**
     * Order is district, region, country. For example, district "", region "R" and country "C"
     * give "R, C", and three empty titles give an empty string.
     */
    public String getFullRegion() {
        List<String> values = new ArrayList<>();
        addPart(values, districtTitle);
        addPart(values, regionTitle);
        addPart(values, countryTitle);
        return TextUtils.join(", ", values);
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public Date getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(Date saveDate) {
        this.saveDate = saveDate;
    }

    public boolean isDepart() {
        return isDepart;
    }

    public void setDepart(boolean depart) {
        isDepart = depart;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The Long ids go through writeValue so a null id survives the trip. A null saveDate is
     * written as -1, and isDepart becomes a single byte.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.cityId);
        dest.writeString(this.cityTitle);
        dest.writeString(this.regionTitle);
        dest.writeString(this.districtTitle);
        dest.writeValue(this.countryId);
        dest.writeString(this.countryTitle);
        dest.writeString(this.countryIso);
        dest.writeLong(this.saveDate != null ? this.saveDate.getTime() : -1);
        dest.writeByte(this.isDepart ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Adding or moving a field on only
     * one side shifts every later value.
     */
    protected City(Parcel in) {
        cityTitle = "";
        regionTitle = "";
        districtTitle = "";
        countryTitle = "";
        countryIso = "";
        this.cityId = (Long) in.readValue(Long.class.getClassLoader());
        this.cityTitle = in.readString();
        this.regionTitle = in.readString();
        this.districtTitle = in.readString();
        this.countryId = (Long) in.readValue(Long.class.getClassLoader());
        this.countryTitle = in.readString();
        this.countryIso = in.readString();
        long tmpSaveDate = in.readLong();
        // -1 is the marker for a missing date, so it maps back to null.
        this.saveDate = tmpSaveDate == -1 ? null : new Date(tmpSaveDate);
        this.isDepart = in.readByte() != 0;
    }

    /**
     * Factory Android uses to rebuild City objects and arrays from a parcel.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };
}
