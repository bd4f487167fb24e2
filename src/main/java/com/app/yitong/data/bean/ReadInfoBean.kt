package com.app.yitong.data.bean

/**
 * 阅读活动内容 (content may be plain text or HTML).
 */
data class ReadInfoBean(
    val actId: String?,
    val actName: String?,
    val content: String?
)
