package com.app.yitong.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.app.yitong.data.bean.User

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(user: User)

    @Query("DELETE FROM User")
    suspend fun deleteAll()

    /**
     * The stored college list as its converter's JSON; null when no user is stored.
     */
    @Query("SELECT collegeList FROM User LIMIT 1")
    fun getUserCollegeList(): LiveData<String>
}
