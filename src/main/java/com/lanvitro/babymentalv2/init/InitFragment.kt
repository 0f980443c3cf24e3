package com.lanvitro.babymentalv2.init

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.lanvitro.babymentalv2.BabyMentalApp
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.databinding.FragmentInitBinding
import com.lanvitro.babymentalv2.util.WLog

class InitFragment(var mPage: Int = 0) : Fragment() {
    // The page is kept in the arguments too: the fragment manager re-creates a page with the
    // no-argument constructor and hands it back its arguments.
    init { arguments = Bundle().apply { putInt("page", mPage) } }
    var initFragementBinding: FragmentInitBinding? = null
    private val TAG = InitFragment::class.java.simpleName
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        WLog.d(TAG, " .onCreateView")
        // Overwrites the constructor value, so a re-created fragment does not fall back to the
        // default page 0.
        mPage = requireArguments().getInt("page")

        initFragementBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_init, container, false)
        // Only the image, title and body differ between pages. The same layout is inflated for all
        // of them.
        if (mPage == 0) {
            initFragementBinding?.imgInit?.setImageResource(R.drawable.img_introduce_1)
            initFragementBinding?.textTitle?.setText("힘들었던 육아는 그만")
            initFragementBinding?.textContent?.setText("영유아 발달 전문의 김하늘 교수에게\n직접 묻고 심층 상담을 받아보세요.")
        } else if (mPage == 1) {
            initFragementBinding?.imgInit?.setImageResource(R.drawable.img_introduce_2)
            initFragementBinding?.textTitle?.setText("전문적인 지식을 충전하세요.")
            initFragementBinding?.textContent?.setText("하나 클리닉 센터 전문가들과 함께\n육아 고충을 해결해보세요.")
        } else {
            initFragementBinding?.imgInit?.setImageResource(R.drawable.img_introduce_3)
            initFragementBinding?.textTitle?.setText("과학적인 데이터 관리")
            initFragementBinding?.textContent?.setText("전문가 집단과 함께 내 아이 월령별\n데이터를 체계적으로 관리해보세요.")
        }
        // The binding stays in the field after the view is returned.
        return initFragementBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Converts dp to pixels with the application's display metrics and truncates the result. For
     * example, 3 dp at density 1.5 gives 4.5, which becomes 4.
     */
    private fun dpTopPx(dp: Int): Int {
        val r = BabyMentalApp.instance.resources
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics).toInt()
    }
}
