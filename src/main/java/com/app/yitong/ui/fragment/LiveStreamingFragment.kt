/*
 * Hosts the video area of the live session and hands it to the player owned by
 * LiveStreamingActivity; it keeps no state of its own.
 */
package com.app.yitong.ui.fragment

import android.view.View
import com.app.yitong.R
import com.app.yitong.ui.LiveStreamingActivity
import com.app.yitong.ui.base.BaseVMFragment
import com.app.yitong.vm.LiveStreamingViewModel
import com.gensee.media.IVideoIndication
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class LiveStreamingFragment : BaseVMFragment<LiveStreamingViewModel>() {

    // The hosting activity's player, so that the system can recreate this fragment without arguments.
    private val mPlayer by lazy { (requireActivity() as LiveStreamingActivity).mPlayer }

    private val videoView by lazy { requireView().findViewById<View>(R.id.videoView) }

    override fun setLayoutResId(): Int = R.layout.fragment_live_streaming

    override fun initView() {
        // The videoView in the layout must implement IVideoIndication, or this cast throws.
        mPlayer.setGSVideoView(videoView as IVideoIndication)
    }

    override fun initData() {
    }

    override fun initVM(): LiveStreamingViewModel {
        // Scoped to the activity, so this is the same instance LiveStreamingChatFragment receives.
        return getSharedViewModel<LiveStreamingViewModel>()
    }

    override fun startObserve() {
    }
}
