package com.app.yitong.ui.fragment

import androidx.lifecycle.Observer
import com.app.yitong.R
import com.app.yitong.ui.LiveStreamingActivity
import com.app.yitong.data.bean.LiveStreamingBean
import com.app.yitong.ui.base.BaseVMFragment
import com.app.yitong.vm.LiveStreamingViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

/**
 * Sits over the live video with no view of its own: once the student has joined, the mic is turned off.
 */
class LiveStreamingOtherFragment : BaseVMFragment<LiveStreamingViewModel>() {

    // The hosting activity's player, so that the system can recreate this fragment without arguments.
    private val mPlayer by lazy { (requireActivity() as LiveStreamingActivity).mPlayer }

    override fun setLayoutResId(): Int = R.layout.fragment_live_streaming_other

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initVM(): LiveStreamingViewModel {
        return getSharedViewModel<LiveStreamingViewModel>()
    }

    override fun startObserve() {
        mViewModel.mJoinSuccess.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                mViewModel.mLiveStreamingBean.postValue(LiveStreamingBean(1, false))
                mPlayer.openMic(requireContext(), false, null)
            }
        })
    }
}
