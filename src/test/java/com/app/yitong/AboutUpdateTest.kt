package com.app.yitong

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.app.yitong.app.Constants
import com.app.yitong.ui.AboutUsActivity
import com.app.yitong.ui.CheckUpdateActivity
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * The host as FileDownloader needs it (also used by LearnDownLoadTest): Robolectric records startService
 * without creating the service, reports no free disk space, and runs no delayed message (the library
 * posts its callbacks 10 ms ahead) unless the main looper's clock moves.
 */
abstract class DownloadTest : AppTest() {

    val app get() = RuntimeEnvironment.getApplication()

    /** The library's components (its database) outlive the test's application: set them up for this one. */
    @Before
    fun setupDownloader() { FileDownloader.setupOnApplicationOnCreate(app) }

    /** Creates the download service the app started, as the system would, on a disk with free space. */
    fun runDownloadService() {
        var intent: Intent? = null
        waitFor("the download service to start") { intent = shadowOf(app).nextStartedService; intent != null }
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, intent).create().startCommand(0, 1)
    }

    /** [waitFor] with the main looper's clock running. */
    fun waitRunning(what: String, cond: () -> Boolean) =
        waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); cond() }

    /** The latest toast's text, also for blankj's ToastUtils, which shows its text in a view of its own. */
    fun toastText(): String? = ShadowToast.getTextOfLatestToast()
        ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun waitForToastRunning(text: String) = waitRunning("toast \"$text\"") { toastText() == text }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The library's service connection outlives the test's application: a fresh one for each test. */
    @After
    fun unbindDownloader() = FileDownloader.getImpl().unBindService()
}

class AboutUpdateTest : DownloadTest() {

    @Test
    fun aboutUsOffersTheUpdateWhichDownloadsAndInstalls() {
        val about = launch(AboutUsActivity::class.java)
        waitFor("the version check") { text(about, R.id.tv_version_status) == "已有新版本，点击更新" }
        assertTrue(Constants.needToken)
        about.findViewById<View>(R.id.tv_version_status).performClick()
        val check = follow(CheckUpdateActivity::class.java)
        waitFor("the new version") { text(check, R.id.tv_version_new) == "已有新版本：1.0.4" }
        assertEquals("1. 课程学习进度保存更稳定\n2. 新增学习资料下载\n3. 修复已知问题", text(check, R.id.tvVersionContent))
        check.findViewById<View>(R.id.tvUpdate).performClick()
        runDownloadService()
        waitForToastRunning("下载成功")
        val apk = File(Constants.downLoadPath, "1.0.4.apk")
        assertArrayEquals(URL("${server.url}/files/yitong-1.0.4.apk").readBytes(), apk.readBytes())
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun aboutUsSaysLatestForTheSameVersionAndToastsServerErrors() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 104
        val about = launch(AboutUsActivity::class.java)
        waitFor("the version check") { text(about, R.id.tv_version_status) == "当前是最新版本" }
        server.stop()
        launch(AboutUsActivity::class.java)
        waitFor("an error toast") { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(Constants.needToken)
    }

    @Test
    fun updateDownloadErrorToastsAndRestoresTheButton() {
        val check = launch(CheckUpdateActivity::class.java)
        waitFor("the new version") { text(check, R.id.tv_version_new) == "已有新版本：1.0.4" }
        server.stop()
        check.findViewById<View>(R.id.tvUpdate).performClick()
        runDownloadService()
        waitForToastRunning("下载出错，请稍后重试")
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.tvUpdate).visibility)
        assertEquals(View.GONE, check.findViewById<View>(R.id.llProgress).visibility)
    }

    /** With no version (its load failed), update downloads nothing. */
    @Test
    fun updateWithoutTheVersionDownloadsNothing() {
        server.stop()
        val check = launch(CheckUpdateActivity::class.java)
        waitFor("the load error") { ShadowToast.getTextOfLatestToast() != null }
        check.findViewById<View>(R.id.tvUpdate).performClick()
        waitForToastRunning("下载出错，请稍后重试")
        assertNull(shadowOf(app).nextStartedService)
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.tvUpdate).visibility)
    }
}
