/*
 * Gson request body sending a list of string path ids as path_ids.
 */
package ru.lorririx.volga.api.request

import com.google.gson.annotations.SerializedName

data class PathsByIdRequest(
        @SerializedName("path_ids")
        val ids: List<String>
)
