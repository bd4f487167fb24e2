package com.app.yitong.data.bean

/**
 * 版本信息: versionNumber is compared with the app's versionCode.
 */
data class VersionBean(
    val versionNumber: Int = 0,
    val versionName: String? = null,
    val versionContent: String? = null,
    val downUrl: String? = null
)
