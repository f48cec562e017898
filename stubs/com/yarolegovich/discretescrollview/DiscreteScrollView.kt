/*
 * Stand-in for DiscreteScrollView (not served here; the served versions need AndroidX): a
 * horizontal RecyclerView that snaps one item to its centre, transforms the items by their
 * distance from the centre, and reports the current item.
 */
package com.yarolegovich.discretescrollview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class DiscreteScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {
    private val listeners = mutableListOf<OnItemChangedListener<ViewHolder>>()
    private var transformer: ScaleTransformer? = null
    private var slideOnFling = false
    private val snapHelper = LinearSnapHelper()

    /** The position of the item at the centre. */
    var currentItem = NO_POSITION
        private set

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = transformItems()
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) centreChanged()
            }
        })
    }

    /** Pads both ends by half the free width, so the first and the last item can stand in the centre. */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val child = getChildAt(0) ?: return
        val padding = (width - child.width) / 2
        if (padding > 0 && padding != paddingLeft) {
            clipToPadding = false
            setPadding(padding, paddingTop, padding, paddingBottom)
            post { scrollToPosition(maxOf(currentItem, 0)) }
            return
        }
        transformItems()
        centreChanged()
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        // New data opens on its first item: the layout that follows pads the ends, centres it and reports it.
        adapter?.registerAdapterDataObserver(object : AdapterDataObserver() {
            override fun onChanged() {
                currentItem = NO_POSITION
            }
        })
    }

    fun setSlideOnFling(slideOnFling: Boolean) {
        this.slideOnFling = slideOnFling
    }

    /** Without slide on fling, a fling turns one item at most. */
    override fun fling(velocityX: Int, velocityY: Int): Boolean =
            super.fling(if (slideOnFling) velocityX else velocityX.coerceIn(-minFlingVelocity * 2, minFlingVelocity * 2), velocityY)

    fun setItemTransformer(transformer: ScaleTransformer) {
        this.transformer = transformer
        transformItems()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewHolder> addOnItemChangedListener(listener: OnItemChangedListener<T>) {
        listeners.add(listener as OnItemChangedListener<ViewHolder>)
    }

    private fun transformItems() {
        val transformer = transformer ?: return
        val centre = width / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childCentre = (child.left + child.right) / 2f
            transformer.transformItem(child, ((childCentre - centre) / child.width.coerceAtLeast(1)).coerceIn(-1f, 1f))
        }
    }

    private fun centreChanged() {
        val centreView: View = snapHelper.findSnapView(layoutManager) ?: return
        val holder = getChildViewHolder(centreView)
        val position = holder.adapterPosition
        if (position != NO_POSITION && position != currentItem) {
            currentItem = position
            listeners.forEach { it.onCurrentItemChanged(holder, position) }
        }
    }

    interface OnItemChangedListener<T : ViewHolder> {
        fun onCurrentItemChanged(viewHolder: T?, adapterPosition: Int)
    }
}
