package com.app.yitong.data.bean

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 活动: actType 1 video, 2 reading, 3 homework, 4 other; progress is a percentage string, "100" = done.
 */
data class ActBean(
    val actId: String?,
    val actName: String?,
    val actType: Int,
    val progress: String?
) : BaseNode() {
    override val childNode: MutableList<BaseNode>?
        get() = null
}
