/*
 * Request body for a password reset: account, new password, SMS code and phone.
 */
package com.app.yitong.data.bean.body

data class ForgetPassWordBody(
    val userName: String?,
    val password: String?,
    val smsCode: String?,
    val phone: String?
)
