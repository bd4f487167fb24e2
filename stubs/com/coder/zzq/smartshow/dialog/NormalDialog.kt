// Stand-in for SmartShow's NormalDialog (com.coder.zzq.smartshow.dialog): shows an AppCompatDialog with the
// subclass's content layout and lets the subclass wire its views in initView.
package com.coder.zzq.smartshow.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDialog

abstract class NormalDialog<D : NormalDialog<D>> {
    private var cancelable = true
    private var cancelableOnTouchOutside = true
    private var dialog: AppCompatDialog? = null

    abstract fun provideContentLayout(): Int

    open fun initView(dialog: AppCompatDialog, contentView: View?) {
    }

    @Suppress("UNCHECKED_CAST")
    fun cancelable(cancelable: Boolean): D {
        this.cancelable = cancelable
        dialog?.setCancelable(cancelable)
        return this as D
    }

    @Suppress("UNCHECKED_CAST")
    fun cancelableOnTouchOutside(cancelable: Boolean): D {
        cancelableOnTouchOutside = cancelable
        dialog?.setCanceledOnTouchOutside(cancelable)
        return this as D
    }

    fun showInActivity(activity: Activity) {
        val d = dialog ?: AppCompatDialog(activity).also { created ->
            val contentView = LayoutInflater.from(created.context).inflate(provideContentLayout(), null)
            created.setContentView(contentView)
            initView(created, contentView)
            dialog = created
        }
        d.setCancelable(cancelable)
        d.setCanceledOnTouchOutside(cancelableOnTouchOutside)
        d.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
