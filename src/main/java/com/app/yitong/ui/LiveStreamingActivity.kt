/*
 * Runs a student's view of a live training session: it joins the room through the Gensee Player,
 * stacks two fragments in one container, and pages document, chat and intro fragments under a tab
 * bar. The activity passes itself as the OnPlayListener, so player callbacks arrive here. Most
 * callbacks toast through lifecycleScope or post to mHandler, which sets bJoinSuccess on
 * SUCCESSJOIN and shows the kick dialog on SUCCESSLEAVE. bJoinSuccess decides whether back asks
 * before leaving and whether releasePlayer calls leave before release. Teacher invites are tracked
 * in the inviteMediaType bit set: postInvite shows one dialog per medium, authPermission gates the
 * answer on runtime permissions, and accept sends inviteAck and opens the mic or camera.
 */
package com.app.yitong.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.app.yitong.R
import com.app.yitong.ext.clickWithTrigger
import com.app.yitong.ext.getUserName
import com.app.yitong.ui.adapter.AppViewPagerAdapter
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.ui.fragment.LiveStreamingChatFragment
import com.app.yitong.ui.fragment.LiveStreamingDocFragment
import com.app.yitong.ui.fragment.LiveStreamingFragment
import com.app.yitong.ui.fragment.LiveStreamingIntroFragment
import com.app.yitong.ui.fragment.LiveStreamingOtherFragment
import com.app.yitong.vm.LiveStreamingViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.gensee.common.ServiceType
import com.gensee.entity.BroadCastMsg
import com.gensee.entity.InitParam
import com.gensee.entity.LiveInfo
import com.gensee.entity.MedalPraiseResult
import com.gensee.entity.PayInfo
import com.gensee.entity.PingEntity
import com.gensee.entity.RewardResult
import com.gensee.player.OnPlayListener
import com.gensee.player.Player
import com.gensee.routine.UserInfo
import com.gensee.utils.GenseeLog
import com.gensee.view.beauty.GSLocalVideoView
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 功能描述：直播播放
 */
class LiveStreamingActivity : BaseVMActivity<LiveStreamingViewModel>(), OnPlayListener {

    /**
     * One Player serves the whole activity lifetime; releasePlayer frees it in onDestroy, so no
     * call on it should come after that.
     */
    val mPlayer = Player()

    /**
     * Read lazily from the extras that startActivity puts in the companion; null when the activity
     * is started without them.
     */
    private val mNumber: String? by lazy { intent.getStringExtra("number") }
    private val mJoinPwd: String? by lazy { intent.getStringExtra("joinPwd") }

    /**
     * Stays null until initView builds it, so joinLive returns at once if it is called before
     * then.
     */
    private var mInitParam: InitParam? = null
    /**
     * Pages for the ViewPager2 only; the two fragments in fragment_container are not kept here.
     */
    private val mFragments = ArrayList<Fragment>()

    override fun setLayoutId(): Int = R.layout.activity_live_streaming

    override fun initData() {}

    /**
     * The Player is joined here, before the views it renders into are set up, so join results may
     * arrive while the rest of this method is still running or soon after.
     */
    override fun initView(savedInstanceState: Bundle?) {
        //显示学生名字
        mStudentName = getUserName()

        // The room is chosen by the number and joinPwd extras; a missing extra leaves that field
        // null, and the join then fails through onErr or onJoin rather than here.
        mInitParam = InitParam().apply {
            domain = "school-live.example"
            number = mNumber
            joinPwd = mJoinPwd
            nickName = mStudentName
            serviceType = ServiceType.TRAINING
        }

        // The left button finishes directly, with no leave confirmation even while joined.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        //init player and listener
        mPlayer.join(this, mInitParam, this)

        // The local preview is fixed to portrait here; updateLocalVideoViewSize later only resizes
        // it, using requestedOrientation.
        findViewById<GSLocalVideoView>(R.id.localVideoView).setOrientation(Configuration.ORIENTATION_PORTRAIT)

        mPlayer.setLocalVideoView(findViewById(R.id.localVideoView))

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        //添加音视频
        transaction.add(R.id.fragment_container, LiveStreamingFragment())

        // Both fragments go into the same container in one transaction, so the second is drawn
        // over the first.
        transaction.add(R.id.fragment_container, LiveStreamingOtherFragment())

        transaction.commit()

        mFragments.add(LiveStreamingDocFragment())
        mFragments.add(LiveStreamingChatFragment())
        mFragments.add(LiveStreamingIntroFragment())
        findViewById<ViewPager2>(R.id.viewPager).apply {
            isUserInputEnabled = true
            // Equal to the page count (3), so every tab's fragment is created up front and kept
            // alive while the user swipes.
            offscreenPageLimit = mFragments.size
            adapter = AppViewPagerAdapter(this@LiveStreamingActivity, mFragments)
        }
        // ViewPager2Delegate links tab taps and page swipes, so selecting either one moves the
        // other.
        findViewById<DslTabLayout>(R.id.tabLayout).setupViewPager(
            ViewPager2Delegate(findViewById(R.id.viewPager), findViewById(R.id.tabLayout))
        )

        // Turning the preview off by hand also clears the video bit, so a later video invite from
        // the teacher is not dropped as a repeat by postInvite.
        findViewById<ImageView>(R.id.btnCloseLocalVideo).clickWithTrigger {
            close(2)
            inviteMediaType = inviteMediaType and 2.inv()
        }

        // Publishes the current flag so observers start from a known value; the SUCCESSJOIN branch
        // of mHandler publishes it again once the join succeeds.
        mViewModel.mJoinSuccess.postValue(bJoinSuccess)


    }

    private var bJoinSuccess = false
    /**
     * Bit set of media the student has accepted: 1 is audio, 2 is video.
     */
    private var inviteMediaType = 0
    private var mStudentName: String = "未知学生"
    override fun initVM() = getViewModel<LiveStreamingViewModel>()

    /**
     * With the flag set, joinLive takes its else branch and shows the leave dialog rather than
     * joining again.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (bJoinSuccess) {
            joinLive(mInitParam)
        }
    }

    /**
     * 加入直播间
     */
    private fun joinLive(initParam: InitParam?) {
        if (initParam == null) {
            return
        }
        // The "joining" tip shown here stays up until onJoin or onErr calls showTip(false, "").
        if (!bJoinSuccess) {
            showTip(true, "正在玩命加入...")
            mPlayer.join(applicationContext, initParam, this)
        } else {
            dialogLeave()
        }
    }

    /**
     * Confirming finishes the activity, and onDestroy then leaves the room through releasePlayer.
     */
    fun dialogLeave() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("确定离开")
            .setTitle("提示")
        builder.setPositiveButton("确认") { dialogInterface, _ ->
            dialogInterface.dismiss()
            finish()
        }
        builder.setNegativeButton("取消") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        val alert = builder.create()
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Before a successful join, back closes the screen at once; after it, the user must confirm in
     * dialogLeave.
     */
    override fun onBackPressed() {
        if (bJoinSuccess) {
            dialogLeave()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    /**
     * leave is called only after a successful join and the flag is cleared, so a second call skips
     * it; release runs on every call.
     */
    private fun releasePlayer() {
        if (bJoinSuccess) {
            mPlayer.leave()
            bJoinSuccess = false
        }
        mPlayer.release(this)
    }

    override fun startObserve() {
        // The audio bit is cleared only when the update has bit 1 set and isOpen is false, so a
        // later audio invite is shown again.
        mViewModel.mLiveStreamingBean.observe(this, {
            if (it.type and 1 == 1) {
                if (!it.isOpen) {
                    inviteMediaType = inviteMediaType and 1.inv()
                }
            }
        })
    }

    /**
     * lifecycleScope dispatches on the main thread and is cancelled once the activity is
     * destroyed, so player callbacks from any thread can toast through this.
     */
    private fun showMainToast(msg: String) {
        lifecycleScope.launch {
            showToast(msg)
        }
    }

    /**
     * 踢出弹窗
     */
    fun dialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("你已经被踢出")
            .setTitle("提示")
        builder.setPositiveButton("确认") { dialogInterface, _ ->
            dialogInterface.dismiss()
            finish()
        }
        val alert = builder.create()
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Safe to call from player threads because the view work runs through runOnUiThread; hiding
     * uses GONE, so the tip frees its layout space.
     */
    private fun showTip(isShow: Boolean, tip: String) {
        runOnUiThread {
            if (isShow) {
                val rlTip = findViewById<View>(R.id.rl_tip)
                if (rlTip.visibility != View.VISIBLE) {
                    rlTip.visibility = View.VISIBLE
                }
                val tvTip = findViewById<TextView>(R.id.tv_tip)
                tvTip.text = tip
            } else {
                findViewById<View>(R.id.rl_tip).visibility = View.GONE
            }
        }
    }

    override fun onVideoSize(width: Int, height: Int, isAs: Boolean) {

    }

    /**
     * Only code 6 counts as success, and it sets bJoinSuccess through mHandler rather than here.
     * Every code hides the tip first; for example 11 toasts "直播还未开始" and leaves the flag false, so
     * back then closes the screen without asking.
     */
    override fun onJoin(value: Int) {
        val resName: String
        when (value) {
            10 -> resName = "连接服务器失败"
            8 -> resName = "连接失败"
            12 -> resName = "人数已满"
            7 -> resName = "正在加入"
            11 -> resName = "直播还未开始"
            6 -> {
                resName = "加入成功"
                mHandler.sendEmptyMessage(SUCCESSJOIN)
            }
            else -> resName = "加入返回错误$value"
        }
        showTip(false, "")
        showMainToast(resName)
    }

    /**
     * The user's info rides as the message's obj; handleMessage gives USERINCREASE no branch.
     */
    override fun onUserJoin(userInfo: UserInfo?) {
        mHandler.sendMessage(mHandler.obtainMessage(USERINCREASE, userInfo))
    }

    override fun onUserLeave(userInfo: UserInfo?) {
        mHandler.sendMessage(mHandler.obtainMessage(USERDECREASE, userInfo))
    }

    override fun onUserUpdate(userInfo: UserInfo?) {
        mHandler.sendMessage(mHandler.obtainMessage(USERUPDATE, userInfo))
    }

    override fun onReconnecting() {
        mHandler.sendEmptyMessage(RECONNECTING)
    }

    /**
     * Only reason 2 posts SUCCESSLEAVE and so shows the kick dialog; reason 14 only toasts. Any
     * other reason leaves resName null and shows nothing.
     */
    override fun onLeave(reason: Int) {
        var resName: String? = null
        when (reason) {
            1 -> resName = "您已经退出直播间"
            2 -> {
                mHandler.sendEmptyMessage(SUCCESSLEAVE)
                resName = "您已被踢出直播间"
            }
            3 -> resName = "连接超时，您已经退出直播间"
            4 -> resName = "直播已经停止"
            5 -> resName = "您已退出直播间，请检查网络、直播间等状态"
            14 -> resName =
                "被踢出直播间（相同用户在其他设备上加入）"
            else -> {
            }
        }
        if (resName != null) {
            showToast(resName)
        }
    }

    override fun onCaching(isCaching: Boolean) {
        showMainToast(if (isCaching) "正在缓冲" else "缓冲完成")
    }

    override fun onFileShare(result: Int, docId: String?, docName: String?) {

    }

    override fun onFileShareDl(result: Int, docId: String?, docName: String?) {

    }

    override fun onPageSize(pos: Int, w: Int, h: Int) {
        showMainToast("文档分辨率 w = $w h = $h")
    }

    override fun onPublicMsg(param: BroadCastMsg?) {
        val msg = "广播消息：$param"
        showMainToast(msg)
    }

    override fun onRewordEnable(enable: Boolean, yongjiuLimit: Boolean) {

    }

    override fun onDoubleTeacherStatusChange(status: Int) {
    }

    /**
     * Negative codes come from setting up the join (parameters, network, domain); 0, 4 and 5 come
     * from the room number, password or site login. Any other code is shown raw, as in "错误：errCode
     * = 9".
     */
    override fun onErr(errCode: Int) {
        val errName: String
        when (errCode) {
            -107 -> errName = "initparam参数不全"
            -106 -> errName = "service  错误，请确认是webcast还是training"
            -108 -> errName = "第三方认证失败"
            -104 -> errName = "网络不可用，请检查网络连接正常后再试"//无网络
            -103 -> errName = "站点不可用，请联系客服或相关人员"//站点不可用
            -101 -> errName = "请求超时，稍后重试"//请求超时
            -100 -> errName = "域名domain不正确"//域名domain不正确
            4 -> errName = "口令错误"
            5 -> errName = "站点登录帐号或登录密码错误"
            0 -> errName = "编号不存在"
            else -> errName = "错误：errCode = $errCode"
        }
        showTip(false, "")
        showMainToast(errName)
    }

    /**
     * 点名处理
     *
     */
    override fun onRollcall(holdTime: Int) {
        // post runs the toast on mHandler's looper, the thread that created the activity.
        mHandler.post {
            showToast("点名：$holdTime")
        }
    }

    override fun onModuleFocus(module: Int) {

    }

    /**
     * Any state other than 1 or 2 is shown as a cancel. For example, state 2 with winners "A"
     * gives "抽奖\n指令：结束\n结果：A"; a null winners value prints as "null".
     */
    override fun onLottery(state: Int, winners: String?) {
        var msg = "抽奖\n指令："
        when (state) {
            1 -> msg += "开始"//抽奖开始
            2 -> msg += "结束"//抽奖结束
            else -> {
                msg += "取消"//抽奖取消
            }
        }
        msg += "\n结果：$winners"
        showMainToast(msg)
    }

    override fun onHongbaoEnable(enable: Boolean) {

    }

    override fun onThirdVote(voteInfo: String?) {

    }

    override fun onRosterTotal(total: Int) {

    }

    override fun onScreenStatus(status: Boolean) {

    }

    /**
     * The room subject replaces the title bar text on the main thread.
     */
    override fun onSubject(subject: String?) {
        lifecycleScope.launch {
            findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = subject
        }
    }


    /**
     * 开关麦克风
     */
    override fun onMicNotify(micStatus: Int) {

    }

    override fun onCameraNotify(cameraStatus: Int) {

    }

    override fun onGetUserInfo(userInfoArray: Array<UserInfo?>?) {

    }


    override fun onIdcList(idcList: MutableList<PingEntity>?) {

    }

    /**
     * 直播流暂停为false，恢复为true
     */
    override fun onPublish(publish: Boolean) {
        val msg = "直播" + if (publish) "（上课）中" else "暂停（下课）"
        showMainToast(msg)
    }

    override fun onAudioLevel(value: Int) {

    }

    override fun onDocSwitch(docId: Int, docName: String?) {

    }

    override fun onVideoDataNotify() {

    }

    /**
     * 视频开始
     */
    override fun onVideoBegin() {
        showMainToast("视频开始")
    }

    /**
     * 视频停止
     */
    override fun onVideoEnd() {
        showMainToast("视频已停止")
    }

    override fun onLiveText(language: String?, text: String?) {
        val msg = "文字直播\n语言：$language\n内容：$text"
        showMainToast(msg)
    }

    override fun onMedalPraise(medalPraise: MedalPraiseResult?) {

    }

    /**
     * Moved onto the main thread because postInvite builds and shows dialogs.
     */
    override fun onInvite(type: Int, isOpen: Boolean) {
        lifecycleScope.launch {
            postInvite(type, isOpen)
        }
    }

    override fun onGotoPay(payInfo: PayInfo?) {

    }

    override fun onLiveInfo(liveInfo: LiveInfo?) {

    }

    override fun onRedBagTip(rewardResult: RewardResult?) {

    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, so each branch runs on
     * the main thread, in the order the callbacks posted the messages.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SUCCESSLEAVE -> {
                    dialog()
                }
                USERDECREASE -> {//用户减少
                }
                // The only place the flag becomes true; the view model is told at the same time.
                SUCCESSJOIN -> {//加入成功
                    bJoinSuccess = true
                    mViewModel.mJoinSuccess.postValue(bJoinSuccess)
                }
                RECONNECTING -> {
                    showTip(true, "正在重连...")
                }
                CACHING -> {
                    showTip(true, "正在缓冲...")
                    findViewById<RelativeLayout>(R.id.rl_tip).visibility = View.VISIBLE
                }
                CACHING_END -> {
                    showTip(false, "")
                }
            }
        }
    }

    /**
     * 处理老师的音视频邀请
     */
    private fun postInvite(type: Int, isOpen: Boolean) {
        // When isOpen is true the student is asked; when it is false the teacher is withdrawing,
        // so pending dialogs for those media are dismissed and the devices are turned off.
        if (isOpen) {
            // inviteMediaType is a bit set: 1 is audio, 2 is video, 3 is both. An open request
            // whose bits are all already set is dropped, so with inviteMediaType = 3 a repeated
            // type = 1 returns here, while inviteMediaType = 1 with type = 3 still goes on to show
            // both dialogs. Each dialog answers for its own medium only.
            if (inviteMediaType and type == type) {
                GenseeLog.w("postInvite two times same type = $type isOpen = $isOpen")
                return
            }
            if (type and 1 == 1) {
                // Each dialog is built once and reused until dismissed; dismissal nulls the field,
                // so the next invite builds a fresh one.
                if (audioDialog == null) {
                    audioDialog = AlertDialog.Builder(this)
                        .setPositiveButton(
                            "接受"
                        ) { _, _ ->
                            authPermission(1, true)
                            // The bit is set as soon as the button is pressed, before
                            // authPermission's permission result arrives.
                            inviteMediaType = inviteMediaType or 1
                            dialogAudioDismiss()
                        }
                        .setNegativeButton(
                            "拒绝"
                        ) { _, _ ->
                            authPermission(1, false)
                            inviteMediaType = inviteMediaType and 1.inv()
                            dialogAudioDismiss()
                        }.create()
                }
                audioDialog?.setMessage("老师邀请你打开音频")
                audioDialog?.show()
            }
            if (type and 2 == 2) {
                if (videoDialog == null) {
                    videoDialog = AlertDialog.Builder(this)
                        .setPositiveButton(
                            "接受"
                        ) { _, _ ->
                            authPermission(2, true)
                            inviteMediaType = inviteMediaType or 2
                            dialogVideoDismiss()
                        }
                        .setNegativeButton(
                            "拒绝"
                        ) { _, _ ->
                            authPermission(2, false)
                            inviteMediaType = inviteMediaType and 2.inv()
                            dialogVideoDismiss()
                        }.create()
                }
                videoDialog?.setMessage("老师邀请你打开视频")
                videoDialog?.show()
            }
        } else {
            if (type and 1 == 1) {//关闭音频
                dialogAudioDismiss()
            }
            if (type and 2 == 2) {//关闭视频
                dialogVideoDismiss()
            }
            // close acts only on 1, 2 or 3. Clearing the bits afterwards lets the same invite be
            // shown again; for example inviteMediaType 3 with type 1 becomes 2.
            close(type)
            inviteMediaType = (inviteMediaType and type.inv())
        }
    }

    /**
     * Turns devices off locally and hides the preview group for any value that includes video; any
     * other type is only logged.
     */
    private fun close(type: Int) {
        if (type == 1) {
            acceptOpenMic(false)
        } else if (type == 2) {
            findViewById<View>(R.id.locVideoGroup).visibility = View.GONE
            acceptOpenCamera(false)
        } else if (type == 3) {
            acceptOpenMic(false)
            findViewById<View>(R.id.locVideoGroup).visibility = View.GONE
            acceptOpenCamera(false)
        } else {
            GenseeLog.d("close invalid type = $type")
        }
    }

    private fun acceptOpenMic(accept: Boolean) {
        mPlayer.openMic(this, accept, null)
    }

    private fun acceptOpenCamera(accept: Boolean) {
        mPlayer.openCamera(this, accept, null)
    }

    /**
     * inviteAck tells the teacher the answer first; devices are opened only on acceptance, and a
     * refusal sends the ack alone.
     */
    private fun accept(type: Int, accept: Boolean) {
        mPlayer.inviteAck(type, accept, null)
        if (accept) {
            if (type == 1) {// 音频
                acceptOpenMic(true)
            } else if (type == 2) {// 视频
                findViewById<View>(R.id.locVideoGroup).visibility = View.VISIBLE
                updateLocalVideoViewSize(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                acceptOpenCamera(true)
            } else if (type == 3) {// 音视频
                findViewById<View>(R.id.locVideoGroup).visibility = View.VISIBLE
                acceptOpenMic(true)
                acceptOpenCamera(true)
                updateLocalVideoViewSize(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }
        }

    }

    /**
     * 打开麦克风、摄像头需要运行时权限
     */
    private fun authPermission(type: Int, isAccept: Boolean) {
        // Both camera and microphone are requested whatever the type. If either is refused, accept
        // is never called, so no inviteAck goes out, even for a refusal; the student sees only the
        // toast.
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            ), object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    accept(type, isAccept)
                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Toast.makeText(this@LiveStreamingActivity, "已拒绝", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * The height comes from the current layout width. For width 300, landscape gives height 225
     * with no margins; portrait gives height 400 with margins of (300 - 400) / 2 = -50 above and
     * below, so the view overhangs its box by 50 at each end and its net vertical space is 300.
     */
    private fun updateLocalVideoViewSize(isLand: Boolean) {
        val localVideoView = findViewById<GSLocalVideoView>(R.id.localVideoView)
        val param = localVideoView.layoutParams as RelativeLayout.LayoutParams
        if (isLand) {
            param.height = param.width * 3 / 4
            param.topMargin = 0
            param.bottomMargin = 0
        } else {
            param.height = param.width * 4 / 3
            param.topMargin = (param.width - param.height) / 2
            param.bottomMargin = (param.width - param.height) / 2
        }

        localVideoView.layoutParams = param
    }

    private var audioDialog: AlertDialog? = null

    private fun dialogAudioDismiss() {
        audioDialog?.dismiss()
        audioDialog = null
    }

    private var videoDialog: AlertDialog? = null

    private fun dialogVideoDismiss() {
        videoDialog?.dismiss()
        videoDialog = null
    }

    companion object {
        /**
         * The extras are read by the lazy mNumber and mJoinPwd. context only builds the Intent;
         * ActivityUtils performs the launch.
         */
        fun startActivity(context: Context, number: String, joinPwd: String) {
            val intent = Intent(context, LiveStreamingActivity::class.java)
            val bundles = Bundle()
            bundles.putString("number", number)
            bundles.putString("joinPwd", joinPwd)
            intent.putExtras(bundles)
            ActivityUtils.startActivity(intent)
        }

        /**
         * what codes for mHandler: 1 and 3 are posted but have no branch, and 2 has an empty
         * branch; CACHING and CACHING_END are handled there but are not posted by anything in this
         * class.
         */
        const val USERINCREASE = 1 //用户增加
        const val USERDECREASE = 2 //用户减少
        const val USERUPDATE = 3 //用户更新
        const val SUCCESSJOIN = 4 //加入成功
        const val SUCCESSLEAVE = 5 //被踢出
        const val CACHING = 6 //正在缓冲
        const val CACHING_END = 7 //缓冲完成
        const val RECONNECTING = 8 //重新连接中
    }
}
