/*
 * Fragment base that inflates the layout a subclass names and ties presenter attach and detach
 * hooks to onCreate and onDestroy. It wraps add and replace transactions, each pushed onto the
 * back stack, and a lock flag can block them. Helpers measure the navigation bar, convert dp to
 * pixels and show toasts.
 */
package com.lanvitro.babymentalv2.base.wbase

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

abstract class WBaseFrag : Fragment(), WBaseView {
    private val TAG:String="WBaseFrag"

    override fun getContext(): Context? {
        // This returns `null` when the fragment is detached
        return super.getContext()
    }
    var isTransactionLock=false //是否锁定事务
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attach runs in onCreate, before onCreateView, and detach is paired in onDestroy.
        attachPresenter()
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getGetLayoutResID(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }


    override fun onDestroy() {
        super.onDestroy()
        detachPresenter()
    }

    open fun attachPresenter(){

    }
    open fun detachPresenter(){

    }


    open fun clearEditFocus(rawX: Int, rawY: Int){

    }

    protected abstract fun getGetLayoutResID(): Int

/********************** fragment 事务 *********************/

    /**
     * @param resId 要跳转到的页面的资源id
     * @param isChild 是否是在子fragment处理事务
     */
    @SuppressLint("ResourceType")
    open fun transactionFragment(@IdRes resId:Int, frag: Fragment, isChild:Boolean=false) {
        // While locked, the request is dropped, not queued.
        if (isTransactionLock) return
        // isChild picks the child manager for nested containers; otherwise the !! throws if the
        // fragment is detached.
        var transaction: FragmentTransaction = if (isChild) childFragmentManager.beginTransaction() else fragmentManager!!.beginTransaction() //在子fragment用
        transaction.add(resId, frag, "")
        transaction.addToBackStack(null)
        transaction.commit()
    }


    @SuppressLint("ResourceType")
    open fun replaceFragment(@IdRes resId:Int, frag: Fragment, isChild:Boolean=false){
        if (isTransactionLock) return
        var transaction: FragmentTransaction = if (isChild) childFragmentManager.beginTransaction() else fragmentManager!!.beginTransaction() //在子fragment用
        // Unlike add, replace first removes the fragments in resId; the back stack entry restores
        // them on Back.
        transaction.replace(resId, frag, "")
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /********************** fragment 事务 *********************/

    open fun getNavigationBarHeight(context: Context): Int {
        // The cast throws ClassCastException unless context is an Activity.
        val metrics = DisplayMetrics()
        //这个方法获取可能不是真实屏幕的高度
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        val usableHeight = metrics.heightPixels
        //获取当前屏幕的真实高度
        context.windowManager.defaultDisplay.getRealMetrics(metrics)
        val realHeight = metrics.heightPixels

        // Example: real 2340 and usable 2214 give 126; equal heights give 0.
        return if (realHeight > usableHeight)  realHeight - usableHeight  else 0
    }


    open fun dpToPx(context: Context, dp: Int): Int {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
        // so 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    open fun toast(text:String){
        Toast.makeText(requireContext(),text,Toast.LENGTH_SHORT).show()
    }


}
