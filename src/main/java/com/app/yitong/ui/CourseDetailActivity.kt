/*
 * Plays a course activity's video above three pages (CourseCatalogueFragment,
 * CourseCommentFragment, CourseNoteFragment) and saves the learner's watch progress through
 * CourseDetailViewModel. A choice arrives as an act_click event. Type 1 requests video info with
 * getVideoActInfo, and the result starts playback in initVideoInfo; any other type releases the
 * player and opens another screen. Progress is saved on completion, on update events, and after
 * every 60 playing ticks of TimeTask. When a save ends, the flags isBack, isNeedOtherAct and
 * isGoOtherAct decide whether to finish, load the next video or open the other activity, so a save
 * must be sent before actInfo is replaced.
 */
package com.app.yitong.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.app.yitong.R
import com.app.yitong.data.bean.VideoInfoBean
import com.app.yitong.data.bean.body.ActInfo
import com.app.yitong.ext.getApiDomain
import com.app.yitong.ui.adapter.AppViewPagerAdapter
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.ui.dialog.LearnUpdateDialog
import com.app.yitong.ui.fragment.CourseCatalogueFragment
import com.app.yitong.ui.fragment.CourseCommentFragment
import com.app.yitong.ui.fragment.CourseNoteFragment
import com.app.yitong.util.LogoutUtils
import com.app.yitong.view.CustomVideoPlayer
import com.app.yitong.vm.CourseDetailViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ThreadUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.TimeUnit

/**
 * <pre>
 *     desc : 课程详情页面
 * </pre>
 */
class CourseDetailActivity : BaseVMActivity<CourseDetailViewModel>() {

    /**
     * Each extra is read once, on first use, and is null if the starting intent lacks it; the keys
     * match those written by startActivity below.
     */
    private val mTermCourseId by lazy { intent.extras?.getString("TermCourseId") }
    private val mStudentChooseId by lazy { intent.extras?.getString("StudentChooseId") }
    private val mActId by lazy { intent.extras?.getString("ActId") }
    private val videoPlayer by lazy { findViewById<CustomVideoPlayer>(R.id.videoPlayer) }
    private val viewPager by lazy { findViewById<ViewPager2>(R.id.viewPager) }
    private val tabLayout by lazy { findViewById<DslTabLayout>(R.id.tabLayout) }
    /**
     * List order is page order: index 0 is the catalogue, 1 the comments, 2 the notes, so a
     * tabIndex of 0 selects the catalogue.
     */
    private val mFragmentList = arrayListOf<Fragment>()
    /**
     * Created in initPlayer and set to null by goOtherAct and onDestroy, so every use goes through
     * ?.
     */
    private var orientationUtils: OrientationUtils? = null
    private var isNeedSave = false // 是否需要保存进度
    private var isNeedOtherAct = false // 是否需要切换到其他课程活动
    private var isBack = false // 音视频播放返回键点击后是否需要退出
    private var isComplete = false // 音视频是否播放完成
    /**
     * Set when a non-video activity is chosen while a save is pending; the save-end handler in
     * startObserve then calls goOtherAct.
     */
    private var isGoOtherAct = false
    /**
     * Player duration in milliseconds from onPrepared, divided by 1000 for every save, e.g. 305800
     * becomes 305; it stays 0 until the first onPrepared.
     */
    private var videoTotalTime = 0
    /**
     * True once goOtherAct has released the player; the next video choice rebuilds the player with
     * initPlayer and clears it.
     */
    private var isCheckOtherAct = false
    /**
     * The activity now selected; every save reports its actId, and its actName is the player
     * title.
     */
    private var actInfo: ActInfo? = null

    private var tabIndex = 0
    /**
     * Counts one-second ticks while the player is playing; it is not reset on pause, so paused
     * time is skipped rather than restarting the count.
     */
    private var mTaskCount = 0
    private lateinit var mTimeTask: TimeTask

    companion object {
        fun startActivity(
            context: Context,
            termCourseId: String,
            actId: String,
            studentChooseId: String
        ) {
            // These keys must stay identical to the ones read by the lazy fields above.
            val intent = Intent(context, CourseDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("TermCourseId", termCourseId)
            bundle.putString("ActId", actId)
            bundle.putString("StudentChooseId", studentChooseId)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_course_detail
    }

    override fun initVM() = getViewModel<CourseDetailViewModel>()

    override fun initView(savedInstanceState: Bundle?) {
        // 这里初始化statusBar
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        // The player must be configured before the observers below can start or save playback.
        initPlayer()

        mFragmentList.add(
            CourseCatalogueFragment.newInstance(
                mTermCourseId,
                mStudentChooseId,
                mActId
            )
        )
        mFragmentList.add(
            CourseCommentFragment.newInstance(
                mTermCourseId,
                mStudentChooseId,
                mActId
            )
        )
        mFragmentList.add(
            CourseNoteFragment.newInstance(
                mTermCourseId,
                mStudentChooseId,
                mActId
            )
        )
        viewPager.adapter = AppViewPagerAdapter(this, mFragmentList)
        val delegate = ViewPager2Delegate(viewPager, tabLayout)
        tabLayout.setupViewPager(delegate)
        // tabIndex is 0, so the first tab (the catalogue) is selected at start.
        delegate.onPageSelected(tabIndex)
        delegate.onSetCurrentItem(0, tabIndex)

        // 目录点击事件监听
        LiveEventBus.get("act_click", ActInfo::class.java).observe(
            this,
            object : Observer<ActInfo> {
                override fun onChanged(bean: ActInfo) {
                    videoPlayer.setDoneDismiss()
                    // Only type 1 plays in this screen's player; every other type leaves through
                    // goOtherAct.
                    if (bean.actType == 1) {
                        videoPlayer.canPlay = true
                        // 从其他活动切回时重新初始化播放器
                        if (isCheckOtherAct) {
                            initPlayer()
                            isCheckOtherAct = false
                        }
                        // 保存数据
                        if (isNeedSave) {
                            // The old video's position is saved while actInfo still holds the old
                            // actId; loading the new video waits until this save reports its end
                            // (isNeedOtherAct in startObserve).
                            mViewModel.saveVideoProgress(
                                actInfo?.actId,
                                mStudentChooseId,
                                (videoPlayer.currentPositionWhenPlaying / 1000),
                                (videoTotalTime / 1000)
                            )
                            actInfo = bean
                            isNeedOtherAct = true
                        } else {
                            actInfo = bean
                            isNeedOtherAct = false
                            // No save is pending, so the new video info is requested at once.
                            mViewModel.getVideoActInfo(actInfo?.actId, mStudentChooseId)
                        }
                    } else {
                        if (isNeedSave) {
                            // Defers goOtherAct until the save for the current video ends, so the
                            // player is not released before its position is read.
                            isGoOtherAct = true
                            mViewModel.saveVideoProgress(
                                actInfo?.actId,
                                mStudentChooseId,
                                (videoPlayer.currentPositionWhenPlaying / 1000),
                                (videoTotalTime / 1000)
                            )
                            actInfo = bean
                        } else {
                            actInfo = bean
                            goOtherAct()
                        }
                    }
                }
            }
        )

        // 视频播放完成更新进度
        LiveEventBus.get("update_video", Boolean::class.java).observe(
            this,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // Marks a completion save, which makes the save observer show and then close
                    // the saving dialog.
                    isComplete = true
                    mViewModel.saveVideoProgress(
                        actInfo?.actId,
                        mStudentChooseId,
                        (videoPlayer.currentPositionWhenPlaying / 1000),
                        (videoTotalTime / 1000)
                    )
                }
            }
        )

        // 更新视频进度
        LiveEventBus.get("update_video_bar", Boolean::class.java).observe(
            this,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // isComplete is left unchanged, so this save normally runs without a dialog.
                    mViewModel.saveVideoProgress(
                        actInfo?.actId,
                        mStudentChooseId,
                        (videoPlayer.currentPositionWhenPlaying / 1000),
                        (videoTotalTime / 1000)
                    )
                }
            }
        )

        // 视频重新播放
        LiveEventBus.get("video_replay", Boolean::class.java).observe(
            this,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    videoPlayer.startPlayLogic()
                }
            }
        )

        // 间隔时间保存数据
        mTimeTask = TimeTask()
        // Ticks TimeTask once per second; the task is cancelled in onDestroy.
        ThreadUtils.executeByFixedAtFixRate(8, mTimeTask, 1, TimeUnit.SECONDS)
    }

    /**
     * doInBackground does no work; the check runs in onSuccess on each tick. Example: after 60
     * ticks with the player playing, about a minute of play, mTaskCount returns to 0 and the
     * current position in seconds is saved.
     */
    inner class TimeTask : ThreadUtils.SimpleTask<Int>() {
        override fun doInBackground(): Int {
            return 0
        }

        override fun onSuccess(result: Int?) {
            if (videoPlayer.isInPlayingState) {
                mTaskCount++
                if (mTaskCount >= 60) {
                    mTaskCount = 0
                    mViewModel.saveVideoProgress(
                        actInfo?.actId,
                        mStudentChooseId,
                        (videoPlayer.currentPositionWhenPlaying / 1000),
                        (videoTotalTime / 1000)
                    )
                }
            }
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
        // One status can carry loading, success and error together; success starts playback
        // through initVideoInfo, and 401 logs the user out.
        mViewModel.mVideoActInfoStatus.observe(this, Observer {
            it.apply {
                if (showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                showSuccess?.apply {
                    dismissProgressDialog()
                    initVideoInfo(this)
                }
                showError?.apply {
                    dismissProgressDialog()
                    showToast(this)
                }
                if (errorCode == 401) {
                    // 登录失效
                    LogoutUtils.logOut()
                }
            }
        })

        mViewModel.mSaveStatus.observe(this, Observer {
            it.apply {
                // The saving dialog appears only for completion saves; periodic and update saves
                // stay silent.
                if (isComplete) {
                    if (showLoading) {
                        showProgressDialog("正在保存")
                    } else {
                        dismissProgressDialog()
                    }
                }
                // Deferred work runs here in order: finishing after back, loading the next video,
                // opening a non-video activity, and finally asking the catalogue to refresh.
                if (showEnd) {
                    if (isComplete) {
                        dismissProgressDialog()
                        isComplete = false
                    }
                    if (isBack) {
                        finish()
                    }
                    if (isNeedOtherAct) {
                        mViewModel.getVideoActInfo(actInfo?.actId, mStudentChooseId)
                        isNeedOtherAct = false
                    }
                    if (isGoOtherAct) {
                        goOtherAct()
                        isGoOtherAct = false
                    }
                    LiveEventBus.get("refresh_catalogue", Boolean::class.java)
                        .post(true)
                }
                // An error only closes the completion dialog; isBack, isNeedOtherAct and
                // isGoOtherAct keep their values.
                showError?.apply {
                    if (isComplete) {
                        dismissProgressDialog()
                        isComplete = false
                    }
                }
                if (errorCode == 401) {
                    // 登录失效
                    LogoutUtils.logOut()
                }
            }
        })
    }

    override fun onPause() {
        // The player is paused and resumed with the activity.
        videoPlayer.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        videoPlayer.onVideoResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The player, the orientation listener and the save timer are released so they do not
        // outlive the activity.
        mTimeTask.cancel()
        videoPlayer.release()
        orientationUtils?.releaseListener()
        orientationUtils = null
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // orientationUtils may be null here after goOtherAct, and is passed on as is.
        videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true)
    }

    override fun onBackPressed() {
        orientationUtils?.backToProtVideo()
        // If the player leaves a full-screen window, the press is used up there; otherwise normal
        // back handling follows.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true keeps onBackPressed from running while progress must be saved; isBack
        // makes the next finished save close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && isNeedSave) {
            isBack = true
            updateDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The parameter shadows the actInfo field, so this.actInfo below is the field and gives the
     * title.
     */
    private fun initVideoInfo(actInfo: VideoInfoBean) {
        // Progress is compared as the string "100"; a finished video can be seeked freely and is
        // not saved again.
        if (actInfo.progress == "100") {
            videoPlayer.seekAble = true
            isNeedSave = false
        } else {
            if (actInfo.mustTime > 0) {
                // Seeking is allowed only once the saved position passes mustTime: videoTime 300
                // with mustTime 240 allows it, 120 does not.
                val seekAble = actInfo.videoTime > actInfo.mustTime
                videoPlayer.seekAble = seekAble
            } else {
                videoPlayer.seekAble = true
            }
            isNeedSave = true
            // videoTime is in seconds, so 120 resumes playback at 120000 ms.
            videoPlayer.setSeekOnStart(actInfo.videoTime.toLong() * 1000)
        }
        val apiDomain = getApiDomain()
        val header: MutableMap<String, String> = mutableMapOf()
        // The request carries the API domain as its Referer header.
        header["Referer"] = apiDomain
        videoPlayer.setUp(actInfo.videoUrl, false, null, header, this.actInfo?.actName)
        videoPlayer.setShowPauseCover(false)
        videoPlayer.startPlayLogic()
    }

    private fun updateDialog() {
        videoPlayer.onVideoPause()
        // Playback is paused first so it does not continue behind the dialog, which cannot be
        // dismissed by cancelling or by tapping outside.
        LearnUpdateDialog("您正在学习中，是否离开学习？").cancelable(false)
            .cancelableOnTouchOutside(false).showInActivity(this)
    }

    private fun initPlayer() {
        // A new OrientationUtils is made on every call, because goOtherAct and onDestroy drop the
        // old one.
        orientationUtils = OrientationUtils(this, videoPlayer)
        // Sensor and system rotation are off; orientation changes only through the fullscreen
        // button or backToProtVideo.
        orientationUtils?.isEnable = false
        orientationUtils?.setRotateWithSystem(false)
        videoPlayer.setIsTouchWiget(true)
        videoPlayer.setRotateViewAuto(false)
        videoPlayer.setLockLand(false)
        videoPlayer.setShowFullAnimation(false)
        videoPlayer.setNeedShowWifiTip(true)
        videoPlayer.setNeedLockFull(false)

        // In landscape the button returns to portrait; in portrait it asks before leaving when
        // progress must be saved, and otherwise finishes.
        videoPlayer.backButton.setOnClickListener {
            if (ScreenUtils.isLandscape()) {
                orientationUtils?.backToProtVideo()
            } else if (ScreenUtils.isPortrait()) {
                if (isNeedSave) {
                    isBack = true
                    updateDialog()
                } else {
                    finish()
                }
            }
        }

        videoPlayer.fullscreenButton.setOnClickListener {
            orientationUtils?.resolveByClick()
            videoPlayer.startWindowFullscreen(this, true, true)
        }

        videoPlayer.setVideoAllCallBack(object : GSYSampleCallBack(), VideoAllCallBack {

            // The full length is sent as the position, so a 305800 ms video saves 305 of 305
            // seconds.
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                if (ScreenUtils.isLandscape()) {
                    orientationUtils?.backToProtVideo()
                }
                if (isNeedSave) {
                    isComplete = true
                    mViewModel.saveVideoProgress(
                        actInfo?.actId,
                        mStudentChooseId,
                        (videoTotalTime / 1000),
                        (videoTotalTime / 1000)
                    )
                }
            }

            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                showErrorTip("视频播放出错了，请重新点击")
            }

            override fun onPrepared(url: String?, vararg objects: Any?) {
                super.onPrepared(url, *objects)
                videoTotalTime = videoPlayer.duration
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                orientationUtils?.backToProtVideo()
            }
        })
    }

    /**
     * The player is released before leaving, so a later video choice must rebuild it through
     * initPlayer, signalled by isCheckOtherAct.
     */
    private fun goOtherAct() {
        videoPlayer.canPlay = false
        videoPlayer.release()
        orientationUtils?.releaseListener()
        orientationUtils = null
        isCheckOtherAct = true
        isNeedSave = false // the released player has no progress left to save
        // Type 2 opens ReadingActivity, 3 a web page whose query holds actId, termCourseId and
        // studentChooseId, and 4 a toast; any other value does nothing.
        when (actInfo?.actType) {
            2 -> {
                ReadingActivity.startActivity(
                    this,
                    actInfo?.actId,
                    mStudentChooseId,
                    actInfo?.actName
                )
            }
            3 -> {
                val url =
                    "http://app.h5.school.example/#/pages/learn/hometask/index?actId=" + actInfo?.actId + "&termCourseId=" + mTermCourseId + "&studentChooseId=" + mStudentChooseId
                CustomWebActivity.startActivity(
                    this,
                    url
                )
            }
            4 -> {
                showToast("该学习类型暂不支持")
            }
        }
    }

}
