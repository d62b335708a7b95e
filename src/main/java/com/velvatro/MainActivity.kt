/*
 * Main screen host: adds a HomeFragment into contentFrame on start and makes the back key exit
 * only on a second press.
 */
package com.velvatro

import android.view.KeyEvent
import com.base.BaseFragmentActivity
import org.jetbrains.anko.toast

class MainActivity : BaseFragmentActivity() {

    var time: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initTitleBar() {

    }

    override fun start() {
        supportFragmentManager.beginTransaction().add(R.id.contentFrame,
                HomeFragment.getInstance(null)).commitAllowingStateLoss()
    }

    /**
     * A back press within 2000 ms of the stored time finishes; otherwise it stores the current
     * time and shows a toast. For example, presses 1.5 s apart exit and presses 2.5 s apart do
     * not.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - time <= 2000) {
                finish()
            } else {
                time = System.currentTimeMillis()
                toast("再次点击，退出应用")
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
