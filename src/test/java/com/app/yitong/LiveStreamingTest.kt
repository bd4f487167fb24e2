/*
 * Opens LiveStreamingActivity with a room number and password for a stored user name, then follows
 * the Player read back with Player.getLast. That player records each call in calls and lets the
 * test raise teacher events with teacherInvite and teacherKick. Dialogs are answered through
 * accept, and permissions are granted or denied through the application's shadow. The checks cover
 * toasts, the title, the recorded calls and whether the screen finishes.
 */
package com.app.yitong

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Looper
import com.app.yitong.ext.setUserName
import com.app.yitong.ui.LiveStreamingActivity
import com.gensee.player.Player
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

class LiveStreamingTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the live screen as LiveStreamingActivity.startActivity would, for the stored user. */
    private fun open(number: String, pwd: String): ActivityController<LiveStreamingActivity> {
        setUserName("张小明")
        val intent = Intent(app, LiveStreamingActivity::class.java).putExtra("number", number).putExtra("joinPwd", pwd)
        return Robolectric.buildActivity(LiveStreamingActivity::class.java, intent).setup()
    }

    /** Waits for the dialog saying [message] and taps its positive button. */
    private fun accept(message: String) {
        var dialog: AlertDialog? = null
        waitFor("dialog \"$message\"") {
            // Only a showing AlertDialog with exactly this message counts; earlier dialogs stay in
            // the shown list, so the last match is the one taken.
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing && shadowOf(it).message == message }
            dialog != null
        }
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work the button posted before the caller checks calls.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun studentJoinsSeesSubjectAndLeaves() {
        val live = open("26850001", "666888")
        val player = Player.getLast()
        waitForToast("加入成功")
        val title = live.get().findViewById<CommonTitleBar>(R.id.titleBar).centerTextView
        waitFor("subject") { title.text == "高等数学（一）直播课" }
        assertTrue(player.isJoined)

        // Back asks to confirm leaving; after confirming and destroying the screen, the player's
        // last two calls must be leave and then release.
        live.get().onBackPressed()
        accept("确定离开")
        assertTrue(live.get().isFinishing)
        live.destroy()
        assertEquals(listOf("leave", "release"), player.calls.takeLast(2))
        assertFalse(player.isJoined)
    }

    @Test
    fun wrongPasswordInvitesAndKick() {
        val wrong = open("26850001", "000000")
        waitForToast("口令错误")
        wrong.get().onBackPressed()
        assertTrue(wrong.get().isFinishing)
        wrong.destroy()

        val live = open("26850001", "666888")
        val player = Player.getLast()
        waitForToast("加入成功")

        // granted: the invite is answered and the mic opened
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO)
        // With both permissions granted, accepting invite 1 in the audio dialog sends inviteAck 1
        // true and opens the mic.
        player.teacherInvite(1, true)
        accept("老师邀请你打开音频")
        waitFor("invite answered") { "inviteAck 1 true" in player.calls }
        assertTrue("openMic true" in player.calls)

        // a combined invite: accepting the audio answers for the audio alone
        player.teacherInvite(1, false)
        // Calls recorded before from belong to earlier rounds; for invite 3, accepting the audio
        // dialog must acknowledge 1 only, never 3, and must not open the camera.
        val from = player.calls.size
        player.teacherInvite(3, true)
        accept("老师邀请你打开音频")
        waitFor("audio answered") { "inviteAck 1 true" in player.calls.drop(from) }
        assertFalse(player.calls.drop(from).any { it.startsWith("inviteAck 3") || it == "openCamera true" })

        // denied: the system asks, the student refuses, the player hears nothing
        shadowOf(app).denyPermissions(CAMERA, RECORD_AUDIO)
        player.teacherInvite(2, true)
        accept("老师邀请你打开视频")
        // The screen asks for permissions; the test answers its last request with two denials, as
        // the system dialog would.
        val req = shadowOf(live.get()).lastRequestedPermission
        live.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        waitForToast("已拒绝")
        assertNull(player.calls.find { it.startsWith("inviteAck 2") || it == "openCamera true" })

        player.teacherKick()
        waitForToast("您已被踢出直播间")
        accept("你已经被踢出")
        assertTrue(live.get().isFinishing)
    }

    /** The system recreates the screen with its pages, as after process death. */
    @Test
    fun recreatedScreenKeepsItsPages() {
        val live = open("26850001", "666888")
        waitForToast("加入成功")
        // recreate destroys and rebuilds the activity, so getLast is read after it to reach the
        // new screen's player, which must get the video and chat views again.
        live.recreate()
        val player = Player.getLast()
        waitFor("the pages on the new player") { player.gsVideoView != null && player.gsChatView != null }
    }
}
