/*
 * Returns the SHA-256 hash of a string as 64 lowercase hex characters.
 */
package app.util

import org.bouncycastle.crypto.digests.SHA256Digest

class HexDigest {
	companion object {
		fun digestHex(str: String): String {
			// Kotlin's toByteArray defaults to UTF-8, so the same text always gives the same
			// bytes.
			val valBytes = str.toByteArray()
			val digest = SHA256Digest()
			digest.update(valBytes, 0, valBytes.size)
			val hashBytes = ByteArray(digest.digestSize)
			digest.doFinal(hashBytes, 0)
			val sb = StringBuilder()
			for (i in hashBytes.indices) {
				// Each byte becomes two uppercase hex digits, and the whole string is lowercased
				// at the end.
				sb.append(String.format("%02X", hashBytes[i]))
			}
			return sb.toString().lowercase()
		}
	}
}
