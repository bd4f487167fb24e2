/*
 * Hosts the chat area of the live session and attaches it to the player owned by
 * LiveStreamingActivity; it keeps no state of its own.
 */
package com.app.yitong.ui.fragment

import android.view.View
import com.app.yitong.R
import com.app.yitong.ui.LiveStreamingActivity
import com.app.yitong.ui.base.BaseVMFragment
import com.app.yitong.view.GSImplChatView
import com.app.yitong.vm.LiveStreamingViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class LiveStreamingChatFragment : BaseVMFragment<LiveStreamingViewModel>() {

    // The hosting activity's player, so that the system can recreate this fragment without arguments.
    private val mPlayer by lazy { (requireActivity() as LiveStreamingActivity).mPlayer }

    private val imChatView by lazy { requireView().findViewById<View>(R.id.imChatView) }

    override fun setLayoutResId(): Int =R.layout.fragment_live_streaming_chat


    override fun initView() {
        // The imChatView in the layout must be a GSImplChatView, or this cast throws.
        mPlayer.setGSChatView(imChatView as GSImplChatView)
    }

    override fun initData() {
    }

    override fun initVM(): LiveStreamingViewModel {
        // Scoped to the activity, so this is the same instance LiveStreamingFragment receives.
        return getSharedViewModel<LiveStreamingViewModel>()
    }

    override fun startObserve() {
    }
}
