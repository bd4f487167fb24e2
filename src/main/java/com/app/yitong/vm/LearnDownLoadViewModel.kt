package com.app.yitong.vm

import com.app.yitong.data.repository.LearnDownLoadRepository
import com.app.yitong.vm.base.BaseViewModel

/**
 * No state or calls of its own beyond BaseViewModel's launchUI.
 */
class LearnDownLoadViewModel(private val repository: LearnDownLoadRepository) : BaseViewModel()
