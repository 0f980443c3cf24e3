package host

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException

/**
 * The device's media store under the host: lists the pictures the run put on the device, newest
 * first when asked so, with the columns the app's galleries read.
 */
class MediaStoreProvider : ContentProvider() {

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        val rows = if (sortOrder?.endsWith("desc", ignoreCase = true) == true) images.reversed() else images
        return MatrixCursor(columns).apply {
            rows.forEachIndexed { index, file ->
                addRow(columns.map { column ->
                    when (column) {
                        MediaStore.MediaColumns._ID -> index + 1
                        MediaStore.MediaColumns.DATA -> file.path
                        MediaStore.MediaColumns.DISPLAY_NAME -> file.name
                        MediaStore.MediaColumns.DATE_ADDED -> file.lastModified() / 1000
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME -> file.parentFile?.name
                        else -> null
                    }
                })
            }
        }
    }

    override fun getType(uri: Uri): String = "image/jpeg"

    /** The bytes of content://media/external/{images|video}/media/<n>, the n-th file of its list. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = (if ("video" in uri.pathSegments) videos else images).getOrNull((uri.lastPathSegment?.toIntOrNull() ?: 0) - 1)
        return ParcelFileDescriptor.open(file ?: throw FileNotFoundException(uri.toString()), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /** The pictures on the device, oldest first. */
        val images = mutableListOf<File>()

        /** The videos on the device, oldest first. */
        val videos = mutableListOf<File>()
    }
}
