/*
 * Retrofit declarations for registration: register posts a RegisterRequest, and registerApprove
 * posts a RegisterApproveRequest and returns Credentials. The leading slashes make Retrofit
 * resolve both paths from the host root.
 */
package ru.lorririx.volga.api

import io.reactivex.Observable
import kotlin.Unit
import retrofit2.http.Body
import retrofit2.http.POST
import ru.lorririx.volga.api.request.RegisterApproveRequest
import ru.lorririx.volga.api.request.RegisterRequest
import ru.lorririx.volga.model.auth.Credentials

interface AuthApi {

    @POST("/v2/registration")
    fun register(@Body request: RegisterRequest): Observable<Unit>

    @POST("/v2/approve")
    fun registerApprove(@Body request: RegisterApproveRequest): Observable<Credentials>
}
