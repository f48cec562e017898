/*
 * Hosts an item-list fragment in a bottom panel with a close button that slides down out of view
 * or up into view. Construction inflates the layout, wires the button to publicClose and closes
 * the panel at once, so it starts hidden. publicOpen and publicClose report the new state through
 * stateChangeListener, while the internal variants only animate and toggle visibility. Leaving
 * full screen closes the panel through the internal path. setFragment can only run after
 * construction, because it needs the inflated container.
 */
package amistad.framework.pl.treespotframework.view.closable

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.defaultScreenImplementation.list.AbstractItemListFragment
import amistad.framework.pl.treespotframework.view.FullScreenAwareView
import android.content.Context
import android.support.v4.app.FragmentManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class ManageableListPager @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr),
        ManageableView,
        FullScreenAwareView {

    /**
     * Holds the last fragment given to setFragment and is null until then.
     */
    var fragment: AbstractItemListFragment<*>? = null

    override var stateChangeListener: ((Boolean) -> Unit)? = null

    var visibleOnStart = false

    /**
     * True at first so the close in init takes effect; every open or close call returns early when
     * the panel is already in the requested state.
     */
    var opened: Boolean = true

    override val compositeDisposable = CompositeDisposable()

    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }

    lateinit var root: ViewGroup
    lateinit var fragmentContainer: FrameLayout
    lateinit var closeButton: ImageButton

    init {
        FrameLayout.inflate(context,
                R.layout.managable_item_pager_view_layout,
                this)

        root = findViewById(R.id.root_view)
        fragmentContainer = findViewById(R.id.fragment_container)
        closeButton = findViewById(R.id.close_button)

        closeButton.setOnClickListener { publicClose() }

        // visibleOnStart is always false at this point, because it cannot be assigned before init
        // runs.
        if (!visibleOnStart) {
            internalClose()
        }

    }

    /**
     * Hides the panel without notifying the listener, and only on the way out of full screen.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        if (!fullscreen) {
            internalClose()
        }
    }

    override fun isOpen() = opened

    override fun internalClose() {
        if (!opened) {
            return
        }

        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down))
        visibility = View.GONE
        opened = false
    }

    override fun publicClose() {
        if (!opened) {
            return
        }

        // The listener is told false before the close animation, while publicOpen notifies after
        // opening.
        stateChangeListener?.invoke(false)
        internalClose()
        opened = false
    }

    override fun internalOpen() {
        if (opened) {
            return
        }

        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up))
        visibility = View.VISIBLE
        opened = true
    }

    override fun publicOpen() {
        if (opened) {
            return
        }

        internalOpen()
        stateChangeListener?.invoke(true)
        opened = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach()
    }

    /**
     * Swaps out whatever fragment occupies the inflated container, located by its view id; commit
     * schedules the transaction rather than running it immediately.
     */
    fun setFragment(fragment: AbstractItemListFragment<*>, fragmentManager: FragmentManager) {
        this.fragment = fragment

        fragmentManager.beginTransaction()
                .replace(fragmentContainer.id, fragment)
                .commit()
    }
}
