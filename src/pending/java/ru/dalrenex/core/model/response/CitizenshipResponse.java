package ru.dalrenex.core.model.response;

import java.util.List;

import ru.dalrenex.core.model.response.passfill.CitizenShip;

import json.Included;
import json.JsonKey;

public class CitizenshipResponse {

    @Included
    @JsonKey("citizenship_list")
    private List<CitizenShip> list;

    /**
     * Null until citizenship_list is assigned, because the field has no empty default.
     */
    public List<CitizenShip> getList() {
        return list;
    }
}
