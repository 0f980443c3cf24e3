/*
 * Shows a free-play task screen with a background-coloured header image and a description whose
 * "※" note line is coloured red. It lets the user pick or record a video, and accepts that video
 * only if it runs 60 seconds or less. onViewCreated must run first, since it reads the arguments
 * and builds mMyVideoName. setGalleryVideo copies a picked video into app storage under that name,
 * while setCapturedVideo checks a recording already saved under it. Both then mark the last logged
 * task as recorded and ask MainActivity to open the save screen with the same arguments.
 */
package com.lanvitro.babymentalv2.devcheck

import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.main.ui.dialog.selectVideoCustomDialog
import com.lanvitro.babymentalv2.util.WGetNowDate
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DevFreeExampleFragment : WBaseFrag() {
    private val TAG = "DevFreeExampleFragment"
    override fun getGetLayoutResID(): Int
        = R.layout.fragment_dev_free_play

    /**
     * Created again on each camera-button tap; it is never read before the first tap.
     */
    private lateinit var selectVideoDialog : selectVideoCustomDialog
    private var mTaskId = -1;
    private var mMyVideoName: String = ""
    private var devAge = -1
    private var color = -1

    companion object{
        val REQUEST_FREEPLAY_GALLERY = 315
        val REQUEST_FREEPLAY_CAPTURE = 254;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // Bundle.getInt gives 0 for a missing key, so "!!" throws only when the fragment has no
        // arguments at all.
        mTaskId = arguments?.getInt("taskId")!!
        val descript = arguments?.getString("description", "")!!
        // The same name is handed to captureVideo and used as the file name in filesDir, which
        // lets setCapturedVideo find the recording.
        mMyVideoName = "task_" + mTaskId + "_" + WGetNowDate.getNowDate(true) + ".mp4"
        devAge = arguments?.getInt("age")!!
        color = arguments?.getInt("background")!!

        // Any value other than the blue or violet card, including the -1 default, falls through to
        // the yellow image.
        when(color){
            R.drawable.card_blue -> {
                Glide.with(requireContext()).load(R.drawable.img_free_big_blue).into(requireView().findViewById<ImageView>(R.id.img_free_play))
            }
            R.drawable.card_violet -> {
                Glide.with(requireContext()).load(R.drawable.img_free_big_purple).into(requireView().findViewById<ImageView>(R.id.img_free_play))
            }
            else ->{
                Glide.with(requireContext()).load(R.drawable.img_free_big_yellow).into(requireView().findViewById<ImageView>(R.id.img_free_play))
            }
        }


        // For "Play\n※ note\nmore" this gives startSpan 5 and endSpan 11, so only "※ note" is
        // coloured. Without a newline after the mark, the colour runs to the end.
        val startSpan = descript.indexOf("※")
        val endSpan = descript.indexOf("\n", startSpan)
        val spannableStringBuilder = SpannableStringBuilder(descript)
        val customColoredText = ForegroundColorSpan(Color.parseColor("#f36868")) // 원하는 색상 코드로 변경하세요

        // Highlight the note line starting with "※", if there is one
        if (startSpan >= 0) {
            spannableStringBuilder.setSpan(customColoredText, startSpan, if (endSpan >= 0) endSpan else descript.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        requireView().findViewById<TextView>(R.id.text_content).setText(spannableStringBuilder)
        // Makes the description scroll inside its TextView.
        requireView().findViewById<TextView>(R.id.text_content).movementMethod = ScrollingMovementMethod();

        requireView().findViewById<Button>(R.id.btn_camera).setOnClickListener {
            selectVideoDialog = selectVideoCustomDialog(requireContext(), {(requireActivity() as MainActivity).getVideoGallery(REQUEST_FREEPLAY_GALLERY)}, {(requireActivity() as MainActivity).captureVideo(mMyVideoName, REQUEST_FREEPLAY_CAPTURE)})
            selectVideoDialog.show()
        }

    }

    fun setGalleryVideo(uri: Uri?) {
        // A null uri, an unreadable file and a video over 60 seconds all get the same toast and
        // stop here.
        if(uri == null || isOverVideo(uri)) {
            toast("1분 이하의 영상만 업로드 가능합니다.")
            return
        }

        val myFile = File(requireActivity().filesDir, mMyVideoName)

        try {
            val inputStream = requireActivity().contentResolver.openInputStream(uri)
            val outputStream = FileOutputStream(myFile)
            val buf = ByteArray(1024)
            var len: Int

            // read returns -1 at end of stream, which ends the loop. The file is copied 1024 bytes
            // at a time.
            while ((inputStream!!.read(buf).also { len = it }) > 0) {
                outputStream.write(buf, 0, len)
            }
            outputStream.close()
            inputStream.close()

        }catch (e: IOException){
            e.printStackTrace()
            toast("영상 저장중에 문제가 발생하였습니다!")
            return
        }

        // Requires logDevTask.tasks to be non-empty, or this index is -1 and throws.
        BabyMentalApp.instance.logDevTask.tasks[BabyMentalApp.instance.logDevTask.tasks.size - 1].isRecord = true

        startSave()
    }

    fun setCapturedVideo() {

        // Points at filesDir/mMyVideoName. If no recording was written there, isOverVideo's
        // setDataSource fails and the video is refused.
        val uri = FileProvider.getUriForFile(requireContext(), "com.lanvitro.babymentalv2", File(requireContext().filesDir, mMyVideoName))
        if(isOverVideo(uri)) {
            toast("1분 이하의 영상만 업로드 가능합니다.")
            return
        }

        BabyMentalApp.instance.logDevTask.tasks[BabyMentalApp.instance.logDevTask.tasks.size - 1].isRecord = true

        startSave()
    }

    private fun startSave() {
        val bundle = Bundle()
        bundle.putInt("id", R.id.nav_dev_save_video)
        bundle.putInt("taskId", mTaskId)
        bundle.putString("title", "자유놀이")
        // toString passes the description on as plain text, without the red span.
        bundle.putString("description", requireView().findViewById<TextView>(R.id.text_content).text.toString())
        bundle.putString("myVideoName", mMyVideoName)
        bundle.putInt("age", devAge)
        bundle.putInt("background", color)
        bundle.putBoolean("isFreePlay", true)
        (activity as MainActivity).showService(bundle)
    }

    /**
     * Integer division truncates. A duration of "60999" ms gives 60 and passes, while "61000"
     * gives 61 and is refused.
     */
    private fun isOverVideo(uri: Uri): Boolean {
        var result = false
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(context, uri)
        } catch (e: RuntimeException) {
            // A file the retriever cannot read is refused like an over-length one.
            mmr.release()
            return true
        }

        val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

        mmr.release()

        // A source that reports no duration is refused too.
        val timeInSec = (duration ?: return true).toLong() / 1000

        if(timeInSec > 60) result = true

        return result
    }
}
