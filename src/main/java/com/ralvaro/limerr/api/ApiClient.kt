/*
 * Builds the single shared Retrofit implementation of ApiInterface for the main app API on the
 * first call, and returns that same instance on every later call.
 */
package com.ralvaro.limerr.api

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * This stays null until the first getClient call; after that every caller shares the instance.
     */
    private var apiClient: ApiInterface? = null

    fun getClient(): ApiInterface {

        if (apiClient == null) {

            val interceptor = HttpLoggingInterceptor()
            // At level NONE the interceptor passes each request through without logging anything.
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            // The connect, read and write timeouts are each 500 seconds.
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(500, TimeUnit.SECONDS)
                .readTimeout(500, TimeUnit.SECONDS)
                .writeTimeout(500, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build()

            // When the system property is set, it replaces the default base URL. The Gson
            // converter parses bodies into the model types, and the RxJava2 adapter makes each
            // method return an Observable.
            apiClient = Retrofit.Builder()
                .baseUrl(System.getProperty("limerr.base_url", APIConstants.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build()
                .create(ApiInterface::class.java)
        }
        return apiClient!!

    }

}
