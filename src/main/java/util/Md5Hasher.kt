/*
 * Returns the MD5 of the UTF-8 text as 32 lowercase hex digits.
 */
package util

import java.math.BigInteger
import java.security.MessageDigest

class Md5Hasher {

    fun md5(text: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(text.toByteArray(Charsets.UTF_8))
        val bigInt = BigInteger(1, digest)
        // toString(16) drops leading zero digits, so padStart puts them back.
        return bigInt.toString(16).padStart(32, '0')
    }
}
