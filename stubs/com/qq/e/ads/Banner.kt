// Stand-in for the ad service's banner (not rebuilt): an empty view whose every load answers "no ad".
package com.qq.e.ads.banner

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.qq.e.ads.splash.NO_AD

enum class ADSize { BANNER }

abstract class AbstractBannerADListener {
    abstract fun onNoAD(arg0: Int)
    abstract fun onADReceiv()
}

class BannerView(activity: Activity, size: ADSize, appId: String, posId: String) : FrameLayout(activity) {
    private var listener: AbstractBannerADListener? = null

    fun setRefresh(seconds: Int) {
    }

    fun setADListener(listener: AbstractBannerADListener) {
        this.listener = listener
    }

    fun loadAD() {
        Handler(Looper.getMainLooper()).post { listener?.onNoAD(NO_AD) }
    }
}
