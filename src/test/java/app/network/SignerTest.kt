/*
 * Pins down how Signer.sign works. For a JSON body it digests the body with its keys sorted at
 * every level, followed by the key. A reordered body therefore keeps its signature, while a
 * changed value, a changed array order or a different key do not.
 */
package app.network

import app.util.HexDigest
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The X-Sign rule that every signed request of a logged-in passenger rests on. */
@RunWith(RobolectricTestRunner::class)
class SignerTest {
    /**
     * This only builds the request; nothing is sent, so no server has to be running.
     */
    private fun post(json: String) = Request.Builder().url("http://127.0.0.1:18080/api/client/v1/wallets")
        .post(RequestBody.create(MediaType.parse("application/json"), json)).build()

    @Test
    fun keyOrderDoesNotChangeTheSignatureButValuesAndTheKeyDo() {
        val sign = Signer.sign(post("""{"b":1,"a":{"y":[2,1],"x":"v"}}"""), "token")
        assertEquals(sign, Signer.sign(post("""{"a":{"x":"v","y":[2,1]},"b":1}"""), "token"))
        // The expected text sorts a before b and x before y, keeps the array as given and has no
        // spaces, with the key appended directly.
        assertEquals(HexDigest.digestHex("""{"a":{"x":"v","y":[2,1]},"b":1}token"""), sign)
        // Arrays are not sorted, so [1,2] signs differently from [2,1].
        assertNotEquals(sign, Signer.sign(post("""{"a":{"x":"v","y":[1,2]},"b":1}"""), "token"))
        assertNotEquals(sign, Signer.sign(post("""{"b":1,"a":{"y":[2,1],"x":"v"}}"""), "other"))
    }

    @Test
    fun aRequestWithoutBodySignsTheKeyAlone() {
        val get = Request.Builder().url("http://127.0.0.1:18080/api/client/v1/tariffs").build()
        // A GET has no body, so only the key is digested.
        assertEquals(HexDigest.digestHex("token"), Signer.sign(get, "token"))
    }
}
