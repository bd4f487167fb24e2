/*
 * Wraps the remote login, token and user-info calls and maps each ResultData onto loading, end or
 * error states posted to an optional LiveData. Successful user data is cached in Room, and each
 * save first clears the table. Every public method suspends and reports only through the passed
 * LiveData, so a null listModel means the caller gets no result.
 */
package com.app.yitong.data.repository

import androidx.lifecycle.MutableLiveData

import com.app.yitong.data.bean.User
import com.app.yitong.data.bean.UserInfo
import com.app.yitong.data.bean.base.ResultData
import com.app.yitong.data.db.AppDatabase
import com.app.yitong.data.repository.datasource.RemoteDataSource
import com.app.yitong.ext.setToken
import com.app.yitong.ext.setUserName
import com.app.yitong.util.ListModel

class LoginRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Both DAOs are fetched when the repository is constructed, so creating one builds the shared
     * database if it does not exist yet.
     */
    private val userDao = AppDatabase.getInstance().userDao()

    private val userInfoDao = AppDatabase.getInstance().userInfoDao()

    /**
     * 登录
     */
    suspend fun login(
        username: String?,
        password: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Every call posts a loading state first, then exactly one final state with showLoading
        // false, whichever result comes back.
        when (val result = remoteDataSource.login(username, password)) {
            is ResultData.Success -> {
                val data = result.data
                // The user is stored before showEnd is posted, so an observer reacting to showEnd
                // can already read the new row.
                setLoggedInUser(data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                // Only ErrorMessage carries a server code, so only this branch fills errorCode; an
                // Error result posts just its message.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /**
     * 设置登录信息
     */
    private suspend fun setLoggedInUser(loggedInUser: User) {
        // 先删除用户数据
        userDao.deleteAll()
        // Clearing the table first leaves a single user row, the one from the latest login.
        userDao.insert(loggedInUser)
    }

    /**
     * 获取token值
     */
    suspend fun getUserToken(
        userId: String?,
        studentEnrollId: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserToken(userId, studentEnrollId)) {
            is ResultData.Success -> {
                val data = result.data
                val token = data.token
                // A null or empty token keeps whatever token was stored before, yet the call still
                // ends with showEnd rather than an error.
                if (!token.isNullOrEmpty()) setToken(token)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /**
     * 获取用户信息bean
     */
    suspend fun getUserInfo(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getUserInfo()) {
            is ResultData.Success -> {
                val data = result.data
                setLoggedInUserInfo(data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message))
            }
        }
    }

    /**
     * 设置登录信息
     */
    private suspend fun setLoggedInUserInfo(loggedInUserInfo: UserInfo?) {
        // 设置本地用户名
        setUserName(loggedInUserInfo?.studentName)
        // 先删除用户数据
        userInfoDao.deleteAll()
        // This follows the same clear-then-insert pattern as setLoggedInUser; when the info is
        // null, setUserName has already been called with null.
        userInfoDao.insert(loggedInUserInfo)
    }
}
