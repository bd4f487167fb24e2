/*
 * Fetches a reading act's content and saves a record that it was read. Both calls post loading,
 * then success or error, into the caller's LiveData.
 */
package com.app.yitong.data.repository

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.ReadInfoBean
import com.app.yitong.data.bean.base.ResultData
import com.app.yitong.data.repository.datasource.RemoteDataSource
import com.app.yitong.util.ListModel

class ReadingRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取阅读活动内容
     */
    suspend fun getReadActInfo(
        actId: String?,
        studentChooseId: String?,
        listModel: MutableLiveData<ListModel<ReadInfoBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // The ReadInfoBean goes out as showSuccess together with showEnd, so a single post both
        // delivers the content and ends the loading state.
        when (val result = remoteDataSource.getReadActInfo(actId, studentChooseId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showError = result.message))
        }
    }

    /**
     * 保存阅读学习记录
     */
    suspend fun saveStudyRead(
        actId: String?,
        studentChooseId: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        // ReadingActivity calls this after the content arrives, and only once per screen because
        // its isSaved flag guards the call.
        listModel?.postValue(ListModel(showLoading = true))
        // Success posts only showEnd, after which the activity broadcasts refresh_catalogue.
        // Errors carry errorCode when the server supplied one.
        when (val result = remoteDataSource.saveStudyRead(actId, studentChooseId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showError = result.message))
        }
    }
}
