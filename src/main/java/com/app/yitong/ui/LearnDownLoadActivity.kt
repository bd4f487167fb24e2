/*
 * Shows one learning file for download, using the name, type and URL passed in the launch extras.
 * The type picks an icon and an extension for the local file name, and FileDownloader both reports
 * any earlier state of that file and downloads it. The target path is downLoadPath plus "/" plus
 * the shown name, and it is the shared key: initStatus queries status under it, downLoad writes to
 * it, and the open button reads from it. The button label doubles as state, so the open label
 * makes the next click open the file instead of downloading it.
 */
package com.app.yitong.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.allen.library.SuperButton
import com.app.yitong.R
import com.app.yitong.app.Constants
import com.app.yitong.ext.getApiDomain
import com.app.yitong.ui.base.BaseVMActivity
import com.app.yitong.util.FileOpenUtils
import com.app.yitong.util.FileSizeUtils
import com.app.yitong.vm.LearnDownLoadViewModel
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.math.BigDecimal

/**
 * The view-model hooks stay empty, so all behaviour lives in the views and the FileDownloader
 * callbacks.
 */
class LearnDownLoadActivity : BaseVMActivity<LearnDownLoadViewModel>() {
    private val titleBar by lazy { findViewById<CommonTitleBar>(R.id.titleBar) }
    private val ivFileType by lazy { findViewById<ImageView>(R.id.ivFileType) }
    private val tvName by lazy { findViewById<TextView>(R.id.tvName) }
    private val tvStatus by lazy { findViewById<TextView>(R.id.tvStatus) }
    private val sbDownLoad by lazy { findViewById<SuperButton>(R.id.sbDownLoad) }
    private val llProgress by lazy { findViewById<LinearLayout>(R.id.llProgress) }
    private val progressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }
    private val ivCancel by lazy { findViewById<ImageView>(R.id.ivCancel) }

    override fun setLayoutId(): Int {
        return R.layout.activity_learn_down_load
    }

    /**
     * tvName is filled before the service is bound and before any click can happen, because every
     * path built later reads tvName.text.
     */
    override fun initView(savedInstanceState: Bundle?) {
        titleBar.centerTextView.text = mFileName
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // The type is upper-cased, so "pdf" and "PDF" both match; for name "Guide" and type "pdf"
        // the file becomes Guide.pdf. With a null or unlisted type no branch runs, and the icon
        // and name keep whatever the layout gives them.
        when (mFileType?.toUpperCase()) {
            "MP4" -> {
                ivFileType.setImageResource(R.mipmap.zip)
                tvName.text = mFileName + ".mp4"
            }

            "PDF" -> {
                ivFileType.setImageResource(R.mipmap.pdf)
                tvName.text = mFileName + ".pdf"
            }

            "PPT" -> {
                ivFileType.setImageResource(R.mipmap.ppt)
                tvName.text = mFileName + ".pptx"
            }

            "ZIP" -> {
                ivFileType.setImageResource(R.mipmap.zip)
                tvName.text = mFileName + ".zip"
            }

            "WORD" -> {
                ivFileType.setImageResource(R.mipmap.docx)
                tvName.text = mFileName + ".docx"
            }

            "EXCEL" -> {
                ivFileType.setImageResource(R.mipmap.xisx)
                tvName.text = mFileName + ".xlsx"
            }
        }

        // FileDownloader answers the status from its service: read it once the service is connected.
        FileDownloader.getImpl().bindService { initStatus() }

        // The click chooses by comparing the button text with the label that initStatus and
        // completed set after a finished download. Any other label, including the paused one,
        // starts or resumes the download.
        sbDownLoad.setOnClickListener {
            if ("用其他应用打开" == sbDownLoad.text) {
                FileOpenUtils.openFile(this, FileUtils.getFileByPath(Constants.downLoadPath + "/" + tvName.text))
            } else {
                llProgress.visibility = View.VISIBLE
                sbDownLoad.visibility = View.GONE
                downLoad()
            }
        }

        // pauseAll pauses every task the downloader is running, not only this file's. The paused
        // callback then rewrites the status text and label.
        ivCancel.setOnClickListener {
            llProgress.visibility = View.INVISIBLE
            sbDownLoad.visibility = View.VISIBLE

            //暂停正在下载的任务
            FileDownloader.getImpl().pauseAll()
        }
    }

    /**
     * Reads the stored state for this URL and path and maps it to three UI states: completed
     * offers opening, paused shows the byte counts, and any other status resets to a plain
     * download button.
     */
    private fun initStatus() {
        val status = FileDownloader.getImpl().getStatus(mFileUrl, Constants.downLoadPath + "/" + tvName.text)
        if (status == FileDownloadStatus.completed.toByte()) {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = "已下载完成，请点击「其他应用打开」进行查"
            sbDownLoad.text = "用其他应用打开"
        } else if (status == FileDownloadStatus.paused.toByte()) {
            tvStatus.visibility = View.VISIBLE
            // The task is created only to get its id, which FileDownloader derives from URL and
            // path. getTotal and getSoFar then read the progress already stored for this file
            // without starting anything.
            val task = FileDownloader.getImpl().create(mFileUrl)
                .setPath(Constants.downLoadPath + "/" + tvName.text)
            val taskId = task.id

            //获取文件总大小
            val totalDownloadSize = FileDownloader.getImpl().getTotal(taskId)
            val totalDownloadSizeString = FileSizeUtils.getNetFileSizeDescription(totalDownloadSize)

            //获取已下载大小
            val downloadedSize = FileDownloader.getImpl().getSoFar(taskId)
            val downloadedSizeString = FileSizeUtils.getNetFileSizeDescription(downloadedSize)

            tvStatus.text = "已下载${downloadedSizeString}，剩余${totalDownloadSizeString}"
            sbDownLoad.text = "下载暂停"
        } else {
            tvStatus.visibility = View.INVISIBLE
            sbDownLoad.text = "下载"
        }
    }

    private fun downLoad() {
        val apiDomain = getApiDomain()
        // The Referer header carries the API domain. setCallbackProgressTimes caps how many
        // progress callbacks arrive, and start() runs the task asynchronously, with results coming
        // back through the listener below.
        FileDownloader.getImpl().create(mFileUrl)
            .addHeader("Referer", apiDomain)
            .setPath(Constants.downLoadPath + "/" + tvName.text)
            .setCallbackProgressTimes(500)
            .setListener(object : FileDownloadListener() {
                override fun warn(task: BaseDownloadTask?) {
                }

                // Mirrors the completed branch of initStatus, so the next button click opens the
                // saved file.
                override fun completed(task: BaseDownloadTask) {
                    llProgress.visibility = View.INVISIBLE
                    sbDownLoad.visibility = View.VISIBLE
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "已下载完成，请点击「其他应用打开」进行查"
                    sbDownLoad.text = "用其他应用打开"
                }

                // Resets to the same state as a never-downloaded file, so a click simply retries
                // the download.
                override fun error(task: BaseDownloadTask, e: Throwable) {
                    showToast("下载出错，请稍后重试")
                    llProgress.visibility = View.INVISIBLE
                    tvStatus.visibility = View.INVISIBLE
                    sbDownLoad.visibility = View.VISIBLE
                    sbDownLoad.text = "下载"
                }

                // Uses the byte counts passed by the callback rather than querying the downloader,
                // with the same text as the paused branch of initStatus.
                override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    tvStatus.visibility = View.VISIBLE
                    val downloadedSizeString = FileSizeUtils.getNetFileSizeDescription(soFarBytes)
                    val totalDownloadSizeString = FileSizeUtils.getNetFileSizeDescription(totalBytes)
                    tvStatus.text = "已下载${downloadedSizeString}，剩余${totalDownloadSizeString}"
                    sbDownLoad.text = "下载暂停"
                }

                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }

                // The ratio is rounded to two decimals and then scaled to a percentage. For
                // example, 1234 of 5000 bytes gives 0.2468, which becomes 0.25 and sets the
                // progress bar to 25 of a maximum of 100.
                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    val count = BigDecimal((soFarBytes / totalBytes.toDouble()))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                    progressBar.max = 100
                    progressBar.progress = Math.round(count * 100).toInt()
                }
            }).start()
    }

    override fun initData() {

    }

    override fun startObserve() {

    }

    override fun initVM(): LearnDownLoadViewModel {
        return getViewModel()
    }

    companion object {
        /**
         * The bundle keys must match the ones read by the lazy fields at the bottom of the class.
         * The activity is started through ActivityUtils, so the context parameter is only used to
         * build the intent.
         */
        fun startActivity(
            context: Context,
            fileName: String,
            fileType: String,
            fileUrl: String
        ) {
            val intent = Intent(context, LearnDownLoadActivity::class.java)
            val bundle = Bundle()
            bundle.putString("FileName", fileName)
            bundle.putString("FileType", fileType)
            bundle.putString("FileUrl", fileUrl)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * These values are read from the launch extras on first use. Each is null if the activity was
     * started without that key.
     */
    private val mFileName by lazy { intent.extras?.getString("FileName") }

    private val mFileType by lazy { intent.extras?.getString("FileType") }

    private val mFileUrl by lazy { intent.extras?.getString("FileUrl") }

}
