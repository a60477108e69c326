/*
 * Builds the ApiInterface instance that points at the payment API. It uses the same timeouts,
 * converter and call adapter as ApiClient, plus an interceptor built from the supplied
 * credentials.
 */
package com.ralvaro.limerr.api

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClientRazorPay {

    private var apiClient: ApiInterface? = null

    /**
     * The credentials are read only on the first call. Later calls return the cached instance even
     * if they pass a different username or password.
     */
    fun client(username: String, password: String): ApiInterface {

        if (apiClient == null) {

            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(500, TimeUnit.SECONDS)
                .readTimeout(500, TimeUnit.SECONDS)
                .writeTimeout(500, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(BasicAuthInterceptor(username, password))
                .build()

            // When the limerr.razorpay_url system property is set, it replaces the default payment
            // base URL.
            apiClient = Retrofit.Builder()
                .baseUrl(System.getProperty("limerr.razorpay_url", APIConstants.RAZOR_PAY_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(
                    RxJava2CallAdapterFactory.create()
                )
                .client(httpClient)
                .build()
                .create(ApiInterface::class.java)
        }
        return apiClient!!
    }

}
