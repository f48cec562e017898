package pl.norririo.library.photopager

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** A run that waits until the pager's view is ready. */
interface OnRunnable {
    fun run()
}

/**
 * A pager of fragments, one per loaded id, with a "2/5" counter; with the scrollable argument it
 * turns the page by itself every interval. A tap on a page goes to the item click listener.
 */
open class ItemPager : Fragment() {
    private var pager: ViewPager? = null
    private val waitingRuns = mutableListOf<OnRunnable>()
    private val scrollHandler = Handler()
    private val scroller = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) pager?.currentItem = (index + 1) % count
            scrollHandler.postDelayed(this, arguments?.getLong(ItemBuilder.INTERVAL) ?: 0L)
        }
    }

    var index = 0
    protected var counterView: TextView? = null
    private var itemClickListener: ((Int) -> Unit)? = null
    protected val onItemClick: ((Int) -> Unit)?
        get() = itemClickListener

    protected var adapter: PagerAdapter? = null
        set(value) {
            field = value
            pager?.adapter = value
            pager?.currentItem = index
        }

    fun setOnItemClick(onItemClick: (Int) -> Unit) {
        itemClickListener = onItemClick
    }

    /** Shows one page per id, each made by the creator. */
    fun load(ids: List<Int>, creator: (Int) -> Fragment) {
        postOnViewReady(object : OnRunnable {
            override fun run() {
                preparePagerLayout(ids.size)
                adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
                    override fun getItem(position: Int) = clickable(creator(ids[position]), position)
                    override fun getCount() = ids.size
                }
                preparePagerListener(ids.size)
                prepareScroller()
            }
        })
    }

    /** Sends taps on the page's view to the item click listener, once the view exists. */
    protected fun clickable(page: Fragment, position: Int): Fragment = page.apply {
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                page.view?.setOnClickListener { onItemClick?.invoke(position) }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        index = savedInstanceState?.getInt(SAVED_INDEX) ?: arguments?.getInt(ItemBuilder.INDEX) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(arguments?.getInt(ItemBuilder.LAYOUT_RES, R.layout.photo_pager) ?: R.layout.photo_pager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleViews()
    }

    open fun handleViews() {
        pager = view!!.findViewById(R.id.view_pager)
        counterView = view!!.findViewById(arguments?.getInt(ItemBuilder.COUNTER_ID, R.id.counter) ?: R.id.counter)
        adapter?.let { pager?.adapter = it }
        waitingRuns.forEach { it.run() }
        waitingRuns.clear()
    }

    /** The counter shows where the pager stands, when there is more than one page. */
    open fun preparePagerLayout(size: Int) {
        counterView?.text = "${index + 1}/$size"
        counterView?.visibility = if (size > 1) View.VISIBLE else View.GONE
    }

    fun preparePagerListener(size: Int) {
        pager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                index = position
                counterView?.text = "${position + 1}/$size"
            }
        })
    }

    fun prepareScroller() {
        scrollHandler.removeCallbacks(scroller)
        if (arguments?.getBoolean(ItemBuilder.SCROLLABLE) == true) {
            scrollHandler.postDelayed(scroller, arguments?.getLong(ItemBuilder.INTERVAL) ?: 0L)
        }
    }

    /** Runs now when the view is ready, otherwise once it is. */
    fun postOnViewReady(runnable: OnRunnable) {
        if (pager != null) runnable.run() else waitingRuns.add(runnable)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SAVED_INDEX, index)
    }

    override fun onDestroyView() {
        scrollHandler.removeCallbacks(scroller)
        pager = null
        super.onDestroyView()
    }

    private companion object {
        val SAVED_INDEX = "${ItemPager::class.java.simpleName}SAVED_INDEX"
    }
}
