/*
 * Loads the user's children through ApiService and hands them to the hosting MainActivity. The
 * request runs on the computation scheduler and its result is delivered on the main thread,
 * because the success branch calls into the activity and the error branch shows a Toast.
 */
package com.lanvitro.babymentalv2.main

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.lanvitro.babymentalv2.ChildPreferenceHelper
import com.lanvitro.babymentalv2.R
import com.lanvitro.babymentalv2.api.ApiHelper
import com.lanvitro.babymentalv2.api.ApiService
import com.lanvitro.babymentalv2.base.PFragment
import com.lanvitro.babymentalv2.base.PViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainViewModel(context: Context) : PViewModel(context) {
    private val service: ApiService = ApiHelper().provideApiService
    private val TAG = "MainViewModel"
    override fun asFragCreate(): PFragment {
        throw NullPointerException()
    }


    fun getChildInfo(userId:Int){
        service.getKidsInfo(userId)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            {response->
                if(response.isSuccessful&&response.body()!=null){
                    Log.d(TAG, "success_to_get_kid :: ${response.body()?.childs}")
                    (context as MainActivity).getKidsInfoSuccess(response.body()!!.childs)
                }else{
                    // An unsuccessful HTTP response is only logged and leaves the stored main
                    // child id unchanged.
                    Log.d(TAG,"fail_to_get_kid :: response code is ${response.code()}")
                }},
            {ChildPreferenceHelper.setMainChildId(-1)
                Toast.makeText(context,R.string.fail_to_get_kid,Toast.LENGTH_SHORT).show()
                Log.d(TAG, "fail_to_get_kid trow")}
        )
    }
}
