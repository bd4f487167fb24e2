/*
 * Opens a local file in another app by sending ACTION_VIEW with a FileProvider content URI and a
 * MIME type taken from the extension. A missing file, or no app able to handle the type, each ends
 * in a short toast instead of an exception.
 */
package com.app.yitong.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.ToastUtils
import java.io.File

object FileOpenUtils {

    private const val AUTHORITY = "com.app.yitong.fileprovider"

    /**
     * 用其他应用打开文件
     */
    fun openFile(context: Context, file: File?) {
        if (file == null || !file.exists()) {
            ToastUtils.showShort("文件不存在")
            return
        }
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, file), type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("没有可以打开该文件的应用")
        }
    }
}
