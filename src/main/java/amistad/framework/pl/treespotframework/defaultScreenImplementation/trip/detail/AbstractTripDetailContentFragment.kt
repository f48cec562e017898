/*
 * Shows one trip's details: the item id filters a preconfigured SQL builder, and the view model
 * loads the item. The fragment listens to itemEmitter on the main thread and acts only on Success
 * models. For each one it sets up the photo pager, binds the trip and its HTML description, and
 * starts location updates. Those updates rebind the distance from the user. The view ids are
 * overridable properties that the lazily built binder and the description WebView read. All
 * subscriptions go into compositeDisposable.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail

import amistad.framework.pl.core.constants.CoreConstants
import amistad.framework.pl.core.extensions.loadDataWithoutHorizontalScroll
import amistad.framework.pl.core.extensions.toMilis
import amistad.framework.pl.treespotframework.R
import amistad.framework.pl.treespotframework.baseFragment.ArgumentProcessorFragment
import amistad.framework.pl.treespotframework.binder.BaseTripBinder
import amistad.framework.pl.treespotframework.entities.Multimedia
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.entities.Trip
import amistad.framework.pl.treespotframework.extensions.isTheSame
import amistad.framework.pl.treespotframework.state.ScreenModel

import android.location.Location
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.webkit.WebView

import com.google.android.gms.location.LocationRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import amistad.framework.pl.core.sqlBuilderSystem.filter.Options.FilterOption

import pl.norririo.framework.database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.photopager.PagerBuilder

abstract class AbstractTripDetailContentFragment : ArgumentProcessorFragment() {
    /**
     * hasItemId adds an id filter to this builder before it is passed to the view model.
     */
    open val itemSqlBuilder: ItemSqlBuilder = ItemSqlBuilder()
            .withAllForItem()
            .withDifficulty()
            .withDistance()
            .withDuration()

    open val pagerBuilder: PagerBuilder = PagerBuilder().setScrollable(true, 5000)
    /**
     * Receives the trip's multimedia list and the clicked photo position; when null, photo clicks
     * do nothing.
     */
    open val pagerClick: ((list: List<Multimedia>, clickPosition: Int) -> Unit)? = null


    abstract val scrollView: NestedScrollView

    abstract val dragPanel: View

    /**
     * These id properties are read once, when tripBinder and descriptionWebView are first used, so
     * overrides must be valid by then.
     */
    open val nameId
        get() = R.id.item_name

    open val addressId
        get() = R.id.item_address

    open val categoryIconId
        get() = R.id.item_category_icon

    open val distanceFromUserSwitcherId
        get() = R.id.item_distance_from_user_switcher

    open val descriptionWebViewId
        get() = R.id.item_description_web_view

    /**
     * Lazy caches its first result, null included, so a first access before the view exists leaves
     * this null for good.
     */
    protected val descriptionWebView by lazy { view?.findViewById<WebView>(descriptionWebViewId) }

    /**
     * Built on first use from the fragment's current view, which must exist then or view!! throws.
     * Afterwards it keeps that view.
     */
    open val tripBinder: BaseTripBinder<Trip> by lazy {
        BaseTripBinder<Trip>(
                view!!,
                nameId,
                addressId = addressId,
                categoryIconId = categoryIconId,
                distanceTextSwitcherId = distanceFromUserSwitcherId
        )
    }


    abstract val viewModel: AbstractTripDetailViewModel<SimpleItem>
    abstract val itemEmitter: Observable<out ScreenModel<Trip>>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeItem()
    }

    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        // A fragment restored from saved state does not start another load.
        if (savedInstanceState == null) {
            // Restricts the query to the row whose id equals itemId.
            itemSqlBuilder.filterById { FilterOption.EQ(it, itemId) }
            viewModel.loadItem(itemSqlBuilder)
        }
    }

    fun observeItem() {
        val disposable = itemEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe() {
                    // Loading and error models are ignored. The pager is set before binding, and
                    // location tracking starts last so the binder already holds the trip.
                    if (it is ScreenModel.Success<Trip>) {
                        prepareTripViews(it.data)
                        onItemLoaded(it.data)
                        observeLocation(it.data)
                    }
                }
        compositeDisposable.add(disposable)
    }

    private fun observeLocation(data: Trip) {
        val disposable = observeUserLocation(
                LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                        .setFastestInterval(10L.toMilis())
                        .setInterval(30L.toMilis())
        )
                .subscribeOn(Schedulers.computation())
                .distinctUntilChanged { t1, t2 -> t1.isTheSame(t2) }
                .startWith(Location(CoreConstants.FAKE_PROVIDER))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { location ->
                            data.calculateDistanceFromUser(location).let { pair ->
                                tripBinder.rebindDistanceFromUser(pair.second)
                            }
                        },
                        onError = {
                            throw it
                        }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * Overrides that skip super lose the binding and the description.
     */
    open fun onItemLoaded(trip: Trip) {
        tripBinder.bind(trip)
        prepareDescription(trip.description, descriptionWebView)
    }

    open fun prepareDescription(description: String, view: WebView?) {
        // With a null WebView nothing is loaded; the text encoding is set before the HTML is
        // loaded.
        view?.let {
            it.settings.defaultTextEncodingName = "utf-8"
            it.loadDataWithoutHorizontalScroll(description)
        }
    }

    open fun prepareTripViews(trip: Trip) {
        setPhotoPager(trip)
    }

    open fun setPhotoPager(trip: Trip) {
        // The click callback only gets a position, so the trip's multimedia list is attached here
        // before calling pagerClick.
        tripBinder.setItemPhotoPager(
                trip,
                childFragmentManager,
                pagerBuilder = pagerBuilder
        ) { photoPosition ->
            pagerClick?.invoke(trip.multimediaList, photoPosition)
        }
    }

}
