/*
 * Holds the student's name, college and major as LiveData for HomeMeFragment. loadUserInfo reads
 * them through the getters in ext and sets all three at once.
 */
package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.repository.HomeMeRepository
import com.app.yitong.ext.getMajorName
import com.app.yitong.ext.getOrgName
import com.app.yitong.ext.getUserName
import com.app.yitong.vm.base.BaseViewModel

class HomeMeViewModel(private val repository: HomeMeRepository) : BaseViewModel() {

    val mUserName = MutableLiveData<String>()
    val mOrgName = MutableLiveData<String>()
    val mMajorName = MutableLiveData<String>()

    /**
     * 读取当前登录的学生、院校和专业
     */
    fun loadUserInfo() {
        // Uses value, not postValue, so this must run on the main thread, as the fragment's calls
        // do.
        mUserName.value = getUserName()
        mOrgName.value = getOrgName()
        mMajorName.value = getMajorName()
    }
}
