/*
 * The engine is created along with the singleton and finishes starting up asynchronously in
 * onInit. onInit sets Korean on success and registers a progress listener that posts start and
 * done to the main thread. The running flag is true from speak until the utterance is done, fails
 * or is stopped. It is @Volatile because engine callbacks arrive on another thread.
 */
package com.lanvitro.babymentalv2.util.speech.tts

import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.lanvitro.babymentalv2.BabyMentalApp
import java.util.Locale

/**
 * Speaks texts in Korean through android.speech.tts. One engine serves the whole app; it is first
 * made from a worker thread at the splash.
 */
class TextToSpeechManger private constructor() : TextToSpeech.OnInitListener {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val textToSpeech = TextToSpeech(BabyMentalApp.getInstance(), this)
    private var listener: TextToSpeechListener? = null
    @Volatile
    private var running = false

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            // On failure the engine keeps its default language.
            textToSpeech.language = Locale.KOREAN
        }
        // Registered whatever the init status was.
        textToSpeech.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
                mainHandler.post { listener?.start() }
            }

            override fun onDone(utteranceId: String?) {
                // Cleared on the engine's thread before the done callback is posted.
                running = false
                mainHandler.post { listener?.done() }
            }

            override fun onError(utteranceId: String?) {
                // Errors take the done path, so running clears and the listener still hears done.
                onDone(utteranceId)
            }
        })
    }

    fun setTTSListener(listener: TextToSpeechListener?) {
        this.listener = listener
    }

    fun speak(text: String) {
        running = true
        // QUEUE_FLUSH drops whatever is playing. The utterance id is the text's hash, so identical
        // texts share an id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text.hashCode().toString())
    }

    fun stop() {
        running = false
        textToSpeech.stop()
    }

    fun isRunning(): Boolean = running

    companion object {
        @Volatile
        private var instance: TextToSpeechManger? = null

        @JvmStatic
        fun getInstance(): TextToSpeechManger = instance ?: synchronized(this) {
            instance ?: TextToSpeechManger().also { instance = it }
        }
    }
}
