/*
 * Checks that the sliding panel reports its full-screen state once per panel change. With EXPANDED
 * set as the full-screen state and COLLAPSED as the partial one, expanding reports OPEN_NORMAL and
 * collapsing reports CLOSE.
 */
package amistad.framework.pl.core

import amistad.framework.pl.core.viewState.FullScreenState
import amistad.framework.pl.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FullScreenAwareSlidingPanelTest {

    @Test
    fun eachPanelStateIsReportedOnceWithTheStatesLastSet() {
        val panel = FullScreenAwareSlidingPanel(RuntimeEnvironment.getApplication())
        val reported = mutableListOf<FullScreenState>()
        // The second argument of the callback is ignored, so only the reported states are
        // compared.
        panel.changeFullScreenMethod = { state, _ -> reported.add(state) }
        panel.setFullScreenStates(PanelState.EXPANDED)
        panel.setPartialScreenStates(PanelState.COLLAPSED)

        panel.expand()
        panel.collapse()
        assertEquals(listOf(FullScreenState.OPEN_NORMAL, FullScreenState.CLOSE), reported)
    }
}
