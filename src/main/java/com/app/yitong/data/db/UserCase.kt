/*
 * Reads the stored college-list JSON from the Room database as LiveData.
 */
package com.app.yitong.data.db

import androidx.lifecycle.LiveData

/**
 * 用户数据的读取入口
 */
class UserCase {

    fun getUserCollegeList(): LiveData<String> = AppDatabase.getInstance().userDao().getUserCollegeList()
}
