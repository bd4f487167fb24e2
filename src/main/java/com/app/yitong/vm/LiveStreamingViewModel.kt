package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.LiveStreamingBean
import com.app.yitong.data.repository.LiveStreamingRepository
import com.app.yitong.vm.base.BaseViewModel

/**
 * Shared by LiveStreamingActivity and its fragments.
 */
class LiveStreamingViewModel(private val repository: LiveStreamingRepository) : BaseViewModel() {

    /** Whether the student has joined the room. */
    val mJoinSuccess = MutableLiveData<Boolean>()

    /** The student's mic / camera state changes. */
    val mLiveStreamingBean = MutableLiveData<LiveStreamingBean>()
}
