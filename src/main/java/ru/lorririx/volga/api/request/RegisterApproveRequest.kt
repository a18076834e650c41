/*
 * Pairs a phone with a code; both properties stay mutable after construction.
 */
package ru.lorririx.volga.api.request

data class RegisterApproveRequest(
        var phone : String,
        var code : String
)
