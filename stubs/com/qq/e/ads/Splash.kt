// Stand-in for the ad service's splash ad (not rebuilt): every load answers "no ad".
package com.qq.e.ads.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

interface SplashADListener {
    fun onADPresent()
    fun onADTick(millisUntilFinished: Long)
    fun onADDismissed()
    fun onNoAD(errorCode: Int)
    fun onADClicked()
}

class SplashAD(activity: Activity, adContainer: ViewGroup, skipContainer: View, appId: String, posId: String,
               listener: SplashADListener, fetchDelay: Int) {
    init {
        Handler(Looper.getMainLooper()).post { listener.onNoAD(NO_AD) }
    }
}

/** The error code of a load that found no ad. */
const val NO_AD = 5004
