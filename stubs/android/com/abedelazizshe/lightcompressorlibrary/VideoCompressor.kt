// Stand-in for LightCompressor's VideoCompressor (the library is not served here): copies the video
// to the destination unchanged on a background thread and reports to the listener on the main thread.
package com.abedelazizshe.lightcompressorlibrary

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import java.io.File

object VideoCompressor {

    /**
     * Reads [uri] through the context's ContentResolver and writes it to [destination] (and to
     * [streamableFile] when given). [quality], [isMinBitRateEnabled] and [keepOriginalResolution]
     * are accepted and ignored: nothing is transcoded. Reports onStart, onProgress (whole percents,
     * when the source's length is known, and 100 at the end), then onSuccess or onFailure.
     */
    @Suppress("UNUSED_PARAMETER")
    fun start(
        context: Context,
        uri: Uri,
        streamableFile: String?,
        destination: String,
        listener: CompressionListener,
        quality: VideoQuality,
        isMinBitRateEnabled: Boolean,
        keepOriginalResolution: Boolean
    ) {
        val resolver = context.contentResolver
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post { listener.onStart() }
        Thread({
            try {
                val length = sizeOf(resolver, uri)
                val input = resolver.openInputStream(uri) ?: throw IllegalStateException("cannot open $uri")
                val target = File(destination)
                target.parentFile?.mkdirs()
                input.use { source ->
                    target.outputStream().use { out ->
                        val buffer = ByteArray(64 * 1024)
                        var copied = 0L
                        var reported = -1
                        while (true) {
                            val read = source.read(buffer)
                            if (read < 0) break
                            out.write(buffer, 0, read)
                            copied += read
                            val percent = if (length > 0) (copied * 100 / length).toInt().coerceAtMost(100) else -1
                            if (percent > reported) {
                                reported = percent
                                mainHandler.post { listener.onProgress(percent.toFloat()) }
                            }
                        }
                        if (reported < 100) {
                            mainHandler.post { listener.onProgress(100f) }
                        }
                    }
                }
                if (streamableFile != null) {
                    target.copyTo(File(streamableFile), overwrite = true)
                }
                mainHandler.post { listener.onSuccess() }
            } catch (e: Exception) {
                val message = e.message ?: e.toString()
                mainHandler.post { listener.onFailure(message) }
            }
        }, "VideoCompressor").start()
    }

    /** The source's size in bytes, or -1 when it cannot be told. */
    private fun sizeOf(resolver: ContentResolver, uri: Uri): Long {
        if (uri.scheme == "file") {
            return File(uri.path ?: return -1L).length()
        }
        return runCatching {
            resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
            }
        }.getOrNull() ?: -1L
    }
}
