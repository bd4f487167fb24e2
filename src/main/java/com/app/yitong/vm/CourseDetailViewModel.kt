/*
 * Two calls for a video activity, each launched in viewModelScope and reporting through its own
 * LiveData handed to the repository: video info goes to mVideoActInfoStatus and progress saving to
 * mSaveStatus.
 */
package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.VideoInfoBean
import com.app.yitong.data.repository.CourseDetailRepository
import com.app.yitong.util.ListModel
import com.app.yitong.vm.base.BaseViewModel

class CourseDetailViewModel(private val repository: CourseDetailRepository) : BaseViewModel() {

    val mVideoActInfoStatus = MutableLiveData<ListModel<VideoInfoBean>>()
    val mSaveStatus = MutableLiveData<ListModel<Int>>()

    fun getVideoActInfo(actId: String?, studentChooseId: String?) = launchUI {
        repository.getVideoActInfo(actId, studentChooseId, mVideoActInfoStatus)
    }

    /**
     * Each call starts its own coroutine, so saves that overlap are not queued here.
     */
    fun saveVideoProgress(actId: String?, studentChooseId: String?, videoTime: Int, videoAllTime: Int) = launchUI {
        repository.saveVideoProgress(actId, studentChooseId, videoTime, videoAllTime, mSaveStatus)
    }
}
