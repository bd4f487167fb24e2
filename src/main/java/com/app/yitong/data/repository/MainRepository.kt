/*
 * Holds the remote data source and adds no methods to it.
 */
package com.app.yitong.data.repository

import com.app.yitong.data.repository.datasource.RemoteDataSource

class MainRepository(private val remoteDataSource: RemoteDataSource)
