/*
 * Opens CustomWebActivity on a test-server page, checks that its WebView loaded that URL, then
 * calls the bridge registered under the name Phone directly, as page script would. After each call
 * it checks which screen was started and with which extras. The started helper reads the next
 * intent without creating the screen, so the course, download and live screens are never built
 * here.
 */
package com.app.yitong

import android.content.Intent
import android.webkit.WebView
import com.app.yitong.ui.CourseDetailActivity
import com.app.yitong.ui.CustomWebActivity
import com.app.yitong.ui.LearnDownLoadActivity
import com.app.yitong.ui.LiveStreamingActivity
import com.app.yitong.view.CustomWebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class CustomWebTest : AppTest() {

    /** The next screen started, with its extras, without creating it. */
    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call to started sees the next
        // screen in order.
        waitFor("a screen to start") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    @Test
    fun webPageLoadsItsUrlAndOpensNativeScreens() {
        val url = "${server.url}/h5/#/course-list"
        CustomWebActivity.startActivity(RuntimeEnvironment.getApplication(), url)
        val page = follow(CustomWebActivity::class.java)
        // The platform WebView is reached through the custom view's view property; its shadow
        // records the loaded URL and the added JavaScript interfaces.
        val web = shadowOf(page.findViewById<CustomWebView>(R.id.webView).view as WebView)
        assertEquals(url, web.lastLoadedUrl)
        val phone = web.getJavascriptInterface("Phone") as CustomWebActivity.WebBridge

        phone.goCourseDetail("tc3001", "a5001", "sc4001")
        started().let {
            assertEquals(CourseDetailActivity::class.java.name, it.component?.className)
            assertEquals(listOf("tc3001", "a5001", "sc4001"), listOf("TermCourseId", "ActId", "StudentChooseId").map { k -> it.getStringExtra(k) })
        }
        phone.goDownLoad("计算机基础讲义", "PDF", "${server.url}/files/computer-basics.pdf")
        started().let {
            assertEquals(LearnDownLoadActivity::class.java.name, it.component?.className)
            assertEquals(listOf("计算机基础讲义", "PDF", "${server.url}/files/computer-basics.pdf"), listOf("FileName", "FileType", "FileUrl").map { k -> it.getStringExtra(k) })
        }
        phone.goLive("26850001", "666888")
        started().let {
            assertEquals(LiveStreamingActivity::class.java.name, it.component?.className)
            assertEquals(listOf("26850001", "666888"), listOf("number", "joinPwd").map { k -> it.getStringExtra(k) })
        }
    }
}
