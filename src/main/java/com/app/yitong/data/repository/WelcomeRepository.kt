/*
 * Loads a session token and the signed-in user's profile from the remote data source. It reports
 * each request's progress as ListModel values posted to a LiveData the caller supplies. Both
 * public functions follow the same path: post loading, suspend on the remote call, then post end
 * or error. A successful profile fetch passes through setLoggedInUserInfo, which updates the
 * stored user name and rewrites the user-info table before the end state goes out.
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

class WelcomeRepository(
    private val remoteDataSource: RemoteDataSource
) {
    private val userInfoDao: UserInfoDao = AppDatabase.getInstance().userInfoDao()


    suspend fun getUserToken(
        userId: String?,
        studentEnrollId: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        // When listModel is null, no state is posted, but the remote call and the token write
        // still run.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserToken(userId, studentEnrollId)) {
            is ResultData.Success -> {
                val token = result.data.token
                // Only a non-empty token reaches setToken; a null or blank token still counts as
                // success.
                if (!token.isNullOrEmpty()) {
                    setToken(token)
                }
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

        // ErrorMessage carries a code from the response; Error carries only a message, so
        // errorCode is left at its default.
        when (val result = remoteDataSource.getUserInfo()) {
            is ResultData.Success -> {
                val userInfo = result.data
                // This call is awaited before the end state is posted, so an observer reacting to
                // showEnd sees the new name and stored row.
                setLoggedInUserInfo(userInfo)
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showEnd = true
                    )
                )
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
        // Clearing first keeps the insert below from adding to rows left by an earlier user.
        userInfoDao.deleteAll()
        userInfoDao.insert(loggedInUserInfo)
    }
}
