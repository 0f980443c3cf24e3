/*
 * View model base holding a context, a late-set fragment, an overridable click hook and an
 * abstract fragment factory.
 */
package com.lanvitro.babymentalv2.base

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel

abstract class PViewModel( var context: Context) : ViewModel() {

    lateinit var frag:PFragment

    open fun onClicking(view: View){}

   abstract fun asFragCreate():PFragment

}
