/*
 * Prepares a photo capture in two steps. createImageFile makes an empty, uniquely named JPEG in
 * the app's external pictures directory. createCaptureIntent then exposes that file through the
 * app's FileProvider and builds a camera intent that writes into it.
 */
package camera

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import javax.inject.Inject

class CameraIntentHelper @Inject constructor(
    private val context: Context,
) {
    fun createImageFile(name: String): File? {
        return try {
            // createTempFile inserts a random part between prefix and suffix, so reusing a name
            // never overwrites an earlier photo. An IOException gives null.
            File.createTempFile(
                name,  /* prefix */
                ".jpg",  /* suffix */
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */
            )
        } catch (ex: IOException) {
            // Error occurred while creating the File
            null
        }
    }

    fun createCaptureIntent(photoFile: File): Intent? {
        val pm = context.packageManager
        // Null when no installed activity handles the image capture action.
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE).takeIf { it.resolveActivity(pm) != null }?.run {
            FileProvider.getUriForFile(context, "${context.packageName}.provider", photoFile)
                ?.let { uri ->
                    putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    // Each camera activity that could receive the intent is granted read and write
                    // access, because the content URI is otherwise private to this app.
                    pm.queryIntentActivities(this, PackageManager.MATCH_DEFAULT_ONLY).forEach {
                        val packageName = it.activityInfo.packageName
                        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    this
                }
        }
    }
}
