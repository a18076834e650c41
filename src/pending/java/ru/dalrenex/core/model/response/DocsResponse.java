package ru.dalrenex.core.model.response;

import java.util.List;

import ru.dalrenex.core.model.response.passfill.DocType;

import json.Included;
import json.JsonKey;

public class DocsResponse {

    @Included
    @JsonKey("card_identity_list")
    private List<DocType> docs;

    /**
     * Null until card_identity_list is assigned; unlike FreeSeatsResponse, there is no empty
     * default.
     */
    public List<DocType> getDocs() {
        return docs;
    }
}
