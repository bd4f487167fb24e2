package com.app.yitong.util

/**
 * One state of a request as the screens read it: loading, the data, the end, or an error.
 */
data class ListModel<T>(
    val showLoading: Boolean = false,
    val showSuccess: T? = null,
    val showEnd: Boolean = false,
    val showError: String? = null,
    val errorCode: Int? = null
)
