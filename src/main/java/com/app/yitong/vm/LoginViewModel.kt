/*
 * Exposes login, token and user-info requests to the UI; each call starts a coroutine via launchUI
 * and passes the repository a LiveData to fill, so observers of mLoginStatus, mTokenStatus and
 * mInfoStatus receive the results.
 */
package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData

import com.app.yitong.data.repository.LoginRepository
import com.app.yitong.util.ListModel
import com.app.yitong.vm.base.BaseViewModel

import kotlinx.coroutines.Job

class LoginViewModel(private val repository: LoginRepository) : BaseViewModel() {

    val mLoginStatus = MutableLiveData<ListModel<Int>>()
    val mTokenStatus = MutableLiveData<ListModel<Int>>()
    val mInfoStatus = MutableLiveData<ListModel<Int>>()

    fun login(username: String, password: String) = launchUI{
        repository.login(username, password, mLoginStatus)
    }

    fun getToken(userId: String?, studentEnrollId: String?) = launchUI {
        repository.getUserToken(userId, studentEnrollId, mTokenStatus)
    }

    fun getInfo() = launchUI {
        repository.getUserInfo(mInfoStatus)
    }

}
