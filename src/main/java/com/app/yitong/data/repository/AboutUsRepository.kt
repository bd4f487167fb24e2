/*
 * Runs the version check and reports it through a ListModel LiveData. It posts loading first, then
 * either the VersionBean with showEnd, or an error text plus the server code when there is one.
 */
package com.app.yitong.data.repository

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.VersionBean
import com.app.yitong.data.bean.base.ResultData
import com.app.yitong.data.repository.datasource.RemoteDataSource
import com.app.yitong.util.ListModel

open class AboutUsRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 检查更新
     */
    suspend fun getUpdate(listModel: MutableLiveData<ListModel<VersionBean>>) {
        listModel.postValue(ListModel(showLoading = true))
        // postValue may be called off the main thread, and each of the three ResultData cases ends
        // in exactly one post.
        when (val result = remoteDataSource.checkUpdate()) {
            is ResultData.Success -> listModel.postValue(ListModel(showSuccess = result.data, showEnd = true))
            is ResultData.ErrorMessage -> listModel.postValue(ListModel(showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel.postValue(ListModel(showError = result.message))
        }
    }
}
