/*
 * Retrofit declaration that fetches the rss/ path and parses it into a NewsResponse.
 */
package ru.lorririx.volga.api

import io.reactivex.Observable
import retrofit2.http.GET
import ru.lorririx.volga.api.response.NewsResponse

interface NewsApi {

    @GET("rss/")
    fun getNews(): Observable<NewsResponse>
}
