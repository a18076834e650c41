/*
 * Builds Retrofit services for the main API and the weather API, and a site URL holder, from base
 * URLs and agent credentials read from string resources. Each service gets its own OkHttp client
 * with 30-second timeouts and a Gson converter that uses the yyyy-MM-dd HH:mm:ss date format. Only
 * the main API client adds AuthInterceptor. That interceptor appends agent_id to the URL, then
 * signs the resulting request: its query or form parameters plus secret_key go into key-sorted
 * JSON, which Md5Hasher hashes and which is sent as a Bearer Authorization header.
 */
package network

import android.content.Context
import app.network.retry.RetryCallAdapterFactory
import app.payment.OrderUrls
import app.util3.ResourceManager
import com.google.gson.GsonBuilder
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.dalrenex.core.R.string as StringRes
import ru.dalrenex.core.network.api.DalreNexRxAPI
import ru.dalrenex.core.network.api.WeatherAPI
import util.Md5Hasher
import java.util.concurrent.TimeUnit

class ApiClient(rm: ResourceManager) {
	private val apiUrl = rm.getString(StringRes.apiUrl)
	private val siteUrl = rm.getString(StringRes.siteUrl)
	private val weatherUrl = rm.getString(StringRes.weatherUrl)
	private val agentId = rm.getString(StringRes.agentId)
	private val agentKey = rm.getString(StringRes.agentKey)

	private fun <S> createService(
		serviceClass: Class<S>,
		url: String,
		needAuth: Boolean,
		adapterFactory: CallAdapter.Factory,
	): S = Retrofit.Builder()
		.baseUrl(url)
		.addConverterFactory(
			GsonConverterFactory.create(
				GsonBuilder()
					.setDateFormat("yyyy-MM-dd HH:mm:ss")
					.create()
			)
		)
		.addCallAdapterFactory(adapterFactory)
		.client(buildHttpClient(needAuth))
		.build()
		.create(serviceClass)

	private fun buildHttpClient(needAuth: Boolean) =
		OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.apply {
				// Weather requests go out unsigned.
				if (needAuth) addInterceptor(
					AuthInterceptor(
						Credentials(
							agentId,
							agentKey
						)
					)
				)
			}
			.build()

	fun createDalreNexApi(): DalreNexRxAPI =
		createService(DalreNexRxAPI::class.java, apiUrl, true, RetryCallAdapterFactory.create())

	fun createSiteApi(): OrderUrls = OrderUrls(siteUrl)

	fun createWeatherApi() =
		createService(WeatherAPI::class.java, weatherUrl, false, RetryCallAdapterFactory.create())

	private class AuthInterceptor(private val credentials: Credentials) : Interceptor {
		override fun intercept(chain: Interceptor.Chain): Response {
			val url = chain.request().addAgentId()
			val requestBuilder = chain
				.request()
				.newBuilder()
				.method(chain.request().method(), chain.request().body())
				.url(url)
			// the signature covers the request that already carries agent_id
			val request = requestBuilder
				.addHeader("Authorization", "Bearer ${requestBuilder.build().computeSignature()}")
				.build()

			return chain.proceed(request)
		}

		fun Request.addAgentId() = url().newBuilder()
			.addQueryParameter("agent_id", credentials.agentId)
			.build()

		// Example: a GET with ?b=2&a=1&agent_id=X yields keys a, agent_id, b, secret_key in sorted
		// order before hashing. secret_key only enters the hash and is never added to the request.
		fun Request.computeSignature(): String {
			val paramMap = when (method()) {
				"GET" -> url().getQueryParamsMap()
				else -> getFormParamsMap(body())
			}.toMutableMap()
				.apply {
					set("secret_key", credentials.agentKey)
				}

			val signature = Md5Hasher().md5(
				JSONObject(paramMap).map().toString()
			)

			return signature
		}

		// Rebuilds the object with its keys inserted in sorted order, recursing into nested
		// objects and arrays, so that the string being hashed follows sorted key order.
		fun JSONObject.map(): JSONObject {
			val orderJSON = JSONObject()
			val sortedKeys = ArrayList<String>().apply {
				keys().forEach { add(it) }
			}.sorted()

			sortedKeys.forEach { key ->
				orderJSON.put(key, this[key].map())
			}

			return orderJSON
		}

		fun JSONArray.map(): JSONArray {
			val orderJSON = JSONArray()

			for (i in 0 until length()) {
				orderJSON.put(this[i].map())
			}

			return orderJSON
		}

		fun Any.map(): Any = when (this) {
			is org.json.JSONObject -> map()
			is JSONArray -> map()
			else -> this
		}

		// A repeated name contributes only its first value, and a name without a value maps to
		// null.
		fun HttpUrl.getQueryParamsMap() = queryParameterNames().map { it to queryParameter(it) }
			.toMap()

		private fun getFormParamsMap(body: RequestBody?): MutableMap<String, String?> {
			val formParams = mutableMapOf<String, String?>()

			// Bodies that are not form-encoded, and missing bodies, give an empty map, so the hash
			// then covers only secret_key.
			if (body != null && body is FormBody) {
				for (index in 0 until body.size()) {
					formParams[body.name(index)] = body.value(index)
				}
			}

			return formParams
		}
	}

	data class Credentials(val agentId: String, val agentKey: String)

	companion object {
		/**
		 * Shortcut that wraps the context in a ResourceManager.
		 */
		fun create2(context: Context) = ApiClient(
			ResourceManager(context)
		)
	}

}
