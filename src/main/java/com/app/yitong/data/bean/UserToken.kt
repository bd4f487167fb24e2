/*
 * Holds one token string, which is null when built without an argument.
 */
package com.app.yitong.data.bean

data class UserToken(val token: String? = null)
