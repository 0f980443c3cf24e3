/*
 * Records microphone audio into a file in the app's files directory and plays back either that
 * file or an audio source given as a URL, through MediaRecorder and MediaPlayer. The recorder
 * field holds the recording state: rec_start builds a recorder only when none exists, and rec_stop
 * and every failure release it and set it back to null. Each play start first releases the current
 * player and then creates a new one. Only the two-argument constructor sets context, callback and
 * mFile, so recording, playStart and uploadRecord depend on it and on rec_stop running before
 * playback.
 */
package com.lanvitro.babymentalv2.util

import android.content.Context
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.util.Log

import androidx.core.content.FileProvider

import com.lanvitro.babymentalv2.conversation.PlayCallback
import com.lanvitro.babymentalv2.conversation.RecordCallback

import java.io.File
import java.io.IOException

class WVoiceRecord {
    private val TAG = "WVoiceRecord"
    /**
     * Read once, in the two-argument constructor, to build mFile, so changing it later does not
     * move the recording; the content is MPEG-4/AAC whatever the extension says.
     */
    var fileName = "test.mp3"
    private var recorder: MediaRecorder? = null
    private var mFile: File? = null
    var player: MediaPlayer? = MediaPlayer()
    var isPlay: Boolean? = false
    var currentPosition = 0
    var playPosition = 0
    /**
     * Milliseconds, written by playPauseStart and read by playPause.
     */
    var pausePosition = 0
    var context: Context? = null
    lateinit var callback: RecordCallback

    companion object {
        private var KTAG = "AlexMoon"
        val instance = WVoiceRecord()
    }

    constructor(context: Context?, callback: RecordCallback) {
        this.context = context
        this.callback = callback
        mFile = File(context?.filesDir, fileName)
    }

    constructor()

    fun uploadRecord(title: String) {
        // Hands over the recorded path, or an empty string when mFile is null, together with the
        // title; the callback decides what happens next.
        callback.successRecord(mFile?.path ?: "", title)
    }

    fun rec_start() {
        WLog.d(KTAG, "WVoiceRecord ==> start ===> $recorder")
        // Skips setup while a recorder exists, so a repeated start does not open the microphone
        // twice.
        if (recorder == null) {
            WLog.d(KTAG, "WVoiceRecord ==> start")
            recorder = MediaRecorder()
            recorder?.reset()
            // MediaRecorder needs the source, then the output format, before the output file and
            // encoder, and all of them before prepare().
            recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder?.setOutputFile(mFile?.path)
            recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            try {
                recorder?.prepare()
                recorder?.start()
            } catch (e: IOException) {
                WLog.e(KTAG, "Recording prepare() failed")
                // Released and cleared, so the next start tries again.
                recorder?.release()
                recorder = null
            } catch (e: RuntimeException) {
                // IllegalStateException, or start() failing when the mic is busy.
                WLog.e(KTAG, "Recording IllegalStateException() failed")
                recorder?.release()
                recorder = null
            }
        }
    }

    fun rec_stop() {
        WLog.d(KTAG, "WVoiceRecord ==> stop ==> $recorder")
        if (recorder != null) {
            try {
                recorder?.stop()
                recorder?.release()
                recorder = null
            } catch (e: RuntimeException) {
                // stop() throws when nothing was recorded yet; the recorder is released all the same.
                WLog.d(KTAG, "WVoiceRecord ==> stop ==> $recorder")
                recorder?.release()
                recorder = null
            }
        }
    }

    fun playTalkStart(url: String, callback: PlayCallback) {
        // The player being replaced is stopped and released before the new one is created, so its
        // resources are freed first.
        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }
        WLog.d(KTAG, "WVoiceRecord ==> playStart녹음된 파일을 재생합니다.")
        try {
            player = MediaPlayer()
            player?.setDataSource(url)
            player?.prepare()
            if (player?.isPlaying == true) {
                playPause()
            } else {
                // The listener only reports completion; isPlay is not changed on this path.
                player?.setOnCompletionListener {
                    WLog.d(TAG, "btnPlay is unChecked")
                    callback.playComplete()
                }
                player?.start()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Audio play failed.", e)
        }
    }

    fun playStart() {
        if (player != null) {
            player?.stop()
            player?.release()
            player = null
        }
        Log.d(KTAG, "WVoiceRecord ==> playStart녹음된 파일을 재생합니다.")
        try {
            player = MediaPlayer()
            // getUriForFile needs a FileProvider in the manifest whose authority matches this
            // string and whose paths cover filesDir.
            player!!.setDataSource(
                context!!,
                FileProvider.getUriForFile(
                    context!!,
                    "com.lanvitro.babymentalv2",
                    mFile!!
                )
            )
            player!!.prepare()
            player!!.start()
            // isPlay stays true until the completion listener clears it or playStop runs.
            isPlay = true
            player?.setOnCompletionListener {
                Log.d(
                    KTAG,
                    "WVoiceRecord ==> playStart녹음된 파일을 재생 ㅈㅗㅇㄹㅛㅈㅗㅇ."
                )
                isPlay = false
            }
        } catch (e: Exception) {
            Log.e(TAG, "Audio play failed.", e)
        }
    }

    fun playStop() {
        if (player == null) return
        WLog.d(KTAG, "WVoiceRecord ==> playStop재생이 중지되었습니다")
        player!!.stop()
        player!!.release()
        isPlay = false
        // With player null, playPause, playPauseStart and playStop return early until a start
        // method builds a new player.
        player = null
    }

    // Resumes playback from the position saved by playPauseStart
    fun playPause() {
        if (player == null) return
        WLog.d(KTAG, "WVoiceRecord ==> playStop재생이 중지되었습니다")
        player!!.seekTo(pausePosition)
        player!!.start()
    }

    // Pauses playback and remembers the position
    fun playPauseStart() {
        if (player == null) return
        WLog.d(KTAG, "WVoiceRecord ==> playStop재생이 중지되었습니다")
        player!!.pause()
        pausePosition = player!!.currentPosition
    }

}
