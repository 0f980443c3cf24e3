/*
 * Supplies the four pages of the development-check tutorial to a ViewPager. Each position gets a
 * new TutorialContentFragment built from a DataView that a when on the position fills in. Page 0
 * uses a drawable image, while pages 1 to 3 point at raw resources and set lottie to true.
 */
package com.lanvitro.babymentalv2.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanvitro.babymentalv2.R

class DevTutorialAdapter(fm: FragmentManager, behavior: Int) :
    FragmentPagerAdapter(fm, behavior) {
    /**
     * Page count reported by getCount; only positions 0 to 3 fill the DataView, so a larger value
     * would add pages with none of these fields set here.
     */
    var int_items = 4

    override fun getItem(position: Int): Fragment =
        TutorialContentFragment(TutorialContentFragment.DataView().apply {
            when (position) {
                0 -> {
                    img_url = R.drawable.img_introduce_2
                    textTitle = "우리아이 발달체크를 전문가와 함께하세요."
                    textContent =
                        "내 아이 개월 수에 따라 주어진 발달보기를 완료하시면 국내 최고의 발달심리 전문가들로 구성된 MBI 클리닉 센터로부터 내 아이의 현재 발달 상태 진단을 받으실 수 있습니다."
                }
                1 -> {
                    img_url = R.raw.tutorial_dev_1
                    textTitle = "이렇게 사용해보세요!"
                    textContent = "1. 예시 영상 아래의 설명을 확인 후 예시 영상을 시청해주세요."
                    lottie = true
                }
                2 -> {
                    img_url = R.raw.tutorial_dev_2
                    textTitle = "이렇게 사용해보세요!"
                    textContent = "2. 예시 영상을 보신 뒤 영상을 따라서 우리 아이를 촬영해주세요."
                    lottie = true
                }
                3 -> {
                    img_url = R.raw.tutorial_dev_3
                    textTitle = "이렇게 사용해보세요!"
                    textContent = "3. 촬영한 영상을 전송하고 MBI 클리닉센터 전문가의 피드백을 기다려보세요."
                    lottie = true
                }
            }
        })

    override fun getCount(): Int =
        int_items
}
