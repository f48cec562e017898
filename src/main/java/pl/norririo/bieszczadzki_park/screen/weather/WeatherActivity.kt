/*
 * Shows the weather screen inside the shared base activity. The weather API is pointed at the
 * database's base URL and the first coordinate of the application's map location.
 */
package pl.norririo.bieszczadzki_park.screen.weather

import amistad.framework.pl.core.state.State
import amistad.framework.pl.treespotframework.configuration.TreespotApplication

import android.support.v4.app.Fragment

import io.reactivex.Observable

import pl.norririo.bieszczadzki_park.R
import pl.norririo.bieszczadzki_park.base.BaseTreespotActivity
import pl.norririo.framework.database.databaseManager.DatabaseManager
import pl.norririo.library.android_weather_library.Api
import pl.norririo.library.android_weather_library.screen.WeatherFragment

class WeatherActivity : BaseTreespotActivity() {
    private val api: Api = Api(DatabaseManager.preparedInstance.baseUrl, TreespotApplication.latLngToZoom.first.latitude, TreespotApplication.latLngToZoom.first.longitude)
    override var dataFragment: Fragment = WeatherFragment.newInstance(api)

    /**
     * The state is fixed at success, so the base activity's state stream never reports anything
     * else for this screen.
     */
    override val stateEmitter: Observable<State> = Observable.just<State>(State.SUCCESS())
    override val titleEmitter: Observable<String> by lazy { Observable.just(getString(R.string.weather)) }
    /**
     * Reuses the base inflater with its toolbar turned off. Because it is lazy, the flag is set on
     * first access.
     */
    override val inflater by lazy {
        val coreInflater = super.inflater
        coreInflater.hasToolbar = false
        coreInflater
    }
}
