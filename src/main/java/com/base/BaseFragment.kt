/*
 * Inflates the subclass's layout into rootView without attaching it to the container. Once the
 * host activity exists, it casts the activity to T, stores it in mParent and then calls start, so
 * start can rely on both being set.
 */
package com.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment<T : FragmentActivity> : Fragment() {

    var rootView: View? = null
    var mParent: T? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayout(), container, false)
        return rootView
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mParent = activity as T
        start()
    }

    abstract fun getLayout(): Int

    abstract fun start()
}
