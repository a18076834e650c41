/*
 * Wraps the card_identity_list array of a JSON reply as document types; the list is null when the
 * key is absent.
 */
package ru.dalrenex.core.model.response;

import java.util.List;

import ru.dalrenex.core.model.response.passfill.DocType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DocsResponse {

    @Expose
    @SerializedName("card_identity_list")
    private List<DocType> docs;

    public List<DocType> getDocs() {
        return docs;
    }
}
