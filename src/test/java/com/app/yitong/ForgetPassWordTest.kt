/*
 * Drives ForgetPassWordActivity through the SMS code flow against the test server. The code is
 * read back from the server with smsCode, the countdown on the get-code text is run out by
 * advancing the main looper's clock, and each result is checked by its toast and by whether the
 * screen finishes. The first test reaches the screen from the login link and proves the change by
 * logging in; the second opens it with Type 2 and works through the error messages in turn.
 */
package com.app.yitong

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.app.yitong.ui.ForgetPassWordActivity
import com.app.yitong.ui.LoginActivity
import com.app.yitong.ui.MainActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Forgotten / change password: SMS code, countdown, reset, and the errors on the way. */
class ForgetPassWordTest : AppTest() {

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun title(a: Activity) = a.findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text.toString()

    @Test
    fun userResetsThePasswordAndLogsInWithTheNewOne() {
        val login = launch(LoginActivity::class.java)
        login.findViewById<View>(R.id.tvQuestion).performClick()
        val forget = follow(ForgetPassWordActivity::class.java)
        assertEquals("忘记密码", title(forget))
        val getCode = forget.findViewById<TextView>(R.id.tvGetCode)
        type(forget, R.id.etAccount, "20230001")
        getCode.performClick()
        waitForToast("发送短信成功，请注意查收")
        // Right after sending, the get-code text counts down in seconds; 61 seconds later it is
        // back to its first text, so the countdown lasts no longer than that.
        assertTrue(getCode.text.matches(Regex("\\d+秒后重新获取")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", getCode.text.toString())
        type(forget, R.id.etPhone, "13800000001")
        type(forget, R.id.etCode, server.smsCode("20230001")!!)
        type(forget, R.id.etPassWord, "New@2024")
        forget.findViewById<View>(R.id.sbReset).performClick()
        waitForToast("修改密码成功")
        assertTrue(forget.isFinishing)

        // The login screen launched first is still alive under the finished reset screen, so the
        // old password is refused and the new one opens MainActivity.
        type(login, R.id.etAccount, "20230001")
        type(login, R.id.etPassWord, "Study@2023")
        login.findViewById<View>(R.id.sbLogin).performClick()
        waitForToast("账号或密码错误")
        type(login, R.id.etPassWord, "New@2024")
        login.findViewById<View>(R.id.sbLogin).performClick()
        follow(MainActivity::class.java)
    }

    @Test
    fun codeAndResetErrorsShowTheirMessages() {
        // Type 2 opens the change-password mode, which has its own title.
        val intent = Intent(RuntimeEnvironment.getApplication(), ForgetPassWordActivity::class.java).putExtra("Type", 2)
        val forget = launch(ForgetPassWordActivity::class.java, intent)
        assertEquals("修改密码", title(forget))
        val getCode = forget.findViewById<TextView>(R.id.tvGetCode)
        val reset = forget.findViewById<View>(R.id.sbReset)
        getCode.performClick()
        waitForToast("请输入账号")
        type(forget, R.id.etAccount, "20239999")
        getCode.performClick()
        waitForToast("账号不存在")
        assertEquals("获取验证码", getCode.text.toString())

        type(forget, R.id.etAccount, "20230001")
        getCode.performClick()
        waitForToast("发送短信成功，请注意查收")
        val code = server.smsCode("20230001")!!
        type(forget, R.id.etPhone, "13800000001")
        type(forget, R.id.etPassWord, "New@2024")
        // The reset button stays disabled until the code field is filled; putting a 0 in front
        // keeps the code non-empty but makes it wrong.
        assertFalse(reset.isEnabled)
        type(forget, R.id.etCode, "0$code")
        assertTrue(reset.isEnabled)
        reset.performClick()
        waitForToast("验证码错误")
        type(forget, R.id.etCode, code)
        // With the right code, a phone not registered to the account gets its own message, and the
        // screen stays open.
        type(forget, R.id.etPhone, "13800000009")
        reset.performClick()
        waitForToast("手机号与账号不匹配")
        assertFalse(forget.isFinishing)
    }
}
