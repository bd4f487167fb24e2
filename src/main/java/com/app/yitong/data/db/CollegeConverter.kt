/*
 * Turns a list of UserCollege into one JSON string with Gson so Room can keep it in a single
 * column, and parses it back.
 */
package com.app.yitong.data.db

import androidx.room.TypeConverter
import com.app.yitong.data.bean.UserCollege
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

class CollegeConverter {

    /**
     * json格式解析：stringToObject(objectToString(l)) = l
     */
    @TypeConverter
    fun objectToString(list: List<UserCollege>): String {
        return GsonUtils.toJson(list)
    }

    /**
     * json格式解析：objectToString(stringToObject(s)) = s
     */
    @TypeConverter
    fun stringToObject(json: String): List<UserCollege> {
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // drop from a plain class literal.
        val listType = object : TypeToken<List<UserCollege?>?>() {
        }.type
        return GsonUtils.fromJson(json, listType)
    }
}
