package com.app.yitong.data.bean

/**
 * 院校: its majors are the education projects the user can pick.
 */
data class UserCollege(
    val userId: String? = null,
    val orgName: String? = null,
    val apiDomain: String? = null,
    val majorList: List<UserMajor> = emptyList()
)
