/*
 * Shows a panorama in a full-screen activity without toolbar or side menu, hosting the framework's
 * PanoramaFragment. The base activity reads the state, title, layout, inflater and fragment
 * overrides. onCreate then sets up a detail button from the intent extras and may warn once when
 * the device cannot display panoramas.
 */
package pl.norririo.bieszczadzki_park.screen.panoramas.detail

import amistad.framework.pl.core.coreInflater.CoreInflater
import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.defaultScreenImplementation.panorama.PanoramaFragment
import amistad.framework.pl.treespotframework.extensions.getMultimedia
import amistad.framework.pl.treespotframework.extensions.startWithItemId

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import android.widget.Toast

import io.reactivex.Observable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.ApplicationPreferences
import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity
import pl.norririo.bieszczadzki_park.screen.item.detail.ItemDetailActivity
import pl.norririo.library.panorama_view.PanoramaManager
import amistad.framework.pl.treespot.R as TreespotR

class PanoramaActivity : BaseTreespotActivity() {

    /**
     * Intent extra key: false hides the detail button, and an absent key counts as true.
     */
    companion object {
        const val SHOW_DETAIL = "SHOW_DETAIL"
    }

    override val stateEmitter: Observable<State> = Observable.just(State.SUCCESS())

    override val titleEmitter: Observable<String> = Observable.empty()

    override val layoutId: Int = R.layout.activity_panorama

    override val inflater: CoreInflater by lazy {
        // Changes the inflater the base class returns, so the base builds this screen without
        // toolbar and reside menu.
        super.inflater.apply {
            hasToolbar = false
            hasResideMenu = false
        }
    }

    override var dataFragment: Fragment = PanoramaFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val detail = findViewById<TextView>(TreespotR.id.detail)

        // The !! throws if the intent carries no extras at all.
        val keepDetailButton = intent.extras!!.getBoolean(SHOW_DETAIL, true)
        if (!keepDetailButton) detail.visibility = View.GONE

        detail.setOnClickListener {
            // Nothing happens when the extras hold no multimedia; otherwise the item detail screen
            // opens for that multimedia's item id.
            intent.extras!!.getMultimedia()?.let { multimedia ->
                startWithItemId(multimedia.itemId, ItemDetailActivity::class.java)
            }
        }

        val preferences = ApplicationPreferences()
        if (!PanoramaManager.isDeviceSupported(this) && !preferences.wasPanoramaInfoSeen) {
            Toast.makeText(this, R.string.msg_panorama_not_supported, Toast.LENGTH_LONG).show()
            // The flag is set right after the toast, so the message is not shown again while
            // wasPanoramaInfoSeen stays true.
            preferences.wasPanoramaInfoSeen = true
        }
    }

}
