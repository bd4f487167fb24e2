/*
 * Loads a course's chapter list in viewModelScope. The repository receives mCatalogueStatus, the
 * LiveData the screen observes, so the view model posts no state itself.
 */
package com.app.yitong.vm

import androidx.lifecycle.MutableLiveData
import com.app.yitong.data.bean.ChapterBean
import com.app.yitong.data.repository.CourseCatalogueRepository
import com.app.yitong.util.ListModel
import com.app.yitong.vm.base.BaseViewModel

class CourseCatalogueViewModel(private val repository: CourseCatalogueRepository) : BaseViewModel() {

    val mCatalogueStatus = MutableLiveData<ListModel<List<ChapterBean>>>()

    fun getChapterActList(termCourseId: String?, studentChooseId: String?) = launchUI {
        // Both ids may be null and are passed on as given.
        repository.getChapterActList(termCourseId, studentChooseId, mCatalogueStatus)
    }
}
