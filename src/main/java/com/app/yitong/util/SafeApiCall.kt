package com.app.yitong.util

import com.app.yitong.data.bean.base.ResultData

/**
 * Runs the request; any exception (network, parsing) becomes ResultData.Error.
 */
suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        ResultData.Error(e.message ?: e.toString())
    }
}
