/*
 * Builds the intercity API client, sends one GET and one POST through it to the local backend, and
 * checks what the backend received. The expected signature is rebuilt here: the request parameters
 * plus the secret key, sorted by key and written as a JSON object, then hashed with MD5 and
 * written as 32 lowercase hex digits.
 */
package network

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.dalrenex.core.R
import server.BackendServer
import java.math.BigInteger
import java.security.MessageDigest

/** The intercity API's requests carry agent_id and a bearer signature over their parameters and the secret key. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = BackendServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() = server.start()

    @After
    fun stopServer() = server.stop()

    /**
     * Signum 1 makes BigInteger read the digest as unsigned, and %032x pads leading zeros so the
     * result is always 32 characters.
     */
    private fun md5(s: String) = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(s.toByteArray())))

    /** The parameters in key order with the secret key, as JSON. */
    private fun signature(vararg params: Pair<String, String>) =
        md5(JSONObject(sortedMapOf(*params, "secret_key" to app.getString(R.string.agentKey)) as Map<*, *>).toString())

    @Test
    fun getSignsItsQueryAndPostItsForm() {
        val api = ApiClient.create2(app).createDalreNexApi()
        api.getCityFrom("Сар").blockingFirst()
        // The reply to the cancel may be an error; it is swallowed because only the outgoing
        // request is checked.
        api.cancelBooking(5001).onErrorResumeNext(io.reactivex.Observable.empty()).blockingSubscribe()

        // Destructuring takes the first two received requests in arrival order.
        val (get, post) = server.received()
        assertEquals("query=%D0%A1%D0%B0%D1%80&agent_id=volga-app", get.query())
        assertEquals("Bearer " + signature("query" to "Сар", "agent_id" to "volga-app"), get.header("Authorization"))
        // The POST keeps agent_id in the query and puts operation_id in the form body, and its
        // signature covers operation_id alone.
        assertEquals("agent_id=volga-app", post.query())
        assertEquals("operation_id=5001", post.body())
        assertEquals("Bearer " + signature("operation_id" to "5001"), post.header("Authorization"))
    }
}
