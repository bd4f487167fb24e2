/*
 * Backs the password reset screen. getSmsCode asks for a verification code and forgetPassword
 * sends the reset. Each runs in viewModelScope with its own status LiveData passed to the
 * repository.
 */
package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.repository.ForgetPassWordRepository
import com.app.yitong.util.ListModel
import com.app.yitong.vm.base.BaseViewModel

class ForgetPassWordViewModel(private val repository: ForgetPassWordRepository) : BaseViewModel() {

    /**
     * 发送验证码的状态
     */
    val mCodeModel = MutableLiveData<ListModel<Int>>()

    /**
     * 重置密码的状态
     */
    val mChangeModel = MutableLiveData<ListModel<Int>>()

    fun getSmsCode(account: String?) = launchUI {
        repository.getSmsCode(account, mCodeModel)
    }

    fun forgetPassword(account: String?, password: String?, code: String?, phone: String?) = launchUI {
        // All four values are nullable and go to the repository unchecked.
        repository.forgetPassword(account, password, code, phone, mChangeModel)
    }
}
