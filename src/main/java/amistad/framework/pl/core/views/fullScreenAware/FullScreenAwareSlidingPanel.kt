package amistad.framework.pl.core.views.fullScreenAware

import amistad.framework.pl.core.viewState.FullScreenState

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Tool for integrate [SlidingUpPanelLayout] with fullscreen changing.
 * Listening panel states and changing fullscreen.
 * If panel change state to full screen states - method [changeFullScreenMethod] is invoked with [FullScreenState.OPEN_NORMAL] and new [PanelState].
 * If panel change state to partial scree states - method [changeFullScreenMethod] is invoked with [FullScreenState.CLOSE] and new [PanelState].
 *
 * @property innerPanelState Used for restore panel state.
 * Stores states in [amistad.framework.pl.core.views.fullScreenAware.FullScreenAwareSlidingPanel.SlidingPanelInnerState].
 * And restores [SlidingPanelInnerState.state] in [onRestoreInstanceState].
 * @property partialScreenStates Panel states, that not relate to full screen.
 * @property fullScreenStates Panel states, that relate to full screen.
 * @property changeFullScreenMethod This lambda invoking when states of panel was changed.
 * Will be invoked if and only if panel state in full screen states [fullScreenStates] or partial screen states [partialScreenStates].
 * @property compositeDisposable Used for listening [fullScreenEmitter]. [compositeDisposable] clears in [onDetachedFromWindow] method.
 * @property onFullScreenChangeBehavior This lambda invoked on change [fullScreenEmitter] state.
 * @property fullScreenEmitter Used for changing full screen state.
 *
 *
 * @param context Android context.
 * @param attrs Xml attributes.
 * @param defStyleAttr Style for control.
 */
class FullScreenAwareSlidingPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SlidingUpPanelLayout(context, attrs, defStyleAttr) {

    /**
     * Starts from the parent's current state, so saving before any state change still stores a
     * value.
     */
    private var innerPanelState = SlidingPanelInnerState(super.getPanelState())

    var changeFullScreenMethod: ((FullScreenState, PanelState) -> Unit)? = null

    private var fullScreenStates: List<PanelState> = listOf(PanelState.COLLAPSED)

    private var partialScreenStates: List<PanelState> = listOf(PanelState.ANCHORED, PanelState.EXPANDED)

    var onFullScreenChangeBehavior: (FullScreenState) -> Unit = {}

    var fullScreenEmitter: Observable<FullScreenState> = Observable.just(FullScreenState.CLOSE)

    val compositeDisposable = CompositeDisposable()

    private var slideListener: PanelSlideListener? = null

    init {
        prepareListener()
        // Needed for onSaveInstanceState to run; Android also saves only views that have an id.
        isSaveEnabled = true
    }

    /**
     * Stores states in [amistad.framework.pl.core.views.fullScreenAware.FullScreenAwareSlidingPanel.SlidingPanelInnerState].
     * Restores state in [onRestoreInstanceState].
     *
     * @return Bundle.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            // The keys "superState" and "state" must match the ones read in
            // onRestoreInstanceState.
            putParcelable("superState", super.onSaveInstanceState())
            putParcelable("state", innerPanelState)
        }
    }

    /**
     * Restores [FullScreenAwareSlidingPanel] on [SlidingUpPanelLayout] recreating.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as Bundle).apply {
            innerPanelState = getParcelable("state")
            val superState: Parcelable = getParcelable("superState")
            // The stored panel state is applied first, then the parent restores from its own saved
            // state.
            panelState = innerPanelState.state
            super.onRestoreInstanceState(superState)
        }
    }

    /**
     * Sets panel states, that relate to full screen.
     */
    fun setFullScreenStates(vararg states: PanelState) {
        setFullScreenStates(states.toList())
    }

    /**
     * Sets panel states, that relate to full screen.
     */
    fun setFullScreenStates(states: List<PanelState>) {
        fullScreenStates = states
        // The slide listener reads the current lists each time, so new lists apply to the next
        // state change.
        prepareListener()
    }

    /**
     * Sets panel states, that not relate to full screen.
     */
    fun setPartialScreenStates(vararg states: PanelState) {
        setPartialScreenStates(states.toList())
    }

    /**
     * Sets panel states, that not relate to full screen.
     */
    fun setPartialScreenStates(states: List<PanelState>) {
        partialScreenStates = states
        prepareListener()
    }

    /**
     * Does the same as [SlidingUpPanelLayout.setPanelState]. Add support of [FullScreenAwareSlidingPanel].
     *
     * Sets [SlidingUpPanelLayout.PanelState.COLLAPSED] [PanelState].
     */
    fun collapse() {
        panelState = PanelState.COLLAPSED
    }

    /**
     * Does the same as [SlidingUpPanelLayout.setPanelState]. Add support of [FullScreenAwareSlidingPanel].
     *
     * Sets [SlidingUpPanelLayout.PanelState.EXPANDED] [PanelState].
     */
    fun expand() {
        panelState = PanelState.EXPANDED
    }

    /**
     * Does the same as [SlidingUpPanelLayout.setPanelState]. Add support of [FullScreenAwareSlidingPanel].
     *
     * Sets [SlidingUpPanelLayout.PanelState.HIDDEN] [PanelState].
     */
    fun hide() {
        panelState = PanelState.HIDDEN
    }

    /**
     * Checks, is [FullScreenAwareSlidingPanel] collapsed.
     *
     * @return True if [SlidingUpPanelLayout.PanelState] equals [SlidingUpPanelLayout.PanelState.COLLAPSED], otherwise returns false.
     */
    fun isCollapsed(): Boolean = panelState == PanelState.COLLAPSED

    /**
     * Checks, is [FullScreenAwareSlidingPanel] expanded.
     *
     * @return True if [SlidingUpPanelLayout.PanelState] equals [SlidingUpPanelLayout.PanelState.EXPANDED], otherwise returns false.
     */
    fun isExpanded(): Boolean = panelState == PanelState.EXPANDED

    /**
     * Checks, is [FullScreenAwareSlidingPanel] hidden.
     *
     * @return True if [SlidingUpPanelLayout.PanelState] equals [SlidingUpPanelLayout.PanelState.HIDDEN], otherwise returns false.
     */
    fun isHidden(): Boolean = panelState == PanelState.HIDDEN

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The subscription is made on every attach and cleared on detach. An emitter assigned
        // while attached is only observed after the next attach. distinctUntilChanged drops
        // repeated equal states, and the behaviour runs on the main thread.
        compositeDisposable.add(
            fullScreenEmitter.distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onFullScreenChangeBehavior.invoke(it)
                }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear() rather than dispose() keeps the composite reusable, so the next attach can add a
        // new subscription.
        compositeDisposable.clear()
    }

    private fun prepareListener() {
        // The previous listener goes, so each state change is reported once.
        removePanelSlideListener(slideListener)
        slideListener = object : SimplePanelSlideListener() {
            override fun onPanelStateChanged(panel: View?, previousState: PanelState?, newState: PanelState) {
                when {
                    // The first matching branch wins, so a state in both lists only reports
                    // OPEN_NORMAL. A state in neither list, such as HIDDEN or DRAGGING with the
                    // defaults, reports nothing but is still recorded below.
                    fullScreenStates.contains(newState) -> changeFullScreenMethod?.invoke(FullScreenState.OPEN_NORMAL, newState)
                    partialScreenStates.contains(newState) -> changeFullScreenMethod?.invoke(FullScreenState.CLOSE, newState)
                }
                // Recorded for every new state, so a save always holds the latest panel state, not
                // just mapped ones.
                innerPanelState = SlidingPanelInnerState(newState)
            }
        }
        addPanelSlideListener(slideListener)
    }

    class SlidingPanelInnerState(val state: PanelState) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Only the enum name is written, so renaming a PanelState constant breaks restoring
            // parcels saved earlier.
            parcel.writeString(state.name)
        }

        /**
         * Android looks up a Parcelable's creator through the static CREATOR field, which this
         * companion name provides.
         */
        companion object CREATOR : Parcelable.Creator<SlidingPanelInnerState> {
            override fun createFromParcel(parcel: Parcel): SlidingPanelInnerState {
                // valueOf throws IllegalArgumentException for a name that is not a PanelState
                // constant.
                return SlidingPanelInnerState(PanelState.valueOf(parcel.readString()))
            }

            override fun newArray(size: Int): Array<SlidingPanelInnerState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
