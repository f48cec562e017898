/*
 * Builds a vertical stack with a row of icon tabs above a ViewPager of content pages. There is one
 * tab per item and one page per available item. setInfoItems stores the items, rebuilds the pager
 * adapter and then the tab row, so nothing appears until items are handed over. Tapping an
 * available tab flashes it, shows its underline through animate and moves the pager to the
 * matching page. Unavailable tabs are greyed and ignore taps. The last page position is kept in
 * lastPosition and written to the saved Bundle so a restore can reselect it.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

class HorizontalInfoPager : LinearLayout, InfoPager {

    /**
     * Bundle keys for the page counter and the wrapped superclass state.
     */
    private val COUNTER = "COUNTER"
    private val STATE = "STATE"
    /**
     * The tab row; it holds one FrameLayout per item in item order.
     */
    private val linearLayout = LinearLayout(context)
    private val pager = ViewPager(context)
    /**
     * Tab frames in the same order as items, so a tab index is also an index into items.
     */
    private var views = mutableListOf<View>()
    private var lineColor = R.color.gray
    private var drawableRes: Int? = null
    /**
     * A pager page index, counted over available items only. It is reapplied by setInfoItems and
     * saved across recreation.
     */
    private var lastPosition: Int = 0
    private var bottomLayoutRes = R.layout.bottom_layout
    private var topLayoutRes = R.layout.top_layout
    private var item: Any? = null
    private var items: List<InfoItem> = listOf()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    private fun initView() {
        orientation = VERTICAL
        // Both children get height 0 and weight 1, so the tab row and the pager split the height
        // equally.
        linearLayout.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        pager.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
        addView(linearLayout)
        addView(pager)
    }

    /**
     * Rebuilds every tab from scratch. It throws RuntimeException if layoutRes lacks R.id.drawable
     * or R.id.line.
     */
    private fun prepareDrawables(layoutRes: Int) {
        views.clear()
        linearLayout.removeAllViews()
        var position = 0
        items.forEach {
            // A fixed copy for this tab, because position keeps changing as the loop goes on.
            val currentPosition = position
            val layout = FrameLayout(context)
            layout.layoutParams = LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)

            // The layout is inflated without a parent, so its root's own layout params are not
            // applied; the frame supplies weight 1 instead.
            val view = LayoutInflater.from(context).inflate(layoutRes, null)

            val drawableView = view.findViewById<ImageView>(R.id.drawable)
                    ?: throw RuntimeException("You must add view with id R.id.drawable")
            val lineView = view.findViewById<View>(R.id.line)
                    ?: throw RuntimeException("You must add view with id R.id.line")
            drawableView.setImageDrawable(ContextCompat.getDrawable(context, it.drawableRes))

            // Lines start hidden; animate later shows at most one.
            lineView.visibility = View.INVISIBLE
            if (!it.available) {
                drawableView.setColorFilter(ContextCompat.getColor(context, R.color.gray))
            }
            layout.addView(view)
            // The stored line drawable or colour applies to rebuilt tabs too.
            if (drawableRes != null) {
                lineView.setBackgroundResource(drawableRes!!)
            } else {
                lineView.setBackgroundColor(ContextCompat.getColor(context, lineColor))
            }
            layout.tag = currentPosition
            layout.setOnClickListener {
                if (items[currentPosition].available) {
                    val animation = AlphaAnimation(0.3f, 1.0f)
                    animation.duration = 500
                    it.startAnimation(animation)
                    (layout.tag as Int).run {
                        animate(this)
                        // The pager holds only the available items, so its page is their count
                        // before this tab.
                        pager.currentItem = items.take(this).count { it.available }
                    }
                }
            }
            views.add(layout)
            linearLayout.addView(layout)
            position++
        }
        // Lights the first tab's line, but only if the first item is available.
        if (!items.isEmpty()) {
            animate(0)
        }
    }

    override fun setInfoItems(items: List<InfoItem>, item: Any?) {
        this.items = items
        this.item = item

        preparePager()
        // The previous page index carries over into the new list.
        pager.currentItem = lastPosition
    }

    /**
     * Recolours the existing tabs only. A drawable stored earlier stays set, so later rebuilds
     * still use that drawable.
     */
    override fun setLineColor(@ColorRes colorRes: Int) {
        lineColor = colorRes
        views.forEach {
            val lineView = it.findViewById<View>(R.id.line)
            lineView.setBackgroundColor(ContextCompat.getColor(context, lineColor))
        }
    }

    override fun setLineDrawable(@DrawableRes drawableRes: Int) {
        this.drawableRes = drawableRes
        views.forEach {
            val lineView = it.findViewById<View>(R.id.line)
            lineView.setBackgroundResource(drawableRes)
        }
    }

    /**
     * Rebuilds only the tabs; the pager keeps its pages.
     */
    fun setTopLayout(@LayoutRes topLayoutRes: Int) {
        this.topLayoutRes = topLayoutRes
        prepareDrawables(topLayoutRes)
    }

    /**
     * Rebuilds both the pages and the tabs, since preparePager also calls prepareDrawables.
     */
    fun setBottomLayout(@LayoutRes bottomLayoutRes: Int) {
        this.bottomLayoutRes = bottomLayoutRes
        preparePager()
    }

    private fun preparePager() {
        // The adapter gets only available items, so page and tab indexes differ once an
        // unavailable item comes before.
        pager.adapter = InfoPagerAdapter(context, item, items.filter { it.available }, bottomLayoutRes)
        prepareDrawables(topLayoutRes)
        (pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Keeps lastPosition in step with scrolling; setInfoItems and onSaveInstanceState
            // reuse that value.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Unavailable items are skipped in the scroll direction; position counts the pages,
                // that is the available items.
                if (items.filter { it.available }[position].available || lastPosition == position) {
                    lastPosition = position
                } else {
                    if ((lastPosition < position) && (position < pager.adapter.count)) {
                        lastPosition = position + 1
                    } else if (position > pager.adapter.count) {
                        lastPosition = position - 1
                    }
                }
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    /**
     * Takes a tab index. Only that tab's line is shown, and only if its item is available; all
     * others are hidden. For example, animate(1) with item 1 unavailable hides every line.
     */
    internal fun animate(position: Int) {
        views.forEachIndexed { index, it ->
            if (index == position && items[index].available) {
                it.findViewById<View>(R.id.line).visibility = View.VISIBLE
            } else {
                it.findViewById<View>(R.id.line).visibility = View.INVISIBLE
            }
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // The superclass state is nested under its own key beside the counter.
        bundle.putParcelable(STATE, super.onSaveInstanceState())
        bundle.putInt(COUNTER, lastPosition)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State that is not a Bundle is ignored entirely, superclass state included.
        if (state is Bundle) {
            val counter = state.getInt(COUNTER)
            lastPosition = counter
            pager.currentItem = lastPosition
            animate(lastPosition)
            super.onRestoreInstanceState(state.getParcelable(STATE))
        }
    }
}
