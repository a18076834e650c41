package ru.lorririx.volga.api

import io.reactivex.s_2
import m8.q_2
import retrofit2.http.Body
import retrofit2.http.POST
import ru.lorririx.volga.api.request.RegisterApproveRequest
import ru.lorririx.volga.api.request.RegisterRequest
import ru.lorririx.volga.model.auth.Credentials

/**
 * These paths start with a slash, so Retrofit resolves them from the host root and drops any path
 * in the base URL.
 */
interface AuthApi {

    @POST("/v2/registration")
    fun register(@Body request: RegisterRequest): s_2<q_2>

    @POST("/v2/approve")
    fun registerApprove(@Body request: RegisterApproveRequest): s_2<Credentials>
}
