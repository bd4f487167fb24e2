/*
 * Remote call outcome: data, a server code with a message, or a message alone.
 */
package com.app.yitong.data.bean.base

sealed class ResultData<out T> {
    data class Success<out T>(val data: T) : ResultData<T>()
    data class ErrorMessage(val code: Int, val message: String?) : ResultData<Nothing>()
    data class Error(val message: String?) : ResultData<Nothing>()
}
