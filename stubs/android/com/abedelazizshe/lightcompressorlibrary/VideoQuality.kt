// Stand-in for LightCompressor's VideoQuality (the library is not served here): the requested
// quality; only the level the app asks for is declared, and the stand-in does not transcode.
package com.abedelazizshe.lightcompressorlibrary

enum class VideoQuality {
    MEDIUM
}
