package com.app.yitong.data.repository

import com.app.yitong.data.repository.datasource.RemoteDataSource

/**
 * 检查更新: the same version check as about us.
 */
class CheckUpdateRepository(remoteDataSource: RemoteDataSource) : AboutUsRepository(remoteDataSource)
