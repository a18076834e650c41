package ru.dalrenex.core.model.response;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

import json.Included;
import json.JsonKey;

public class FreeSeatsResponse extends RealmObject {

    @Included
    @JsonKey("position_list")
    private RealmList<Integer> seatsList = new RealmList<>();

    /**
     * Returns the live list, not a copy, so changes write through.
     */
    public List<Integer> getSeatsList() {
        return seatsList;
    }
}
