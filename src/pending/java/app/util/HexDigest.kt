package app.util

import va.b_2

class HexDigest {
	companion object {
		fun digestHex(str: String): String {
			// Uses the platform default charset; each hash byte becomes two hex digits, then
			// lowercased.
			val valBytes = str.toByteArray()
			val digest = b_2()
			digest.b(valBytes, 0, valBytes.size)
			val hashBytes = ByteArray(digest.e())
			digest.a(hashBytes, 0)
			val sb = StringBuilder()
			for (i in hashBytes.indices) {
				sb.append(String.format("%02X", hashBytes[i]))
			}
			return sb.toString().lowercase()
		}
	}
}
