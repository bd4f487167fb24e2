/*
 * Backs a reading activity. getReadActInfo loads its content into mReadInfoStatus, and
 * saveStudyRead reports into mSaveStatus. Each is launched in viewModelScope with its LiveData
 * handed to ReadingRepository.
 */
package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.ReadInfoBean
import com.app.yitong.data.repository.ReadingRepository
import com.app.yitong.util.ListModel
import com.app.yitong.vm.base.BaseViewModel

class ReadingViewModel(private val repository: ReadingRepository) : BaseViewModel() {

    val mReadInfoStatus = MutableLiveData<ListModel<ReadInfoBean>>()
    val mSaveStatus = MutableLiveData<ListModel<Int>>()

    fun getReadActInfo(actId: String?, studentChooseId: String?) = launchUI {
        repository.getReadActInfo(actId, studentChooseId, mReadInfoStatus)
    }

    fun saveStudyRead(actId: String?, studentChooseId: String?) = launchUI {
        // A separate coroutine from the load, so a save may run before the info arrives.
        repository.saveStudyRead(actId, studentChooseId, mSaveStatus)
    }
}
