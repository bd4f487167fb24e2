/*
 * Holds the remote data source and has no calls of its own.
 */
package com.app.yitong.data.repository

import com.app.yitong.data.repository.datasource.RemoteDataSource

class HomeMeRepository(private val remoteDataSource: RemoteDataSource)
