package com.app.yitong

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.app.yitong.data.db.AppDatabase
import com.app.yitong.ui.LoginActivity
import com.blankj.utilcode.util.SPUtils
import me.jessyan.retrofiturlmanager.RetrofitUrlManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import schoolserver.SchoolServer

/**
 * Runs the app (MyApplication as the manifest names it) against a fresh stand-in school server,
 * which the app reaches through RetrofitUrlManager's global domain.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: SchoolServer

    @Before
    fun startServer() {
        server = SchoolServer.start()
        RetrofitUrlManager.getInstance().setGlobalDomain(server.url)
    }

    @After
    fun stopAll() {
        server.stop()
        stopKoin()
        // the database singleton belongs to this test's application
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // blankj's SPUtils keeps its preferences statically: the saved login account would show next time
        SPUtils.getInstance().clear()
    }

    /** Opens the login screen, types the account and password and taps 登录, as a user would. */
    fun logIn(account: String = "20230001", password: String = "Study@2023"): LoginActivity {
        val login = launch(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.etAccount).setText(account)
        login.findViewById<EditText>(R.id.etPassWord).setText(password)
        login.findViewById<View>(R.id.sbLogin).performClick()
        return login
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits, running the main looper, until [cond] holds. */
    fun waitFor(what: String, timeoutMs: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The next screen the app started, which must be [cls]; it is created as the system would. */
    fun <T : Activity> follow(cls: Class<T>): T {
        var intent: Intent? = null
        waitFor("${cls.simpleName} to start") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        assertEquals(cls.name, intent!!.component?.className)
        return launch(cls, intent)
    }

    fun waitForToast(text: String) = waitFor("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** The screen as a user sees it: the activity's name and its visible texts. */
    fun screen(activity: Activity): String {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView) (v.text.takeIf { it.isNotBlank() } ?: v.hint)?.let { texts.add(it.toString()) }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return "${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}"
    }
}
