// Stand-in for the ad service's interstitial ad (not rebuilt): every load answers "no ad".
package com.qq.e.ads.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.qq.e.ads.splash.NO_AD

abstract class AbstractInterstitialADListener {
    abstract fun onNoAD(p0: Int)
    abstract fun onADReceive()
}

class InterstitialAD(activity: Activity, appId: String, posId: String) {
    private var listener: AbstractInterstitialADListener? = null

    fun setADListener(listener: AbstractInterstitialADListener) {
        this.listener = listener
    }

    fun loadAD() {
        Handler(Looper.getMainLooper()).post { listener?.onNoAD(NO_AD) }
    }

    /** Never reached: no ad is ever received. */
    fun show() {
    }
}
