package com.app.yitong.vm

import com.app.yitong.data.repository.MainRepository
import com.app.yitong.vm.base.BaseViewModel

/**
 * No state or calls of its own beyond BaseViewModel's launchUI.
 */
class MainViewModel(private val repository: MainRepository) : BaseViewModel()
