/*
 * Holds the start and end of a route, each with its own map marker, and drives the on-screen
 * guidance once navigation starts. Callers set both points, check isReady, call startNavigation
 * with a Router, then startObservingLocation. Each location fix goes to the router, and its
 * message updates an overlay inflated into mainView and queues sound resources. stopNavigation
 * disposes the subscription, releases the player and hides the overlay, but keeps the points and
 * markers.
 */
package pl.norririo.bieszczadzki_park.screen.map

import amistad.framework.pl.core.extensions.isDevelop
import amistad.framework.pl.core.extensions.toDistanceStringFormat
import amistad.framework.pl.treespotframework.entities.abstractEntities.AbstractItem
import amistad.framework.pl.treespotframework.router.Router
import amistad.framework.pl.treespotframework.router.navigation.NavigationMessage
import amistad.framework.pl.treespotframework.router.navigation.NavigationState
import amistad.framework.pl.treespotframework.router.navigation.Route
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.bieszczadzki_park.R
import java.util.LinkedList
import java.util.Queue

class NavigationManager(val context: Context, mainView: ViewGroup) {

    var endingPosition: LatLng? = null
    var startingPosition: LatLng? = null
    var state: State = State.NORMAL
    var mediaPlayer: MediaPlayer? = null
    /**
     * Sound resource ids waiting to be played, one at a time, by updateNavigation; stopNavigation
     * does not empty it.
     */
    val queue: Queue<Int> = LinkedList()
    var disposable: Disposable? = null
    private var startingItem: AbstractItem? = null
    private var endingItem: AbstractItem? = null
    var endingMarker: Marker? = null
    var startingMarker: Marker? = null
    private val navigationView: View
    private val navigationInfo: TextView
    private val navigationDistance: TextView


    /**
     * With attachToRoot true, inflate returns mainView itself, so the three lookups search the
     * whole parent that now contains the navigation layout.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.navigation_view, mainView, true)
        navigationView = view.findViewById(R.id.navigation_view)
        navigationInfo = view.findViewById(R.id.navigation_info)
        navigationDistance = view.findViewById(R.id.navigation_distance)
    }

    /**
     * Removes the previous start marker from the map and keeps the new one so a later call or
     * resetMarkers can remove it; returns the item's name as the label.
     */
    fun setStartingPoint(item: AbstractItem, marker: Marker): String {
        startingMarker?.remove()
        startingItem = item
        startingPosition = item.position
        startingMarker = marker
        state = State.NORMAL
        return item.name
    }

    /**
     * Copies the position into a new LatLng and leaves startingItem unchanged, so it may still
     * hold an item from an earlier call.
     */
    fun setStartingPoint(pointType: PointType, position: LatLng, marker: Marker): String {
        startingMarker?.remove()
        startingPosition = LatLng(position.latitude, position.longitude)
        startingMarker = marker
        state = State.NORMAL
        return getPointString(pointType)
    }

    fun setEndingPoint(item: AbstractItem, marker: Marker): String {
        endingMarker?.remove()
        endingItem = item
        endingPosition = item.position
        endingMarker = marker
        state = State.NORMAL
        return item.name
    }

    fun setEndingPoint(pointType: PointType, position: LatLng, marker: Marker): String {
        endingMarker?.remove()
        endingPosition = LatLng(position.latitude, position.longitude)
        endingMarker = marker
        state = State.NORMAL
        return getPointString(pointType)
    }

    /**
     * Only switches state; the next setStartingPoint or setEndingPoint call returns it to NORMAL.
     */
    fun setPicking(locationType: LocationType) {
        state = when (locationType) {
            LocationType.STARTING -> State.SETTING_STARTING_POINT
            LocationType.ENDING -> State.SETTING_ENDING_POINT
        }
    }

    /**
     * The else branch covers ITEM, which gets an empty label.
     */
    private fun getPointString(pointType: PointType) = when (pointType) {
        PointType.USER_LOCATION -> context.getString(R.string.my_location)
        PointType.ON_MAP -> context.getString(R.string.point_on_map)
        else -> ""
    }

    fun isReady() = startingPosition != null && endingPosition != null

    fun isNavigating() = state == State.NAVIGATING

    /**
     * In develop builds a missing point throws with a readable message; otherwise the !! below
     * throws. State becomes NAVIGATING only when the router returns a route, and the Pair lets the
     * caller see a null route.
     */
    fun startNavigation(router: Router): Pair<State, Route?> {
        if (context.isDevelop() && (startingPosition == null || endingPosition == null)) {
            throw RuntimeException("set starting and ending point!")
        }
        val route = router.navigation.startNavigation(startingPosition!!, endingPosition!!)
        if (route != null)
            state = State.NAVIGATING
        return Pair(state, route)
    }

    /**
     * Updates are moved to the main thread because updateNavigation changes views and the
     * MediaPlayer; an error is only printed and ends the stream.
     */
    fun startObservingLocation(router: Router, location: Observable<Location>) {
        disposable = location
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { it.printStackTrace() },
                onNext = {
                    val message = router.navigation.updatePosition(LatLng(it.latitude, it.longitude))
                    updateNavigation(message)
                }
            )
    }

    fun stopNavigation() {
        disposable?.dispose()
        mediaPlayer?.release()
        mediaPlayer = null
        navigationView.visibility = View.INVISIBLE
        state = State.NORMAL
    }

    fun resetMarkers() {
        endingMarker?.remove()
        startingMarker?.remove()
    }

    @SuppressLint("SetTextI18n")
    private fun updateNavigation(message: NavigationMessage) {
        navigationView.visibility = View.VISIBLE
        navigationInfo.text = message.statusText.capitalize()
        // While the user is off the route the distance line is hidden and cleared.
        if (message.state != NavigationState.OUT_OF_ROUTE) {
            navigationDistance.visibility = View.VISIBLE
            navigationDistance.text = context.getString(
                R.string.navigation_distance,
                message.currentDistance.toDistanceStringFormat(),
                message.totalDistance.toDistanceStringFormat()
            )
        } else {
            navigationDistance.visibility = View.GONE
            navigationDistance.text = ""
        }
        // Each sound's resource ids are appended in order, after whatever is still queued.
        message.sounds.getSounds().map { it.resourcesList }.forEach {
            queue.addAll(it)
        }
        // Playback starts only when no player exists or the current one has finished. There is no
        // completion listener, so after one clip ends the next queued id waits for the following
        // navigation message.
        if (queue.isNotEmpty() && (mediaPlayer == null || mediaPlayer?.isPlaying == false)) {
            // The finished player is released before the next one takes its place.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer.create(context, queue.remove())
            mediaPlayer?.start()
        }
    }
}
