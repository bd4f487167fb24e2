/*
 * Request body with a college's userId and a major's studentEnrollId.
 */
package com.app.yitong.data.bean.body

data class UserTokenBody(val userId: String?, val studentEnrollId: String?)
