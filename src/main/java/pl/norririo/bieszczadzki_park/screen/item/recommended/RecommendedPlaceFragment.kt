/*
 * Shows a single place as a row from row_place, bound from the SimpleItem stored in the fragment
 * arguments, and keeps its distance-from-user value current. onViewCreated binds the item first,
 * then hands the binder to observeLocation. That subscription goes into compositeDisposable. If
 * the arguments or the item are absent, nothing is bound or observed.
 */
package pl.norririo.bieszczadzki_park.screen.item.recommended

import amistad.framework.pl.core.extensions.toMilis
import amistad.framework.pl.treespotframework.baseFragment.RxFragment
import amistad.framework.pl.treespotframework.binder.BaseItemBinder
import amistad.framework.pl.treespotframework.entities.SimpleItem
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.extensions.getSimpleItem
import amistad.framework.pl.treespotframework.extensions.isTheSame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.location.LocationRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import pl.norririo.bieszczadzki_park.R

class RecommendedPlaceFragment : RxFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.row_place, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            val simpleItem = getSimpleItem()

            simpleItem?.also { item ->
                prepareView(view, item)
                        .let { observeLocation(it,item) }
            }
        }
    }

    private fun observeLocation(binder: BaseItemBinder<SimpleItem>, simpleItem: SimpleItem) {

        // Balanced-power location updates, with 30 as the regular interval and 10 as the fastest,
        // both passed through toMilis.
        val request = LocationRequest
                .create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(10L.toMilis())
                .setInterval(30L.toMilis())

        // Locations that isTheSame judges equal are dropped. The distance is computed before
        // switching to the main thread, and only the second part of its result is kept. Repeated
        // values are skipped, so the binder is rebound only when the shown distance changes.
        observeUserLocation(request)
                .distinctUntilChanged { t1, t2 -> t1.isTheSame(t2) }
                .subscribeOn(Schedulers.newThread())
                .map { simpleItem.calculateDistanceFromUser(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.second }
                .distinctUntilChanged()
                .subscribe(binder::rebindDistanceFromUser)
                .let { compositeDisposable.add(it) }
    }

    /**
     * Binds the item once and returns the same binder, so later location updates can rebind just
     * the distance.
     */
    private fun prepareView(view: View, simpleItem: SimpleItem) = BaseItemBinder<SimpleItem>(view).apply {
        simpleItem.let(this::bind)
    }
}
