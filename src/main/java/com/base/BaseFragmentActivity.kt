/*
 * Sets up every activity in a fixed order: content view from getLayoutId, then the title bar from
 * that layout, then start. mTitleBar is lateinit and bound only when the layout has a titleBar
 * view, so reading it otherwise throws.
 */
package com.base

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.ProgressBar
import com.velvatro.R

abstract class BaseFragmentActivity : FragmentActivity() {

    lateinit var mTitleBar: TitleBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initTitleBar()
        start()
    }

    abstract fun getLayoutId(): Int

    abstract fun start()

    /** Binds the layout's title bar, where it has one. */
    open fun initTitleBar() {
        (findViewById(R.id.titleBar) as TitleBar?)?.let { mTitleBar = it }
    }

    /**
     * Only builds a dialog that holds a spinner; showing and dismissing it is left to the caller.
     */
    fun createLoadingDialog(): Dialog {
        val dialog = Dialog(this)
        dialog.setContentView(ProgressBar(this))
        return dialog
    }
}
