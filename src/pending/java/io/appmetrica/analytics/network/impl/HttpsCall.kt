/*
 * Performs one blocking HTTPS request for a NetworkClient and returns every outcome as a Response
 * instead of throwing. execute opens a connection from the request URL, rejects non-HTTPS
 * connections, applies settings through configure, writes the body for POST, then reads the
 * status, the headers and both bodies. Once that sequence has started, any failure lands in the
 * error field and the connection is disconnected.
 */
package io.appmetrica.analytics.network.impl

import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import java.net.URL
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection

internal class HttpsCall(
    private val client: NetworkClient,
    private val request: Request,
    private val urlHolder: b_2,
) : Call {

    /**
     * Each client setting is applied only when it is non-null; otherwise the connection's own
     * default stays.
     */
    private fun configure(connection: HttpsURLConnection) {
        request.headers.forEach { (key, value) -> connection.addRequestProperty(key, value) }
        client.readTimeout?.let { connection.readTimeout = it }
        client.connectTimeout?.let { connection.connectTimeout = it }
        client.useCaches?.let { connection.useCaches = it }
        client.instanceFollowRedirects?.let { connection.instanceFollowRedirects = it }
        connection.requestMethod = request.method
        client.sslSocketFactory?.let { connection.sslSocketFactory = it }
    }

    override fun execute(): Response {
        // A malformed URL or a failure to open returns a Response that holds only the error.
        val connection: URLConnection = try {
            URL(request.url).openConnection()
        } catch (error: Throwable) {
            return Response(error = error)
        }
        if (connection !is HttpsURLConnection) {
            return Response(
                error = IllegalArgumentException(
                    "Connection created for ${request.url} does not represent https connection"
                )
            )
        }

        // Whatever was read before a failure is still reported
        var isSuccess = false
        var responseCode = 0
        var headers: Map<String, List<String>>? = null
        var responseBody = ByteArray(0)
        var errorResponseBody = ByteArray(0)
        var error: Throwable? = null
        try {
            configure(connection)

            // Only POST sends a body; other methods skip output, so a body set on them is not
            // sent.
            if (request.method == "POST") {
                connection.doOutput = true
                connection.outputStream?.use {
                    it.write(request.body)
                    it.flush()
                }
            }

            // Reading responseCode sends the request and waits for the status line.
            responseCode = connection.responseCode
            headers = connection.headerFields

            responseBody = c_2.a.a(client.maxResponseSize) { connection.inputStream }
            errorResponseBody = c_2.a.a(client.maxResponseSize) { connection.errorStream }
            // Set last, so it is true only when every step above finished without throwing.
            isSuccess = true
        } catch (e: Throwable) {
            error = e
        } finally {
            // Disconnect failures are swallowed so that they cannot replace the error already
            // captured.
            runCatching {
                connection.disconnect()
            }
        }

        return Response(
            isSuccess = isSuccess,
            responseCode = responseCode,
            responseBody = responseBody,
            errorResponseBody = errorResponseBody,
            headers = headers,
            error = error
        )
    }
}
