/*
 * Fetches a login token and the current user's profile from the remote data source, stores them
 * locally, and reports progress through an optional LiveData of ListModel. Each public call first
 * posts a loading state and then awaits the remote result. It then posts one final state picked by
 * the result type: end on Success, error otherwise. The token goes to setToken, while the profile
 * goes to setUserName and the user-info table.
 */
package com.app.yitong.data.repository

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.UserInfo
import com.app.yitong.data.bean.base.ResultData
import com.app.yitong.data.db.AppDatabase
import com.app.yitong.data.db.UserInfoDao
import com.app.yitong.data.repository.datasource.RemoteDataSource
import com.app.yitong.ext.setToken
import com.app.yitong.ext.setUserName
import com.app.yitong.util.ListModel

class SelectEduProjectRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * Taken once from the AppDatabase instance when the repository is built, and used by both
     * writes in setLoggedInUserInfo.
     */
    private val userInfoDao: UserInfoDao = AppDatabase.getInstance().userInfoDao()


    suspend fun getUserToken(
        userId: String?,
        studentEnrollId: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserToken(userId, studentEnrollId)) {
            is ResultData.Success -> {
                val token = result.data.token
                // A null or empty token is not stored, yet the success end state below is still
                // posted.
                if (!token.isNullOrEmpty()) {
                    setToken(token)
                }
                // The end state carries no data, so observers must read the stored token rather
                // than the LiveData value.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                )
            )
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message))
        }


    }

    suspend fun getUserInfo(
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))

        when (val result = remoteDataSource.getUserInfo()) {
            is ResultData.Success -> {
                val userInfo = result.data
                setLoggedInUserInfo(userInfo)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = result.message,
                    errorCode = result.code
                )
            )
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message))

        }


    }

    private suspend fun setLoggedInUserInfo(loggedInUserInfo: UserInfo?) {

        setUserName(loggedInUserInfo?.studentName)

        // Existing rows are deleted before the insert, so a read afterwards finds no row left from
        // an earlier user.
        userInfoDao.deleteAll()
        userInfoDao.insert(loggedInUserInfo)
    }
}
