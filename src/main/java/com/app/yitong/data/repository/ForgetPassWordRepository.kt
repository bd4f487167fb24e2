/*
 * Requests an SMS code and resets a password. Both calls report through the same ListModel<Int>
 * sequence: loading, then end or error.
 */
package com.app.yitong.data.repository

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.base.ResultData
import com.app.yitong.data.repository.datasource.RemoteDataSource
import com.app.yitong.util.ListModel

class ForgetPassWordRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取短信验证码
     */
    suspend fun getSmsCode(account: String?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The request finishes before postResult runs, so the loading post comes first.
        postResult(remoteDataSource.getSmsCode(account), listModel)
    }

    /**
     * 重置密码 (the password comes RSA-encrypted)
     */
    suspend fun forgetPassword(
        userName: String?,
        password: String?,
        smsCode: String?,
        phone: String?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        postResult(remoteDataSource.forgetPassword(userName, password, smsCode, phone), listModel)
    }

    /**
     * Shared by both calls: success posts only showEnd with no data, and ErrorMessage adds the
     * server code. A null listModel posts nothing.
     */
    private fun postResult(result: ResultData<Any?>, listModel: MutableLiveData<ListModel<Int>>?) {
        when (result) {
            is ResultData.Success -> listModel?.postValue(ListModel(showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showError = result.message))
        }
    }
}
