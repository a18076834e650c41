/*
 * Gson-mapped alert, its id read from the alert_id JSON key.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class Alert(@SerializedName("alert_id") val id: Long = 0,
                 val title: String = "",
                 val body: String = "")
