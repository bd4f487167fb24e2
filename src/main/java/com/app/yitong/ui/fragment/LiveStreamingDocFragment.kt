/*
 * Connects the document view in the layout to the hosting activity's player, so shared documents
 * are drawn there. The view model is the instance shared with the activity. Nothing is loaded or
 * observed here.
 */
package com.app.yitong.ui.fragment

import com.app.yitong.R
import com.app.yitong.ui.LiveStreamingActivity
import com.app.yitong.ui.base.BaseVMFragment
import com.app.yitong.vm.LiveStreamingViewModel
import com.gensee.view.GSDocViewGx
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

/**
 * The document the teacher shares.
 */
class LiveStreamingDocFragment : BaseVMFragment<LiveStreamingViewModel>() {

    // The hosting activity's player, so that the system can recreate this fragment without arguments.
    private val mPlayer by lazy { (requireActivity() as LiveStreamingActivity).mPlayer }

    private val docView by lazy { requireView().findViewById<GSDocViewGx>(R.id.docView) }

    override fun setLayoutResId(): Int = R.layout.fragment_live_streaming_doc

    override fun initView() {
        // The cast in mPlayer throws unless the host is a LiveStreamingActivity.
        mPlayer.setGSDocViewGx(docView)
    }

    override fun initData() {
    }

    override fun initVM(): LiveStreamingViewModel {
        return getSharedViewModel<LiveStreamingViewModel>()
    }

    override fun startObserve() {
    }
}
