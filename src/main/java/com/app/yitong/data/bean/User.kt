/*
 * Room entity that stores a user's college list in one column through the CollegeConverter type
 * converter. The key defaults to 1.
 */
package com.app.yitong.data.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.app.yitong.data.db.CollegeConverter

@Entity
@TypeConverters(CollegeConverter::class)
data class User(
    @PrimaryKey val key: Int = 1,
    val collegeList: List<UserCollege?>? = null
)
