package com.app.yitong.data.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 用户信息: the one stored row of the logged-in student's profile.
 */
@Entity
data class UserInfo(
    @PrimaryKey val key: Int = 1,
    val studentName: String? = null,
    val userNo: String? = null,
    val sex: String? = null,
    val phone: String? = null
)
