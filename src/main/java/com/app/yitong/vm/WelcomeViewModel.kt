/*
 * Matches SelectEduProjectViewModel on WelcomeRepository. getToken reports into mTokenStatus and
 * getInfo into mInfoStatus, each in its own coroutine in viewModelScope, so this class does not
 * fix which one finishes first.
 */
package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.repository.WelcomeRepository
import com.app.yitong.util.ListModel
import com.app.yitong.vm.base.BaseViewModel

class WelcomeViewModel(private val repository: WelcomeRepository) : BaseViewModel() {

    val mTokenStatus = MutableLiveData<ListModel<Int>>()
    val mInfoStatus = MutableLiveData<ListModel<Int>>()

    fun getToken(userId: String?, studentEnrollId: String?) = launchUI {
        repository.getUserToken(userId, studentEnrollId, mTokenStatus)
    }

    fun getInfo() = launchUI {
        repository.getUserInfo(mInfoStatus)
    }
}
