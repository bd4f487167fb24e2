package com.app.yitong.data.bean

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * 章节: a catalogue chapter; its acts are its child nodes, shown while it is expanded.
 */
data class ChapterBean(
    val chapterId: String?,
    val chapterName: String?,
    val actList: List<ActBean>?
) : BaseExpandNode() {
    override val childNode: MutableList<BaseNode>?
        get() = actList?.toMutableList()
}
