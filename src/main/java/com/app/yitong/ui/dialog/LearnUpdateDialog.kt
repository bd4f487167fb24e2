/*
 * Shows a two-button dialog whose message comes from the constructor. Confirming posts true on the
 * "update_video" bus channel and then closes the dialog, while cancelling only closes it.
 */
package com.app.yitong.ui.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.allen.library.SuperButton
import com.app.yitong.R
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.jeremyliao.liveeventbus.LiveEventBus

class LearnUpdateDialog(val content: String) : NormalDialog<LearnUpdateDialog>() {

    override fun initView(dialog: AppCompatDialog, contentView: View?) {
        super.initView(dialog, contentView)
        // Views are looked up with safe calls, so a null contentView leaves the dialog with no
        // text and no button handlers.
        val sbCancel = contentView?.findViewById<SuperButton>(R.id.sbCancel)
        val sbSure = contentView?.findViewById<SuperButton>(R.id.sbSure)
        val tvContent = contentView?.findViewById<TextView>(R.id.tvContent)
        tvContent?.text = content
        sbCancel?.setOnClickListener {
            this@LearnUpdateDialog.dismiss()
        }
        sbSure?.setOnClickListener {
            LiveEventBus.get("update_video", Boolean::class.java).post(true)
            this@LearnUpdateDialog.dismiss()
        }
    }

    override fun provideContentLayout(): Int {
        return R.layout.dialog_learn_update
    }
}
