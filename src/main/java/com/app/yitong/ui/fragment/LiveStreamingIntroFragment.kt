/*
 * Only inflates its layout; it takes the view model shared with the host activity but observes and
 * loads nothing.
 */
package com.app.yitong.ui.fragment

import com.app.yitong.R
import com.app.yitong.ui.base.BaseVMFragment
import com.app.yitong.vm.LiveStreamingViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

/**
 * The live class introduction (its text is in the layout).
 */
class LiveStreamingIntroFragment : BaseVMFragment<LiveStreamingViewModel>() {

    override fun setLayoutResId(): Int = R.layout.fragment_live_streaming_intro

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initVM(): LiveStreamingViewModel {
        // Scoped to the activity, so it is the same instance the other live fragments get.
        return getSharedViewModel<LiveStreamingViewModel>()
    }

    override fun startObserve() {
    }
}
