/*
 * Exposes the ApiService that the base client builds with getService.
 */
package com.app.yitong.data.api

class RetrofitClient : BaseRetrofitClient() {

    val service: ApiService = getService(ApiService::class.java)
}
