/*
 * Retrofit declarations that list pending SnilsPassenger bindings and request a SnilsConfirmCode
 * by posting a SchoolBindingsRequest, both on paths relative to the base URL.
 */
package ru.lorririx.volga.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import ru.lorririx.volga.api.request.school.SchoolBindingsRequest
import ru.lorririx.volga.model.school.SnilsConfirmCode
import ru.lorririx.volga.model.school.SnilsPassenger

interface SchoolApi {

    @GET("snils-passengers/pending")
    fun getBindings(): Observable<List<SnilsPassenger>>

    @POST("snils-passenger/code")
    fun getConfirmationCode(
        @Body request: SchoolBindingsRequest
    ): Observable<SnilsConfirmCode>
}
