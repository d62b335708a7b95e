/*
 * Shows one story. start reads a SearchItem from the intent, wires the share and back buttons,
 * sets up banner and interstitial ads, and fetches the detail. loadDetail turns the text into HTML
 * with a leading image, sized from the width and height fields that start computes first. Its
 * subscriber animates myProgressBar up to 100 before revealing the webview. Lifecycle overrides
 * keep the webview and its JavaScript setting in step with resume, pause and destroy.
 */
package com.velvatro

import android.animation.ObjectAnimator
import android.app.Dialog
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.base.BaseFragmentActivity
import com.common.CommonSub
import com.common.SearchService
import com.qq.e.ads.banner.ADSize
import com.qq.e.ads.banner.AbstractBannerADListener
import com.qq.e.ads.banner.BannerView
import com.qq.e.ads.interstitial.AbstractInterstitialADListener
import com.qq.e.ads.interstitial.InterstitialAD
import im.delight.android.webview.AdvancedWebView
import org.jetbrains.anko.px2dip
import org.jetbrains.anko.share
import org.jetbrains.anko.toast

class StoryDetailActivity : BaseFragmentActivity() {

    /**
     * initAD sets the listener during start, and onResume runs after start and calls loadAD, so
     * the listener exists before any load.
     */
    val iad: InterstitialAD by lazy { InterstitialAD(this, "1105995203", "2060223106106577") }
    val myProgressBar: ProgressBar by lazy { findViewById(R.id.myProgressBar) as ProgressBar }
    val webview: AdvancedWebView by lazy { findViewById(R.id.webview) as AdvancedWebView }

    var bv: BannerView? = null

    /**
     * margin is 5 dp in pixels; width and height end up in dp and size the image tag built in
     * loadDetail.
     */
    var margin = 0
    var width = 0
    var height = 0

    val service = SearchService()
    val dialog: Dialog by lazy { createLoadingDialog() }
    /**
     * This is the starting progress shown when the detail request begins; the animation runs from
     * here to 100.
     */
    val DEFAUTL_PROGRESS = 10

    override fun getLayoutId(): Int {
        return R.layout.activity_story_detail
    }

    override fun start() {
        // The intent must carry a SearchItem under the key item, and its link must be non-null for
        // the share action.
        val item = intent.extras.getSerializable("item") as SearchItem
        if (item == null) finish()

        mTitleBar.setRightImageView(android.R.drawable.ic_menu_share)
        mTitleBar.setRightImageViewListener(View.OnClickListener {
            share(getString(R.string.app_name) + "向你分享：" + item.title + "\n" + item.desc + "\t" + item.link, item.link!!)
        })
        // Worked example: density 2 and a 1080 px display give margin 10 and width 1060. Height is
        // then 1060*86/128 = 712 px, which becomes 356 dp high, and the width becomes 530 dp.
        margin = (5 * resources.displayMetrics.density).toInt()
        width = windowManager.defaultDisplay.width - margin - margin
        height = px2dip((width * 86 / 128)).toInt()
        width = px2dip(width).toInt()
        mTitleBar.setBackViewVisiable(true)
        mTitleBar.setBackListener(View.OnClickListener { finish() })
        mTitleBar.setCenterTitle(item.title)
        initAD()
        doRefreshBanner()

        myProgressBar.max = 100
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        loadDetail(item)
    }

    private fun doRefreshBanner() {
        if (bv == null) initAD()
        bv!!.loadAD()
    }

    private fun initAD() {
        // 插屏ad
        iad.setADListener(object : AbstractInterstitialADListener() {
            override fun onNoAD(p0: Int) {

            }

            // The interstitial is shown as soon as one arrives, so each loadAD from onResume can
            // show it.
            override fun onADReceive() {
                iad.show()
            }
        })

        // banner
        bv = BannerView(this, ADSize.BANNER, "1105995203", "3060123106304451")
        bv!!.setRefresh(5)
        bv!!.setADListener(object : AbstractBannerADListener() {

            override fun onNoAD(arg0: Int) {
                Log.i("AD_DEMO", "BannerNoAD，eCode=" + arg0)
            }

            override fun onADReceiv() {
                Log.i("AD_DEMO", "ONBannerReceive")
            }
        })
        (findViewById(R.id.layoutBanner) as LinearLayout).addView(bv)
    }

    private fun loadDetail(item: SearchItem) {
        // A non-null id is required; the map step runs first, so onNext receives already-built
        // HTML.
        service.apiGetDetail(item.id!!)
                .map { t ->
                    if (!TextUtils.isEmpty(t.text)) {
                        // Example: text "a\n\n b " gives <p><img .../></p><p>a</p><p>b</p>. Empty
                        // lines are dropped before trimming, and each line is HTML-encoded so any
                        // markup shows as text. Empty or null text is left unchanged.
                        val array = t.text!!
                                .replace("shoye_336();", "")
                                .split("\n")
                        val sb = StringBuilder()
                        sb.append("<p>")
                        val img: String = "<img src='${TextUtils.htmlEncode(item.img ?: "")}' height=${height}  width=${width} />"
                        sb.append(img)
                        sb.append("</p>")
                        array.filterNot { "" == it }.forEach {
                            sb.append("<p>").append(TextUtils.htmlEncode(it.trim { it <= ' ' })).append("</p>")
                        }
                        t.text = sb.toString()
                    }
                    t
                }
                .subscribe(object : CommonSub<SearchDetail>() {

                    override fun onStart() {
                        myProgressBar.progress = DEFAUTL_PROGRESS
                    }

                    // On failure the progress bar is hidden, the webview shows a fixed failure
                    // message, and a toast shows the error message.
                    override fun onError(e: Throwable) {
                        myProgressBar.visibility = View.GONE
                        webview.loadDataWithBaseURL("", "加载失败", "", "UTF-8", "")
                        toast("" + e.message)
                    }

                    override fun onNext(detail: SearchDetail) {
                        if (detail == null) {
                            myProgressBar.visibility = View.GONE
                            webview.loadDataWithBaseURL("", "加载失败", "", "UTF-8", "")
                        } else {
                            // The webview stays hidden during the 1000 ms animation; when the
                            // animated value reaches 100, the listener shows it and hides the bar.
                            val an = ObjectAnimator.ofInt(myProgressBar, "mProgress", DEFAUTL_PROGRESS, 100)
                            with(an) {
                                duration = 1000
                                interpolator = AccelerateInterpolator()
                                addUpdateListener {
                                    if (it.animatedValue != 100)
                                        myProgressBar.progress = DEFAUTL_PROGRESS + myProgressBar.progress + 5
                                    else {
                                        webview.visibility = View.VISIBLE
                                        myProgressBar.visibility = View.GONE
                                    }
                                }
                            }
                            webview.visibility = View.GONE
                            webview.loadDataWithBaseURL("", detail.text, "", "UTF-8", "")
                            an.start()
                        }
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        iad.loadAD()
        webview.onResume()
        // JavaScript is enabled only while the activity is resumed; onPause turns it off before
        // pausing the webview.
        webview.settings.javaScriptEnabled = true
    }

    override fun onPause() {
        webview.settings.javaScriptEnabled = false
        webview.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        webview.visibility = View.GONE
        webview.onDestroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The activity handles back only when webview.onBackPressed returns true; otherwise the
        // press is consumed.
        if (webview.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
