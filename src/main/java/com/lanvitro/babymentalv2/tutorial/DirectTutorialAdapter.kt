/*
 * Supplies the four pages of the direct-question tutorial to a ViewPager in the same way as
 * DevTutorialAdapter. Each position builds a new TutorialContentFragment whose DataView gets a
 * title, text and image. Page 0 shows a drawable, and pages 1 to 3 use raw resources with lottie
 * set to true.
 */
package com.lanvitro.babymentalv2.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanvitro.babymentalv2.R

class DirectTutorialAdapter(fm: FragmentManager, behavior: Int) :
    FragmentPagerAdapter(fm, behavior) {
    /**
     * Read by getCount; positions above 3 match no branch and get a DataView with none of these
     * fields set.
     */
    var int_items = 4

    override fun getItem(position: Int): Fragment =
        TutorialContentFragment(TutorialContentFragment.DataView().apply {
            when (position) {
                0 -> {
                    img_url = R.drawable.img_introduce_1
                    textTitle = "박서연 교수에게 직접 물어보세요."
                    textContent =
                        "영유아 발달 전문의 박서연 교수와 1:1 심층상담을 통해 육아에 대한 모든 것을 물어보세요!"
                }
                1 -> {
                    img_url = R.raw.tutorial_direct_1
                    textTitle = "이렇게 사용해보세요!"
                    textContent = "1. 녹음 버튼을 눌러 음성으로 질문을 해보세요."
                    lottie = true
                }
                2 -> {
                    img_url = R.raw.tutorial_direct_2
                    textTitle = "이렇게 사용해보세요!"
                    textContent = "2. 녹음한 질문에 적절한 질문 유형과 파일명을 입력해주세요."
                    lottie = true
                }
                3 -> {
                    img_url = R.raw.tutorial_direct_3
                    textTitle = "이렇게 사용해보세요!"
                    textContent = "3. 완료된 음성 질문을 전송하세요."
                    lottie = true
                }
            }
        })

    override fun getCount(): Int =
        int_items
}
