package com.app.yitong.data.bean

/**
 * 专业: one enrollment of the user in a college.
 */
data class UserMajor(
    val studentEnrollId: String? = null,
    val majorName: String? = null,
    val majorLevel: String? = null,
    val h5Url: String? = null
)
