/*
 * Lays out one inflated row per available item in a vertical list; unavailable items get no row at
 * all. Each row shows the item's icon, text and action label, plus a line styled with the stored
 * drawable or colour. Tapping the action flashes the row and passes the shared item object to that
 * item's onActionClick. setInfoItems clears and rebuilds every row. setItemLayout reruns it with
 * the stored items, so changing the layout before any items are set leaves the view empty.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class VerticalInfoPager : LinearLayout, InfoPager {

    /**
     * Rows for available items only, so their indexes need not match items.
     */
    private var views = mutableListOf<View>()
    private var lineColor = R.color.gray
    private var drawableRes: Int? = null
    private var itemLayoutRes = R.layout.item_layout
    private var item: Any? = null
    private var items: List<InfoItem> = listOf()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView()
    }

    private fun initView() {
        orientation = VERTICAL
    }

    fun setItemLayout(@LayoutRes itemLayoutRes: Int) {
        this.itemLayoutRes = itemLayoutRes
        setInfoItems(items, item)
    }

    /**
     * Throws RuntimeException if the row layout lacks R.id.icon, R.id.info, R.id.action or
     * R.id.line. Rows added earlier in the same pass stay attached.
     */
    override fun setInfoItems(items: List<InfoItem>, item: Any?) {
        this.items = items
        this.item = item

        removeAllViews()
        views.clear()
        items.filter { it.available }.forEach {
            val view = LayoutInflater.from(context).inflate(itemLayoutRes, null)

            val drawableView = view.findViewById<ImageView>(R.id.icon)
                    ?: throw RuntimeException("You must add view with id R.id.icon")
            drawableView.setImageDrawable(ContextCompat.getDrawable(context, it.drawableRes))


            val infoView = view.findViewById<TextView>(R.id.info)
                    ?: throw RuntimeException("You must add view with id R.id.info")
            infoView.text = it.text

            val actionView = view.findViewById<TextView>(R.id.action)
                    ?: throw RuntimeException("You must add view with id R.id.action")
            actionView.text = context.getString(it.textRes)
            // Inside the click lambda, it is the clicked View, so the item is kept under its own
            // name.
            val infoItem = it
            actionView.setOnClickListener {
                val animation = AlphaAnimation(0.3f, 1.0f)
                animation.duration = 500
                view.startAnimation(animation)
                infoItem.onActionClick(item)
            }

            val lineView = view.findViewById<View>(R.id.line)
                    ?: throw RuntimeException("You must add view with id R.id.line")
            // A set drawable takes precedence over the colour.
            if (drawableRes != null) {
                lineView.setBackgroundResource(drawableRes!!)
            } else {
                lineView.setBackgroundColor(ContextCompat.getColor(context, lineColor))
            }

            views.add(view)
            addView(view)
        }
    }

    /**
     * Recolours the current rows only. A drawable stored earlier stays set, so rows rebuilt later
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
}
