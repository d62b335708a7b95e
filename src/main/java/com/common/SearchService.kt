/*
 * Calls the ShowAPI story service through Retrofit. The base URL comes from the showapi.url system
 * property, which the tests set to a local server, and it is read once when the service is built.
 * Answers arrive as raw strings through the scalars converter. body checks the result code and
 * unwraps showapi_res_body, and each call maps that JSON to app objects. onMain runs the request
 * on the io scheduler and delivers the results on the main looper.
 */
package com.common

import android.os.Handler
import android.os.Looper
import com.velvatro.Api
import com.velvatro.SearchDetail
import com.velvatro.SearchItem
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import rx.Observable
import rx.schedulers.Schedulers
import java.io.IOException

/** The ShowAPI story service: 955-1 lists stories by type and page, 955-2 gives a story's text. */
class SearchService {

    private val api: Api = Retrofit.Builder()
            .baseUrl(System.getProperty("showapi.url", "http://route.showapi.com/"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(Api::class.java)

    fun apiHomeList(type: String, page: String): Observable<List<SearchItem>> =
            onMain(api.homeList(APP_ID, SIGN, type, page).map { json ->
                val list = body(json).getJSONObject("pagebean").getJSONArray("contentlist")
                (0 until list.length()).map { i ->
                    val o = list.getJSONObject(i)
                    SearchItem().apply {
                        // A field missing from a story becomes null rather than an empty string,
                        // because null is passed as the fallback.
                        id = o.optString("id", null)
                        title = o.optString("title", null)
                        link = o.optString("link", null)
                        desc = o.optString("desc", null)
                        img = o.optString("img", null)
                    }
                }
            })

    fun apiGetDetail(id: String): Observable<SearchDetail> =
            onMain(api.getDetail(APP_ID, SIGN, id, "1").map { json ->
                SearchDetail().apply { text = body(json).optString("text", null) }
            })

    /** The body of an answer, or an error with the service's message when its code is not 0. */
    private fun body(json: String): JSONObject {
        val answer = JSONObject(json)
        // A missing code reads as -1, so an answer without one fails too; the exception is thrown
        // inside map, so it reaches the subscriber's onError.
        if (answer.optInt("showapi_res_code", -1) != 0) throw IOException(answer.optString("showapi_res_error"))
        return answer.getJSONObject("showapi_res_body")
    }

    private fun <T> onMain(observable: Observable<T>): Observable<T> = observable
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from { Handler(Looper.getMainLooper()).post(it) })

    companion object {
        const val APP_ID = "YOUR_SHOWAPI_APPID"
        const val SIGN = "YOUR_SHOWAPI_SIGN"
    }
}
