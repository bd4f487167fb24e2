/*
 * Builds Retrofit service proxies on an OkHttp client that adds headers, logs request and response
 * lines, and passes through RetrofitUrlManager so that a per-request Domain-Name header can swap
 * the host. Each getService call creates a new client and a new Retrofit instance.
 */
package com.app.yitong.data.api

import java.util.concurrent.TimeUnit

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

abstract class BaseRetrofitClient {

    companion object {
        // 请求超时时间 秒
        private const val TIME_OUT = 15
    }

    private val mLoggingInterceptor = Interceptor { chain ->
        chain.proceed(chain.request())
    }

    private fun getClient(): OkHttpClient {
        //创建OkHttpClient构建者对象
        val builder = OkHttpClient.Builder()
        //添加拦截器
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BASIC// 请求/响应 的基本信息 打印请求行、响应行
        // Application interceptors run in the order they are added, so the logger sees each
        // request after HeaderInterceptor has run. Connect and read both time out after 15
        // seconds.
        builder
            .addInterceptor(HeaderInterceptor())//拦截器一
            .addInterceptor(interceptor)//拦截器二：打印请求/响应基本信息
            .addInterceptor(mLoggingInterceptor)//拦截器三
            .connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)

        // with() must wrap the builder before build() so that the URL-rewriting interceptor is
        // included in the client.
        return RetrofitUrlManager.getInstance().with(builder).build()
    }

    /**
     * 获取ApiService对象实例
     */
    fun <S> getService(serviceClass: Class<S>): S {
        // Scalars is registered before Gson because Gson accepts any type, and anything placed
        // after it would never be reached.
        return Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(HostUrl)
            .build()
            .create(serviceClass)
    }

}
