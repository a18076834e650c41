/*
 * Wraps a single beacon uuid read from the beacon_uuid JSON key.
 */
package ru.lorririx.volga.model

import com.google.gson.annotations.SerializedName

data class BeaconUuid(@SerializedName("beacon_uuid") val uuid: String = "")
