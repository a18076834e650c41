/*
 * Retrofit interface that fetches current weather for a city name and returns WeatherData without
 * the ServerResponse wrapper.
 */
package ru.dalrenex.core.network.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query
import ru.dalrenex.core.model.WeatherData

interface WeatherAPI{

    @GET("data/2.5/weather?units=metric&lang=RU&appid=YOUR_WEATHER_APP_ID")
    fun getWeatherData(@Query("q") city:String): Observable<WeatherData>

}
