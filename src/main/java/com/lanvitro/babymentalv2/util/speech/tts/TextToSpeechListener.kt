package com.lanvitro.babymentalv2.util.speech.tts

/**
 * Told on the main thread when a spoken text starts and when it is done.
 */
interface TextToSpeechListener {
    fun start()
    fun done()
}
