/*
 * Wraps the citizenship_list array of a JSON reply; the list stays null when the key is absent.
 */
package ru.dalrenex.core.model.response;

import java.util.List;

import ru.dalrenex.core.model.response.passfill.CitizenShip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CitizenshipResponse {

    @Expose
    @SerializedName("citizenship_list")
    private List<CitizenShip> list;

    public List<CitizenShip> getList() {
        return list;
    }
}
