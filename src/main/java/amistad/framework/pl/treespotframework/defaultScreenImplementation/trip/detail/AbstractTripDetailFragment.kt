/*
 * Shows a trip's detail as two child fragments: a map in the main container and content inside a
 * sliding panel. The panel is wired to the view model in both directions. When the view is first
 * created, both children are built and placed with the host's arguments; after recreation, the
 * existing children are looked up instead. Each start re-binds the panel. Full-screen changes and
 * slide offsets flow into the view model, and panel-state commands from its relay are applied
 * back. Back presses first lower an expanded panel and otherwise go to the map fragment.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail

import amistad.framework.pl.core.base.OnBackPressedListener
import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import amistad.framework.pl.core.views.fullScreenAware.NestedScrollViewHelper
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseFragment.RxFragment
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem

import android.os.Bundle
import android.view.View

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.disposables.Disposable

/**
 * P and T are handed to the map fragment; the view model is typed by P alone.
 */
abstract class AbstractTripDetailFragment<P : AbstractSimpleItem, T : AbstractSimpleItem> : RxFragment(), OnBackPressedListener{
    /* **************Abstract methods*****************/
    abstract var tripDetailContentFragment: AbstractTripDetailContentFragment
    abstract var tripDetailMapFragment: AbstractTripDetailMapFragment<P, T>
    abstract val viewModel: AbstractTripDetailViewModel<P>
    abstract val coreInflater: CoreInflater

    /* **************Initializers*****************/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With saved state, the child fragment manager has already restored both children, so
        // placing new ones would duplicate them; the fields are re-pointed at the restored
        // instances instead.
        savedInstanceState?.also {
            obtainFragments()
        } ?: run {
            initFragments()
        }
    }

    /**
     * This runs on every start, so everything initSlidingPanel does must tolerate being repeated.
     */
    override fun onStart() {
        super.onStart()
        initSlidingPanel()
    }


    private fun initFragments(){
        tripDetailContentFragment.arguments = arguments
        tripDetailMapFragment.arguments = arguments
        childFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, tripDetailMapFragment)
                .replace(R.id.sliding_fragment_container, tripDetailContentFragment)
                .commit()
    }

    private fun obtainFragments(){
        // Both casts rely on each container holding a fragment of the expected type.
        tripDetailMapFragment = childFragmentManager.findFragmentById(R.id.fragment_container)
                as AbstractTripDetailMapFragment<P, T>
        tripDetailContentFragment = childFragmentManager.findFragmentById(R.id.sliding_fragment_container)
                as AbstractTripDetailContentFragment
    }

    /**
     * Only slide offsets are forwarded; a panel dragged from collapsed to anchored streams every
     * intermediate offset to panelOffsetSubject.
     */
    private val panelSlideListener = object : SlidingUpPanelLayout.PanelSlideListener {
        override fun onPanelSlide(panel: View?, slideOffset: Float) {
            viewModel.panelOffsetSubject.onNext(slideOffset)
        }

        override fun onPanelStateChanged(panel: View?, previousState: SlidingUpPanelLayout.PanelState?,
                                         newState: SlidingUpPanelLayout.PanelState?) {}
    }

    private var slidingPanelDisposable: Disposable? = null

    fun initSlidingPanel() {
        // When the inflater has no sliding panel, the whole binding is skipped, including the
        // relay subscription.
        coreInflater.slidingPanelView?.apply {
            setScrollableViewHelper(NestedScrollViewHelper(tripDetailContentFragment.scrollView))
            setScrollableView(tripDetailContentFragment.scrollView)
            // Restores the state last recorded by changeFullScreenMethod, or ANCHORED on the first
            // start.
            setPanelState(viewModel.slidingPanelStartingState)

            changeFullScreenMethod = { fullScreen, panelState ->
                viewModel.fullScreenRelay.pushToRelay(fullScreen)
                viewModel.slidingPanelStartingState = panelState
            }

            // One listener for the fragment, so a later start does not add another.
            removePanelSlideListener(panelSlideListener)
            addPanelSlideListener(panelSlideListener)

            // Going full screen collapses the panel. Leaving full screen re-anchors it only if it
            // is still collapsed, so an expanded panel stays expanded.
            onFullScreenChangeBehavior = {
                if (it.isOpen()) {
                    setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
                } else if (panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
                }
            }

            // The panel reads the replayed full-screen stream, so it gets the current state on
            // subscribing, starting with CLOSE.
            fullScreenEmitter = viewModel.fullScreenRelay.observable
            // The previous start's subscription goes; the last one is released at destroy.
            slidingPanelDisposable?.dispose()
            // Each emission from slidingPanelRelay directly sets the panel state.
            slidingPanelDisposable = viewModel.slidingPanelRelay.observable.subscribe {
                setPanelState(it)
            }.also { compositeDisposable.add(it) }
        }
    }

    /**
     * The map fragment is asked only when the panel did not consume the press.
     */
    override fun onBackPressed(): Boolean {
        return tryToClosePanel(coreInflater.slidingPanelView)
                || tripDetailMapFragment.onBackPressed()
    }

    /**
     * Only EXPANDED is handled, by dropping to ANCHORED; an anchored or collapsed panel returns
     * false and leaves the press to the map.
     */
    private fun tryToClosePanel(slidingPanelView: FullScreenAwareSlidingPanel?): Boolean {
        var consumedEvent = false
        slidingPanelView?.apply {
            if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED)
                consumedEvent = true
            }
        }
        return consumedEvent
    }
}
