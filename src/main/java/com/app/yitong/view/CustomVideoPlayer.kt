/*
 * Extends the GSY standard player with a start-button gate (canPlay), a seek lock (seekAble) and
 * an end-of-video panel whose replay and next buttons post events on LiveEventBus for other
 * screens to react to. seekAble is pushed into the progress bar when set and also applied when a
 * touch ends, so both bar dragging and swipe-to-seek respect it. Fullscreen runs in a new player
 * instance, so the flags are copied across there.
 */
package com.app.yitong.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.app.yitong.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

class CustomVideoPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : StandardGSYVideoPlayer(context, attrs) {

    var errorTime = 0

    var canPlay = true

    /**
     * 是否需要显示完成按钮
     */
    var isNeedShowDone = true

    /**
     * The setter looks up the progress bar on every assignment, so it can only be used after the
     * layout has been inflated.
     */
    var seekAble = true
        set(value) {
            val progress = findViewById<CustomVideoSeekBar>(R.id.progress)
            progress.setSeekAble(value)
            field = value
        }

    override fun init(context: Context?) {
        super.init(context)
        findViewById<ImageView>(R.id.start).setOnClickListener {
            if (canPlay) {
                clickStartIcon()
            }
        }
        // 重新观看。
        findViewById<RelativeLayout>(R.id.rlRePlay).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlDone).visibility = GONE
            LiveEventBus.get("video_replay", Boolean::class.java).post(true)
        }
        // 下一节
        findViewById<RelativeLayout>(R.id.rlNext).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlDone).visibility = GONE
            LiveEventBus.get("video_next", Boolean::class.java).post(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_custom_video_player
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (null != event){
            if (event.action == MotionEvent.ACTION_UP){
                // On finger release the base class's position-change flag is forced false when
                // seeking is locked, before super handles the release, so a swipe gesture does not
                // move the playback position.
                mChangePosition = seekAble && mChangePosition
            }
        }
        return super.onTouch(v, event)
    }

    override fun onError(what: Int, extra: Int) {
        // Saves the playback position at the moment of failure, before super resets the player
        // state.
        errorTime = currentPositionWhenPlaying
        super.onError(what, extra)
    }

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        if (isNeedShowDone){
            // Other controls are hidden first so they do not sit over the done panel.
            hideAllWidget()
            findViewById<RelativeLayout>(R.id.rlDone).visibility = VISIBLE
        }
    }

    override fun showDragProgressTextOnSeekBar(fromUser: Boolean, progress: Int) {
        super.showDragProgressTextOnSeekBar(fromUser, progress)
        // Fires on every drag update, so listeners may receive many events per drag.
        LiveEventBus.get("update_video_bar", Boolean::class.java).post(true)
    }

    override fun startWindowFullscreen(
        context: Context?,
        actionBar: Boolean,
        statusBar: Boolean
    ): GSYBaseVideoPlayer {
        val customVideoPlayer = super.startWindowFullscreen(
            context,
            actionBar,
            statusBar
        ) as CustomVideoPlayer
        // The fullscreen player is a separate instance created by super, so the flags must be
        // copied or it would fall back to their defaults.
        customVideoPlayer.canPlay = canPlay
        customVideoPlayer.seekAble = seekAble
        customVideoPlayer.findViewById<CustomVideoSeekBar>(R.id.progress).setSeekAble(seekAble)
        return customVideoPlayer
    }

    fun setDoneDismiss(){
        findViewById<RelativeLayout>(R.id.rlDone).visibility = GONE
    }
}
