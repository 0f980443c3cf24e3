package com.lanvitro.babymentalv2.util.speech.stt

/**
 * Gets the best match of a spoken question, or the SpeechRecognizer error code.
 */
interface SpeechRecognizeListener {
    fun success(result: String)
    fun error(errorCode: Int)
}
