// Stand-in for DslTabLayout (com.angcyo.tablayout): a horizontal row whose XML children are the tabs;
// a click selects a tab (highlighted: selected state, coloured text, an underline) and tells the
// ViewPager2Delegate.
package com.angcyo.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.angcyo.tablayout.delegate2.ViewPager2Delegate

class DslTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var currentItemIndex = -1
        private set
    private var viewPagerDelegate: ViewPager2Delegate? = null
    /**
     * The selected colour and the 3 dp underline are fixed in this stub; DslTabLayout takes them
     * from XML attributes such as tab_select_color and tab_indicator_height.
     */
    private val indicatorPaint = Paint().apply { color = SELECTED_COLOR }
    private val indicatorHeight = 3 * resources.displayMetrics.density

    init {
        orientation = HORIZONTAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            getChildAt(i).setOnClickListener { setCurrentItem(i) }
        }
        if (childCount > 0) setCurrentItem(0, false)
    }

    fun setupViewPager(delegate: ViewPager2Delegate) {
        viewPagerDelegate = delegate
    }

    fun setCurrentItem(index: Int, notify: Boolean = true) {
        if (index == currentItemIndex || index !in 0 until childCount) return
        val from = currentItemIndex
        currentItemIndex = index
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.isSelected = i == index
            if (child is TextView) child.setTextColor(if (i == index) SELECTED_COLOR else NORMAL_COLOR)
        }
        invalidate()
        if (notify) viewPagerDelegate?.onSetCurrentItem(from, index)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = if (currentItemIndex in 0 until childCount) getChildAt(currentItemIndex) else return
        canvas.drawRect(
            tab.left.toFloat(), height - indicatorHeight, tab.right.toFloat(), height.toFloat(), indicatorPaint
        )
    }

    companion object {
        private const val SELECTED_COLOR = 0xFF1E88E5.toInt()
        private const val NORMAL_COLOR = 0xFF666666.toInt()
    }
}
