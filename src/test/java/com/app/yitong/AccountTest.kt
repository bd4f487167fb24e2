/*
 * Robolectric tests that drive the real activities against the test server. They cover a
 * one-college login straight to main, empty fields and a wrong password, a two-college student
 * picking a project, restarts through WelcomeActivity, and logout when no college is left. Each
 * test checks both the screen it reaches and the stored login values. Before each test apiDomain
 * points at a local address, so any request that needs the college domain fails until the app
 * registers one.
 */
package com.app.yitong

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import com.app.yitong.data.db.AppDatabase
import com.app.yitong.ext.getH5Url
import com.app.yitong.ext.getLoginState
import com.app.yitong.ext.getMajorLevel
import com.app.yitong.ext.getMajorName
import com.app.yitong.ext.getOrgName
import com.app.yitong.ext.getToken
import com.app.yitong.ext.getUserName
import com.app.yitong.ext.setLoginState
import com.app.yitong.ui.LoginActivity
import com.app.yitong.ui.MainActivity
import com.app.yitong.ui.SelectEduProjectActivity
import com.app.yitong.ui.WelcomeActivity
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.coroutines.runBlocking
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Start, log in, project choice and logout, as a new user goes through them. */
class AccountTest : AppTest() {

    /** As in a fresh process, no college domain works until the app registers one. */
    @Before
    fun noCollegeDomainYet() = RetrofitUrlManager.getInstance().putDomain("apiDomain", "http://127.0.0.1:9")

    /**
     * Flattens the view tree depth first, each view before its children, so filterIsInstance can
     * reach radio buttons nested inside lists.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun oneMajorStudentLogsInToMain() {
        logIn("20230001", "Study@2023")
        follow(MainActivity::class.java)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(getLoginState())
        // Only checks that a token exists; the restart test compares token values.
        assertTrue(getToken().isNotEmpty())
        assertEquals("张小明", getUserName())
        assertEquals("计算机应用技术", getMajorName())
        // Built from server.url because the H5 address comes from the test server.
        assertEquals("${server.url}/h5", getH5Url())
    }

    @Test
    fun emptyFieldsAndAWrongPasswordShowTheirMessages() {
        val login = launch(LoginActivity::class.java)
        val button = login.findViewById<View>(R.id.sbLogin)
        button.performClick()
        waitForToast("请输入手机号")
        login.findViewById<EditText>(R.id.etAccount).setText("20230001")
        // The button is disabled with only the account typed, yet performClick still runs its
        // listener, which asks for the password.
        assertFalse(button.isEnabled)
        button.performClick()
        waitForToast("请输入密码")
        // Differs from the right password, Study@2023, so the server rejects it.
        login.findViewById<EditText>(R.id.etPassWord).setText("Study@2024")
        assertTrue(button.isEnabled)
        button.performClick()
        waitForToast("账号或密码错误")
        assertFalse(getLoginState())
        // No activity was started, so a failed login stays on this screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // the account typed is offered again next time
        assertEquals("20230001", launch(LoginActivity::class.java).findViewById<EditText>(R.id.etAccount).text.toString())
    }

    @Test
    fun twoCollegeStudentPicksAProjectToMain() {
        logIn("20230002", "Learn@2023")
        val select = follow(SelectEduProjectActivity::class.java)
        val ok = select.findViewById<View>(R.id.sbSelect)
        // Disabled until a major is picked, but the click below still reaches the handler that
        // shows the prompt.
        assertFalse(ok.isEnabled)
        ok.performClick()
        waitForToast("请先选择教育项目")
        var major: RadioButton? = null
        // The majors load asynchronously, so the tree is searched again until a button starting
        // with 会计学 appears.
        waitFor("the majors") {
            major = views(select.window.decorView).filterIsInstance<RadioButton>().find { it.text.startsWith("会计学") }
            major != null
        }
        major!!.performClick()
        waitFor("the button to enable") { ok.isEnabled }
        ok.performClick()
        follow(MainActivity::class.java)
        // The stored values are those of the picked project.
        assertEquals("城市开放大学", getOrgName())
        assertEquals("会计学", getMajorName())
        assertEquals("专升本", getMajorLevel())
        assertEquals("李小红", getUserName())
    }

    @Test
    fun restartOfTheLoggedInAppGoesThroughWelcomeToMain() {
        logIn("20230001", "Study@2023")
        follow(MainActivity::class.java)
        val token = getToken()
        // Drops the registered domain as a new process would, so Welcome must set it again before
        // main can load.
        noCollegeDomainYet()
        val welcome = launch(WelcomeActivity::class.java)
        follow(MainActivity::class.java)
        assertTrue(welcome.isFinishing)
        // Welcome fetched a new token, so it differs from the one got at login.
        assertNotEquals(token, getToken())
    }

    @Test
    fun restartWithSeveralCollegesGoesToTheChoice() {
        logIn("20230002", "Learn@2023")
        follow(SelectEduProjectActivity::class.java)
        launch(WelcomeActivity::class.java)
        // The second arrival at the project choice comes from Welcome, not from login.
        val select = follow(SelectEduProjectActivity::class.java)
        // type 1: no way back without a choice
        assertEquals(View.GONE, select.findViewById<CommonTitleBar>(R.id.titleBar).leftImageButton.visibility)
    }

    /** LogoutUtils, as a 401 also calls it: token and login state gone, login screen, expiry toast once. */
    @Test
    fun restartWithoutCollegesLogsOut() {
        logIn("20230001", "Study@2023")
        val main = follow(MainActivity::class.java)
        // Clearing the user table leaves Welcome with no college to offer.
        runBlocking { AppDatabase.getInstance().userDao().deleteAll() }
        launch(WelcomeActivity::class.java)
        follow(LoginActivity::class.java)
        waitForToast("登录信息已过期，请重新登录")
        assertEquals("", getToken())
        assertFalse(getLoginState())
        assertTrue(main.isFinishing)
        // Counting toasts around a second login launch shows that the expiry toast appears only
        // once.
        val toasts = ShadowToast.shownToastCount()
        launch(LoginActivity::class.java)
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    /** A student enrolled in no college is logged out at login and, if left logged in, at the next start. */
    @Test
    fun studentWithoutCollegesIsLoggedOut() {
        logIn("20230003", "Leave@2023")
        follow(LoginActivity::class.java)
        waitForToast("登录信息已过期，请重新登录")
        assertFalse(getLoginState())
        // Sets the flag back on to stand for an app left logged in, so the next start repeats the
        // check at Welcome.
        setLoginState(true)
        // Clears the recorded toasts so that the wait matches the new expiry toast, not the one
        // shown at login.
        ShadowToast.reset()
        launch(WelcomeActivity::class.java)
        follow(LoginActivity::class.java)
        waitForToast("登录信息已过期，请重新登录")
        assertFalse(getLoginState())
    }
}
