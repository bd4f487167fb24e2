// Stand-in for LoadingLayout (ezy.ui.layout): a FrameLayout whose XML child is the content, with
// loading / empty / error (+ retry) views built in code; one of the four is shown at a time.
package ezy.ui.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var contentView: View? = null
    private var retryListener: View.OnClickListener? = null
    private val loadingView = FrameLayout(context).apply {
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
    private val emptyView = message("暂无数据")
    private val errorText = message("加载失败")
    private val retryView = message("点我重试").apply {
        setTextColor(0xFF1E88E5.toInt())
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener { retryListener?.onClick(it) }
    }
    private val errorView = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(errorText)
        addView(retryView)
    }

    private fun message(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.GRAY)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = if (childCount > 0) getChildAt(0) else null
        for (v in listOf(loadingView, emptyView, errorView)) {
            addView(v, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        showLoading()
    }

    fun setErrorText(text: String) {
        errorText.text = text
    }

    fun setRetryText(text: String) {
        retryView.text = text
    }

    fun setRetryListener(listener: View.OnClickListener?) {
        retryListener = listener
    }

    fun showLoading() = show(loadingView)

    fun showContent() = show(contentView)

    fun showEmpty() = show(emptyView)

    fun showError() = show(errorView)

    private fun show(target: View?) {
        for (v in listOf(contentView, loadingView, emptyView, errorView)) {
            v?.visibility = if (v === target) View.VISIBLE else View.GONE
        }
    }
}
