package com.app.yitong.data.bean

/**
 * Every parameter has a default, so Gson keeps these when fields are missing.
 */
data class User(
    val key: Int = 1,
    val collegeList: List<UserCollege?>? = null
)
