/*
 * An OkHttp interceptor that puts a Basic Authorization header on every request, encoded once at
 * construction; header() replaces any existing Authorization header.
 */
package com.ralvaro.limerr.api

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor(username: String, password: String) : Interceptor {

    private val credentials = Credentials.basic(username, password)

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build())
    }
}
