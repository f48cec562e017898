/*
 * Wraps a height-profile chart and a close button in a panel that slides down out of view or up
 * into view. The constructor inflates the layout, wires the button to publicClose and then closes
 * the panel, so it starts hidden. The public open and close calls report the new state to
 * stateChangeListener, while the internal ones only animate and toggle visibility. The opened flag
 * turns any call into a no-op when the panel is already in that state.
 */
package amistad.framework.pl.treespotframework.view.closable

import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.view.FullScreenAwareView
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.Random
import library.admistad.pl.map_library.HeightProfile.HeightProfile
import library.admistad.pl.map_library.HeightProfile.LatLngAlt

class ManageableHeightProfile @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr),
        ManageableView,
        FullScreenAwareView {

    override var stateChangeListener: ((Boolean) -> Unit)? = null

    var visibleOnStart = false
    /**
     * Starts true so that the first internalClose in init gets past its guard and really hides the
     * view; after that it tracks the visibility.
     */
    var opened = true

    override val compositeDisposable = CompositeDisposable()

    /**
     * Assigning a new emitter hands it to observeFullScreen from FullScreenAwareView; the initial
     * just(false) value never goes through this setter.
     */
    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }

    lateinit var root: ViewGroup
    lateinit var heightProfile: HeightProfile
    lateinit var closeButton: ImageButton

    init {
        FrameLayout.inflate(context,
                R.layout.managable_chart_view_layout,
                this)

        root = findViewById(R.id.root_view)
        heightProfile = findViewById(R.id.chart_view)
        closeButton = findViewById(R.id.close_button)

        closeButton.setOnClickListener { publicClose() }

        // visibleOnStart is still false here because its initializer runs before init, so this
        // branch always runs.
        if (!visibleOnStart) {
            internalClose()
        }
    }

    /**
     * Only leaving full screen hides the panel, and without telling the listener; entering full
     * screen leaves it as it is.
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

        // The listener hears false before the close animation starts, whereas publicOpen notifies
        // only after opening.
        stateChangeListener?.invoke(false)
        internalClose()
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
     * Builds 100 points with a fresh Random for each value: latitude in [0, 100), longitude in [0,
     * 80) and altitude in [0, 60).
     */
    fun generateRandom(): ArrayList<LatLngAlt>{
        val ar = ArrayList<LatLngAlt>()
        for (i in 1..100) {
            val lat = Random().nextDouble()*100
            val lng = Random().nextDouble()*80
            val alt = Random().nextDouble()*60
            ar.add(LatLngAlt(lat, lng, alt))
        }
        return ar
    }
}
