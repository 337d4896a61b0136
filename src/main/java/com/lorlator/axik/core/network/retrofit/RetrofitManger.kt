/*
 * Builds one Retrofit ApiService on a lazily created OkHttp client, whose base URL can be
 * overridden by a system property.
 */
package com.lorlator.axik.core.network.retrofit

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManger {
    /** The system property axik.baseUrl points the app at another server (e.g. the stand-in). */
    private val BASE_URL = System.getProperty("axik.baseUrl") ?: "https://api.example/api/"
    private val okHttpClient by lazy {
        OkHttpClient.Builder().apply {
            // Application interceptors run in the order added, so ResponseInterceptor receives the
            // request as HeaderInterceptor passes it on.
            addInterceptor(HeaderInterceptor("android"))
            addInterceptor(ResponseInterceptor())
            connectTimeout(20, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
        }.build()
    }
    private val retrofit by lazy {
        Retrofit.Builder().baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * apiService is created as soon as the object is first accessed, which forces both lazy values
     * at that moment.
     */
    val apiService: ApiService = retrofit.create(ApiService::class.java)
}
