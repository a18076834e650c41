/*
 * Copies files between the app's private files directory and an app-named album inside the public
 * Pictures directory. backupFile stores a file under a new name internally and, on Android 10 and
 * below, also publicly. syncFile restores whichever of the two copies is missing from the other.
 * Both rely on copyFile, which creates missing parent directories and streams bytes through a
 * fixed buffer.
 */
package app.support

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import javax.inject.Inject
import ru.lorririx.volga.R

class FileManager @Inject constructor(
    private val context : Context,
) {

    @Throws(IOException::class)
    private fun copyFile(src : File, dst : File) {
        var inSteam: InputStream? = null
        var outStream: OutputStream? = null

        try {
            // Parent directories are created first so the FileOutputStream can open a path inside
            // a new album folder.
            dst.parentFile?.let{
                if (!it.exists()) { it.mkdirs() }
            }

            inSteam = FileInputStream(src)
            outStream = FileOutputStream(dst)

            var read: Int
            val bytes = ByteArray(1024)

            // read holds the number of bytes actually filled on each pass, so only that many are
            // written, and -1 marks the end of input.
            while (inSteam.read(bytes).also { read = it } != -1) {
                outStream.write(bytes, 0, read)
            }
            inSteam.close()

            outStream.flush()
            outStream.close()

        } catch (ex: Exception) {
            // Failures are logged and passed on to the caller; dst may be left partly written.
            Log.e("FileManager", ex.message, ex)
            throw ex
        }
        finally {
            // These closes run again after the normal path; they matter when an exception skipped
            // the closes above.
            inSteam?.close()
            outStream?.close()
        }
    }

    private fun getPicturesAlbumDir() =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)?.let {
            File(it, context.getString(R.string.app_name))
        }

    fun getInternalFile(file : String) = File(context.filesDir, file)

    @Throws(IOException::class)
    fun backupFile(file: File, newName : String){

        val internalFile = File(context.filesDir, newName)
        copyFile(file, internalFile)

        // A copy in the public Pictures directory is made only up to Android 10
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q){

            val externPicDir = getPicturesAlbumDir()
            if (externPicDir != null) {
                val externFile = File(externPicDir, newName)
                // The public copy is best-effort; only the internal copy's failure reaches the caller.
                runCatching { copyFile(file, externFile) }
            }
        }
    }

    @Throws(IOException::class)
    fun syncFile(fileName : String){
        val internalFile = File(context.filesDir, fileName)
        val externFile = File(getPicturesAlbumDir(), fileName)

        // Copying from internal to public storage is best-effort, while a failed copy from public
        // to internal storage throws to the caller.
        if(internalFile.exists() && !externFile.exists()) {
            runCatching { copyFile(internalFile, externFile) }
        }
        else if(externFile.exists() && !internalFile.exists()){
            copyFile(externFile, internalFile)
        }
    }

}
