/*
 * Loads a course's chapters together with their acts. It posts loading, then success or error,
 * into the LiveData the caller supplies.
 */
package com.app.yitong.data.repository

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.ChapterBean
import com.app.yitong.data.bean.base.ResultData
import com.app.yitong.data.repository.datasource.RemoteDataSource
import com.app.yitong.util.ListModel

class CourseCatalogueRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取章节活动列表; an empty list is posted as success (the page shows its empty state).
     */
    suspend fun getChapterActList(
        termCourseId: String?,
        studentChooseId: String?,
        listModel: MutableLiveData<ListModel<List<ChapterBean>>>?
    ) {
        // A null listModel still runs the request, but every post is skipped.
        listModel?.postValue(ListModel(showLoading = true))
        // ErrorMessage also passes the server code on as errorCode, while Error passes only the
        // message.
        when (val result = remoteDataSource.getChapterActList(termCourseId, studentChooseId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showError = result.message))
        }
    }
}
