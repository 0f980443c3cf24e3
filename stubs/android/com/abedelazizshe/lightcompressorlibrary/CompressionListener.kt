// Stand-in for LightCompressor's CompressionListener (the library is not served here): what
// VideoCompressor reports, always on the main thread.
package com.abedelazizshe.lightcompressorlibrary

interface CompressionListener {

    fun onStart()

    /** percent runs from 0 to 100. */
    fun onProgress(percent: Float)

    fun onSuccess()

    fun onFailure(failureMessage: String)

    fun onCancelled()
}
