/*
 * Request body for saving video progress: position and total length, both in seconds.
 */
package com.app.yitong.data.bean.body

data class SaveVideoBody(
    val studentChooseId: String?,
    val actId: String?,
    val videoTime: Int,
    val videoAllTime: Int
)
