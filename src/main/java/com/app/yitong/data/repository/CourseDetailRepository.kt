/*
 * Loads a video act's details and saves the watched position. Each call posts loading, then end or
 * error states, into a ListModel LiveData supplied by the caller.
 */
package com.app.yitong.data.repository

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.VideoInfoBean
import com.app.yitong.data.bean.base.ResultData
import com.app.yitong.data.repository.datasource.RemoteDataSource
import com.app.yitong.util.ListModel

class CourseDetailRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取视频活动信息; no data is an error (there is nothing to play).
     */
    suspend fun getVideoActInfo(
        actId: String?,
        studentChooseId: String?,
        listModel: MutableLiveData<ListModel<VideoInfoBean>>?
    ) {
        // Loading is posted before the request so the screen can show its dialog while the request
        // runs.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getVideoActInfo(actId, studentChooseId)) {
            is ResultData.Success -> {
                // A Success can carry null data. This case becomes an error text instead of a
                // success with nothing to play.
                val data = result.data
                if (data != null) listModel?.postValue(ListModel(showSuccess = data, showEnd = true))
                else listModel?.postValue(ListModel(showError = "暂无视频信息"))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showError = result.message))
        }
    }

    /**
     * 保存视频进度 (videoTime and videoAllTime in seconds)
     */
    suspend fun saveVideoProgress(
        actId: String?,
        studentChooseId: String?,
        videoTime: Int,
        videoAllTime: Int,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        // Progress saving uses the same loading, end and error sequence, but on success it sets
        // only showEnd and posts no data.
        listModel?.postValue(ListModel(showLoading = true))
        // For example, at 90 of 600 seconds this sends videoTime 90 and videoAllTime 600.
        when (val result = remoteDataSource.saveVideoProgress(actId, studentChooseId, videoTime, videoAllTime)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showError = result.message))
        }
    }
}
