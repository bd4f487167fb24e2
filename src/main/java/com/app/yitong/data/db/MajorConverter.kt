/*
 * Turns a list of UserMajor into a JSON string with Gson for storage in one Room column, and reads
 * it back.
 */
package com.app.yitong.data.db

import androidx.room.TypeConverter
import com.app.yitong.data.bean.UserMajor
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

class MajorConverter {

    /**
     * json格式解析：stringToObject(objectToString(l)) = l
     */
    @TypeConverter
    fun objectToString(list: List<UserMajor>): String {
        return GsonUtils.toJson(list)
    }


    /**
     * json格式解析：objectToString(stringToObject(s)) = s
     */
    @TypeConverter
    fun stringToObject(json: String): List<UserMajor> {
        // A TypeToken is needed so Gson builds UserMajor elements instead of generic maps, because
        // erasure hides the list's element type.
        val listType = object : TypeToken<List<UserMajor?>?>() {
        }.type
        return GsonUtils.fromJson(json, listType)
    }
}
