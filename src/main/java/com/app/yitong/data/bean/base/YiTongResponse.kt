package com.app.yitong.data.bean.base

/**
 * The server's envelope: code 200 is success.
 */
data class YiTongResponse<T>(val code: Int, val msg: String?, val data: T)
