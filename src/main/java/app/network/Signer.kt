/*
 * Produces a request signature by hashing a canonical form of the JSON body with a key appended.
 * The body is read into a buffer, parsed, rebuilt with object keys sorted at every depth, turned
 * into a string, then passed to HexDigest.
 */
package app.network

import okio.Buffer
import app.util.HexDigest
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.IOException

object Signer {

  private fun readBody(body: RequestBody?): String {
    try {
      val buffer = Buffer()
      body?.writeTo(buffer)
      return buffer.readUtf8()
    } catch (e: IOException) {
      // A read failure is treated the same as an empty body.
      return ""
    }
  }

  /**
   * Sorting makes the output independent of key order: {"b":1,"a":{"d":2,"c":3}} becomes
   * {"a":{"c":3,"d":2},"b":1}, while array element order is kept.
   */
  private fun canonicalize(o: Any?): Any? {
    if (o is JSONObject) {
      val keys: ArrayList<String> = ArrayList()

      o.keys().forEach { k ->
        keys.add(k)
      }
      val copy = JSONObject()
      keys.sorted().forEach {
        copy.put(it, canonicalize(o.get(it)))
      }
      return copy
    } else if (o is JSONArray) {
      val copy = JSONArray()

      for (i in 0 until o.length()) {
        copy.put(canonicalize(o.get(i)))
      }
      return copy
    } else {
      return o
    }
  }

  fun sign(req: Request, key: String): String {
    val reqBody = readBody(req.body())
    val canonical: Any? = canonicalize(if (reqBody.isEmpty()) reqBody else JSONTokener(reqBody).nextValue())
    return HexDigest.digestHex("$canonical" + key)
  }
}
