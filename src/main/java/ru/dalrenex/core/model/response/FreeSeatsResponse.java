/*
 * Realm-storable holder for the position_list array of seat numbers; the list starts empty, not
 * null, and the getter hands back that same list.
 */
package ru.dalrenex.core.model.response;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreeSeatsResponse extends RealmObject {

    @Expose
    @SerializedName("position_list")
    private RealmList<Integer> seatsList = new RealmList<>();

    public List<Integer> getSeatsList() {
        return seatsList;
    }
}
