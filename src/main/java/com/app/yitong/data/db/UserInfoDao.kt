package com.app.yitong.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.app.yitong.data.bean.UserInfo

@Dao
abstract class UserInfoDao {

    /**
     * The repositories pass the server's data as it came; a null profile stores nothing.
     */
    suspend fun insert(userInfo: UserInfo?) {
        if (userInfo != null) insertInfo(userInfo)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract suspend fun insertInfo(userInfo: UserInfo)

    @Query("DELETE FROM UserInfo")
    abstract suspend fun deleteAll()
}
