/*
 * Logs in through the login screen and checks MainActivity. The exam tab's WebView loads the exam
 * list with the current token. The me page shows the user and opens the project switch, password
 * change, about and logout screens. The page's Phone bridge drives token delivery,
 * pull-to-refresh, second pages and logout on an expired token. Switching project is checked by a
 * new token and a reload of the exam list, and the last test finishes the exam page's load after
 * its screen is destroyed.
 */
package com.app.yitong

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioButton
import com.app.yitong.ext.getToken
import com.app.yitong.ui.AboutUsActivity
import com.app.yitong.ui.CustomWebActivity
import com.app.yitong.ui.ForgetPassWordActivity
import com.app.yitong.ui.LoginActivity
import com.app.yitong.ui.MainActivity
import com.app.yitong.ui.SelectEduProjectActivity
import com.app.yitong.ui.fragment.HomeExamFragment
import com.app.yitong.view.CustomWebView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MainScreenTest : AppTest() {

    private fun loginToMain(): MainActivity {
        logIn()
        return follow(MainActivity::class.java)
    }

    private fun examWeb(main: MainActivity): WebView {
        // The exam page's web view may not exist yet when MainActivity starts, so the lookup is
        // retried until it does.
        waitFor("the exam page") { main.findViewById<CustomWebView>(R.id.webView) != null }
        return main.findViewById<CustomWebView>(R.id.webView).view as WebView
    }

    private fun examUrl() = "${server.url}/h5/#/app-exam-list?token=${getToken()}"

    private fun openMePage(main: MainActivity) {
        // The second tab opens the me page; the wait ends once its user name shows.
        main.findViewById<ViewGroup>(R.id.tabLayout).getChildAt(1).performClick()
        waitFor("the me page") { screen(main).contains("张小明") }
    }

    /** A finger dragging the page down and letting go. */
    private fun pullDown(v: View) {
        // Twenty 20 px moves take the finger from y 10 to 410 over 400 ms, and the two idle
        // seconds let any refresh run and settle.
        val t = SystemClock.uptimeMillis()
        val x = v.width / 2f
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10f, 0))
        for (i in 1..20) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10f + i * 20, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, 410f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun examPageAndMePageAfterLogin() {
        val main = loginToMain()
        assertTrue(getToken().isNotEmpty())
        assertEquals(examUrl(), shadowOf(examWeb(main)).lastLoadedUrl)

        openMePage(main)
        assertTrue(screen(main), screen(main).contains("张小明 | 示范职业学院 | 计算机应用技术"))
        main.findViewById<View>(R.id.tvSwitchProject).performClick()
        assertEquals(2, follow(SelectEduProjectActivity::class.java).intent.extras!!.getInt("Type"))
        main.findViewById<View>(R.id.tvChangePassword).performClick()
        assertEquals(2, follow(ForgetPassWordActivity::class.java).intent.extras!!.getInt("Type"))
        main.findViewById<View>(R.id.tvAboutUs).performClick()
        follow(AboutUsActivity::class.java)
        main.findViewById<View>(R.id.tvLogout).performClick()
        follow(LoginActivity::class.java)
        assertTrue(main.isFinishing)
        assertEquals("", getToken())
    }

    @Test
    fun examPageBridgeAndPullToRefresh() {
        val main = loginToMain()
        val web = shadowOf(examWeb(main))
        val phone = web.getJavascriptInterface("Phone") as HomeExamFragment.CustomWebApp
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        phone.needToken()
        waitFor("setToken") { web.lastLoadedUrl == "javascript:setToken('${getToken()}')" }

        // With refresh disabled the first pull does nothing; after openRefresh the second pull
        // reloads, so exactly one reload is counted.
        phone.disableRefresh()
        pullDown(refresh)
        phone.openRefresh()
        pullDown(refresh)
        assertEquals(1, web.reloadInvocations)

        phone.goSecondWeb("${server.url}/h5/#/exam/1")
        assertEquals("${server.url}/h5/#/exam/1", follow(CustomWebActivity::class.java).intent.getStringExtra("Url"))

        phone.tokenOverdue()
        follow(LoginActivity::class.java)
        assertTrue(main.isFinishing)
    }

    @Test
    fun switchingProjectLoadsTheExamListWithTheNewToken() {
        val main = loginToMain()
        val web = shadowOf(examWeb(main))
        val oldToken = getToken()
        openMePage(main)
        main.findViewById<View>(R.id.tvSwitchProject).performClick()
        val select = follow(SelectEduProjectActivity::class.java)
        waitFor("the majors") { screen(select).contains("计算机应用技术") }
        // Finds the first RadioButton depth-first, so the first listed major is picked.
        fun find(v: View): RadioButton? = when (v) {
            is RadioButton -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(select.window.decorView)!!.performClick()
        select.findViewById<View>(R.id.sbSelect).performClick()
        waitFor("the switch") { select.isFinishing }
        // The switch stores a new token, and the still-open MainActivity reloads the exam list
        // with it.
        assertNotEquals(oldToken, getToken())
        assertEquals(examUrl(), web.lastLoadedUrl)
    }

    /** The exam page may finish loading after its screen is gone. */
    @Test
    fun examPageFinishingAfterTheScreenIsGone() {
        loginToMain()
        // A second MainActivity is built so its exam page can report a finished load only after
        // the screen is destroyed; the test passes as long as nothing throws.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val web = examWeb(main.get())
        main.pause().stop().destroy()
        shadowOf(web).webChromeClient!!.onProgressChanged(web, 100)
    }
}
