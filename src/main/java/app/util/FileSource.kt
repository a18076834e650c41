/*
 * Serializable handle to a file path, with equality and hashing based on the path alone.
 */
package app.util

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.Serializable

class FileSource(val filePath: String) : Serializable {

    @Throws(FileNotFoundException::class)
    fun openStream(context: Context): InputStream {
        // The context is not used. A missing file throws FileNotFoundException.
        return FileInputStream(filePath)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as FileSource

        return filePath == other.filePath
    }

    override fun hashCode(): Int {
        return filePath.hashCode()
    }

    fun getLength() : Long {
        // File.length returns 0 when the file does not exist.
        return File(filePath).length()
    }

    companion object
}
