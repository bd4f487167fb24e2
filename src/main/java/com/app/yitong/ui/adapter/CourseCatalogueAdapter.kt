/*
 * Renders a two-level catalogue of ChapterBean and ActBean rows, choosing the row type by the
 * item's class, with one act highlighted. setLearning finds an act by id in the flat data list,
 * stores its position and redraws. ActProvider then compares each act it binds with the node at
 * that position.
 */
package com.app.yitong.ui.adapter

import android.graphics.Color
import com.app.yitong.R
import com.app.yitong.data.bean.ActBean
import com.app.yitong.data.bean.ChapterBean
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 课程目录: chapter rows followed by their act rows (when expanded).
 */
class CourseCatalogueAdapter : BaseNodeAdapter() {

    /**
     * Position of the highlighted (learning) act in data, -1 for none.
     */
    var learning = -1

    init {
        // Providers are matched to rows by itemViewType, which getItemType below supplies.
        addNodeProvider(ChapterProvider())
        addNodeProvider(ActProvider())
    }

    /**
     * Any node that is not a ChapterBean is bound as an act.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int =
        if (data[position] is ChapterBean) TYPE_CHAPTER else TYPE_ACT

    /**
     * Highlights the act with this id and returns its position (-1 when it is not in the list).
     */
    fun setLearning(actId: String?): Int {
        // A null id finds nothing and gives -1. For example, data [chapter, a1, a2] with id a2
        // gives 2.
        learning = data.indexOfFirst { actId != null && it is ActBean && it.actId == actId }
        notifyDataSetChanged()
        return learning
    }

    private class ChapterProvider : BaseNodeProvider() {
        override val itemViewType = TYPE_CHAPTER
        override val layoutId = R.layout.item_catalogue_chapter

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            helper.setText(R.id.tvChapterName, (item as ChapterBean).chapterName)
        }
    }

    private inner class ActProvider : BaseNodeProvider() {
        override val itemViewType = TYPE_ACT
        override val layoutId = R.layout.item_catalogue_act

        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            val act = item as ActBean
            // getOrNull yields null for -1, so then no act is highlighted.
            val isLearning = data.getOrNull(learning) === act
            // A progress of "100" reads as done. Any other value gets a percent sign, and null
            // shows as 0%.
            helper.setText(R.id.tvActName, act.actName)
                .setText(R.id.tvActType, typeWord(act.actType))
                .setText(R.id.tvProgress, if (act.progress == "100") "已完成" else "${act.progress ?: "0"}%")
                .setTextColor(R.id.tvActName, if (isLearning) Color.parseColor("#1E88E5") else Color.parseColor("#333333"))
                .setBackgroundColor(R.id.llAct, if (isLearning) Color.parseColor("#E3F2FD") else Color.WHITE)
        }

        /**
         * Type numbers follow ActBean: 1 video, 2 reading, 3 homework, and anything else other.
         */
        private fun typeWord(actType: Int) = when (actType) {
            1 -> "视频"
            2 -> "阅读"
            3 -> "作业"
            else -> "其他"
        }
    }

    companion object {
        const val TYPE_CHAPTER = 0
        const val TYPE_ACT = 1
    }
}
