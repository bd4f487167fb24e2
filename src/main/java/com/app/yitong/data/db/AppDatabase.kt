/*
 * Room database with the User and UserInfo tables at schema version 1. It is built lazily as a
 * single shared instance, and repositories take its DAOs from that instance.
 */
package com.app.yitong.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.app.yitong.app.MyApplication
import com.app.yitong.data.bean.User
import com.app.yitong.data.bean.UserInfo

@Database(
    entities = [User::class, UserInfo::class],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao

    abstract fun userInfoDao(): UserInfoDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The volatile read skips the lock once the database exists; the second check inside
         * synchronized stops two threads that both saw null from each building a database.
         */
        fun getInstance(): AppDatabase {
            return (INSTANCE
                ?: synchronized(this) {
                    INSTANCE
                        ?: buildDatabase().also { INSTANCE = it }
                })
        }

        private fun buildDatabase(): AppDatabase {
            return Room.databaseBuilder(
                MyApplication.CONTEXT,
                AppDatabase::class.java, "YiTong.db"
            )
                .build()
        }
    }
}
