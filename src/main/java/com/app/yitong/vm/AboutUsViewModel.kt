/*
 * Starts the update check in viewModelScope and hands mUpdateModel to the repository call. Open so
 * that CheckUpdateViewModel can reuse it.
 */
package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.VersionBean
import com.app.yitong.data.repository.AboutUsRepository
import com.app.yitong.util.ListModel
import com.app.yitong.vm.base.BaseViewModel

open class AboutUsViewModel(private val repository: AboutUsRepository) : BaseViewModel() {

    val mUpdateModel = MutableLiveData<ListModel<VersionBean>>()

    fun getUpdate() = launchUI {
        repository.getUpdate(mUpdateModel)
    }
}
