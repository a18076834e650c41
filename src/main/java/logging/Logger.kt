package logging

import android.util.Log

/**
 * Writes to the device log under one tag.
 */
class Logger private constructor(private val tag: String) {

    fun log(message: String) {
        Log.d(tag, message)
    }

    fun error(e: Throwable, message: String) {
        Log.e(tag, message, e)
    }

    companion object {
        fun forTag(tag: String): Logger = Logger(tag)

        fun tag(tag: String): Logger = Logger(tag)
    }
}
