/*
 * Declares the Retrofit endpoints. Two paged queries send the app id, the signature, a type or id,
 * and a page as query parameters, and return the raw body as an RxJava Observable of String. Two
 * image fetches take a full URL.
 */
package com.velvatro

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url
import rx.Observable

interface Api {

    @GET("955-1")
    fun homeList(
            @Query("showapi_appid") showapi_appid: String,
            @Query("showapi_sign") showapi_sign: String,
            @Query("type") type: String,
            @Query("page") page: String
    ): Observable<String>

    @GET("955-2")
    fun getDetail(
            @Query("showapi_appid") showapi_appid: String,
            @Query("showapi_sign") showapi_sign: String,
            @Query("id") id: String,
            @Query("page") page: String
    ): Observable<String>
    @GET
    fun getImage(@Url headUrl:String): Observable<ResponseBody>


    @GET
    fun getImageCall(@Url headUrl:String): Call<ResponseBody>

}
