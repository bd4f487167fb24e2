/*
 * Request body for login, with the username and the password.
 */
package com.app.yitong.data.bean.body

data class LoginBody(val username: String?, val password: String?)
