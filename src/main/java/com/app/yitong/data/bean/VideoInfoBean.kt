/*
 * Holds the video activity payload that getVideoActInfo returns inside YiTongResponse.
 */
package com.app.yitong.data.bean

data class VideoInfoBean(
    val videoUrl: String?,
    val mustTime: Int,
    val videoTime: Int,
    val actPoint: String,
    val progress: String,
    val score: String
)
