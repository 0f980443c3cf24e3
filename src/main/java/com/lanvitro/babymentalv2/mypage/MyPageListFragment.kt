/*
 * Builds a settings submenu whose title and rows depend on the "pageName" argument, and shows it
 * in a vertical RecyclerView through MyPageListAdapter. Only "내 정보" adds rows; the other two names
 * listed, and any other name, leave the list empty. Row taps arrive as nav_page values. The values
 * -1 and -2 are markers that show a toast, and any other value is put in a Bundle and passed to
 * MainActivity.showService.
 */
package com.lanvitro.babymentalv2.mypage

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.base.wbase.WBaseFrag
import com.lanvitro.babymentalv2.main.MainActivity
import com.lanvitro.babymentalv2.util.WLog

/**
 *
 *	설정 상세 Fragment
 *
 */
class MyPageListFragment : WBaseFrag() {

    val TAG: String = "MyPageListFragment"

    lateinit var mAdapter: MyPageListAdapter

    override fun getGetLayoutResID(): Int
        = R.layout.fragment_mypage_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.img_back).setOnClickListener {
            if (activity != null)
                requireActivity().onBackPressed()
        }

        val itemList: ArrayList<MyPageListAdapter.Item> = ArrayList<MyPageListAdapter.Item>()


        requireView().findViewById<TextView>(R.id.text_title).text = requireArguments().getString("pageName")
        when (requireArguments().getString("pageName")) {
            "내 정보" -> {
                itemList.add(MyPageListAdapter.Item("계정 관리","",R.id.nav_account_edit))
                // A main child id above 0 means one is set. Otherwise the row gets the -2 marker,
                // so tapping it shows the no-main-child message instead of opening the edit
                // screen.
                if(ChildPreferenceHelper.getMainChildId() > 0)
                    itemList.add(MyPageListAdapter.Item("아이 정보","",R.id.nav_child_edit))
                else
                    itemList.add(MyPageListAdapter.Item("아이 정보","",-2))

                itemList.add(MyPageListAdapter.Item("친구 초대","",-1))
            }
            "공지사항" -> {
            }
            "환경설정" -> {
            }
        }

        mAdapter = MyPageListAdapter(requireContext(), itemList, { nav_id:Int ->
            if(nav_id == -1){
                toast("아직 준비중인 기능입니다.")
                // Returns from the lambda only, so no bundle is built for marker codes.
                return@MyPageListAdapter
            }else if(nav_id== -2){
                toast("설정된 메인 아이가 없습니다")
                return@MyPageListAdapter
            }
            val bundle = Bundle()
            bundle.putInt("id",nav_id)
            // Only the child edit screen also gets the main child id. With an id of 7, the bundle
            // holds id = nav_child_edit and childId = 7.
            if(nav_id == R.id.nav_child_edit) bundle.putInt("childId", ChildPreferenceHelper.getMainChildId())
            (activity as MainActivity).showService(bundle)
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_mypage_list).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_mypage_list).adapter = mAdapter

    }

    override fun onPause() {
        super.onPause()
        WLog.d(TAG, ".onPause")
    }
}
