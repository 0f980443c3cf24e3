/*
 * Supplies the self-check tutorial pages to a ViewPager. Each getItem call builds a fresh
 * TutorialContentFragment.DataView, fills in its image resource, title, body text and lottie flag
 * for that position, and wraps it in a new TutorialContentFragment.
 */
package com.lanvitro.babymentalv2.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanvitro.babymentalv2.R

class SelfTutorialAdapter(fm: FragmentManager, behavior: Int) :
    FragmentPagerAdapter(fm, behavior) {

    /**
     * getCount returns this value, and getItem has a branch for each of positions 0 to 3. Raising
     * it without adding branches would create pages whose DataView keeps its defaults.
     */
    var int_items = 4;

    override fun getItem(position: Int): Fragment {
        val data = TutorialContentFragment.DataView()
        when (position) {
            // Page 0 uses a drawable and leaves lottie unset, while pages 1 to 3 use raw resources
            // and set lottie to true.
            0 ->{
                data.img_url = R.drawable.img_introduce_3
                data.textTitle = "매일매일 우리아이를 살펴보아요."
                data.textContent = "영유아발달 전문 인공지능과 함께 내 아이의 월령별 데이터를 체계적으로 관리해보아요."
            }
            1 -> {
                data.img_url = R.raw.tutorial_selfcheck_1
                data.textTitle = "이렇게 사용해보세요!"
                data.textContent = "1. ‘우리아이 하루 체크하기‘ 버튼을 눌러 우리 아이의 하루를 기록해주세요."
                data.lottie = true
            }
            2 ->{
                data.img_url = R.raw.tutorial_selfcheck_2
                data.textTitle = "이렇게 사용해보세요!"
                data.textContent = "2. 우리 아이의 수면, 식이 ,배변에 대해서 간단한 하루 일과를 기록해주세요."
                data.lottie = true
            }
            3 ->{
                data.img_url = R.raw.tutorial_selfcheck_3
                data.textTitle = "이렇게 사용해보세요!"
                data.textContent ="3. 영유아 발달 전문 인공지능을 통해 아이의 성장, 육아 데이터를 한눈에 보여드려요."
                data.lottie = true
            }

        }

        return TutorialContentFragment(data)
    }

    override fun getCount(): Int {
        return int_items
    }
}
