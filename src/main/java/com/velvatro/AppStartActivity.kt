/*
 * Shows a splash ad at launch and then moves on to MainActivity. start() creates the ad inside
 * splashContainer with this activity as listener, so the SDK reports progress through the on*
 * callbacks below. The hand-off goes through canJump: onADDismissed and onResume each either arm
 * next() or let it jump, and onPause disarms it. If the ad fails to load, onNoAD jumps at once
 * without that check.
 */
package com.velvatro

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.base.BaseFragmentActivity
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import kotlinx.android.synthetic.main.activity_start.*

class AppStartActivity : BaseFragmentActivity(), SplashADListener {

    var splashAD: SplashAD? = null
    /**
     * 第一次加载开屏广告或者点击过广告之后，都会停留在当前开屏页面
     * 当从广告页返回或者切换到当前窗口，会进入到main页面
     */
    var canJump = false
    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun start() {


        fetchSplashAD(this, splashContainer, skipView, "YOUR_APP_ID", "YOUR_POS_ID", this, 0)

    }

    /**
     * 拉取开屏广告。
     *
     * @param activity      展示广告的Activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private fun fetchSplashAD(activity: Activity, adContainer: ViewGroup, skipContainer: View, appId: String, posId: String, adListener: SplashADListener, fetchDelay: Int) {

        // The ad object is kept in splashAD; its events arrive through adListener, which here is
        // this activity.
        splashAD = SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay)
    }

    override fun onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent")
        // splashHolder is the preset image shown before the ad; it stays laid out but invisible.
        splashHolder.visibility = View.INVISIBLE // 广告展示后一定要把预设的开屏图片隐藏起来

    }

    override fun onADTick(millisUntilFinished: Long) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms")
        // Rounds the remaining time to whole seconds, e.g. 2600 ms gives 2.6f, rounded to 3, so
        // the text reads 点击跳过 3.
        skipView.text = String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f))
    }

    override fun onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed")
        next()
    }

    override fun onNoAD(errorCode: Int) {
        Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + errorCode)
        /** 如果加载广告失败，则直接跳转 */
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onADClicked() {

        Log.i("AD_DEMO", "SplashADClicked")

    }


    // Jumps only on the second arming. If the ad is dismissed while the activity is in front,
    // onResume has already set canJump to true, so the jump happens now. If the user is away on a
    // clicked ad, onPause has cleared canJump, so this call only sets it and the later onResume
    // makes the jump.
    private fun next() {
        if (canJump) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            canJump = true
        }
    }

    override fun onPause() {
        super.onPause()
        canJump = false
    }

    // Runs next() only when a dismissal came in while paused, then re-arms for a dismissal that
    // comes later.
    override fun onResume() {
        super.onResume()
        if (canJump) {
            next()
        }
        canJump = true
    }

    // Returns true for Back and Home without calling super, consuming those key events; every
    // other key gets the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            true
        } else super.onKeyDown(keyCode, event)

    }

    companion object {

        /**
         * The format takes one integer, the seconds left.
         */
        private var SKIP_TEXT = "点击跳过 %d";
    }

}
