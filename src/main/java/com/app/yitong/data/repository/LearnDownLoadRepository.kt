/*
 * Keeps a remote data source but defines no requests yet.
 */
package com.app.yitong.data.repository

import com.app.yitong.data.repository.datasource.RemoteDataSource

class LearnDownLoadRepository(private val remoteDataSource: RemoteDataSource)
