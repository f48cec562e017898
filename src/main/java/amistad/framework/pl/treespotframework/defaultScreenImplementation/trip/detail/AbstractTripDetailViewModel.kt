/*
 * Holds the streams shared by the trip-detail fragment and its children: full-screen state,
 * panel-state commands, slide offsets, the item to zoom to and the clicked marker item. Publishers
 * push into subjects, and subscribers read replayed observables that give a late subscriber the
 * latest value. Each replay connection is added to compositeDisposable, so it lasts as long as
 * that container rather than as long as any one subscriber.
 */
package amistad.framework.pl.treespotframework.defaultScreenImplementation.trip.detail

import amistad.framework.pl.core.RxRelay.RxRelay
import amistad.framework.pl.core.viewState.FullScreenState
import amistad.framework.pl.treespotframework.baseViewModel.AbstractItemDetailViewModel
import amistad.framework.pl.treespotframework.entities.Trip
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractSimpleItem
import amistad.framework.pl.treespotframework.repository.ItemRepository

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

abstract class AbstractTripDetailViewModel<T : AbstractSimpleItem> : AbstractItemDetailViewModel<Trip>(){
    /* **************Abstract methods****************/
    abstract override val subRepository: ItemRepository<T>

    /* **************Relays*********************/
    // The relay's subject is exposed as a distinct, replayed stream starting with CLOSE
    val fullScreenRelay: RxRelay<FullScreenState> = RxRelay {
                        // Consecutive states that isTheSame treats as equal are dropped before
                        // replay.
                        it.distinctUntilChanged { t1, t2 ->
                            t1.isTheSame(t2)
                        }
                                .startWith(FullScreenState.CLOSE)
                                .replay(1).autoConnect(1) {
                                    compositeDisposable.add(it)
                                }
                    }

    /**
     * Has no starting value; the fragment applies every emission to the panel.
     */
    val slidingPanelRelay: RxRelay<SlidingUpPanelLayout.PanelState> = RxRelay()

    /* **************Observables********************/
    val itemToZoomEmitter: Observable<T>
    /**
     * The BehaviorSubject keeps the latest item, and the replay keeps it for each later
     * subscriber.
     */
    private val itemToZoomSubject: Subject<T> = BehaviorSubject.create()
    val markerClickedEmitter: Observable<T>
    private val onMarkerItemClickSubject: Subject<T> = BehaviorSubject.create()
    /**
     * Exposed as a subject so the fragment can push offsets; new subscribers immediately get the
     * latest offset.
     */
    val panelOffsetSubject: Subject<Float> = BehaviorSubject.create<Float>()


    /* **************Var's*********************/
    var slidingPanelStartingState = SlidingUpPanelLayout.PanelState.ANCHORED





    /* **************Initializers*****************/
    init {
        // autoConnect(1) connects when the first subscriber arrives, and that connection stays
        // open after subscribers leave until compositeDisposable is cleared.
        itemToZoomEmitter = itemToZoomSubject
                .replay(1).autoConnect(1){
                    compositeDisposable.add(it)
                }
            markerClickedEmitter = onMarkerItemClickSubject
                .replay(1).autoConnect(1){
                    compositeDisposable.add(it)
                }
    }

    /**
     * Items published before anyone subscribes are not lost; the BehaviorSubject hands the latest
     * one to the first subscriber.
     */
    fun publishItemToZoom(simpleItem: T){
        itemToZoomSubject.onNext(simpleItem)
    }

    fun publishClickedMarkerItem(simpleItem: T){
        onMarkerItemClickSubject.onNext(simpleItem)
    }
}
