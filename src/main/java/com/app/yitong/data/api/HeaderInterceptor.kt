package com.app.yitong.data.api

import com.app.yitong.app.Constants
import com.app.yitong.ext.getToken
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored token as the "token" header while Constants.needToken is true.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!Constants.needToken) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("token", getToken()).build())
    }
}
