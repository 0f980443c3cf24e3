/*
 * Base activity that, on each creation, records itself with the app singleton as the current
 * activity, and offers a short toast helper to subclasses.
 */
package com.lanvitro.babymentalv2.base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lanvitro.babymentalv2.BabyMentalApp

abstract class BaseActivity:AppCompatActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BabyMentalApp.getInstance().setCurrentActivity(this)

    }

    fun toast(msg:String){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }
}
