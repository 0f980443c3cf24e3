/*
 * One shared instance comes from getInstance. init creates the recognizer with the application
 * context and registers this object for its callbacks. showSpeechRecognize starts a session, and
 * onResults or onError then reports to the current listener. close destroys the recognizer, and a
 * later init makes a new one.
 */
package com.lanvitro.babymentalv2.util.speech.stt

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.lanvitro.babymentalv2.BabyMentalApp

/**
 * Hears one Korean question at a time through android.speech and hands the best match to the
 * listener. Used from the main thread.
 */
class SpeechRecognizeManger private constructor() : RecognitionListener {
    /**
     * Null before init and after close, so showSpeechRecognize does nothing in those states.
     */
    private var recognizer: SpeechRecognizer? = null
    private var listener: SpeechRecognizeListener? = null

    fun init() {
        // Repeated init calls reuse the existing recognizer instead of making a second one.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(BabyMentalApp.getInstance())
            recognizer!!.setRecognitionListener(this)
        }
    }

    fun setSpeechRecognizeListener(listener: SpeechRecognizeListener?) {
        this.listener = listener
    }

    fun showSpeechRecognize() {
        recognizer?.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR")
        })
    }

    /**
     * After this, init must be called again before listening.
     */
    fun close() {
        recognizer?.destroy()
        recognizer = null
    }

    /**
     * A missing or empty list is reported as ERROR_NO_MATCH, so each result reaches the listener
     * as either success or error. texts[0] is the recognizer's top candidate.
     */
    override fun onResults(results: Bundle?) {
        val texts = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        if (texts.isNullOrEmpty()) {
            listener?.error(SpeechRecognizer.ERROR_NO_MATCH)
        } else {
            listener?.success(texts[0])
        }
    }

    /**
     * The SpeechRecognizer error code goes to the listener unchanged.
     */
    override fun onError(error: Int) {
        listener?.error(error)
    }

    /**
     * The other recognition callbacks are not used.
     */
    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {}
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onPartialResults(partialResults: Bundle?) {}
    override fun onEvent(eventType: Int, params: Bundle?) {}

    companion object {
        @Volatile
        private var instance: SpeechRecognizeManger? = null

        @JvmStatic
        fun getInstance(): SpeechRecognizeManger = instance ?: synchronized(this) {
            instance ?: SpeechRecognizeManger().also { instance = it }
        }
    }
}
