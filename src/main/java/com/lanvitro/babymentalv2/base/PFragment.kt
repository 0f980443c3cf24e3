package com.lanvitro.babymentalv2.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A fragment that a PViewModel creates; it builds its view in abCreateView.
 */
abstract class PFragment : Fragment() {

    abstract fun abCreateView(inflater: LayoutInflater, container: ViewGroup?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return abCreateView(inflater, container)
    }
}
