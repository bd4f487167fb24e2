package com.app.yitong.util

import android.content.Intent
import com.app.yitong.app.MyApplication
import com.app.yitong.ext.removeToken
import com.app.yitong.ext.setLoginState
import com.app.yitong.ui.LoginActivity
import com.blankj.utilcode.util.ActivityUtils
import com.tencent.mmkv.MMKV

object LogoutUtils {

    /**
     * Forgets the token and login state, flags the expiry toast for LoginActivity, closes every
     * screen and opens the login screen.
     */
    fun logOut() {
        removeToken()
        setLoginState(false)
        MMKV.defaultMMKV().putBoolean("login_timeout", true)
        ActivityUtils.finishAllActivities()
        val intent = Intent(MyApplication.CONTEXT, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MyApplication.CONTEXT.startActivity(intent)
    }
}
