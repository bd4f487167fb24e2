/*
 * CourseScreens logs user 20230001 in before each test, registers lengths for two lesson videos
 * with ShadowMediaPlayer, and opens CourseDetailActivity through controllers it keeps, so
 * closeCourses can tear each screen down afterwards. Its helpers read the player, the catalogue
 * adapter and a row's progress text, and play advances the main looper's clock as if video had
 * played. CourseDetailTest uses them to check the catalogue and the saved video positions from
 * switching, leaving, dragging, each minute and completion, along with the error and 401 paths,
 * reading every save from server.videoSaves.
 */
package com.app.yitong

import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.yitong.data.bean.ActBean
import com.app.yitong.ext.getToken
import com.app.yitong.ext.setToken
import com.app.yitong.ui.CourseDetailActivity
import com.app.yitong.ui.CustomWebActivity
import com.app.yitong.ui.LoginActivity
import com.app.yitong.ui.MainActivity
import com.app.yitong.ui.adapter.CourseCatalogueAdapter
import com.app.yitong.view.CustomVideoPlayer
import com.app.yitong.view.CustomVideoSeekBar
import com.blankj.utilcode.util.ThreadUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import schoolserver.SchoolServer.VideoSave
import java.time.Duration

/** Course screens of user 20230001 (course tc3001, choice sc4001), shared by CourseDetailTest and ReadingTest. */
abstract class CourseScreens : AppTest() {

    private val opened = mutableListOf<ActivityController<CourseDetailActivity>>()

    @Before
    fun logInWithVideos() {
        // The lengths 300000 ms and 180000 ms become the 05:00 shown for a5001 and the 180 seconds
        // a5003 saves on completion.
        for ((act, ms) in listOf("a5001" to 300000, "a5003" to 180000)) {
            // ShadowMediaPlayer looks media info up by data source, so this string has to equal
            // the one the player is given for that act.
            val source = DataSource.toDataSource("${server.url}/files/lesson-$act.mp4")
            ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(ms, 0))
        }
        // Logging in leaves a stored token, which every VideoSave the tests expect carries.
        logIn()
        follow(MainActivity::class.java)
    }

    /** Its LiveEventBus observers would outlive the test otherwise. */
    @After
    fun closeCourses() = opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /**
     * Builds the screen with the three ids the course needs and runs it through setup without
     * waiting for anything to load.
     */
    fun start(actId: String): ActivityController<CourseDetailActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity::class.java)
            .putExtra("TermCourseId", "tc3001").putExtra("ActId", actId).putExtra("StudentChooseId", "sc4001")
        return Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup().also { opened.add(it) }
    }

    /** Opens the course at [actId] and waits until its catalogue shows and the video plays. */
    fun open(actId: String) = start(actId).also { c -> waitFor("$actId to play") { playing(c.get()) } }.get()

    /**
     * A negative learning index counts as nothing marked yet, so playing needs both the player
     * running and a row marked.
     */
    fun playing(course: CourseDetailActivity) = player(course).isInPlayingState && catalogue(course).learning >= 0

    fun player(course: CourseDetailActivity) = course.findViewById<CustomVideoPlayer>(R.id.videoPlayer)

    fun catalogue(course: CourseDetailActivity) =
        course.findViewById<RecyclerView>(R.id.recyclerView).adapter as CourseCatalogueAdapter

    /**
     * Scrolling and idling make RecyclerView bind that position before its holder is looked up; a
     * name not in the data gives index -1, and the !! then fails.
     */
    fun row(course: CourseDetailActivity, name: String): View {
        val list = course.findViewById<RecyclerView>(R.id.recyclerView)
        val index = catalogue(course).data.indexOfFirst { it is ActBean && it.actName == name }
        list.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    fun progress(course: CourseDetailActivity, name: String) =
        row(course, name).findViewById<TextView>(R.id.tvProgress).text.toString()

    /**
     * Advancing the clock runs the player's progress and the screen's timers; play(150) puts the
     * 300-second a5001 at its midpoint.
     */
    fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
}

class CourseDetailTest : CourseScreens() {

    /** Job 9: the catalogue comes from the server, the given act plays; switching acts saves it, reopening resumes it. */
    @Test
    fun courseShowsCatalogueAndResumesTheSavedVideo() {
        var course = open("a5001")
        // Learning is an adapter position: 1 is the 1.1 row, and after 1.2 and the second
        // chapter's header, 4 is 2.1.
        assertEquals("CourseDetailActivity: 1.1 计算机概述 | 00:00 | 05:00 | 目录 | 评论 | 笔记 | 视频 | 1.1 计算机概述 | 0% | " +
            "阅读 | 1.2 计算机的组成 | 0% | 第二章 操作系统 | 视频 | 2.1 操作系统入门 | 0%", screen(course))
        assertEquals(1, catalogue(course).learning)
        play(150)
        row(course, "2.1 操作系统入门").performClick()
        // Clicking another act saves the current one: 150 of 300 seconds of a5001, with the
        // session's token and choice sc4001.
        waitFor("the save") { server.videoSaves.isNotEmpty() }
        assertEquals(VideoSave(getToken(), "sc4001", "a5001", 150, 300), server.videoSaves[0])
        // Half of the video watched shows as 50% in the 1.1 row once the catalogue refreshes.
        waitFor("the new progress") { progress(course, "1.1 计算机概述") == "50%" }
        assertEquals(4, catalogue(course).learning)
        waitFor("2.1 to play") { player(course).findViewById<TextView>(R.id.title).text == "2.1 操作系统入门" }
        closeCourses()

        // With the first screen closed, the reopened a5001 must resume at the saved 150 seconds,
        // which is 150000 ms.
        course = open("a5001")
        assertEquals(150000, player(course).currentPositionWhenPlaying)
    }

    /** Seeking only past mustTime; saves on leaving (the dialog), on drag and after a minute of playing. */
    @Test
    fun seekingOnlyPastMustTimeAndSavesOnLeaveDragAndEachMinute() {
        var course = open("a5001")
        // At the start the drag is refused: the position stays under one second and nothing is
        // saved.
        drag(course)
        assertTrue(player(course).currentPositionWhenPlaying < 1000)
        assertTrue(server.videoSaves.isEmpty())
        play(150)
        // Back asks whether to leave; confirming saves the 150 seconds played and finishes the
        // screen.
        player(course).backButton.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您正在学习中，是否离开学习？", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.findViewById<View>(R.id.sbSure).performClick()
        waitFor("the leave save") { server.videoSaves.isNotEmpty() && course.isFinishing }
        assertEquals(150, server.videoSaves[0].videoTime)
        closeCourses()
        // mTimeTask is private, so reflection reads it to check that destroying the screen
        // cancelled its timer.
        val timer = CourseDetailActivity::class.java.getDeclaredField("mTimeTask").apply { isAccessible = true }
        assertTrue((timer.get(course) as ThreadUtils.Task<*>).isCanceled)

        course = open("a5001")
        // With 150 seconds already watched, the same drag is accepted: 80 % of 300 s is 240 s,
        // past the 200000 ms checked, and the save holds that position in whole seconds.
        drag(course)
        val position = player(course).currentPositionWhenPlaying
        assertTrue(position > 200000)
        waitFor("the drag save") { server.videoSaves.size > 1 }
        assertEquals(position / 1000, server.videoSaves.last().videoTime)
        // Each onSuccess call counts as one tick of the timer; after sixty of them a third save
        // must arrive.
        repeat(60) { course.TimeTask().onSuccess(0) } // a minute of playing
        waitFor("the minute's save") { server.videoSaves.size > 2 }
    }

    /** Completion saves with "正在保存"; the done panel replays and goes on to the next act (homework); type 4 toasts. */
    @Test
    fun completionSavesAndTheDonePanelGoesOn() {
        val course = open("a5003")
        // a5003 is 180 seconds long, so playing 180 reaches its end and saves 180 of 180 while a
        // ProgressDialog shows the saving message.
        play(180)
        waitFor("the completion save") { server.videoSaves.isNotEmpty() }
        assertEquals(VideoSave(getToken(), "sc4001", "a5003", 180, 180), server.videoSaves[0])
        assertEquals("正在保存", shadowOf(ShadowDialog.getLatestDialog() as ProgressDialog).message)
        waitFor("finished") { progress(course, "2.1 操作系统入门") == "已完成" }
        course.findViewById<View>(R.id.rlRePlay).performClick()
        waitFor("replay") { player(course).isInPlayingState }
        play(180)
        // The next button opens the following act, a5004, as a web page whose URL carries the act,
        // term course and choice ids.
        course.findViewById<View>(R.id.rlNext).performClick()
        val web = follow(CustomWebActivity::class.java)
        assertTrue(web.intent.getStringExtra("Url")!!.contains("actId=a5004&termCourseId=tc3001&studentChooseId=sc4001"))
        // The pause lets any save from the steps above reach the server before the count is taken,
        // so the unsupported 2.3 row can be shown to add none and only toast.
        Thread.sleep(500)
        val saves = server.videoSaves.size
        row(course, "2.3 课堂讨论").performClick()
        waitForToast("该学习类型暂不支持")
        assertEquals(saves, server.videoSaves.size)
    }

    /** A catalogue that fails shows the retry state, and retry loads it; a 401 logs out. */
    @Test
    fun catalogueErrorRetriesAndA401LogsOut() {
        // Pointing apiDomain at port 1 on localhost, where the test server is not listening, makes
        // the catalogue request fail and shows the error and retry texts.
        RetrofitUrlManager.getInstance().putDomain("apiDomain", "http://127.0.0.1:1")
        val course = start("a5001").get()
        waitFor("the error state") { screen(course).contains("服务器好像出了点问题，请稍后再试 | 加载失败，请点我重试") }
        // The domain is restored before the retry text is tapped, so the reload succeeds and the
        // act plays.
        RetrofitUrlManager.getInstance().putDomain("apiDomain", server.url)
        text(course.window.decorView, "加载失败，请点我重试")!!.performClick()
        waitFor("the act to play") { playing(course) }
        closeCourses()

        // An unknown token makes the server answer 401, which sends the app back to the login
        // screen.
        setToken("expired")
        start("a5001")
        follow(LoginActivity::class.java)
    }

    /**
     * Searches depth-first for the first TextView whose text equals text, and gives null when
     * there is none.
     */
    private fun text(v: View, text: String): View? = if (v is TextView && v.text == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { text(g.getChildAt(it), text) } }

    /** Drags the seek bar's thumb from 20 % to 80 %. */
    private fun drag(course: CourseDetailActivity) {
        // Touch x is a fraction of the bar's width, at its vertical middle; idling afterwards lets
        // the seek and any save request it starts run.
        val bar = course.findViewById<CustomVideoSeekBar>(R.id.progress)
        val now = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0.2f, MotionEvent.ACTION_MOVE to 0.8f, MotionEvent.ACTION_UP to 0.8f)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * bar.width, bar.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
