package com.app.yitong.data.repository

import com.app.yitong.data.repository.datasource.RemoteDataSource

/**
 * The live class talks to the live service through its Player, not to the school API.
 */
class LiveStreamingRepository(private val remoteDataSource: RemoteDataSource)
